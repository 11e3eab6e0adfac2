// Stand-in for the maker's com.pingxundata.pxcore WechatBanner (the library is not served): a small working replacement of the called members.
package com.pingxundata.pxcore.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A pop-up with an ad image; a tap on it shows the detail image instead.
 */
public class WechatBanner {
    private final Activity activity;
    private final String image;

    private WechatBanner(Activity activity, String image) {
        this.activity = activity;
        this.image = image;
    }

    public static WechatBanner with(Activity activity, String image) {
        return new WechatBanner(activity, image);
    }

    public void pop(String detailImage) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        Glide.with(activity).load(image).into(imageView);
        imageView.setOnClickListener(v -> Glide.with(activity).load(detailImage).into(imageView));
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(imageView);
        dialog.show();
    }
}
