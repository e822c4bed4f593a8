/*
 * Builds a fully resolved badge state from an optional caller-supplied BadgeState$State, an
 * optional <badge> XML resource and the theme's badge style. The constructor first parses the XML
 * resource named in the input state, if there is one, to get an attribute set and a style. It then
 * obtains one TypedArray and reads size and offset dimensions from it into final fields. Next it
 * fills resolvedState field by field: a value already set in the input state wins, otherwise the
 * styled attribute is used, otherwise a fixed default. The TypedArray is recycled once all reads
 * are done, and the locale is resolved last.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.google.android.material.badge.BadgeState$State;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class BadgeStyleLoader {
    /**
     * The state handed to the constructor, or a new one when null was passed; the constructor only
     * reads its fields.
     */
    public final BadgeState$State sourceState;
    /**
     * A new object filled by the constructor; each field set here takes the input state's value
     * when present, and a style value or fixed default otherwise.
     */
    public final BadgeState$State resolvedState;
    /**
     * Pixel size read from the style, or -1 when the attribute is absent; badgeWithTextRadius
     * follows the same rule.
     */
    public final float badgeRadius;
    /**
     * Both edge offsets come straight from dimension resources, not from the style, so XML or
     * theme attributes do not change them.
     */
    public final int horizontalEdgeOffset;
    public final int textHorizontalEdgeOffset;
    public final float badgeWithTextRadius;
    /**
     * Float dimensions from the style; the plain width and height fall back to the m3_badge_size
     * resource, and the with-text pair falls back to m3_badge_with_text_size.
     */
    public final float badgeWidth;
    public final float badgeWithTextWidth;
    public final float badgeHeight;
    public final float badgeWithTextHeight;
    public final int offsetAlignmentMode;
    /**
     * Unlike the other outputs this is not final, so it can be changed after construction; it
     * defaults to 0 when the style leaves it unset.
     */
    public int badgeFixedEdge;

    public BadgeStyleLoader(Context context, BadgeState$State stateInputt) {
        // These are the default style attribute and style resource passed to
        // obtainStyledAttributes when the XML gives no style of its own.
        int defaultStyleAttr = BadgeConstants.defStyleAttr;
        int defaultStyleRes = BadgeConstants.defStyleRes;
        this.resolvedState = new BadgeState$State();
        // A null input is replaced by a fresh state, so the reads below need no null check on the
        // input object itself.
        BadgeState$State state = stateInputt != null ? stateInputt : new BadgeState$State();
        int xmlResId = state.Wwwwwwwwwwwwwwwwwwwwwwwwwwww;
        AttributeSet attrs = null;
        int styleResId = 0;
        // The XML resource id comes from the input state; 0 means none, which leaves attrs null
        // and styleResId 0.
        if (xmlResId != 0) {
            try {
                XmlPullParser parser = context.getResources().getXml(xmlResId);

                int type;
                // Skips ahead to the first START_TAG (2) or END_DOCUMENT (1); reaching the end
                // first means the resource has no element at all.
                do {
                    type = parser.next();
                } while (type != 2 && type != 1);

                if (type != 2) {
                    throw new XmlPullParserException("No start tag found");
                }

                // The root element must be named badge; any other root is reported the same way as
                // a parse failure.
                if (!TextUtils.equals(parser.getName(), "badge")) {
                    throw new XmlPullParserException("Must have a <badge> start tag");
                }

                attrs = Xml.asAttributeSet(parser);
            } catch (XmlPullParserException | IOException e) {
                // Parse and IO errors are rethrown as Resources.NotFoundException with the
                // original error as the cause; for id 171 the message ends in #0xab.
                Resources.NotFoundException n = new Resources.NotFoundException("Can't load badge resource ID #0x" + Integer.toHexString(xmlResId));
                n.initCause(e);
                throw n;
            }

            // This is the style attribute of the <badge> element; it is 0 when the tag has no
            // style, and the next step then substitutes the default style resource.
            styleResId = attrs.getStyleAttribute();
        }

        if (styleResId == 0) {
            styleResId = defaultStyleRes;
        }

        // attrs is null when no XML was given, so values then come only from the default style
        // attribute and the style resource.
        TypedArray a = StyledAttributes.obtainStyledAttributes(context, attrs, StyleableResources.Badge, defaultStyleAttr, styleResId);
        Resources res = context.getResources();
        this.badgeRadius = (float)a.getDimensionPixelSize(StyleableResources.Badge_badgeRadius, -1);
        this.horizontalEdgeOffset = context.getResources().getDimensionPixelSize(DimenResourceIds.mtrl_badge_horizontal_edge_offset);
        this.textHorizontalEdgeOffset = context.getResources().getDimensionPixelSize(DimenResourceIds.mtrl_badge_text_horizontal_edge_offset);
        this.badgeWithTextRadius = (float)a.getDimensionPixelSize(StyleableResources.Badge_badgeWithTextRadius, -1);
        this.badgeWidth = a.getDimension(StyleableResources.Badge_badgeWidth, (float)res.getDimension(DimenResourceIds.m3_badge_size));
        this.badgeWithTextWidth = a.getDimension(StyleableResources.Badge_badgeWithTextWidth, (float)res.getDimension(DimenResourceIds.m3_badge_with_text_size));
        this.badgeHeight = a.getDimension(StyleableResources.Badge_badgeHeight, (float)res.getDimension(DimenResourceIds.m3_badge_size));
        this.badgeWithTextHeight = a.getDimension(StyleableResources.Badge_badgeWithTextHeight, (float)res.getDimension(DimenResourceIds.m3_badge_with_text_size));
        // Defaults to 1 when the style does not set it.
        this.offsetAlignmentMode = a.getInt(StyleableResources.Badge_offsetAlignmentMode, 1);
        this.badgeFixedEdge = a.getInt(StyleableResources.Badge_badgeFixedEdge, 0);

        int intNumber;
        // -2 marks an unset value here and in the number and max fields below; for this field it
        // becomes 255, so an input of -2 yields 255 and an input of 128 stays 128.
        this.resolvedState.Wwwwwwwwwwwwwwwwwwww = state.Wwwwwwwwwwwwwwwwwwww == -2 ? 255 : state.Wwwwwwwwwwwwwwwwwwww;
        // The number is taken from the input state, then from the Badge_number attribute, then set
        // to -1; for example, input -2 with number 5 in the style gives 5, and with no attribute
        // it gives -1.
        if (state.Wwwwwwwwwwwwwwwwww != -2) {
            intNumber = state.Wwwwwwwwwwwwwwwwww;
            this.resolvedState.Wwwwwwwwwwwwwwwwww = intNumber;
        } else if (a.hasValue(StyleableResources.Badge_number)) {
            this.resolvedState.Wwwwwwwwwwwwwwwwww = a.getInt(StyleableResources.Badge_number, 0);
        } else {
            resolvedState.Wwwwwwwwwwwwwwwwww = -1;
        }

        String text;
        // When neither the input state nor the style supplies text, this field keeps whatever
        // value the new state object started with.
        if (state.Wwwwwwwwwwwwwwwwwww != null) {
            text = state.Wwwwwwwwwwwwwwwwwww;
            this.resolvedState.Wwwwwwwwwwwwwwwwwww = text;
        } else if (a.hasValue(StyleableResources.Badge_badgeText)) {
            text = a.getString(StyleableResources.Badge_badgeText);
            this.resolvedState.Wwwwwwwwwwwwwwwwwww = text;
        }

        // Copied as given, with no style lookup or default.
        this.resolvedState.Wwwwwwwwwwwwww = state.Wwwwwwwwwwwwww;

        BadgeState$State var10000;
        // The labelled block lets the locale branch at the end break out after setting the system
        // locale, which skips the copy of the input locale that follows it.
        label155: {
            CharSequence contentDescription;
            // A null content description from the input falls back to the numberless content
            // description string resource.
            if (state.Wwwwwwwwwwwww == null) {
                var10000 = this.resolvedState;

                contentDescription = context.getString(StringResources.mtrl_badge_numberless_content_description);

            } else {
                var10000 = this.resolvedState;
                contentDescription = state.Wwwwwwwwwwwww;
            }
            var10000.Wwwwwwwwwwwww = contentDescription;

            int contentDescriptionRes;

            var10000 = this.resolvedState;

            // For these resource id fields 0 means unset, so an input of 0 is replaced by the
            // library's string resource.
            if (state.Wwwwwwwwwwww == 0) {
                contentDescriptionRes = StringIds.mtrl_badge_content_description;
            } else {
                contentDescriptionRes = state.Wwwwwwwwwwww;
            }

            var10000.Wwwwwwwwwwww = contentDescriptionRes;

            var10000 = this.resolvedState;

            if (state.Wwwwwwwwwww == 0) {
                contentDescriptionRes = StringResources.mtrl_exceed_max_badge_number_content_description;
            } else {
                contentDescriptionRes = state.Wwwwwwwwwww;
            }

            var10000.Wwwwwwwwwww = contentDescriptionRes;

            boolean isVisible;

            var10000 = this.resolvedState;

            // Visibility defaults to true when the input leaves it null.
            if (state.Wwwwwwwww == null) {
                isVisible = true;
            } else {
                isVisible = state.Wwwwwwwww;
            }

            var10000.Wwwwwwwww = isVisible;


            int maxCharacterCount;

            var10000 = this.resolvedState;

            // When the input holds -2, the style is read with -2 as its own default, so -2 can
            // survive into resolvedState when neither source sets a value; maxNumber below works
            // the same way.
            if (state.Wwwwwwwwwwwwwwwww == -2) {
                maxCharacterCount = a.getInt(StyleableResources.Badge_maxCharacterCount, -2);
            } else {
                maxCharacterCount = state.Wwwwwwwwwwwwwwwww;
            }

            var10000.Wwwwwwwwwwwwwwwww = maxCharacterCount;

            var10000 = this.resolvedState;
            int maxNumber;

            if (state.Wwwwwwwwwwwwwwww == -2) {
                maxNumber = a.getInt(StyleableResources.Badge_maxNumber, -2);
            } else {
                maxNumber = state.Wwwwwwwwwwwwwwww;
            }

            var10000.Wwwwwwwwwwwwwwww = maxNumber;

            var10000 = this.resolvedState;
            int shapeAppearance;

            // Both shape appearances default to the full corner shape style, and their overlays
            // default to resource id 0.
            if (state.Wwwwwwwwwwwwwwwwwwwwwwww == null) {
                shapeAppearance = a.getResourceId(StyleableResources.Badge_badgeShapeAppearance, StyleIds.ShapeAppearance_M3_Sys_Shape_Corner_Full);
            } else {
                shapeAppearance = state.Wwwwwwwwwwwwwwwwwwwwwwww;
            }

            var10000.Wwwwwwwwwwwwwwwwwwwwwwww = shapeAppearance;

            var10000 = this.resolvedState;
            int shapeAppearanceOverlay;

            if (state.Wwwwwwwwwwwwwwwwwwwwwww == null) {
                shapeAppearanceOverlay = a.getResourceId(StyleableResources.Badge_badgeShapeAppearanceOverlay, 0);
            } else {
                shapeAppearanceOverlay = state.Wwwwwwwwwwwwwwwwwwwwwww;
            }

            var10000.Wwwwwwwwwwwwwwwwwwwwwww = shapeAppearanceOverlay;

            var10000 = this.resolvedState;
            int withTextShapeAppearance;

            if (state.Wwwwwwwwwwwwwwwwwwwwww == null) {
                withTextShapeAppearance = a.getResourceId(StyleableResources.Badge_badgeWithTextShapeAppearance, StyleIds.ShapeAppearance_M3_Sys_Shape_Corner_Full);
            } else {
                withTextShapeAppearance = state.Wwwwwwwwwwwwwwwwwwwwww;
            }

            var10000.Wwwwwwwwwwwwwwwwwwwwww = withTextShapeAppearance;

            var10000 = this.resolvedState;
            int withTextShapeAppearanceOverlay;

            if (state.Wwwwwwwwwwwwwwwwwwwww == null) {
                withTextShapeAppearanceOverlay = a.getResourceId(StyleableResources.Badge_badgeWithTextShapeAppearanceOverlay, 0);
            } else {
                withTextShapeAppearanceOverlay = state.Wwwwwwwwwwwwwwwwwwwww;
            }

            var10000.Wwwwwwwwwwwwwwwwwwwww = withTextShapeAppearanceOverlay;

            var10000 = this.resolvedState;
            int numberBackground;

            if (state.Wwwwwwwwwwwwwwwwwwwwwwwwwww == null) {
                // Only the default color of the resolved color state list is kept, so
                // state-specific colors in the list are dropped.
                numberBackground = Preconditions.resolveColorStateList(context, a, StyleableResources.Badge_backgroundColor).getDefaultColor();
            } else {
                numberBackground = state.Wwwwwwwwwwwwwwwwwwwwwwwwwww;
            }

            var10000.Wwwwwwwwwwwwwwwwwwwwwwwwwww = numberBackground;

            // The text appearance must be resolved before the text color, because the color
            // fallback below reads from this style.
            if (state.Wwwwwwwwwwwwwwwwwwwwwwwww == null) {
                this.resolvedState.Wwwwwwwwwwwwwwwwwwwwwwwww = a.getResourceId(StyleableResources.Badge_badgeTextAppearance, StyleIds.TextAppearance_MaterialComponents_Badge);
            } else {
                this.resolvedState.Wwwwwwwwwwwwwwwwwwwwwwwww = state.Wwwwwwwwwwwwwwwwwwwwwwwww;
            }

            // The text color comes from the input state, then from badgeTextColor in the style,
            // then from the text color of the resolved text appearance.
            if (state.Wwwwwwwwwwwwwwwwwwwwwwwwww != null) {
                intNumber = state.Wwwwwwwwwwwwwwwwwwwwwwwwww;
                this.resolvedState.Wwwwwwwwwwwwwwwwwwwwwwwwww = intNumber;
            } else {
                int numberColor;

                if (a.hasValue(StyleableResources.Badge_badgeTextColor)) {
                    numberColor = Preconditions.resolveColorStateList(context, a, StyleableResources.Badge_badgeTextColor).getDefaultColor();
                    this.resolvedState.Wwwwwwwwwwwwwwwwwwwwwwwwww = numberColor;
                } else {
                    // resId is the text appearance resolved just above, from the input state or
                    // from the badgeTextAppearance attribute.
                    int resId = this.resolvedState.Wwwwwwwwwwwwwwwwwwwwwwwww;

                    TypedArray resolvedAttributes = context.obtainStyledAttributes(resId, TextAppearanceStyleable.TextAppearance);

                    float textSize = resolvedAttributes.getDimension(TextAppearanceStyleable.TextAppearance_android_textSize, (float)0);

                    ColorStateList textColor = Preconditions.resolveColorStateList(context, resolvedAttributes, TextAppearanceStyleable.TextAppearance_android_textColor);

                    ColorStateList hintTextColor = Preconditions.resolveColorStateList(context, resolvedAttributes, TextAppearanceStyleable.TextAppearance_android_textColorHint);

                    ColorStateList linkTextColor = Preconditions.resolveColorStateList(context, resolvedAttributes, TextAppearanceStyleable.TextAppearance_android_textColorLink);

                    int textStyle = resolvedAttributes.getInt(TextAppearanceStyleable.TextAppearance_android_textStyle, 0);

                    int typefaceIndex = resolvedAttributes.getInt(TextAppearanceStyleable.TextAppearance_android_typeface, 1);

                    int fontFamilyIndex = TextAppearanceStyleable.TextAppearance_fontFamily;

                    // The app-namespace fontFamily wins; android:fontFamily is used only when the
                    // former is absent.
                    if (!resolvedAttributes.hasValue(fontFamilyIndex)) {
                        fontFamilyIndex = TextAppearanceStyleable.TextAppearance_android_fontFamily;
                    }

                    int fontFamilyResId = resolvedAttributes.getResourceId(fontFamilyIndex, 0);
                    String fontFamilyResourceFontXmlName = resolvedAttributes.getString(fontFamilyIndex);

                    boolean textAllCaps = resolvedAttributes.getBoolean(TextAppearanceStyleable.TextAppearance_textAllCaps, false);

                    ColorStateList shadowColor = Preconditions.resolveColorStateList(context, resolvedAttributes, TextAppearanceStyleable.TextAppearance_android_shadowColor);
                    float shadowDx = resolvedAttributes.getFloat(TextAppearanceStyleable.TextAppearance_android_shadowDx, (float)0);
                    float shadowDy = resolvedAttributes.getFloat(TextAppearanceStyleable.TextAppearance_android_shadowDy, (float)0);
                    float shadowRadius = resolvedAttributes.getFloat(TextAppearanceStyleable.TextAppearance_android_shadowRadius, (float)0);

                    // Recycled before the second array is obtained, so no value may be read from
                    // resolvedAttributes after this line.
                    resolvedAttributes.recycle();

                    TypedArray materialResolvedAttributes = context.obtainStyledAttributes(resId, StyleableResources.MaterialTextAppearance);

                    float letterSpacing;
                    // letterSpacing is 0 when the text appearance does not set it.
                    if (!materialResolvedAttributes.hasValue(StyleableResources.MaterialTextAppearance_android_letterSpacing)) {
                        letterSpacing = 0.0F;
                    } else {
                        letterSpacing = materialResolvedAttributes.getFloat(StyleableResources.MaterialTextAppearance_android_letterSpacing, 0.0F);
                    }

                    // Font variation settings are read only on API 26 and up, again preferring the
                    // app-namespace attribute over the android one.
                    if (Build.VERSION.SDK_INT >= 26) {
                        int fontVariationSettingsIndex = StyleableResources.MaterialTextAppearance_fontVariationSettings;
                        if (!materialResolvedAttributes.hasValue(fontVariationSettingsIndex)) {
                            fontVariationSettingsIndex = StyleableResources.MaterialTextAppearance_android_fontVariationSettings;
                        }

                        String fontVariationSettings = materialResolvedAttributes.getString(fontVariationSettingsIndex);
                    }

                    materialResolvedAttributes.recycle();

                    // The badge text color becomes the default color of the text appearance's
                    // textColor list.
                    this.resolvedState.Wwwwwwwwwwwwwwwwwwwwwwwwww = textColor.getDefaultColor();
                }
            }

            var10000 = this.resolvedState;
            int gravity;

            if (state.Wwwwwwwwww == null) {
                // Gravity falls back to the style attribute, then to the fixed default 8388661.
                gravity = a.getInt(StyleableResources.Badge_badgeGravity, 8388661);
            } else {
                gravity = state.Wwwwwwwwww;
            }

            var10000.Wwwwwwwwww = gravity;

            var10000 = this.resolvedState;
            int widePadding;

            if (state.Wwwwwwww == null) {
                // Padding falls back to the style attribute, then to the named dimension resource
                // in pixels.
                widePadding = a.getDimensionPixelSize(StyleableResources.Badge_badgeWidePadding, res.getDimensionPixelSize(DimenResourceIds.mtrl_badge_long_text_horizontal_padding));
            } else {
                widePadding = state.Wwwwwwww;
            }

            var10000.Wwwwwwww = widePadding;

            var10000 = this.resolvedState;
            int verticalPadding;

            if (state.Wwwwwww == null) {
                verticalPadding = a.getDimensionPixelSize(StyleableResources.Badge_badgeVerticalPadding, res.getDimensionPixelSize(DimenResourceIds.m3_badge_with_text_vertical_padding));
            } else {
                verticalPadding = state.Wwwwwww;
            }

            var10000.Wwwwwww = verticalPadding;

            var10000 = this.resolvedState;
            int horizontalOffset;

            if (state.Wwwwww == null) {
                // getDimensionPixelOffset truncates rather than rounds; the offset defaults to 0
                // when the style is silent.
                horizontalOffset = a.getDimensionPixelOffset(StyleableResources.Badge_horizontalOffset, 0);
            } else {
                horizontalOffset = state.Wwwwww;
            }

            var10000.Wwwwww = horizontalOffset;

            var10000 = this.resolvedState;
            int verticalOffset;

            if (state.Wwwww == null) {
                verticalOffset = a.getDimensionPixelOffset(StyleableResources.Badge_verticalOffset, 0);
            } else {
                verticalOffset = state.Wwwww;
            }

            var10000.Wwwww = verticalOffset;

            var10000 = this.resolvedState;
            int horizontalOffsetWithText;

            if (state.Wwww == null) {
                // The with-text offset defaults to the plain horizontal offset resolved just
                // above, so that assignment must stay first; for example, a plain offset of 6 px
                // with no horizontalOffsetWithText attribute yields 6.
                horizontalOffsetWithText = a.getDimensionPixelOffset(StyleableResources.Badge_horizontalOffsetWithText, this.resolvedState.Wwwwww.intValue());
            } else {
                horizontalOffsetWithText = state.Wwww;
            }

            var10000.Wwww = horizontalOffsetWithText;

            var10000 = this.resolvedState;
            int verticalOffsetWithText;

            if (state.Www == null) {
                // Same pattern, with the resolved vertical offset as the default.
                verticalOffsetWithText = a.getDimensionPixelOffset(StyleableResources.Badge_verticalOffsetWithText, this.resolvedState.Wwwww.intValue());
            } else {
                verticalOffsetWithText = state.Www;
            }

            var10000.Www = verticalOffsetWithText;

            var10000 = this.resolvedState;
            int largeFontOffset;

            // The large-font adjustment falls back to the style attribute, default 0.
            if (state.Kkkkkkkkkkkkkkkkkkkkkkkk == null) {
                largeFontOffset = a.getDimensionPixelOffset(StyleableResources.Badge_largeFontVerticalOffsetAdjustment, 0);
            } else {
                largeFontOffset = state.Kkkkkkkkkkkkkkkkkkkkkkkk;
            }

            var10000.Kkkkkkkkkkkkkkkkkkkkkkkk = largeFontOffset;

            var10000 = this.resolvedState;
            int horizontalOffsetAdjustment;

            // These two adjustments have no style attribute; they come only from the input state
            // and default to 0.
            if (state.Kkkkkkkkkkkkkkkkkkkkkkkkkk == null) {
                horizontalOffsetAdjustment = 0;
            } else {
                horizontalOffsetAdjustment = state.Kkkkkkkkkkkkkkkkkkkkkkkkkk;
            }

            var10000.Kkkkkkkkkkkkkkkkkkkkkkkkkk = horizontalOffsetAdjustment;

            var10000 = this.resolvedState;
            int verticalOffsetAdjustment;

            if (state.Kkkkkkkkkkkkkkkkkkkkkkkkk == null) {
                verticalOffsetAdjustment = 0;
            } else {
                verticalOffsetAdjustment = state.Kkkkkkkkkkkkkkkkkkkkkkkkk;
            }

            var10000.Kkkkkkkkkkkkkkkkkkkkkkkkk = verticalOffsetAdjustment;

            var10000 = this.resolvedState;

            boolean autoAdjustToWithinGrandparentBounds;

            if (state.Kkkkkkkkkkkkkkkkkkkkkkk == null) {
                // Defaults to false when neither the input nor the style sets it.
                autoAdjustToWithinGrandparentBounds = a.getBoolean(StyleableResources.Badge_autoAdjustToWithinGrandparentBounds, false);
            } else {
                autoAdjustToWithinGrandparentBounds = state.Kkkkkkkkkkkkkkkkkkkkkkk;
            }

            var10000.Kkkkkkkkkkkkkkkkkkkkkkk = autoAdjustToWithinGrandparentBounds;

            // Every read of a must happen before this recycle; a read moved below this line would
            // use a recycled array.
            a.recycle();

            Locale systemLocale;

            Locale.Category category;

            // With no locale in the input, the default comes from DragCompat.getDefault() on API
            // 24 and up and from Locale.getDefault() below that; the block is then left, so the
            // input's null is not copied over it.
            if (state.Wwwwwwwwwwwwwww == null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    category = Locale.Category.FORMAT;

                    systemLocale = DragCompat.getDefault();
                } else {
                    systemLocale = Locale.getDefault();
                }

                this.resolvedState.Wwwwwwwwwwwwwww = systemLocale;
                break label155;
            } else {
                var10000 = this.resolvedState;
            }

            // Reached only when the input has a locale, which is copied as is.
            var10000.Wwwwwwwwwwwwwww = state.Wwwwwwwwwwwwwww;
        }

        // Assigned last; this is the input state, or the replacement made when null was passed.
        this.sourceState = state;
    }
}
