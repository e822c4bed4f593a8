/*
 * Checks master passwords against stored verifiers and migrates old-format hashes. checkPassword
 * picks its algorithm by verifier length and must run off the main thread. verifyPasswordAsync
 * starts a BackgroundTask on a new thread and posts a FetchTask to the main looper if the thread
 * cannot start. upgradeStoredHash rewrites the MP_HASH row of key_value_store. The shared
 * verificationDisabled flag, once set by a failed upgrade, makes every later upgrade call return
 * at once.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PasswordVerifier {
  /**
   * It is set on hashing failures and never cleared in this class, so it stays set for the life of
   * the process; AtomicBoolean lets threads share it.
   */
  public static final AtomicBoolean verificationDisabled = new AtomicBoolean(false);
  
  // Replaces a 32-, 64- or 96-character stored hash with a new Argon2id verifier, only while the old value is still stored.
  public static void upgradeStoredHash(final String s, final String s2) {
    if (s2 != null && (s2.length() == 96 || s2.length() == 64 || s2.length() == 32) && !PasswordVerifier.verificationDisabled.get()) {
      String hashPassword;
      try {
        try {
          hashPassword = Argon2Verifier.hashPassword(s);
          // Verifying the fresh hash against the same password catches a broken hashing setup
          // before it can replace a working verifier.
          if (hashPassword != null && !Argon2Verifier.verifyPassword(s, hashPassword)) {
            CollectionUtils.logAsync("Argon2id verifier self-check failed", "t=5, m=7168 KiB, p=1");
            hashPassword = null;
          }
        }
        catch (HashException ex) {
          // Hash failures skip the fallback and disable further upgrades.
          throw ex;
        }
        catch (Throwable t) {
          // Any other failure is formatted and turned into a null hash, which the check below
          // treats as a reason to disable upgrades.
          CollectionUtils.stackTraceToString(t);
          hashPassword = null;
        }
      }
      catch (HashException ex) {
        PasswordVerifier.verificationDisabled.set(true);
        return;
      }
      catch (Throwable t) {
        CollectionUtils.stackTraceToString(t);
        PasswordVerifier.verificationDisabled.set(true);
        return;
      }
      if (hashPassword == null) {
        PasswordVerifier.verificationDisabled.set(true);
        return;
      }
      // A null store throws NullPointerException here, before the database is touched.
      Objects.requireNonNull(AppServices.INSTANCE.getStore());
      SQLiteStatement statement = null;
      try {
        // The extra value condition makes the write conditional: if the stored verifier no longer
        // equals s2, no row matches and nothing is overwritten.
        statement = LocalApplication.instance.daoSession.getDatabase().compileStatement("update key_value_store set \"value\" = ? where \"key\" = ? and \"value\" = ?");
        statement.bindString(1, hashPassword);
        statement.bindString(2, "MP_HASH");
        statement.bindString(3, s2);
        statement.executeUpdateDelete();
      }
      catch (Exception ex) {
        // Database errors are swallowed, which leaves the old verifier in place and keeps upgrades
        // enabled.
        CollectionUtils.stackTraceToString(ex);
      }
      finally {
        if (statement != null) {
          statement.close();
        }
      }
    }
  }
  
  public static void verifyPasswordAsync(final String s, final Activity activity, final AppDialog appDialog, final BiometricAuthCallback biometricAuthCallback) {
    final AppDialog dialog;
    // A progress dialog is created only when none is supplied; a supplied dialog is not passed on,
    // so in that case the task receives null.
    if (appDialog == null) {
      dialog = MiscUtils.createProgressDialog(activity, StringResources.verifying_password);
    }
    else {
      dialog = null;
    }
    try {
      new Thread(new BackgroundTask(s, dialog, biometricAuthCallback, (byte)13)).start();
    }
    catch (Throwable t) {
      CollectionUtils.stackTraceToString(t);
      // If the thread cannot be started, the result is delivered on the main thread through
      // FetchTask with code 5.
      new Handler(Looper.getMainLooper()).post(new FetchTask(dialog, biometricAuthCallback, 5));
    }
  }
  
  public static boolean hashesMatch(final String s, final String s2) {
    // All four conditions must hold: both strings non-empty, identical, and the second accepted by
    // isValidHash.
    return CollectionUtils.hasText(s) && CollectionUtils.hasText(s2) && s.equals(s2) && CollectionUtils.isValidHash(s2);
  }
  
  // Returns 1 on match, 2 on mismatch, 3 on a hash error, 4 for an unreadable verifier,
  // 5 on an unexpected error and 0 when called on the main thread.
  public static int checkPassword(final String password, final String s) {
    // Threads without a looper get null from myLooper and are treated as background threads.
    if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
      SettingsCallbacks.throwIllegalState("Argon2id password check must not run on the main thread");
      // This return is reached only if throwIllegalState returns instead of throwing.
      return 0;
    }
    if (password == null || CollectionUtils.isEmptyText(s)) {
      return 2;
    }
    final int length = s.length();
    // Length alone selects the scheme: for example, a 64-character verifier goes to the
    // salted-hash branch, while a 50-character one fails every length test and gets 2.
    if (length == 116) {
      // A verifier that cannot be parsed yields 4 before any hashing is attempted.
      if (Argon2Verifier.parseVerifier(s) == null) {
        return 4;
      }
      try {
        if (!Argon2Verifier.verifyPassword(password, s)) {
          return 2;
        }
        return 1;
      }
      catch (HashException ex) {
        return 3;
      }
      catch (RuntimeException ex) {
        CollectionUtils.stackTraceToString(ex);
        return 5;
      }
    }
    if (length == 96) {
      if (s.equals(CryptoUtils.tripleHash(password))) {
        return 1;
      }
    }
    else {
      if (length != 64) {
        return (length == 32 && s.equals(CryptoUtils.saltedMd5Hex(password))) ? 1 : 2;
      }
      final String salted = CryptoUtils.saltedHash(password);
      // The verifier must equal the salted hash followed by the MD5 hex of that salted hash joined
      // with a fixed suffix, so both parts have to match.
      if (s.equals(salted.concat(CryptoUtils.md5Hex(salted.concat("GWbrKP5nwu3GxNETaZLu3AmT"))))) {
        return 1;
      }
    }
    return 2;
  }
}
