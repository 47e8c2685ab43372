/*
 * Registers a Glide app module with default options; applyOptions leaves the builder unchanged.
 */
package com.evrolor.octa.myborneo;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
