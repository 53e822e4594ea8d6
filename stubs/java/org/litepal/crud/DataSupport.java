/* Stand-in for LitePal (org.litepal), not served: the base class of cached beans. Each subclass
 * is a table named after the class, with an autoincrement id and a column per non-static field
 * (String, int, long, boolean, double, float), in one SQLite database of the application. Conditions
 * are LitePal's: a where clause with ? placeholders followed by its arguments. */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sTables = new HashSet<>();

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static class ClusterQuery {
        private final String[] mConditions;

        ClusterQuery(String[] conditions) {
            mConditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            Cursor cursor = db(modelClass).query(modelClass.getSimpleName(), null, clause(mConditions),
                    args(mConditions), null, null, "id");
            List<T> result = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    T model = modelClass.newInstance();
                    for (Field f : fields(modelClass)) {
                        int i = cursor.getColumnIndex(f.getName());
                        Class<?> t = f.getType();
                        if (t == String.class) f.set(model, cursor.getString(i));
                        else if (t == int.class) f.setInt(model, cursor.getInt(i));
                        else if (t == long.class) f.setLong(model, cursor.getLong(i));
                        else if (t == boolean.class) f.setBoolean(model, cursor.getInt(i) != 0);
                        else if (t == double.class) f.setDouble(model, cursor.getDouble(i));
                        else f.setFloat(model, cursor.getFloat(i));
                    }
                    result.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
    }

    /** Updates the rows matching conditions with this object's values, or inserts it if none match. */
    public boolean saveOrUpdate(String... conditions) {
        Class<?> c = getClass();
        SQLiteDatabase db = db(c);
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field f : fields(c)) {
                Object v = f.get(this);
                if (f.getName().equalsIgnoreCase("id")) idField = f;
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else values.put(f.getName(), v == null ? null : v.toString());
            }
            if (conditions.length > 0 && db.update(c.getSimpleName(), values, clause(conditions), args(conditions)) > 0) {
                return true;
            }
            long id = db.insert(c.getSimpleName(), null, values);
            if (id == -1) return false;
            if (idField != null && idField.getType() == int.class) idField.setInt(this, (int) id);
            else if (idField != null && idField.getType() == long.class) idField.setLong(this, id);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The stored fields of the class and its superclasses below DataSupport. */
    private static List<Field> fields(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                // Only String and the primitive types listed here are stored, and fields of any
                // other type are skipped. LitePal itself also maps types such as Date and the
                // wrapper classes.
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && (t == String.class
                        || t == int.class || t == long.class || t == boolean.class || t == double.class || t == float.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /** The database of the running application, with the table of the class created on first use. */
    private static synchronized SQLiteDatabase db(Class<?> c) {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (sHelper == null || sContext != context) {
            sContext = context;
            sTables.clear();
            // The application context is fetched by reflection, so no set-up call is needed. The
            // database is always litepal.db at version 1, with no upgrade step. LitePal itself
            // reads the name, version and mapped classes from litepal.xml and needs its
            // application class or an initialize call.
            sHelper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (sTables.add(c)) {
            // Each class's table is made on first use, and IF NOT EXISTS leaves an older table's
            // columns as they were. LitePal creates and alters its tables from the mapping
            // whenever the version goes up.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(c.getSimpleName())
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(c)) {
                Class<?> t = f.getType();
                if (f.getName().equalsIgnoreCase("id")) continue;
                sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
                        : t == double.class || t == float.class ? " REAL" : " INTEGER");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }
}
