/*
 * Maps Character fields to INTEGER columns that hold the character's code. SQL NULL and empty text
 * both read back as null.
 */
package com.zennovex.school.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.zennovex.school.db.sqlite.ColumnDbType;

public class CharColumnConverter implements ColumnConverter<Character> {
    @Override
    public Character getFieldValue(Cursor cursor, int index) {
        // The cast keeps the low 16 bits, so a stored 65 reads back as 'A'.
        return cursor.isNull(index) ? null : (char) cursor.getInt(index);
    }

    @Override
    public Character getFieldValue(String fieldStringValue) {
        // Only the first character counts, so "xyz" gives 'x'.
        return TextUtils.isEmpty(fieldStringValue) ? null : fieldStringValue.charAt(0);
    }

    @Override
    public Object fieldValue2ColumnValue(Character fieldValue) {
        // Widens the char to its numeric code, so 'A' is stored as 65.
        return fieldValue == null ? null : Integer.valueOf(fieldValue);
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
