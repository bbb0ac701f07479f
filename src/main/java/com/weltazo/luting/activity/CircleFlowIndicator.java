/*
 * Draws a row of page dots for a ViewFlow. The flow hands itself over through setViewFlow and then
 * calls onSwitched on every item change. onDraw asks getCount for the number of dots and fills the
 * dot at current. current is kept modulo the count, so a position beyond the distinct items still
 * maps onto a dot.
 */
package com.weltazo.luting.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;

/**
 * Draws one circle per distinct item of the flow and fills the current one; an endless adapter
 * counts as many items as it can give.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int current;
	private final Paint active = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		active.setColor(0xFFFFFFFF);
		inactive.setColor(0x80FFFFFF);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		int count = getCount();
		// Wraps the position into the dot range. With 0 dots the modulo would throw
		// ArithmeticException, so 0 is used instead.
		current = count == 0 ? 0 : position % count;
		invalidate();
	}

	public int getCount() {
		Adapter adapter = viewFlow == null ? null : viewFlow.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int total = adapter.getCount();
		int n = 0;
		try {
			// Counts items from index 0 until it meets a null item, the adapter's count, or an
			// out-of-range index. For example, a count of 5 with item 3 null gives 3 dots.
			while (n < total && adapter.getItem(n) != null) {
				n++;
			}
		} catch (IndexOutOfBoundsException e) {
			// 循环的适配器：到此为实际个数
		}
		return n;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// The radius is a quarter of the height, dot centres are 3 radii apart, and the row is
		// centred: width 200, height 20 and 4 dots give radius 5, step 15 and a first centre of
		// (200-60)/2+7.5 = 77.5.
		float radius = getHeight() / 4f;
		float step = radius * 3;
		float left = (getWidth() - step * count) / 2 + step / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, getHeight() / 2f, radius, i == current ? active
					: inactive);
		}
	}
}
