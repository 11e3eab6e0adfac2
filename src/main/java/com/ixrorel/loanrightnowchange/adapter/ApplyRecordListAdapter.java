/*
 * Holds its own list of Product records for a list view, builds one ApplyRecordItemView row per
 * record and, on a row tap, opens the product details screen with that record's product id. When
 * the user is not logged in, the tap goes to the login screen first and passes the details screen
 * and bundle along. The list changes only through update (replace), append, delete and removeAll,
 * and each of them tells the list view to redraw. AndroidAnnotations injects the context and then
 * calls init, so datas exists before any other method runs.
 */
package com.ixrorel.loanrightnowchange.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrorel.loanrightnowchange.activity.LoginActivity_;
import com.ixrorel.loanrightnowchange.activity.ProductDetailsActivity;
import com.ixrorel.loanrightnowchange.metadata.entity.Product;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.ixrorel.loanrightnowchange.view.ApplyRecordItemView;
import com.ixrorel.loanrightnowchange.view.ApplyRecordItemView_;
import com.pingxundata.pxmeta.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ApplyRecordListAdapter extends BaseAdapter {
    /**
     * Injected with the context the bean was built in; loadDetail casts it to Activity, and a
     * non-Activity context throws there and is only logged.
     */
    @RootContext
    Context context;

    private ArrayList<Product> datas;

    @AfterInject
    void init() {
        datas = new ArrayList<Product>();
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
        // The position doubles as the id, so ids shift after update or delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ApplyRecordItemView viewItem;
        // A null convertView means the list has no recycled row, so a new one is built; otherwise
        // the cast assumes the recycled row came from this adapter.
        if (convertView == null) {
            viewItem = ApplyRecordItemView_.build(context);
        } else {
            viewItem = (ApplyRecordItemView) convertView;
        }
        viewItem.bind(getItem(position));
        // A fresh listener replaces the one from the row's earlier position, so a recycled row
        // opens the record it now shows.
        viewItem.setOnClickListener((View v) -> {
            loadDetail(position);
        });
        return viewItem;
    }

    void loadDetail(int position) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("productId", getItem(position).getProductId() + "");

            // Logged-in users go straight to details; otherwise the login screen gets the details
            // class and bundle as its next target.
            if (InitDatas.isLogin) {
                ActivityUtil.goForward((Activity) context, ProductDetailsActivity.class, bundle, false);
            } else {
                ActivityUtil.recallGoForward((Activity) context, LoginActivity_.class, ProductDetailsActivity.class, bundle, false);
            }
        } catch (Exception e) {
            Log.i("转跳到详细产品页面出错", e.getMessage());
        }
    }

    public void update(List<Product> items) {
        datas.clear();
        // Copies the items into the adapter's own list; a null list throws at addAll after the old
        // rows are already cleared.
        datas.addAll(items);
        notifyDataSetChanged();
    }

    public void append(List<Product> items) {
        datas.addAll(items);
        notifyDataSetChanged();
    }

    public void delete(Product item) {
        // ArrayList.remove uses equals and drops only the first match; an absent item leaves the
        // list unchanged but still triggers a redraw.
        datas.remove(item);
        notifyDataSetChanged();
    }

    public void removeAll() {
        datas.clear();
        notifyDataSetChanged();
    }
}
