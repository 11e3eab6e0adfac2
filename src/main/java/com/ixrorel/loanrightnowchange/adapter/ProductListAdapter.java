/*
 * Keeps its own list of Products for a list view, builds ProductItemView rows and, on a tap, opens
 * product details for that product's id. When the user is not logged in, the tap goes to the login
 * screen first. Navigation uses the host activity given through setHostActivity, and taps do
 * nothing until it is set. AndroidAnnotations injects the context and then calls init, which
 * creates the list and a loading dialog. Rows are added with append and cleared with removeAll.
 */
package com.ixrorel.loanrightnowchange.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.loanrightnowchange.activity.LoginActivity_;
import com.ixrorel.loanrightnowchange.activity.ProductDetailsActivity;
import com.ixrorel.loanrightnowchange.metadata.entity.Product;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxmeta.utils.ActivityUtil;
import com.pingxundata.pxmeta.utils.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ProductListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private ArrayList<Product> datas;
    /**
     * Stays null until setHostActivity is called; getDetail checks it before navigating.
     */
    private Activity hostActivity;

    public Activity getHostActivity() {
        return hostActivity;
    }

    public void setHostActivity(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }


    static final int PRODUCTDETDETAILS = 1;
    static final int GET_DETAIL = 0;
    LoadingAlertDialog loadingAlertDialog;

    @AfterInject
    void init() {
        datas = new ArrayList<Product>();
        loadingAlertDialog = new LoadingAlertDialog(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Product getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable after removeAll.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductItemView viewItem;
        // A recycled convertView is reused and cast, assuming it was built by this adapter.
        if (convertView == null) {
            viewItem = ProductItemView_.build(context);
        } else {
            viewItem = (ProductItemView) convertView;
        }

        viewItem.bind(getItem(position));

        // A new listener is set on every bind, so a recycled row reports the position it now
        // shows.
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("name====", getItem(position).getName());
                // getItem runs at click time and reads whatever is at that position then.
                getDetail(getItem(position));
            }
        });

        return viewItem;
    }

    /**
     * 获取产品详情
     *
     * @param p 要查看的产品
     */
    void getDetail(Product p) {
        // Without a host activity there is nothing to start screens from, so the tap is ignored.
        if (ObjectHelper.isNotEmpty(hostActivity)) {
            Bundle bundle = new Bundle();
            // The id is turned into text by concatenation, for example 7 becomes "7".
            bundle.putString("productId", p.getId() + "");
            // Logged-in users go straight to details; otherwise the login screen gets the details
            // class and bundle as its next target.
            if (InitDatas.isLogin) {
                ActivityUtil.goForward(hostActivity, ProductDetailsActivity.class, bundle, false);
            } else {
                ActivityUtil.recallGoForward(hostActivity, LoginActivity_.class, ProductDetailsActivity.class, bundle, false);
            }
        }
    }

    public void append(List<Product> items) {
        // Lists that the helper reports as empty are skipped, and no redraw is triggered for them.
        if (ObjectHelper.isNotEmpty(items)) {
            datas.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void removeAll() {
        // Clears every row and redraws; the host activity and the dialog are kept.
        datas.clear();
        notifyDataSetChanged();
    }
}
