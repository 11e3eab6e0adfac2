/*
 * Shows one product fetched by id and lets the user apply for it. onCreate binds the views by
 * hand, shows a loading dialog and requests the product. onResult tells the two requests apart by
 * flag. The PRODUCT_DETAIL answer fills the views and keeps the Product. apply later reads that
 * Product's id, and the PRODUCT_APPLY answer reads its url and name. Any unsuccessful answer shows
 * the server's message, and onError only closes the loading dialog.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.loanrightnowchange.metadata.entity.Product;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ActivityUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 产品详情：started without AndroidAnnotations, with the extra productId. Apply records the
 * application and opens the product's page.
 */
public class ProductDetailsActivity extends CommonActivity implements PXHttp.OnResultHandler {
    /**
     * Flags passed with each request and handed back to onResult, which treats every successful
     * answer whose flag is not PRODUCT_DETAIL as the apply answer.
     */
    static final int PRODUCT_DETAIL = 0;
    static final int PRODUCT_APPLY = 1;
    private TextView detailName, detailRate, detailAmount, detailPeriod, detailDescription;
    private ImageView detailImg;
    private Product product;
    private LoadingAlertDialog loadingAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class is not processed by AndroidAnnotations, so the layout is set by hand, and
        // CommonActivity's override binds the back button and title view here.
        setContentView(R.layout.product_details);
        setTopTitle("产品详情");
        detailImg = (ImageView) findViewById(R.id.detailImg);
        detailName = (TextView) findViewById(R.id.detailName);
        detailRate = (TextView) findViewById(R.id.detailRate);
        detailAmount = (TextView) findViewById(R.id.detailAmount);
        detailPeriod = (TextView) findViewById(R.id.detailPeriod);
        detailDescription = (TextView) findViewById(R.id.detailDescription);
        findViewById(R.id.applyButton).setOnClickListener(v -> apply());
        loadingAlertDialog = new LoadingAlertDialog(this);
        loadingAlertDialog.show("努力加载中...");
        Map<String, String> conditions = new HashMap<>();
        // The id query parameter is the productId extra given by the caller.
        conditions.put("id", getIntent().getExtras().getString("productId"));
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/front/product/findById.json", conditions, PRODUCT_DETAIL, Product.class);
    }

    /**
     * 申请
     */
    void apply() {
        Map<String, String> paras = new HashMap<>();
        paras.put("productId", product.getId());
        paras.put("appName", InitDatas.APP_NAME);
        paras.put("channelNo", InitDatas.CURRENT_MARKET);
        paras.put("applyArea", InitDatas.APPLYAREA);
        PXHttp.getInstance().setHandleInterface(this).upJson(ENUM_REQUEST_URL.DOMAIN + "/front/product/apply.json", new JSONObject(paras), PRODUCT_APPLY, Product.class);
    }

    @Override
    public void onResult(RequestResult requestResult, String jsonStr, int flag) {
        // Closed first for both flags and for failures, before the answer is looked at.
        loadingAlertDialog.dismiss();
        if (!requestResult.isSuccess()) {
            alertMsg("提示", requestResult.getMessage(), "确定");
        } else if (flag == PRODUCT_DETAIL) {
            product = (Product) requestResult.getEntityResult();
            Picasso.with(this).load(product.getImg()).into(detailImg);
            detailName.setText(product.getName());
            // Worked example: serviceRate 0.5 with periodType 天 shows as 0.5%/天, and amounts
            // 1000.00 and 5000.00 truncate through intValue to 1000~5000元.
            detailRate.setText(product.getServiceRate() + "%/" + product.getPeriodType());
            detailAmount.setText(product.getStartAmount().intValue() + "~" + product.getEndAmount().intValue() + "元");
            detailPeriod.setText(product.getStartPeriod().intValue() + "~" + product.getEndPeriod().intValue() + product.getPeriodType());
            detailDescription.setText(product.getDescription());
        } else {
            // Opens WebViewActivity_ with the url and productName keys, taken from the Product
            // kept by the detail answer.
            Bundle bundle = new Bundle();
            bundle.putString("url", product.getUrl());
            bundle.putString("productName", product.getName());
            ActivityUtil.goForward(this, WebViewActivity_.class, bundle, false);
        }
    }

    @Override
    public void onError(int flag) {
        loadingAlertDialog.dismiss();
    }
}
