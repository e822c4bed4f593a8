package com.ixvitro.fairnote;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Mode 0 maps the items of an {@link IterableHolder}; mode 1 walks all the views of a
 * {@link ViewGroup} depth-first.
 */
public final class ViewIterator implements Iterator {
    public final byte mode;
    public final Object root;
    public Iterator currentIterator;

    public ViewIterator(IterableHolder iterableHolder) {
        mode = 0;
        this.root = iterableHolder;
        // In mode 0, root is the holder, and its payload's items must be Iterable.
        this.currentIterator = ((Iterable) ((IterableSource) iterableHolder.payload).items).iterator();
    }

    public ViewIterator(ViewChildIterator viewChildIterator) {
        mode = 1;
        // In mode 1, root is a stack of the parent iterators that are paused while their children
        // are walked.
        this.root = new ArrayList();
        this.currentIterator = viewChildIterator;
    }

    @Override
    public boolean hasNext() {
        // Both modes delegate, because next() never leaves an exhausted iterator in place while
        // the stack still holds parents.
        switch (mode) {
            case 0:
                return this.currentIterator.hasNext();
            default: {
                return this.currentIterator.hasNext();
            }
        }
    }

    @Override
    public Object next() {
        byte byte025 = mode;
        Object jLinkedList = root;
        switch (byte025) {
            case 0: {
                IterableHolder iterableHolder = ((IterableHolder) jLinkedList);
                // Each item is wrapped by the owner, which must be an ElementMapper.
                return ((ElementMapper) iterableHolder.owner)
                        .wrap(currentIterator.next());
            }
            default:
                // Each view is returned before its children, giving a pre-order walk.
                Object next = currentIterator.next();

                /*
                 * If the nextView is a ViewGroup, iterate through its descendants in a
                 * depth-first order. When finished iterating them, traverse up the stack
                 * of SubIterators to backtrack and iterate through their children.
                 */

                ArrayList stack = (ArrayList) jLinkedList;
                View view = (View) next;

                ViewGroup viewGroup;
                if (view instanceof ViewGroup) {
                    viewGroup = (ViewGroup) view;
                } else {
                    viewGroup = null;
                }
                ViewChildIterator viewChildIterator = viewGroup != null ? new ViewChildIterator(viewGroup, (byte) 4) : null;
                // A ViewGroup with no children is treated like a leaf and is not pushed.
                if (viewChildIterator != null && viewChildIterator.hasNext()) {
                    // Save priorIterator on the stack and start iterating through children
                    stack.add(currentIterator);
                    currentIterator = viewChildIterator;
                } else {
                    // backtrack up the stack until we find the next SubIterator.
                    while (!currentIterator.hasNext() && !stack.isEmpty()) {
                        currentIterator = (Iterator) CollectionsKt.last(stack);
                        if (stack.isEmpty()) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        stack.remove(stack.size() - 1);
                    }
                }
                return next;
        }
    }

    @Override
    public void remove() {
        switch (mode) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only " +
                        "collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only " +
                        "collection");
        }
    }
}
