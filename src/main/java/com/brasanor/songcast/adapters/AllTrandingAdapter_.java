/*
 * Builds an AllTrandingAdapter through a static factory and copies the given context into the
 * inherited context field.
 */
package com.brasanor.songcast.adapters;

import android.content.Context;

public final class AllTrandingAdapter_ extends AllTrandingAdapter {

    private Context context_;

    private AllTrandingAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AllTrandingAdapter_ getInstance_(Context context) {
        return new AllTrandingAdapter_(context);
    }

    private void init_() {
        context = context_;
    }
}
