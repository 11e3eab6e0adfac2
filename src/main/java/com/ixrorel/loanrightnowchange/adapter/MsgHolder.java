/*
 * Binds one MsgBean to a message row's title, time, content and ring icon. It uses the same
 * read/unread styling as the message list: grey-wrapped HTML content with the old icon, or plain
 * HTML content with the new icon. The views are looked up once in the constructor through the
 * inherited findViewById, so bindData can be called again on a reused row without new lookups.
 */
package com.ixrorel.loanrightnowchange.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.entity.MsgBean;

public class MsgHolder extends ViewHolder<MsgBean> {

    private TextView mTvTitle;
    private ImageView mIvRing;
    private TextView mTvContent;
    private TextView mTvTime;
    private final View mVInterSpace;
    private LinearLayout lineContent;

    public MsgHolder(View root) {
        super(root);
        mTvTitle = (TextView) findViewById(R.id.msg_tv_title);
        mIvRing = (ImageView) findViewById(R.id.msg_iv_ring);
        mTvContent = (TextView) findViewById(R.id.msg_tv_content);
        mTvTime = (TextView) findViewById(R.id.msg_tv_time);
        mVInterSpace = findViewById(R.id.msg_v_interspace);
        lineContent =(LinearLayout)findViewById(R.id.lineContent);
    }

    @Override
    public void bindData(MsgBean mMsgBean) {
        // The content area carries the message id as its tag, where a click handler can read it
        // back.
        lineContent.setTag(mMsgBean.id);
        mTvTitle.setText(mMsgBean.title);
        mTvTime.setText(mMsgBean.sendDate);
        if (!mMsgBean.isRead) {
            mTvContent.setText(Html.fromHtml(mMsgBean.content)); // 显示html格式的文本
            mIvRing.setImageResource(R.mipmap.ic_msg_ring_new); // 未读状态
        } else {
            mIvRing.setImageResource(R.mipmap.ic_msg_ring_old); // 已读状态
            mTvContent.setText(Html.fromHtml("<font color='#888888'>" + mMsgBean.content + "</font>")); // 显示html格式的文本
        }
    }
}
