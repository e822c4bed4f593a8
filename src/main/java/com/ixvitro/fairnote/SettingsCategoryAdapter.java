/*
 * Shows the settings categories from a string-array resource in a RecyclerView, each row with a
 * title, subtitle and optional icon. The constructor matches each category against localized
 * strings to choose a fixed icon and subtitle. The subscription and lifetime-pro rows instead get
 * their text and visibility from the BillingManager each time they bind. A click stores the row
 * position in the container tag, moves the activated highlight and passes the position to the
 * OptionListener.
 */
package com.ixvitro.fairnote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.ixvitro.fairnote.activity.SettingsActivity;

import java.util.HashMap;

public final class SettingsCategoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public final SettingsActivity activity;

    public final OptionListener listener;

    public final String [] categories;

    /**
     * Maps a category string to its subtitle. Lifetime pro has no entry, because its text depends
     * on the current price.
     */
    public final HashMap subtitles;

    /**
     * Maps a category string to a drawable id. It holds only categories matched in the
     * constructor.
     */
    public final HashMap icons;

    /**
     * Starts at 0, so the first row is shown as activated until a click moves it.
     */
    public int selectedPosition;

    public SettingsCategoryAdapter(final SettingsActivity activity, final OptionListener listener,
            final boolean settingsModified) {
        this.categories = activity.getResources().getStringArray(ArrayRes.settings_categories);
        subtitles = new HashMap();
        icons = new HashMap();

        String currCat;
        int resId;
        for (var i = 0; i < categories.length; i++) {
            currCat = categories[i];
            // Reset on every pass, so a category that matches nothing is left out of icons instead
            // of reusing the previous icon.
            resId = 0;

            if (currCat.equals(activity.getString(StringResources.encryption))) {
                resId = DrawableIds.ic_lock_black_24dp;
                // The encryption subtitle changes with the settingsModified flag given to the
                // constructor.
                if (settingsModified) {
                    subtitles.put(currCat, activity.getString(StringResources.manage_encryption_and_password));
                } else {
                    subtitles.put(currCat, activity.getString(StringResources.password_protect_notes));
                }
            } else if (currCat.equals(activity.getString(StringResources.display))) {
                resId = DrawableIds.ic_mobile_black_24dp;
                subtitles.put(currCat, activity.getString(StringResources.visuals_and_appearance));
            } else if (currCat.equals(activity.getString(StringResources.behavior))) {
                resId = DrawableIds.ic_school_black_24dp;
                subtitles.put(currCat, activity.getString(StringResources.how_actions_are_handled));
            } else if (currCat.equals(activity.getString(StringResources.webdav))) {
                resId = DrawableIds.ic_cloud_black_24dp;
                subtitles.put(currCat, activity.getString(StringResources.webdav_connection_detail));
            } else if (currCat.equals(activity.getString(StringResources.rate_app))) {
                resId = DrawableIds.ic_thumb_up_black_24dp;
                subtitles.put(currCat, activity.getString(StringResources.give_or_update_rating));
            } else if (currCat.equals(activity.getString(StringResources.share_app))) {
                resId = DrawableIds.ic_share_black_24dp;
                subtitles.put(currCat, activity.getString(StringResources.share_app_short_description));
            } else if (currCat.equals(activity.getString(StringResources.about))) {
                resId = DrawableIds.ic_help_black_24dp;
                subtitles.put(currCat, activity.getString(StringResources.version_policy_attribution));
            } else if (currCat.equals(activity.getString(StringResources.manage_subscription))) {
                subtitles.put(currCat, activity.getString(StringResources.manage_subscription_desc));
                resId = DrawableIds.ic_subscriptions_black_24dp;
            } else if (currCat.equals(activity.getString(StringResources.get_lifetime_pro))) {
                resId = DrawableIds.ic_rocket_launch_black_24dp;
            }

            // Only positive ids are stored, so binding can skip setIcon by checking for a missing
            // entry.
            if (resId > 0) {
                icons.put(currCat, resId);
            }
        }

        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(LayoutRes.settings_list_item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryViewHolder cvh = (CategoryViewHolder) holder;
        final String category = categories[position];
        final TextView title = cvh.title;
        final ImageView icon = cvh.icon;
        final View container = cvh.container;

        title.setText(category);
        String desc = "";

        if (category.equals(activity.getString(StringResources.manage_subscription))) {
            desc = activity.getString(StringResources.manage_subscription_desc);
            BillingManager bm = LocalApplication.instance.getBillingManager();
            // The cancel wording replaces the default only when there is a manager, and it is
            // subscribed, auto-renewing and has proState 2.
            if (bm != null && bm.subscribed && bm.subsAutoRenewing && bm.proState == 2) {
                desc = activity.getString(StringResources.manage_subscription_cancel_desc);
            }
        } else if (category.equals(activity.getString(StringResources.get_lifetime_pro))) {
            String formattedPrice = "";

            BillingManager bm = LocalApplication.instance.getBillingManager();
            if (bm != null && bm.proDetails != null) {
                ProductDetails.OneTimePurchaseOfferDetails pricing = BillingSupport.getOneTimePurchaseDetails(bm.proDetails);
                if (pricing == null) {
                    CollectionUtils.logAsync("CHECK 23dmf3", "Unable to get pro pricing");
                    formattedPrice = null;
                } else {
                    formattedPrice = pricing.getFormattedPrice();
                }
                // A missing or blank price becomes "", so the formatted description gets an empty
                // argument instead of null.
                formattedPrice = CollectionUtils.hasText(formattedPrice) ? formattedPrice : "";
            }

            desc = activity.getString(StringResources.get_lifetime_pro_desc, formattedPrice);
        } else {
            // Any category without a dynamic description uses the subtitle chosen in the
            // constructor.
            desc = (String) subtitles.get(category);
        }
        cvh.subtitle.setText(desc);

        if (icons.get(category) != null) {
            icon.setImageResource((Integer) icons.get(category));
            icon.setAlpha(0.5f);
        }

        // The activated state marks the selected row, and the tag holds the position that onClick
        // reads back.
        container.setActivated(selectedPosition == position);
        container.setTag(position);
        container.setOnClickListener(this);

        BillingManager bm = LocalApplication.instance.getBillingManager();
        if (category.equals(activity.getString(StringResources.manage_subscription))) {
            // The manage row is hidden when there is no manager or no subscription, or when
            // proState is 2 without auto-renew. For example, subscribed with proState 2 and
            // auto-renew off hides it.
            if (((bm == null || !bm.subscribed) || (bm.proState == 2 && !bm.subsAutoRenewing))) {
                container.setVisibility(View.GONE);
                return;
            }
        } else if (category.equals(activity.getString(StringResources.get_lifetime_pro))) {
            // The lifetime offer is hidden when there is no manager or no subscription, or
            // whenever proState is 2.
            if (((bm == null || !bm.subscribed) || bm.proState == 2)) {
                container.setVisibility(View.GONE);
                return;
            }

            String formattedPrice = "";
            // The price is looked up again here because this visibility check does not reuse the
            // value worked out for the description.
            bm = LocalApplication.instance.getBillingManager();
            if (bm != null && bm.proDetails != null) {
                ProductDetails.OneTimePurchaseOfferDetails pricing = BillingSupport.getOneTimePurchaseDetails(bm.proDetails);
                if (pricing == null) {
                    CollectionUtils.logAsync("CHECK 23dmf3", "Unable to get pro pricing");
                    formattedPrice = null;
                } else {
                    formattedPrice = pricing.getFormattedPrice();
                }
                formattedPrice = CollectionUtils.hasText(formattedPrice) ? formattedPrice : "";
            }

            // Hide the offer when no price is available
            if (!CollectionUtils.hasText(formattedPrice)) {
                container.setVisibility(View.GONE);
                return;
            }
        }
        // Each hidden case returns early after GONE, so a recycled row that was hidden earlier
        // needs VISIBLE set again here.
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null category array shows an empty list.
        return categories != null ? categories.length : 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // Unboxes the Integer position stored as the tag during binding.
            final int position = (int) v.getTag();
            final int oldPosition = selectedPosition;

            // The highlight only moves while selectedPosition is not negative, but the listener is
            // called either way.
            if (oldPosition > -1) {
                selectedPosition = position;
                // Rebinding both the new and old rows moves the activated state from one to the
                // other.
                notifyItemChanged(position);
                notifyItemChanged(oldPosition);
            }

            listener.handleOption(position);
        }
    }
}
