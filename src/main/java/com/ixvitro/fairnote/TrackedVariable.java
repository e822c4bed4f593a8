/*
 * Variable record, ordered by index, that keeps a growable RenderListener array whose first size
 * entries are live. add registers a listener once, and remove shifts later entries down.
 * updateWeight and releaseAll call every live listener and then empty the list. reset returns the
 * record to an unassigned state for reuse.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;

public final class TrackedVariable implements Comparable {
    public int index;
    public int lastIndex;
    public RenderListener[] listeners;
    public final float[] matrix;
    public float weight;
    public final float[] invMatrix;
    public boolean locked;
    public int size;
    public int pending;
    public int slot;
    public int state;
    public boolean dirty;

    public TrackedVariable(int slot) {
        this.index = -1;
        this.lastIndex = -1;
        this.state = 0;
        this.locked = false;
        this.matrix = new float[9];
        this.invMatrix = new float[9];
        this.listeners = new RenderListener[16];
        this.size = 0;
        this.pending = 0;
        this.slot = slot;
    }

    public final int compareTo(Object another) {
        // Sorts ascending by index: for example, index 3 orders before 7 because 3 - 7 is
        // negative.
        return this.index - ((TrackedVariable)another).index;
    }

    public final String toString() {
        return "" + this.index;
    }

    // Fixes the value and notifies every registered listener, then clears them.
    public final void updateWeight(UpdateContext updateContext, float weight) {
        this.weight = weight;
        this.locked = true;
        // size is captured before the loop, so a listener added during a callback is not notified
        // and is then dropped when size becomes 0.
        int size = this.size;
        this.lastIndex = -1;
        for (int i = 0; i < size; ++i) {
            this.listeners[i].update(updateContext, this, false);
        }
        this.size = 0;
    }

    public final void remove(RenderListener renderListener) {
        int size = this.size;
        for (int i = 0; i < size; ++i) {
            if (this.listeners[i] == renderListener) {
                // Shifts later entries left by one to keep the list packed and in order. Only the
                // first match is removed, and an absent listener leaves the list unchanged.
                for (int j = i; j < size - 1; ++j) {
                    this.listeners[j] = this.listeners[j + 1];
                }
                --this.size;
                break;
            }
        }
    }

    public final void reset() {
        // slot becomes 5 whatever value the constructor received. invMatrix is zeroed while matrix
        // keeps its contents.
        this.slot = 5;
        this.state = 0;
        this.index = -1;
        this.lastIndex = -1;
        this.weight = 0.0f;
        this.locked = false;
        int size = this.size;
        // Nulls the live slots so the array no longer references released listeners.
        for (int i = 0; i < size; ++i) {
            this.listeners[i] = null;
        }
        this.size = 0;
        this.pending = 0;
        this.dirty = false;
        Arrays.fill(this.invMatrix, 0.0f);
    }

    // Registers the listener once, doubling the array when it is full.
    public final void add(RenderListener renderListener) {
        int n = 0;
        int size;
        RenderListener[] listeners;
        while (true) {
            size = this.size;
            listeners = this.listeners;
            if (n >= size) {
                break;
            }
            if (listeners[n] == renderListener) {
                return;
            }
            ++n;
        }
        // With the initial capacity of 16, adding a 17th distinct listener copies the entries into
        // an array of 32.
        if (size >= listeners.length) {
            this.listeners = Arrays.copyOf(this.listeners, this.listeners.length * 2);
        }
        this.listeners[this.size] = renderListener;
        ++this.size;
    }

    public final void releaseAll(UpdateContext updateContext, RenderListener renderListener) {
        final int size = this.size;
        for (int i = 0; i < size; ++i) {
            // Every listener receives the renderListener argument rather than itself, and the list
            // is emptied afterwards.
            this.listeners[i].release(updateContext, renderListener, false);
        }
        this.size = 0;
    }
}
