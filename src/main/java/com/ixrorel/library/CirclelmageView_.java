package com.ixrorel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.activity.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated companion: binds repayAmount after inflation and routes repayDataUIThread through the
 * main thread.
 */
public final class CirclelmageView_
    extends CirclelmageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures binding runs once even when onFinishInflate is called by both the inflater and
     * build().
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CirclelmageView_(Context context) {
        super(context);
        init_();
    }

    public CirclelmageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CirclelmageView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view created in code never gets onFinishInflate from an inflater, so build() calls it to
     * bind views.
     */
    public static CirclelmageView build(Context context) {
        CirclelmageView_ instance = new CirclelmageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers on this instance's notifier, then restores the previous one so an enclosing
        // component's registrations are untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static CirclelmageView build(Context context, AttributeSet attrs) {
        CirclelmageView_ instance = new CirclelmageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CirclelmageView build(Context context, AttributeSet attrs, int defStyle) {
        CirclelmageView_ instance = new CirclelmageView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // View.findViewById searches only this view and its descendants.
        repayAmount = ((TextView) hasViews.internalFindViewById(R.id.repayAmount));
    }

    @Override
    void repayDataUIThread(final String loanTimeStr, final int loanAmountBigDecimal) {
        // Queued on the main thread with no delay and an empty task id.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // super reaches the real body; calling this override instead would keep reposting
                // itself.
                CirclelmageView_.super.repayDataUIThread(loanTimeStr, loanAmountBigDecimal);
            }

        }
        , 0);
    }

}
