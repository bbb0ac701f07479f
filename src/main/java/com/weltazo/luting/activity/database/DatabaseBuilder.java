/*
 * Contract for mapping a T to a database row and back: build reads the cursor's current row, and
 * deconstruct produces column values.
 */
package com.weltazo.luting.activity.database;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseBuilder<T> {
	abstract public T build(Cursor cursor);

	abstract public ContentValues deconstruct(T t);
}
