/*
 * Holds a shape as four corner treatments, four corner sizes and four edge treatments, and builds
 * one from Android style attributes. createFromAttributes reads the shapeAppearance and overlay
 * style ids from a view's attributes. createFromResource then resolves those styles through a
 * ContextThemeWrapper and reads a family and a size for each corner, each falling back to a shared
 * value, into a ShapeAppearanceBuilder. transform copies the model through toBuilder and maps
 * every corner size through an ActionHandler. isRoundRect and hasEdgeTreatments only inspect the
 * current fields.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;

public final class ShapeAppearanceModel {

    /**
     * Shared relative corner size built with the fraction 0.5F.
     */
    public static final RelativeCornerSize HALF_CORNER = new RelativeCornerSize(0.5F);

    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomRightCorner;
    public CornerTreatment bottomLeftCorner;

    /**
     * isRoundRect resolves these against the bounds and compares the results with exact float
     * equality.
     */
    public CornerSize topLeftCornerSize;
    public CornerSize topRightCornerSize;
    public CornerSize bottomRightCornerSize;
    public CornerSize bottomLeftCornerSize;

    /**
     * isRoundRect counts these as default only when each one's class is exactly EdgeTreatment.
     */
    public EdgeTreatment topLeftEdge;
    public EdgeTreatment topRightEdge;
    public EdgeTreatment bottomRightEdge;
    public EdgeTreatment bottomLeftEdge;

    /**
     * Defaults are OutlineShape corners, zero absolute sizes and plain EdgeTreatment edges, so
     * hasEdgeTreatments() returns true.
     */
    public ShapeAppearanceModel() {

        topLeftCorner = new OutlineShape();
        topRightCorner = new OutlineShape();
        bottomRightCorner = new OutlineShape();
        bottomLeftCorner = new OutlineShape();
        topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        topRightCornerSize = new AbsoluteCornerSize(0.0f);
        bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
        topLeftEdge = new EdgeTreatment();
        topRightEdge = new EdgeTreatment();
        bottomRightEdge = new EdgeTreatment();
        bottomLeftEdge = new EdgeTreatment();

    }

    // Dimension values give an absolute size, fractions a relative one.
    public static CornerSize readCornerSize(TypedArray attrs, int index, CornerSize defaultSize) {

        // peekValue gives null when the attribute is absent, so the caller's default is used.
        TypedValue cornerTypedValue = attrs.peekValue(index);
        if (cornerTypedValue == null) {

            return defaultSize;

        }
        if (cornerTypedValue.type == TypedValue.TYPE_DIMENSION) {

            // The dimension is converted to whole pixels with the display metrics, so a value
            // given in dp scales with screen density.
            return new AbsoluteCornerSize(TypedValue.complexToDimensionPixelSize(
                    cornerTypedValue.data, attrs.getResources().getDisplayMetrics()));

        }
        if (cornerTypedValue.type == TypedValue.TYPE_FRACTION) {

            // With base and parent base of 1.0F the fraction comes back unscaled, so 50% gives
            // RelativeCornerSize(0.5F).
            return new RelativeCornerSize(cornerTypedValue.getFraction(1.0F, 1.0F));

        }
        // Any other value type, such as a plain float or an integer, also falls back to the
        // default.
        return defaultSize;

    }

    public static ShapeAppearanceBuilder createFromAttributes(

            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // With no default supplied, unset corner sizes become an absolute size of 0.
        return createFromAttributes(context, attrs, defStyleAttr, defStyleRes, new AbsoluteCornerSize(0.0F));

    }

    /**
     * Only the two style resource ids are read here; both are 0 when the attribute is not set.
     */
    public static ShapeAppearanceBuilder createFromAttributes(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, CornerSize defaultCornerSize) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialShape, defStyleAttr, defStyleRes);
        int shapeAppearanceResId = a.getResourceId(R.styleable.MaterialShape_shapeAppearance, 0);
        int shapeAppearanceOverlayResId = a.getResourceId(R.styleable.MaterialShape_shapeAppearanceOverlay, 0);
        // The array is recycled before delegating, because only the ids are needed from it.
        a.recycle();
        return createFromResource(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);

    }

    public static ShapeAppearanceBuilder createFromResource(
            Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId) {

        // Same as the four-argument form, with an absolute zero default corner size.
        return createFromResource(context, shapeAppearanceResId, shapeAppearanceOverlayResId, new AbsoluteCornerSize(0.0F));

    }

    public static ShapeAppearanceBuilder createFromResource(

            Context context,
            int resId,
            int defaultOverlayResId,
            CornerSize defaultCornerSize) {

        // Attributes are read from a theme built from resId, so the base style supplies the
        // values.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, resId);

        // Apply the overlay style on top of the base style, if one is given.
        if (defaultOverlayResId != 0) {

            // Passing true forces the overlay's values to replace any matching values of the base
            // style.
            contextThemeWrapper.getTheme().applyStyle(defaultOverlayResId, true);

        }

        TypedArray a = contextThemeWrapper.obtainStyledAttributes(R.styleable.ShapeAppearance);
        ShapeAppearanceBuilder builder = null;
        try {
            // Each corner's family falls back to cornerFamily, which itself defaults to 0. For
            // example, with cornerFamily set to 1 and cornerFamilyTopLeft unset, the top-left
            // corner also gets family 1.
            int cornerFamily = a.getInt(R.styleable.ShapeAppearance_cornerFamily, 0);
            int cornerFamilyTopLeft =
                    a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
            int cornerFamilyTopRight =
                    a.getInt(R.styleable.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
            int cornerFamilyBottomRight =
                    a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
            int cornerFamilyBottomLeft =
                    a.getInt(R.styleable.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);
            // Sizes cascade the same way: a corner size that is not set falls back to cornerSize,
            // and cornerSize falls back to defaultCornerSize. With cornerSize at 8dp and
            // cornerSizeTopLeft at 50%, top-left gets RelativeCornerSize(0.5F) and the other three
            // get the 8dp pixel value.
            CornerSize cornerSize =
                    readCornerSize(a, R.styleable.ShapeAppearance_cornerSize, defaultCornerSize);
            CornerSize cornerSizeTopLeft =
                    readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopLeft, cornerSize);
            CornerSize cornerSizeTopRight =
                    readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeTopRight, cornerSize);
            CornerSize cornerSizeBottomRight =
                    readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomRight, cornerSize);
            CornerSize cornerSizeBottomLeft =
                    readCornerSize(a, R.styleable.ShapeAppearance_cornerSizeBottomLeft, cornerSize);

            // If any read above throws, the builder is never created, and the finally block still
            // recycles the array before the exception propagates.
            builder = new ShapeAppearanceBuilder();

            // Only corners and sizes are set here, so the edges keep whatever the builder's
            // constructor gives them.
            builder.topLeftCorner = ClassNameUtils.createCornerTreatment(cornerFamilyTopLeft);
            builder.topLeftCornerSize = cornerSizeTopLeft;
            builder.topRightCorner = ClassNameUtils.createCornerTreatment(cornerFamilyTopRight);
            builder.topRightCornerSize = cornerSizeTopRight;
            builder.bottomRightCorner = ClassNameUtils.createCornerTreatment(cornerFamilyBottomRight);
            builder.bottomRightCornerSize = cornerSizeBottomRight;
            builder.bottomLeftCorner = ClassNameUtils.createCornerTreatment(cornerFamilyBottomLeft);
            builder.bottomLeftCornerSize = cornerSizeBottomLeft;

        } finally {

            a.recycle();

        }
        return builder;

    }

    /**
     * Only the four corner sizes pass through actionSet. Corner and edge treatments are carried
     * over from this model unchanged.
     */
    public final ShapeAppearanceModel transform(ActionHandler actionSet) {

        ShapeAppearanceBuilder builder = toBuilder();

        builder.topLeftCornerSize = actionSet.applyTo(topLeftCornerSize);
        builder.topRightCornerSize = actionSet.applyTo(topRightCornerSize);
        builder.bottomLeftCornerSize = actionSet.applyTo(bottomLeftCornerSize);
        builder.bottomRightCornerSize = actionSet.applyTo(bottomRightCornerSize);

        return builder.build();

    }

    /**
     * The builder receives the same object references as this model, not copies, so changing a
     * shared treatment object affects both.
     */
    public final ShapeAppearanceBuilder toBuilder() {

        ShapeAppearanceBuilder builder = new ShapeAppearanceBuilder(0);
        builder.topLeftCorner = topLeftCorner;
        builder.topRightCorner = topRightCorner;
        builder.bottomRightCorner = bottomRightCorner;
        builder.bottomLeftCorner = bottomLeftCorner;
        builder.topLeftCornerSize = topLeftCornerSize;
        builder.topRightCornerSize = topRightCornerSize;
        builder.bottomRightCornerSize = bottomRightCornerSize;
        builder.bottomLeftCornerSize = bottomLeftCornerSize;
        builder.topLeftEdge = topLeftEdge;
        builder.topRightEdge = topRightEdge;
        builder.bottomRightEdge = bottomRightEdge;
        builder.bottomLeftEdge = bottomLeftEdge;
        return builder;

    }

    /**
     * Returns whether the shape will produce a rounded rectangle.
     */

    public final boolean isRoundRect(RectF bounds) {

        // Requires an exact class match, so any subclass of EdgeTreatment makes this false, unlike the
        // instanceof checks on the corners.
        boolean hasDefaultEdges =
                topLeftEdge.getClass().equals(EdgeTreatment.class)
                        && topRightEdge.getClass().equals(EdgeTreatment.class)
                        && bottomRightEdge.getClass().equals(EdgeTreatment.class)
                        && bottomLeftEdge.getClass().equals(EdgeTreatment.class);

        // The top-left size becomes the reference value, and each other corner must match it
        // exactly. For example, with the default absolute sizes of 0, all four resolve to 0 and
        // are equal.
        float topLeftCornerSize = this.topLeftCornerSize.getCornerSize(bounds);
        boolean cornerSizesAreEqual =
                topRightCornerSize.getCornerSize(bounds) == topLeftCornerSize
                        && bottomLeftCornerSize.getCornerSize(bounds) == topLeftCornerSize
                        && bottomRightCornerSize.getCornerSize(bounds) == topLeftCornerSize;
        // All four corners must also be OutlineShape instances, checked through hasEdgeTreatments.
        return hasDefaultEdges && cornerSizesAreEqual && hasEdgeTreatments();

    }

    /**
     * Despite the name, this checks the corner treatments, not the edges. Because it uses
     * instanceof, subclasses of OutlineShape also pass.
     */
    public final boolean hasEdgeTreatments() {

        return topLeftCorner instanceof OutlineShape
                && topRightCorner instanceof OutlineShape
                && bottomRightCorner instanceof OutlineShape
                && bottomLeftCorner instanceof OutlineShape;

    }

    @Override
    public final String toString() {

        // Only the sizes are printed, clockwise from top-left; treatments and edges are left out.
        return "[" + topLeftCornerSize + ", " + topRightCornerSize + ", "
                + bottomRightCornerSize + ", " + bottomLeftCornerSize + "]";

    }

    /**
     * Leaves all twelve fields null, so callers must set every field before using isRoundRect,
     * hasEdgeTreatments or toString.
     */
    public ShapeAppearanceModel(int ignored) {}

}
