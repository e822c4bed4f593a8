/*
 * Callback that stores each received ItemEntry into a shared array, ignoring its first argument.
 */
package com.ixvitro.fairnote;

public final class ArrayAppender implements Function2 {
    public final Item[] items;
    public final Counter counter;

    public ArrayAppender(Item[] items, Counter counter) {
        this.items = items;
        this.counter = counter;
    }

    @Override
    public final Object invoke(Object unit, Object entry) {
        ItemEntry item = (ItemEntry) entry;
        // The count is read and then advanced, so successive calls fill indices 0, 1, 2 in call
        // order.
        items[counter.count++] = item;
        return Unit.INSTANCE;
    }
}
