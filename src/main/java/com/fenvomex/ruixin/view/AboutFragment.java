/*
 * Shows an about screen whose top spacer matches the status bar height and whose text reads
 * "Version " followed by the app's own version name. initViews reads the bound barHeight and
 * numberText fields, so it depends on the binding class having set them first.
 */
package com.fenvomex.ruixin.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.weight.BaseSupportFragment;

public class AboutFragment extends BaseSupportFragment {


    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.numberText)
    TextView numberText;


    public static AboutFragment newInstance() {
        Bundle args = new Bundle();
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.about_fragment;
    }


    /**
     * Looks up package info for the running app's own package name with flags 0 and returns its
     * versionName. If the lookup throws NameNotFoundException, it prints the trace and returns
     * null.
     */
    public static String getAppVersion(final Context cxt) {
        final PackageManager pm = cxt.getPackageManager();
        String versionName=null;
        try {
            versionName = pm.getPackageInfo(cxt.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    @Override
    protected void initViews() {
        // The cast requires the spacer to sit inside a LinearLayout, and its height becomes the
        // status bar height.
        LinearLayout.LayoutParams liParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        liParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(liParams);


        // A null version shows as "Version null" because of string concatenation.
        numberText.setText("Version " + getAppVersion(getContext()));
    }


    @Override
    protected void initData() {

    }


}
