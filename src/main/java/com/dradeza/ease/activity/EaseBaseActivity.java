/*
 * Runs a JSON-like UI config against the `variables` map by evaluating JEXL expressions, where
 * each key is exposed as "$" plus the key name. attributeValue, conditionValue and expValue each
 * build a fresh context from that map on every call, so a change to variables is seen by the next
 * evaluation. doAction turns a list of map configs into action objects that run against this
 * activity. createMenuItem uses attributeValue to resolve menu titles and system icon codes. A
 * lazily created map backs getCacheProperty and setCacheProperty.
 */
package com.dradeza.ease.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.action.EaseBaseAction;
import com.dradeza.ihuacao.android_ease.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;

public class EaseBaseActivity extends AppCompatActivity implements EaseController {
    /**
     * One engine instance is reused by every evaluation in this activity.
     */
    protected JexlEngine jexl = new JexlEngine();
    /**
     * Keys are turned into strings with a "$" prefix when copied into a context, so the key name
     * is read in expressions as $name.
     */
    public Map variables = new HashMap();
    /**
     * Stays null until the first get or set creates it.
     */
    private Map cacheProperty;
    @Override
    public JexlContext getContext() {
        // A new context per call, so names bound afterwards, such as EaseUtils, do not carry over
        // into later evaluations.
        JexlContext jc = new MapContext();
        for (Object key: variables.keySet()) {
            jc.set("$" + key.toString(), variables.get(key));
        }
        return jc;
    }

