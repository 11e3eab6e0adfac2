// Stand-in for the maker's com.pingxundata.pxmeta DragFloatActionButton (the library is not served): a small working replacement of the called members.
package com.pingxundata.pxmeta.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A floating button the user drags around inside its parent.
 */
public class DragFloatActionButton extends ImageView {
    private float lastX, lastY;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            View parent = (View) getParent();
            setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), getX() + event.getRawX() - lastX)));
            setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), getY() + event.getRawY() - lastY)));
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
