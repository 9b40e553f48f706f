/*
 * Loads a bitmap from a configured URL, stores it in a context variable and in the shared image
 * cache, then runs did_complete and did_success. Config values are resolved through the context
 * first. A cached bitmap is reused unless cache is turned off; otherwise a Volley request goes
 * through one queue shared by every instance, with a loading indicator shown unless loading is 0.
 * On a network failure, did_complete runs, then did_error or a default alert.
 */
package com.dradeza.ease.action;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dradeza.ease.EaseUtils;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.dradeza.ease.tool.EaseImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseLoadimageAction extends EaseBaseAction {

    public String url;
    /**
     * Created on the first network load and kept in a static field, so every instance sends its
     * requests through this one Volley queue.
     */
    private static RequestQueue queue;

    @Override
    public boolean perform() {
        if (!matchCondition())
            return true;

        url = (String)context.attributeValue(config.get("imageurl"));
        url = EaseUtils.formatUrl(url);
        Object loadingObject = context.attributeValue(config.get("loading"));
        // Defaults to 1, which shows the loading indicator; only a value that parses to 0 hides
        // it, e.g. "0" skips loading(true) below.
        Integer loading = 1;
        if (loadingObject != null)
            loading = Integer.valueOf(loadingObject.toString());

        boolean orign_cache = true;
        Object cache = context.attributeValue(config.get("cache"));
        // A false "cache" value (0, false) skips the cache lookup below. Without one, a cached
        // bitmap is always tried first.
        if (!EaseUtils.isNull(cache)) {
            if (!EaseUtils.toBoolean(cache))
                orign_cache = false;
        }

        // Used both for a cache hit, where it is called directly, and for a network result. Either
        // way it hides loading, stores the bitmap under var, puts it in the cache, and runs
        // did_complete then did_success. A null bitmap only hides loading.
        Response.Listener<Bitmap> success_listener = new Response.Listener<Bitmap>() {


            @Override
            public void onResponse(Bitmap response) {
                context.loading(false);
                if (response != null) {
                    String var = (String)context.attributeValue(config.get("var"));
                    EaseUtils.setValueToPath(context.getVariables(),var,response);
                    EaseSectionviewActivity.imageCache.putBitmap(url,response);

                    context.doAction(config.get("did_complete"));
                    context.doAction(config.get("did_success"));
                }
            }
        };

        final Bitmap bitmap = EaseSectionviewActivity.imageCache.getBitmap(url);
        if (orign_cache && (bitmap != null)) {
            success_listener.onResponse(bitmap);
            return true;
        }
        // On failure did_complete still runs, and then didError picks between the configured
        // did_error and the default alert.
        EaseImageRequest request = new EaseImageRequest(url, success_listener, 0, 0,
                Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                context.loading(false);
                context.doAction(config.get("did_complete"));
                didError();
            }
        });

        request.context = context.getAsContext();

        if (queue == null)
            queue = Volley.newRequestQueue(context.getAsContext());

        Log.d(getClass().toString(),url);

        if (!loading.equals(Integer.valueOf(0)))
            context.loading(true);

        queue.add(request);

        return true;
    }

    /**
     * Runs did_error when it is configured; when isNull rejects it, builds a one-element action
     * list holding an alert with a title and a single button and runs that instead.
     */
    private void didError() {
        if (EaseUtils.isNull(config.get("did_error"))) {
            List<Map> actions = new ArrayList();
            Map action = new HashMap();
            action.put("type","alert");
            action.put("title","网络异常，请稍候再试");
            List<Map> buttons = new ArrayList<>();
            Map button = new HashMap();
            button.put("title","确定");
            buttons.add(button);
            action.put("buttons",buttons);
            actions.add(action);
            context.doAction(actions);
            return;
        }
        context.doAction(config.get("did_error"));
    }
}
