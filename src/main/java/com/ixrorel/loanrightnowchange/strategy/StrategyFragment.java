/*
 * Shows six recommended product slots above a pull-to-refresh list of strategy articles, with all
 * data fetched through the PXHttp singleton and this fragment set as its result handler.
 * onActivityCreated sends the recommendation and first-page requests, and onResult tells the
 * replies apart by requestType, stores the data in fields and passes the UI work to handler by
 * message or posted runnable. Paging state lives in the static InitDatas.number and
 * InitDatas.totalPages, which load-more reads and advances. Refresh and load-more pages go through
 * nextPageStrategyList: the runnables copy it into the adapter and then clear it.
 */
package com.ixrorel.loanrightnowchange.strategy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.metadata.entity.Product;
import com.ixrorel.loanrightnowchange.entity.Strategy;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.ixrorel.loanrightnowchange.metadata.listener.RefreshListener;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.ixrorel.loanrightnowchange.metadata.views.PxListView;
import com.ixrorel.loanrightnowchange.strategy.adapter.StrategyListAdapter;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 攻略fragment.
 */
public class StrategyFragment extends Fragment implements PXHttp.OnResultHandler {

    View view;
    private Context mContext;
    /**
     * Slots filled in order by recommendProductInit: product 0 goes to img1/title1, up to product
     * 5 in img6/title6.
     */
    ImageView img1,img2,img3,img4,img5,img6;
    TextView title1,title2,title3,title4,title5,title6;

    private PxListView stratage_list;
    /**
     * Starts empty so the first adapter has a list to show before any reply arrives; it is
     * replaced by the first-page reply list.
     */
    private List<Strategy> strategyList = new ArrayList<>();
    /**
     * Carries one page from onResult to runnableUi or refreshUi, which clear it after the adapter
     * has copied its items.
     */
    private List<Strategy> nextPageStrategyList = new ArrayList<>();
    private StrategyListAdapter strategyListAdapter;
    /**
     * This fragment only dismisses it, once the first strategy page is on screen.
     */
    private LoadingAlertDialog loadingAlertDialog;
    private List<Product> recommondProductList;
    // Paging as it stood before a refresh, put back when the refresh fails or finds nothing.
    private int numberBeforeRefresh, totalPagesBeforeRefresh;

    /**
     * These request codes are also used as handler message codes in handleMessage.
     */
    final static int PRODUCT_RECOMMEND = 0;
    final static int STRATEGY_LIST = 1;
    final static int STRATEGY_LIST_REFRESH = 2;
    final static int STRATEGY_LIST_MORE = 3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingAlertDialog = new LoadingAlertDialog(getActivity());

