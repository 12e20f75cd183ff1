// Stand-in for Umeng share's UMImage (com.umeng.socialize): a share thumbnail, a resource id or an image url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final Object source;

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, String url) {
        this.source = url;
    }
}
