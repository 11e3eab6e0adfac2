/*
 * Drives the home tab: a loan calculator plus server-fed content, which is an approvals marquee, a
 * top banner carousel and a pop-up banner. Once the view exists, onActivityCreated looks up views
 * through the host activity, wires the unit toggle and search button, sends three PXHttp requests
 * and calls runinUI to hook up the amount ruler and the term seek bar. Every input change goes to
 * calculateRepayInfo, which reads and writes static state in InitDatas (unit, amount, slider
 * progress, term ranges, rates, chosen term) and passes the figures to repayDataUIThread for
 * display. Replies arrive in onResult keyed by request id, and the two banner replies are stored
 * in fields and finished through updateHandler.
 */
package com.ixrorel.loanrightnowchange.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.loanrightnowchange.activity.LoginActivity_;
import com.ixrorel.loanrightnowchange.activity.ProductListActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.creditcard.loader.GlideImageLoader;
import com.ixrorel.loanrightnowchange.entity.ApplyResult;
import com.ixrorel.loanrightnowchange.metadata.entity.BannerImg;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.ixrorel.loanrightnowchange.metadata.views.MarqueeView;
import com.pingxundata.pxcore.absactivitys.PXSimpleWebViewActivity;
import com.pingxundata.pxcore.utils.WechatBanner;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ActivityUtil;
import com.pingxundata.pxmeta.utils.AppUtils;
import com.pingxundata.pxmeta.utils.CalculateUtil;
import com.pingxundata.pxmeta.utils.ObjectHelper;
import com.pingxundata.pxmeta.views.RulerView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomePageFragment extends Fragment implements PXHttp.OnResultHandler {

    private Context context;
    private FragmentActivity fragmentActivity;
    private LayoutInflater layoutInflater;
    private View view;

    private TextView loanTimeHeight, loanTimeLow;
    private Button searchButton;
    private TextView repayAmount, repayCapital, repayAllAmount;// 还款信息，还款日期和金额
    protected TextView repayDate, repayInfoLabel;

    private SeekBar loanTimeSeekBar;
    private RulerView rulerView;
    private ImageView loanTimeUnit;// 天/月转换

    /**
     * Mirrors InitDatas.loanUnit, with true pairing with 0 and false with 1; the unit toggle flips
     * both together.
     */
    private boolean isDay = true;// 天
    private MarqueeView marqueeView;
    private Banner homePageBanner;
    /**
     * Set by the top-banner reply; carousel positions index into this list.
     */
    private List<BannerImg> bannerImgs;
    /**
     * First entry of the pop-up banner reply, read when updateHandler gets what 1.
     */
    private BannerImg wxBannerImgs;

    private ImageView wechat_banner;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);
        // A clickable root consumes touches, so taps on empty areas do not reach views stacked
        // behind this fragment.
        view.setClickable(true);
        mDialog = new LoadingAlertDialog(getActivity());
        // Reset the unit to days on every view creation, as the new view's toggle shows days and
        // the toggle assumes loanUnit and isDay match it.
        InitDatas.loanUnit = 0;
        isDay = true;
        this.view = view;
        context = getActivity();
        fragmentActivity = getActivity();
        layoutInflater = LayoutInflater.from(getActivity());
        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are fetched from the activity's hierarchy, which already holds this fragment's
        // inflated layout at this lifecycle stage.
        repayDate = (TextView) getActivity().findViewById(R.id.repayDate);// 还款日期
        repayAmount = (TextView) getActivity().findViewById(R.id.repayAmount);// 还款金额
        homePageBanner = (Banner) getActivity().findViewById(R.id.homePageBanner);//首页滚动栏
        // 日月利息转换标志
        loanTimeUnit = (ImageView) getActivity().findViewById(R.id.loanTimeUnit);
        loanTimeUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDay) {
                    loanTimeUnit.setBackgroundResource(R.mipmap.unit_month);// 两个还款的转换
                    InitDatas.loanUnit = 1;// 月还款的标志
                    isDay = false;
                    limitDateUIThread(InitDatas.mounthStart, InitDatas.mounthEnd);// 字变化
                } else {
                    loanTimeUnit.setBackgroundResource(R.mipmap.unit_day);
                    InitDatas.loanUnit = 0;// 天还款货币模式
                    isDay = true;
                    limitDateUIThread(InitDatas.dayStart, InitDatas.dayEnd);
                }
                // Recomputes with the saved slider position, so the same position maps onto the
                // new range; for example, 50% of a 1–12 month range gives 1 + 11 × 0.5 = 6.5,
                // truncated to 6.
                calculateRepayInfo(InitDatas.progressData);// 还款数字变化
            }
        });
        loanTimeLow = (TextView) getActivity().findViewById(R.id.loanTimeLow);
        loanTimeHeight = (TextView) getActivity().findViewById(R.id.loanTimeHeight);
        searchButton = (Button) getActivity().findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.goForward(getActivity(), ProductListActivity_.class, false);
            }
        });
        marqueeView = (MarqueeView) getActivity().findViewById(R.id.marqueeView);
        // 审核未通过时隐藏搜索按钮和滚动栏
        if (!InitDatas.isCheckPass) {
            searchButton.setVisibility(View.GONE);
            marqueeView.setVisibility(View.GONE);
        }
        // Each request registers this fragment as result handler and passes its own id, which
        // onResult switches on.
        getMarqueeViewData();
        // Starts the calculator in day mode, matching the reset done in onCreateView.
        runinUI(InitDatas.limitLowAmount, InitDatas.limitHeightAmount, InitDatas.dayStart, InitDatas.dayEnd);
        getBannerFromNet();
        getWechatBannerFromNet();
    }



    /**
     * 首页显示通过申请滚动栏
     *
     */
    void getMarqueeViewData() {
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/front/product/findApplyResult.json", null, APPLY_RESULT, ApplyResult.class);
    }

    /**
     * Request ids handed to PXHttp and passed back as the requestType argument of onResult.
     */
    static final int PRODUCTSEARCH = 0, APPLY_RESULT = 1,TOPBANNER = 2,WXBANNER = 3;
    /**
     * 上面广告栏
     */
    void getBannerFromNet(){
        Map<String,String> conditions = new HashMap<>();
        conditions.put("position","top");
        // versionNo joins the app name and the installed version code into one string.
        conditions.put("versionNo",InitDatas.APP_NAME + AppUtils.getVersionCode(getActivity()));
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/common/findBanner.json", conditions, TOPBANNER, BannerImg.class);
    }

    /**
     * 主页微信广告（弹出）
     */
    void getWechatBannerFromNet() {
        Map<String, String> conditions = new HashMap<>();
        // Same endpoint and parameters as the top banner except position, and the reply is tagged
        // WXBANNER.
        conditions.put("position", "wx_banner");
        conditions.put("versionNo", InitDatas.APP_NAME + AppUtils.getVersionCode(getActivity()));
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/common/findBanner.json", conditions, WXBANNER, BannerImg.class);
    }

    /**
     * 首页滚动栏
     */
    void scroolImgInit() {
        // URLs are gathered in bannerImgs order so that a clicked position indexes the matching
        // BannerImg in onBannerClick.
        List<String> imgurl = new ArrayList<>();
        for (BannerImg temp : bannerImgs) {
            imgurl.add(temp.getBannerImg());
        }

        // start runs only after images, click listener, animation and the Glide-based loader are
        // all set.
        homePageBanner.setImages(imgurl)
                .setOnBannerListener(position -> onBannerClick(position))
                .setBannerAnimation(Transformer.Accordion)
                .setImageLoader(new GlideImageLoader())
                .start();
    }

    /**
     * Only an entry with a jump URL opens. Logged-in users open the link directly. Others go to
     * LoginActivity_, with PXSimpleWebViewActivity and its bundle passed along as the follow-up
     * target.
     */
    final void onBannerClick(int position) {
        if (InitDatas.isLogin){
            if (ObjectHelper.isNotEmpty(bannerImgs.get(position).getJumpUrl()))
                nextWeb(bannerImgs.get(position).getId(), bannerImgs.get(position).getJumpUrl().trim(), bannerImgs.get(position).getName(), "BANNER_LINK");
        } else {
            //横幅跳转指定页
            if (ObjectHelper.isNotEmpty(bannerImgs.get(position).getJumpUrl()))
                ActivityUtil.recallGoForward(getActivity(),LoginActivity_.class,PXSimpleWebViewActivity.class, getWebViewBundle(bannerImgs.get(position).getId(), bannerImgs.get(position).getJumpUrl().trim(), bannerImgs.get(position).getName(), "BANNER_LINK"), false);
        }
    }
    /**
     * Opens the web view screen directly with the bundle from getWebViewBundle; this is the path
     * taken for logged-in banner taps.
     */
    public void nextWeb(String sId,String jumpUrl,String name,String deviceNumber) {
        Bundle bundleJump = getWebViewBundle(sId,jumpUrl,name,deviceNumber);
        ActivityUtil.goForward(getActivity(),PXSimpleWebViewActivity.class,bundleJump,false);
    }

    /**
     * Packs the link, the product id and name, the app, channel and area from InitDatas, and the
     * caller's deviceNumber tag, plus styling values: back icon, white title colour and top bar
     * background.
     */
    public Bundle getWebViewBundle(String sId,String jumpUrl,String name,String deviceNumber) {
        Bundle bundleJump = new Bundle();
        bundleJump.putString("url", jumpUrl);
        bundleJump.putString("productId", sId);
        bundleJump.putString("productName", name);
        bundleJump.putString("appName",InitDatas.APP_NAME);
        bundleJump.putString("channelNo",InitDatas.CURRENT_MARKET);
        bundleJump.putString("applyArea", InitDatas.APPLYAREA);
        bundleJump.putString("deviceNumber", deviceNumber);
        bundleJump.putInt("backImg", R.mipmap.step_up_new);
        bundleJump.putInt("titleColor",Color.WHITE);
        bundleJump.putInt("topBack", R.drawable.top_bar);
        return bundleJump;
    }

    void limitDateUIThread(String startData, String endData) {
        // Only rewrites the two range labels; it touches views, so it must run on the main thread.
        loanTimeLow.setText(startData);
        loanTimeHeight.setText(endData);
    }

    /**
     * 初始化主界面
     *
     * @param startAmount
     * @param endAmount
     * @param dayStart
     * @param dayEnd
     */
    public void runinUI(final int startAmount, final int endAmount, final String dayStart, final String dayEnd) {
        // Fetches the remaining result views and attaches the ruler and seek bar listeners that
        // feed calculateRepayInfo.
        repayAmount = (TextView) getActivity().findViewById(R.id.repayAmount);
        repayCapital = (TextView) getActivity().findViewById(R.id.repayCapital);
        repayAllAmount = (TextView) getActivity().findViewById(R.id.repayAllAmount);
        loanTimeLow.setText(InitDatas.dayStart);
        loanTimeHeight.setText(InitDatas.dayEnd);
        rulerView = (RulerView) getActivity().findViewById(R.id.rulerView);
        rulerView.setOnValueChangeListener(newValue -> onLoanAmountChanged(newValue));
        loanTimeSeekBar = (SeekBar) getActivity().findViewById(R.id.loanTimeSeekBar);
        loanTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the live bar position; progress is then stored so unit toggles and ruler
                // moves recompute with the latest term.
                calculateRepayInfo(loanTimeSeekBar.getProgress());
                InitDatas.progressData = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Zeroing amount and progress and computing once makes the result labels show the shortest
        // term with zero principal before any input.
        InitDatas.loanAmount = 0;
        InitDatas.progressData = 0;
        calculateRepayInfo(InitDatas.progressData);
    }

    final void onLoanAmountChanged(float newValue) {
        // The ruler's float is truncated to whole units, so 1500.7 becomes 1500; the term comes
        // from the stored slider position.
        InitDatas.loanAmount = (int) newValue;
        calculateRepayInfo(InitDatas.progressData);
    }

    private void calculateRepayInfo(final int progress) {
        int limitLow, limitHeight;
        String loanUnitStr;
        // Range strings carry a unit suffix that is stripped before parsing, so "7天" parses to 7;
        // any other text left in the label makes parseInt throw.
        if(InitDatas.loanUnit == 0) {//选择天
            limitLow = Integer.parseInt(InitDatas.dayStart.replaceAll("天","").trim());
            limitHeight = Integer.parseInt(InitDatas.dayEnd.replaceAll("天","").trim());
            loanUnitStr = "天";
        } else {
            limitLow = Integer.parseInt(InitDatas.mounthStart.replaceAll("月","").trim());
            limitHeight = Integer.parseInt(InitDatas.mounthEnd.replaceAll("月","").trim());
            loanUnitStr = "月";
        }
        // Linear interpolation across the range, treating progress as a percent: with a 7–30 day
        // range and progress 50, 7 + 23 × 0.5 = 18.5, truncated to 18.
        Float loanTimefloat = limitLow + (limitHeight - limitLow) * (progress / 100f);
        final int loanTimeInt = loanTimefloat.intValue();
        // Shared so that repayDataUIThread can multiply the monthly payment by the term.
        InitDatas.loanDate = loanTimeInt;
        Log.v("loanTime---------",loanTimeInt + "");
        final String loanTimeStr = loanTimeInt + loanUnitStr;
        BigDecimal loanAmountBigDecimal;
        int count = InitDatas.loanAmount;
        // Day mode uses simple interest repaid at once: principal plus rateDay × days × principal.
        // For example, 1000 at 0.001 for 18 days adds 18, giving 1018; intValue drops any
        // fractional interest before the sum.
        if("天".equals(loanUnitStr)) {
            BigDecimal rateAmount = InitDatas.rateDay.multiply(new BigDecimal(loanTimeInt)).multiply(new BigDecimal(InitDatas.loanAmount));
            count += rateAmount.intValue() ;
            Log.v("repayCount---------",count + "");
            loanAmountBigDecimal = new BigDecimal(count).setScale(0, BigDecimal.ROUND_HALF_UP);
        } else {
            BigDecimal loanAmountBigDecimal1 = new BigDecimal(count / loanTimeInt);
            Log.v("loanAmount---------",count + "");
            Log.v("loanTime---------",loanTimeInt + "");

            // 等额本息：每期还款 = 本金 * 月利率 * (1 + 月利率)^期数 / ((1 + 月利率)^期数 - 1)
            BigDecimal r1 = InitDatas.rateMounth.add(BigDecimal.ONE);
            // pow keeps exact decimals; for example, 1.01^12 ≈ 1.126825.
            BigDecimal power = r1.pow(loanTimeInt);
            BigDecimal numerator = new BigDecimal(count).multiply(InitDatas.rateMounth).multiply(power);
            BigDecimal denominator = power.subtract(BigDecimal.ONE);
            // Example: principal 1200 at 0.01 for 12 months gives 1200 × 0.01 × 1.126825 ≈
            // 13.5219, divided by 0.126825, which is about 106.6 and rounds half-up to 107 per
            // month.
            loanAmountBigDecimal = numerator.divide(denominator, 0, BigDecimal.ROUND_HALF_UP).setScale(0, BigDecimal.ROUND_HALF_UP);
        }
        // Day mode passes the full one-time repayment, and month mode passes the per-period
        // payment.
        repayDataUIThread(loanTimeStr, loanAmountBigDecimal.intValue());
    }

    /**
     * 还款信息
     *
     * @param loanTimeStr
     * @param repayment
     */
    void repayDataUIThread(final String loanTimeStr, final int repayment) {
        repayDate.setText(loanTimeStr);
        repayAmount.setText(CalculateUtil.fmtMicrometer("" + repayment));
        repayCapital.setText(CalculateUtil.fmtMicrometer("" + InitDatas.loanAmount));
        if (InitDatas.loanUnit == 0) {// 天的时候一次性应还等于每次还款额度
            repayAllAmount.setText(CalculateUtil.fmtMicrometer("" + repayment));
        } else {
            // The month total is term × payment, so 12 × 107 = 1284; it is built from the rounded
            // payment, not summed from exact figures.
            repayAllAmount.setText(CalculateUtil.fmtMicrometer("" + InitDatas.loanDate * repayment));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public HomePageFragment() {
    }


    public static HomePageFragment newInstance(String content) {
        HomePageFragment fragment = new HomePageFragment();
        return fragment;
    }


    private LoadingAlertDialog mDialog;

    /**
     * 异步消息处理
     */
    @SuppressLint("HandlerLeak")
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handler() binds to the Looper of the thread that built the fragment. onResult posts
            // here so the banner work runs there: what 0 builds the top banner, and what 1 shows
            // the WeChat pop-up. An answer that comes after the user left the tab finds no activity
            // and shows nothing.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    scroolImgInit();
                    break;
                case 1:
                    // wxBannerImgs is assigned in onResult before this message is sent.
                    WechatBanner.with(getActivity(),wxBannerImgs.getBannerImg()).pop(wxBannerImgs.getBannerDetailImg());
                    break;
            }
        }
    };


    @Override
    public void onResult(RequestResult requestResult, String jsonStr, int requestType) {
        // Dispatches on the id given when the request was made; ids not listed here are ignored.
        switch (requestType) {
            case APPLY_RESULT://滚动栏
                if (requestResult.isSuccess()) {
                    ArrayList<CharSequence> datas = new ArrayList<>();
                    ArrayList<ApplyResult> sourceData = (ArrayList<ApplyResult>) requestResult.getResultList();
                    // Only a non-empty list replaces the marquee data; an empty or failed reply
                    // leaves its current content.
                    if (ObjectHelper.isNotEmpty(sourceData) && sourceData.size() > 0) {
                        for (ApplyResult temp : sourceData) {
                            // Each entry becomes HTML: the phone in bold, fixed text, and the
                            // product name and amount in red; Html.fromHtml turns it into styled
                            // text.
                            String s = "<b>" + temp.getPhone() + "</b><font>&nbsp;&nbsp;&nbsp;&nbsp;</font><font>成功通过</font><font color='#F54130'>" + temp.getName() + "</font><font>贷到</font><font color='#F54130'>" + temp.getApplyAmount() + "</font><font>元</font>";
                            datas.add(Html.fromHtml(s));//转化为富文本
                        }
                        marqueeView.setMarqueeData(datas);
                    }
                }
                break;
            case TOPBANNER://滚动栏
                if (requestResult.isSuccess() && ObjectHelper.isNotEmpty(requestResult.getResultList())) {
                    // Stored before the message is sent, so scroolImgInit reads this list when the
                    // handler runs.
                    bannerImgs = (ArrayList<BannerImg>) requestResult.getResultList();
                    updateHandler.sendEmptyMessage(0);
                }
                break;
            case WXBANNER:
                if (requestResult.isSuccess() && ObjectHelper.isNotEmpty(requestResult.getResultList())) {
                    if (requestResult.getResultList().size() > 0) {
                        // Only the first entry is used for the pop-up.
                        wxBannerImgs = (BannerImg) requestResult.getResultList().get(0);
                        updateHandler.sendEmptyMessage(1);
                    }
                }
                break;
        }
    }

    @Override
    public void onError(int requestType) {
    }
}
