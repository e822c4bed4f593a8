/*
 * Wraps a WindowInsetsState and answers every inset query with fixed defaults: edge insets are
 * EdgeInsets.NONE, the cutout is null, the flags are false except isTypeVisible, and the setters
 * and applyToView do nothing. The three getters for the wrapped state each return the same final
 * field. equals and hashCode work from the derived values, not from that field. A shared
 * consumed-insets value is built once when the class loads and is what inset() hands back.
 */
package com.ixvitro.fairnote;

import android.os.Build;
import android.view.View;

import java.util.Objects;

public class InsetsCompat {

    /**
     * Assigned only in the static initializer, so it is ready before any instance method runs.
     */
    public static final WindowInsetsState CONSUMED_INSETS;
    /**
     * Set once in the constructor; getWindowInsets, getInsetsCompat and getInsets all return it
     * unchanged.
     */
    public final WindowInsetsState insets;

    public InsetsCompat(WindowInsetsState insets) {
        this.insets = insets;
    }

    public void setStableInsets(EdgeInsets stableInsets) {
    }

    public void setInsets(WindowInsetsState insets) {
    }

    public void setTypeInsets(EdgeInsets[] insetTypes) {
    }

    public boolean isConsumed() {
        return false;
    }

    public boolean isTypeVisible(int type) {
        return true;
    }

    /**
     * All four offsets are ignored; the result is always the shared CONSUMED_INSETS.
     */
    public WindowInsetsState inset(int left, int top, int right, int bottom) {
        return CONSUMED_INSETS;
    }

    /**
     * Goes through getDefaultSystemWindowInsets, as do getStableInsets and getMandatoryInsets, so
     * a subclass overriding that one method changes all three results.
     */
    public EdgeInsets getSystemWindowInsets() {
        return this.getDefaultSystemWindowInsets();
    }

    public EdgeInsets getDefaultSystemWindowInsets() {
        return EdgeInsets.NONE;
    }

    public EdgeInsets getStableInsets() {
        return this.getDefaultSystemWindowInsets();
    }

    public EdgeInsets getDefaultStableInsets() {
        return EdgeInsets.NONE;
    }

    public EdgeInsets getMandatoryInsets() {
        return this.getDefaultSystemWindowInsets();
    }

    public EdgeInsets getInsetsForType(int type) {
        return EdgeInsets.NONE;
    }

    public boolean isRoundScreen() {
        return false;
    }
	
	/**
	 * Compares five derived values rather than the wrapped state. For two plain instances this
	 * gives false==false twice, NONE against NONE twice and null against null, so they are equal
	 * even when they wrap different states.
	 */
	@Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InsetsCompat)) {
            return false;
        }
        InsetsCompat c = (InsetsCompat) other;
        return this.isConsumed() == c.isConsumed() &&
               this.isRoundScreen() == c.isRoundScreen() &&
               Objects.equals(this.getDefaultSystemWindowInsets(), c.getDefaultSystemWindowInsets()) &&
               Objects.equals(this.getDefaultStableInsets(), c.getDefaultStableInsets()) &&
               Objects.equals(this.getDisplayCutout(), c.getDisplayCutout());
    }
	
    /**
     * Uses the same five values as equals, so objects that compare equal get the same hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
				this.isConsumed(), 
				this.isRoundScreen(),
				this.getDefaultSystemWindowInsets(),
				this.getDefaultStableInsets(),
				this.getDisplayCutout());
    }

    /**
     * Objects.equals and Objects.hash both accept this null.
     */
    public CutoutInfo getDisplayCutout() {
        return null;
    }
	
    public void applyToView(View view) {
    }

    public WindowInsetsState getWindowInsets() {
        return this.insets;
    }

    public WindowInsetsState getInsetsCompat() {
        return this.insets;
    }

    public WindowInsetsState getInsets() {
        return this.insets;
    }

    static {
        // Picks the builder by API level: SDK 31 uses InsetsBuilder30, SDK 29 uses
        // InsetsBuilder29, and SDK 28 uses InsetsBuilderLegacy.
        int sdk = Build.VERSION.SDK_INT;
        // Empty insets built with the builder for the running API level, then passed through three consuming steps.
        CONSUMED_INSETS = ((sdk >= 30) ? new InsetsBuilder30() : (sdk >= 29 ? new InsetsBuilder29() : new InsetsBuilderLegacy()))
                .build().impl
                .getInsets().impl
                .getInsetsCompat().impl
                .getWindowInsets();
    }
}
