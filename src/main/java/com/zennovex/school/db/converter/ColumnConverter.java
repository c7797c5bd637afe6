/*
 * Converts one field type three ways: from a cursor column, from its string form, and to the value
 * written to the database. It also names the column's SQL type.
 */
package com.zennovex.school.db.converter;

import android.database.Cursor;

import com.zennovex.school.db.sqlite.ColumnDbType;

public interface ColumnConverter<T> {
    T getFieldValue(Cursor cursor, int index);

    T getFieldValue(String fieldStringValue);

    Object fieldValue2ColumnValue(T fieldValue);

    ColumnDbType getColumnDbType();
}
