/*
 * Loads an image into a Fresco view, asking the pipeline to decode it at the view's layout size to
 * save memory.
 */
package com.ixrolio.part.time.onlinenew.widget.imagesselector.utilities;

import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco 显示缩略图：按控件的宽高缩小解码
 */
public class DraweeUtils {

    public static void showThumb(Uri uri, SimpleDraweeView view) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so such views skip resizing and get a
        // full-size decode.
        if (params != null && params.width > 0 && params.height > 0) {
            builder.setResizeOptions(new ResizeOptions(params.width, params.height));
        }
        view.setImageRequest(builder.build());
    }
}
