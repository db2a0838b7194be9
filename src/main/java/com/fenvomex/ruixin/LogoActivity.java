/*
 * Runs the launch screen: a returning user sees the background fade out and then moves on to
 * CoreActivity, while a first-time user first sees a consent layout. onCreate pads the DeviceStore
 * ext list to at least two entries and reads ext.get(1).b to choose between the two paths. On the
 * consent path, the select row toggles that flag, and releasing the start text while the flag is
 * true saves DeviceStore and runs the same fade. Both paths end in enterApp(), which opens
 * CoreActivity and finishes this activity shortly afterwards.
 */
package com.fenvomex.ruixin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvomex.ruixin.bean.ExtDataBean;
import com.fenvomex.ruixin.util.DeviceStore;

public class LogoActivity extends Activity {

    LinearLayout isFirstLayout;
    LinearLayout yinShiSelectLayout;
    ImageView selectImage;
    TextView privacyTouchText, startText, exitText;
    View bgView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView means no views or listeners exist on this path, so
        // nothing below may assume they do.
        if (!isTaskRoot()) {  //判断该Activity是不是任务空间的源Activity,“非”也就是说是被系统重新实例化出来
            finish();
            return;
        }
        setContentView(R.layout.activity_logo);
        bgView = findViewById(R.id.bgView);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The padding makes the ext.get(1) reads below (here, in the toggle and in the start-text
        // handler) valid. A list that already has two or more entries is left untouched.
        if (DeviceStore.getInstance().ext.size() == 0) { //此时需要初始化两个bean 主要用来控制用用户是否第一次启动
            ExtDataBean bean = new ExtDataBean();
            bean.s = "";
            bean.i = 0;
            bean.b = false;
            DeviceStore.getInstance().ext.add(bean);
            DeviceStore.getInstance().ext.add(bean);
        } else if (DeviceStore.getInstance().ext.size() == 1) {  //此时需要初始化一个bean 主要用来控制用用户是否第一次启动
            ExtDataBean bean = new ExtDataBean();
            bean.b = false;
            DeviceStore.getInstance().ext.add(bean);
        }

        isFirstLayout = (LinearLayout) findViewById(R.id.isFirstLin);
        // A true flag hides the consent layout and reaches enterApp() only through the callback
        // given to this chain.
        if (DeviceStore.getInstance().ext.get(1).b) { //用户不是第一次使用
            isFirstLayout.setVisibility(View.GONE);
            ViewAnimator.animate(new View[]{bgView})
                    .alpha(1f, 0f)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            enterApp();
                        }
                    })
                    .duration(2000L)
                    .start();
        } else {  //用户第一次使用 显示隐私与选择使用按钮
            isFirstLayout.setVisibility(View.VISIBLE);
        }

        yinShiSelectLayout = (LinearLayout) findViewById(R.id.yinShiSelectTouch);
        selectImage = (ImageView) findViewById(R.id.isSelectImg);
        privacyTouchText = (TextView) findViewById(R.id.yinShiTouch);
        startText = (TextView) findViewById(R.id.startLin);
        exitText = (TextView) findViewById(R.id.noExitApp);
        yinShiSelectLayout.setOnClickListener(new View.OnClickListener() {  //用户点击同意隐私
            @Override
            public void onClick(View v) {
                // The toggle changes only the in-memory flag. The alphas show the state: full
                // opacity when set, and 0.2 for the image with 0.5 for the start text when
                // cleared.
                DeviceStore.getInstance().ext.get(1).b = !DeviceStore.getInstance().ext.get(1).b;
                if (DeviceStore.getInstance().ext.get(1).b) {
                    selectImage.setAlpha(1.0f);
                    startText.setAlpha(1.0f);
                } else {
                    selectImage.setAlpha(0.2f);
                    startText.setAlpha(0.5f);
                }
            }
        });
        privacyTouchText.setOnClickListener(new View.OnClickListener() {//进入隐私界面
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://vendor.example/privacy_policy.html");//指定网址
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);//指定Action
                startActivity(intent);//执行意图
            }
        });
        // A touch listener that always returns true consumes every event, even while the flag is
        // false, so the start text does nothing until the select row has been toggled on.
        startText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (DeviceStore.getInstance().ext.get(1).b) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startText.setAlpha(1.0f);
                            break;
                        case MotionEvent.ACTION_UP:
                            // The release restores the dimmed alpha that ACTION_DOWN raised, then
                            // proceeds to save and fade out.
                            startText.setAlpha(0.5f);
                            // save() runs before the layout is hidden, so the flag value set by
                            // the toggle is the value that gets saved.
                            DeviceStore.save();
                            isFirstLayout.setVisibility(View.GONE);
                            ViewAnimator.animate(new View[]{bgView})
                                    .alpha(1f, 0f)
                                    .onStop(new AnimationListener.Stop() {
                                        @Override
                                        public void onStop() {
                                            enterApp();
                                        }
                                    })
                                    .duration(2000L)
                                    .start();
                            break;
                        // A cancelled gesture only undoes the press highlight; nothing is saved
                        // and the layout stays visible.
                        case MotionEvent.ACTION_CANCEL:
                            startText.setAlpha(0.5f);
                            break;
                    }
                }
                return true;
            }
        });
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only finishes the activity; no DeviceStore.save() call is made on this
                // path.
                finish();
            }
        });
    }

    /**
     * Starts CoreActivity with the platform fade-in and fade-out animations. finish() is posted
     * 100 ms later on a Handler bound to the current thread's looper rather than called at once.
     * The method runs from an animation onStop callback, so it is called at most once per fade.
     */
    public void enterApp() {
        Intent intent = new Intent();
        intent.setClass(LogoActivity.this, CoreActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

}
