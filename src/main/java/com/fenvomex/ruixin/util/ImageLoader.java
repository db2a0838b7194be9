/*
 * Loads images into an ImageView with Glide, from a URL string or a resource id, center-cropped
 * with placeholder resource 0; the Context given to Glide.with ties each request to that context's
 * lifecycle.
 */
package com.fenvomex.ruixin.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {

        Glide.with(context)

                .load(url)

                .apply(new RequestOptions().centerCrop()

                        .placeholder(0))

                .into(imageView);

    }



    public static void loadImageRes(Context context, int resId, ImageView imageView) {

        Glide.with(context)

                .load(resId)

                .apply(new RequestOptions().centerCrop()

                        .placeholder(0))

                .into(imageView);

    }

}
