/*
 * Callbacks a draggable grid uses to move an item and hide the dragged cell.
 */
package com.weltazo.luting.activity.adapter;

public interface DragGridBaseAdapter {
	public void reorderItems(int oldPosition, int newPosition);

	public void setHideItem(int hidePosition);
}
