/*
 * Stand-in for xUtils (not served by any registry): DbUtils stores plain entity objects in an
 * Android SQLite database. Each entity class gets its own table (named after the class, created on
 * first use) with one column per instance field; the field named "id" (or "_id") is the primary
 * key, numbered by SQLite unless it carries @NoAutoIncrement.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

    public static class DaoConfig {

        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }

    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

    private DbUtils(DaoConfig config) {
        helper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DbUtils create(DaoConfig config) {
        return new DbUtils(config);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        SQLiteDatabase db = tableFor(type);
        Field idField = idField(type);
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(type)) {
                Object value = field.get(entity);
                if (field.equals(idField) && isAutoIncrement(field) && (value == null || ((Number) value).longValue() == 0)) {
                    continue;
                }
                putValue(values, field, value);
            }
            long rowId = db.insertWithOnConflict(tableName(type), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                throw new DbException("saveOrUpdate failed: " + type.getName());
            }
            if (!values.containsKey(idField.getName())) {
                setNumber(idField, entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public <T> T findById(Class<T> type, Object idValue) throws DbException {
        SQLiteDatabase db = tableFor(type);
        Field idField = idField(type);
        Cursor cursor = db.query(tableName(type), null, quote(idField.getName()) + "=?",
                new String[]{String.valueOf(idValue)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index >= 0 && !cursor.isNull(index)) {
                    readValue(cursor, index, field, entity);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
    }

    public void close() {
        helper.close();
    }

    private SQLiteDatabase tableFor(Class<?> type) throws DbException {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!createdTables.contains(type)) {
            Field idField = idField(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(type))).append(" (");
            List<Field> fields = columns(type);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(field.getName())).append(' ').append(sqlType(field));
                if (field.equals(idField)) {
                    sql.append(" PRIMARY KEY");
                    if (isAutoIncrement(field)) {
                        sql.append(" AUTOINCREMENT");
                    }
                }
            }
            sql.append(')');
            db.execSQL(sql.toString());
            createdTables.add(type);
        }
        return db;
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) throws DbException {
        for (Field field : columns(type)) {
            if ("id".equals(field.getName()) || "_id".equals(field.getName())) {
                return field;
            }
        }
        throw new DbException("no id field in " + type.getName());
    }

    private static boolean isAutoIncrement(Field idField) {
        Class<?> t = idField.getType();
        boolean integral = t == long.class || t == int.class || t == Long.class || t == Integer.class;
        return integral && idField.getAnnotation(NoAutoIncrement.class) == null;
    }

    private static String sqlType(Field field) throws DbException {
        Class<?> t = field.getType();
        if (t == long.class || t == Long.class || t == int.class || t == Integer.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        throw new DbException("unsupported column type " + t.getName() + " of " + field.getName());
    }

    private static void putValue(ContentValues values, Field field, Object value) {
        String name = field.getName();
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short) {
            values.put(name, ((Number) value).longValue());
        } else if (value instanceof Double || value instanceof Float) {
            values.put(name, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else {
            values.put(name, value.toString());
        }
    }

    private static void readValue(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (t == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (t == byte[].class) {
            field.set(entity, cursor.getBlob(index));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(entity, cursor.getLong(index) != 0);
        } else if (t == double.class || t == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (t == float.class || t == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else {
            setNumber(field, entity, cursor.getLong(index));
        }
    }

    private static void setNumber(Field field, Object entity, long value) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (t == int.class || t == Integer.class) {
            field.set(entity, (int) value);
        } else if (t == short.class || t == Short.class) {
            field.set(entity, (short) value);
        } else {
            field.set(entity, value);
        }
    }
}
