/*
 * Removes leftover temporary and backup files for a LocalApplication, which must be the target in
 * both modes. Most temporary files must be older than two seconds before timestamp. Backup
 * databases in external storage must be older than a week. Cache entries, restore and temp-cache
 * paths, export and shared-image folders, and font temp files are each checked against the same
 * cutoff.
 */
package com.ixvitro.fairnote;

import java.io.File;

/**
 * Mode 0 schedules mode 1 through runSafely. Mode 1 deletes stale temporary files.
 */
public final class StaleTempCleanupTask implements Runnable {
   public final byte mode;
   public final Object target;
   public final long timestamp;

   public StaleTempCleanupTask(Object target, long timestamp, byte mode) {
      this.mode = mode;
      this.target = target;
      this.timestamp = timestamp;
   }

   @Override
   public final void run() {
      byte currentMode = this.mode;
      long timestamp = this.timestamp;
      Object target = this.target;
      switch (currentMode) {
         case 0:
            LocalApplication application = (LocalApplication) target;
            // Mode 0 re-wraps the same target and timestamp in mode 1, labelled
            // "cleanupStaleTemps".
            LocalApplication.runSafely(new StaleTempCleanupTask(application, timestamp, (byte)1), "cleanupStaleTemps");
            return;

         case 1:
            LocalApplication app = (LocalApplication)target;
            String tag = LocalApplication.sessionTag;
            // Files touched within two seconds of timestamp survive. For example, timestamp 10000
            // gives cutoff 8000, so a file modified at 9000 is kept.
            long cutoff = timestamp - 2000L;
            File[] cacheFiles = app.getCacheDir().listFiles();
            // listFiles returns null when the directory is missing or cannot be read, so that case
            // is skipped.
            if (cacheFiles != null) {
               for (File file : cacheFiles) {
                  String name = file.getName();
                  // The && binds tighter than ||. Any stale "backup-temp-" file matches, but a
                  // "fairnote_img" file must also end in ".tmp".
                  if (file.isFile() && file.lastModified() < cutoff && (name.startsWith("backup-temp-") || name.startsWith("fairnote_img") && name.endsWith(".tmp"))) {
                     file.delete();
                  }
               }
            }

            // Single paths use deleteIfStale, while whole folders use deleteStaleFiles.
            LocalApplication.deleteIfStale(new File(app.getRestoreDbPath()), cutoff);
            LocalApplication.deleteIfStale(new File(app.getTempCachePath()), cutoff);
            LocalApplication.deleteStaleFiles(new File(app.getCacheDir(), "export_text"), cutoff);
            LocalApplication.deleteStaleFiles(new File(app.getCacheDir(), "export_images"), cutoff);
            LocalApplication.deleteStaleFiles(new File(app.getCacheDir(), "shared_images"), cutoff);
            File[] fontFiles = new File(app.getApplicationInfo().dataDir, "fonts").listFiles();
            if (fontFiles != null) {
               for (File file : fontFiles) {
                  // Only names ending in ".fairnote-temp" are considered in the fonts folder.
                  if (file.getName().endsWith(".fairnote-temp")) {
                     LocalApplication.deleteIfStale(file, cutoff);
                  }
               }
            }

            File externalDir = app.getExternalFilesDir((String)null);
            if (externalDir != null) {
               // one week
               long backupCutoff = timestamp - 604800000L;
               File[] externalFiles = externalDir.listFiles();
               if (externalFiles != null) {
                  for (File file : externalFiles) {
                     String name = file.getName();
                     // Backups must be plain files with "_fairnote_" in the name, end in ".db" and
                     // be older than backupCutoff.
                     if (file.isFile()
                        && name.contains("_fairnote_")
                        && name.endsWith(".db")
                        && file.lastModified() < backupCutoff) {
                        file.delete();
                     }
                  }
               }

               return;
            }
            break;

         default:
            // The date field's out-of-range error is library code, kept in StaleTempCleanupTaskLibraryParts.
            return;
      }

   }
}
