/*
 * Lists the products the user has applied for, fetched by app name from the apply-list endpoint,
 * inside a refresh layout that supports pull-to-refresh and load-more. Both gestures call
 * loadMoreData, which sends a PXHttp request tagged RECORD_REFRESH or RECORD_MORE. onResult stores
 * the returned rows in nextPageProduct and posts clearUi or runnableUi to a main-thread handler,
 * which end the gesture's animation and then replace or extend the adapter's rows. The page
 * counter lives in the static InitDatas.number, and a failed refresh sends the user to the login
 * screen.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.loanrightnowchange.adapter.ApplyRecordListAdapter;
import com.ixrorel.loanrightnowchange.metadata.entity.Product;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.ixrorel.loanrightnowchange.metadata.listener.RefreshListener;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ActivityUtil;
import com.pingxundata.pxmeta.utils.ObjectHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.apply_record_list)
public class ApplyRecordListActivity extends CommonActivity implements PXHttp.OnResultHandler, OnRefreshListener, OnLoadmoreListener{
    @ViewById(R.id.step_back)
    LinearLayout step_back;
    @Click(R.id.step_back)
    void setStepBackClick(){
        onBackPressed();
    }
    @ViewById(R.id.nodataBack)
    LinearLayout nodataBack;
    @ViewById(R.id.topTitle)
    TextView topTitle;
    @UiThread
    void initTitle(){
        topTitle.setText("申请记录");
    }
    List<Product> productList=new ArrayList<>();
    LoadingAlertDialog mDialog;
    /**
     * Flags tag each request so onResult can tell the full load, a refresh and a next page apart.
     */
    static final int APPLYRECORD=0;
    static final int RECORD_REFRESH=1;
    static final int RECORD_MORE=2;
    /**
     * Requests the list tagged APPLYRECORD; the reply is handled in that case of onResult.
     */
    void initData(){
        Map<String,String> condition=new HashMap<>();
        condition.put("appName",InitDatas.APP_NAME);
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN+"/front/product/findApplyList.json",condition,APPLYRECORD,Product.class);
    }
    /**
     * Type 0 shows the empty-state view; any other value hides it.
     */
    @UiThread
    void nodata(int type){
        if(type==0){
            nodataBack.setVisibility(View.VISIBLE);
        }else{
            nodataBack.setVisibility(View.GONE);
        }
    }
    @ViewById(R.id.listview)
    ListView listview;
    @UiThread
    void updateRecordUi(){
        adapter.update(productList);
    }
    @AfterViews
    void init(){
        mDialog=new LoadingAlertDialog(this);
        handler = new Handler();
        listview.setAdapter(adapter);
        recordListContainer.setRefreshHeader(new ClassicsHeader(this).setTextSizeTitle(12));
        recordListContainer.setRefreshFooter(new BallPulseFooter(this));
        recordListContainer.setOnRefreshListener(this);
        recordListContainer.setOnLoadmoreListener(this);
        recordListContainer.autoRefresh();
        initTitle();
    }
    @ViewById(R.id.recordListContainer)
    SmartRefreshLayout recordListContainer;
    @Bean
    ApplyRecordListAdapter adapter;
    /**
     * Stays null until init replaces it, so results must not arrive before init runs.
     */
    private Handler handler = null;
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
            loadMoreData(1);
    }
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
            loadMoreData(0);
    }
    /**
     * Stops both animations whatever the flag, so a failed request never leaves a spinner running.
     */
    @Override
    public void onError(int flag) {
        recordListContainer.finishRefresh();
        recordListContainer.finishLoadmore();
    }
    /**
     * Uses the same mapping as the layout callbacks: pull-down reloads with type 0, and loading
     * more uses type 1.
     */
    RefreshListener refreshListener=new RefreshListener() {
        @Override
        public void onDownPullRefresh() {
            loadMoreData(0);
        }
        @Override
        public void onLoadingMore() {
            loadMoreData(1);
        }
    };
    @Override
    public void onResult(RequestResult requestResult, String jsonStr, int flags) {
        switch (flags){
            case RECORD_REFRESH:
                // A refresh with rows sets number to the reported page number plus one and posts
                // clearUi. A refresh with no rows shows the empty view and posts clearUi with an
                // empty buffer, so the old rows are removed. A failed refresh goes to
                // LoginActivity_ with this activity's class passed along.
                if(requestResult.isSuccess()){
                if(requestResult.getResultList().size()>0){
                    try {
                        nodata(1);
                        InitDatas.number=requestResult.getNumber()+1;
                        InitDatas.totalPages=requestResult.getTotalPages();
                        nextPageProduct=requestResult.getResultList();
                        handler.post(clearUi);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                  nodata(0);
                  nextPageProduct.clear();
                  handler.post(clearUi);
                }
            }else{
                ActivityUtil.recallGoForward(this, LoginActivity_.class, ApplyRecordListActivity_.class,null,true);
            }
            break;
            case RECORD_MORE:
                // Every outcome of a next-page request posts runnableUi, so the load-more
                // animation always stops; on failure it appends whatever nextPageProduct already
                // holds.
                if (requestResult.isSuccess()) {
                    if(requestResult.getResultList().size()>0){
                        try {
                            nextPageProduct=requestResult.getResultList();
                            handler.post(runnableUi);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        nextPageProduct.clear();
                        handler.post(runnableUi);
                    }
                }else{
                    handler.post(runnableUi);
                }
                break;
            case APPLYRECORD:
                // The list is taken before success is checked; the dialog is dismissed on both
                // branches.
                productList=requestResult.getResultList();
                if(requestResult.isSuccess()){
                    if(ObjectHelper.isEmpty(requestResult.getResultList())){
                        nodata(0);
                    }else{
                        InitDatas.number=requestResult.getNumber()+1;
                        InitDatas.totalPages=requestResult.getTotalPages();
                        updateRecordUi();
                    }
                    mDialog.dismiss();
                }else{
                    mDialog.dismiss();
                    ActivityUtil.recallGoForward(this, LoginActivity_.class, ApplyRecordListActivity_.class,null,true);
                }
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Buffer shared by onResult and the two Runnables; each Runnable empties it after copying its
     * rows into the adapter.
     */
    List<Product> nextPageProduct=new ArrayList<>();
    /**
     * Ends load-more and appends the buffered page below the rows already shown.
     */
    Runnable runnableUi = new  Runnable(){
        @Override
        public void run() {
            recordListContainer.finishLoadmore();
            adapter.append(nextPageProduct);
            nextPageProduct.clear();
        }
    };
    /**
     * Ends the refresh and replaces every row with the buffered first page.
     */
    Runnable clearUi=new Runnable() {
        @Override
        public void run() {
            recordListContainer.finishRefresh();
            adapter.removeAll();
            adapter.append(nextPageProduct);
            nextPageProduct.clear();
        }
    };
    // type 0 reloads the first page, any other value fetches the next page
    @Background
    void loadMoreData(int type){
        try {
            new Thread(){
                @Override
                public void run() {
                    if(type==0){
                        Map<String,String> conditions=new HashMap<>();
                        // A refresh resets the counters and sends no pageNo.
                        InitDatas.number=0;
                        InitDatas.totalPages=0;
                        conditions.put("appName",InitDatas.APP_NAME);
                        PXHttp.getInstance().setHandleInterface(ApplyRecordListActivity.this).getJson(ENUM_REQUEST_URL.DOMAIN+"/front/product/findApplyList.json",conditions,RECORD_REFRESH,Product.class);
                    }else{
                        Map<String,String> conditions=new HashMap<>();
                        // The page counter is incremented and sent as pageNo. For example, after a
                        // refresh whose reply reported number 0, number is 1, so this request
                        // sends pageNo 2.
                        InitDatas.number++;
                        conditions.put("appName",InitDatas.APP_NAME);
                        conditions.put("pageNo",InitDatas.number+"");
                        PXHttp.getInstance().setHandleInterface(ApplyRecordListActivity.this).getJson(ENUM_REQUEST_URL.DOMAIN+"/front/product/findApplyList.json",conditions,RECORD_MORE,Product.class);
                    }
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
