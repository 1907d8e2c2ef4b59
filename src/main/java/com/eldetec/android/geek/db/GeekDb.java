package com.eldetec.android.geek.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.eldetec.android.geek.db.sqlite.SqlBuilder;
import com.eldetec.android.geek.db.sqlite.SqlBuilder.TableInfo;
import com.eldetec.android.geek.utils.PrintUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 文件名：GeekDb
 * 描述：A small object store on SQLite. Objects of a class are rows of its table (see
 * SqlBuilder for the naming); a table is made the first time its class is used. Where and
 * order-by texts are SQL written by the caller, appended after WHERE and ORDER BY as they are
 * (so they may end with "limit n offset m"); every value this class writes itself is bound as a
 * parameter. Version changes of the database go to the DbUpdateListener.
 */
public class GeekDb {

    public static final String TAG = "GeekDb";

    /**
     * Called when the database file is older than the version passed to create.
     */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteOpenHelper helper;
    private final boolean debug;
    private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

    private GeekDb(Context context, String dbName, boolean debug, int dbVersion, final DbUpdateListener listener) {
        this.debug = debug;
        this.helper = new SQLiteOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made when their class is first used
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
    }

    /**
     * @param dbName    name of the database file
     * @param isDebug   logs every statement when true
     * @param dbVersion version of the schema; a file of an older version is handed to listener
     */
    public static GeekDb create(Context context, String dbName, boolean isDebug, int dbVersion, DbUpdateListener listener) {
        return new GeekDb(context, dbName, isDebug, dbVersion, listener);
    }

    /**
     * Inserts the object and sets the id the database gave it.
     *
     * @return true when the row was inserted
     */
    public synchronized boolean saveBindId(Object entity) {
        SQLiteDatabase db = open(entity.getClass());
        return insert(db, SqlBuilder.getTableInfo(entity.getClass()), entity);
    }

    /**
     * Inserts every object of the list in one transaction, setting the ids the database gave them.
     */
    public synchronized void save(List<?> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        SQLiteDatabase db = null;
        for (Object entity : entities) {
            db = open(entity.getClass());
        }
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(db, SqlBuilder.getTableInfo(entity.getClass()), entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes every column of the object to the row with its id.
     */
    public synchronized void update(Object entity) {
        TableInfo info = SqlBuilder.getTableInfo(entity.getClass());
        SQLiteDatabase db = open(entity.getClass());
        ContentValues values = info.toValues(entity, null);
        String where = SqlBuilder.quote(info.id.name) + " = ?";
        log("UPDATE " + info.name + " " + values + " WHERE " + where + " [" + info.getId(entity) + "]");
        db.update(info.name, values, where, new String[]{String.valueOf(info.getId(entity))});
    }

    /**
     * Writes only the named columns of the object to every row matching where.
     */
    public synchronized void update(Object entity, List<String> columns, String where) {
        TableInfo info = SqlBuilder.getTableInfo(entity.getClass());
        SQLiteDatabase db = open(entity.getClass());
        ContentValues values = info.toValues(entity, columns);
        if (values.size() == 0) {
            return;
        }
        log("UPDATE " + info.name + " " + values + " WHERE " + where);
        db.update(info.name, values, emptyToNull(where), null);
    }

    /**
     * @return the object with that id, or null
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findById(Object id, Class<T> cls) {
        if (id == null) {
            return null;
        }
        TableInfo info = SqlBuilder.getTableInfo(cls);
        SQLiteDatabase db = open(cls);
        String sql = "SELECT * FROM " + SqlBuilder.quote(info.name) + " WHERE " + SqlBuilder.quote(info.id.name) + " = ?";
        log(sql + " [" + id + "]");
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? (T) info.fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public <T> List<T> findAllByWhere(Class<T> cls, String where) {
        return findAllByWhere(cls, where, null);
    }

    /**
     * @param where   SQL condition, e.g. "loadType = 1 and userId='42' limit 1 offset 0"; empty: all rows
     * @param orderBy SQL order, e.g. "date DESC" or "loadType DESC limit 5 offset 0"; empty: none
     * @return the matching objects, an empty list when none
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAllByWhere(Class<T> cls, String where, String orderBy) {
        TableInfo info = SqlBuilder.getTableInfo(cls);
        SQLiteDatabase db = open(cls);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(SqlBuilder.quote(info.name));
        if (!TextUtils.isEmpty(where)) {
            sql.append(" WHERE ").append(where);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        log(sql.toString());
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql.toString(), null);
        try {
            while (cursor.moveToNext()) {
                list.add((T) info.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void deleteById(Class<?> cls, Object id) {
        TableInfo info = SqlBuilder.getTableInfo(cls);
        SQLiteDatabase db = open(cls);
        String where = SqlBuilder.quote(info.id.name) + " = ?";
        log("DELETE FROM " + info.name + " WHERE " + where + " [" + id + "]");
        db.delete(info.name, where, new String[]{String.valueOf(id)});
    }

    /**
     * Deletes every row matching where; an empty where deletes all rows of the table.
     */
    public synchronized void deleteByWhere(Class<?> cls, String where) {
        TableInfo info = SqlBuilder.getTableInfo(cls);
        SQLiteDatabase db = open(cls);
        log("DELETE FROM " + info.name + " WHERE " + where);
        db.delete(info.name, emptyToNull(where), null);
    }

    private boolean insert(SQLiteDatabase db, TableInfo info, Object entity) {
        ContentValues values = info.toValues(entity, null);
        log("INSERT INTO " + info.name + " " + values);
        long rowId = db.insert(info.name, null, values);
        if (rowId == -1) {
            return false;
        }
        if (info.autoIncrementId) {
            info.setId(entity, rowId);
        }
        return true;
    }

    /**
     * The writable database, with the table of cls made if this is its first use.
     */
    private SQLiteDatabase open(Class<?> cls) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!checkedTables.contains(cls)) {
            String sql = SqlBuilder.getCreatTableSQL(cls);
            log(sql);
            db.execSQL(sql);
            checkedTables.add(cls);
        }
        return db;
    }

    private void log(String msg) {
        if (debug) {
            PrintUtil.log(TAG, msg);
        }
    }

    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

}
