package com.ixvitro.fairnote;

import android.os.Trace;

import androidx.emoji2.text.EmojiCompat;

import java.lang.reflect.Method;

/**
 * A {@link Runnable} that initializes the emoji support inside a trace section, if its
 * instance has been created.
 *
 */

public final class EmojiCompatInitializerTask implements Runnable {
  @Override
  public final void run() {
    try {
      Method traceMethod = TraceMethodHolder.traceMethod;
      // Because endSection sits in finally, the trace section is closed even when initialization
      // throws.
      Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
      boolean hasInstance;
      if (EmojiCompat.sInstance != null) {
        hasInstance = true;
      } else {
        hasInstance = false;
      }

      // Initialization runs only when the instance already exists; otherwise nothing is done.
      if (hasInstance) {
        EmojiCompat.get().load();
      }
    } finally {
      Trace.endSection();
    }

  }
}
