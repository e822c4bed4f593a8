/*
 * Handles SettingsActivity dialog button clicks, list selections and an entered password, routing
 * each to activity methods, confirmation dialogs or background threads. onClick branches on the
 * byte actionId fixed at construction. onSelection compares the chosen label with localized option
 * strings one after another. onResult takes the password: with a valid stored hash it encrypts all
 * notes. Otherwise it runs a background task over notes flagged as encrypted, or, when there are
 * none, replaces the stored hash and starts encryption directly.
 */
package com.ixvitro.fairnote;

import android.content.Intent;

import com.ixvitro.fairnote.activity.SettingsActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public final class SettingsActionHandler implements DialogButtonListener, CancelListener, ResultListener {

  /**
   * Fixed at construction and read only by onClick; onSelection and onResult ignore it.
   */
  public final byte actionId;
  public final SettingsActivity activity;

  public SettingsActionHandler(SettingsActivity activity, byte actionId) {
    this.actionId = actionId;
    this.activity = activity;
  }

  @Override
  public void onClick(AppDialog dialog, Sentiment sentiment) {
    final byte b = this.actionId;
    final SettingsActivity activity = this.activity;
    // actionId 0 opens subscription management and 2 removes the password. 3 asks to decrypt
    // and remove the password, any other value (4) to decrypt only.
    switch (b) {
      case 0: {
        activity.openSubscriptionManagement();
        return;
      }
      case 2: {
        SqlUtils.clearPassword();
        Toasty.normal(LocalApplication.instance, activity.getString(StringResources.password_removed), Toasty.LENGTH_SHORT).show();
        // The settings screen is relaunched so it reflects the removed password.
        Intent intent = new Intent(activity, SettingsActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        // Calling finish() after startActivity replaces the current settings screen instead of
        // stacking a second one above it.
        activity.finish();
        return;
      }
      case 3: {
        activity.confirmDecryption(true);
        return;
      }
      default: {
        activity.confirmDecryption(false);
      }
    }
  }

  @Override
  public boolean onSelection(AppDialog dialog, int i, CharSequence charSequence) {
    int encryptAllNotesIndex = StringResources.encrypt_all_notes;
    SettingsActivity activity = this.activity;
    if (charSequence.equals(activity.getString(encryptAllNotesIndex))) {
      activity.confirmEncryptAllNotes();
      return true;
    }
    if (charSequence.equals(activity.getString(StringResources.encrypt_all_notes_pro))) {
      BillingManager billingManager = activity.billingManager;
      // Without a billing manager the purchase flow cannot start, so the user gets a retry toast
      // instead.
      if (billingManager == null) {
        Toasty.normal(LocalApplication.instance, activity.getString(StringResources.processing_error_try_again), Toasty.LENGTH_LONG).show();
        return true;
      }
      // Starts the purchase with the billing client, product details and offer token held by the
      // billing manager, passing null as the last argument.
      BillingSupport.launchPurchaseFlow(billingManager.billingClient, billingManager.productDetails, billingManager.offerToken, activity, null);
      return true;
    }
    int decryptAllNotesIndex = StringResources.decrypt_all_notes;
    if (charSequence.equals(activity.getString(decryptAllNotesIndex))) {
      // confirmPasswordRemoval gets false here and true for the remove-password option further
      // down.
      activity.confirmPasswordRemoval(false);
      return true;
    }
    int encInLocked = StringResources.encrypt_unencrypted_images_in_locked_notes;
    if (charSequence.equals(activity.getString(encInLocked))) {
      // SettingsCallback type 2 runs on a new plain thread, so this selection callback returns at
      // once.
      new Thread(new SettingsCallback(activity, (byte) 2)).start();
      return true;
    }
    int removeEncNotes = StringResources.remove_encrypted_notes;
    if (charSequence.equals(activity.getString(removeEncNotes))) {
      AppServices.INSTANCE.getCache().getClass();
      int encryptedCount = NoteRepository.countEncryptedNotes();
      // A negative count is treated as a query failure and zero as nothing to remove. Only a
      // positive count, such as 3, reaches the warning dialog.
      if (encryptedCount < 0) {
        MiscUtils.showGenericError();
        return true;
      }
      if (encryptedCount == 0) {
        Toasty.normal(LocalApplication.instance, activity.getString(StringResources.encrypted_notes_not_found), Toasty.LENGTH_LONG).show();
        return true;
      }
      DialogBuilder builder = new DialogBuilder(activity);
      builder.setIcon(Prefs.isDarkTheme() ? DrawableIds.ic_warning_white_24dp : DrawableIds.ic_warning_black_24dp);
      builder.setMessage(StringResources.remove_encrypted_notes_warning);
      builder.setPositiveButton(StringResources.remove);
      builder.setNegativeButton(StringResources.cancel);
      builder.title = activity.getString(StringResources.remove_encrypted_notes);
      // The removal happens only when the user confirms, inside SettingsDialogActions type 3.
      builder.listener = new SettingsDialogActions(activity, (byte) 3);
      builder.show();
      return true;
    }
    int removePassword = StringResources.remove_password;
    if (charSequence.equals(activity.getString(removePassword))) {
      activity.confirmPasswordRemoval(true);
      return true;
    }
    removePassword = StringResources.enable_biometric_auth;
    if (charSequence.equals(activity.getString(removePassword))) {
      SqlUtils.enableBiometric(activity);
      return true;
    }
    removePassword = StringResources.disable_biometric_auth;
    // optionId 2 makes PasswordOptionCallback handle the disable-biometric confirmation; it is
    // reassigned to 1 below for the remove-hint dialog.
    byte optionId = 2;
    if (charSequence.equals(activity.getString(removePassword))) {
      DialogBuilder builder = new DialogBuilder(activity);
      removePassword = StringResources.disable_biometric_auth_confirm;
      builder.setMessage(activity.getString(removePassword));
      removePassword = StringResources.yes;
      builder.setPositiveButton(removePassword);
      removePassword = StringResources.no;
      builder.setNegativeButton(removePassword);
      builder.listener = new PasswordOptionCallback(activity, optionId);
      builder.show();
      return true;
    }
    removePassword = StringResources.show_password;
    if (charSequence.equals(activity.getString(removePassword))) {
      String title = activity.getString(StringResources.show_password);
      String subtitle = activity.getString(StringResources.authentication_required);
      String description = activity.getString(StringResources.confirm_biometric_auth);
      // The password is revealed only after the biometric prompt succeeds, with
      // AuthCallbackAdapter type 1 handling the outcome.
      AuthCallbackAdapter callback = new AuthCallbackAdapter(activity, (byte) 1);
      AnimationDurations.showBiometricPrompt(title, subtitle, description, callback, activity);
      return true;
    }
    removePassword = StringResources.show_password_hint;
    optionId = 1;
    if (charSequence.equals(activity.getString(removePassword))) {
      String hint = null;
      AppServices.INSTANCE.getStore().getClass();
      try {
        // A lookup error is reported as a generic error instead of showing a hint.
        hint = NoteRepository.getKeyValue("MP_HINT");
      } catch (Exception ignored) {
        MiscUtils.showGenericError();
        return true;
      }
      // The stored hint is appended after a colon to the localized label in a long toast.
      Toasty.normal(LocalApplication.instance, activity.getString(StringResources.password_hint) + ": " + hint, Toasty.LENGTH_LONG).show();
      return true;
    }
    removePassword = StringResources.remove_password_hint;
    if (charSequence.equals(activity.getString(removePassword))) {
      DialogBuilder builder = new DialogBuilder(activity);
      removePassword = StringResources.remove_password_hint_confirm;
      builder.setMessage(removePassword);
      builder.setPositiveButton(StringResources.remove);
      builder.setNegativeButton(StringResources.cancel);
      builder.title = activity.getString(StringResources.remove_password_hint);
      // This reuses optionId, now 1, so PasswordOptionCallback treats the confirmation as hint
      // removal.
      builder.listener = new PasswordOptionCallback(activity, optionId);
      builder.show();
      return true;
    }
    removePassword = StringResources.set_password_hint;
    if (charSequence.equals(activity.getString(removePassword))) {
      // Setting a hint is delegated to SqlUtils, which receives the activity.
      SqlUtils.setPasswordHint(activity);
      return true;
    }
    return true;
  }

  @Override
  public void onResult(String s) {
    if (CollectionUtils.hasValidHash()) {
      activity.encryptAllNotes(s);
    } else if (!CollectionUtils.hasValidHash()) {
      NavigationState decryptTask = new NavigationState((byte) 25, activity, activity, s, false);
      AppServices.INSTANCE.getCache().getClass();
      // The SQL fragment limits the query to notes whose encrypted column is 1. A null list means
      // the query failed, while an empty list means none exist.
      ArrayList notes = NoteRepository.queryNotes(" and a.encrypted = 1 ");
      if (notes == null) {
        MiscUtils.showGenericError();
        return;
      }
      if (CollectionUtils.isNotEmpty(notes)) {
        int id = StringResources.decrypting;
        String title = activity.getString(id);
        // The progress dialog is sized to the note count, so 12 encrypted notes give a dialog
        // counting to 12. BackgroundTask type 14 processes them with the NavigationState type 25
        // built above.
        AppDialog progressDialog = MiscUtils.createTitledDialog(notes.size(), activity, title);
        new Thread(new BackgroundTask(decryptTask, notes, progressDialog, (byte) 14)).start();
      } else {
        final SettingsActivity settingsActivity = activity;
        // With no encrypted notes there is nothing to process, so the old password is cleared, the
        // triple hash of s is stored under MP_HASH and encryption starts directly with s.
        SqlUtils.clearPassword();
        final String hashed = CryptoUtils.tripleHash(s);
        AppServices.INSTANCE.getStore().getClass();
        NoteRepository.putKeyValue("MP_HASH", hashed);
        settingsActivity.startEncryption(s, null);
      }
    } else {
      String msg = "Expecting key hash 32 or 64";
      SettingsCallbacks.throwIllegalState(msg);
    }
  }
}
