/*
 * Decides whether to show the app lock when an activity starts or returns, and then starts either
 * a BiometricPrompt or the system credential screen. The state lives on LocalApplication.instance.
 * startupDone gates the check, externalAuthInProgress skips one check, and unusedCounter with
 * lastCheckTime re-arm the lock after an idle gap. The outcome reaches the caller's ApiKey
 * callback through AuthCallbackAdapter or ActionHandler2.
 */
package com.ixvitro.fairnote.util;

import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Build;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.ixvitro.fairnote.ActionHandler2;
import com.ixvitro.fairnote.ApiKey;
import com.ixvitro.fairnote.AuthCallbackAdapter;
import com.ixvitro.fairnote.BillingSupport;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.AppSettings;
import com.ixvitro.fairnote.activity.BaseActivity;

public abstract class AppLock {
   /**
    * Returns true only when a lock prompt was started, and the result then arrives through the
    * callback. Every false path marks startup done, except the externalAuthInProgress and recent-check paths,
    * which leave startupDone set.
    */
   public static boolean authenticate(final BaseActivity activity, final ApiKey callback) {
      if (LocalApplication.instance.startupDone.get()) {
         LocalApplication application = LocalApplication.instance;
         if (application.externalAuthInProgress) {
            // The flag is consumed here, so it skips only the one check that follows an external
            // activity.
            application.externalAuthInProgress = false;
            return false;
         }

         // The lock re-arms only if unusedCounter is 0, a check was recorded (lastCheckTime above
         // 0), and more than 60000 ms have passed. A check at t=0 and a return at t=90000 clears
         // startupDone so the lock runs again, while a gap of exactly 60000 ms does not.
         if (application.unusedCounter == 0 && application.lastCheckTime > 0L && System.currentTimeMillis() - application.lastCheckTime > 60000L) {
            LocalApplication.instance.startupDone.set(false);
         } else {
            return false;
         }
      }

      // The lock is offered only with pro, an active trial or the pref_lock_pro flag; otherwise
      // the app unlocks at once.
      if (BillingSupport.isProPurchased() || BillingSupport.isTrialActive() || LocalApplication.instance.prefs.getBoolean("pref_lock_pro", false)) {
         if (!AppSettings.appLock) {
            LocalApplication.instance.markStartupDone();
            return false;
         }

         KeyguardManager keyguardManager;
         // Without a secure screen lock on the device there is nothing to confirm against, so the
         // app opens unlocked.
         if ((keyguardManager = (KeyguardManager)activity.getSystemService("keyguard")) != null && keyguardManager.isDeviceSecure()) {
            if (Build.VERSION.SDK_INT >= 30) {
               BiometricPrompt biometricPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), new AuthCallbackAdapter(callback, (byte)0));
               BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                       .setTitle(activity.getString(StringResources.app_lock_title))
                       .setDescription(activity.getString(StringResources.app_lock_description))
                       // strong biometric or device credential
                       .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG
                               | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                       .build();
               // The prompt is not shown here; the observer shows it once the activity resumes.
               activity.getLifecycle().addObserver(new BiometricPromptObserver(activity, biometricPrompt, promptInfo));
            } else {
               Intent intent;
               // A null intent reports failure through the callback after marking startup done,
               // and the method still returns true below.
               if ((intent = ((KeyguardManager)activity.getSystemService("keyguard")).createConfirmDeviceCredentialIntent(activity.getString(StringResources.app_lock_title), activity.getString(StringResources.app_lock_description))) == null) {
                  LocalApplication.instance.markStartupDone();
                  callback.onFailure();
               } else {
                  activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionHandler2(callback, (byte)0)).launch(intent, null);
               }
            }

            return true;
         } else {
            LocalApplication.instance.markStartupDone();
            return false;
         }
      } else {
         LocalApplication.instance.markStartupDone();
         return false;
      }
   }
}
