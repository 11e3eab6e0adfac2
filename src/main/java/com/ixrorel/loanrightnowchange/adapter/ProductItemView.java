/*
 * A row view for one Product. AndroidAnnotations lays it out from product_list_item and fills the
 * @ViewById fields by matching field names to view ids. bind shows the image, name, rate, amount
 * range and period range. The period range reuses the unit text placed in loanRateType, so
 * loanRateType must be set first.
 */
package com.ixrorel.loanrightnowchange.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.metadata.entity.Product;
import com.pingxundata.pxmeta.utils.ObjectHelper;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.product_list_item)
public class ProductItemView extends RelativeLayout {

    public ProductItemView(Context context) {
        super(context);
    }

    /**
     * These fields are null until the generated subclass inflates the layout, so rows should come
     * from its build method before bind is called.
     */
    @ViewById
    ImageView appImg, detail;

    @ViewById
    TextView title, loanRate, amount, period;

    @ViewById(R.id.loanRateType)
    TextView loanRateType;

    public void bind(Product item) {
        // Picasso loads the image from the product's image value into appImg.
        Picasso.with(getContext()).load(item.getImg()).into(appImg);
        title.setText(item.getName());
        loanRateType.setText(ObjectHelper.isNotEmpty(item.getPeriodType()) ? item.getPeriodType() : "月");// 未设置时默认为月
        loanRate.setText(item.getServiceRate() + "%");
        // intValue drops fractions, so 500.0 and 5000.0 give "500~5000元".
        amount.setText(item.getStartAmount().intValue() + "~" + item.getEndAmount().intValue() + "元");
        // Example: 3 and 12 with type 月 give "3~12月"; the unit is the one the rate label shows.
        period.setText(item.getStartPeriod().intValue() + "~" + item.getEndPeriod().intValue() + loanRateType.getText());
    }
}
