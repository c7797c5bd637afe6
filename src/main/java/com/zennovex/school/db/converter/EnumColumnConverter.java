package com.zennovex.school.db.converter;

import android.database.Cursor;
import android.text.TextUtils;

import com.zennovex.school.db.sqlite.ColumnDbType;

/**
 * An enum constant is stored by its name.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class EnumColumnConverter implements ColumnConverter<Enum> {
    private final Class<? extends Enum> enumType;

    public EnumColumnConverter(Class<? extends Enum> enumType) {
        this.enumType = enumType;
    }

    @Override
    public Enum getFieldValue(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : getFieldValue(cursor.getString(index));
    }

    @Override
    public Enum getFieldValue(String fieldStringValue) {
        if (TextUtils.isEmpty(fieldStringValue)) return null;
        try {
            return Enum.valueOf(enumType, fieldStringValue);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public Object fieldValue2ColumnValue(Enum fieldValue) {
        return fieldValue == null ? null : fieldValue.name();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.TEXT;
    }
}
