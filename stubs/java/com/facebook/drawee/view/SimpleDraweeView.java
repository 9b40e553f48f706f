// Stand-in for Fresco's SimpleDraweeView (image library, rebuilt small): an ImageView that shows
// res://<pkg>/<id> (or res:///<id>), file:// and http(s):// images, the last fetched through
// Volley and shown on the main thread; other URIs go to ImageView. Rounding clips the image.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;

public class SimpleDraweeView extends ImageView {
    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy(this);
    // The web load in flight; a newer URI cancels it so a stale image never lands.
    private Request<Bitmap> request;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    /**
     * Only an AbstractDraweeController is accepted; any other DraweeController throws
     * ClassCastException here, unlike Fresco, which takes any controller.
     */
    public void setController(DraweeController controller) {
        setImageURI(controller == null ? null : ((AbstractDraweeController) controller).getUri());
    }

    public void setImageURI(String uri) {
        setImageURI(uri == null ? null : Uri.parse(uri));
    }

    @Override
    public void setImageURI(Uri uri) {
        if (request != null) {
            request.cancel();
            request = null;
        }
        String scheme = uri == null ? null : uri.getScheme();
        if ("res".equals(scheme)) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            return;
        }
        boolean file = "file".equals(scheme);
        if (!file && !"http".equals(scheme) && !"https".equals(scheme)) {
            super.setImageURI(uri);
            return;
        }
        if (Fresco.getImagePipeline() == null)
            Fresco.initialize(getContext());
        final ImagePipeline pipeline = Fresco.getImagePipeline();
        final String key = uri.toString();
        Bitmap bitmap = pipeline.cache.get(key);
        if (bitmap == null && file) {
            // The file is decoded at once on the calling thread, unlike Fresco, which decodes
            // images off the main thread.
            bitmap = BitmapFactory.decodeFile(uri.getPath());
            if (bitmap != null)
                pipeline.cache.put(key, bitmap);
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
            return;
        }
        setImageDrawable(null);
        if (file)
            return;
        request = pipeline.queue.add(new ImageRequest(key, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                request = null;
                pipeline.cache.put(key, response);
                setImageBitmap(response);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RoundingParams rounding = hierarchy.getRoundingParams();
        if (rounding != null) {
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), rounding.getCornersRadii(), Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
