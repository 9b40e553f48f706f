package com.dradeza.ease;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.dradeza.ease.tool.EaseBaseEncryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers of the framework. Every public method can also be called from page expressions
 * as EaseUtils.name(...), and picker components reach the date* methods by name.
 */
public class EaseUtils {

    /**
     * The screen in front (or a receiver's context). Used where no Context is passed.
     */
    public static Context context;

    /**
     * True for null, JSON null, "" and an empty collection or map. 0, false and "null" are values.
     */
    public static boolean isNull(Object o) {
        return o == null || o == JSONObject.NULL || "".equals(o)
                || (o instanceof Collection && ((Collection) o).isEmpty())
                || (o instanceof Map && ((Map) o).isEmpty());
    }

    /**
     * Dotted path, e.g. "order.items.0.price": a part is a key of a map, or an index when the
     * container is a list. Anything missing gives null.
     */
    public static Object getValueFromPath(String path, Map root) {
        if (isNull(path)) {
            return null;
        }
        Object current = root;
        for (String key : path.split("\\.", -1)) {
            current = child(current, key);
        }
        return current;
    }

    /**
     * Writes value at a dotted path, making a map for each missing part on the way. An index
     * outside a list writes nothing.
     */
    public static void setValueToPath(Map root, String path, Object value) {
        if (root == null || isNull(path)) {
            return;
        }
        String[] keys = path.split("\\.", -1);
        Object current = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = child(current, keys[i]);
            if (!(next instanceof Map || next instanceof List)) {
                next = new LinkedHashMap();
                put(current, keys[i], next);
            }
            current = next;
        }
        put(current, keys[keys.length - 1], value);
    }

    private static Object child(Object container, String key) {
        if (container instanceof Map) {
            return ((Map) container).get(key);
        }
        if (container instanceof List) {
            List list = (List) container;
            int index = index(key);
            return index >= 0 && index < list.size() ? list.get(index) : null;
        }
        return null;
    }

    private static void put(Object container, String key, Object value) {
        if (container instanceof Map) {
            ((Map) container).put(key, value);
        } else if (container instanceof List) {
            List list = (List) container;
            int index = index(key);
            if (index >= 0 && index < list.size()) {
                list.set(index, value);
            }
        }
    }

    private static int index(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int dip2px(Context c, float dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context c, float px) {
        return (int) (px / c.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * "#RRGGBB", "#AARRGGBB", the same without "#", or a colour name; a number is an ARGB int.
     * Anything else is black.
     */
    public static int color(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        String s = String.valueOf(o).trim();
        try {
            return Color.parseColor(s.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}") ? "#" + s : s);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return Color.BLACK;
        }
    }

    /**
     * Expressions are JEXL as written; a string is only trimmed.
     */
    public static Object formatExp(Object exp) {
        return exp instanceof String ? ((String) exp).trim() : exp;
    }

    /**
     * Works on relative paths and full URLs alike and adds nothing, so cache keys stay stable.
     */
    public static String formatUrl(String url) {
        return url == null ? null : url.trim();
    }

    /**
     * Sets query parameter name to the UTF-8 encoded value (null is ""), in place when present,
     * else appended before any #fragment.
     */
    public static String replaceUrl(String url, String name, String value) {
        String key = encode(name);
        String encoded = encode(value == null ? "" : value);
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String base = hash < 0 ? url : url.substring(0, hash);
        Matcher m = Pattern.compile("[?&]" + Pattern.quote(key) + "=([^&]*)").matcher(base);
        if (m.find()) {
            base = base.substring(0, m.start(1)) + encoded + base.substring(m.end(1));
        } else {
            base = base + (base.contains("?") ? "&" : "?") + key + "=" + encoded;
        }
        return base + fragment;
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Escapes what may not stand in a URL (spaces, non-ASCII as bytes of enc, quotes ...). URL
     * punctuation and existing %XX escapes are kept, so an escaped URL stays the same.
     */
    public static String stringByAddingPercentEscapesUsingEncoding(String url, String enc)
            throws UnsupportedEncodingException {
        byte[] bytes = url.getBytes(enc);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            boolean escape = c == '%' && i + 2 < bytes.length
                    && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0;
            if (escape || c < 128 && (Character.isLetterOrDigit(c) || "-._~:/?#[]@!$&'()*+,;=".indexOf(c) >= 0)) {
                sb.append((char) c);
            } else {
                sb.append(String.format("%%%02X", c));
            }
        }
        return sb.toString();
    }

    /**
     * JSON to mutable, serializable Java: objects become LinkedHashMaps (so HashMaps), arrays
     * ArrayLists, JSON null null; numbers, strings and booleans stay as org.json gives them.
     */
    public static Map<String, Object> reflect(JSONObject o) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, reflectValue(o.get(key)));
        }
        return map;
    }

    public static List<Object> reflect(JSONArray a) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(reflectValue(a.get(i)));
        }
        return list;
    }

    private static Object reflectValue(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            return reflect((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            return reflect((JSONArray) v);
        }
        return v == JSONObject.NULL ? null : v;
    }

    /**
     * pkg + ".Ease" + each "_"-separated part of type with a capital + suffix, e.g.
     * ("default__headfoot", "Cell") is EaseDefaultHeadfootCell. Null when there is no such class.
     */
    public static Class loadClass(String type, String suffix, String pkg) {
        StringBuilder name = new StringBuilder(pkg).append(".Ease");
        for (String part : type.split("_")) {
            if (part.length() > 0) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        try {
            return Class.forName(name.append(suffix).toString());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * A random id made on first use and kept in the default preferences as "_ease_uuid".
     */
    public static synchronized String uuid(Context c) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c != null ? c : context);
        String id = prefs.getString("_ease_uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("_ease_uuid", id).apply();
        }
        return id;
    }

    /**
     * Runs value through each step in order. A step is a scheme id ("base64") or a map with
     * "scheme". An unknown scheme throws.
     */
    public static String encrypt(String value, List schemes) throws Exception {
        Object result = value;
        for (Object step : schemes) {
            Object scheme = step instanceof Map ? ((Map) step).get("scheme") : step;
            result = EaseBaseEncryptor.encryptor(String.valueOf(scheme)).encrypt(result);
        }
        return result == null ? null : result.toString();
    }

    /**
     * True for true, a non-zero number, and the text "true", "yes" or a non-zero number.
     */
    public static boolean toBoolean(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue() != 0;
        }
        String s = String.valueOf(o).trim();
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")) {
            return true;
        }
        try {
            return Double.parseDouble(s) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String join(String[] parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    /**
     * Styles text by a list of ranges: each map has "location" (default 0), "length" (default to
     * the end), and any of "color" (as color()), "font_size" (dp) and "bold" (as toBoolean).
     * Ranges are clipped to the text; entries that are not maps are skipped.
     */
    public static CharSequence config2attrstr(List<Map<String, Object>> attrs, String text) {
        SpannableString s = new SpannableString(text);
        for (Object o : attrs) {
            if (!(o instanceof Map)) {
                continue;
            }
            Map attr = (Map) o;
            int start = Math.min(Math.max(toInt(attr.get("location"), 0), 0), text.length());
            int end = Math.min(start + Math.max(toInt(attr.get("length"), text.length()), 0), text.length());
            if (attr.get("color") != null) {
                s.setSpan(new ForegroundColorSpan(color(attr.get("color"))), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (attr.get("font_size") != null) {
                s.setSpan(new AbsoluteSizeSpan(toInt(attr.get("font_size"), 0), true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (toBoolean(attr.get("bold"))) {
                s.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    private static int toInt(Object o, int defaultValue) {
        try {
            return o == null ? defaultValue : (int) Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The EXIF rotation of an image file in degrees; 0 when there is none or it cannot be read.
     */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (Exception e) {
            // no file, or not an image
        }
        return 0;
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Asks the media scanner to pick up a saved image (a content:// URI or a file path).
     */
    public static void refreshFilePath(String path) {
        if (context == null || path == null) {
            return;
        }
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * A drawable as an image URI: "res:///<resId>".
     */
    public static Uri getUriByResId(int resId) {
        return Uri.parse("res:///" + resId);
    }

    public static boolean isMiui() {
        return !isNull(systemProperty("ro.miui.ui.version.name"));
    }

    public static String getMiuiVersion() {
        return systemProperty("ro.miui.ui.version.name");
    }

    public static boolean isEmui() {
        return !isNull(systemProperty("ro.build.version.emui"));
    }

    public static String getEmuiVersion() {
        return systemProperty("ro.build.version.emui");
    }

    private static String systemProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    // Picker function "date": a column of the next DATE_DAYS days, today first. A value is the
    // day's local midnight in seconds since the epoch, like the datepicker action's values.

    private static final int DATE_DAYS = 30;

    private static long dateSeconds(int row) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, row);
        return day.getTimeInMillis() / 1000;
    }

    public static int dateCount(Map component) {
        return DATE_DAYS;
    }

    /**
     * Labels "yyyy-MM-dd".
     */
    public static String[] dateItems(Map component) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String[] items = new String[DATE_DAYS];
        for (int row = 0; row < DATE_DAYS; row++) {
            items[row] = format.format(dateSeconds(row) * 1000);
        }
        return items;
    }

    /**
     * The row of the day holding "__item" (seconds); earlier or no value is row 0, later the
     * last row.
     */
    public static int dateRow(Map component) {
        long seconds;
        try {
            seconds = (long) Double.parseDouble(String.valueOf(component.get("__item")));
        } catch (NumberFormatException e) {
            return 0;
        }
        int row = 0;
        while (row < DATE_DAYS - 1 && dateSeconds(row + 1) <= seconds) {
            row++;
        }
        return row;
    }

    /**
     * The value (seconds) of row "__row".
     */
    public static Long dateValue(Map component) {
        return dateSeconds(((Number) component.get("__row")).intValue());
    }
}
