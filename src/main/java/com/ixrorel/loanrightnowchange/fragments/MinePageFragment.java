/*
 * The Mine tab inflates mine_page and wires its three rows to open the personal info, application
 * record and about-us screens, passing false to goForward each time.
 */
package com.ixrorel.loanrightnowchange.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorel.loanrightnowchange.activity.AboutUsActivity_;
import com.ixrorel.loanrightnowchange.activity.ApplyRecordListActivity_;
import com.ixrorel.loanrightnowchange.activity.PersonalActivity_;
import com.ixrorel.loanrightnowchange.activity.R;
import com.pingxundata.pxmeta.utils.ActivityUtil;

/**
 * 我的：个人信息、申请记录、关于我们
 */
public class MinePageFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mine_page, container, false);
        // getActivity() is read when a row is tapped, not when the view is built.
        view.findViewById(R.id.personalInfoLine).setOnClickListener(v -> ActivityUtil.goForward(getActivity(), PersonalActivity_.class, false));
        view.findViewById(R.id.applyRecordLine).setOnClickListener(v -> ActivityUtil.goForward(getActivity(), ApplyRecordListActivity_.class, false));
        view.findViewById(R.id.aboutUsLine).setOnClickListener(v -> ActivityUtil.goForward(getActivity(), AboutUsActivity_.class, false));
        return view;
    }

    public static MinePageFragment newInstance(String content) {
        return new MinePageFragment();
    }
}
