/*
 * Converts between a cursor row and a T, and between a T and column values.
 */
package com.weltazo.luting.database;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseBuilder<T> {
	public abstract T build(Cursor c);

	public abstract ContentValues deconstruct(T cls);
}
