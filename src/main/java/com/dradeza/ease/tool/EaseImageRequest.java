package com.dradeza.ease.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.dradeza.ease.EaseConnect;

import java.util.Map;

/**
 * An image request that sends the same headers as the page requests.
 */
public class EaseImageRequest extends ImageRequest {

    public Context context;

    public EaseImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                            Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // An unsent page request of the same context builds them.
        EaseConnect.StringRequest request = new EaseConnect.StringRequest(Request.Method.GET, getUrl(), null, null);
        request.context = context;
        return request.getHeaders();
    }
}
