package com.ixrorel.loanrightnowchange.metadata.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * 滚动消息栏: shows the lines one after the other, turning every 3 seconds.
 */
public class MarqueeView extends TextView {
    private static final long DELAY = 3000;
    private List<CharSequence> lines;
    private int index;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            setText(lines.get(index));
            index = (index + 1) % lines.size();
            postDelayed(this, DELAY);
        }
    };

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be called from any thread; the lines are shown on the main thread, from the first one.
     */
    public void setMarqueeData(List<CharSequence> data) {
        post(() -> {
            removeCallbacks(turn);
            lines = data;
            index = 0;
            turn.run();
        });
    }
}
