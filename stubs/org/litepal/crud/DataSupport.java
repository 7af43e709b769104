// Replacement of LitePal 1.x's DataSupport, written from the app's calls: models stored in Android's SQLite by reflection.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import org.litepal.LitePalApplication;
import org.litepal.crud.callback.SaveCallback;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class DataSupport {
    private long baseObjId;

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Set<Class<?>> sReady = new HashSet<>();
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<>();

    public synchronized boolean save() {
        try {
            saveThrows();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void clearSavedState() {
        baseObjId = 0;
    }

    public synchronized void saveThrows() {
        store(db(getClass()));
    }

    public static <T extends DataSupport> void saveAll(Collection<T> models) {
        if (models == null || models.isEmpty()) return;
        SQLiteDatabase db = null;
        for (DataSupport m : models) db = db(m.getClass());
        db.beginTransaction();
        try {
            for (DataSupport m : models) m.store(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static <T extends DataSupport> SaveExecutor saveAllAsync(final Collection<T> models) {
        final SaveExecutor executor = new SaveExecutor();
        new Thread() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    saveAll(models);
                } catch (RuntimeException e) {
                    ok = false;
                }
                executor.finish(ok);
            }
        }.start();
        return executor;
    }

    public static Query select(String... columns) {
        return new Query().select(columns);
    }

    public static Query where(String... conditions) {
        return new Query().where(conditions);
    }

    public static Query order(String column) {
        return new Query().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new Query().find(modelClass);
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    private void store(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field f : fields(getClass())) {
                if (isId(f)) {
                    idField = f;
                    continue;
                }
                Object v = f.get(this);
                if (v instanceof DataSupport) v = ((DataSupport) v).baseObjId > 0 ? ((DataSupport) v).baseObjId : null;
                put(values, column(f), v);
            }
            if (baseObjId > 0 && db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) return;
            long id = db.insertOrThrow(table(getClass()), null, values);
            baseObjId = id;
            if (idField != null) setId(idField, this, id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) values.putNull(key);
        else if (v instanceof String) values.put(key, (String) v);
        else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
        else if (v instanceof Float || v instanceof Double) values.put(key, ((Number) v).doubleValue());
        else values.put(key, ((Number) v).longValue());
    }

    public static class Query {
        private String[] columns;
        private String[] conditions;
        private String orderBy;

        public Query select(String... columns) {
            for (String c : columns) if ("*".equals(c.trim())) return this;
            this.columns = columns;
            return this;
        }

        public Query where(String... conditions) {
            this.conditions = conditions;
            return this;
        }

        public Query order(String column) {
            orderBy = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            return find(modelClass, false);
        }

        public <T> List<T> find(Class<T> modelClass, boolean isEager) {
            String[] cols = null;
            if (columns != null) {
                cols = new String[columns.length + 1];
                System.arraycopy(columns, 0, cols, 0, columns.length);
                cols[columns.length] = "id";
            }
            ArrayList<T> list = new ArrayList<>();
            Cursor c = db(modelClass).query(table(modelClass), cols, clause(conditions), args(conditions), null, null, orderBy);
            try {
                Constructor<T> ctor = modelClass.getDeclaredConstructor();
                ctor.setAccessible(true);
                while (c.moveToNext()) list.add(read(c, ctor.newInstance(), isEager));
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                c.close();
            }
            return list;
        }
    }

    public static class SaveExecutor {
        private SaveCallback callback;
        private Boolean result;

        public synchronized void listen(SaveCallback callback) {
            this.callback = callback;
            if (result != null) deliver();
        }

        private synchronized void finish(boolean ok) {
            result = ok;
            if (callback != null) deliver();
        }

        private void deliver() {
            final SaveCallback cb = callback;
            final boolean ok = result;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.onFinish(ok);
                }
            });
        }
    }

    private static <T> T read(Cursor c, T model, boolean eager) throws IllegalAccessException {
        int idIndex = c.getColumnIndex("id");
        long id = idIndex < 0 ? 0 : c.getLong(idIndex);
        if (model instanceof DataSupport) ((DataSupport) model).baseObjId = id;
        for (Field f : fields(model.getClass())) {
            if (isId(f)) {
                setId(f, model, id);
                continue;
            }
            int i = c.getColumnIndex(column(f));
            if (i < 0) continue;
            Class<?> t = f.getType();
            if (DataSupport.class.isAssignableFrom(t)) {
                List<?> one = eager && !c.isNull(i) ? where("id = ?", c.getString(i)).find(t) : null;
                f.set(model, one == null || one.isEmpty() ? null : one.get(0));
            } else if (c.isNull(i)) {
                if (!t.isPrimitive()) f.set(model, null);
            } else if (t == String.class) f.set(model, c.getString(i));
            else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
            else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
            else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
            else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
            else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
            else f.set(model, c.getDouble(i));
        }
        return model;
    }

    private static boolean isId(Field f) {
        return "id".equalsIgnoreCase(f.getName()) && (f.getType() == long.class || f.getType() == int.class);
    }

    private static void setId(Field f, Object model, long id) throws IllegalAccessException {
        if (f.getType() == int.class) f.setInt(model, (int) id);
        else f.setLong(model, id);
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) return null;
        String[] a = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, a, 0, a.length);
        return a;
    }

    private static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.US);
    }

    private static String column(Field f) {
        if (DataSupport.class.isAssignableFrom(f.getType())) return table(f.getType()) + "_id";
        return f.getName().toLowerCase(Locale.US);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "text";
        if (DataSupport.class.isAssignableFrom(t)) return "integer";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) return "integer";
        return null;
    }

    private static synchronized List<Field> fields(Class<?> model) {
        List<Field> list = sFields.get(model);
        if (list != null) return list;
        list = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = model; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields of any other type, such as java.util.Date or a List of models, are
                // skipped, so they are never stored or loaded here, while LitePal also maps dates
                // and one-to-many collections.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null) continue;
                if (!names.add(column(f))) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        sFields.put(model, list);
        return list;
    }

    private static synchronized SQLiteDatabase db(Class<?> model) {
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sContext != context) {
            if (sHelper != null) sHelper.close();
            sContext = context;
            sReady.clear();
            String name = "litepal";
            int version = 1;
            final List<String> mapped = new ArrayList<>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                in.close();
                NodeList dbname = doc.getElementsByTagName("dbname");
                // A missing dbname falls back to litepal here, while LitePal rejects a litepal.xml
                // that does not define one.
                if (dbname.getLength() > 0) name = ((Element) dbname.item(0)).getAttribute("value");
                NodeList v = doc.getElementsByTagName("version");
                if (v.getLength() > 0) version = Integer.parseInt(((Element) v.item(0)).getAttribute("value").trim());
                NodeList maps = doc.getElementsByTagName("mapping");
                for (int i = 0; i < maps.getLength(); i++) mapped.add(((Element) maps.item(i)).getAttribute("class"));
            } catch (Exception e) {
                throw new RuntimeException("litepal.xml: " + e, e);
            }
            if (!name.endsWith(".db")) name += ".db";
            sHelper = new SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // Upgrades do nothing here, and tables only ever gain columns through ensure,
                // while on a version bump LitePal also drops removed columns and changes column
                // types.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    for (String cls : mapped) {
                        try {
                            ensure(db, Class.forName(cls));
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            };
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        // Any model class gets its table on first use here, even if litepal.xml does not map it,
        // while LitePal only creates tables for the classes it lists.
        ensure(db, model);
        return db;
    }

    private static void ensure(SQLiteDatabase db, Class<?> model) {
        if (!sReady.add(model)) return;
        String table = table(model);
        db.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
        Set<String> have = new HashSet<>();
        Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
        while (c.moveToNext()) have.add(c.getString(c.getColumnIndex("name")).toLowerCase(Locale.US));
        c.close();
        for (Field f : fields(model)) {
            if (!isId(f) && !have.contains(column(f))) {
                db.execSQL("alter table " + table + " add column " + column(f) + " " + sqlType(f.getType()));
            }
        }
    }
}
