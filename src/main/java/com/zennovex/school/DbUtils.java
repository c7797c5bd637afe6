package com.zennovex.school;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zennovex.school.db.LogUtils;
import com.zennovex.school.db.exception.DbException;
import com.zennovex.school.db.sqlite.Selector;
import com.zennovex.school.db.table.ColumnInfo;
import com.zennovex.school.db.table.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Stores annotated beans (see db.annotation) in an SQLite database of the app, one table per bean
 * class, created on first save. One instance per database name.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

    private SQLiteDatabase database;
    private boolean allowTransaction = false;
    private final HashSet<String> createdTables = new HashSet<String>();

    private DbUtils() {
    }

    /**
     * Opens (or creates) the database. When a database that already exists has another version,
     * the listener gets onUpgrade, or with no listener every table is dropped; then the version
     * is set.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener dbUpgradeListener) {
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        DbUtils dao = daoMap.get(dbName);
        String path = appContext.getDatabasePath(dbName).getPath();
        if (dao == null) {
            dao = new DbUtils();
            daoMap.put(dbName, dao);
        }
        synchronized (dao) {
            if (dao.database == null || !dao.database.isOpen() || !path.equals(dao.database.getPath())) {
                dao.database = appContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
                dao.createdTables.clear();
            }
            int oldVersion = dao.database.getVersion();
            if (oldVersion != dbVersion) {
                if (oldVersion != 0) {
                    if (dbUpgradeListener != null) {
                        dbUpgradeListener.onUpgrade(dao, oldVersion, dbVersion);
                    } else {
                        try {
                            dao.dropDb();
                        } catch (DbException e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                    }
                }
                dao.database.setVersion(dbVersion);
            }
        }
        return dao;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Inserts the entity, or replaces the row with its id. A new entity with an auto-increment
     * id gets the id SQLite gave it.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        beginTransaction();
        try {
            saveOrUpdateWithoutTransaction(entity);
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdateWithoutTransaction(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    private void saveOrUpdateWithoutTransaction(Object entity) throws DbException {
        TableInfo table = TableInfo.get(entity.getClass());
        createTableIfNotExist(table);
        ColumnInfo id = table.getId();
        boolean insert = id.isAutoIncrement() && id.isEmptyId(entity);
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        if (!insert) {
            columns.add(id);
        }
        columns.addAll(table.getColumns());
        StringBuilder sql = new StringBuilder(insert ? "INSERT INTO \"" : "REPLACE INTO \"")
                .append(table.getTableName()).append("\" (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "\"" : ", \"").append(columns.get(i).getColumnName()).append('"');
            values.append(i == 0 ? "?" : ", ?");
        }
        sql.append(") VALUES (").append(values).append(')');
        SQLiteStatement statement = null;
        try {
            statement = database.compileStatement(sql.toString());
            for (int i = 0; i < columns.size(); i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, columns.get(i).getColumnValue(entity));
            }
            long rowId = statement.executeInsert();
            if (rowId == -1) {
                throw new DbException("insert failed: " + table.getTableName());
            }
            if (insert) {
                id.setValue(entity, rowId);
            }
        } catch (DbException e) {
            throw e;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (statement != null) statement.close();
        }
    }

    /**
     * Deletes the entity's row, found by its id. Nothing happens when its table does not exist.
     */
    public synchronized void delete(Object entity) throws DbException {
        TableInfo table = TableInfo.get(entity.getClass());
        if (!tableIsExist(table)) return;
        beginTransaction();
        try {
            database.execSQL("DELETE FROM \"" + table.getTableName() + "\" WHERE \""
                    + table.getId().getColumnName() + "\" = ?", new Object[]{table.getId().getColumnValue(entity)});
            setTransactionSuccessful();
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /**
     * The entities the selector matches, in its order; an empty list when the table does not
     * exist yet.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        List<T> result = new ArrayList<T>();
        TableInfo table = TableInfo.get(selector.getEntityType());
        if (!tableIsExist(table)) return result;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selector.toSql(), selector.getArgs());
            List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
            columns.add(table.getId());
            columns.addAll(table.getColumns());
            while (cursor.moveToNext()) {
                Object entity = table.newEntity();
                for (ColumnInfo column : columns) {
                    int index = cursor.getColumnIndex(column.getColumnName());
                    if (index >= 0) {
                        column.setValueFromCursor(entity, cursor, index);
                    }
                }
                result.add((T) entity);
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public synchronized void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Throwable e) {
            throw new DbException(e);
        }
    }

    private boolean tableIsExist(TableInfo table) throws DbException {
        if (createdTables.contains(table.getTableName())) return true;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table.getTableName()});
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                createdTables.add(table.getTableName());
                return true;
            }
            return false;
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private void createTableIfNotExist(TableInfo table) throws DbException {
        if (tableIsExist(table)) return;
        execNonQuery(table.getCreateTableSql());
        if (table.getExecAfterTableCreated() != null) {
            execNonQuery(table.getExecAfterTableCreated());
        }
        createdTables.add(table.getTableName());
    }

    /**
     * Drops every table of the database.
     */
    public synchronized void dropDb() throws DbException {
        List<String> names = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (Throwable e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        for (String name : names) {
            execNonQuery("DROP TABLE \"" + name.replace("\"", "\"\"") + "\"");
        }
        createdTables.clear();
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }
}