    /**
     * Resolves a config value. A list is read as ordered rules: the first map whose condition is
     * missing or does not evaluate to false wins, and its "exp" result is returned. Scalars of
     * String, Number, Boolean or Bitmap return unchanged. Any other type gives null, and so does
     * an empty list or a list where every condition is false.
     */
    @Override
    public Object attributeValue(Object value) {
        JexlContext jc = getContext();
        // Binding the class lets expressions call EaseUtils static methods by that name.
        jc.set("EaseUtils", EaseUtils.class);

        if (value == null) {
            return null;
        }

        if (value instanceof List) {
            List<Map> list = (List<Map>)value;
            for (Map m: list) {
                Object condition = m.get("condition");
                if (condition != null) {
                    String exp = condition.toString();
                    // A bare 1 or 0, as a number or a string, becomes "1 == 1" or "0 == 1", so it
                    // yields true or false rather than a number.
                    if (condition.equals(1) || condition.equals(0) || condition.equals("1") || condition.equals("0")) {
                        exp = condition.toString() + " == 1";
                    }
                    String finalExp = EaseUtils.formatExp(exp).toString();
                    Object result = jexl.createExpression(finalExp).evaluate(jc);
                    // Only a Boolean false skips the entry; a null or non-boolean result lets the
                    // entry through.
                    if (result != null && result.equals(false)) {
                        continue;
                    }
                }

                Object exp = m.get("exp");
                exp = EaseUtils.formatExp(exp);

                // If formatExp yields null for the matched entry, null is returned at once and
                // later entries are not tried.
                if (exp == null) {
                    return null;
                }

                String finalExp = exp.toString();

                Expression jexlExp = jexl.createExpression(finalExp);
                Object result = jexlExp.evaluate(jc);
                String functionName = (String)m.get("function");
                // "function" names a public static EaseUtils method taking a Map. The raw result
                // is stored under "__value" in this same entry map, which is passed to the method.
                // The method's return value replaces the result.
                if (!EaseUtils.isNull(functionName)) {
                    try {
                        Method method = EaseUtils.class.getMethod(functionName, Map.class);
                        m.put("__value", result);
                        result = method.invoke(null, m);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        Log.e(getClass().toString(), e.getMessage(), e);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        } else {
            if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Bitmap ) {
                return value;
            }
        }
        return null;
    }

    @Override
    public boolean conditionValue(Object condition, boolean defaultValue) {
        // Null or an empty string gives defaultValue. Unlike attributeValue, this does not apply
        // formatExp and does not bind EaseUtils. The result is read through
        // Boolean.valueOf(String.valueOf()), so only the text "true" counts as true (null is false).
        if (condition != null && !condition.equals("")) {
            String exp = condition.toString();
            if (condition.equals(1) || condition.equals(0) || condition.equals("1") || condition.equals("0")) {
                exp = condition.toString() + " == 1";
            }

            JexlContext jc = getContext();

            Expression jexlExp = jexl.createExpression(exp);
            // Example: "1 == 1" gives Boolean true, read as "true", so the method returns true. A
            // number such as 5 reads as "5", which gives false.
            Object result = jexlExp.evaluate(jc);
            return Boolean.valueOf(String.valueOf(result));
        } else {
            return defaultValue;
        }
    }

    /**
     * Adds one item per config, always shown as an action, with id groupId + index in menu group
     * 0; for example, groupId 100 gives the third item id 102. Configs with neither a title nor a
     * system_item add nothing, but they keep their index, so later ids are unchanged.
     */
    protected void createMenuItem(Menu menu, List<Map> items, int groupId) {
        for (int i = 0; i < items.size(); i++) {
            Map item = items.get(i);
            String title = (String)attributeValue(item.get("title"));
            if (!EaseUtils.isNull(title)) {
                MenuItem mitem = menu.add(0, groupId + i, 0, title);
                mitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                // system_item must resolve to an Integer code, since the result is cast.
                Integer type = (Integer)attributeValue(item.get("system_item"));
                if (type != null) {
                    MenuItem mitem = menu.add(0, groupId + i, 0, "");
                    mitem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    // -1 marks an unlisted code: the item is still added with an empty title and
                    // no icon.
                    int iconId = -1;

                    switch (type) {
                        case 0:
                            // Done
                            iconId = R.drawable.ic_action_done;
                            break;
                        case 2:
                            // Edit
                            iconId = R.drawable.ic_action_edit;
                            break;
                        case 4:
                            // Add
                            iconId = R.drawable.ic_action_plus;
                            break;
                        case 12:
                            // search
                            iconId = R.drawable.ic_search;
                            break;
                        case 13:
                            // refresh
                            iconId = R.drawable.ic_action_refresh;
                            break;
                        case 15:
                            // camera
                            iconId = R.drawable.ic_action_photo;
                            break;
                        default:
                            break;
                    }

                    if (iconId != -1) {
                        mitem.setIcon(iconId);
                    }
                }
            }
        }
    }

    /**
     * Evaluates an expression after formatExp. A null result falls back to the parent path: if
     * "$a.items.name" is null and "$a.items" is a two-element list, then "$a.items.0.name" and
     * "$a.items.1.name" are evaluated and returned as a list.
     */
    @Override
    public Object expValue(String exp) {
        JexlContext jc = getContext();
        jc.set("EaseUtils", EaseUtils.class);

        Object fexp = EaseUtils.formatExp(exp);

        String finalExp = fexp.toString();

        Expression jexlExp = jexl.createExpression(finalExp);
        Object result = jexlExp.evaluate(jc);

        if (result == null) {
            // Fall back to evaluating the last path segment on every element of a parent list
            String[] tokens = exp.split("\\.");
            // A single-segment expression has no parent, so its null result stands. The parent and
            // per-element expressions are built from the raw text, not from formatExp output.
            if (tokens.length > 1) {
                String[] subtokens = Arrays.copyOf(tokens, tokens.length - 1);
                String parentExp = EaseUtils.join(subtokens, ".");
                Object parentResult = jexl.createExpression(parentExp).evaluate(jc);
                if (parentResult instanceof List) {
                    List presult = (List)parentResult;
                    result = new ArrayList(presult.size());
                    for (int i = 0; i < presult.size(); i++) {
                        String expr = parentExp + "." + i + "." + tokens[tokens.length - 1];
                        Object rv = jexl.createExpression(expr).evaluate(jc);
                        ((List)result).add(rv);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Runs the handler with a null context.
     */
    @Override
    public void doAction(Object handler) {
        doAction(handler, null);
    }

    @Override
    public void doAction(Object handler, Map context) {
        // Entries run in list order, with a new action instance each time. Each Map entry needs a
        // "type", which resolves to a class in com.dradeza.ease.action with suffix "Action". Non-map
        // entries are skipped, and the context argument is not used here.
        if (handler != null && handler instanceof List) {
            List<Object> actions = (List<Object>)handler;
            for (Object action: actions) {
                if (action instanceof Map) {
                    Map config = (Map)action;
                    Class clazz = EaseUtils.loadClass(config.get("type").toString(), "Action", "com.dradeza.ease.action");
                    // A type that resolves to no class is skipped without error.
                    if (clazz != null) {
                        try {
                            EaseBaseAction a = (EaseBaseAction)clazz.newInstance();
                            // Each action receives this activity and its own config map before
                            // perform runs.
                            a.context = this;
                            a.config = config;
                            a.perform();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for any key never set; the store lives as long as this activity instance.
     */
    public Object getCacheProperty(String k) {
        if (cacheProperty == null) {
            cacheProperty = new HashMap();
        }
        return cacheProperty.get(k);
    }

    public void setCacheProperty(String k, Object v) {
        if (cacheProperty == null) {
            cacheProperty = new HashMap();
        }
        cacheProperty.put(k, v);
    }

    /**
     * No-op here, for subclasses to override.
     */
    @Override
    public void initVariable() {

    }

    /**
     * No-op here, for subclasses to override.
     */
    @Override
    public void loading(boolean start) {

    }

    @Override
    public Context getAsContext() {
        return this;
    }

    /**
     * Returns the live map, so writes by callers show up in every later context.
     */
    @Override
    public Map getVariables() {
        return variables;
    }
}
