package com.ixvitro.fairnote.util;

import androidx.biometric.BiometricPrompt;

import com.ixvitro.fairnote.LifecycleObserver;
import com.ixvitro.fairnote.LifecycleOwner2;
import com.ixvitro.fairnote.PromptInfo;
import com.ixvitro.fairnote.activity.BaseActivity;

/**
 * Defers the biometric prompt until the owner reports it is ready, then starts the prompt once.
 */
class AppLock$2 implements LifecycleObserver {
   public final BaseActivity activity;
   public final BiometricPrompt biometricPrompt;
   public final PromptInfo prompt;

   public AppLock$2(final BaseActivity activity, final BiometricPrompt biometricPrompt, final PromptInfo prompt) {
      super();
      this.activity = activity;
      this.biometricPrompt = biometricPrompt;
      this.prompt = prompt;
   }

   @Override
   public final void onCreate(LifecycleOwner2 owner) {
   }

   @Override
   public final void onStart(LifecycleOwner2 owner) {
   }

   @Override
   public final void onPause(LifecycleOwner2 owner) {
   }

   @Override
   public final void onAuthReady() {
      // Removing itself first keeps a repeated readiness signal from showing a second prompt.
      this.activity.getLifecycle().removeObserver(this);
      this.biometricPrompt.authenticate(this.prompt, null);
   }

   @Override
   public final void onStop(LifecycleOwner2 owner) {
   }

   @Override
   public final void onDestroy(LifecycleOwner2 owner) {
   }
}
