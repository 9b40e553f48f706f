/*
 * Keeps strings persistently in the "_ease_cache" table through EaseSqlite, one row per key, with
 * the key in "_id" and the string in "value". It also keeps an in-memory map of arbitrary objects
 * that lasts only as long as the process. EaseConnect keeps its URL response cache here.
 */
package com.dradeza.ease;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EaseCache {

    /**
     * Upsert keeps one row per key: writing an existing key overwrites it instead of adding a
     * duplicate.
     */
    public static void setStringForKey(String value, final String key) {
        HashMap WHERE_CONDITION = new HashMap() {
            {
                put("_id", key);
            }
        };
        HashMap item = new HashMap() {
            {
                put("value", value);
            }
        };
        EaseSqlite.upsert("_ease_cache", WHERE_CONDITION, item);
    }

    public static String stringForKey(final String key) {
        HashMap SELECT_CONDITION = new HashMap() {
            {
                put("_id", key);
            }
        };
        Map result = EaseSqlite.one("_ease_cache", SELECT_CONDITION);
        // A key with no row returns null, which callers treat as a cache miss.
        if (result != null) {
            return result.get("value").toString();
        }
        return null;
    }

    public static void clear() {
        EaseSqlite.remove("_ease_cache", null);
        tempCache.clear();
    }

    /**
     * Deletes rows whose key contains any keyword, e.g. {"a","b'c"} builds the condition _id like
     * '%a%' or _id like '%b''c%'.
     */
    public static void deleteWithKeywords(String[] keywords){
        List list = new LinkedList();
        for (String keyword:keywords) {
            // quotes are doubled so a keyword cannot break out of the SQL literal
            list.add("_id like '%" + String.valueOf(keyword).replace("'", "''") + "%'");
        }
        String where = "";
        // An empty keyword array leaves the condition as an empty string.
        if (list.size() > 0) {
            where = TextUtils.join(" or ", list);
        }
        EaseSqlite.remove("_ease_cache", where);
    }


    /**
     * Never written to the database; clear() empties it along with its call on the table.
     */
    private static Map tempCache = new HashMap();

    public static void setTempForKey(Object value, String key) {
        tempCache.put(key, value);
    }

    public static Object tempForKey(String key) {
        return tempCache.get(key);
    }

    public static void removeTempForKey(String key) {
        tempCache.remove(key);
    }

}
