package com.ixvitro.fairnote;

import com.google.android.material.datepicker.DateFormatTextWatcher;

/**
 * Library code that R8 merged into StaleTempCleanupTask: Material's date text field posting its
 * out-of-range error (the old "any other mode"). It is kept out of the build: DateFormatTextWatcher
 * is package-private in the Material library. The app's modes stay in StaleTempCleanupTask.
 */
public final class StaleTempCleanupTaskLibraryParts implements Runnable {
   public final Object target;
   public final long timestamp;

   public StaleTempCleanupTaskLibraryParts(Object target, long timestamp) {
      this.target = target;
      this.timestamp = timestamp;
   }

   @Override
   public final void run() {
      long timestamp = this.timestamp;
      Object target = this.target;
            DateFormatTextWatcher watcher = (DateFormatTextWatcher)target;
            String dateStr = DownloadDialogs.formatTime(timestamp);
            // Spaces become non-breaking so the date is not split across lines.
            String text = String.format(watcher.outOfRange, dateStr.replace(' ', '\u00a0'));
            watcher.textInputLayout.setError(text);
            watcher.onInvalidDate();
            return;
   }
}
