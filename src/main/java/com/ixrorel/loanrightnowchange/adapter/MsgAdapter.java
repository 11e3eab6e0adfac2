/*
 * Shows message rows backed by the caller's list and inflates a new row for each position. Read
 * messages get the old ring icon and grey-wrapped content, and unread ones get the new icon and
 * plain content, both parsed as HTML. Tapping a row's content area reads the message id from the
 * view tag into a bundle. When logged in, it marks the message read in the shared list and opens
 * the message detail screen. Otherwise it hands off to the login screen with the detail screen as
 * the next target.
 */
package com.ixrorel.loanrightnowchange.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.activity.LoginActivity_;
import com.ixrorel.loanrightnowchange.activity.MessageDetailActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.entity.MsgBean;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxmeta.utils.ActivityUtil;

import java.util.List;

/**
 * 消息列表的适配器
 */
public class MsgAdapter extends BaseAdapter {

    /**
     * Not copied: the isRead flags set on tap are written into the caller's own objects.
     */
    private List<MsgBean> mSource;

    private Context context;


    /**
     * The context starts the detail activity and is cast to Activity on the logged-out path.
     */
    public MsgAdapter(List<MsgBean> source, Context context) {
        this.context = context;
        this.mSource = source;
    }

    @Override
    public int getCount() {
        return mSource.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates and looks up a whole new row.
        View view = View.inflate(parent.getContext(), R.layout.item_msg, null);
        TextView mTvTitle = (TextView) view.findViewById(R.id.msg_tv_title);
        TextView mTvContent = (TextView) view.findViewById(R.id.msg_tv_content);
        TextView mTvTime = (TextView) view.findViewById(R.id.msg_tv_time);
        ImageView msg_iv_ring = (ImageView) view.findViewById(R.id.msg_iv_ring);
        LinearLayout lineContent = (LinearLayout) view.findViewById(R.id.lineContent);

        // Read messages wrap the content in a grey font tag before HTML parsing, for example "hi"
        // becomes a grey "hi".
        if (mSource.get(position).isRead) {
            msg_iv_ring.setImageResource(R.mipmap.ic_msg_ring_old);
            mTvContent.setText(Html.fromHtml("<font color='#888888'>" + mSource.get(position).content + "</font>"));
        } else {
            msg_iv_ring.setImageResource(R.mipmap.ic_msg_ring_new);
            mTvContent.setText(Html.fromHtml(mSource.get(position).content));
        }

        // The tag carries the message id to the click listener below.
        lineContent.setTag(mSource.get(position).id);

        mTvTitle.setText(mSource.get(position).title);
        mTvTime.setText(mSource.get(position).sendDate);

        lineContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The tag is turned into text by concatenation, so an id of 42 becomes "42".
                bundle.putString("msgId", lineContent.getTag() + "");
                // When logged in, the ring icon and the bean change to read, so a redraw keeps it.
                if (InitDatas.isLogin) {
                    msg_iv_ring.setImageResource(R.mipmap.ic_msg_ring_old);
                    mSource.get(position).isRead = true;
                    // The logged-in path starts the detail screen with a direct Intent and puts
                    // the bundle in as extras.
                    Intent intent = new Intent(context, MessageDetailActivity_.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    ActivityUtil.recallGoForward((Activity) context, LoginActivity_.class, MessageDetailActivity_.class, bundle, false);
                }
            }
        });

        return view;
    }
}