        // Set before onCreateView, which passes it to the adapter for inflating rows and loading
        // images.
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.strategy_main, container, false);

        img1 = (ImageView) view.findViewById(R.id.img1);
        img2 = (ImageView) view.findViewById(R.id.img2);
        img3 = (ImageView) view.findViewById(R.id.img3);
        img4 = (ImageView) view.findViewById(R.id.img4);
        img5 = (ImageView) view.findViewById(R.id.img5);
        img6 = (ImageView) view.findViewById(R.id.img6);

        title1 = (TextView) view.findViewById(R.id.title1);
        title2 = (TextView) view.findViewById(R.id.title2);
        title3 = (TextView) view.findViewById(R.id.title3);
        title4 = (TextView) view.findViewById(R.id.title4);
        title5 = (TextView) view.findViewById(R.id.title5);
        title6 = (TextView) view.findViewById(R.id.title6);

        stratage_list = (PxListView) view.findViewById(R.id.stratage_list);
        // Pull-down and scroll-to-end on this list drive loadMoreData through refreshListener.
        stratage_list.setOnRefreshListener(refreshListener);
        // Wrapping the still-empty list means the view has an adapter before the first page comes
        // back.
        strategyListAdapter = new StrategyListAdapter(strategyList, mContext);
        stratage_list.setAdapter(strategyListAdapter);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both requests go out on the same singleton with this fragment as handler, so their
        // replies can come back in either order and are told apart only by the request code.
        getRecommend();

        getStrategeList();
    }

    /**
     * 获取推荐信息.
     *
     */
    void getRecommend (){

        Map<String, String> conditions = new HashMap<>();
        conditions.put("isRecommend","0");
        // Sent as query conditions together with the request code PRODUCT_RECOMMEND.
        conditions.put("appName", InitDatas.APP_NAME);

        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/front/product/findRecommendProduct.json", conditions, PRODUCT_RECOMMEND, Product.class);
    }

    /**
     * 获取攻略信息.
     *
     */
    void getStrategeList (){

        // No conditions and no pageNo, so this asks for the default first page.
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/common/cms/findByCondition.json", null, STRATEGY_LIST, Strategy.class);
    }

    public static StrategyFragment newInstance(String content){
        StrategyFragment fragment = new StrategyFragment();
        return  fragment;
    }

    /**
     * 初始化推荐产品.
     *
     */
    void recommendProductInit(){

        // A null or empty list leaves every slot as the layout drew it.
        if (ObjectHelper.isNotEmpty(recommondProductList)) {
            // Six or more products fill all six slots, and any products past the sixth are not
            // shown.
            if (recommondProductList.size() >= 6) {

                title1.setText(recommondProductList.get(0).getName());
                Glide.with(getActivity()).load(recommondProductList.get(0).getImg()).into(img1);

                title2.setText(recommondProductList.get(1).getName());
                Glide.with(getActivity()).load(recommondProductList.get(1).getImg()).into(img2);

                title3.setText(recommondProductList.get(2).getName());
                Glide.with(getActivity()).load(recommondProductList.get(2).getImg()).into(img3);

                title4.setText(recommondProductList.get(3).getName());
                Glide.with(getActivity()).load(recommondProductList.get(3).getImg()).into(img4);

                title5.setText(recommondProductList.get(4).getName());
                Glide.with(getActivity()).load(recommondProductList.get(4).getImg()).into(img5);

                title6.setText(recommondProductList.get(5).getName());
                Glide.with(getActivity()).load(recommondProductList.get(5).getImg()).into(img6);
            } else {

                // Parallel lists let the loop reach slot i by index when fewer than six products
                // came back, for example three products fill slots 1 to 3 and slots 4 to 6 stay
                // untouched.
                List<TextView> textViewList = new ArrayList<>();
                textViewList.add(title1);
                textViewList.add(title2);
                textViewList.add(title3);
                textViewList.add(title4);
                textViewList.add(title5);
                textViewList.add(title6);

                List<ImageView> imageViewList = new ArrayList<>();
                imageViewList.add(img1);
                imageViewList.add(img2);
                imageViewList.add(img3);
                imageViewList.add(img4);
                imageViewList.add(img5);
                imageViewList.add(img6);

                for (int i = 0; i < recommondProductList.size(); i++) {
                    textViewList.get(i).setText(recommondProductList.get(i).getName());
                    Glide.with(getActivity()).load(recommondProductList.get(i).getImg()).into(imageViewList.get(i));
                }
            }
        }
    }

    /**
     * refreshListener listener
     */
    RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onDownPullRefresh() {
            // Code 1 means reload from the start, and code 2 means fetch the next page.
            loadMoreData(1);
        }

        @Override
        public void onLoadingMore() {
            loadMoreData(2);
        }
    };

    /**
     * Load more data: 1 reloads from the first page, anything else loads the next page.
     */
    void loadMoreData(int position) {
        try {
            if (position == 1) {
                // Saved so onError can put paging back if the refresh fails or returns nothing.
                numberBeforeRefresh = InitDatas.number;
                totalPagesBeforeRefresh = InitDatas.totalPages;
                // Zeroing both turns load-more into a no-op until the refresh response sets paging
                // again (or onError puts it back), since 0 < 0 is false.
                InitDatas.totalPages = 0;
                InitDatas.number = 0;

                PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/common/cms/findByCondition.json", null, STRATEGY_LIST_REFRESH, Strategy.class);
            } else {
                // Example: after a first page with number 0 and totalPages 3, InitDatas.number is
                // 1, so load-more sends pageNo 2 and then pageNo 3, and a fourth try finds 3 < 3
                // false and sends nothing.
                if (InitDatas.number < InitDatas.totalPages) {

                    // Incremented before the request, so the page number moves on whatever the
                    // reply turns out to be.
                    InitDatas.number++;

                    Map<String, String> condition = new HashMap<>();
                    condition.put("pageNo", InitDatas.number+"");
                    PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/common/cms/findByCondition.json",
                            condition, STRATEGY_LIST_MORE, Strategy.class);

                }

                // Posted whether or not a request went out, so the footer is hidden at once;
                // append skips an empty nextPageStrategyList, so no rows are added here.
                handler.post(runnableUi);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(RequestResult requestResult, String jsonStr, int requestType) {

        // Every request goes through the one PXHttp instance with this fragment as handler, and
        // requestType tells the responses apart. A failed or empty result changes nothing, and a
        // failed or empty refresh goes on to onError, which ends it.
        switch (requestType) {
            case PRODUCT_RECOMMEND:
                if (requestResult.isSuccess()) {
                    if (ObjectHelper.isNotEmpty(requestResult.getResultList())) {
                        // Stored for recommendProductInit, which the handler runs once the message
                        // arrives.
                        recommondProductList = (ArrayList<Product>) requestResult.getResultList();
                        handler.sendEmptyMessage(PRODUCT_RECOMMEND);
                    }
                }
                break;
            case STRATEGY_LIST:
                if (requestResult.isSuccess()) {
                    if (ObjectHelper.isNotEmpty(requestResult.getResultList())) {
                        strategyList = (ArrayList<Strategy>) requestResult.getResultList();
                        // The reply's number plus one becomes the current page, for example a
                        // reply number of 0 leaves InitDatas.number at 1.
                        InitDatas.totalPages = requestResult.getTotalPages();
                        InitDatas.number = requestResult.getNumber() + 1;
                        handler.sendEmptyMessage(STRATEGY_LIST);
                    }
                }
                break;
            case STRATEGY_LIST_REFRESH:
                if (requestResult.isSuccess()) {
                    if (ObjectHelper.isNotEmpty(requestResult.getResultList())) {
                        // Replaces the page buffer so that refreshUi puts these rows in place of
                        // the current ones.
                        nextPageStrategyList = (ArrayList<Strategy>) requestResult.getResultList();
                        InitDatas.totalPages = requestResult.getTotalPages();
                        InitDatas.number = requestResult.getNumber() + 1;
                        handler.post(refreshUi);
                        // Breaking inside the success branch keeps a good refresh from falling
                        // through to onError.
                        break;
                    }
                }
                onError(requestType);
                break;
            case STRATEGY_LIST_MORE:
                if (requestResult.isSuccess()) {
                    if (ObjectHelper.isNotEmpty(requestResult.getResultList())) {
                        // InitDatas.number was already moved forward in loadMoreData, so only the
                        // rows are handed on here.
                        nextPageStrategyList = (ArrayList<Strategy>) requestResult.getResultList();

                        handler.post(runnableUi);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(int errorType) {
        // Only a refresh zeroed the paging, so only a refresh needs it restored.
        if (errorType == STRATEGY_LIST_REFRESH) {
            InitDatas.number = numberBeforeRefresh;
            InitDatas.totalPages = totalPagesBeforeRefresh;
        }
        // Appends nothing, and hides the refresh header and the load-more footer.
        handler.post(runnableUi);
    }

    /**
     * 初始化项目补充ui = handle.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message codes reuse the request constants. Refresh and load-more responses bypass
            // this switch and post runnables instead. An answer that comes after the user left the
            // tab finds no activity and shows nothing.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case PRODUCT_RECOMMEND:

                    recommendProductInit();
                    break;
                case STRATEGY_LIST:

                    // A new adapter around the reply list replaces the first one, so later append
                    // and reAppend calls change that reply list.
                    strategyListAdapter = new StrategyListAdapter(strategyList, mContext);
                    stratage_list.setAdapter(strategyListAdapter);
                    // 关闭加载弹窗.
                    loadingAlertDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runnable runnableUi.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            // append copies the items with addAll, so clearing the buffer afterwards does not
            // remove rows from the adapter.
            strategyListAdapter.append(nextPageStrategyList);
            nextPageStrategyList.clear();
            // Hiding both header and footer ends either a pull-down or a load-more indicator,
            // whichever is showing.
            stratage_list.hideHeaderView();
            stratage_list.hideFooterView();
        }
    };

    /**
     * Runnable refreshUi.
     */
    Runnable refreshUi = new Runnable() {
        @Override
        public void run() {
            // reAppend replaces the rows only when the buffer has items, and otherwise the current
            // rows stay.
            strategyListAdapter.reAppend(nextPageStrategyList);
            nextPageStrategyList.clear();
            stratage_list.hideHeaderView();
            stratage_list.hideFooterView();
        }
    };
}
