/*
 * Sends HTTP requests through one shared Volley queue and turns each JSON reply into a call on a
 * handler class picked by the reply's "__code" field. request first looks in EaseCache for a fresh
 * copy of the reply, under "__cache__url__" plus the MD5 of the URL, and calls send only when
 * there is none; upload posts an image as multipart data. Each send or upload gives a Listener and
 * an ErrorListener a full copy of its arguments, so either can resend with retry reduced by one. A
 * successful reply may be stored with a time stamp in seconds, then goes to handleReturnData.
 */
package com.dradeza.ease;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.dradeza.ease.activity.EaseSectionviewActivity;
import com.dradeza.ease.handler.EaseBaseHandler;
import com.dradeza.ease.tool.EaseBaseEncryptor;
import com.dradeza.ease.tool.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseConnect {
    /**
     * Created on first use from whatever context that call passes, then shared by every later
     * request, upload and resend.
     */
    private static RequestQueue mQueue;

    /**
     * Never checks the cache and always queues asynchronously; params and isAsyn are left unset on
     * its listeners.
     */
    public static void upload(Context ctx, String methodPath, byte[] image, int retry, Handler handler, long cacheTime, double retryWait, int timeoutInterval) {
        Uri parsedUrl = Uri.parse(methodPath);
        // Rewrites methodPath once per query parameter through EaseUtils.replaceUrl, passing the
        // value Uri has already decoded.
        for (String paramKey : parsedUrl.getQueryParameterNames()) {
            methodPath = EaseUtils.replaceUrl(methodPath, paramKey, parsedUrl.getQueryParameter(paramKey));
        }

        Log.d(EaseConnect.class.toString(), methodPath);
        ErrorListener errorListener = new ErrorListener();

        errorListener.method = Request.Method.POST;
        errorListener.url = methodPath;
        errorListener.retry = retry;
        errorListener.handler = handler;
        errorListener.cacheTime = cacheTime;
        errorListener.retryWait = retryWait;
        errorListener.timeoutInterval = timeoutInterval;
        errorListener.context = ctx;
        errorListener.imageBytes = image;

        // Setting imageBytes on both listeners is what makes their retries call upload again
        // instead of send.
        Listener listener = new Listener();
        listener.method = Request.Method.POST;
        listener.url = methodPath;
        listener.retry = retry;
        listener.handler = handler;
        listener.cacheTime = cacheTime;
        listener.retryWait = retryWait;
        listener.timeoutInterval = timeoutInterval;
        listener.context = ctx;
        listener.imageBytes = image;

        UploadRequest uploadRequest = new UploadRequest(methodPath, image, listener, errorListener);
        // The timeout is given in seconds and Volley wants milliseconds. With one Volley retry and
        // a backoff multiplier of 1.0, the second try gets double the time: 10 gives 10000 ms,
        // then 20000 ms. Only after that does the ErrorListener and its own retry count see the
        // failure.
        uploadRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        timeoutInterval * 1000,
                        1,
                        1.0f));
        uploadRequest.context = ctx;
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(ctx);
        }
        mQueue.add(uploadRequest);
    }

    /**
     * Accepts either a plain object carrying "__code", or an envelope whose __code is "encrypt"
     * with a "scheme" and an "encrypted" string that decrypts to such an object. Any failure is
     * thrown: Listener then retries, and request falls back to a network send.
     */
    public static void handleReturnData(Context ctx, JSONObject res, String url, EaseConnect.Handler handler) throws Exception {
        if (handler != null) {
            // Runs before the reply is read, so it also fires for replies that later fail to parse
            // or dispatch.
            handler.onComplete();
        }
        String code = res.getString("__code");

        Map<String, Object> data;

        JSONObject json;
        // The cache stores the outer envelope, so a cached encrypted reply is decrypted again on
        // every replay.
        if (code.equals("encrypt")) {
            String scheme = res.getString("scheme");
            EaseBaseEncryptor encryptor = EaseBaseEncryptor.encryptor(scheme);

            String encrypt = res.getString("encrypted");
            String str = encryptor.decrypt(encrypt).toString().trim();
            json = new JSONObject(str);

            code = json.getString("__code");
            // Only the decrypted object becomes handler data, so the envelope's "__createtime"
            // stamp is not in it, while plain replies keep theirs.
            data = EaseUtils.reflect(json);
        } else {
            data = EaseUtils.reflect(res);
        }
        // The code selects a class via loadClass in com.dradeza.ease.handler. That class must extend
        // EaseBaseHandler and have an accessible no-argument constructor, because newInstance is
        // used.
        Class clazz = EaseUtils.loadClass(code, "Handler", "com.dradeza.ease.handler");
        EaseBaseHandler baseHandler = (EaseBaseHandler) clazz.newInstance();

        // All four fields are set before perform, so the handler has data, URL, callback and
        // context when it runs.
        baseHandler.data = data;
        baseHandler.url = url;
        baseHandler.handler = handler;
        baseHandler.context = ctx;

        baseHandler.perform();
    }


    /**
     * Always the non-blocking form of request; results come back only through handler.
     */
    public static void asyn(final Context ctx, final int method, final String methodPath, final Map params, final int retry, final Handler handler, final long cacheTime, final double retryWait, final int timeoutInterval) {
        request(true, ctx, method, methodPath, params, retry, handler, cacheTime, retryWait, timeoutInterval);
    }

    /**
     * cacheTime is in seconds and is compared with the cached entry's "__createtime". E.g. with a
     * stamp of 1000 and cacheTime 300, at now 1290 the age 290 is within range and the cached
     * reply is dispatched with no network call. At 1301 the entry is stale and send runs.
     */
    public static void request(boolean asyn, final Context ctx, final int method, final String methodPath, final Map params, final int retry, final Handler handler, long cacheTime, final double retryWait, final int timeoutInterval) {

        // The key hashes the URL as given, before escaping; Listener builds its key from the same
        // string, so stored and looked-up entries match.
        String cacheString = EaseCache.stringForKey("__cache__url__" + MD5Utils.md5(methodPath));
        if (EaseConfig.CACHE_ON && cacheTime > 0 && cacheString != null && cacheString.trim().length()>0) {
            JSONObject cache;
            // An entry that fails to parse, lacks a stamp or fails in dispatch is logged, and
            // control falls through to a network send.
            try {

                cache = new JSONObject(cacheString);

                long createTime = Long.valueOf(cache.get("__createtime").toString());
                long now = System.currentTimeMillis() / 1000;

                if (now - createTime <= cacheTime) {
                    handleReturnData(ctx, cache, methodPath, handler);
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        send(asyn, ctx, method, methodPath, params, handler, retry, cacheTime, retryWait, timeoutInterval);
    }


    /**
     * asyn chooses between queueing with callbacks and blocking the calling thread for the reply;
     * both paths end in the same Listener and ErrorListener logic.
     */
    private static void send(final boolean asyn, final Context ctx, final int method, final String methodPath, final Map params, final Handler handler, final int retry, final long cacheTime, final double retryWait, final int timeoutInterval) {
        String finalUrl = methodPath;
        Log.d(EaseConnect.class.toString(), finalUrl);

        try {
            // Only the queued URL is escaped; the listeners keep the raw methodPath, so retries
            // escape from the original again and cache keys stay equal to those in request.
            finalUrl = EaseUtils.stringByAddingPercentEscapesUsingEncoding(finalUrl, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // A URL that EaseUtils.isNull rejects is dropped with no callback to handler.
        if (EaseUtils.isNull(finalUrl)) {
            return;
        }

        ErrorListener errorListener = new ErrorListener();

        errorListener.method = method;
        errorListener.url = methodPath;
        errorListener.retry = retry;
        errorListener.handler = handler;
        errorListener.cacheTime = cacheTime;
        errorListener.params = params;
        errorListener.retryWait = retryWait;
        errorListener.timeoutInterval = timeoutInterval;
        errorListener.context = ctx;
        errorListener.isAsyn = asyn;

        Listener listener = new Listener();
        listener.method = method;
        listener.url = methodPath;
        listener.retry = retry;
        listener.handler = handler;
        listener.cacheTime = cacheTime;
        listener.params = params;
        listener.retryWait = retryWait;
        listener.timeoutInterval = timeoutInterval;
        listener.context = ctx;
        listener.isAsyn = asyn;

        if (asyn) {
            Uri uri = Uri.parse(finalUrl);
            String host = uri.getHost();
            // A URL without a host is dropped silently too, a check made only on the asynchronous
            // path.
            if(host==null){
                return;
            }

            StringRequest stringRequest = new StringRequest(method, finalUrl, listener, errorListener);

            // Volley reads params and context on its network thread when it builds the body and
            // headers, so both must be set before add.
            stringRequest.params = params;
            stringRequest.context = ctx;
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            timeoutInterval * 1000,
                            1,
                            1.0f));
            if (mQueue == null) {

                mQueue = Volley.newRequestQueue(ctx);
            }
            mQueue.add(stringRequest);
        } else {

            // RequestFuture serves as both listener and error listener, and get() waits with no
            // time limit. Volley delivers results on the main thread, so this branch must not run
            // there or get() never returns.
            RequestFuture<String> future = RequestFuture.newFuture();


            StringRequest stringRequest = new StringRequest(method, finalUrl, future, future);

            stringRequest.params = params;
            stringRequest.context = ctx;
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            timeoutInterval * 1000,
                            1,
                            1.0f));
            if (mQueue == null) {

                mQueue = Volley.newRequestQueue(ctx);
            }
            mQueue.add(stringRequest);
            try {
                String res = future.get().toString();

                // The reply takes the same Listener path as an asynchronous one, so it is cached,
                // dispatched and retried alike.
                listener.onResponse(res);
            } catch (Exception e) {
                // A Volley failure arrives wrapped in an ExecutionException, and an interruption
                // also lands here; both take the normal retry path.
                errorListener.onErrorResponse2(e);
            }
        }
    }

    /**
     * Holds a full copy of one request's arguments so a failure can be replayed; a non-null
     * imageBytes marks an upload.
     */
    public static class ErrorListener implements Response.ErrorListener {
        public int method;
        public String url;
        public int retry;
        public Handler handler;
        public long cacheTime;
        public Map params;
        public double retryWait;
        public int timeoutInterval;
        public Context context;
        public boolean isAsyn;
        public byte[] imageBytes;


        @Override
        public void onErrorResponse(VolleyError error) {
            onErrorResponse2(error);
        }

        /**
         * Takes any Exception so the blocking path in send reports failures the same way as Volley
         * errors. With retry 2 the request is tried up to three times at this level, each try with
         * a fresh listener pair holding one less. Only when retry reaches 0 does handler get
         * onComplete, then onError.
         */
        public void onErrorResponse2(Exception error) {
            Log.e(getClass().toString(), error.getMessage(), error);

            if (retry > 0) {
                if(imageBytes==null) {
                    // Resends go straight to send, not request, so a retry never reads the cache.
                    send(isAsyn, context, method, url, params, handler, retry - 1, cacheTime, retryWait, timeoutInterval);
                }else{
                    upload(context, url, imageBytes, retry - 1, handler, cacheTime, retryWait, timeoutInterval);
                }
            } else if (handler != null) {
                handler.onComplete();
                handler.onError(error);
            }
        }
    }

    /**
     * Caller-supplied callbacks that subclasses override as needed; on the final error path
     * onComplete is called before onError.
     */
    public static class Handler {
        public Context ctx;
        public Handler(Context ctx){
            this.ctx = ctx;
        }

        public void onComplete() {

        }

        public void onSuccess(Map res) {

        }

        /**
         * When the context is an EaseSectionviewActivity, builds an action list with one alert,
         * whose title reports a network problem and whose single button confirms, and runs it
         * through doAction. Any other context gets nothing.
         */
        public void onError(Exception error) {
            if (ctx instanceof EaseSectionviewActivity) {
                EaseSectionviewActivity cvtrl = (EaseSectionviewActivity) ctx;

                List actions = new ArrayList();
                Map alert = new HashMap();
                alert.put("type", "alert");
                alert.put("title", "网络异常，请稍候再试");

                List buttons = new ArrayList();
                Map button = new HashMap();
                button.put("title", "确定");
                buttons.add(button);

                alert.put("buttons", buttons);
                actions.add(alert);

                cvtrl.doAction(actions);
            }
        }
    }

    public static class Listener implements Response.Listener<String> {
        public int method;
        public String url;
        public int retry;
        public Handler handler;
        public long cacheTime;
        public Map params;
        public double retryWait;
        public int timeoutInterval;
        public Context context;
        public boolean isAsyn;
        public byte[] imageBytes;

        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                String key = "__cache__url__" + MD5Utils.md5(url);
                String cacheString = EaseCache.stringForKey(key);
                // Stores when caching is on and either this call asks for it or an entry already
                // exists, so a URL cached once keeps being refreshed even by calls with cacheTime
                // 0.
                if (EaseConfig.CACHE_ON && (cacheTime > 0 || !EaseUtils.isNull(cacheString))) {
                    long now = System.currentTimeMillis() / 1000;
                    // The stamp goes into the same object that is dispatched, so plain replies
                    // carry "__createtime" in their handler data too.
                    json.put("__createtime", now);
                    EaseCache.setStringForKey(json.toString(), key);
                }

                handleReturnData(context, json, url, handler);
            } catch (Exception e) {

                Log.e(getClass().toString(), e.getMessage(), e);

                // Any exception counts, including a handler class that cannot load or a perform
                // that throws, so a reply the server did send can still cause a resend.
                if (retry > 0) {
                    if(imageBytes==null) {
                        send(isAsyn, context, method, url, params, handler, retry - 1, cacheTime, retryWait, timeoutInterval);
                    }else{
                        upload(context, url, imageBytes, retry - 1, handler, cacheTime, retryWait, timeoutInterval);
                    }
                } else if (handler != null) {
                    handler.onComplete();
                    handler.onError(e);
                }
            }
        }
    }


    /**
     * Runs the same freshness test as request without dispatching. It returns true only if caching
     * is on, cacheTime is positive and a stored entry parses with a stamp no older than cacheTime
     * seconds.
     */
    public static boolean isHitCacheWithUrl(Context ctx, String methodPath, long cacheTime) {
        boolean hit = false;
        String cacheString = EaseCache.stringForKey("__cache__url__" + MD5Utils.md5(methodPath));
        if (EaseConfig.CACHE_ON && cacheTime > 0 && cacheString != null && cacheString.trim().length()>0) {
            JSONObject cache;
            try {
                cache = new JSONObject(cacheString);

                long createTime = Long.valueOf(cache.get("__createtime").toString());
                long now = System.currentTimeMillis() / 1000;

                if (now - createTime <= cacheTime) {
                    hit = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return hit;
    }


    /**
     * Adds the app headers and a form body to Volley's string request; params and context must be
     * set before it is queued.
     */
    public static class StringRequest extends com.android.volley.toolbox.StringRequest {
        public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        public Map params;

        public Context context;


        /**
         * Builds the headers from scratch: Referer is the app host, and the device uuid goes under
         * a name built from APPID, e.g. APPID "demo" gives "demo-uuid".
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", EaseConfig.APPHOST);
            headers.put("X-Requested-With", "XMLHttpRequest");
            String uuid = EaseUtils.uuid(context);
            // When UUID_SCHEMES holds a JSON array, the uuid is encrypted with it; if parsing or
            // encryption throws, the error is logged and the plain uuid is sent.
            if (EaseConfig.UUID_SCHEMES != null) {
                try {
                    JSONArray json = new JSONArray(EaseConfig.UUID_SCHEMES);
                    List scheme = EaseUtils.reflect(json);
                    uuid = EaseUtils.encrypt(uuid, scheme);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            headers.put(EaseConfig.APPID + "-uuid", uuid);

            return headers;
        }

        /**
         * Builds a form body from params. List and array values repeat "key[]=", so
         * {"ids":[1,2],"q":"x"} gives "ids[]=1&ids[]=2&q=x", in map iteration order. Values are
         * URL-encoded as UTF-8 (keys are not), so "a&b" goes as "a%26b". Null params means no body.
         */
        @Override
        public byte[] getBody() throws AuthFailureError {
            if (params != null) {
                StringBuilder sb = new StringBuilder("");
                Iterator iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    // 将请求参数转化为字符串。
                    Object key = iterator.next();
                    Object value = params.get(key);
                    if(value instanceof List){
                        for(Object val:(List)value){
                            sb.append("&");
                            sb.append(key.toString()+"[]");
                            sb.append("=");
                            sb.append(EaseUtils.encode(val==null?"":val.toString()));
                        }
                    }else if(value instanceof int[]){
                        // Numeric array elements are appended as StringBuilder writes them,
                        // without URL encoding.
                        for(int val:(int[])value){
                            sb.append("&");
                            sb.append(key.toString()+"[]");
                            sb.append("=");
                            sb.append(val);
                        }
                    }else if(value instanceof String[]){
                        for(String val:(String[])value){
                            sb.append("&");
                            sb.append(key.toString()+"[]");
                            sb.append("=");
                            sb.append(EaseUtils.encode(val.toString()));
                        }
                    }else if(value instanceof long[]){
                        for(long val:(long[])value){
                            sb.append("&");
                            sb.append(key.toString()+"[]");
                            sb.append("=");
                            sb.append(val);
                        }
                    }else if(value instanceof double[]){
                        for(double val:(double[])value){
                            sb.append("&");
                            sb.append(key.toString()+"[]");
                            sb.append("=");
                            sb.append(val);
                        }
                    }else {
                        // Any other value, a Map included, is sent once as key=value using its
                        // toString form, with null sent as an empty value.
                        Object val = params.get(key);
                        sb.append("&");
                        sb.append(key.toString());
                        sb.append("=");
                        sb.append(EaseUtils.encode(val == null ? "" : val.toString()));
                    }
                }

                // Each pair was prefixed with "&", so dropping the first character leaves a
                // well-formed body; an empty map gives an empty body, not null.
                if (sb.length() > 0) {
                    sb.deleteCharAt(0);
                }
                String paramsEncoding = sb.toString();
                Log.d(this.getClass().toString(), paramsEncoding);
                return paramsEncoding.getBytes();

            }
            return null;
        }
    }

    /**
     * POSTs the image bytes as a single multipart part named "file" with filename "ease.jpg" and
     * type image/jpeg; its headers are built the same way as StringRequest's.
     */
    public static class UploadRequest extends com.android.volley.toolbox.StringRequest {
        public UploadRequest(String url, byte[] image, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, listener, errorListener);
            this.image = image;
        }

        public Map params;
        public Context context;

        protected Map<String, String> headers;

        private Response.Listener mListener;

        private File imageFile;

        private String BOUNDARY = "AaB03x";
        private String MULTIPART_FORM_DATA = "multipart/form-data";

        private byte[] image;


        private static final String FILE_PART_NAME = "file";

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Referer", EaseConfig.APPHOST);
            headers.put("X-Requested-With", "XMLHttpRequest");
            String uuid = EaseUtils.uuid(context);
            if (EaseConfig.UUID_SCHEMES != null) {
                try {
                    JSONArray json = new JSONArray(EaseConfig.UUID_SCHEMES);
                    List scheme = EaseUtils.reflect(json);
                    uuid = EaseUtils.encrypt(uuid, scheme);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            headers.put(EaseConfig.APPID + "-uuid", uuid);
            return headers;
        }

        @Override
        public String getBodyContentType() {
            // This boundary must be the same string getBody writes around the part, or the server
            // cannot split the body.
            return MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY;

        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // The layout is "--AaB03x", the part headers, a blank line, the raw image bytes and a
            // CRLF, then the closing "--AaB03x--"; write errors are only logged.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // 文件部分的字符串
            StringBuffer buffer = new StringBuffer();
            buffer.append("--").append(BOUNDARY).append("\r\n");
            buffer.append("Content-Disposition: form-data;").append(" name=\"").append(FILE_PART_NAME)
                    .append("\"").append("; filename=\"").append("ease.jpg").append("\"").append("\r\n");
            buffer.append("Content-Type: ").append("image/jpeg").append("\r\n");
            buffer.append("\r\n");

            try {
                bos.write(buffer.toString().getBytes("utf-8"));
                bos.write(image);
                bos.write("\r\n".getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            StringBuffer endBuffer = new StringBuffer("--").append(BOUNDARY).append("--\r\n");
            try {
                bos.write(endBuffer.toString().getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bos.toByteArray();
        }
    }

}
