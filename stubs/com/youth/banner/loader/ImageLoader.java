// Stand-in for the com.youth.banner 1.4 library (the version this app calls is not served): a small working replacement of the called members.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one banner image (the list entry given to setImages) into the view.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
