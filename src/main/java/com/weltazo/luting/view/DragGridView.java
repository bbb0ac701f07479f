/*
 * Lets the user reorder a grid by dragging. dispatchTouchEvent watches every touch and schedules a
 * long-press task; moving beyond the touch slop before it fires cancels it. Once the task starts a
 * drag, onTouchEvent takes over the events. Each time the finger enters another cell, the item
 * moves there through the adapter and stays hidden. Lifting or cancelling shows every item again.
 * The down position, dragged position and dragging flag are shared between the two handlers.
 */
package com.weltazo.luting.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.weltazo.luting.activity.adapter.DragGridBaseAdapter;

/**
 * Grid whose items are reordered by dragging: a long press picks an item, moving over another
 * cell moves it there through the adapter, and the release shows all items again.
 */
public class DragGridView extends GridView {

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Where the finger first went down, for measuring movement against the touch slop.
	 */
	private int downX, downY;
	/**
	 * Adapter position of the dragged item, updated each time the item moves.
	 */
	private int dragPosition = INVALID_POSITION;
	/**
	 * True from the long-press until the finger lifts; only then does onTouchEvent bypass normal
	 * grid handling.
	 */
	private boolean dragging;

	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (dragPosition != INVALID_POSITION && getAdapter() instanceof DragGridBaseAdapter) {
				// Only a press that landed on an item, with a DragGridBaseAdapter, starts a drag;
				// this also makes the cast in onTouchEvent hold.
				dragging = true;
				((DragGridBaseAdapter) getAdapter()).setHideItem(dragPosition);
			}
		}
	};

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			dragPosition = pointToPosition(downX, downY);
			// Uses the system long-press timeout, so the drag begins when an ordinary long press
			// would.
			handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				// Once the finger moves past the slop before the timeout, the gesture is a scroll
				// and the drag is cancelled.
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) {
					handler.removeCallbacks(longPress);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPress);
			break;
		}
		// Events still reach the grid, so taps and scrolls keep working when no drag starts.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Each crossing moves one step: dragging item 0 over cell 1 then cell 2 calls
			// reorderItems(0, 1) and then (1, 2).
			if (position != INVALID_POSITION && position != dragPosition) {
				adapter.reorderItems(dragPosition, position);
				adapter.setHideItem(position);
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// INVALID_POSITION hides no item, so every cell is visible again.
			adapter.setHideItem(INVALID_POSITION);
			break;
		}
		// Consumes the events while dragging, so the grid does not scroll or click under the
		// finger.
		return true;
	}
}
