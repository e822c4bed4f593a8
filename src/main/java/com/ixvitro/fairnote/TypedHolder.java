/*
 * Serves as a general callback whose untyped target decides what it acts on, with a kind byte
 * fixed at construction. The billing callbacks cast target to BillingManager and the accent
 * callback casts it to DisplaySettingsFragment. Successful billing setup sets the manager's
 * connection state and starts two product-detail queries, one in-app and one subscription. An
 * accent pick either saves the colour and relaunches settings, or first shows a warning when black
 * is chosen under a dark theme. A shared instance of kind 0 is created lazily by a synchronized
 * getter.
 */
package com.ixvitro.fairnote;

import android.graphics.Color;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.ixvitro.fairnote.view.ColorChooserPreference;

import java.util.Collections;

public final class TypedHolder implements BillingClientStateListener, ColorChooserCallback {

    /**
     * Role tag set at construction; none of the callbacks shown here branch on it.
     */
    public final byte kind;
    /**
     * Must hold a BillingManager before the billing callbacks run and a DisplaySettingsFragment
     * before an accent pick, or the casts throw ClassCastException.
     */
    public Object target;

    public static final RootTelemetryConfiguration telemetryConfig = new RootTelemetryConfiguration(0, false, false, 0, 0);
    public static final TypedHolder sentinelOne = new TypedHolder((byte) 1);
    public static TypedHolder instance;

    public TypedHolder(byte value) {
        kind = value;
    }

    public TypedHolder(Object object, byte value) {
        kind = value;
        target = object;
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; the created holder has
     * kind 0 and a null target.
     */
    public static synchronized TypedHolder getInstance() {
        TypedHolder holder = instance;
        if (holder == null) {
            holder = new TypedHolder((byte) 0);
            instance = holder;
        }
        return holder;
    }

    @Override
    public void onBillingServiceDisconnected() {
        BillingManager billingManager = (BillingManager) this.target;
        billingManager.connected.set(false);
        CollectionUtils.logAsync("onBillingServiceDisconnected", "onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        BillingManager billingManager = (BillingManager) this.target;
        // Response code 0 is the billing library's OK; any other code, or a null client, is logged
        // and no queries are sent.
        if (billingManager.billingClient == null || result.getResponseCode() != 0) {
            CollectionUtils.logAsync("Billing setup failed", "Response code: " + result.getResponseCode());
            return;
        }
        billingManager.setConnectionState(1);
        QueryProductDetailsParams inappQuery = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("pro")
                                .setProductType("inapp")
                                .build()
                ))
                .build();
        QueryProductDetailsParams subQuery = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId("pro_subscription")
                                .setProductType("subs")
                                .build()
                ))
                .build();
        // Both queries run asynchronously and independently, so their results may arrive in either
        // order; listener tag 1 answers the in-app query and tag 2 the subscription query.
        billingManager.billingClient.queryProductDetailsAsync(inappQuery, new PurchaseUpdateListener(billingManager, (byte) 1));
        billingManager.billingClient.queryProductDetailsAsync(subQuery, new PurchaseUpdateListener(billingManager, (byte) 2));
    }

    @Override
    public void onAccentColorSelected(int colorIndex) {
        String selectedAccent = NoteActions.colorNameAt(colorIndex);
        // The colour string from colorNameAt is mapped to a name; an unmapped string ends the call
        // with no change.
        String accentName = (String) AppConstants.colorNames.get(selectedAccent);
        if (accentName == null) return;

        // Only the pairing of a dark theme with a black accent shows the warning; every other pick
        // is applied at once.
        boolean isTestDefault = Prefs.isDarkTheme() && "Black".equals(accentName);
        DisplaySettingsFragment fragment = (DisplaySettingsFragment) this.target;
        if (isTestDefault) {
            DialogBuilder builder = new DialogBuilder(fragment.requireContext());
            builder.setTitle(StringResources.accent_contrast_warning_title);
            builder.setMessage(StringResources.accent_contrast_warning_message);
            builder.setPositiveButton(StringResources.choose_another_color);
            builder.setNegativeButton(StringResources.keep_black);
            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            builder.onPositive = new FragmentCallback(fragment, (byte) 0);
            // The keep black button gets a ConfirmListener holding both the name and the colour
            // string.
            builder.onNegative = new ConfirmListener(fragment, accentName, selectedAccent, (byte) 9);
            builder.show();
        } else {
            ColorChooserPreference preference = (ColorChooserPreference) fragment.findPreference("accent_color");
            if (preference != null) {
                // The colour string must be in a form Color.parseColor accepts, such as "#RRGGBB",
                // or it throws IllegalArgumentException.
                preference.color = Color.parseColor(selectedAccent);
                preference.updateColorView();
            }
            // The name is updated in memory and in preferences before the settings screen is
            // relaunched.
            AppSettings.accentColor = accentName;
            Prefs.putString("accent_color", accentName);
            fragment.relaunchSettings();
        }
    }
}
