/*
 * Runs the home screen: a paged grid of items from DeviceStore, four tabs that swap which list
 * controller feeds that grid, a background that is either an image or a muted looping video, and
 * the Bluetooth start-up that scanning and broadcasting depend on. initViews wires every listener,
 * sizes the grid for the screen's aspect ratio, restores the saved background and checks
 * Bluetooth. The results of the enable prompt and the code scanner come back through
 * onActivityResult. EventBus handlers running on the main thread refresh whichever list is
 * showing, update the title and open follow-up dialogs after a 200 ms delay. DeviceStore is the
 * shared state: its first ext entry holds the background path and kind, and the last item of its
 * first group is the one the button-count dialog edits.
 */
package com.fenvomex.ruixin.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.gyf.barlibrary.ImmersionBar;
import com.telvotor.bluetooth.BluetoothBroadcaster;
import com.telvotor.bluedata.BlueConfig;
import com.telvotor.bluetooth.face.BluetoothListener;
import com.king.zxing.CaptureActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.fenvomex.ruixin.CoreActivity;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.home.HomeItemController;
import com.fenvomex.ruixin.home.DeviceListHelper;
import com.fenvomex.ruixin.home.HomeListController;
import com.fenvomex.ruixin.event.HomeListChangedEvent;
import com.fenvomex.ruixin.event.HomeRenamedEvent;
import com.fenvomex.ruixin.event.HomeListScrollToEndEvent;
import com.fenvomex.ruixin.event.PathHolder;
import com.fenvomex.ruixin.event.FirmwareInfo;
import com.fenvomex.ruixin.event.DeviceAddedEvent;
import com.fenvomex.ruixin.event.RemoveDeviceEvent;
import com.fenvomex.ruixin.event.BrightnessSetting;
import com.fenvomex.ruixin.event.ButtonState;
import com.fenvomex.ruixin.event.ClassChangeEvent;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ExtDataBean;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.ImageLoader;
import com.fenvomex.ruixin.util.ToastUtil;
import com.fenvomex.ruixin.view.dialog.AppTopNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.ListClassNameDialogFragment;
import com.fenvomex.ruixin.weight.BaseSupportFragment;
import com.fenvomex.ruixin.weight.DpDialogFragment;
import com.fenvomex.ruixin.weight.DpSingleListDialogFragment;
import com.fenvomex.ruixin.weight.menu.AddMenu;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页fragment
 */
public class HomeFragment extends BaseSupportFragment {

