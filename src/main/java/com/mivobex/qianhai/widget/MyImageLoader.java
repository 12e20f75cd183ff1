/*
 * Banner image loader that loads each path through Glide with the application context and shows
 * show_sale_11 until the image arrives.
 */
package com.mivobex.qianhai.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivobex.qianhai.R;
import com.youth.banner.loader.ImageLoader;

public class MyImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The application context ties the request to the app's lifetime rather than to the
        // activity that hosts the banner.
        Glide.with(context.getApplicationContext()).load(path).placeholder(R.mipmap.show_sale_11).into(imageView);
    }
}
