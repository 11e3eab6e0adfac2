/*
 * Shows a paged, pull-to-refresh product list that the user can filter by a type chosen from a
 * top-right dropdown. On setup it asks the server for the filter types and starts an automatic
 * refresh. A refresh or a filter choice requests page 1, and each load-more requests the next page
 * while the shared InitDatas counters say more pages remain. Every request carries a numeric tag
 * that onResult switches on. Results go into nextPageProduct and are applied by a Runnable posted
 * to the handler, which replaces the list on refresh and appends to it on load-more.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.loanrightnowchange.adapter.ProductListAdapter;
import com.ixrorel.loanrightnowchange.entity.DataBean;
import com.ixrorel.loanrightnowchange.metadata.entity.Product;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.AppUtils;
import com.pingxundata.pxmeta.utils.DensityUtils;
import com.pingxundata.pxmeta.utils.JsonAnalyzeUtil;
import com.pingxundata.pxmeta.utils.ObjectHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.product_list)
public class ProductListActivity extends CommonActivity implements PXHttp.OnResultHandler, OnRefreshListener, OnLoadmoreListener {

    @ViewById(R.id.listview) ListView listview;
    @ViewById(R.id.productListContainer) SmartRefreshLayout productListContainer;
    @ViewById(R.id.topRightMenu) ImageView topRightMenu;
    @ViewById(R.id.topRightMenuLine) LinearLayout topRightMenuLine;
    @ViewById(R.id.zsTitle) TextView zsTitle;
    /**
     * Injected by AndroidAnnotations; init gives it this activity as host before attaching it to
     * the list view.
     */
    @Bean  ProductListAdapter adapter;
    /**
     * Created in onCreate, so it exists before any request is sent; it is shown when a filter is
     * picked and dismissed on every result, every error and every load-more completion.
     */
    LoadingAlertDialog loadingAlertDialog;

    /**
     * Request tags passed to PXHttp and handed back to onResult and onError, so one callback can
     * tell the refresh, next-page and filter-type answers apart; the three values must stay
     * distinct.
     */
    static final int PRODUCT_REFRESH =4;
    static final int PRODUCT_MORE =5;
    static final int DOWNSIMPLE =6;
    /**
     * Filter code sent as zsType in every product request; it stays empty until the user picks an
     * entry in the dropdown.
     */
    private String zsTypeId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("产品超市");
        loadingAlertDialog = new LoadingAlertDialog(this);
    }
    @AfterViews
    void init(){
        // Created here, after the views bind, so the Runnables posted from onResult run on the
        // main thread; the field stays null until init has run.
        handler = new Handler();
        adapter.setHostActivity(this);
        listview.setAdapter(adapter);
        // The header handles pull-to-refresh and the footer handles load-more; this activity
        // receives both events.
        productListContainer.setRefreshHeader(new ClassicsHeader(this).setTextSizeTitle(12));
        productListContainer.setRefreshFooter(new BallPulseFooter(this));
        productListContainer.setOnRefreshListener(this);
        productListContainer.setOnLoadmoreListener(this);
        initData();
    }
    private void initData(){
        // The filter-type request and the first page are sent back to back, and each answer is
        // routed by its tag, so the order they arrive in does not matter. autoRefresh starts the
        // header animation and triggers onRefresh, which loads page 1.
        loadSearchType();
        productListContainer.autoRefresh();
    }
    @Click(R.id.step_back)
    @Override
    void setStep_back() {
        finish();
    }
    /**
     * Buffer between onResult and the UI Runnables: onResult replaces it with the server's page,
     * and the posted Runnable passes it to the adapter and then clears it. After a failed request
     * the Runnable still runs and uses the emptied buffer.
     */
    List<Product> nextPageProduct = new ArrayList<>();

    void loadSearchType(){
        //-------自助查询条件接口----
        Map<String, String> map = new HashMap<>();
        map.put("type", "zsType");
        map.put("versionNo", InitDatas.APP_NAME + AppUtils.getVersionCode(this));
        // Asks for the filter types with a GET; the answer comes back to onResult under DOWNSIMPLE
        // and is parsed in initTopRightMenu.
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN+"/common/findByType.json", map, DOWNSIMPLE, DataBean.class);

    }
    //下载下一页产品
    void loadMoreData(int type){
        // Type 0 starts over at page 1, for a refresh or a new filter; any other value requests
        // the following page. The page counter and the page total live in the static InitDatas,
        // not in this activity.
        try {
            if(type==0){
                Map<String ,String> conditions = new HashMap<>();
                // Reset before the request is built so that pageNo is "1"; onResult then
                // overwrites the counter with the server's page number plus one.
                InitDatas.number = 1;
                conditions.put("pageNo",""+InitDatas.number);
                conditions.put("appName",InitDatas.APP_NAME);
                conditions.put("channelNo",InitDatas.CURRENT_MARKET);
                conditions.put("zsType",zsTypeId);
                conditions.put("versionNo",InitDatas.APP_NAME+AppUtils.getVersionCode(this));
                PXHttp.getInstance().setHandleInterface(this).upJson(ENUM_REQUEST_URL.DOMAIN+"/front/product/findByCondition.json", new JSONObject(conditions), PRODUCT_REFRESH, Product.class);
            }else {
                // Example: if a refresh answered number 0 and 3 total pages, the counter is 1.
                // Load-more then requests pages 2 and 3, and a third load-more finds 3 < 3 false
                // and sends nothing.
                if(InitDatas.number<InitDatas.totalPages){
                    InitDatas.number = InitDatas.number+1;
                    Map<String ,String> conditions = new HashMap<>();
                    conditions.put("pageNo",""+InitDatas.number);
                    conditions.put("appName",InitDatas.APP_NAME);
                    conditions.put("channelNo",InitDatas.CURRENT_MARKET);
                    conditions.put("zsType",zsTypeId);
                    conditions.put("versionNo",InitDatas.APP_NAME+ AppUtils.getVersionCode(this));
                    PXHttp.getInstance().setHandleInterface(this).upJson(ENUM_REQUEST_URL.DOMAIN+"/front/product/findByCondition.json", new JSONObject(conditions), PRODUCT_MORE, Product.class);
                }else{
                    // No request on the last page: this is what ends the footer's load-more
                    // animation. Otherwise the answer (or onError) ends it.
                    handler.post(runnableUi);
                }
            }

        }catch (Exception e){
            // An exception here is only printed, so nothing ends the refresh or load-more
            // animation on this path.
            e.printStackTrace();
        }
    }
    @Override
    void setTopTitle(String title) {
        super.setTopTitle(title);
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    private Handler handler = null;

    @Override
    public void onResult(RequestResult requestResult, String jsonStr, int requestType) {
        // Dismissed first for every tag, including the filter-type answer.
        loadingAlertDialog.dismiss();
        switch (requestType) {
            case DOWNSIMPLE:
                 // Takes the raw JSON rather than requestResult, because the menu parses its
                 // DataBean entries itself.
                 initTopRightMenu(jsonStr);
                break;
            case PRODUCT_REFRESH:
                loadingAlertDialog.dismiss();
                // Ended whether or not the call succeeded. On failure the counters keep their old
                // values, and refreshUi still empties the adapter.
                productListContainer.finishRefresh();
                if (requestResult.isSuccess()) {
                    // The server's page number plus one becomes the next counter value, and
                    // totalPages becomes the bound that load-more checks.
                    InitDatas.number = requestResult.getNumber() + 1;
                    InitDatas.totalPages = requestResult.getTotalPages();
                    nextPageProduct = (ArrayList<Product>) requestResult.getResultList();
                }
                handler.post(refreshUi);
                break;
            case PRODUCT_MORE:
                if (requestResult.isSuccess()) {
                    nextPageProduct = (ArrayList<Product>) requestResult.getResultList();
                }
                // Posted on success and on failure alike, because runnableUi is what ends the
                // footer's load-more animation.
                handler.post(runnableUi);
                break;
        }
    }

    @Override
    public void onError(int requestType) {
        // Ends both the refresh and the load-more animation whatever the tag, since one handler
        // serves every request.
        loadingAlertDialog.dismiss();
        productListContainer.finishRefresh();
        productListContainer.finishLoadmore();
    }
    /**
     * Load-more path: ends the footer, appends the buffered page and empties the buffer for the
     * next response.
     */
    Runnable runnableUi =new  Runnable() {
        @Override
        public void run() {
            loadingAlertDialog.dismiss();
            productListContainer.finishLoadmore();
            adapter.append(nextPageProduct);
            nextPageProduct.clear();
        }
    };

    /**
     * Refresh path: replaces the adapter's contents with page 1 and empties the buffer; onResult
     * has already ended the header.
     */
    Runnable refreshUi =new  Runnable() {
        @Override
        public void run() {
            adapter.removeAll();
            adapter.append(nextPageProduct);
            nextPageProduct.clear();
        }
    };

    private void initTopRightMenu(String jsonStr) {
        // The menu is built only for a successful result with at least one entry; otherwise
        // topRightMenuLine keeps its layout visibility and no filter can be chosen.
        RequestResult result = JsonAnalyzeUtil.jsonStrToArray(jsonStr, DataBean.class);
        if (result.isSuccess()) {
            List<DataBean> simpleCodes = (ArrayList<DataBean>) result.getResultList();
            if (ObjectHelper.isNotEmpty(simpleCodes) && simpleCodes.size() > 0) {
                TopRightMenu mTopRightMenu = new TopRightMenu(this);
                List<MenuItem> menuItems = new ArrayList<>();
                for (DataBean temp : simpleCodes) {
                    menuItems.add(new MenuItem(temp.getName()));
                }
                // The height is 50 dp per entry converted to pixels, so 4 types give 200 dp.
                mTopRightMenu
                        .setHeight(DensityUtils.dip2px(this, simpleCodes.size() * 50))
                        .setWidth(320)
                        .showIcon(false)
                        .dimBackground(true)
                        .needAnimationStyle(true)
                        .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                        .addMenuList(menuItems)
                        .setOnMenuItemClickListener(position -> {
                            // Picking an entry shows its name in brackets, stores its code and
                            // reloads from page 1 under the loading dialog.
                            zsTitle.setText("(" + simpleCodes.get(position).getName() + ")");
                            zsTypeId = simpleCodes.get(position).getCode();
                            loadingAlertDialog.show("加载中...");
                            loadMoreData(0);
                        });
                topRightMenuLine.setOnClickListener(view -> {
                    // Opens the menu anchored to the topRightMenu icon with offsets of -250 and
                    // 20.
                    mTopRightMenu.showAsDropDown(topRightMenu, -250, 20);
                });
                topRightMenuLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Any nonzero type asks for the next page.
        loadMoreData(1);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        loadMoreData(0);
    }
}
