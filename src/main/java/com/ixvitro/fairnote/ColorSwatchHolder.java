/*
 * Renders one color swatch as a RecyclerView item and turns a tap into a single selection. The
 * constructor sizes and spaces the button from values held by PaletteAdapter. onClick updates the
 * adapter's shared selectedIndex, selectedColor and per-swatch checked flags, then reports the
 * color and closes the host dialog.
 */
package com.ixvitro.fairnote;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;

import java.lang.ref.Reference;
import java.util.ArrayList;

/**
 * ViewHolder for a single color swatch button.
 * This holder also handles clicks on the swatch.
 */
public final class ColorSwatchHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {

    public final AppCompatButton colorButton;
    public final PaletteAdapter adapter;

    /**
     * @param adapter the adapter in which this ViewHolder is used
     * @param itemView the item view that contains the color swatch button
     */
    public ColorSwatchHolder(PaletteAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        colorButton = itemView.findViewById(ViewIds.color);
        colorButton.setTextColor(adapter.textColor);
        colorButton.setBackgroundResource(adapter.tintEnabled);
        colorButton.setOnClickListener(this);
        LinearLayout.LayoutParams buttonParams
            = (LinearLayout.LayoutParams) colorButton.getLayoutParams();
        // The four adapter values are applied as the left, top, right and bottom margins, in that
        // order.
        buttonParams.setMargins(
            adapter.itemMargin, adapter.borderWidth, adapter.cornerRadius, adapter.itemPadding);
        // A value of -1 keeps the width or height from the item layout; any other value overrides
        // it.
        if (adapter.itemWidth != -1) {
            buttonParams.width = adapter.itemWidth;
        }
        if (adapter.itemSize != -1) {
            buttonParams.height = adapter.itemSize;
        }
        LinearLayout linearLayout = itemView.findViewById(ViewIds.linearLayout);
        GridLayoutManager.LayoutParams params
            = (GridLayoutManager.LayoutParams) linearLayout.getLayoutParams();
        // Clears any margins on the item's root layout, so spacing comes only from the button
        // margins set above.
        params.setMargins(0, 0, 0, 0);
    }

    /**
     * OnClick event handler of this ViewHolder.
     *
     * @param v the View that is actually clicked
     */
    @Override
    public void onClick(View v) {
        final PaletteAdapter adapter = this.adapter;
        final Reference<Dialog> hostRef = adapter.hostRef;
        ArrayList<ColorSwatch> colors = adapter.colors;
        // Only a previously checked swatch at another position is unchecked and redrawn; tapping
        // the swatch that is already selected skips this step and is simply re-notified below.
        if (adapter.selectedIndex != -1) {
            if (adapter.selectedIndex != getAdapterPosition()) {
                colors.get(adapter.selectedIndex).checked = false;
                adapter.notifyItemChanged(adapter.selectedIndex);
            }
        }
        adapter.selectedIndex = getAdapterPosition();
        // The color comes from the clicked view's tag, which must hold an Integer, or the cast and
        // unboxing throw.
        adapter.selectedColor = (int) v.getTag();
        colors.get(getAdapterPosition()).checked = true;
        adapter.notifyItemChanged(adapter.selectedIndex);
        ColorChooserCallback listener = adapter.listener;
        // The listener is told and the dialog dismissed only when both a listener and a host
        // reference exist; a dialog that is already collected or not showing is left alone.
        if (listener != null && hostRef != null) {
            listener.onAccentColorSelected(adapter.selectedColor);
            if (hostRef != null) {
                final Dialog dialog = hostRef.get();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }
}
