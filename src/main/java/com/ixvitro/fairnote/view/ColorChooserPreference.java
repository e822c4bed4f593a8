/*
 * Preference row that shows its chosen colour in a BorderCircleView and passes taps to a Runnable
 * the caller sets. onBindViewHolder keeps the bound row view so that updateColorView can refresh
 * the circle after color changes.
 */
package com.ixvitro.fairnote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.ixvitro.fairnote.LayoutRes;
import com.ixvitro.fairnote.ViewIds;

public class ColorChooserPreference extends Preference {
   public int color;
   public View colorView;
   /** Runs when the row is tapped: opens the colour picker of this preference. */
   public Runnable colorCallback;

   public ColorChooserPreference(Context context) {
      this(context, (AttributeSet)null);
   }

   public ColorChooserPreference(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ColorChooserPreference(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.setLayoutResource(LayoutRes.preference_custom);
   }

   /**
    * Before the first bind colorView is null and this does nothing; the next bind applies the
    * current color.
    */
   public final void updateColorView() {
      if (this.colorView != null) {
         BorderCircleView circleView = (BorderCircleView)this.colorView.findViewById(ViewIds.circle);
         // A colour of 0 counts as none and hides the circle entirely.
         if (this.color != 0) {
            circleView.setVisibility(View.VISIBLE);
            circleView.setBackgroundColor(this.color);
         } else {
            circleView.setVisibility(View.GONE);
         }
      }

   }

   @Override
   protected void onClick() {
      // With no callback set, a tap does nothing.
      if (this.colorCallback != null) {
         this.colorCallback.run();
      }
   }

   @Override
   public final void onBindViewHolder(PreferenceViewHolder holder) {
      super.onBindViewHolder(holder);
      // The reference is replaced on every bind, so updates go to the row view bound most
      // recently.
      this.colorView = holder.itemView;
      this.updateColorView();
   }
}
