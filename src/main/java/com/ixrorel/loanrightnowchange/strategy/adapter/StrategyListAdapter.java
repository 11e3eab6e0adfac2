/*
 * Turns a list of strategies into rows showing a rounded image, title, view count and publish
 * date, and each row opens that strategy's detail screen when tapped. The list handed to the
 * constructor is kept as the same object, and append and reAppend change it in place before
 * telling the view to redraw. Opening a detail goes straight to the detail activity when
 * InitDatas.isLogin is set, and otherwise passes the login and detail screens to
 * ActivityUtil.recallGoForward.
 */
package com.ixrorel.loanrightnowchange.strategy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorel.loanrightnowchange.activity.LoginActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.activity.StrategyDetailActivity_;
import com.ixrorel.loanrightnowchange.entity.Strategy;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.ixrorel.loanrightnowchange.metadata.views.GlideRoundTransform;
import com.pingxundata.pxmeta.utils.ActivityUtil;
import com.pingxundata.pxmeta.utils.ObjectHelper;

import java.util.List;

/**
 * 攻略详情列表adapter.
 */
public class StrategyListAdapter extends BaseAdapter {
    List<Strategy> sourceData;
    LayoutInflater layoutInflater;

    Context context;
    public StrategyListAdapter(List<Strategy> datas, Context context) {
        // The caller's list is kept, not copied, so whoever passed it sees the rows that append
        // and reAppend add.
        this.sourceData = datas;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return sourceData.size();
    }

    @Override
    public Strategy getItem(int p) {
        return sourceData.get(p);
    }

    @Override
    public long getItemId(int p) {
        // The row position is used as the id, so ids change when rows are cleared and added again.
        return p;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated for every call, so nothing from a recycled convertView carries
        // over.
        convertView = layoutInflater.inflate(R.layout.strategy_list_item, null);

        final Strategy strategy = getItem(position);
        LinearLayout lineContent = (LinearLayout) convertView.findViewById(R.id.strategyLineContent);
        ImageView appImg = (ImageView) convertView.findViewById(R.id.strategyImg);
        TextView title = (TextView) convertView.findViewById(R.id.strategyTitle);

        TextView lookCount = (TextView) convertView.findViewById(R.id.lookCount);
        TextView strategyTime = (TextView) convertView.findViewById(R.id.strategyTime);

        Glide.with(context)
                .load(strategy.getCmsImg())
                .transform(new GlideRoundTransform(context))
                .into(appImg);
        // String concatenation makes a null field show up as the text null.
        title.setText(""+strategy.getTitle());
        lookCount.setText(""+strategy.getClickNum());
        strategyTime.setText(""+strategy.getPublishDate());
        // The tag holds the id, but the click handler uses the captured strategy instead.
        lineContent.setTag(strategy.getId());

        lineContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail(strategy);
            }
        });

        return convertView;
    }

    /**
     * 查看攻略详情.
     *
     */
    void showDetail (final Strategy strategy){

        new Thread(() -> {
            Bundle bundle = new Bundle();
            // The id goes into the bundle as a string under "id" for either screen to read.
            bundle.putString("id", ""+strategy.getId());

            if (InitDatas.isLogin) {
                Intent intent = new Intent(context, StrategyDetailActivity_.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                // The cast needs context to be an Activity, or it throws ClassCastException.
                ActivityUtil.recallGoForward((Activity) context, LoginActivity_.class, StrategyDetailActivity_.class, bundle, false);
            }
        }).start();
    }

    /**
     * 追加数据.
     *
     */
    public void append(List<Strategy> listData) {
        // A null or empty list adds nothing and triggers no redraw.
        if (ObjectHelper.isNotEmpty(listData)) {
            sourceData.addAll(listData);
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新后重新添加数据.
     *
     */
    public void reAppend(List<Strategy> listData) {
        if (ObjectHelper.isNotEmpty(listData)) {
            // Clearing happens only when there are new items, so an empty refresh keeps the old
            // rows.
            sourceData.clear();
            notifyDataSetChanged();

            sourceData.addAll(listData);
            notifyDataSetChanged();
        }
    }
}
