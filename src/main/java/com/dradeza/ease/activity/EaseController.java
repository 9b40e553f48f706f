/*
 * Declares what cells and actions call on their host: expression evaluation over shared variables,
 * running action lists, a key-value cache, a loading hook and the Android context.
 */
package com.dradeza.ease.activity;

import android.content.Context;

import java.util.Map;

import org.apache.commons.jexl2.JexlContext;

public interface EaseController {
    JexlContext getContext();

    Object attributeValue(Object value);

    boolean conditionValue(Object condition, boolean defaultValue);

    Object expValue(String exp);

    void doAction(Object handler);

    void doAction(Object handler, Map context);

    Object getCacheProperty(String k);

    void setCacheProperty(String k, Object v);

    void loading(boolean start);

    Context getAsContext();

    void initVariable();

    Map getVariables();

}
