/*
 * Shows a single adapter view at a time inside a FrameLayout, rebuilding it through showItem
 * whenever setAdapter, setSelection or the adapter's data observer changes the position. A
 * horizontal fling moves one step. After startAutoFlowTimer, the advance Runnable steps forward
 * every timeSpan ms on the main looper and reposts itself. Each switch is reported to the attached
 * FlowIndicator through onSwitched. Positions are clamped to the adapter range, so once the timer
 * reaches the last item it stays there.
 */
package com.weltazo.luting.activity;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one adapter item at a time; advances on its timer and on a horizontal fling, and follows
 * the adapter's data changes.
 */
public class ViewFlow extends FrameLayout {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private FlowIndicator indicator;
	private int position;
	private long timeSpan = 3000;
	private boolean autoFlow;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final GestureDetector gestures;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Any data change resets to the first item, because the old position may no longer
			// exist.
			position = 0;
			showItem();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable advance = new Runnable() {
		@Override
		public void run() {
			if (adapter != null && adapter.getCount() > 0) {
				setSelection(position + 1);
			}
			// Keeps the cycle going by reposting itself every timeSpan ms while autoFlow is set.
			if (autoFlow) {
				handler.postDelayed(this, timeSpan);
			}
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					// A negative velocityX is a right-to-left swipe and moves to the next item.
					// The step is clamped by setSelection.
					setSelection(velocityX < 0 ? position + 1 : position - 1);
					return true;
				}
				return false;
			}
		});
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setAdapter(Adapter adapter) {
		// Unregisters from the previous adapter so that its later changes no longer reset this
		// view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		position = 0;
		showItem();
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing any pending advance first keeps repeated calls from running two timer chains at
		// once.
		handler.removeCallbacks(advance);
		handler.postDelayed(advance, timeSpan);
	}

	public void setSelection(int newPosition) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Clamps into the range 0 to count-1: with 4 items, 5 becomes 3 and -1 becomes 0.
		position = Math.max(0, Math.min(newPosition, adapter.getCount() - 1));
		showItem();
	}

	private void showItem() {
		removeAllViews();
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// No view is recycled; a fresh view is requested each time because the previous one was
		// just removed.
		View view = adapter.getView(position, null, this);
		addView(view);
		if (indicator != null) {
			indicator.onSwitched(view, position);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch before the children do, but its result never stops the
		// normal dispatch.
		gestures.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
