/*
 * Shows the settings categories from a string array as selectable rows, each with a description
 * and an icon. The constructor compares each category title against known strings and fills
 * description and icon maps keyed by that title. Binding marks the row at selectedPosition as
 * activated and tags the row with its position. The click handler reads that tag back, moves the
 * selection, refreshes the old and new rows and reports the position to the ClickListener.
 */
package com.ixvitro.fairnote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.R;

import java.util.HashMap;
import java.util.Map;

public class SettingsCategoryAdapter extends RecyclerView.Adapter<SettingsCategoryAdapter.CategoryViewHolder>
        implements View.OnClickListener {

    /**
     * Titles in resource order. Row positions index this array, and its entries are the keys of
     * both maps.
     */
    public final String[] categories;
    public final Map<String, String> descriptions;
    public final Map<String, Integer> icons;
    /**
     * Starts at 0, so the first row is activated until another one is clicked. A negative value
     * stops clicks from moving the highlight.
     */
    public int selectedPosition;
    public final ClickListener clickListener;

    public SettingsCategoryAdapter(AppCompatActivity activity, ClickListener clickListener,
                                   boolean managePassword) {
        this.categories = activity.getResources().getStringArray(R.array.settings_categories);
        this.descriptions = new HashMap<>();
        this.icons = new HashMap<>();

        // A title that matches none of the known strings gets neither a description nor an icon,
        // because iconId stays 0 and the check below skips it.
        for (String category : this.categories) {
            int iconId = 0;

            // managePassword only changes which description the encryption row gets.
            if (category.equals(activity.getString(R.string.encryption))) {
                if (managePassword) {
                    descriptions.put(category, activity.getString(R.string.manage_encryption_and_password));
                } else {
                    descriptions.put(category, activity.getString(R.string.password_protect_notes));
                }

                iconId = R.drawable.ic_lock_black_24dp;

            } else if (category.equals(activity.getString(R.string.encryption_summary))) {
                descriptions.put(category, activity.getString(R.string.encryption_summary3));
                iconId = R.drawable.ic_lock_black_24dp;
            } else if (category.equals(activity.getString(R.string.display))) {
                descriptions.put(category, activity.getString(R.string.visuals_and_appearance));
                iconId = R.drawable.ic_phone_android_black_24dp;
            } else if (category.equals(activity.getString(R.string.behavior))) {
                descriptions.put(category, activity.getString(R.string.how_actions_are_handled));
                iconId = R.drawable.ic_school_black_24dp;
            } else if (category.equals(activity.getString(R.string.notification))) {
                descriptions.put(category, activity.getString(R.string.sound_and_vibration));
                iconId = R.drawable.ic_notifications_black_24dp;
            } else if (category.equals(activity.getString(R.string.webdav))) {
                descriptions.put(category, activity.getString(R.string.webdav_connection_detail));
                iconId = R.drawable.ic_cloud_black_24dp;
            } else if (category.equals(activity.getString(R.string.rate_app))) {
                descriptions.put(category, activity.getString(R.string.give_update_rating));
                iconId = R.drawable.ic_thumb_up_black_24dp;
            } else if (category.equals(activity.getString(R.string.share_app))) {
                descriptions.put(category, activity.getString(R.string.share_app2));
                iconId = R.drawable.ic_share_black_24dp;
            } else if (category.equals(activity.getString(R.string.faq))) {
                descriptions.put(category, activity.getString(R.string.faq2));
                iconId = R.drawable.ic_question_answer_black_24dp;
            } else if (category.equals(activity.getString(R.string.about))) {
                iconId = R.drawable.ic_help_black_24dp;
                descriptions.put(category, activity.getString(R.string.version_and_attribution));
            }

            if (iconId > 0) {
                icons.put(category, iconId);
            }
        }

        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return (this.categories != null) ? this.categories.length : 0;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        String category = this.categories[position];

        holder.titleView.setText(category);
        holder.descView.setText(descriptions.get(category));

        // Only categories with a stored icon set the image, and the icon is drawn at half opacity.
        if (icons.get(category) != null) {
            holder.iconView.setImageResource(icons.get(category));
            holder.iconView.setAlpha(.5f);
        }

        // setActivated lets the row's state-based drawables show the selection. The position tag
        // set here is read back in onClick.
        boolean isSelected = (selectedPosition == position);

        holder.rootView.setActivated(isSelected);
        holder.rootView.setTag(position);
        holder.rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views without a position tag are ignored.
        if (v.getTag() == null) {
            return;
        }

        int newSelectedPosition = (int) v.getTag();
        int oldSelectedPosition = selectedPosition;

        // Notifying both the new and the old position rebinds both rows, so the activated state
        // moves from one to the other. When selectedPosition is negative the selection stays as it
        // is, but the listener is still told about the click.
        if (selectedPosition > -1) {
            this.selectedPosition = newSelectedPosition;
            notifyItemChanged(newSelectedPosition);
            notifyItemChanged(oldSelectedPosition);
        }

        if (clickListener != null) {
            clickListener.onClick(newSelectedPosition);
        }
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView = inflater.inflate(R.layout.settings_list_item_category, parent, false);

        return new CategoryViewHolder(itemView);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView descView;
        public final ImageView iconView;
        public final View rootView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Receives the index in categories of the row that was clicked.
     */
    public interface ClickListener {
        void onClick(int position);
    }
}
