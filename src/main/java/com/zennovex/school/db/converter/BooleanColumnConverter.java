/*
 * Maps Boolean fields to INTEGER columns, storing true as 1 and false as 0. Both SQL NULL and
 * empty text read back as null.
 */
package com.zennovex.school.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.zennovex.school.db.sqlite.ColumnDbType;

public class BooleanColumnConverter implements ColumnConverter<Boolean> {
    @Override
    public Boolean getFieldValue(Cursor cursor, int index) {
        // Only 1 reads as true; any other integer, such as 0 or 2, gives false.
        return cursor.isNull(index) ? null : cursor.getInt(index) == 1;
    }

    @Override
    public Boolean getFieldValue(String fieldStringValue) {
        if (TextUtils.isEmpty(fieldStringValue)) return null;
        // A one-character string is compared with "1", so "0" or "t" give false. Longer text goes
        // through Boolean.valueOf, where "TRUE" gives true and "yes" gives false.
        return fieldStringValue.length() == 1 ? "1".equals(fieldStringValue) : Boolean.valueOf(fieldStringValue);
    }

    @Override
    public Object fieldValue2ColumnValue(Boolean fieldValue) {
        return fieldValue == null ? null : fieldValue ? 1 : 0;
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
