/*
 * Shows the settings category list in a RecyclerView and turns a chosen category code into an
 * action: a dialog, a child fragment pushed onto the back stack, an external activity, or a
 * purchase flow. onViewCreated binds the host SettingsActivity and builds the adapter with this
 * fragment as its listener, then replays any section index the activity left pending. handleOption
 * reads shared state from that activity, such as its busy and launchPending flags, so the activity
 * field must be set before any option is handled. onDestroyView detaches the adapter from the
 * list.
 */
package com.ixvitro.fairnote;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SettingsFragment extends Fragment implements OptionListener {

    public SettingsCategoryAdapter adapter;

    public RecyclerView recyclerView;

    /**
     * May be set by whoever creates the fragment before its view exists, otherwise it is filled in
     * onViewCreated; handleOption dereferences it without a null check.
     */
    public SettingsActivity activity;

    public SettingsFragment() {}

    /**
     * The int argument is ignored, so both constructors leave every field null.
     */
    public SettingsFragment(int i) {}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview_plain, container, false);
    }

    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        // An activity assigned before the view exists is kept; otherwise the host activity is
        // cast, and any host that is not a SettingsActivity throws ClassCastException.
        activity = this.activity != null ? this.activity : (SettingsActivity) requireActivity();

        // requireArguments throws IllegalStateException when no arguments bundle was supplied; a
        // bundle that lacks the key reads as false.
        boolean isPasswordSet = requireArguments().getBoolean("IS_MASTER_PASSWORD_SET");
        adapter = new SettingsCategoryAdapter(activity, this, isPasswordSet);

        recyclerView = root.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // A pending section requested by the activity is opened once and then cleared
        if (activity.targetSectionIndex >= 0) {
            final int commandCode = activity.targetSectionIndex;
            // Cleared before handleOption runs, so a view recreated during or after that call does
            // not open the section again; -1 fails the >= 0 test.
            activity.targetSectionIndex = -0x1;
            handleOption(commandCode);
        }
    }

    /**
     * The null check lets repeated calls pass safely; the adapter is detached before the list
     * reference is dropped, then the base class finishes the teardown.
     */
    @Override
    public final void onDestroyView() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        super.onDestroyView();
    }

    /**
     * Codes 0 to 8 each map to one action, and any other code falls through the switch and does
     * nothing. The local copy of the activity keeps one instance for the whole call.
     */
    public final void handleOption(final int commandCode) {
        final SettingsActivity activity = this.activity;
        final AtomicBoolean launchPending = activity.launchPending;
        List<String> choices;
        DialogBuilder builder;

        switch (commandCode) {
            case 0:
                // With no stored master-password hash, the user is offered to set a password
                // instead of the encryption menu.
                if (!CollectionUtils.hasText(CollectionUtils.getMpHash())) {
                    MiscUtils.showSetPasswordDialog(activity, new SettingsDialogActions(activity, (byte) 4));
                    break;
                }

                // Stops here so that no dialog is shown on an activity that is finishing or
                // already destroyed.
                if (activity.isFinishing() || activity.isDestroyed()) return;

                // The activity's busy flag is read as whether unencrypted images exist; it decides
                // the last menu entry below.
                final boolean hasUnencryptedImages = activity.busy.get();

                if (BillingSupport.isPro()) {
                    final boolean hasGpApi = MiscUtils.isPlayServicesOk(activity);
                    final boolean bioEnabled = BiometricSettings.isEnabled();

                    // When biometrics are off, the device check passes and a valid hash exists,
                    // this turns biometrics on and shows the enable-biometrics choice set.
                    if (!bioEnabled && hasGpApi && CollectionUtils.hasValidHash()) {
                        BiometricSettings.enable(activity);
                        choices = Arrays.asList(activity.getResources().getStringArray(R.array.manage_encryption_choice_pro_enable_biometrics));
                    } else {
                        if (bioEnabled) {
                            choices = Arrays.asList(activity.getResources().getStringArray(R.array.manage_encryption_choice_pro_disable_biometrics));
                        } else {
                            choices = Arrays.asList(activity.getResources().getStringArray(R.array.manage_encryption_choice_pro_no_biometrics));
                        }
                    }
                } else {
                    choices = Arrays.asList(activity.getResources().getStringArray(R.array.manage_encryption_choice_free));
                }

                // Copied into an ArrayList because Arrays.asList returns a fixed-size list that
                // rejects add.
                List<String> md = new ArrayList<>();
                md.addAll(choices);
                NoteRepository noteRepository = AppServices.INSTANCE.getNoteRepository();
                String mpHint;
                // Any failure while reading the hint is treated as no hint, so the menu offers to
                // set one.
                try {
                    mpHint = noteRepository.getKeyValue("MP_HINT");
                } catch (Exception e) {
                    mpHint = null;
                }
                if (CollectionUtils.hasText(mpHint)) {
                    md.add(activity.getString(R.string.show_password_hint));
                    md.add(activity.getString(R.string.remove_password_hint));
                } else {
                    md.add(activity.getString(R.string.set_password_hint));
                }
                if (CollectionUtils.hasValidHash() && hasUnencryptedImages) {
                    md.add(activity.getString(R.string.encrypt_unencrypted_images_in_locked_notes));
                }

                builder = new DialogBuilder(activity);
                builder.setTitle(R.string.choose_an_option);
                builder.setItems(md);
                // Item 0 is preselected, and SettingsActionHandler in mode 1 receives the choice,
                // so the position of each entry depends on the order in which entries were
                // appended above.
                builder.setSingleChoiceItems(0, new SettingsActionHandler(activity, (byte) 1));
                builder.setPositiveButton(R.string.proceed);

                builder.show();

                break;
            case 1:
                SettingsPreferenceFragment settingsPreferenceFragment =
                        new SettingsPreferenceFragment();
                settingsPreferenceFragment.settingsActivity = activity;
                // On the back stack, so up and back return to the category list.
                FragmentTransaction fragmentSwitcher = activity.getSupportFragmentManager().beginTransaction();
                // add keeps the category list under the new fragment rather than replacing it.
                fragmentSwitcher.add(R.id.settings_content, settingsPreferenceFragment);
                fragmentSwitcher.addToBackStack(null);
                fragmentSwitcher.commit();
                break;
            case 2:
                DisplaySettingsFragment displaySettingsFragment =
                        new DisplaySettingsFragment();
                displaySettingsFragment.settingsActivity = activity;
                FragmentTransaction fragmentSwitcher2 = activity.getSupportFragmentManager().beginTransaction();
                // Same pattern as case 1: the display settings screen is stacked on the list and
                // popped by back.
                fragmentSwitcher2.add(R.id.settings_content, displaySettingsFragment);
                fragmentSwitcher2.addToBackStack(null);
                fragmentSwitcher2.commit();
                break;
            case 3:
                AppUtils.showWebdavConfig(CollectionUtils.getWebdavConfig(), activity);
                break;
            case 4:
                // ActivityNotFoundException means no installed app handles the view intent, so a
                // generic error is shown instead of letting the exception escape.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ixvitro.fairnote")));
                } catch (ActivityNotFoundException e) {
                    MiscUtils.showGenericError();
                }
                break;
            case 5:
                Intent shareAppIntent = new Intent(Intent.ACTION_SEND);
                shareAppIntent.setType("text/plain");
                shareAppIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_long_description, "https://play.google.com/store/apps/details?id=com.ixvitro.fairnote"));
                try {
                    // The chooser lets the user choose the target app each time, and the catch
                    // covers the case where no sharing target exists.
                    activity.startActivity(Intent.createChooser(shareAppIntent, activity.getString(R.string.share_with)));
                } catch (ActivityNotFoundException e) {
                    MiscUtils.showGenericError();
                }
                break;
            case 6:
                LinearLayout aboutRoot = activity.findViewById(R.id.root);
                LayoutInflater inflater = activity.getLayoutInflater();
                // Passing the root only supplies layout params because attachToRoot is false; the
                // dialog takes the view instead.
                View view = inflater.inflate(R.layout.view_dialog_about, aboutRoot, false);

                TextView appNameTv = view.findViewById(R.id.app_name_version);
                String appName = activity.getString(R.string.app_name);
                String type;
                if (BillingSupport.isPro()) {
                    // A missing billing manager falls back to the generic pro label; proState 2 or
                    // 3 picks lifetime or monthly, and any other state leaves the edition text
                    // empty.
                    BillingManager manager = LocalApplication.instance.getBillingManager();
                    if (manager == null) {
                        type = activity.getString(R.string.pro_version);
                    } else {
                        switch (manager.proState) {
                            case 2:
                                type = activity.getString(R.string.edition_pro_lifetime);
                                break;
                            case 3:
                                type = activity.getString(R.string.edition_pro_monthly);
                                break;
                            default:
                                type = "";
                        }
                    }
                } else {
                    type = activity.getString(R.string.free_version);
                }
                appNameTv.setText(activity.getString(R.string.app_name_version, appName, type, "5.8.8"));

                TextView deviceInfoTv = view.findViewById(R.id.device_info);
                deviceInfoTv.setText(activity.getString(R.string.device_info, Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.MODEL));

                TextView sdkInfoTv = view.findViewById(R.id.sdk_min_max);
                // The literal 23 fills the minimum slot of sdk_min_max, next to the target SDK
                // read from the installed application info.
                sdkInfoTv.setText(activity.getString(R.string.sdk_min_max, 23, activity.getApplicationInfo().targetSdkVersion));

                builder = new DialogBuilder(activity);
                builder.title = activity.getString(R.string.about);
                builder.setView(view, true);
                builder.setPositiveButton(R.string.close);
                builder.setNeutralButton(R.string.policy);
                // The neutral button opens the policy through DialogClickHandler in mode 0, while
                // the positive button only closes the dialog.
                builder.onNeutral = new DialogClickHandler(activity, (byte) 0);

                new AppDialog(builder).show();

                break;
            case 7:
                activity.openSubscriptionManagement();
                break;
            case 8:
                // compareAndSet lets only one purchase launch start while the flag is true; if the
                // launch throws, the flag is reset so a later tap can retry, and on success it
                // stays true here.
                if (launchPending.compareAndSet(false, true)) {
                    try {
                        BillingSupport.launchPurchase(activity);
                    } catch (Exception e) {
                        launchPending.set(false);
                    }
                }
        }
    }
}
