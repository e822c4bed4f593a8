/*
 * Runs the settings screen. onCreate inflates and checks the layout, sets up the toolbar and back
 * handling, takes the application's billing manager, and installs a root SettingsFragment whose
 * arguments say whether a master password hash is stored. The other methods carry out settings
 * actions: authentication gates leading to bulk encryption or decryption of notes, dialogs around
 * password removal, and dialogs for purchase results. Bulk note work runs on a new thread with a
 * progress dialog, while empty cases end at once with a toast or a direct call. The activity is
 * the billing listener between onStart and onStop, and the back callback registered in onCreate is
 * unregistered in onDestroy.
 */
package com.ixvitro.fairnote.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvitro.fairnote.ActivityNavigationHandler;
import com.ixvitro.fairnote.AnimationDurations;
import com.ixvitro.fairnote.AppDialog;
import com.ixvitro.fairnote.AttrRes;
import com.ixvitro.fairnote.AuthConfirmAction;
import com.ixvitro.fairnote.BackCallback;
import com.ixvitro.fairnote.BackgroundTask;
import com.ixvitro.fairnote.BiometricPromptHandler;
import com.ixvitro.fairnote.BillingListener;
import com.ixvitro.fairnote.BillingManager;
import com.ixvitro.fairnote.CollectionUtils;
import com.ixvitro.fairnote.DialogBuilder;
import com.ixvitro.fairnote.DrawableIds;
import com.ixvitro.fairnote.EncryptTask;
import com.ixvitro.fairnote.EndIconClickListener;
import com.ixvitro.fairnote.LayoutRes;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.MiscUtils;
import com.ixvitro.fairnote.NoteCountTask;
import com.ixvitro.fairnote.NoteRepository;
import com.ixvitro.fairnote.PasswordSetter;
import com.ixvitro.fairnote.Prefs;
import com.ixvitro.fairnote.BiometricSettings;
import com.ixvitro.fairnote.Preconditions;
import com.ixvitro.fairnote.AppServices;
import com.ixvitro.fairnote.SettingsActionHandler;
import com.ixvitro.fairnote.SettingsCallback;
import com.ixvitro.fairnote.SettingsCallbacks;
import com.ixvitro.fairnote.SettingsFragment;
import com.ixvitro.fairnote.SettingsPreferenceFragment;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.ViewFinder;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.WebDavClient;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Settings screen hosting {@link SettingsFragment} in its content frame.
 */
public class SettingsActivity extends BaseActivity implements BillingListener {

    public static final int DEFAULT_SECTION_INDEX = 0;

    /** The main settings fragment hosted in the content frame. */
    public SettingsFragment settingsFragment;

    /**
     * Back callback returned by the registration in onCreate; onDestroy hands it back to
     * unregister it.
     */
    public BackCallback lockController;

    /**
     * Section index read from the TARGET_SECTION_INDEX intent extra in onCreate; it stays -1 when
     * the intent has no extras or lacks that key.
     */
    public int targetSectionIndex = -1;

    /** Reset in onStart. */
    public final AtomicBoolean launchPending = new AtomicBoolean(false);
    public final AtomicBoolean busy = new AtomicBoolean(false);
    /** Billing manager of the application; this activity is its listener while started. */
    public BillingManager billingManager;

    /**
     * Asks for biometric or password authentication before encrypting all notes.
     */
    public final void confirmEncryptAllNotes() {
        // When biometric authentication is not available, a password prompt is shown with its own
        // result handler, and the early return keeps the biometric prompt from showing as well.
        if (!BiometricSettings.canAuthenticate(this)) {
            Preconditions.showPasswordPrompt(
                    this, StringResources.encrypt_all_notes, new SettingsActionHandler(this, (byte) 5));
            return;
        }
        // The action to run after a successful prompt is built first and wrapped in a
        // BiometricPromptHandler, which is passed to the prompt together with this activity.
        final WebDavClient webDavClient = new WebDavClient(this, (byte) 17);
        AnimationDurations.showBiometricPrompt(
                getString(StringResources.encrypt_all_notes),
                getString(StringResources.authentication_required),
                getString(StringResources.confirm_biometric_auth),
                new BiometricPromptHandler(this, webDavClient),
                this);
    }

