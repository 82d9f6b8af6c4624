/*
 * Stand-in for xUtils 2's DbUtils (the library is not served by the registry): stores plain
 * entities in SQLite, one table per class, one column per field (numbers, booleans, strings,
 * enums by name; fields of other types and transient ones are not stored). A field named "id"
 * is the auto-increment key.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private final SQLiteDatabase database;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getApplicationContext().getDatabasePath(dbName).getPath();
        DbUtils db = INSTANCES.get(path);
        if (db == null) {
            db = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            Class<?> t = field.getType();
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0
                    && (t.isPrimitive() || t == String.class || t.isEnum() || Number.class.isAssignableFrom(t)
                    || t == Boolean.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private synchronized String ensureTable(Class<?> type) {
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (");
            String separator = "";
            for (Field field : columns(type)) {
                Class<?> t = field.getType();
                String kind = t == String.class || t.isEnum() ? "TEXT"
                        : t == float.class || t == double.class || t == Float.class || t == Double.class ? "REAL" : "INTEGER";
                sql.append(separator).append(field.getName()).append(' ').append(kind);
                if ("id".equals(field.getName())) {
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
                separator = ", ";
            }
            database.execSQL(sql.append(')').toString());
        }
        return table(type);
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            if ("id".equals(field.getName()) && ((Number) value).longValue() == 0) {
                continue;
            }
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Enum) {
                values.put(field.getName(), ((Enum<?>) value).name());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    private static Field idField(Class<?> type) throws NoSuchFieldException {
        Field field = type.getDeclaredField("id");
        field.setAccessible(true);
        return field;
    }

    /** Inserts the entity and writes the new row's key into its id field. */
    public void saveBindingId(Object entity) throws DbException {
        try {
            long rowId = database.insertOrThrow(ensureTable(entity.getClass()), null, values(entity));
            Field id = idField(entity.getClass());
            id.set(entity, id.getType() == long.class ? (Object) rowId : (Object) (int) rowId);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Writes an entity that has a key over its row, else inserts it. */
    public void saveOrUpdate(Object entity) throws DbException {
        try {
            if (((Number) idField(entity.getClass()).get(entity)).longValue() == 0) {
                saveBindingId(entity);
            } else {
                database.replaceOrThrow(ensureTable(entity.getClass()), null, values(entity));
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            database.delete(ensureTable(entity.getClass()), "id = ?",
                    new String[] {String.valueOf(idField(entity.getClass()).get(entity))});
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            database.delete(ensureTable(entityType), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * When the entity's table does not exist yet, xUtils returns null from findAll and findFirst,
     * while this stub creates the table and returns an empty list (so findFirst gives null).
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<T>();
        try {
            Cursor cursor = database.rawQuery(selector.toSql(ensureTable(type)), selector.getArgs());
            try {
                while (cursor.moveToNext()) {
                    result.add((T) read(type, cursor));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> all = findAll(selector);
        return all.isEmpty() ? null : all.get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object read(Class<?> type, Cursor cursor) throws Exception {
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object entity = constructor.newInstance();
        for (Field field : columns(type)) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = field.getType();
            if (t == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (t.isEnum()) {
                field.set(entity, Enum.valueOf((Class<Enum>) t, cursor.getString(index)));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (t == long.class || t == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (t == float.class || t == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (t == double.class || t == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else {
                field.set(entity, cursor.getInt(index));
            }
        }
        return entity;
    }
}
