package com.ixrorel.loanrightnowchange.adapter;

import android.view.View;

/**
 * A list row: its root view, views looked up within it, and the binding of one item.
 */
public abstract class ViewHolder<T> {
    private final View root;

    public ViewHolder(View root) {
        this.root = root;
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    public abstract void bindData(T data);
}
