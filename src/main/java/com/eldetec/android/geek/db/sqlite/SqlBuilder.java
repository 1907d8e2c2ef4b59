package com.eldetec.android.geek.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.eldetec.android.geek.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件名：SqlBuilder
 * 描述：How GeekDb maps a class to a table, and the SQL that makes the table.
 * <ul>
 * <li>Table: the name of {@link Table}, else the full class name with '.' replaced by '_'.</li>
 * <li>Columns: every field of the class and its superclasses whose type is a string, a number,
 * a boolean, a char or a java.util.Date, static ones included (so serialVersionUID is a column);
 * the column is named like the field. Booleans are stored as 0/1, dates as milliseconds.</li>
 * <li>Id: the field "id" (or "_id"). An int/long id is the INTEGER PRIMARY KEY AUTOINCREMENT and is
 * given by the database on insert; any other id type is a TEXT PRIMARY KEY set by the caller.</li>
 * </ul>
 */
public class SqlBuilder {

    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    /**
     * e.g. for a class "@Table(name = "t") class A { int id; String name; long size; }":
     * {@code CREATE TABLE IF NOT EXISTS "t" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT, "size" INTEGER)}
     */
    public static String getCreatTableSQL(Class<?> cls) {
        TableInfo info = getTableInfo(cls);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(quote(info.name)).append(" (");
        for (int i = 0; i < info.columns.size(); i++) {
            Column column = info.columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(column.name)).append(' ');
            if (column == info.id) {
                sql.append(info.autoIncrementId ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
            } else {
                sql.append(column.sqlType);
            }
        }
        sql.append(')');
        return sql.toString();
    }

    public static TableInfo getTableInfo(Class<?> cls) {
        TableInfo info = TABLES.get(cls);
        if (info == null) {
            info = new TableInfo(cls);
            TABLES.put(cls, info);
        }
        return info;
    }

    public static String quote(String name) {
        return "\"" + name + "\"";
    }

    /**
     * The table of one class.
     */
    public static class TableInfo {

        public final Class<?> cls;
        public final String name;
        /** All columns, the id among them. */
        public final List<Column> columns;
        public final Column id;
        public final boolean autoIncrementId;

        TableInfo(Class<?> cls) {
            this.cls = cls;
            Table table = cls.getAnnotation(Table.class);
            this.name = table != null && table.name().length() > 0 ? table.name() : cls.getName().replace('.', '_');

            List<Column> list = new ArrayList<Column>();
            Column idColumn = null;
            List<Class<?>> hierarchy = new ArrayList<Class<?>>();
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                hierarchy.add(0, c);
            }
            for (Class<?> c : hierarchy) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isSynthetic() || sqlType(field.getType()) == null || find(list, field.getName()) != null) {
                        continue;
                    }
                    field.setAccessible(true);
                    Column column = new Column(field);
                    list.add(column);
                    if (!Modifier.isStatic(field.getModifiers())
                            && ("id".equals(field.getName()) || ("_id".equals(field.getName()) && idColumn == null))) {
                        idColumn = column;
                    }
                }
            }
            if (idColumn == null) {
                throw new IllegalArgumentException(cls.getName() + " has no field id to be stored by GeekDb");
            }
            // The id comes first in the table.
            list.remove(idColumn);
            list.add(0, idColumn);
            this.columns = Collections.unmodifiableList(list);
            this.id = idColumn;
            Class<?> idType = idColumn.field.getType();
            this.autoIncrementId = idType == int.class || idType == Integer.class
                    || idType == long.class || idType == Long.class;
        }

        public Column getColumn(String name) {
            return find(columns, name);
        }

        /**
         * The values of the given columns of obj (all columns when names is null), the
         * auto-increment id left out.
         */
        public ContentValues toValues(Object obj, List<String> names) {
            ContentValues values = new ContentValues();
            if (names == null) {
                for (Column column : columns) {
                    if (column != id || !autoIncrementId) {
                        column.put(values, obj);
                    }
                }
            } else {
                for (String name : names) {
                    Column column = getColumn(name == null ? null : name.trim());
                    if (column == null) {
                        throw new IllegalArgumentException("no column " + name + " in " + this.name);
                    }
                    if (column != id || !autoIncrementId) {
                        column.put(values, obj);
                    }
                }
            }
            return values;
        }

        /**
         * A new object filled from the cursor's current row; static and final fields, and columns
         * the table lacks, are left as the class sets them.
         */
        public Object fromCursor(Cursor cursor) {
            try {
                java.lang.reflect.Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object obj = constructor.newInstance();
                for (Column column : columns) {
                    column.read(cursor, obj);
                }
                return obj;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make a " + cls.getName() + " from a row", e);
            }
        }

        public Object getId(Object obj) {
            return id.get(obj);
        }

        /**
         * Sets the id given by the database on insert.
         */
        public void setId(Object obj, long rowId) {
            Class<?> type = id.field.getType();
            try {
                if (type == int.class || type == Integer.class) {
                    id.field.set(obj, (int) rowId);
                } else {
                    id.field.set(obj, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static Column find(List<Column> list, String name) {
            for (Column column : list) {
                if (column.name.equals(name)) {
                    return column;
                }
            }
            return null;
        }
    }

    /**
     * One field stored in a column of the same name.
     */
    public static class Column {

        public final Field field;
        public final String name;
        public final String sqlType;

        Column(Field field) {
            this.field = field;
            this.name = field.getName();
            this.sqlType = sqlType(field.getType());
        }

        Object get(Object obj) {
            try {
                return field.get(Modifier.isStatic(field.getModifiers()) ? null : obj);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void put(ContentValues values, Object obj) {
            Object value = get(obj);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Date) {
                values.put(name, ((Date) value).getTime());
            } else if (value instanceof Character) {
                values.put(name, value.toString());
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, ((Number) value).longValue());
            }
        }

        void read(Cursor cursor, Object obj) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                return;
            }
            int index = cursor.getColumnIndex(name);
            if (index < 0) {
                return;
            }
            Class<?> type = field.getType();
            try {
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(obj, null);
                    }
                } else if (type == String.class) {
                    field.set(obj, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(obj, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(obj, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(obj, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(obj, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(obj, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(obj, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(obj, cursor.getDouble(index));
                } else if (type == char.class || type == Character.class) {
                    String s = cursor.getString(index);
                    if (s != null && s.length() > 0) {
                        field.set(obj, s.charAt(0));
                    }
                } else if (type == Date.class) {
                    field.set(obj, new Date(cursor.getLong(index)));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The SQL type a field type is stored as, or null when such fields are not stored.
     */
    static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

}
