/*
 * Singleton that lazily creates and caches NoteRepository instances, one per public field, each
 * built with a byte argument of 20, 12, 3 or 0. Each getter reads its field once, builds a
 * repository only when the field is null, and stores it, so later calls return the same instance.
 * The named accessors for notes, labels, note labels, images, reminders and settings only delegate
 * to getStore, getQueue or getCache, so several names hand out one shared object.
 */
package com.ixvitro.fairnote;

public enum AppServices {
    INSTANCE;

    /**
     * The fields are public, so assigning one replaces what its getter returns, and setting one to
     * null makes the next getter call build a fresh instance.
     */
    public NoteRepository buffer3;

    public NoteRepository buffer20;

    public NoteRepository buffer12;

    public NoteRepository cache;

    public NoteRepository store;

    public NoteRepository queue;

    /**
     * Reads the field into a local once, creates the repository with argument 20 only when it is
     * null, and writes it back before returning.
     */
    public final NoteRepository getBuffer20() {
        NoteRepository buffer20 = this.buffer20;
        if (buffer20 == null) {
            buffer20 = new NoteRepository((byte) 20);
            this.buffer20 = buffer20;
        }
        return buffer20;
    }

    public final NoteRepository getBuffer12() {
        NoteRepository buffer12 = this.buffer12;
        if (buffer12 == null) {
            buffer12 = new NoteRepository((byte) 12);
            this.buffer12 = buffer12;
        }
        return buffer12;
    }

    public final NoteRepository getCache() {
        NoteRepository cache = this.cache;
        if (cache == null) {
            // Cache, store and queue are all constructed with argument 0 but remain three separate
            // instances.
            cache = new NoteRepository((byte) 0);
            this.cache = cache;
        }
        return cache;
    }

    public final NoteRepository getStore() {
        NoteRepository store = this.store;
        if (store == null) {
            store = new NoteRepository((byte) 0);
            this.store = store;
        }
        return store;
    }

    public final NoteRepository getQueue() {
        NoteRepository queue = this.queue;
        if (queue == null) {
            queue = new NoteRepository((byte) 0);
            this.queue = queue;
        }
        return queue;
    }

    public final NoteRepository getBuffer3() {
        NoteRepository buffer3 = this.buffer3;
        if (buffer3 == null) {
            buffer3 = new NoteRepository((byte) 3);
            this.buffer3 = buffer3;
        }
        return buffer3;
    }
    /**
     * Every repository the callers ask for is the one NoteRepository: notes, labels, note labels,
     * images, reminders and key values are all its static SQL helpers.
     */
    public final NoteRepository getNoteRepository() {
        return getStore();
    }

    public final NoteRepository noteRepository() {
        return getStore();
    }

    /**
     * Label accessors resolve to the queue instance, note-label and settings accessors to the
     * cache instance, and note, image and reminder accessors to the store instance.
     */
    public final NoteRepository labelRepository() {
        return getQueue();
    }

    public final NoteRepository noteLabelRepository() {
        return getCache();
    }

    public final NoteRepository noteImageRepository() {
        return getStore();
    }

    public final NoteRepository getLabelRepository() {
        return getQueue();
    }

    public final NoteRepository getNoteLabelRepository() {
        return getCache();
    }

    public final NoteRepository getImageRepository() {
        return getStore();
    }

    public final NoteRepository getReminderRepository() {
        return getStore();
    }

    public final NoteRepository getSettings() {
        return getCache();
    }
}
