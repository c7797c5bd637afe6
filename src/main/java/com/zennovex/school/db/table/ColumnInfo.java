package com.zennovex.school.db.table;

import android.database.Cursor;
import android.text.TextUtils;

import com.zennovex.school.db.annotation.Check;
import com.zennovex.school.db.annotation.Column;
import com.zennovex.school.db.annotation.Id;
import com.zennovex.school.db.annotation.NoAutoIncrement;
import com.zennovex.school.db.annotation.NotNull;
import com.zennovex.school.db.annotation.Unique;
import com.zennovex.school.db.converter.ColumnConverter;
import com.zennovex.school.db.sqlite.ColumnDbType;

import java.lang.reflect.Field;

/**
 * One field of an entity and the column that holds it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ColumnInfo {
    private final Field field;
    private final String columnName;
    private final ColumnConverter converter;
    private final boolean id;
    private final String defaultValue;

    ColumnInfo(Field field, ColumnConverter converter, boolean id) {
        field.setAccessible(true);
        this.field = field;
        this.converter = converter;
        this.id = id;
        String name = null;
        String defValue = null;
        Column column = field.getAnnotation(Column.class);
        Id idAnnotation = field.getAnnotation(Id.class);
        if (column != null) {
            name = column.column();
            defValue = column.defaultValue();
        } else if (idAnnotation != null) {
            name = idAnnotation.column();
        }
        this.columnName = TextUtils.isEmpty(name) ? field.getName() : name;
        this.defaultValue = TextUtils.isEmpty(defValue) ? null : defValue;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isId() {
        return id;
    }

    /**
     * An id of type int or long without {@link NoAutoIncrement} is given by SQLite on insert.
     */
    public boolean isAutoIncrement() {
        Class<?> type = field.getType();
        return id && field.getAnnotation(NoAutoIncrement.class) == null
                && (type == int.class || type == Integer.class || type == long.class || type == Long.class);
    }

    /**
     * The value to store for this field of the entity, in its column form.
     */
    public Object getColumnValue(Object entity) {
        try {
            return converter.fieldValue2ColumnValue(field.get(entity));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when an auto-increment id has no value yet, so the entity is new.
     */
    public boolean isEmptyId(Object entity) {
        Object value = getColumnValue(entity);
        return value == null || ((Number) value).longValue() == 0;
    }

    public void setValue(Object entity, long value) {
        try {
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(entity, (int) value);
            } else {
                field.set(entity, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the field from the cursor's column at index. A NULL column gives the default value
     * when there is one, and otherwise leaves a primitive field as it is.
     */
    public void setValueFromCursor(Object entity, Cursor cursor, int index) {
        Object value = converter.getFieldValue(cursor, index);
        if (value == null && defaultValue != null) {
            value = converter.getFieldValue(defaultValue);
        }
        if (value == null && field.getType().isPrimitive()) {
            return;
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The column's part of CREATE TABLE.
     */
    public String getDefinition() {
        ColumnDbType dbType = converter.getColumnDbType();
        StringBuilder sb = new StringBuilder("\"").append(columnName).append("\" ").append(dbType.name());
        if (id) {
            sb.append(" PRIMARY KEY");
            if (isAutoIncrement()) {
                sb.append(" AUTOINCREMENT");
            }
            return sb.toString();
        }
        if (field.getAnnotation(NotNull.class) != null) {
            sb.append(" NOT NULL");
        }
        if (field.getAnnotation(Unique.class) != null) {
            sb.append(" UNIQUE");
        }
        Check check = field.getAnnotation(Check.class);
        if (check != null) {
            sb.append(" CHECK(").append(check.value()).append(")");
        }
        if (defaultValue != null) {
            Object value = converter.fieldValue2ColumnValue(converter.getFieldValue(defaultValue));
            sb.append(" DEFAULT ");
            if (value instanceof String) {
                sb.append("'").append(((String) value).replace("'", "''")).append("'");
            } else {
                sb.append(value);
            }
        }
        return sb.toString();
    }
}
