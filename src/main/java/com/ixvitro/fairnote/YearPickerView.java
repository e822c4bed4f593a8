/*
 * Scrolling list of the years the dialog's range limiter allows, kept in step with the
 * DatePickerDialog it registers with as a listener. Whenever a listener result is delivered, the
 * list refreshes and posts a DeferredSelection for the selected year's row. Tapping a row moves
 * the circle marker to it, writes the year into the controller's calendar and keeps the date
 * within range. It then notifies every registered listener, this view included, and switches the
 * controller's view and display.
 */
package com.ixvitro.fairnote;

import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.TextViewWithCircularIndicator;

import java.util.HashSet;

/**
 * Renders a view that the user can select the year from.
 *
 */
public final class YearPickerView extends ListView
    implements AdapterView.OnItemClickListener, Callback {
    public final DatePickerDialog controller;
    public final YearAdapter adapter;
    /**
     * Height of the picker area for the controller's version, used to centre the selected row.
     */
    public final int itemHeight;
    public final int yearLabelHeight;
    /**
     * Row currently drawn with the circle; null until the first tap.
     */
    public TextViewWithCircularIndicator selectedYearView;

    public YearPickerView(final FragmentActivity activity,
        final DatePickerDialog controller) {
        super(activity);
        this.controller = controller;
        // Registering here means the result loop in onItemClick also calls back into this view's
        // onResult.
        this.controller.mListeners.add(this);
        setLayoutParams(
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final Resources resources = activity.getResources();
        itemHeight = this.controller.mVersion == PickerVersion.VERSION_1
            ? resources.getDimensionPixelOffset(PickerDimens.mdtp_date_picker_view_animator_height)
            : resources.getDimensionPixelOffset(PickerDimens.mdtp_date_picker_view_animator_height_v2);
        yearLabelHeight = resources.getDimensionPixelOffset(PickerDimens.mdtp_year_label_height);
        setVerticalFadingEdgeEnabled(true);
        // For example, a 60 px label gives a 20 px fading edge.
        setFadingEdgeLength(yearLabelHeight / 3);
        // Rows run from the minimum to the maximum allowed year, so a row's position is its year
        // minus the minimum year.
        adapter = new YearAdapter(this, this.controller.mDateRangeLimiter.getMinYear(),
            this.controller.mDateRangeLimiter.getMaxYear());
        setAdapter(adapter);
        setOnItemClickListener(this);
        // An empty StateListDrawable draws nothing, so the list shows no default selector
        // highlight.
        setSelector(new StateListDrawable());
        setDividerHeight(0);
        // Runs once at construction so the current year is selected before any tap.
        onResult();
    }

    @Override
    public final void onResult() {
        adapter.notifyDataSetChanged();
        // Position of the selected year, for example 2024 with a minimum of 1900 gives row 124.
        final int y =
            controller.getSelectedDay().year - controller.mDateRangeLimiter.getMinYear();
        // The offset is half the area height minus half a row, for example 270 and 60 px give 135
        // - 30 = 105. Posting defers the work until after the adapter refresh.
        post(new DeferredSelection(this, y, itemHeight / 2 - yearLabelHeight / 2));
    }

    public int getFirstPositionOffset() {
        final View childAt = getChildAt(0);
        // Returns 0 when the list has no children yet.
        return childAt == null ? 0 : childAt.getTop();
    }

    @Override
    public final void onInitializeAccessibilityEvent(final AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent(accessibilityEvent);
        if (accessibilityEvent.getEventType() == 4096) {
            accessibilityEvent.setFromIndex(0);
            accessibilityEvent.setToIndex(0);
        }
    }

    @Override
    public final void onItemClick(final AdapterView adapterView, final View view, final int position,
        final long id) {
        controller.tryVibrate();
        final TextViewWithCircularIndicator textViewWithCircularIndicator =
            (TextViewWithCircularIndicator) view;
        if (textViewWithCircularIndicator != null) {
            // Only the old marked row is cleared, so at most one row tracked here draws the
            // circle.
            if (textViewWithCircularIndicator != selectedYearView) {
                if (selectedYearView != null) {
                    selectedYearView.mDrawCircle = false;
                    selectedYearView.requestLayout();
                }
                textViewWithCircularIndicator.mDrawCircle = true;
                textViewWithCircularIndicator.requestLayout();
                selectedYearView = textViewWithCircularIndicator;
            }
            // The year comes from the row's label text, so a non-numeric label throws
            // NumberFormatException.
            final int intValue =
                Integer.valueOf(textViewWithCircularIndicator.getText().toString()).intValue();
            controller.mCalendar.set(1, intValue);
            // Compares the day of month with the largest day the calendar allows after the year
            // change, and lowers it to that maximum if it is higher.
            int i = controller.mCalendar.get(5);
            final int actualMaximum = controller.mCalendar.getActualMaximum(5);
            if (i > actualMaximum) {
                controller.mCalendar.set(5, actualMaximum);
            }
            // The range limiter may move the date into the allowed range, and its result replaces
            // the controller's calendar.
            controller.mCalendar =
                controller.mDateRangeLimiter.setToNearestDate(controller.mCalendar);
            for (final Callback callback :
                (HashSet<Callback>) controller.mListeners) {
                callback.onResult();
            }
            controller.setCurrentView(0);
            controller.updateDisplay(true);
            // Refreshes the rows again after the listeners have run so their labels match the new
            // selection.
            adapter.notifyDataSetChanged();
        }
    }
}