    /**
     * Opens the store's subscription management page for the pro subscription, with this app's
     * package name appended to the query.
     */
    public final void openSubscriptionManagement() {
        final String url = "https://play.google.com/store/account/subscriptions?sku=pro_subscription&package="
                + getPackageName();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // startActivity throws ActivityNotFoundException when no installed app can handle the
            // view intent, so a generic error is shown instead.
            MiscUtils.showGenericError();
        }
    }

    /**
     * Picks one of five outcomes from the encrypted-note count and colorBg. A negative count is
     * treated as a failure. With zero encrypted notes, true offers a plain remove-password dialog
     * and false only shows a toast. With some encrypted notes, true warns before removing the
     * password and false warns before decrypting all notes. Each dialog passes its positive action
     * to a SettingsActionHandler with its own code.
     */
    public final void confirmPasswordRemoval(boolean colorBg) {
        final NoteRepository store = AppServices.INSTANCE.getStore();
        final int encryptedCount = store.countEncryptedNotes();

        if (encryptedCount < 0) {
            MiscUtils.showGenericError();
        } else if (encryptedCount == 0) {
            if (colorBg) {
                DialogBuilder builder = new DialogBuilder(MiscUtils.unwrapActivity(this));
                builder.setMessage(StringResources.remove_password_no_encrypted_notes_found);
                builder.setTitle(StringResources.remove_password);
                builder.setPositiveButton(StringResources.remove);
                builder.setNegativeButton(StringResources.cancel);
                builder.listener = new SettingsActionHandler(this, (byte) 2);
                builder.show();
            } else {
                Toasty.normal(LocalApplication.instance,
                        getString(StringResources.no_encrypted_notes_found),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            if (colorBg) {
                DialogBuilder builder = new DialogBuilder(MiscUtils.unwrapActivity(this));
                builder.setMessage(StringResources.remove_password_warning);
                builder.setTitle(StringResources.remove_password);
                builder.setPositiveButton(StringResources.proceed);
                // The warning icon follows the theme: white for dark, black otherwise.
                builder.setIcon(Prefs.isDarkTheme() ? DrawableIds.ic_warning_white_24dp
                        : DrawableIds.ic_warning_black_24dp);
                builder.setNegativeButton(StringResources.cancel);
                builder.listener = new SettingsActionHandler(this, (byte) 3);
                builder.show();
            } else {
                DialogBuilder builder = new DialogBuilder(MiscUtils.unwrapActivity(this));
                builder.setMessage(StringResources.decrypt_all_notes_warning);
                builder.setTitle(StringResources.decrypt_all_notes);
                builder.setPositiveButton(StringResources.proceed);
                builder.setIcon(Prefs.isDarkTheme() ? DrawableIds.ic_warning_white_24dp
                        : DrawableIds.ic_warning_black_24dp);
                builder.setNegativeButton(StringResources.cancel);
                builder.listener = new SettingsActionHandler(this, (byte) 4);
                builder.show();
            }
        }
    }

    /**
     * Pops the settings back stack, or returns to the main screen when it is empty.
     */
    public final void navigateBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        final int stackSize = fragmentManager.getBackStackEntryCount();

        // A non-empty back stack means a sub-screen sits over the root list, so one entry is
        // popped and the title is set back to the settings title. An empty stack means the root is
        // showing, so the activity starts MainActivity and finishes itself.
        if (stackSize > 0) {
            fragmentManager.popBackStack();
            getSupportActionBar().setTitle(StringResources.settings);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Encrypts all notes that are neither encrypted nor trashed; otherwise tells
     * the user why there is nothing to encrypt.
     */
    public final void encryptAllNotes(String masterPassword) {
        final NoteRepository store = AppServices.INSTANCE.getStore();
        // The argument is an extra SQL condition on the note alias a, starting with and. Here it
        // selects notes that are neither encrypted nor trashed.
        final ArrayList notes = store.queryNotes(" and a.encrypted != 1 and a.trashed != 1 ");

        // An empty result is explained by a second query. If MainActivity.loadActiveNotes returns
        // any notes, the toast says all notes are already encrypted. Otherwise it says there are
        // no notes to encrypt.
        if (CollectionUtils.isNotEmpty(notes)) {
            startEncryption(masterPassword, notes);
        } else if (CollectionUtils.isNotEmpty(MainActivity.loadActiveNotes())) {
            Toasty.normal(LocalApplication.instance,
                    getString(StringResources.all_notes_already_encrypted),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toasty.normal(LocalApplication.instance,
                    getString(StringResources.no_notes_to_encrypt),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public final void startEncryption(final String masterPassword, final ArrayList notes) {
        final EncryptTask encryptTask = new EncryptTask(this, masterPassword, notes);
        // The progress dialog is attached to the task before the thread starts, so it is in place
        // when the background work begins. It is created with a count of 0, whereas decryption
        // passes the note count.
        encryptTask.progressDialog = MiscUtils.createTitledDialog(
                0, this, getString(StringResources.encrypting));
        new Thread(new NoteCountTask(encryptTask, (byte) 0)).start();
    }

    public final void decryptAllNotes(String masterPassword, boolean clearPasswords) {
        // The setter holds the host, the password and the removal flag. The same object can then
        // either run directly on this thread or be handed to a BackgroundTask.
        final PasswordSetter deauthSession = new PasswordSetter();
        deauthSession.host = this;
        deauthSession.password = masterPassword;
        deauthSession.removePassword = clearPasswords;
        final NoteRepository store = AppServices.INSTANCE.getStore();
        final ArrayList notes = store.queryNotes(" and a.encrypted = 1 ");

        // A null list is treated as a failed query and only shows a generic error. This differs
        // from an empty list, which is handled below.
        if (notes == null) {
            MiscUtils.showGenericError();
        } else {
            final int totalNotes = notes.size();
            // Notes to decrypt go to a worker thread, with a progress dialog sized by totalNotes.
            if (CollectionUtils.isNotEmpty(notes)) {
                final AppDialog progressDialog = MiscUtils.createTitledDialog(
                        totalNotes, this, getString(StringResources.decrypting));
                new Thread(new BackgroundTask(deauthSession, notes, progressDialog, (byte) 17)).start();
            } else {
                // With no encrypted notes, the setter runs directly on the calling thread, without
                // a worker thread or progress dialog.
                deauthSession.run();
            }
        }
    }

    /**
     * Asks for biometric or password authentication before decrypting all notes,
     * optionally also removing the master password.
     */
    public final void confirmDecryption(boolean removePassword) {
        // The password prompt's title follows removePassword, while the biometric prompt below
        // always uses the decrypt title. Either way, removePassword is carried on to the handler
        // that runs after authentication.
        if (!BiometricSettings.canAuthenticate(this)) {
            Preconditions.showPasswordPrompt(
                    this,
                    removePassword ? StringResources.remove_password : StringResources.decrypt_all_notes,
                    new ActivityNavigationHandler(this, removePassword));
            return;
        }
        final AuthConfirmAction gateHandler = new AuthConfirmAction((byte) 4, this, removePassword);
        AnimationDurations.showBiometricPrompt(
                getString(StringResources.decrypt_all_notes),
                getString(StringResources.authentication_required),
                getString(StringResources.confirm_biometric_auth),
                new BiometricPromptHandler(this, gateHandler),
                this);
    }

    /**
     * The root list's adapter is refreshed first so its rows are rebound whatever dialog follows.
     * A pending purchase gets only a notice and stops there. Otherwise productId 2 gets the
     * monthly-to-lifetime upgrade dialog, and every other id gets the plain success dialog.
     */
    @Override
    public final void onPurchaseResult(int productId, boolean isPendingOnly) {
        final SettingsFragment fragment = settingsFragment;
        if (fragment != null && fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }

        if (isPendingOnly) {
            DialogBuilder builder = new DialogBuilder(this);
            builder.title = getString(StringResources.purchase_pending_title);
            builder.setMessage(getString(StringResources.purchase_pending_notice));
            builder.setPositiveButton(StringResources.ok);
            builder.show();
            return;
        }

        if (productId == 2) {
            final BillingManager billing = billingManager;
            // Both flags must be true for the manage button. For example, subscribed true with
            // subsAutoRenewing false, or a null billing manager, gives a plain OK button.
            final boolean hasRecurringPlan = billing != null && billing.subscribed && billing.subsAutoRenewing;

            DialogBuilder upgradeDialog = new DialogBuilder(this);
            upgradeDialog.title = getString(StringResources.monthly_to_lifetime_pro_upgrade_success_title);
            upgradeDialog.setMessage(getString(StringResources.monthly_to_lifetime_pro_upgrade_success_desc));

            if (hasRecurringPlan) {
                upgradeDialog.setPositiveButton(StringResources.manage_subscription);
                upgradeDialog.listener = new SettingsActionHandler(this, (byte) 0);
            } else {
                upgradeDialog.setPositiveButton(StringResources.ok);
            }
            upgradeDialog.show();
        } else {
            DialogBuilder successDialog = new DialogBuilder(this);
            successDialog.title = getString(StringResources.pro_upgrade_success_title);
            successDialog.setMessage(getString(StringResources.pro_upgrade_success));
            successDialog.setPositiveButton(StringResources.ok);
            successDialog.show();
        }
    }

    @Override
    public final void refreshContent() {
        final SettingsFragment rootFragment = settingsFragment;
        if (rootFragment != null && rootFragment.adapter != null) {
            rootFragment.adapter.notifyDataSetChanged();
        }
        // findFragmentById returns the fragment now in settings_content. When a
        // SettingsPreferenceFragment has been pushed there, its app-lock preference is also
        // updated.
        final Fragment activeFragment = getSupportFragmentManager().findFragmentById(ViewIds.settings_content);
        if (activeFragment instanceof SettingsPreferenceFragment) {
            ((SettingsPreferenceFragment) activeFragment).updateAppLockPreference();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the application's database is not ready, setup stops after the base onCreate and no
        // views are built.
        if (!LocalApplication.instance.dbReady) {
            return;
        }

        final int layoutId = LayoutRes.activity_settings;
        // The layout is inflated without a parent so the required views can be checked before
        // setContentView.
        final View layoutRoot = getLayoutInflater().inflate(layoutId, null, false);
        // Holds the id of the view looked up last, reported if it is missing.
        int viewId = ViewIds.includedLayout;
        // The toolbar and the content frame must both exist. If either lookup fails, control falls
        // through to the exception at the end, which names the resource held in viewId at that
        // point.
        final View rawToolbar = ViewFinder.findView(layoutRoot, viewId);
        if (rawToolbar != null) {
            final Toolbar toolbar = (Toolbar) rawToolbar;
            final LinearLayout rootLayout = (LinearLayout) layoutRoot;
            viewId = ViewIds.settings_content;
            final FrameLayout settingsContent = (FrameLayout) ViewFinder.findView(layoutRoot, viewId);
            if (settingsContent != null) {
                setContentView(rootLayout);
                MiscUtils.setupBackgroundTint(rootLayout, settingsContent, MiscUtils.unwrapActivity(this), null);
                // The returned callback is kept in lockController so that onDestroy can unregister
                // it.
                lockController = MiscUtils.registerBackCallback(this, new SettingsCallback(this, (byte) 0));
                // Taken here, before onStart, which uses this field to register the activity as
                // the billing listener.
                billingManager = LocalApplication.instance.getBillingManager();

                // The toolbar must be the support action bar before the getSupportActionBar calls
                // that follow.
                getDelegate().setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                toolbar.setNavigationOnClickListener(new EndIconClickListener(this, (byte) 3));
                getSupportActionBar().setTitle(StringResources.settings);
                MiscUtils.tintNavigationIcon(toolbar, MiscUtils.resolveThemeColor(this, AttrRes.appBarForeground));
                final Bundle intentExtras = getIntent().getExtras();
                if (intentExtras != null) {
                    targetSectionIndex = intentExtras.getInt("TARGET_SECTION_INDEX", -1);
                }
                // When a master password hash is stored, a SettingsCallback also runs on a new
                // thread. The same check below sets the IS_MASTER_PASSWORD_SET argument.
                if (CollectionUtils.hasText(CollectionUtils.getMpHash())) {
                    new Thread(new SettingsCallback(this, (byte) 1)).start();
                }

                boolean masterPasswordSet = CollectionUtils.hasText(CollectionUtils.getMpHash());
                final SettingsFragment contentFragment = new SettingsFragment(0);
                contentFragment.activity = this;
                Bundle args = new Bundle();
                args.putBoolean("IS_MASTER_PASSWORD_SET", masterPasswordSet);
                contentFragment.setArguments(args);
                settingsFragment = contentFragment;
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // replace removes any fragment already in settings_content, such as one restored
                // from saved state. The root fragment is not added to the back stack, so
                // navigateBack treats it as the bottom.
                fragmentTransaction.replace(ViewIds.settings_content, settingsFragment);
                fragmentTransaction.commit();
                return;
            }
        }
        // Reached only when a required view is missing. viewId still holds includedLayout if the
        // toolbar is missing, or settings_content if the frame is missing.
        SettingsCallbacks.throwNullPointer("Missing required view with ID: ".concat(layoutRoot.getResources().getResourceName(viewId)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        MiscUtils.unregisterBackCallback(this, lockController);
    }

    @Override
    public final void onStart() {
        super.onStart();
        launchPending.set(false);

        // The activity receives billing results only while it is started; onStop removes it again.
        final BillingManager billing = billingManager;
        if (billing != null) {
            billing.listener = this;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        final BillingManager billing = billingManager;
        // The listener is cleared only while it is still this activity, so a listener registered
        // by another screen in the meantime is kept.
        if (billing != null && billing.listener == this) {
            billing.listener = null;
        }
    }
}
