/*
 * Hosts the main screen. It builds a bottom tab bar and a matching fragment list from the module
 * codes in InitDatas, swaps the chosen fragment into layFrame, and starts a floating wall button.
 * On creation it checks for an update and tries a silent login with credentials saved in the
 * "security" preferences. After the views are injected it requests the loan parameters. Both
 * requests name this activity as the PXHttp result handler and are told apart in onResult by their
 * flag; the parameter reply fills static InitDatas fields, which are then pushed to a visible
 * HomePageFragment.
 */
package com.ixrorel.loanrightnowchange.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ixrorel.loanrightnowchange.fragments.HomePageFragment;
import com.ixrorel.loanrightnowchange.fragments.MeassageFragment;
import com.ixrorel.loanrightnowchange.fragments.MinePageFragment;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.ixrorel.loanrightnowchange.strategy.StrategyFragment;
import com.pingxundata.pxcore.autoupdate.UpdateChecker;
import com.pingxundata.pxcore.utils.WallManager;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ActivityUtil;
import com.pingxundata.pxmeta.utils.JsonAnalyzeUtil;
import com.pingxundata.pxmeta.utils.ObjectHelper;
import com.pingxundata.pxmeta.views.DragFloatActionButton;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.app_main)
public class AppMainActivity extends CommonActivity implements PXHttp.OnResultHandler{
    @ViewById(R.id.wallFloatingButton)
    protected DragFloatActionButton wallFloatingButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update check is keyed by the market and app name joined with a hyphen, and it
        // queries the product version endpoint.
        UpdateChecker.checkForDialog(this, InitDatas.CURRENT_MARKET + "-" + InitDatas.APP_NAME,
                ENUM_REQUEST_URL.DOMAIN + "/front/product/findProductVersion.json");
        // autoLogin does nothing once InitDatas.isLogin is true.
        autoLogin();
    }
    /**
     * Runs after the layout's views are injected. Each tab added to the bar is paired with one
     * fragment appended to menuFragment, so a tab's position is also the index of its fragment.
     */
    @AfterViews
    void initPage() {
        BottomNavigationBar bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // Codes are handled in the order InitDatas.modules lists them: "7" home, "8" strategy, "2"
        // messages, "5" mine. Other codes add nothing, and a repeated code adds a second tab. For
        // example, ["5","7"] puts mine at position 0 and home at position 1.
        if(ObjectHelper.isNotEmpty(InitDatas.modules)){
            menuFragment = new ArrayList<>();
            for (String temp:InitDatas.modules) {
                if (temp.equalsIgnoreCase("7")){
                    bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.home_tab_a, "精准").setActiveColorResource(R.color.activeMenuColor));
                    menuFragment.add(HomePageFragment.newInstance("精准"));
                }
                if(temp.equalsIgnoreCase("8")){
                    bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.strategy, "攻略").setActiveColorResource(R.color.activeMenuColor));
                    menuFragment.add(StrategyFragment.newInstance("攻略"));
                }
                if(temp.equalsIgnoreCase("2")){
                    bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.meassge, "消息").setActiveColorResource(R.color.activeMenuColor));
                    menuFragment.add(MeassageFragment.newInstance("消息"));
                }
                if(temp.equalsIgnoreCase("5")){
                    bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.mine_tab_b, "我的").setActiveColorResource(R.color.activeMenuColor));
                    menuFragment.add(MinePageFragment.newInstance("我的"));
                }
            }
        }else{
            // With no module list, three fixed tabs are used: home, messages and mine, in that
            // order.
            menuFragment = new ArrayList<>();
            bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.home_tab_a, "精准").setActiveColorResource(R.color.activeMenuColor))
                    .addItem(new BottomNavigationItem(R.mipmap.meassge, "消息").setActiveColorResource(R.color.activeMenuColor))
                    .addItem(new BottomNavigationItem(R.mipmap.mine_tab_b, "我的").setActiveColorResource(R.color.activeMenuColor));
            menuFragment.add(HomePageFragment.newInstance("精准"));
            menuFragment.add(MeassageFragment.newInstance("消息"));
            menuFragment.add(MinePageFragment.newInstance("我的"));
        }
        // Position 0 is marked selected, and setDefaultFragment shows the first entry of
        // menuFragment to match.
        bottomNavigationBar.setFirstSelectedPosition(0).initialise();
        // fragments is a new list holding the same fragment objects; the tab listener reads only
        // this list.
        fragments = getFragments();
        setDefaultFragment();
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int position) {
                if (fragments != null) {

                    if (position < fragments.size()) {
                        // The messages tab needs a login. Without one, LoginActivity_ is opened
                        // with isMessage=true in the bundle and AppMainActivity_ passed along, and
                        // layFrame keeps its current fragment.
                        if(fragments.get(position) instanceof MeassageFragment){
                            if(!InitDatas.isLogin){
                                Bundle bundle=new Bundle();
                                bundle.putBoolean("isMessage",true);
                                ActivityUtil.recallGoForward(AppMainActivity.this,LoginActivity_.class,AppMainActivity_.class,bundle,false);
                            }else{
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                Fragment fragment = fragments.get(position);
                                //将fragment 替换view
                                ft.replace(R.id.layFrame, fragment);
                                ft.commit();
                            }
                        }else{
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            Fragment fragment = fragments.get(position);
                            //将fragment 替换view
                            ft.replace(R.id.layFrame, fragment);
                            ft.commit();
                        }
                    }

                }
            }

            @Override
            public void onTabUnselected(int position) {
                if (fragments != null) {
                    if (position < fragments.size()) {
                    }
                }
            }

            @Override
            public void onTabReselected(int position) {
            }
        });
        // Only the request is sent here; the reply is parsed in onResult.
        getAndWriteInitData();
        // Permission results for the wall are forwarded to WallManager in
        // onRequestPermissionsResult.
        WallManager.with(this,wallFloatingButton, InitDatas.APP_NAME,InitDatas.SUSPENDFLAG).doWall();
    }
    /**
     * Posted to the main thread so fragments can be touched whatever thread onResult runs on.
     * Values reach only a HomePageFragment that is currently in layFrame; other tabs are left
     * alone.
     */
    @UiThread
    void runinUI(int startAmount,int endAmount,String dayStart,String dayEnd){
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.layFrame);
        if (shown instanceof HomePageFragment) {
            ((HomePageFragment) shown).runinUI(startAmount, endAmount, dayStart, dayEnd);
        }
    }
    void getInitData() {
        // isPullInitData is static and is set once a reply with data has been parsed, so later
        // calls in the same process send nothing.
        if(!InitDatas.isPullInitData){
            String url= ENUM_REQUEST_URL.DOMAIN+"/front/parameter/findParameter.json";
            PXHttp.getInstance().setHandleInterface(this).getJson(url,null,GETINITDATA,String.class);
        }
    }
    void writeInitData(String requestResult){
        if(ObjectHelper.isNotEmpty(requestResult)){
            JSONObject resultJson= JsonAnalyzeUtil.toJSONObject(requestResult);
            if(ObjectHelper.isNotEmpty(resultJson)&&ObjectHelper.isNotEmpty(resultJson.getJSONObject("data"))){
                JSONObject dataJsonObject=resultJson.getJSONObject("data");
                InitDatas.isPullInitData=true;
                // A missing startAmount counts as 0, and intValue drops any fraction, so "1500.8"
                // becomes 1500.
                InitDatas.limitLowAmount=new BigDecimal(ObjectHelper.isNotEmpty(dataJsonObject.get("startAmount"))?""+dataJsonObject.get("startAmount"):"0").intValue();
                // endAmount is used only when it is present and is not the text "null"; otherwise
                // limitHeightAmount keeps its earlier value.
                if(ObjectHelper.isNotEmpty(dataJsonObject.get("endAmount"))&&!dataJsonObject.get("endAmount").toString().equalsIgnoreCase("null")){
                    InitDatas.limitHeightAmount=new BigDecimal(""+dataJsonObject.get("endAmount")).intValue();
                }
                // The day bounds get the day character appended and the month bounds the month
                // character, so a startPeriodDay of 7 gives "7天". A missing key yields "null" plus
                // the suffix.
                InitDatas.dayStart=dataJsonObject.getString("startPeriodDay")+"天";
                InitDatas.dayEnd=dataJsonObject.getString("endPeriodDay")+"天";
                InitDatas.mounthStart=dataJsonObject.getString("startPeriodMonth")+"月";
                InitDatas.mounthEnd=dataJsonObject.getString("endPeriodMonth")+"月";
                InitDatas.rateYear=dataJsonObject.getBigDecimal("loanRate");
                // The yearly rate is split on a 360-day and 12-month basis, rounded half-up to six
                // places. For example, 0.18 gives 0.000500 per day and 0.015000 per month.
                InitDatas.rateDay=InitDatas.rateYear.divide(new BigDecimal(360),6,BigDecimal.ROUND_HALF_UP);
                InitDatas.rateMounth=InitDatas.rateYear.divide(new BigDecimal(12),6,BigDecimal.ROUND_HALF_UP);
            }
        }
    }
    void getAndWriteInitData() {
       getInitData();
    }
    /**
     * 设置默认fragment
     */
    private void setDefaultFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.layFrame, menuFragment.get(0));
        transaction.commit();
    }
    /**
     * 得到所有的fragment
     *
     * @return fragments
     */
    private ArrayList<Fragment> getFragments() {
        // A shallow copy: the list is new, but the fragments are the same instances as in
        // menuFragment.
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (Fragment temp:menuFragment) {
            fragments.add(temp);
        }
        return fragments;
    }
    List<Fragment> menuFragment;
    private ArrayList<Fragment> fragments;
    private long preTime;
    /**
     * 双击退出app
     */
    @Override
    public void onBackPressed() {
        //获得当前系统时间
        long curTime = System.currentTimeMillis();
        //点击返回键两次之间的时间间隔
        long timeDifference = (curTime - preTime);
        //间隔大于2000毫秒，Toast提示
        if (timeDifference > 2000) {
            Toast.makeText(this, "再按一次退出放款快", Toast.LENGTH_SHORT).show();
            preTime = curTime;
        } else {
            // A second press within 2000 ms starts LoanKingStartPageActivity_, moves this task to
            // the back and opens the home screen. For example, presses at 10000 and 11500 ms are
            // 1500 apart, so the second one takes this branch. preTime starts at 0, so the first
            // press always shows the toast.
            Intent intent = new Intent(this, LoanKingStartPageActivity_.class);
            startActivity(intent);
            moveTaskToBack(false);
            Intent home= new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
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
    private boolean isDay=true;//默认昼间模式
    @ViewById(R.id.repayAmount)
    protected TextView repayAmount;
    @ViewById(R.id.repayDate)
    protected TextView repayDate;
    /**
     * Request flag for the parameter fetch; onResult matches replies against it.
     */
    static final int GETINITDATA=1000101;
    //静默登录
    void autoLogin(){
        if(!InitDatas.isLogin) {
            // The callback receives an object that is cast to a location; its province, city and
            // district are joined with slashes into APPLYAREA.
            getCellLac(object -> {
                try {
                    // Credentials come from the private "security" preferences under the keys user
                    // and pass, and the login is sent only when both are non-empty.
                    final SharedPreferences sp = getSharedPreferences("security", Context.MODE_PRIVATE);
                    String phoneNum = sp.getString("user", null);
                    String validateCode = sp.getString("pass", null);
                    if (!ObjectHelper.isEmpty(phoneNum) && !ObjectHelper.isEmpty(validateCode)) {
                        AMapLocation location = (AMapLocation) object;
                        InitDatas.APPLYAREA = location.getProvince() + "/" + location.getCity() + "/" + location.getDistrict();
                        // Kept in fields so onResult can write the same values back after a
                        // successful login.
                        userName = phoneNum;
                        passWord = validateCode;
                        Map<String, String> paras = new HashMap<>();
                        paras.put("userName", userName);
                        paras.put("password", passWord);
                        paras.put("applyArea", InitDatas.APPLYAREA);
                        paras.put("channelNo", InitDatas.CURRENT_MARKET);
                        PXHttp.getInstance().setHandleInterface(this).upJson(ENUM_REQUEST_URL.DOMAIN + "/common/passwordLogin.json",
                                new org.json.JSONObject(paras), AUTO_LOGIN, String.class);
                    }
                } catch (Exception e) {
                    // Any exception in the callback, such as a failed cast, is logged and the
                    // login is skipped.
                    e.printStackTrace();
                    Log.e("自动登录出错", e.getMessage());
                }
            });
        }
    }
    String userName,passWord;
    /**
     * Request flag for the silent login, distinct from GETINITDATA.
     */
    static final int AUTO_LOGIN=4000101;
    @Override
    public void onResult(RequestResult requestResult, String jsonStr, int flag) {
        switch (flag) {
            case GETINITDATA:
                writeInitData(jsonStr);
                // runinUI is called even when the reply could not be parsed; in that case it
                // pushes whatever values InitDatas already held.
                runinUI(InitDatas.limitLowAmount, InitDatas.limitHeightAmount, InitDatas.dayStart, InitDatas.dayEnd);
                break;
            case AUTO_LOGIN:
            // The login counts as successful only when requestResult is non-empty and the reply's
            // success field reads "true" in any letter case. The credentials are then rewritten
            // with a synchronous commit, and the user is marked logged in.
            if (ObjectHelper.isNotEmpty(requestResult
                    ) && JsonAnalyzeUtil.toJSONObject(jsonStr)
                    .getString("success").equalsIgnoreCase("true")) {
                final SharedPreferences sp = getSharedPreferences("security", Context.MODE_PRIVATE);
                sp.edit().putString("user", userName)
                        .putString("pass", passWord)
                        .commit();
                InitDatas.isLogin = true;
                InitDatas.currentPhoneNum=userName;
            }
                break;
        }
    }
    @Override
    public void onError(int flag) {
    }
    Notification.Builder builder;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the wall can react to the permissions it requested.
        WallManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
