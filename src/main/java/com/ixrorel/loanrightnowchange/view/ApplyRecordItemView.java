/*
 * Row view for one application record, its children injected by AndroidAnnotations from
 * apply_record_item. bind loads the product image with Picasso and shows the name and the amount
 * range, truncated by intValue; for example, 500.00 and 3000.50 give 500~3000元.
 */
package com.ixrorel.loanrightnowchange.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.metadata.entity.Product;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 申请记录的一行：申请的产品
 */
@EViewGroup(R.layout.apply_record_item)
public class ApplyRecordItemView extends LinearLayout {
    @ViewById
    ImageView recordImg;
    @ViewById
    TextView recordName, recordAmount;

    public ApplyRecordItemView(Context context) {
        super(context);
    }

    public void bind(Product item) {
        Picasso.with(getContext()).load(item.getImg()).into(recordImg);
        recordName.setText(item.getName());
        recordAmount.setText(item.getStartAmount().intValue() + "~" + item.getEndAmount().intValue() + "元");
    }
}
