/*
 * Keeps one app-private SQLite file and builds insert, update, upsert, paged select, count and
 * delete statements from maps of column names to values. Each operation first gets the shared
 * helper through getHelper, which needs the public context set beforehand. Without it, writes do
 * nothing, find returns an empty list and count returns 0. String values become ? bind arguments,
 * while other values go into the SQL text through String.valueOf; table and column names are
 * concatenated as given. Each getHelper call also runs the cached create-table statements, so
 * _ease_cache exists before any query runs.
 */
package com.dradeza.ease;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EaseSqlite {
    /**
     * Created lazily on the first getHelper call that has a non-null context, then reused, so a
     * later change to context does not reach it.
     */
    private static SQLiteOpenHelper helper;
    /**
     * Run on every getHelper call, so each statement must be repeatable, as the if-not-exists form
     * is.
     */
    private static LinkedList<String> createTableSqlCache;
    /**
     * Must be assigned before any other call; while it is null every operation returns early.
     */
    public static Context context;

    /**
     * If one finds a matching row, only the data columns are updated, across all matching rows.
     * Otherwise conditions and data are merged for an insert, with data winning on a shared key:
     * conditions {_id:"k"} and data {value:"v"} insert _id='k', value='v'.
     */
    public static void upsert(String table, HashMap<String, Object> conditions, HashMap<String, Object> data) {
        if (EaseSqlite.one(table, conditions) != null) {
            EaseSqlite.update(table, conditions, data);
        } else {
            HashMap<String, Object> d = new HashMap<>();
            d.putAll(conditions);
            d.putAll(data);
            EaseSqlite.insert(table, d);
        }
    }

    public static void insert(String table, HashMap<String, Object> data) {
        SQLiteOpenHelper helper = EaseSqlite.getHelper();
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> ks = new LinkedList<>();
        List<String> vs = new LinkedList<>();
        List<String> args = new LinkedList<>();
        for (String k : data.keySet()) {
            Object v = data.get(k);
            ks.add(k);
            // Strings are bound; anything else is written literally, so 5 becomes 5 and null
            // becomes the keyword null.
            if (v instanceof String) {
                vs.add("?");
                args.add((String) v);
            } else {
                vs.add(String.valueOf(v));
            }
        }
        // Column and value lists are filled in the same loop, so their positions line up.
        db.execSQL("INSERT INTO " + table + " (" + TextUtils.join(", ", ks) + ") VALUES (" + TextUtils.join(", ", vs) + ")", args.toArray());
    }

    public static void update(String table, HashMap<String, Object> conditions, HashMap<String, Object> data) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> args = new LinkedList<>();
        List<String> ds = new LinkedList<>();
        for (String k : data.keySet()) {
            Object v = data.get(k);
            // A null uses "= null" because condition() would produce "is null", which is not valid
            // in a SET clause. Data arguments are added before condition arguments, matching the
            // order of the placeholders in set and then where.
            ds.add(v == null ? k + " = null" : EaseSqlite.condition(k, v, args));
        }
        List<String> cd = new LinkedList<>();
        for (String k : conditions.keySet()) {
            Object v = conditions.get(k);
            cd.add(EaseSqlite.condition(k, v, args));
        }
        // With empty conditions there is no where clause, so every row is updated.
        db.execSQL("update " + table + " set " + TextUtils.join(", ", ds) + " " + (cd.size() > 0 ? "where " + TextUtils.join(" and ", cd) : ""), args.toArray());
    }

    /**
     * Asks find for page 1 of size 1 and returns its first row, or null when nothing matches.
     */
    public static Map one(String table, HashMap<String, Object> conditions) {
        List result = EaseSqlite.find(table, conditions, 1, 1);
        if (result != null && result.size() > 0) {
            List rows = (List) result.get(0);
            if (rows.size() > 0) {
                return (Map) rows.get(0);
            }
        }
        return null;
    }

    // Returns a list of [rows, total count]
    public static List find(String table, HashMap<String, Object> conditions, int currentPage, int pageSize) {
        SQLiteOpenHelper helper = EaseSqlite.getHelper();
        if (helper == null) {
            return new ArrayList();
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        int total = EaseSqlite.count(table, conditions);
        // Clamps the page to the last one: for total 25 and pageSize 10, totalPage is 3, so page 5
        // becomes 3 with offset 20. With total 0 the page becomes 0, and with pageSize 0 or less
        // the limit is left out; in both cases all matching rows are returned.
        double totalPage = Math.ceil(total * 1.0 / pageSize);
        if (currentPage > totalPage) {
            currentPage = (int) totalPage;
        }
        String page = (currentPage > 0 && pageSize > 0 ? "limit " + pageSize + " offset " + (pageSize * (currentPage - 1)) : "");
        List<String> args = new LinkedList<>();
        List<String> cd = new LinkedList<>();
        for (String k : conditions.keySet()) {
            Object v = conditions.get(k);
            cd.add(EaseSqlite.condition(k, v, args));
        }
        Cursor cursor = db.rawQuery("select * from " + table + " " + (cd.size() > 0 ? "where " + TextUtils.join(" and ", cd) : "") + " " + page, args.toArray(new String[0]));
        List rows = new LinkedList();
        while (cursor.moveToNext()) {
            Map row = new HashMap();
            for (String key : cursor.getColumnNames()) {
                int columnIndex = cursor.getColumnIndex(key);
                int type = cursor.getType(columnIndex);
                // NULL columns are read with getString, giving null. Integers come back as Long,
                // and floats are narrowed to Float by getFloat.
                if (type == Cursor.FIELD_TYPE_STRING || type == Cursor.FIELD_TYPE_NULL) {
                    row.put(key, cursor.getString(columnIndex));
                } else if (type == Cursor.FIELD_TYPE_INTEGER) {
                    row.put(key, cursor.getLong(columnIndex));
                } else if (type == Cursor.FIELD_TYPE_FLOAT) {
                    row.put(key, cursor.getFloat(columnIndex));
                } else if (type == Cursor.FIELD_TYPE_BLOB) {
                    row.put(key, cursor.getBlob(columnIndex));
                }
            }
            rows.add(row);
        }
        cursor.close();
        // Index 0 holds the list of row maps, and index 1 holds the Integer count taken before the
        // page query.
        List result = new LinkedList();
        result.add(rows);
        result.add(total);
        return result;
    }

    public static int count(String table, HashMap<String, Object> conditions) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        List<String> args = new LinkedList<>();
        List<String> cd = new LinkedList<>();
        for (String k : conditions.keySet()) {
            Object v = conditions.get(k);
            cd.add(EaseSqlite.condition(k, v, args));
        }
        // The count is aliased as a so it can be read by column name.
        Cursor cursor = db.rawQuery("select count(*) as a from " + table + " " + (cd.size() > 0 ? "where " + TextUtils.join(" and ", cd) : ""), args.toArray(new String[0]));
        if (cursor.moveToNext()) {
            int count = cursor.getInt(cursor.getColumnIndex("a"));
            cursor.close();
            return count;
        }
        cursor.close();
        return 0;
    }

    /**
     * conditions may be a raw where-clause string, appended with no bind arguments, or a Map built
     * like the other methods. A null or any other type leaves no where clause, which deletes every
     * row.
     */
    public static void remove(String table, Object conditions) {
        SQLiteOpenHelper helper = getHelper();
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String cd = "";
        List<String> args = new LinkedList<>();
        if (conditions != null) {
            if (conditions instanceof String) {
                cd = "where " + conditions;
            } else if (conditions instanceof Map) {
                Map m = (Map) conditions;
                List<String> cds = new LinkedList<>();
                for (Object kk : m.keySet()) {
                    String k = (String) kk;
                    Object v = m.get(k);
                    cds.add(EaseSqlite.condition(k, v, args));
                }
                if (cds.size() > 0) {
                    cd = "where " + TextUtils.join(" and ", cds);
                }
            }
        }
        db.execSQL("delete from " + table + " " + cd, args.toArray());
    }

    /**
     * Appends a String to args and returns "k = ?". A null becomes "k is null", and any other
     * value is inlined, for example "k = 5".
     */
    private static String condition(String k, Object v, List<String> args) {
        if (v instanceof String) {
            args.add((String) v);
            return k + " = ?";
        }
        return k + (v == null ? " is " : " = ") + String.valueOf(v);
    }

    private static SQLiteOpenHelper getHelper() {
        if (context == null) {
            return null;
        }
        if (helper == null) {
            // Version 1 with empty onCreate and onUpgrade; the schema comes from initDb instead.
            helper = new SQLiteOpenHelper(context, "_ease.sqlite", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase sqLiteDatabase) {

                }

                @Override
                public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

                }
            };
        }
        // Runs every time, not only when the helper is first built.
        EaseSqlite.initDb(helper);
        return helper;
    }


    private static void initDb(SQLiteOpenHelper helper) {
        if (helper != null) {
            EaseSqlite.initCreateTableSqlCache();
            SQLiteDatabase db = helper.getWritableDatabase();
            for (String sql : createTableSqlCache) {
                db.execSQL(sql);
            }
        }
    }


    private static void initCreateTableSqlCache() {
        if (EaseSqlite.createTableSqlCache == null) {
            EaseSqlite.createTableSqlCache = new LinkedList<>();
            // The one built-in table, a text-keyed store of text values.
            EaseSqlite.createTableSqlCache.add("create table if not exists _ease_cache(_id text primary key, value text)");
        }
    }


}
