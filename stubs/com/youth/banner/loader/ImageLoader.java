// Stand-in for youth Banner 1.4's ImageLoader (com.youth.banner): the app's loaders draw each banner image.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
