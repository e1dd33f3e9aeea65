// Stand-in for xUtils 2's DbUtils: a small SQLite ORM over android.database.sqlite. One table per entity class
// (named after the class), one column per non-static, non-transient field of a simple type; the field `int id`
// is the INTEGER PRIMARY KEY AUTOINCREMENT (0 = not stored yet). Values are always bound as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private static final String DB_NAME = "xUtils.db";
    private static final Map<String, DbUtils> opened = new HashMap<String, DbUtils>();

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** The app's one default database, opened once per file. */
    public static synchronized DbUtils create(Context context) {
        String path = context.getDatabasePath(DB_NAME).getPath();
        DbUtils utils = opened.get(path);
        if (utils == null || !utils.db.isOpen()) {
            utils = new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            opened.put(path, utils);
        }
        return utils;
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> list = find(entityType, " LIMIT 1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return find(entityType, "");
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            Field id = idField(entity.getClass());
            if (id == null || id.getInt(entity) == 0) {
                save(entity);
            } else {
                createTableIfNotExist(entity.getClass());
                db.update(q(table(entity.getClass())), values(entity), "\"id\"=?",
                        new String[]{String.valueOf(id.getInt(entity))});
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity as a new row and writes the new id back into it. */
    public void save(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            createTableIfNotExist(type);
            Field id = idField(type);
            ContentValues values = values(entity);
            values.remove(q("id"));
            long rowId = db.insertOrThrow(q(table(type)), id == null ? null : q("id"), values);
            if (id != null) id.setInt(entity, (int) rowId);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        for (Object entity : entities) save(entity);
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        try {
            if (tableExists(entityType)) db.delete(q(table(entityType)), null, null);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            Field id = idField(type);
            if (id != null && tableExists(type)) {
                db.delete(q(table(type)), "\"id\"=?", new String[]{String.valueOf(id.getInt(entity))});
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** null when the table does not exist yet, else all rows (in insertion order). */
    private <T> List<T> find(Class<T> type, String limit) throws DbException {
        Cursor cursor = null;
        try {
            if (!tableExists(type)) return null;
            List<Field> fields = columns(type);
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<T> list = new ArrayList<T>();
            cursor = db.rawQuery("SELECT * FROM " + q(table(type)) + limit, null);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) set(entity, f, cursor, i);
                }
                list.add(entity);
            }
            return list;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private void createTableIfNotExist(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(table(type))).append(" (");
        String sep = "";
        for (Field f : columns(type)) {
            sql.append(sep).append(q(f.getName())).append(' ');
            sql.append(f.getName().equals("id") && f.getType() == int.class
                    ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
            sep = ", ";
        }
        db.execSQL(sql.append(')').toString());
    }

    private boolean tableExists(Class<?> type) {
        Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table(type)});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static String q(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            if (f.getName().equals("id") && f.getType() == int.class) return f;
        }
        return null;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                continue;
            }
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == char.class) return "INTEGER";
        if (t == double.class || t == float.class) return "REAL";
        if (t == String.class) return "TEXT";
        return null;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            Class<?> t = f.getType();
            String key = q(f.getName());
            if (t == boolean.class) values.put(key, f.getBoolean(entity) ? 1 : 0);
            else if (t == char.class) values.put(key, (int) f.getChar(entity));
            else if (t == double.class || t == float.class) values.put(key, f.getDouble(entity));
            else if (t == String.class) values.put(key, (String) f.get(entity));
            else values.put(key, f.getLong(entity));
        }
        return values;
    }

    private static void set(Object entity, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class) f.setInt(entity, c.getInt(i));
        else if (t == long.class) f.setLong(entity, c.getLong(i));
        else if (t == short.class) f.setShort(entity, c.getShort(i));
        else if (t == byte.class) f.setByte(entity, (byte) c.getInt(i));
        else if (t == boolean.class) f.setBoolean(entity, c.getInt(i) != 0);
        else if (t == char.class) f.setChar(entity, (char) c.getInt(i));
        else if (t == double.class) f.setDouble(entity, c.getDouble(i));
        else if (t == float.class) f.setFloat(entity, c.getFloat(i));
        else f.set(entity, c.getString(i));
    }
}
