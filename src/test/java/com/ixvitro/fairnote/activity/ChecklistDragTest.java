/*
 * Robolectric tests of dragging a checklist row by its handle in NoteActivity. openMilkEggsBread
 * inserts note 9 with the rows milk, eggs and bread and opens it. dragMilkDown presses milk's
 * handle, takes the drag's local state from the view root, and sends a started event and then
 * location events over the second and third rows. drag aims each event at a row's handle column.
 * One test drops on bread and checks the saved order and meta; the other ends without a drop and
 * checks that milk is visible again.
 */
package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.ixvitro.fairnote.ChecklistView;
import com.ixvitro.fairnote.LocalApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChecklistDragTest {

    /** Sends a drag event as the window does, at the middle of the handle column of row. */
    private static void drag(View root, int action, Object localState, View row) {
        // The handle is the first child of the row's first child. Its window position goes into
        // at, and the event lands 5 px right of its left edge, half the row's height below its
        // top.
        int[] at = new int[2];
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).getLocationInWindow(at);
        DragEvent event = DragEventBuilder.newBuilder().setAction(action).setLocalState(localState)
                .setX(at[0] + 5).setY(at[1] + row.getHeight() / 2f).build();
        // Dispatched from the decor view so the event reaches the list the way it would from the
        // window.
        root.dispatchDragEvent(event);
    }

    private static NoteActivity openMilkEggsBread() {
        // Note 9 is a checklist (checklist = 1) with three rows. Its meta '1' refers to row 1,
        // milk, and the first test expects that value to follow milk to row 3.
        LocalApplication.instance.daoSession.getDatabase().execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, title, content,"
                + " modified_on, pinned, checklist, meta) values (9, 1000, 'u9', 0, 0, 0, 0, 'list', 'milk\neggs\nbread', 1000, 0, 1, '1')");
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("NOTE_ID", 9L)).setup().get();
        // Runs pending main-looper work so the checklist rows exist before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Presses milk's handle and drags it over the rows below it; returns what the drag carries. */
    private static Object dragMilkDown(View root, ChecklistView list) {
        View milk = list.getChildAt(0);
        View handle = ((ViewGroup) ((ViewGroup) milk).getChildAt(0)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // The press alone must start the drag, because the next line reads its state right away.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)); // press the handle
        // Read by reflection from ViewRootImpl, so every built event carries the same local state
        // as the drag that started.
        Object local = ReflectionHelpers.getField(root.getViewRootImpl(), "mLocalDragState"); // what the drag carries
        drag(root, DragEvent.ACTION_DRAG_STARTED, local, milk);
        // Location events over eggs and then bread, as a real drag sends while moving down.
        drag(root, DragEvent.ACTION_DRAG_LOCATION, local, list.getChildAt(1));
        drag(root, DragEvent.ACTION_DRAG_LOCATION, local, list.getChildAt(2));
        return local;
    }

    @Test
    public void aRowDraggedDownMovesWithItsTick() {
        NoteActivity activity = openMilkEggsBread();
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        ChecklistView list = (ChecklistView) activity.checklistContainer;
        View root = activity.getWindow().getDecorView();
        View milk = list.getChildAt(0);
        Object local = dragMilkDown(root, list);
        drag(root, DragEvent.ACTION_DROP, local, list.getChildAt(2));
        drag(root, DragEvent.ACTION_DRAG_ENDED, local, list.getChildAt(2));
        // saveNote writes the new order. Milk's tick moves with it from row 1 to row 3, so meta
        // changes from '1' to '3'.
        assertTrue(activity.saveNote());
        assertEquals("eggs\nbread\nmilk", DatabaseUtils.stringForQuery(db, "select content from note where _id = 9", null));
        assertEquals("3", DatabaseUtils.stringForQuery(db, "select meta from note where _id = 9", null));
        // The dragged row must be visible again once the drop completes.
        assertEquals(View.VISIBLE, milk.getVisibility());
    }

    @Test
    public void aRowLetGoWithoutADropShowsAgain() {
        NoteActivity activity = openMilkEggsBread();
        ChecklistView list = (ChecklistView) activity.checklistContainer;
        View root = activity.getWindow().getDecorView();
        View milk = list.getChildAt(0);
        Object local = dragMilkDown(root, list);
        drag(root, DragEvent.ACTION_DRAG_ENDED, local, list.getChildAt(2)); // let go where nothing takes the drop
        // Runs any work posted when the drag ended before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, milk.getVisibility());
    }
}
