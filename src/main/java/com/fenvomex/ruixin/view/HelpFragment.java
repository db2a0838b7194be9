/*
 * Shows a help screen with a top spacer sized to the status bar and a back image that navigates
 * away. initViews uses the barHeight and backTouch fields, so the binding class must have set them
 * before it runs.
 */
package com.fenvomex.ruixin.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.weight.BaseSupportFragment;

public class HelpFragment extends BaseSupportFragment {


    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.backTouch)
    ImageView backTouch;


    public static HelpFragment newInstance() {
        Bundle args = new Bundle();
        HelpFragment fragment = new HelpFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.help_fragment_layout;
    }


    @Override
    protected void initViews() {
        // The cast requires a LinearLayout parent, and the spacer takes the status bar height.
        LinearLayout.LayoutParams liParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        liParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(liParams);


        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation itself is left to goBack in BaseSupportFragment.
                goBack();
            }
        });
    }


    @Override
    protected void initData() {

    }


}
