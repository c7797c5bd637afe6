package com.zennovex.school.db.table;

import android.text.TextUtils;

import com.zennovex.school.db.annotation.Finder;
import com.zennovex.school.db.annotation.Foreign;
import com.zennovex.school.db.annotation.Id;
import com.zennovex.school.db.annotation.Table;
import com.zennovex.school.db.annotation.Transient;
import com.zennovex.school.db.converter.ColumnConverter;
import com.zennovex.school.db.converter.ColumnConverterFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * How an entity class maps onto a table: the table is named by {@link Table} or else by the class
 * name with its dots made underscores; the id is the {@link Id} field or else the field named "id"
 * or "_id"; every other field of a storable type is a column, unless it is static, transient,
 * {@link Transient}, {@link Finder} or {@link Foreign} (those two are not mapped).
 */
public class TableInfo {
    private static final HashMap<Class<?>, TableInfo> tableInfoMap = new HashMap<Class<?>, TableInfo>();

    private final Class<?> entityType;
    private final String tableName;
    private final String execAfterTableCreated;
    private ColumnInfo id;
    private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

    private TableInfo(Class<?> entityType) {
        this.entityType = entityType;
        Table table = entityType.getAnnotation(Table.class);
        String name = table == null ? null : table.name();
        this.tableName = TextUtils.isEmpty(name) ? entityType.getName().replace('.', '_').replace('$', '_') : name;
        this.execAfterTableCreated = table == null ? null : table.execAfterTableCreated();

        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<Field>();
            Collections.addAll(own, c.getDeclaredFields());
            fields.addAll(0, own);
        }
        Field idField = null;
        for (Field f : fields) {
            if (f.getAnnotation(Id.class) != null) {
                idField = f;
                break;
            }
        }
        if (idField == null) {
            for (Field f : fields) {
                if ("id".equals(f.getName()) || "_id".equals(f.getName())) {
                    idField = f;
                    break;
                }
            }
        }
        for (Field f : fields) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                    || f.getAnnotation(Transient.class) != null || f.getAnnotation(Finder.class) != null
                    || f.getAnnotation(Foreign.class) != null) {
                continue;
            }
            ColumnConverter<?> converter = ColumnConverterFactory.getColumnConverter(f.getType());
            if (converter == null) {
                continue;
            }
            ColumnInfo column = new ColumnInfo(f, converter, f.equals(idField));
            if (column.isId()) {
                id = column;
            } else {
                columns.add(column);
            }
        }
        if (id == null) {
            throw new IllegalArgumentException(entityType.getName() + " has no id field");
        }
    }

    public static synchronized TableInfo get(Class<?> entityType) {
        TableInfo info = tableInfoMap.get(entityType);
        if (info == null) {
            info = new TableInfo(entityType);
            tableInfoMap.put(entityType, info);
        }
        return info;
    }

    public String getTableName() {
        return tableName;
    }

    public String getExecAfterTableCreated() {
        return TextUtils.isEmpty(execAfterTableCreated) ? null : execAfterTableCreated;
    }

    public ColumnInfo getId() {
        return id;
    }

    /**
     * The columns other than the id.
     */
    public List<ColumnInfo> getColumns() {
        return columns;
    }

    public Object newEntity() throws Exception {
        Constructor<?> constructor = entityType.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    public String getCreateTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
        sb.append(id.getDefinition());
        for (ColumnInfo column : columns) {
            sb.append(", ").append(column.getDefinition());
        }
        return sb.append(")").toString();
    }
}
