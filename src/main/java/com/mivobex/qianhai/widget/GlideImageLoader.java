/*
 * Banner image loader that hands each item's path, in any form Glide accepts, to Glide for loading
 * into the banner's ImageView.
 */
package com.mivobex.qianhai.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
