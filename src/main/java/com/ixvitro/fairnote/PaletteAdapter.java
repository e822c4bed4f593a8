/*
 * RecyclerView adapter that shows one button per ColorSwatch in colors. Each bind paints the
 * button with the swatch's color, either by tinting its existing background or by replacing it. It
 * shows a check mark on checked swatches and takes the text color from textColor or from the
 * swatch's brightness. Of the fields, the methods here read only textColor, tintEnabled and
 * colors.
 */
package com.ixvitro.fairnote;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class PaletteAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter
{
    public int borderWidth;

    public int cornerRadius;

    public int itemMargin;

    /**
     * -1 selects automatic contrast; any other value is used unchanged as the text color of every
     * swatch.
     */
    public int textColor;

    public int checkSize;

    public int itemSize;

    public int itemPadding;

    public int columns;

    public int selectedIndex;

    /**
     * Nonzero tints the inflated background drawable; zero replaces the background with a flat
     * color.
     */
    public int tintEnabled;

    public WeakReference hostRef;

    public ColorChooserCallback listener;

    public int selectedColor;

    public int itemWidth;

    /**
     * Holds ColorSwatch items. getItemCount calls size on it, so it has to be non-null once the
     * adapter is asked for items.
     */
    public ArrayList colors;

    @Override
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ColorSwatchHolder(this, LayoutInflater.from(parent.getContext()).inflate(LayoutRes.palette_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
    {
        AppCompatButton btn = ((ColorSwatchHolder) holder).colorButton;
        int c = ((ColorSwatch) colors.get(position)).color;

        // Perceived brightness uses the 299/587/114 weights, which sum to 1000, so the result
        // falls in 0..255. Pure red (255,0,0) gives 76 and gets white text; yellow (255,255,0)
        // gives 225 and gets black.
        int r = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;

        // white text on dark colors, black text on light ones
        int autoContrastText = r < 192 ? -1 : -16777216;

        if (((ColorSwatch) colors.get(position)).checked)
            btn.setText("\u2713");
        else
            btn.setText("");

        int textColor = this.textColor;

        btn.setTextColor((textColor != -1) ? textColor : autoContrastText);

        if (tintEnabled != 0)
        {
            Drawable drawable = btn.getBackground();

            // SRC_IN keeps the drawable's shape and fills it with the swatch color. API 29 and
            // later use BlendModeColorFilter; older releases use the PorterDuff overload.
            if (android.os.Build.VERSION.SDK_INT >= 29)
            {
                drawable.setColorFilter(
                      new BlendModeColorFilter(c, BlendMode.SRC_IN));
            }
            else
            {
                drawable.setColorFilter(c, PorterDuff.Mode.SRC_IN);
            }
        }
        else
        {
            btn.setBackgroundColor(c);
        }

        // The raw color int is stored as the button's tag.
        btn.setTag(c);
    }

    @Override
    public int getItemCount()
    {
        return colors.size();
    }
}
