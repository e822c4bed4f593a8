/*
 * Runs a deferred step on a cache entry, chosen by the action byte. Action 0 applies the entry's
 * state to its target's view, but only while the holder still lists the entry as pending. Any
 * other action drops the entry from both the pending and the active entries.
 */
package com.ixvitro.fairnote;

public final class CleanupTask implements Runnable {
   public final byte action;
   public final EntryHolder holder;
   public final CacheEntry entry;

   public CleanupTask(EntryHolder entryHolder, CacheEntry cacheEntry, byte b) {
      this.action = b;
      this.holder = entryHolder;
      this.entry = cacheEntry;
   }

   @Override
   public final void run() {
      byte kind = this.action;
      CacheEntry cacheEntry = this.entry;
      EntryHolder entryHolder = this.holder;
      switch (kind) {
         case 0:
            if (entryHolder.pendingEntries.contains(cacheEntry)) {
               int state = cacheEntry.state;
               NoteUtils.applyState(cacheEntry.target.view, state);
            }
            break;
         default:
            entryHolder.pendingEntries.remove(cacheEntry);
            entryHolder.activeEntries.remove(cacheEntry);
      }
   }
}
