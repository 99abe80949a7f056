/*
 * Wraps Glide: the load methods put an image straight into a view, the blur methods add a
 * downscale-and-stretch transform, and getBitmap hands the decoded bitmap to a callback instead of
 * a view. Requests go through Glide.with, so they follow the lifecycle of the given context or
 * fragment.
 */
package com.brasanor.songcast.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.brasanor.songcast.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.IOException;

/**
 * Loads images from the server into views, in the background. Images are set without a fade, so
 * circular views show them as they are.
 */
public class ImageLoader {

    static {
        // Glide keeps its request under this key, so that the app's own view tags stay free.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    /**
     * Receives a downloaded bitmap on the main thread.
     */
    public interface BitmapResponse {
        void bitmapReceived(Bitmap bitmap);

        /**
         * Called instead of bitmapReceived when the image cannot be loaded; e is never null.
         */
        void failed(Exception e);
    }

    public static void load(Context context, String url, ImageView imageView) {
        // The placeholder shows until the image arrives.
        Glide.with(context).load(url).placeholder(R.drawable.image_placeholder).dontAnimate().into(imageView);
    }

    public static void loadPlaceholderLess(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    public static void loadBlurImage(Context context, String url, ImageView imageView) {
        // The Blur transform runs on the decoded bitmap before it is shown.
        Glide.with(context).load(url).bitmapTransform(new Blur(context)).dontAnimate().into(imageView);
    }

    public static void loadBlurImageFromBitmap(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).bitmapTransform(new Blur(context)).dontAnimate().into(imageView);
    }

    public static void getBitmap(Fragment fragment, String url, BitmapResponse response) {
        // A fragment's request is tied to that fragment, so it stops when the fragment goes.
        getBitmap(Glide.with(fragment), url, response);
    }

    public static void getBitmap(Context context, String url, BitmapResponse response) {
        getBitmap(Glide.with(context), url, response);
    }

    private static void getBitmap(RequestManager requestManager, final String url, final BitmapResponse response) {
        // asBitmap makes Glide decode a Bitmap rather than a drawable, which is what
        // SimpleTarget<Bitmap> expects.
        requestManager.load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                response.bitmapReceived(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                response.failed(e != null ? e : new IOException("No image at " + url));
            }
        });
    }

    /**
     * Blurs by shrinking the image to an eighth of its size and stretching it back with filtering.
     */
    private static class Blur extends BitmapTransformation {
        private static final int FACTOR = 8;

        Blur(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // E.g. 800x600 shrinks to 100x75 and is stretched back to 800x600; the floor of 1
            // keeps images under 8 pixels from giving a zero size, which createScaledBitmap
            // rejects.
            int width = Math.max(1, toTransform.getWidth() / FACTOR);
            int height = Math.max(1, toTransform.getHeight() / FACTOR);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
            // The result has the source's size, not outWidth and outHeight.
            return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public String getId() {
            // Glide uses this id in the cache key, so blurred results are kept apart from plain
            // ones.
            return "blur" + FACTOR;
        }
    }
}
