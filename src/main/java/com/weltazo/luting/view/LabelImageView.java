package com.weltazo.luting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Placeholder art: an ImageView that writes its content description over its picture, white
 * with a dark edge, one line per "\n", shrunk to its width. The word shows and hides with the
 * view itself.
 */
public class LabelImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if (word == null || word.length() == 0) {
			return;
		}
		String[] lines = word.toString().split("\n");
		// 12sp, so the size follows the user's font scale.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		// Shrinks to leave 1 px on each side: text 120 wide in a 102 wide view is scaled by
		// 100/120.
		if (width > getWidth() - 2) {
			paint.setTextSize(paint.getTextSize() * (getWidth() - 2) / width);
		}
		float height = paint.getFontSpacing();
		// Centers the block of lines. ascent() is negative, so subtracting it moves y down to the
		// first baseline.
		float y = (getHeight() - height * lines.length) / 2 - paint.ascent();
		for (String line : lines) {
			// The stroke is drawn first and the fill over it, so only the dark edge shows outside
			// the white letters. The edge is a fifth of the text size wide.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(paint.getTextSize() / 5);
			paint.setColor(0xFF000000);
			canvas.drawText(line, getWidth() / 2f, y, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFFFFFFF);
			canvas.drawText(line, getWidth() / 2f, y, paint);
			y += height;
		}
	}
}
