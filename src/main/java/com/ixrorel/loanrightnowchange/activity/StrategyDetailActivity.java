/*
 * Loads one strategy article by the "id" intent extra and shows its title, date, content and an
 * optional image. After the views bind, init shows a loading dialog and sends a GET tagged
 * STRATEGY_DETAIL. onResult then either fills the views through refreshUi or reports an error
 * through refreshTost, and both close the dialog. Visits are reported to Umeng analytics in
 * onResume and onPause.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.loanrightnowchange.entity.Strategy;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ObjectHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.strategy_detail)
public class StrategyDetailActivity extends CommonActivity implements PXHttp.OnResultHandler{

    LoadingAlertDialog mDialog;
    @ViewById(R.id.strategy_tv_title) TextView strategy_tv_title;
    @ViewById(R.id.strategy_tv_time) TextView strategy_tv_time;
    @ViewById(R.id.strategy_tv_content) TextView strategy_tv_content;
    @ViewById(R.id.strategyDetailImg) ImageView strategyDetailImg;

    /**
     * Tag handed to PXHttp and back to onResult; it is the only request this screen sends.
     */
    static final int STRATEGY_DETAIL = 0;

    @Override
    void setStep_back() {
        super.setStep_back();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("攻略详情");
    }
    @AfterViews
    void initData(){
        init();
    }
    @Override
    void setTopTitle(String title) {
        super.setTopTitle(title);
    }

    void init() {
        mDialog = new LoadingAlertDialog(this);
        // The launching intent must carry an "id" extra; if the intent has no extras bundle, this
        // line throws.
        String id = this.getIntent().getExtras().getString("id");

        // Shown before the request so that both result paths can dismiss it.
        mDialog.show("努力加载中...");
        Map<String, String> conditions = new HashMap<>();
        conditions.put("id", id);
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN+"/common/cms/findById.json", conditions, STRATEGY_DETAIL, Strategy.class);
    }

    @UiThread
    void refreshUi(Strategy strategy) {
        // Concatenating with "" turns the getter's value into a String for setText, whatever type
        // it returns.
        strategy_tv_title.setText("" + strategy.getTitle());
        strategy_tv_time.setText("" + strategy.getPublishDate());
        strategy_tv_content.setText(strategy.getContent());
        // The image is loaded only when a cmsImg value is present; otherwise the image view keeps
        // whatever the layout gives it.
        if(ObjectHelper.isNotEmpty(strategy.getCmsImg())){
            Glide.with(this).load(strategy.getCmsImg()).into(strategyDetailImg);
        }
        mDialog.dismiss();
    }

    @UiThread
    void refreshTost(String msg) {
        mDialog.dismiss();
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs for each activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public void onResult(RequestResult requestResult, String jsonStr, int requestType) {
        switch (requestType) {
            case STRATEGY_DETAIL:
                // Only a non-null, successful result with an entity updates the views; any other
                // closes the dialog with an error.
                if (ObjectHelper.isNotEmpty(requestResult) && requestResult.isSuccess() && ObjectHelper.isNotEmpty(requestResult.getEntityResult())) {
                    Strategy bean = (Strategy) requestResult.getEntityResult();
                    refreshUi(bean);
                } else {
                    refreshTost("网络请求出错");
                }
                break;
        }

    }

    @Override
    public void onError(int requestType) {
        // A network failure shows the same message as an unsuccessful result.
        refreshTost("网络请求出错");
    }

}
