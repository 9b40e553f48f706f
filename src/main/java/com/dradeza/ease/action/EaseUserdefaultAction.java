/*
 * Stores, reads and removes values in the app's default SharedPreferences according to the
 * config's action: get, set, clear or delete. Values are kept as Java-serialized objects encoded
 * as Base64 strings, so set, get and the static get helper, which takes a plain Context, all share
 * that format; only Serializable objects can be stored.
 */
package com.dradeza.ease.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.dradeza.ease.EaseUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

public class EaseUserdefaultAction extends EaseBaseAction {
    public EaseUserdefaultAction() {
    }

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        String action = (String)config.get("action");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getAsContext().getApplicationContext());
        if ("get".equals(action)) {
            String key = (String)context.attributeValue(config.get("key"));
            String var = (String)context.attributeValue(config.get("var"));
            // A missing key or var name skips the read, and a key with no stored value leaves the
            // variable untouched.
            if (key != null && var != null) {
                String value_encode = prefs.getString(key, null);
                if (value_encode != null) {
                    try {
                        byte[] value_byte = Base64.decode(value_encode, Base64.DEFAULT);
                        ByteArrayInputStream bais = new ByteArrayInputStream(value_byte);
                        ObjectInputStream ois = new ObjectInputStream(bais);
                        Object value_obj = ois.readObject();
                        // A failed decode or deserialization is only logged, and the target
                        // variable keeps its old value.
                        if (value_obj != null) {
                            EaseUtils.setValueToPath(context.getVariables(), var, value_obj);
                        }
                    } catch (Exception e) {
                        Log.e(getClass().toString(), e.getMessage(), e);
                    }
                }
            }            
        }else
        if ("set".equals(action)) {
            String key = (String) context.attributeValue(config.get("key"));
            Object object = context.attributeValue(config.get("object"));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            String value_encode = null;
            try {
                // A null object writes nothing, leaving any previous value under key in place; a
                // non-serializable object throws an IOException that is printed and ignored.
                if (object != null) {
                    ObjectOutputStream oos = new ObjectOutputStream(baos);
                    oos.writeObject(object);
                    byte[] bytes = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
                    value_encode = new String(bytes);
                }
                if (value_encode != null) {
                    prefs.edit().putString(key, value_encode).commit();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else
        if ("clear".equals(action)) {
            // Clears every entry in the default preferences, not only ones this action wrote.
            prefs.edit().clear().commit();
        }else
        if("delete".equals(action)) {
            String keyword = context.attributeValue(config.get("keyword")).toString();
            // Splitting on a single space makes consecutive spaces produce empty tokens, which the
            // loop ignores; a keyword of only spaces therefore matches and removes every key.
            String[] keywords = keyword.split(" ");
            Set<String> set = prefs.getAll().keySet();
            // remove every key that contains all non-empty keywords
            out:
            for (String s : set) {
                for (String tmp_key : keywords) {
                    if (!tmp_key.equals("") && s.indexOf(tmp_key) == -1) {
                        continue out;
                    }
                }
                prefs.edit().remove(s).commit();
            }
        }

        return true;
    }
    
    /**
     * Returns the deserialized value for key, or null when the key is absent or decoding fails.
     */
    public static Object get(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Object object = null;
        String value_encode = prefs.getString(key, null);
        if (value_encode != null) {
            try {
                byte[] value_byte = Base64.decode(value_encode, Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(value_byte);
                ObjectInputStream ois = new ObjectInputStream(bais);
                object = ois.readObject();
            } catch (Exception e) {
                Log.e(EaseUserdefaultAction.class.toString(), e.getMessage(), e);
            }
        }
        return object;
    }
}