    public static volatile boolean active = false;
    @BindView(R.id.layoutPlay)
    LinearLayout layoutPlay;
    @BindView(R.id.videoView)
    SurfaceView surfaceView;
    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.bgImg)
    ImageView bgImg;
    @BindView(R.id.deviceImg)
    ImageView deviceImg;
    @BindView(R.id.homeImg)
    ImageView homeImg;
    @BindView(R.id.lightImg)
    ImageView lightImg;
    @BindView(R.id.toyImg)
    ImageView toyImg;
    @BindView(R.id.mineImg)
    ImageView mineImg;
    @BindView(R.id.deviceTouch)
    LinearLayout deviceTouch;
    @BindView(R.id.homeTouch)
    LinearLayout homeTouch;
    @BindView(R.id.lightTouch)
    LinearLayout lightTouch;
    @BindView(R.id.toyTouch)
    LinearLayout toyTouch;
    @BindView(R.id.mineTouch)
    LinearLayout mineTouch;
    @BindView(R.id.addMoreTouch)
    ImageView addMoreTouch;
    @BindView(R.id.addMoveTouch)
    ImageView addMoveTouch;
    @BindView(R.id.scanErTouch)
    ImageView scanErTouch;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.aboutLin)
    LinearLayout aboutLin;
    @BindView(R.id.textGone)
    TextView textGone;
    @BindView(R.id.bottomLin)
    LinearLayout bottomLin;
    @BindView(R.id.titleLinText)
    TextView titleLinText;
    @BindView(R.id.longImgTouch)
    LinearLayout longImgTouch;

    /**
     * Set once in initViews, with 4 rows by 2 columns per page on ordinary screens and 5 by 2 on
     * tall ones.
     */
    private PagerGridLayoutManager layoutManager;

    /**
     * At most one of these four controllers is non-null at a time. Each show method clears all
     * four through clearAdapters before creating its own, so the event handlers below refresh only
     * the list on screen.
     */
    private HomeListPresenter deviceAdapter;
    private HomeItemController homeAdapter;
    private DeviceListHelper lightAdapter;
    private HomeListController toyAdapter;
    /**
     * One snap helper is attached again to the same RecyclerView on every tab switch, so page
     * snapping carries on after the adapter is replaced.
     */
    PagerGridSnapHelper snapHelper = new PagerGridSnapHelper();

    /**
     * Created by playVideo and released by stopVideo, onDestroy or the next playVideo call; it is
     * null whenever no video background is set up.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created on the first playVideo call and left registered on the surface holder, so playback
     * restarts whenever the surface is created.
     */
    private SurfaceCallback surfaceCallback;
    private int selectedTab = 0;
    private long lastClickTime = 0;

    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static HomeFragment newInstance() {

        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    /**
     * Always consumes the back press and shows a confirmation dialog instead. Exiting is bound to
     * the confirm button's onLongPress callback, which stops the BLE scan before finishing the
     * activity. onTap on both buttons and every callback of the cancel button do nothing.
     */
    @Override
    public boolean onBackPressedSupport() {
        DpDialogFragment.newInstance()
                .setMessage(getString(R.string.quedingtuichu))
                .addButton(activity, getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {
                    @Override
                    public void onTap() {
                    }

                    @Override
                    public void onLongPress() {
                        BleAdvertiser.getInstance().stopScan();
                        activity.finish();

                    }
                }).addButton(activity, getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {
            @Override
            public void onTap() {
            }

            @Override
            public void onLongPress() {
            }
        }).showDpDialog(getChildFragmentManager());
        return true;
    }

    /**
     * Releases the video player and stops scanning, the same scan stop the exit path performs, so
     * neither keeps running once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        BleAdvertiser.getInstance().stopScan();
    }

    /**
     * Process-wide cache for isTallScreen. After the first call the stored answer is returned for
     * any context, so the first measurement decides for the rest of the process.
     */
    private static volatile boolean tallScreen;
    private static volatile boolean screenChecked;

    /**
     * 判断是否是全面屏，长宽比不小于1.97就是全面屏
     */
    public static boolean isTallScreen(Context context) {
        if (screenChecked) {
            return tallScreen;
        }

        screenChecked = true;
        tallScreen = false;

        // Measures the real display size, system bars included, and divides the long side by the
        // short side whatever the orientation. For 1080 by 2280 the ratio is 2280 / 1080 ≈ 2.11,
        // so the result is true; for 1080 by 1920 it is ≈ 1.78, so false. If no WindowManager is
        // returned, the answer stays false, and because screenChecked was already set that false
        // is cached too.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (null != wm) {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width;
            float height;
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f) {
                tallScreen = true;
            }
        }
        return tallScreen;
    }

    /**
     * Runs once the views are bound. It shows a greeting toast, sizes the top bar, restores the
     * background, builds the device list and checks Bluetooth, then wires the listeners and sizes
     * the grid.
     */
    @Override
    protected void initViews() {
        Toasty.success(activity, getString(R.string.toast7), Toast.LENGTH_SHORT, true).show();
        // barHeight takes the status bar's height, so the content below starts under the bar
        // rather than behind it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        layoutParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(layoutParams);

        // ext.get(0) is the saved background, with s as the path and i as the kind. A non-empty
        // path with kind 0 or 1 is loaded as an image, and any other kind as a video. An empty
        // list or an empty path falls back to the bundled bg resource. The long-press menu below
        // writes 0, 1 or 2 into i.
        if (DeviceStore.getInstance().ext.size() > 0 && !DeviceStore.getInstance().ext.get(0).s.equals("")) {
            if (DeviceStore.getInstance().ext.get(0).i == 0 || DeviceStore.getInstance().ext.get(0).i == 1) {
                ImageLoader.loadImage(getContext(), DeviceStore.getInstance().ext.get(0).s, bgImg);
            } else {
                //如果是视频地址
                playVideo(new PathHolder(DeviceStore.getInstance().ext.get(0).s));
            }
        } else {
            ImageLoader.loadImageRes(getContext(), R.mipmap.bg, bgImg);
        }

        // showDeviceList is called directly rather than through selectTab, so the tab icons keep
        // their layout defaults at start.
        showDeviceList();
        // checkBluetooth either starts scanning now or defers it until the enable prompt's result
        // reaches onActivityResult.
        checkBluetooth();

        // Long-pressing the top area opens a three-entry background menu, and each entry acts in
        // onLongPress. The default entry clears the path and sets kind 0. The image and video
        // entries first reset to the bundled background, then store kind 1 or 2 with an empty path
        // (adding the first ext entry if none exists), save and open the picker. Until a path is
        // stored, initViews sees the empty path and shows the default.
        longImgTouch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                DpSingleListDialogFragment.newInstance()
                        .setTitle(getString(R.string.s_shezhibg))
                        .addButton(activity, R.mipmap.ic_bg_moren, getString(R.string.s_shezhi_mbg), new DpSingleListDialogFragment.ListButtonCallback() {
                            @Override
                            public void onTap() {
                            }

                            @Override
                            public void onLongPress() {
                                // The reset only touches an existing ext entry; with none,
                                // initViews already falls back to the bundled background.
                                if (DeviceStore.getInstance().ext.size() > 0) {
                                    DeviceStore.getInstance().ext.get(0).s = "";
                                    DeviceStore.getInstance().ext.get(0).i = 0;
                                    DeviceStore.save();
                                }
                                stopVideo();
                                ImageLoader.loadImageRes(getContext(), R.mipmap.bg, bgImg);
                            }
                        })
                        .addButton(activity, R.mipmap.ic_bg_bendi, getString(R.string.s_shezhi_bbg), new DpSingleListDialogFragment.ListButtonCallback() {
                            @Override
                            public void onTap() {
                            }

                            @Override
                            public void onLongPress() {
                                stopVideo();
                                ImageLoader.loadImageRes(getContext(), R.mipmap.bg, bgImg);

                                if (DeviceStore.getInstance().ext.size() > 0) {
                                    DeviceStore.getInstance().ext.get(0).s = "";
                                    DeviceStore.getInstance().ext.get(0).i = 1;
                                } else {
                                    ExtDataBean extDataBean = new ExtDataBean();
                                    extDataBean.s = "";
                                    extDataBean.i = 1;
                                    DeviceStore.getInstance().ext.add(extDataBean);
                                }
                                DeviceStore.save();
                                // Opens the image gallery through PictureSelector, with compressed
                                // output going to the app cache directory; 188 is the request code
                                // the picker's result carries.
                                PictureSelector.create(activity)
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageSpanCount(4)
                                        .selectionMode(1)
                                        .previewImage(true)
                                        .isCamera(true)
                                        .imageFormat(".png")
                                        .isZoomAnim(true)
                                        .sizeMultiplier(0.5f)
                                        .compressSavePath(activity.getCacheDir().getPath())
                                        .setOutputCameraPath("/CustomPath")
                                        .enableCrop(false)
                                        .compress(true)
                                        .isGif(true)
                                        .openClickSound(true)
                                        .previewEggs(false)
                                        .previewVideo(true)
                                        .minimumCompressSize(100)
                                        .synOrAsy(true)
                                        .forResult(188);

                            }
                        })
                        .addButton(activity, R.mipmap.ic_bg_vbendi, getString(R.string.s_shezhi_vbg), new DpSingleListDialogFragment.ListButtonCallback() {
                            @Override
                            public void onTap() {
                            }

                            @Override
                            public void onLongPress() {
                                stopVideo();
                                ImageLoader.loadImageRes(getContext(), R.mipmap.bg, bgImg);

                                if (DeviceStore.getInstance().ext.size() > 0) {
                                    DeviceStore.getInstance().ext.get(0).s = "";
                                    DeviceStore.getInstance().ext.get(0).i = 2;
                                } else {
                                    ExtDataBean extDataBean = new ExtDataBean();
                                    extDataBean.s = "";
                                    extDataBean.i = 2;
                                    DeviceStore.getInstance().ext.add(extDataBean);
                                }

                                DeviceStore.save();
                                // Same picker set-up as the image entry but filtered to videos, so
                                // once a path is stored under kind 2, initViews sends it to
                                // playVideo.
                                PictureSelector.create(activity)
                                        .openGallery(PictureMimeType.ofVideo())
                                        .imageSpanCount(4)
                                        .selectionMode(1)
                                        .previewImage(true)
                                        .isCamera(true)
                                        .imageFormat(".png")
                                        .isZoomAnim(true)
                                        .sizeMultiplier(0.5f)
                                        .compressSavePath(activity.getCacheDir().getPath())
                                        .setOutputCameraPath("/CustomPath")
                                        .enableCrop(false)
                                        .compress(true)
                                        .isGif(true)
                                        .openClickSound(true)
                                        .previewEggs(false)
                                        .previewVideo(true)
                                        .minimumCompressSize(100)
                                        .synOrAsy(true)
                                        .forResult(188);

                            }
                        }).showSingleListDialog(getChildFragmentManager());
                return true;
            }
        });
        // Tapping the background requires the host activity to be a CoreActivity, because the
        // activity is cast to reach startLogObserver.
        bgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CoreActivity) activity).startLogObserver();
            }
        });
        bottomLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(SettingFragment.newInstance());
            }
        });
        addMoreTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AddMenu(activity, getChildFragmentManager(), view);
            }
        });
        addMoveTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(HomeListFragment.newInstance());
            }
        });
        // The scanner's decoded text comes back to onActivityResult under request code 15236.
        scanErTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getContext(), CaptureActivity.class), 15236);
            }
        });

        // Tall screens get a fifth row and a taller grid: 4 rows in 295dp against 5 rows in 370dp,
        // about 74dp per row either way, with 2 columns in both.
        if (!isTallScreen(getContext())) {
            layoutManager = new PagerGridLayoutManager(4, 2, 1);
            recycler.setLayoutManager(layoutManager);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) recycler.getLayoutParams();
            layoutParams1.height = DisplayUtil.dp2px(getContext(), 295.0f);
            recycler.setLayoutParams(layoutParams1);
        } else {
            layoutManager = new PagerGridLayoutManager(5, 2, 1);
            recycler.setLayoutManager(layoutManager);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) recycler.getLayoutParams();
            layoutParams1.height = DisplayUtil.dp2px(getContext(), 370.0f);
            recycler.setLayoutParams(layoutParams1);
        }
        bindTabClicks();

        // Posted so it runs after the view hierarchy is attached. When the first group has no
        // items yet, the add menu opens by itself, so an empty home starts in that menu.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.size() == 0)
                    new AddMenu(activity, getChildFragmentManager(), rootView);
            }
        });

        // Long-pressing the title opens the name dialog.
        titleLinText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AppTopNameDialogFragment.newInstance().showDialog(getChildFragmentManager());
                return true;
            }
        });
        // The title shows the stored name; a HomeRenamedEvent refreshes it after a rename.
        titleLinText.setText(DeviceStore.getInstance().name);
        // The listener is set inside try/catch, so an exception from the broadcaster here is only
        // logged and does not stop the rest of initViews. On each connected report it posts
        // ButtonState and calls initBluetooth again, which starts the scan and calls
        // BluetoothBroadcaster.init once more; a false state is ignored.
        try {
            BluetoothBroadcaster.getInstance().setBluetoothListener(new BluetoothListener() {
                @Override
                public void state(boolean isConn) {
                    if (isConn) {
                        EventBus.getDefault().post(new ButtonState());
                        initBluetooth();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Tabs 0 to 3 go through selectTab, which swaps the grid's list. The fifth touch opens
     * SettingFragment instead, the same as tapping bottomLin.
     */
    private void bindTabClicks() {
        deviceTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        homeTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        lightTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });
        toyTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(3);
            }
        });
        mineTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(SettingFragment.newInstance());
            }
        });
    }

    /**
     * Has three outcomes. With no adapter it shows a not-supported toast and does nothing else.
     * With a disabled adapter it asks the user to turn Bluetooth on under request code 1234 and
     * leaves start-up to onActivityResult. With an enabled adapter it starts scanning and
     * broadcasting now and sets CoreActivity.haveStart.
     */
    private void checkBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(getContext(), "蓝牙不支持", Toast.LENGTH_LONG).show();
        }
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                // 弹出对话框提示用户是后打开
                Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enabler, 1234);
            }
        }
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                initBluetooth();
                CoreActivity.haveStart = true;
            }
        }
    }

    /**
     * Each time the fragment is shown again it refreshes the active list, so DeviceStore changes
     * made while it was hidden appear, and it reapplies dark status-bar text through ImmersionBar.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (deviceAdapter != null) {
                deviceAdapter.refreshItems();
            }
            if (homeAdapter != null) {
                homeAdapter.refresh();
            }
            if (lightAdapter != null) {
                lightAdapter.refresh();
            }
            if (toyAdapter != null) {
                toyAdapter.refresh();
            }
            ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        }
    }

    /**
     * BleAdvertiser.init runs before getInstance, and scanning starts with the stored yanChi value
     * as its mode. A broadcaster config is then built with this activity and 1000 as the advertise
     * interval, passed to BluetoothBroadcaster.init, and followed by initBroad. checkBluetooth,
     * onActivityResult and the connection listener all call this method, so it can run more than
     * once for one fragment.
     */
    private void initBluetooth() {
        BleAdvertiser.init(activity);
        BleAdvertiser.getInstance().startScanWithMode(DeviceStore.getInstance().yanChi);

        BlueConfig config = new BlueConfig.Builder().setActivity(activity).setAdvertiseInterval(1000).build();
        BluetoothBroadcaster.init(config);
        // The new broadcaster gets its own on/off receiver, so the listener set on it is told.
        BluetoothBroadcaster.getInstance().initBroad(activity.getApplicationContext());
    }

    /**
     * Handles two request codes raised by this fragment: 1234 for the Bluetooth enable prompt and
     * 15236 for the code scanner. Any result other than RESULT_OK on the enable prompt shows a
     * toast and finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1234) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    ToastUtil.show("蓝牙已开启");
                    CoreActivity.haveStart = true;
                    initBluetooth();
                    break;

                default:
                    ToastUtil.show("需开启蓝牙");
                    activity.finish();
                    break;
            }
        } else if (requestCode == 15236) {
            if (resultCode == Activity.RESULT_OK) {
                String stringExtra = data.getStringExtra("SCAN_RESULT");
                // Only scans that contain the fixed prefix are handled. Any other text, and scans
                // that did not return RESULT_OK, get no feedback.
                if (stringExtra.contains("https://devices.example/pair.html?device=")) {
                    // The scanned text only has to contain the prefix, and the type is read from
                    // just after it. Text there that does not parse as an int counts as an unknown
                    // device.
                    int deviceType;
                    try {
                        deviceType = Integer.parseInt(stringExtra.substring(stringExtra.indexOf("https://devices.example/pair.html?device=") + "https://devices.example/pair.html?device=".length()));
                    } catch (NumberFormatException e) {
                        Toasty.error(activity, getString(R.string.weizhishebei_string), Toast.LENGTH_SHORT, true).show();
                        return;
                    }
                    // Looks the parsed type up in OperationBaseBean.typeI, and the matching index
                    // picks the display name from typeText. If the scan ends in the prefix
                    // followed by 7 and typeI holds 7 at index 3, then typeName is typeText[3] and
                    // the dialog receives typeI[3], which is 7 again.
                    String typeName = "";
                    int found = -1;
                    for (int index = 0; index < OperationBaseBean.typeI.length; index++) {
                        if (OperationBaseBean.typeI[index] == deviceType) {
                            typeName = OperationBaseBean.typeText[index];
                            found = index;
                            break;
                        }
                    }
                    // A type counts as known only when it is found at an index below 12. A match
                    // at index 12 or later, or no match at all, gets the unknown-device toast.
                    if (found != -1 && found < 12) {
                        Toasty.success(activity, getString(R.string.saomiaodaoxindeshebei_string) + typeName, Toast.LENGTH_SHORT, true).show();
                        ListClassNameDialogFragment.newInstance(OperationBaseBean.typeI[found]).showDialog(getFragmentManager());
                    } else {
                        Toasty.error(activity, getString(R.string.weizhishebei_string), Toast.LENGTH_SHORT, true).show();
                    }
                }
            }
        }
    }

    /**
     * Drops every list controller, so the event handlers only see the one that the next show
     * method creates.
     */
    private void clearAdapters() {
        deviceAdapter = null;
        homeAdapter = null;
        lightAdapter = null;
        toyAdapter = null;
    }

    /**
     * Every show method follows the same order: clear all controllers, show the grid, create its
     * own controller bound to this fragment, install that controller's adapter, attach the snap
     * helper again, and refresh only at the end, so the first items load into the adapter already
     * on screen.
     */
    private void showDeviceList() {
        clearAdapters();
        recycler.setVisibility(View.VISIBLE);
        deviceAdapter = HomeListPresenter.create(getContext(), this);
        recycler.setAdapter(deviceAdapter.getAdapter());
        snapHelper.attachToRecyclerView(recycler);
        deviceAdapter.refreshItems();
    }

    /**
     * Same sequence as showDeviceList, using HomeItemController, whose reload method is refresh.
     */
    private void showHomeList() {
        clearAdapters();
        recycler.setVisibility(View.VISIBLE);
        homeAdapter = HomeItemController.create(getContext(), this);
        recycler.setAdapter(homeAdapter.getAdapter());
        snapHelper.attachToRecyclerView(recycler);
        homeAdapter.refresh();
    }

    /**
     * Same sequence as showDeviceList, using DeviceListHelper.
     */
    private void showLightList() {
        clearAdapters();
        recycler.setVisibility(View.VISIBLE);
        lightAdapter = DeviceListHelper.create(getContext(), this);
        recycler.setAdapter(lightAdapter.getAdapter());
        snapHelper.attachToRecyclerView(recycler);
        lightAdapter.refresh();
    }

    /**
     * Same sequence as showDeviceList, using HomeListController.
     */
    private void showToyList() {
        clearAdapters();
        recycler.setVisibility(View.VISIBLE);
        toyAdapter = HomeListController.create(getContext(), this);
        recycler.setAdapter(toyAdapter.getAdapter());
        snapHelper.attachToRecyclerView(recycler);
        toyAdapter.refresh();
    }

    /**
     * Resets all five tab icons to their plain images and hides aboutLin, then sets the chosen
     * tab's icon and list. Index 4 only shows aboutLin and leaves the current list in place. Any
     * index outside 0 to 4 changes nothing beyond that reset.
     */
    private void selectTab(int index) {
        aboutLin.setVisibility(View.GONE);
        deviceImg.setImageResource(R.mipmap.tab_all);
        homeImg.setImageResource(R.mipmap.tab_home);
        lightImg.setImageResource(R.mipmap.tab_light);
        toyImg.setImageResource(R.mipmap.tab_toy);
        mineImg.setImageResource(R.mipmap.tab_setting);
        switch (index) {
            case 0:
                deviceImg.setImageResource(R.mipmap.tab_all_s);
                showDeviceList();
                break;
            case 1:
                homeImg.setImageResource(R.mipmap.tab_home_s);
                showHomeList();
                break;
            case 2:
                lightImg.setImageResource(R.mipmap.tab_light_s);
                showLightList();
                break;
            case 3:
                toyImg.setImageResource(R.mipmap.tab_toy_s);
                showToyList();
                break;
            case 4:
                mineImg.setImageResource(R.mipmap.tab_setting_s);
                aboutLin.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes whichever controller is active; if none is set, nothing reloads but the grid is
     * still made visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeListChangedEvent event) {
        recycler.setVisibility(View.VISIBLE);
        if (deviceAdapter != null) {
            deviceAdapter.refreshItems();
        }
        if (homeAdapter != null) {
            homeAdapter.refresh();
        }
        if (lightAdapter != null) {
            lightAdapter.refresh();
        }
        if (toyAdapter != null) {
            toyAdapter.refresh();
        }
    }

    /**
     * Refreshes the active list, then smooth-scrolls to the last position of
     * DeviceStore.getHomeItems() whichever tab is showing; with 6 items that is position 5. The
     * button-count dialog posts this event after editing the last item so the change scrolls into
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeListScrollToEndEvent event) {
        recycler.setVisibility(View.VISIBLE);
        if (deviceAdapter != null) {
            deviceAdapter.refreshItems();
            recycler.smoothScrollToPosition(DeviceStore.getHomeItems().size() - 1);
        }
        if (homeAdapter != null) {
            homeAdapter.refresh();
            recycler.smoothScrollToPosition(DeviceStore.getHomeItems().size() - 1);
        }
        if (lightAdapter != null) {
            lightAdapter.refresh();
            recycler.smoothScrollToPosition(DeviceStore.getHomeItems().size() - 1);
        }
        if (toyAdapter != null) {
            toyAdapter.refresh();
            recycler.smoothScrollToPosition(DeviceStore.getHomeItems().size() - 1);
        }
    }

    /**
     * Reads the name from DeviceStore rather than from the event, so the title matches what was
     * saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeRenamedEvent event) {
        titleLinText.setText(DeviceStore.getInstance().name);
        Toasty.success(activity, getString(R.string.toast3), Toast.LENGTH_SHORT, true).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceAddedEvent event) {
        Toasty.success(activity, getString(R.string.toast4), Toast.LENGTH_SHORT, true).show();
    }

    /**
     * The dialog opens 200 ms later on the main looper. isAdded is checked at that moment because
     * the fragment may have left its activity during the delay, and getChildFragmentManager throws
     * when there is no host.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ClassChangeEvent classChange) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                ClassNameDialogFragment.newInstance(classChange.getPositionIndex()
                        , classChange.getIconIndex()
                        , classChange.getTextIndex()
                        , classChange.getSelectedIndex())
                        .showDialog(getChildFragmentManager());
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemoveDeviceEvent event) {
        // Removes the item identified by the event's index, then redraws the device list.
        DeviceStore.removeItem(event.getIndex());
        deviceAdapter.refreshItems();
        Toasty.success(activity, getString(R.string.toast5), Toast.LENGTH_SHORT, true).show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BrightnessSetting event) {
        // The dialog opens 200 after the event. The task is posted through a Handler on the main
        // thread, and the dialog is built inside runOnUiThread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask is used here only as a Runnable; no Timer schedules it. The isAdded
                // check skips the dialog if the fragment left its activity during the delay.
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog edits the last item of the first group. That item's first ext
                        // entry selects the icon set: i equal to 0 uses the plain switch icons,
                        // and any other value uses the _s variants. The four entries and what they
                        // set are the same in both branches.
                        if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(DeviceStore.getInstance().homeLeftBeen.get(0).itemList.size() - 1).ext.get(0).i == 0)
                            DpSingleListDialogFragment.newInstance()
                                    .setTitle(getString(R.string.anniuNum))
                                    .addButton(activity, R.mipmap.ic_type_r_switch_1, getString(R.string.anniu1), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {

                                        }

                                        @Override
                                        public void onLongPress() {
                                            // The chosen switchType is saved, and then
                                            // HomeListScrollToEndEvent is sent so the visible list refreshes
                                            // and scrolls to its last item, where the edited item
                                            // sits.
                                            DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(DeviceStore.getInstance().homeLeftBeen.get(0).itemList.size() - 1).switchType = 1;
                                            DeviceStore.save();
                                            EventBus.getDefault().post(new HomeListScrollToEndEvent());

                                        }
                                    }).addButton(activity, R.mipmap.ic_type_r_switch_2, getString(R.string.anniu2), new DpSingleListDialogFragment.ListButtonCallback() {
                                @Override
                                public void onTap() {

                                }

                                @Override
                                public void onLongPress() {
                                    DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(DeviceStore.getInstance().homeLeftBeen.get(0).itemList.size() - 1).switchType = 2;
                                    DeviceStore.save();
                                    EventBus.getDefault().post(new HomeListScrollToEndEvent());

                                }
                            })
                                    .addButton(activity, R.mipmap.ic_type_r_switch, getString(R.string.anniu3), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {

                                        }

                                        @Override
                                        public void onLongPress() {
                                            DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(DeviceStore.getInstance().homeLeftBeen.get(0).itemList.size() - 1).switchType = 3;
                                            DeviceStore.save();
                                            EventBus.getDefault().post(new HomeListScrollToEndEvent());

                                        }
                                    })
                                    .addButton(activity, R.mipmap.ic_type_r_switch_4, getString(R.string.anniu4), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {

                                        }

                                        @Override
                                        public void onLongPress() {
                                            DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(DeviceStore.getInstance().homeLeftBeen.get(0).itemList.size() - 1).switchType = 4;
                                            DeviceStore.save();
                                            EventBus.getDefault().post(new HomeListScrollToEndEvent());

                                        }
                                    }).showSingleListDialog(getChildFragmentManager());
                        else
                            DpSingleListDialogFragment.newInstance()
                                    .setTitle(getString(R.string.anniuNum))
                                    .addButton(activity, R.mipmap.ic_type_r_switch_1_s, getString(R.string.anniu1), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {

                                        }

                                        @Override
                                        public void onLongPress() {
                                            DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(DeviceStore.getInstance().homeLeftBeen.get(0).itemList.size() - 1).switchType = 1;
                                            DeviceStore.save();
                                            EventBus.getDefault().post(new HomeListScrollToEndEvent());

                                        }
                                    }).addButton(activity, R.mipmap.ic_type_r_switch_2_s, getString(R.string.anniu2), new DpSingleListDialogFragment.ListButtonCallback() {
                                @Override
                                public void onTap() {

                                }

                                @Override
                                public void onLongPress() {
                                    DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(DeviceStore.getInstance().homeLeftBeen.get(0).itemList.size() - 1).switchType = 2;
                                    DeviceStore.save();
                                    EventBus.getDefault().post(new HomeListScrollToEndEvent());

                                }
                            })
                                    .addButton(activity, R.mipmap.ic_type_r_switch_s, getString(R.string.anniu3), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {

                                        }

                                        @Override
                                        public void onLongPress() {
                                            DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(DeviceStore.getInstance().homeLeftBeen.get(0).itemList.size() - 1).switchType = 3;
                                            DeviceStore.save();
                                            EventBus.getDefault().post(new HomeListScrollToEndEvent());

                                        }
                                    })
                                    .addButton(activity, R.mipmap.ic_type_r_switch_4_s, getString(R.string.anniu4), new DpSingleListDialogFragment.ListButtonCallback() {
                                        @Override
                                        public void onTap() {

                                        }

                                        @Override
                                        public void onLongPress() {
                                            DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(DeviceStore.getInstance().homeLeftBeen.get(0).itemList.size() - 1).switchType = 4;
                                            DeviceStore.save();
                                            EventBus.getDefault().post(new HomeListScrollToEndEvent());

                                        }
                                    }).showSingleListDialog(getChildFragmentManager());
                    }
                });
            }
        };
        // new Handler() binds to the main looper here, because MAIN thread mode delivers this
        // event on the main thread.
        new Handler().postDelayed(task, 200);
    }

    /**
     * Stops any video first, so the surface is hidden and the player released before the image
     * loads into bgImg. It does not write the path to DeviceStore.
     */
    public void showImageBackground(PathHolder holder) {
        stopVideo();
        ImageLoader.loadImage(getContext(), holder.path, bgImg);

    }

    /**
     * Hides the surface and its container. If no player exists, that is all it does; otherwise the
     * player is stopped, released and cleared.
     */
    public void stopVideo() {
        surfaceView.setVisibility(View.GONE);
        layoutPlay.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Shows the video views, replaces any existing player with a new looping, muted one and
     * prepares the URI asynchronously, with start happening in onPrepared. When the surface is
     * created, SurfaceCallback.surfaceCreated calls playVideo again with DeviceStore's stored
     * path, which replaces the player built here.
     */
    public void playVideo(PathHolder holder) {
        surfaceView.setVisibility(View.VISIBLE);
        layoutPlay.setVisibility(View.VISIBLE);
        Uri uri = Uri.parse(holder.path);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        mediaPlayer = new MediaPlayer();
        surfaceView.getHolder().setKeepScreenOn(true);
        // A single SurfaceCallback is registered on the holder, on the first call only.
        if (surfaceCallback == null) {
            surfaceCallback = new SurfaceCallback();
            surfaceView.getHolder().addCallback(surfaceCallback);
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(true);
        mediaPlayer.seekTo(0);
        // If the data source cannot be set, the new player is released and the method returns
        // before prepareAsync, leaving mediaPlayer null.
        try {
            mediaPlayer.setDataSource(activity, uri);
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.prepareAsync();
        //视频准备完成后缩放并播放

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The surface holder is attached only after preparation, and any exception while
                // sizing or starting is only logged.
                try {
                    mediaPlayer.setVolume(0, 0);//左右声道静音
                    mediaPlayer.setDisplay(surfaceView.getHolder());
                    int vWidth = mediaPlayer.getVideoWidth();
                    int vHeight = mediaPlayer.getVideoHeight();
                    int width = layoutPlay.getWidth();
                    int height = layoutPlay.getHeight();

                    // Cover scaling: when the video is smaller than the container in either
                    // dimension, both sides are multiplied by the larger of the two ratios and the
                    // surface is centred. For a 1000 by 2000 container and a 500 by 500 video the
                    // ratios are 2 and 4, so the surface becomes 2000 by 2000. A video at least as
                    // large as the container in both dimensions keeps its current layout params.
                    if (vWidth < width || vHeight < height) {
                        float wRatio = (float) width / (float) vWidth;
                        float hRatio = (float) height / (float) vHeight;

                        float ratio = Math.max(wRatio, hRatio);
                        width = (int) Math.ceil((float) vWidth * ratio);
                        height = (int) Math.ceil((float) vHeight * ratio);
                        LinearLayout.LayoutParams surfaceViewLayoutParams = new LinearLayout.LayoutParams(width,
                                height);
                        surfaceViewLayoutParams.gravity = Gravity.CENTER;
                        surfaceView.setLayoutParams(surfaceViewLayoutParams);
                    }
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Restarts the video from the path in DeviceStore's first ext entry each time the surface is
     * created, for example when it becomes visible again. Destruction and size changes are
     * ignored.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            playVideo(new PathHolder(DeviceStore.getInstance().ext.get(0).s));
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {

        }
    }

    /**
     * Only reveals textGone; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FirmwareInfo event) {
        textGone.setVisibility(View.VISIBLE);
    }
}
