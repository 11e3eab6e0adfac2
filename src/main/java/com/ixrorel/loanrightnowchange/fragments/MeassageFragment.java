/*
 * Shows the message tab, a list of message records fetched for this app. onCreate prepares the
 * context and loading dialog. onCreateView inflates the layout, binds the list to an adapter over
 * mSource and starts the request under the loading dialog. onResult appends records, refreshes the
 * adapter on the UI thread and hides or shows the no-data panel through updateHandler; an
 * unsuccessful reply sends the user to login with the main activity as the follow-up screen. A
 * network error dismisses the dialog and shows a toast.
 */
package com.ixrorel.loanrightnowchange.fragments;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixrorel.library.LoadingAlertDialog;
import com.ixrorel.loanrightnowchange.activity.AppMainActivity_;
import com.ixrorel.loanrightnowchange.activity.LoginActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.ixrorel.loanrightnowchange.adapter.MsgAdapter;
import com.ixrorel.loanrightnowchange.entity.MsgBean;
import com.ixrorel.loanrightnowchange.metadata.enums.ENUM_REQUEST_URL;
import com.ixrorel.loanrightnowchange.metadata.staticdatas.InitDatas;
import com.pingxundata.pxmeta.http.PXHttp;
import com.pingxundata.pxmeta.pojo.RequestResult;
import com.pingxundata.pxmeta.utils.ActivityUtil;
import com.pingxundata.pxmeta.utils.ObjectHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MeassageFragment extends Fragment implements PXHttp.OnResultHandler {

    static final int MESSAGE_LIST = 0;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg, container, false);
        // Found before the request starts, since the handler toggles it once the reply arrives.
        nodataLine=(LinearLayout)view.findViewById(R.id.nodataLine);
        findView(view);
        // loadData shows the dialog built in onCreate, which the lifecycle runs before
        // onCreateView.
        loadData();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        loadingAlertDialog = new LoadingAlertDialog(getActivity());
    }

    private void loadData(){
        loadingAlertDialog.show("努力加载中...");
        HashMap<String, String> map = new HashMap<>();
        map.put("appName", InitDatas.APP_NAME);
        // The app name scopes the list, and MESSAGE_LIST tags the reply for onResult.
        PXHttp.getInstance().setHandleInterface(this).getJson(ENUM_REQUEST_URL.DOMAIN + "/front/message/list.json",map,MESSAGE_LIST, MsgBean.class);
    }


    private ListView mListView;
    private MsgAdapter mAdapter;
    private ArrayList<MsgBean> mSource;
    private LoadingAlertDialog loadingAlertDialog;

    private void findView(View view) {
        mListView = (ListView) view.findViewById(R.id.main_lv);
        mIvStatus = (ImageView) view.findViewById(R.id.msg_iv_status);
        // The status image stands in for the list while the adapter has no rows.
        mListView.setEmptyView(mIvStatus);
        mSource = new ArrayList<>();

        // The adapter is built over mSource; onResult appends to mSource and then calls
        // notifyDataSetChanged.
        mAdapter = new MsgAdapter(mSource, context);
        mListView.setAdapter(mAdapter);
    }

    public static MeassageFragment newInstance(String content) {
        MeassageFragment fragment = new MeassageFragment();
        return fragment;
    }

    /**
     * what 0 hides the no-data panel and what 1 shows it; built with no Looper argument, it runs
     * on the thread that created the fragment.
     */
    Handler updateHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    nodataLine.setVisibility(View.GONE);
                    break;
                case 1:
                    nodataLine.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * 有数据时隐藏，没数据时出现
     */
    private LinearLayout nodataLine;

    private ImageView mIvStatus;

    @Override
    public void onResult(RequestResult requestResult, String jsonStr, int requestType) {
        switch (requestType) {
            case MESSAGE_LIST:
                if (requestResult.isSuccess()) {
                    if(ObjectHelper.isNotEmpty(requestResult.getResultList())){
                        // Records are appended, not replaced; notifyDataSetChanged on the UI
                        // thread then redraws the rows from the grown list.
                        mSource.addAll((ArrayList<MsgBean>) requestResult.getResultList());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                loadingAlertDialog.dismiss();
                            }
                        });
                        updateHandler.sendEmptyMessage(0);
                    }else {
                        // An empty list still dismisses the dialog and shows the no-data panel.
                        loadingAlertDialog.dismiss();
                        updateHandler.sendEmptyMessage(1);
                    }
                } else {
                    loadingAlertDialog.dismiss();
                    // Any unsuccessful reply routes to login, passing the main activity as the
                    // screen to open after it.
                    ActivityUtil.recallGoForward(getActivity(), LoginActivity_.class, AppMainActivity_.class, null, false);
                }
                break;
        }
    }

    @Override
    public void onError(int requestType) {
        // Dismissing here keeps the loading dialog from staying up after a failed request.
        loadingAlertDialog.dismiss();
        Toast.makeText(context, "网络请求出错", Toast.LENGTH_LONG).show();
    }
}
