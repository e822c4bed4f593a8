/*
 * Lets the user reorder checklist rows by dragging, and scrolls the enclosing ScrollView while the
 * drag is near its top or bottom edge. On drag start, onDrag saves and removes the list's layout
 * transition. Each enter over another row moves the dragged row into that row's slot, and location
 * updates over the list decide whether to auto-scroll. Drop or drag end restores the transition
 * and shows the row again. A background thread does the scrolling and reads the shared scrolling,
 * scrollDirection and scrollView fields.
 */
package it.feio.android.checklistview.dragging;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import it.feio.android.checklistview.App;
import it.feio.android.checklistview.models.CheckListViewItem;
import it.feio.android.checklistview.utils.DensityUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ChecklistViewItemOnDragListener implements View.OnDragListener {

	public final static String TAG = ChecklistViewItemOnDragListener.class.getSimpleName();

	/**
	 * Held from drag start until drop or drag end, so rows don't animate while they are being
	 * swapped.
	 */
	public LayoutTransition savedTransition;

	public Thread scrollThread;
	public boolean scrolling = false;
	public int scrollDirection;
	public ScrollView scrollView;
	public float lastDragY;


	/**
	 * Clearing the flag makes the scroll loop exit; the interrupt only cuts its current 10 ms
	 * sleep short.
	 */
	public final void stopScrolling() {
		if (scrolling) {
			scrolling = false;
			if (scrollThread != null && scrollThread.isAlive()) {
				scrollThread.interrupt();
			}
		}
	}


	public final void startScrolling(View v) {
		// At most one scroll thread runs at a time; a call while scrolling is ignored, even if
		// scrollDirection has just changed.
		if (!scrolling) {
			scrollThread = new Thread(new AutoScrollTask(v));
			scrolling = true;
			scrollThread.start();
		}
	}


	public final boolean autoScroll(View v, DragEvent ev) {
		// Scroll the enclosing ScrollView
		if (hasTag(v, "checklistview_list")) {
			lastDragY = ev.getY();

			int scrollViewYOffset = 0;

			// The DragEvent y position is relative to the view, so the heights of the
			// preceding siblings up to the ScrollView are subtracted from the scroll position

			int scrollViewTop = scrollView.getScrollY();
			scrollViewYOffset = scrollViewTop + scrollViewYOffset;

			// Add in offsets of all positioned children
			View view = v;
			while (true) {
				ViewGroup parentView = (ViewGroup) view.getParent();
				int calcViewOffset = 0;
				// Sums the heights of the siblings before this view at each level, so lastDragY
				// minus the offset is the drag position inside the visible part of the ScrollView.
				for (int i = 0; i < parentView.indexOfChild(view); i++) {
					calcViewOffset += parentView.getChildAt(i).getHeight();
				}
				scrollViewYOffset -= calcViewOffset;

				if (parentView.equals(scrollView)) {
					// With scrollY 300 and 50 px of rows above the list, the offset is 250, so a
					// drag at y 320 sits 70 px below the visible top, under 100, and scrolls up.
					if ((lastDragY - scrollViewYOffset) < 100) {
						scrollDirection = 0;
						startScrolling(v);
					} else if (scrollView.getHeight() - (lastDragY - scrollViewYOffset) < 100) {
						scrollDirection = 1;
						startScrolling(v);
					} else {
						stopScrolling();
					}
					break;
				}
				view = parentView;
			}
			return true;
		}
		return false;
	}


	/**
	 * Verifies if the view has the tag passed as parameter
	 */
	public final boolean hasTag(View v, Object tag) {
		return v.getTag() != null && v.getTag().equals(tag);
	}


	public class AutoScrollTask implements Runnable {

		public AutoScrollTask(View v) {
		}


		@Override
		public void run() {
			// Direction is read once when the thread starts: 0 scrolls up and any other value
			// scrolls down, 5 dp every 10 ms until scrolling is cleared.
			int scrollYEventType = scrollDirection == 0 ? -5 : 5;
			while (scrolling) {
				scrollView.smoothScrollBy(0, DensityUtil.dpToPx(scrollYEventType, scrollView.getContext()));
				try {
					Thread.sleep(10);
				} catch (InterruptedException ignored) {
				}
			}
		}
	}


	public void moveView(View draggedView, View dragView) {
		ViewGroup parentView = (ViewGroup) dragView.getParent();

		// Rows A, B, C with A dragged over C give index 2; removing A leaves B, C, and inserting
		// at 2 yields B, C, A.
		int index = parentView.indexOfChild(draggedView);

		parentView.removeView(dragView);
		parentView.addView(dragView, index);
	}

	@Override
	public boolean onDrag(View v, DragEvent ev) {
		try {
			final int action = ev.getAction();
			View draggedView = (View) ev.getLocalState();
			// The local state is the view the drag started from; its parent is the row that gets
			// moved, and the nearest ScrollView above that row is cached for the scroll thread.
			View dragView = (View) draggedView.getParent();
			View sv = (View) dragView.getParent();
			while (sv != null && !(sv instanceof ScrollView)) {
				sv = (View) sv.getParent();
			}
			scrollView = (ScrollView) sv;
			switch (action) {
				case DragEvent.ACTION_DRAG_ENDED:
				case DragEvent.ACTION_DROP: {
					ViewGroup parent = (ViewGroup) dragView.getParent();
					parent.setLayoutTransition(savedTransition);
					stopScrolling();
					if (action == DragEvent.ACTION_DROP) {
						dragView.setVisibility(View.VISIBLE);
					} else {
						// The list is still handing the end of the drag to its rows, and a row
						// shown now would join them; it is shown after that.
						dragView.post(() -> dragView.setVisibility(View.VISIBLE));
					}
					break;
				}

				case DragEvent.ACTION_DRAG_ENTERED: {
					boolean canMove = false;
					if (hasTag(v, "checklistview_item_bak") && hasTag(dragView, "checklistview_item_bak")) {
						CheckListViewItem targeView = (CheckListViewItem) dragView;
						CheckListViewItem checkListViewItem = (CheckListViewItem) v;
						// With moveCheckedOnBottom at 0, any two rows can swap; otherwise only
						// rows with the same checked state swap, so checked and unchecked groups
						// stay apart.
						if (App.getSettings().getMoveCheckedOnBottom() == 0
								|| targeView.isChecked() == checkListViewItem.isChecked()) {
							canMove = true;
						}
					}

					if (canMove) {
						stopScrolling();
						dragView.setVisibility(View.INVISIBLE);
						moveView(v, dragView);
					}
					return true;
				}

				case DragEvent.ACTION_DRAG_LOCATION: {
					// False here when the location event is not over the list; this is the only
					// path that can return false.
					return autoScroll(v, ev);
				}


				case DragEvent.ACTION_DRAG_STARTED:
					// Disable animations while dragging an item
					ViewGroup parent = (ViewGroup) dragView.getParent();
					if (parent.getLayoutTransition() != null) {
						savedTransition = parent.getLayoutTransition();
						parent.setLayoutTransition(null);
					}
					break;


				case DragEvent.ACTION_DRAG_EXITED: {
					// Stop auto-scrolling when leaving the list
					if (hasTag(v, "checklistview_list")) {
						stopScrolling();
					}

					// Re-show the original dropped target item
					if (v.equals(dragView.getParent())) {
						dragView.setVisibility(View.VISIBLE);
					}

					return true;
				}
			}
		} catch (Exception e) {
		}
		// Any exception thrown while handling an event is swallowed, and the listener keeps
		// accepting the drag.
		return true;
	}
}
