package com.zennovex.school.db.sqlite;

import com.zennovex.school.db.converter.ColumnConverter;
import com.zennovex.school.db.converter.ColumnConverterFactory;
import com.zennovex.school.db.table.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A query of one entity type: Selector.from(Bean.class).where("col", "=", value).orderBy("col", true).
 * Values go to the database as bound parameters.
 */
public class Selector {
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE", "NOT LIKE", "IS", "IS NOT");

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<String>();
    private final List<String> orderBy = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Selector where(String columnName, String op, Object value) {
        String operator = op == null ? "" : op.trim().toUpperCase(Locale.US);
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        where.setLength(0);
        whereArgs.clear();
        where.append('"').append(columnName).append('"');
        if (value == null) {
            where.append(operator.equals("=") || operator.equals("IS") ? " IS NULL" : " IS NOT NULL");
            return this;
        }
        Object columnValue = value;
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(value.getClass());
        if (converter != null) {
            columnValue = converter.fieldValue2ColumnValue(value);
        }
        where.append(' ').append(operator).append(" ?");
        whereArgs.add(String.valueOf(columnValue));
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add("\"" + columnName + "\"" + (desc ? " DESC" : ""));
        return this;
    }

    public String toSql() {
        StringBuilder sb = new StringBuilder("SELECT * FROM \"")
                .append(TableInfo.get(entityType).getTableName()).append('"');
        if (where.length() > 0) {
            sb.append(" WHERE ").append(where);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        return sb.toString();
    }

    public String[] getArgs() {
        return whereArgs.toArray(new String[whereArgs.size()]);
    }
}
