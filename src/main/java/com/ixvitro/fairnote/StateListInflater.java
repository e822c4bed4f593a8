/*
 * Parses the item children of a state-list XML element into parallel arrays: one state set per
 * item and a ConfigurableHandler carrying its optional width change. count tracks the filled
 * slots, and when full the arrays grow to ten slots beyond count. stateSets and values must
 * already be non-null arrays before inflateItems runs, since growth reads their lengths and copies
 * from them.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public final class StateListInflater {
    public int count;
    public int[][] stateSets;
    public ConfigurableHandler[] values;
    public ConfigurableHandler defaultItem;

    /**
     * Reads the direct child {@code <item>} elements, pairing each state set with its
     * optional width change (pixels or fraction).
     */
    public final void inflateItems(Context context, XmlResourceParser parser, AttributeSet attrs,
            Resources.Theme theme) throws IOException, XmlPullParserException {
        // Only elements exactly one level below the start tag are items; deeper ones are skipped.
        int innerDepth = parser.getDepth() + 1;
        while (true) {
            int type = parser.next();
            // In XmlPullParser, 1 is END_DOCUMENT and 3 is END_TAG; the document end or the
            // parent's end tag stops reading.
            if (type == 1) {
                return;
            }
            int depth = parser.getDepth();
            if (depth < innerDepth && type == 3) {
                break;
            }
            // Type 2 is START_TAG; any other event, a deeper element or a tag not named item is
            // skipped.
            if (type != 2 || depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }
            Resources res = context.getResources();
            TypedArray instance;
            // Without a theme, attributes are resolved against resources only, so theme attribute
            // references stay unresolved.
            if (theme == null) {
                instance = res.obtainAttributes(attrs, StyleableResources.StateListSizeChange);
            } else {
                instance = theme.obtainStyledAttributes(attrs, StyleableResources.StateListSizeChange, 0,
                        0);
            }
            TypedValue value = instance.peekValue(StyleableResources.StateListSizeChange_widthChange);
            SizeChangeAmount amount;
            if (value != null) {
                // Example: 4dp on a density-2 screen becomes SizeChangeAmount(2, 8); a fraction of
                // 50% becomes SizeChangeAmount(1, 0.5).
                if (value.type == TypedValue.TYPE_DIMENSION) {
                    amount = new SizeChangeAmount(2,
                            TypedValue.complexToDimensionPixelSize(value.data,
                                    instance.getResources().getDisplayMetrics()));
                } else if (value.type == TypedValue.TYPE_FRACTION) {
                    amount = new SizeChangeAmount(1, value.getFraction(1.0F, 1.0F));
                } else {
                    amount = null;
                }
            } else {
                amount = null;
            }
            instance.recycle();
            int j = 0;
            // Sized for every attribute, then trimmed, because the widthChange attribute is left
            // out.
            int[] stateSet = new int[attrs.getAttributeCount()];
            for (int i = 0, count = attrs.getAttributeCount(); i < count; i++) {
                int stateResId = attrs.getAttributeNameResource(i);
                if (stateResId != AttrResources.widthChange) {
                    // Each state attribute becomes its resource id, negated when false, which
                    // StateSet reads as a state that must not be present.
                    stateSet[j++] = attrs.getAttributeBooleanValue(i, false) ? stateResId : -stateResId;
                }
            }
            stateSet = StateSet.trimStateSet(stateSet, j);
            ConfigurableHandler item = new ConfigurableHandler((byte) 12, false);
            item.payload = amount;
            // An item without states becomes the default, as does the very first item.
            if (count == 0 || stateSet.length == 0) {
                defaultItem = item;
            }
            // Example: with count 3 and length 3, both arrays grow to 13 and the first three
            // entries are copied.
            if (count >= stateSets.length) {
                int[][] nstateSets = new int[count + 10][];
                System.arraycopy(stateSets, 0, nstateSets, 0, count);
                stateSets = nstateSets;
                ConfigurableHandler[] nvalues = new ConfigurableHandler[count + 10];
                System.arraycopy(values, 0, nvalues, 0, count);
                values = nvalues;
            }
            stateSets[count] = stateSet;
            values[count] = item;
            ++count;
        }
    }

}
