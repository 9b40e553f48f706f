// Stand-in for Fresco's entry point (image library, rebuilt small): holds the ImagePipeline and
// makes controller builders.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {
    private static ImagePipeline pipeline;

    // As in Fresco, a second call starts a fresh pipeline; the old queue is stopped.
    public static void initialize(Context context) {
        if (pipeline != null)
            pipeline.queue.stop();
        pipeline = new ImagePipeline(context.getApplicationContext());
    }

    public static ImagePipeline getImagePipeline() {
        return pipeline;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
