/*
 * Sends image loads through a single Picasso instance, made on first use, and always gives each
 * view a placeholder. clearImage cancels a pending load for a view before anything else is set on
 * it. Without that, a slow earlier load could overwrite the new picture.
 */
package com.brisatra.mtc.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brisatra.mtc.R;
import com.squareup.picasso.Picasso;

/**
 * Loads pictures from URLs into image views, with a placeholder while loading or when there is no
 * picture.
 */
public class ImageUtils {
    private static Picasso picasso;

    private static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            // Built on the application context so the shared instance does not hold on to the
            // first caller's activity.
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }

    /**
     * An empty url shows the placeholder. centerCrop fills the view, otherwise the picture fits
     * inside it.
     */
    public static void loadImage(Context context, String url, int placeholder, ImageView imageView, boolean centerCrop) {
        if (TextUtils.isEmpty(url)) {
            // The pending load is cancelled before the placeholder is set, so a late result cannot
            // replace it.
            clearImage(context, imageView);
            imageView.setImageResource(placeholder);
            return;
        }
        if (centerCrop) {
            // fit() waits until the view has been measured and sizes the picture to it; error()
            // shows the same placeholder when the load fails.
            picasso(context).load(url).placeholder(placeholder).error(placeholder).fit().centerCrop().into(imageView);
        } else {
            picasso(context).load(url).placeholder(placeholder).error(placeholder).fit().centerInside().into(imageView);
        }
    }

    public static void loadDefaultImage(Context context, ImageView imageView) {
        clearImage(context, imageView);
        imageView.setImageResource(R.drawable.ic_user_sqaure);
    }

    /**
     * Stops a load still running for this view, so it cannot replace what is set next.
     */
    public static void clearImage(Context context, ImageView imageView) {
        picasso(context).cancelRequest(imageView);
        imageView.setImageDrawable(null);
    }
}
