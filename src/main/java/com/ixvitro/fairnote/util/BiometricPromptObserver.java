/*
 * Holds a prepared BiometricPrompt until its activity next resumes, then shows it once. AppLock
 * adds it to the activity lifecycle, and the other lifecycle callbacks do nothing.
 */
package com.ixvitro.fairnote.util;

import androidx.biometric.BiometricPrompt;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import com.ixvitro.fairnote.activity.BaseActivity;

class BiometricPromptObserver implements DefaultLifecycleObserver {
   public final BaseActivity activity;
   public final BiometricPrompt biometricPrompt;
   public final BiometricPrompt.PromptInfo prompt;

   public BiometricPromptObserver(final BaseActivity activity, final BiometricPrompt biometricPrompt, final BiometricPrompt.PromptInfo prompt) {
      super();
      this.activity = activity;
      this.biometricPrompt = biometricPrompt;
      this.prompt = prompt;
   }

   @Override
   public final void onCreate(LifecycleOwner owner) {
   }

   @Override
   public final void onStart(LifecycleOwner owner) {
   }

   @Override
   public final void onPause(LifecycleOwner owner) {
   }

   /**
    * The lifecycle also sends this event at once if the activity is already resumed when the
    * observer is added.
    */
   @Override
   public final void onResume(LifecycleOwner owner) {
      // The observer removes itself before prompting, so later resumes do not show the prompt
      // again.
      this.activity.getLifecycle().removeObserver(this);
      this.biometricPrompt.authenticate(this.prompt);
   }

   @Override
   public final void onStop(LifecycleOwner owner) {
   }

   @Override
   public final void onDestroy(LifecycleOwner owner) {
   }
}
