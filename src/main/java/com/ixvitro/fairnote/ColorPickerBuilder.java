package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

import com.ixvitro.fairnote.view.BorderCircleView;

/**
 * Colour palette dialog: a grid of round swatches; tapping one reports its colour to the callback
 * and closes the dialog.
 */
public final class ColorPickerBuilder {

    public final Activity activity;
    public String title;
    public int[] colors = new int[0];
    public int selectedColor;
    public int columns = 4;
    public int swatchWidthDp = 48;
    public int swatchHeightDp = 48;
    public boolean showColorBorder;
    public ColorChooserCallback callback;
    /** Optional neutral button (text and action), e.g. to reset to a default colour. */
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;

    public ColorPickerBuilder(Activity activity) {
        this.activity = activity;
    }

    public void onColorSelected(ColorChooserCallback callback) {
        this.callback = callback;
    }

    public void setColors(int[] colors) {
        this.colors = colors != null ? colors : new int[0];
    }

    public AlertDialog show() {
        final float density = activity.getResources().getDisplayMetrics().density;
        final int width = (int) (swatchWidthDp * density);
        final int height = (int) (swatchHeightDp * density);
        final int margin = (int) (4 * density);
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(Math.max(1, columns));
        grid.setPadding(margin * 4, margin * 4, margin * 4, 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setView(grid)
                .setNegativeButton(android.R.string.cancel, null);
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        final AlertDialog dialog = builder.create();
        for (final int color : colors) {
            BorderCircleView swatch = new BorderCircleView(activity);
            swatch.setBackgroundColor(color);
            // The chosen colour gets a contrasting ring; others a faint ring when borders are on.
            if (color == selectedColor) {
                swatch.setBorderColor(isDark(color) ? Color.LTGRAY : Color.DKGRAY);
            } else {
                swatch.setBorderColor(showColorBorder ? 0x33000000 : color);
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = width;
            params.height = height;
            params.setMargins(margin, margin, margin, margin);
            swatch.setLayoutParams(params);
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                dialog.dismiss();
                if (callback != null) {
                    callback.onAccentColorSelected(color);
                }
            });
            grid.addView(swatch);
        }
        dialog.show();
        return dialog;
    }

    private static boolean isDark(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 < 128;
    }
}
