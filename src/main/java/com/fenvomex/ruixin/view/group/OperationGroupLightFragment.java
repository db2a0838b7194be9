/*
 * Controls one stored light device, chosen by deviceIndex, through three tabs: temperature and
 * brightness with power, presets, aux light, pairing and a timer; RGB colour with a picker, preset
 * swatches and flash or breath patterns; and music, where a local player's PCM data, or the
 * microphone while an embedded web player runs, is turned into light commands. Nearly every
 * control fills the shared static OperationBaseBean.PWMData buffer, calls sendCommand, then
 * stopSend, and saves state through DeviceStore.getItem(deviceIndex), so deviceIndex must be set
 * before initViews. Drag and audio handlers share lastUpdateTime as one send throttle. audioRecord
 * is shared with the microphone thread under the fragment's monitor.
 */
package com.fenvomex.ruixin.view.group;

import fft.FftProcessor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.canyinghao.caneffect.CanRippleLayout;
import com.canyinghao.caneffect.CanShadowDrawable;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.prohua.roundlayout.RoundAngleFrameLayout;
import com.prohua.universal.UniversalAdapter;
import com.prohua.universal.UniversalViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tools.permission.PermissionRequester;
import com.dorrolix.wlmedia.listener.WlOnPcmDataListener;
import com.dorrolix.wlmedia.listener.WlOnTimeInfoListener;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.anim.AnimUpdateListener;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.RemoveDeviceEvent;
import com.fenvomex.ruixin.event.UnpairAllRequestedEvent;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.PairAllRequestedEvent;
import com.fenvomex.ruixin.event.DeleteCurrentDeviceEvent;
import com.fenvomex.ruixin.base.CommandEncoder;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.base.OperationBaseBeanExt;
import com.fenvomex.ruixin.bean.MusicBean;
import com.fenvomex.ruixin.bean.MusicListBean;
import com.fenvomex.ruixin.util.ButtonTouchHelper;
import com.fenvomex.ruixin.util.ColorLevelUtil;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.FileStorageUtil;
import com.fenvomex.ruixin.util.MathUtil;
import com.fenvomex.ruixin.util.MusicLibrary;
import com.fenvomex.ruixin.util.MusicPlayer;
import com.fenvomex.ruixin.util.TimeFormatter;
import com.fenvomex.ruixin.util.TouchFeedback6;
import com.fenvomex.ruixin.util.TouchFeedback8;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeDisConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectAllLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectAllLoadingNoMiDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.DisConnectAllLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.DisConnectAllLoadingNoMiDialogFragment;
import com.fenvomex.ruixin.view.dialog.ShangDianDialogFragment;
import com.fenvomex.ruixin.view.dialog.SwitchClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.SwitchYiClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerSettingDialogFragment;
import com.fenvomex.ruixin.weight.DpDialogFragment;
import com.fenvomex.ruixin.weight.ExtSeekBar2;
import com.fenvomex.ruixin.weight.LightView;
import com.fenvomex.ruixin.weight.TouchColorView;
import com.fenvomex.ruixin.weight.VisualizerFFTSmallView;
import com.fenvomex.ruixin.weight.VisualizerFFTView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OperationGroupLightFragment extends BaseOperationFragment {
    // ================ 控件绑定 ================
    @BindView(R.id.timerImg)ImageView timerImg;
    /**
     * Bound by ButterKnife from operation_light_group_fragment. The preset and timer icons are
     * dimmed to alpha 0.5 when the light is turned off. Turning it on raises them to 1.0, except
     * the aux-light icons, which follow the stored fuLight flag.
     */
    @BindView(R.id.fuguangImg)ImageView fuguangImg;
    @BindView(R.id.xiaoyedengImg)ImageView xiaoyedengImg;
    @BindView(R.id.nuanguangImg)ImageView nuanguangImg;
    @BindView(R.id.zhongxingImg)ImageView zhongxingImg;
    @BindView(R.id.zhengBaiImg)ImageView zhengBaiImg;
    @BindView(R.id.fuGuangImg)ImageView fuGuangImg;
    @BindView(R.id.topMoshiImg)ImageView topMoshiImg;
    @BindView(R.id.backTouchLin)LinearLayout backTouchLin;
    /**
     * Control for colour temperature and brightness. Its DuListener callbacks drive the RecMode[1]
     * and RecMode[2] packets, and the power paths pass false to setHaveTouch when the light goes
     * off.
     */
    @BindView(R.id.lightView)LightView lightView;
    @BindView(R.id.circleImg)CircleImageView circleImg;
    @BindView(R.id.playModeImg)ImageView playModeImg;
    @BindView(R.id.playLastImg)ImageView playLastImg;
    @BindView(R.id.playPlayImg)ImageView playPlayImg;
    @BindView(R.id.playNextImg)ImageView playNextImg;
    /**
     * Music progress bar in percent. updateProgress moves it from the player's time reports, and
     * dragging it seeks the player.
     */
    @BindView(R.id.extSeekBarMusic)ExtSeekBar2 extSeekBarMusic;
    @BindView(R.id.refreshLayout)RefreshLayout refreshLayout;
    @BindView(R.id.classHeader)ClassicsHeader classHeader;
    @BindView(R.id.leftRecycler)RecyclerView leftRecycler;
    @BindView(R.id.rightRecycler)RecyclerView rightRecycler;
    @BindView(R.id.shansextSeekBar)ExtSeekBar2 shansextSeekBar;
    @BindView(R.id.shansbottomBar)LinearLayout shansbottomBar;
    @BindView(R.id.shanSTopLin)RoundAngleFrameLayout shanSTopLin;
    @BindView(R.id.recyclerView)RecyclerView recyclerView;
    /**
     * Touch colour picker. The colour and brightness handlers read its getRedValue, getGreenValue
     * and getBlueValue directly rather than the callback arguments.
     */
    @BindView(R.id.touchColorView)TouchColorView touchColorView;
    @BindView(R.id.recyclerViewMusic)RecyclerView recyclerViewMusic;
    @BindView(R.id.extSeekBar)ExtSeekBar2 extSeekBar;
    @BindView(R.id.colorPickerLin)RelativeLayout colorPickerLin;
    @BindView(R.id.colorBottomLin)LinearLayout colorBottomLin;
    @BindView(R.id.tiaoSetab1)TextView tiaoSetab1;
    @BindView(R.id.tiaoSetab2)TextView tiaoSetab2;
    /**
     * Large spectrum view, fed with one byte stream of the player's PCM data in onPcmData.
     */
    @BindView(R.id.fftView)VisualizerFFTView fftView;
    @BindView(R.id.qqmuiscLin)LinearLayout qqmuiscLin;
    @BindView(R.id.wangyiyunLin)LinearLayout wangyiyunLin;
    @BindView(R.id.kuwoLin)LinearLayout kuwoLin;
    @BindView(R.id.kugouLin)LinearLayout kugouLin;
    @BindView(R.id.xiamiLin)LinearLayout xiamiLin;
    @BindView(R.id.barHeight)View barHeight;
    /**
     * Tab labels. The selected tab is drawn in #FFFFFF and the other two in #66000000, and the
     * matching *Tav underline view is shown while the other two are made INVISIBLE.
     */
    @BindView(R.id.dengKongTouchText)TextView dengKongTouchText;
    @BindView(R.id.moshiTouchText)TextView moshiTouchText;
    @BindView(R.id.yinYueTouchText)TextView yinYueTouchText;
    @BindView(R.id.bendiLin)LinearLayout bendiLin;
    @BindView(R.id.timerTouch)LinearLayout timerTouch;
    @BindView(R.id.playModeImgTouch)LinearLayout playModeImgTouch;
    @BindView(R.id.playLastImgTouch)LinearLayout playLastImgTouch;
    @BindView(R.id.playPlayImgTouch)LinearLayout playPlayImgTouch;
    @BindView(R.id.playNextImgTouch)LinearLayout playNextImgTouch;
    @BindView(R.id.touchMusicOnlineTabLin)RelativeLayout touchMusicOnlineTabLin;
    @BindView(R.id.xiaoyedengTouch)LinearLayout xiaoyedengTouch;
    @BindView(R.id.nuanguangTouch)LinearLayout nuanguangTouch;
    @BindView(R.id.zhongxingTouch)LinearLayout zhongxingTouch;
    @BindView(R.id.zhengBaiTouch)LinearLayout zhengBaiTouch;
    @BindView(R.id.zhengBaiText)TextView zhengBaiText;
    @BindView(R.id.fuguangTouch)LinearLayout fuguangTouch;
    @BindView(R.id.duimaTouch)LinearLayout duimaTouch;
    @BindView(R.id.qingmaTouch)LinearLayout qingmaTouch;
    @BindView(R.id.liangduText)TextView liangduText;
    @BindView(R.id.sewenText)TextView sewenText;
    @BindView(R.id.softwareText)TextView softwareText;
    @BindView(R.id.bottomWebViewLin)RelativeLayout bottomWebViewLin;
    @BindView(R.id.turnTouch)LinearLayout turnTouch;
    @BindView(R.id.touchOpen)ImageView touchOpen;
    @BindView(R.id.turnTouchImg)ImageView turnTouchImg;
    @BindView(R.id.backTouch)ImageView backTouch;
    @BindView(R.id.webViewLin)LinearLayout webViewLin;
    @BindView(R.id.timerLin)LinearLayout timerLin;
    @BindView(R.id.timerText)TextView timerText;
    @BindView(R.id.timerNoTouch)LinearLayout timerNoTouch;
    @BindView(R.id.dengKongTouchTav)View dengKongTouchTav;
    @BindView(R.id.moshiTouchTav)View moshiTouchTav;
    @BindView(R.id.yinYueTouchTav)View yinYueTouchTav;
    @BindView(R.id.bottomBar)RelativeLayout bottomBar;
    @BindView(R.id.dengKongTouch)LinearLayout dengKongTouch;
    @BindView(R.id.moshiTouch)LinearLayout moshiTouch;
    @BindView(R.id.yinYueTouch)LinearLayout yinYueTouch;
    /**
     * The light and mode panels. The music tab hides both and shows the source chooser
     * touchMusicOnlineTabLin instead.
     */
    @BindView(R.id.lightScreen)LinearLayout lightScreen;
    @BindView(R.id.moshiScreen)RelativeLayout moshiScreen;
    @BindView(R.id.homeTouchLin2)LinearLayout homeTouchLin2;
    @BindView(R.id.homeTouchLin)LinearLayout homeTouchLin;

    // ================ 成员变量 ================
    public List<MusicBean> musicList;
    /**
     * The eight preset colours shown in recyclerView. They are filled in initColorControls and
     * indexed by selectedColorIndex.
     */
    private List<Integer> colorList;
    private UniversalAdapter colorAdapter;
    /**
     * Static, so the choice is shared by every instance of this fragment. A preset-colour tap sets
     * it to true and any picker touch sets it to false. It decides whether the brightness slider
     * scales the picker's values or the selected preset's colour.
     */
    public static boolean useColorList = false; // 为 true 时按预设颜色列表取色
    /**
     * leftItems always holds the three pattern-mode names. rightItems is cleared and refilled from
     * flashNames, breathNames or mixedNames when the left selection changes, so rightAdapter keeps
     * one list object.
     */
    private List<String> leftItems, rightItems;
    private List<String> modeNames, flashNames, breathNames, mixedNames;
    private UniversalAdapter leftAdapter, rightAdapter;
    private UniversalAdapter musicAdapter;
    /**
     * Index of the highlighted preset colour. It is 0, the first entry, until a swatch is tapped.
     */
    private int selectedColorIndex = 0;
    private LinearLayoutManager musicLayoutManager;
    /**
     * Row highlighted in the music list. Row taps set it, onTrackChanged re-syncs it from the
     * player, and every reload of the list resets it to 0.
     */
    private int currentMusicIndex = 0;
    /**
     * Mirror of MusicPlayer.playMode, which is 0, 1 or 2, each with its own icon. The initial 1 is
     * pushed into the player in initMusicPanel, and the field is refreshed after every mode tap.
     */
    private int playMode = 1;
    private ViewAnimator rotateAnimator;
    /**
     * Angle the cover ended at when its last rotation stopped. It is kept below 360 so the next
     * rotation starts from there instead of from 0.
     */
    private float rotationAngle = 0f;
    /**
     * True while the music bar is being dragged, so the player's time reports do not move the bar
     * under the finger.
     */
    private boolean seekingMusic = false;
    /**
     * Colour step 0 to 9 (wave % 10) from the last throttled PCM analysis. pauseMusic and the
     * paused-state handler reuse it to send a final colour.
     */
    private int fftColorIndex = 0;    // 音乐波形对应的颜色档位
    /**
     * lastUpdateTime is one clock shared by the temperature and brightness drags, the picker drag,
     * the flash-speed bar, the microphone loop and the PCM handler, so a send from any of them
     * holds back the others. lastSliderTime belongs to the RGB brightness bar alone.
     */
    private long lastUpdateTime, lastSliderTime;
    /**
     * wave × volume from the PCM handler, with wave clamped to 10..100 and volume a stream ratio,
     * so it stays at or below 100. It starts at 0, so a final colour sent before any music
     * analysis is all zero.
     */
    private float brightnessScale = 0.0f;  // 亮度缩放系数
    /**
     * Waveform view inside the highlighted music row. It is null until such a row is bound or
     * tapped, and onPcmData checks it before use.
     */
    private VisualizerFFTSmallView smallFftView;
    /**
     * 0 while the colour picker panel is shown and 1 while the flash panel is shown; tiaoSetab2
     * toggles it.
     */
    private int shanSuoMode = 0;
    /**
     * selectedTabIndex is the left mode row (0 flash, 1 breath, 2 mixed) and selectedPatternIndex
     * is the right row. The three saved indices keep each mode's last pattern, so switching modes
     * restores it and sends it again.
     */
    private int selectedTabIndex = 0;
    private int selectedPatternIndex = 0;
    private int savedFlashIndex = 0;
    private int savedBreathIndex = 0;
    private int savedMixedIndex = 0;
    /**
     * Volatile because the microphone thread polls it as its loop condition. Clearing it on the UI
     * thread ends that loop after the current read.
     */
    private volatile boolean musicPlaying = false;

    /**
     * Built in initMusicPanel with fftSize points. The microphone thread passes it a double array
     * of that same length on each pass.
     */
    private FftProcessor fftProcessor;
    /**
     * Guarded by this fragment's monitor. UI handlers stop the recorder and null the field, and
     * the microphone thread exits once the field no longer holds the recorder it started.
     */
    private AudioRecord audioRecord;
    /**
     * java.util.Timer for the one-second countdown. A cancelled Timer accepts no new tasks, so
     * startCountdown always builds a new one.
     */
    private Timer countdownTimer;
    /**
     * Counts one-second ticks between resends of the remaining time. It climbs to 10, and the
     * eleventh tick resets it and sends, so the device is resynced every 11 seconds.
     */
    private int tickCounter = 0;
    /**
     * Created on demand by initWebView and then kept for the fragment's life.
     */
    WebView webView;
    private com.media.scan.MediaFileScanner mediaScanner;
    /**
     * Release stamp shared by the pairing, timer and unpair buttons. A release of any one of them
     * within 220 ms of another's release is swallowed.
     */
    private long lastTouchTime = 0L;
    /**
     * Tap stamp for the same 220 ms debounce, shared by music-row taps and the previous and next
     * buttons.
     */
    private long lastMusicClickTime = 0L;       // 点击时间，防止重复点击
    /**
     * Microphone capture settings: 8000 Hz and 16-bit PCM. fftSize is both the number of samples
     * per read and the FFT length.
     */
    private int sampleRate = 8000, channelConfig = 2, audioFormat = AudioFormat.ENCODING_PCM_16BIT, fftSize = 256;
    private int deviceIndex;
    /**
     * Also writes the index into the arguments Bundle when one exists, so initViews reads it back
     * and a recreated fragment keeps its device.
     */
    public void setDeviceIndex(int index) {
        deviceIndex = index;
        if (getArguments() != null) getArguments().putInt("deviceIndex", index);
    }
    /**
     * The empty Bundle gives setDeviceIndex a place to store the index before the fragment is
     * attached.
     */
    public static OperationGroupLightFragment newInstance() {
        Bundle b = new Bundle(); OperationGroupLightFragment f = new OperationGroupLightFragment(); f.setArguments(b); return f;
    }
    @Override
    protected int getLayoutId() { return R.layout.operation_light_group_fragment; }
    /**
     * Reapplies the same status-bar settings as initViews each time the fragment is shown again
     * after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean h) { super.onHiddenChanged(h); if(!h) ImmersionBar.with(this).statusBarDarkFont(false,0.2f).init(); }

    /**
     * The grant results are discarded: onNext passes them to an empty method, and onError does
     * nothing. When the request stream completes, the MusicPlayer singleton is fetched.
     */
    public void requestPermissions(Activity a) {
        new PermissionRequester(a).request(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override public void onSubscribe(Disposable d) {}
                    @Override public void onNext(Boolean g) { handleResult(g); }
                    private void handleResult(Boolean g) {}
                    @Override public void onError(Throwable t) {}
                    @Override public void onComplete() { MusicPlayer.getInstance(); }
                });
    }

    /**
     * On each resume the arcs and texts are reloaded from the store. If a timer end time is still
     * in the future, the remaining time is sent again with RecMode[4].
     */
    @Override public void onResume() {
        super.onResume();
        if(webView != null) {
            webView.onResume();      // WebView恢复本地WebView状态
            webView.resumeTimers();  // 恢复WebView的所有计时器(比如动画，视频)
        }
        lightView.setInitialValues(DeviceStore.getItem(deviceIndex).colorTemperature, DeviceStore.getItem(deviceIndex).brightness);
        sewenText.setText("" + DeviceStore.getItem(deviceIndex).colorTemperature);
        liangduText.setText("" + DeviceStore.getItem(deviceIndex).brightness);
        long endTime = DeviceStore.getTimerEndTime(deviceIndex);
        if (endTime > System.currentTimeMillis()) {
            // Remaining time in 100 ms units, with one unit added by the +100. Example: 65 000 ms
            // left gives 651 = 0x28B, sent low byte first as 0x8B, 0x02, 0x00. Three bytes hold up
            // to 16 777 215 units, and the casts drop any higher bits.
            long units = (endTime - System.currentTimeMillis() + 100) / 100;
            OperationBaseBean.PWMData[0] = (byte) units;
            OperationBaseBean.PWMData[1] = (byte) (units >> 8);
            OperationBaseBean.PWMData[2] = (byte) (units >> 16);
            sendCommand(OperationBaseBean.RecMode[4],OperationBaseBean.PWMData);
            stopSend();
        }
    }

    @Override
    protected void initViews() {
        // With no "deviceIndex" key, the current field value is used as the default, so an index
        // already held by the field survives.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();
        // checkStartTime must see deviceIndex before any handler below sends data.
        super.checkStartTime(deviceIndex);
        ImmersionBar.with(this).statusBarDarkFont(false,0.2f).init();
        // Runs before any listener is set. With a pending timer it shows the countdown row and
        // sends the remaining time at once.
        refreshTimer(); // 处理定时
        // The spacer view is sized to the status-bar height so the content starts below the bar.
        LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        barParams.height = DisplayUtil.getStatusBarHeight(getContext()); barHeight.setLayoutParams(barParams); // 状态栏高度
        // 显示设备名字
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        // The rename dialog receives HomeListPresenter.lastClickedPosition as its item position,
        // not deviceIndex. Returning true consumes the long press so no click follows.
        softwareText.setOnLongClickListener(new View.OnLongClickListener() { // 设备名字
            @Override
            public boolean onLongClick(View v) { // 设备名字的长按事件
                ClassNameDialogFragment.newInstance(1, 1, 0,
                HomeListPresenter.lastClickedPosition)
                 .showDialog(getChildFragmentManager()); // 显示对话框
                return true;
            } });
        // 申请权限
        requestPermissions(activity);
        // 色温和亮度
        lightView.setDuListener(new LightView.DuListener() {
            @Override public void onSeWenChanged(int colorTemperature) {
                DeviceStore.getItem(
                        deviceIndex).colorTemperature = colorTemperature;
                DeviceStore.save(); sewenText.setText("" + colorTemperature);
                topMoshiImg.setAlpha(0.5f); // 顶部图标透明度
                long now = System.currentTimeMillis();
                if (lastUpdateTime != 0L) {
                    // 距上次发送超过120ms
                    if (now - lastUpdateTime > 120L) {
                        // Under RecMode[1], temperature goes in bytes 0 and 1 and brightness in
                        // bytes 2 and 3. The (byte) cast keeps the low 8 bits, so values up to 255
                        // pass unchanged.
                        OperationBaseBean.PWMData[0] = (byte) colorTemperature; OperationBaseBean.PWMData[1] = (byte) colorTemperature;
                        OperationBaseBean.PWMData[2] = (byte) DeviceStore.getItem(deviceIndex).brightness;
                        OperationBaseBean.PWMData[3] = (byte) DeviceStore.getItem(deviceIndex).brightness;
                        sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                        stopSend();
                        lastUpdateTime = now;
                    }
                } else {
                    lastUpdateTime = now;
                }
            }
            @Override public void onSeWenRelease() {
                topMoshiImg.setAlpha(0.5f);
                OperationBaseBean.PWMData[0] = (byte) DeviceStore.getItem(
                        deviceIndex).colorTemperature; OperationBaseBean.PWMData[1] = (byte) DeviceStore.getItem(
                        deviceIndex).colorTemperature;
                OperationBaseBean.PWMData[2] = (byte) DeviceStore.getItem(
                        deviceIndex).brightness;
                OperationBaseBean.PWMData[3] = (byte) DeviceStore.getItem(
                        deviceIndex).brightness;
                sendCommand(OperationBaseBean.RecMode[1], OperationBaseBean.PWMData);
                stopSend();
            }
            @Override public void onLiangDuChanged(int brightness) {
                DeviceStore.getItem(
                        deviceIndex).brightness = brightness;
                DeviceStore.save(); liangduText.setText("" + brightness);
                topMoshiImg.setAlpha(0.5f);
                long now = System.currentTimeMillis();
                if (lastUpdateTime != 0L) {
                    if (now - lastUpdateTime > 120L) {
                        // The brightness packet swaps the order: brightness in bytes 0 and 1 and
                        // temperature in bytes 2 and 3, under RecMode[2].
                        OperationBaseBean.PWMData[0] = (byte) brightness;
                        OperationBaseBean.PWMData[1] = (byte) brightness;
                        OperationBaseBean.PWMData[2] = (byte) DeviceStore.getItem(deviceIndex).colorTemperature;
                        OperationBaseBean.PWMData[3] = (byte) DeviceStore.getItem(deviceIndex).colorTemperature;
                        sendCommand(OperationBaseBean.RecMode[2], OperationBaseBean.PWMData);
                        stopSend();
                        lastUpdateTime = now;
                        }
                    } else {
                    lastUpdateTime = now; }
            }
            @Override public void onLiangDuRelease() {
                topMoshiImg.setAlpha(0.5f);
                OperationBaseBean.PWMData[0] = (byte) DeviceStore.getItem(
                        deviceIndex).brightness; OperationBaseBean.PWMData[1] = (byte) DeviceStore.getItem(
                        deviceIndex).brightness;
                OperationBaseBean.PWMData[2] = (byte) DeviceStore.getItem(
                        deviceIndex).colorTemperature;
                OperationBaseBean.PWMData[3] = (byte) DeviceStore.getItem(
                        deviceIndex).colorTemperature;
                sendCommand(OperationBaseBean.RecMode[2], OperationBaseBean.PWMData);
                stopSend();
            } });
        // 初始化值
        lightView.setInitialValues(DeviceStore.getItem(deviceIndex).colorTemperature, DeviceStore.getItem(deviceIndex).brightness);
        lightView.setRightArcSmallDu(10);
        // 恢复显示色温和亮度
        sewenText.setText("" + DeviceStore.getItem(deviceIndex).colorTemperature);
        liangduText.setText("" + DeviceStore.getItem(deviceIndex).brightness);
        // 如果没开启则变灰
        if (!DeviceStore.getItem(deviceIndex).openOff) {
            zhengBaiImg.setAlpha(0.5f); zhongxingImg.setAlpha(0.5f); nuanguangImg.setAlpha(0.5f);
            xiaoyedengImg.setAlpha(0.5f); fuguangImg.setAlpha(0.5f); timerImg.setAlpha(0.5f);
        }
        // The top mode icon stays dimmed until a preset is chosen, which raises it to 1.0.
        topMoshiImg.setAlpha(0.5f);
        if (DeviceStore.getItem(deviceIndex).fuLight) {
                fuGuangImg.setAlpha(1.0f);
            } else { fuGuangImg.setAlpha(0.5f); }
        // 如果开了就显示 开
        if (DeviceStore.getItem(deviceIndex).openOff) {
            touchOpen.setImageResource(R.mipmap.ic_open_on); turnTouchImg.setImageResource(R.mipmap.ic_open_on);
            lightView.setHaveTouch(true);
        } else {
            touchOpen.setImageResource(R.mipmap.ic_open_off); turnTouchImg.setImageResource(R.mipmap.ic_open_off);
            lightView.setHaveTouch(false); }
        // 后退
        backTouch.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            goBack(); } });
        // 开关
        turnTouch.setLongClickable(true);
        // Keep this in step with setPowerState, which repeats the same steps for voice commands.
        // Turning off zeroes temperature and brightness, and turning on forces both to 100. Either
        // way the aux light is stored off, and the timer and reservation are cleared. The packet
        // goes out on press, and stopSend runs on release.
        turnTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
            return ButtonTouchHelper.create().onTouch(turnTouch, event,
                new ButtonTouchHelper.OnTouchDownListener() {
                @Override public void onDown() {
                // Turning off stores hotDu 0 and sends LedCommand[5]. Turning on stores hotDu 35
                // and sends LedCommand[4]. Both use RecMode[0] with bytes 1 and 2 zeroed, the same
                // packet shape every preset button uses.
                if (DeviceStore.getItem(deviceIndex).openOff) { // 已开，执行关灯
                    DeviceStore.getItem(deviceIndex).openOff = false;
                    DeviceStore.getItem(deviceIndex).hotDu = 0;
                    OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[5];
                    OperationBaseBean.PWMData[1] = 0;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                    // 进度值为0
                    lightView.setSeWen(0); lightView.setLiangDu(0);
                    DeviceStore.getItem(deviceIndex).colorTemperature = 0;
                    DeviceStore.getItem(deviceIndex).brightness = 0; // 辅助光关
                    DeviceStore.getItem(deviceIndex).fuLight = false;
                    DeviceStore.save(); sewenText.setText("0");
                    liangduText.setText("0"); zhengBaiImg.setAlpha(0.5f); zhongxingImg.setAlpha(0.5f);
                    nuanguangImg.setAlpha(0.5f); xiaoyedengImg.setAlpha(0.5f); fuguangImg.setAlpha(0.5f);
                    timerImg.setAlpha(0.5f); fuGuangImg.setAlpha(0.5f); topMoshiImg.setAlpha(0.5f);
                    lightView.setHaveTouch(false); // 将图标都暗化
                } else {
                    // 已关，执行开灯
                    DeviceStore.getItem(
                        deviceIndex).openOff = true; DeviceStore.getItem(
                        deviceIndex).hotDu = 35;

                    OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[4];
                    OperationBaseBean.PWMData[1] = 0;
                    OperationBaseBean.PWMData[2] = 0;

                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                    lightView.setSeWen(100);
                    lightView.setLiangDu(100);
                    DeviceStore.getItem(deviceIndex).colorTemperature = 100;
                    DeviceStore.getItem(deviceIndex).brightness = 100;
                    DeviceStore.getItem(deviceIndex).fuLight = false; // 辅助光关
                    DeviceStore.save();
                    // 显示色温和亮度
                    sewenText.setText("100"); liangduText.setText("100");
                    zhengBaiImg.setAlpha(1.0f); zhongxingImg.setAlpha(1.0f); nuanguangImg.setAlpha(1.0f);
                    // fuguangImg is dimmed on turn-on because fuLight was just stored as false, so
                    // the aux light starts off after every power-on from this button.
                    xiaoyedengImg.setAlpha(1.0f); fuguangImg.setAlpha(0.5f); timerImg.setAlpha(1.0f); topMoshiImg.setAlpha(0.5f);
                    if (DeviceStore.getItem(deviceIndex).fuLight) {
                        fuGuangImg.setAlpha(1.0f);
                    }
                    lightView.setHaveTouch(true);
                }
                    if (DeviceStore.getItem(
                        deviceIndex).openOff) { touchOpen.setImageResource(R.mipmap.ic_open_on);
                    turnTouchImg.setImageResource(R.mipmap.ic_open_on);
                } else { touchOpen.setImageResource(R.mipmap.ic_open_off); turnTouchImg.setImageResource(R.mipmap.ic_open_off); }
                    // 清除定时和预约
                    DeviceStore.save();
                    DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(
                            deviceIndex).time = 0L; DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(
                    deviceIndex).yuyuetime = 0L;
                    DeviceStore.save(); cancelCountdown(); timerLin.setVisibility(View.GONE);
                }
            }, new ButtonTouchHelper.OnTouchUpListener() {
                @Override public void onUp() {
                    stopSend(); } });
            }
        });
        // 正白光
        zhengBaiTouch.setLongClickable(true);
        zhengBaiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Returning true while the light is off consumes the whole gesture, so no helper
                // runs and nothing is sent.
                if (!DeviceStore.getItem(deviceIndex).openOff) return true;
            return ButtonTouchHelper.create().onTouch(zhengBaiTouch, event,
                new ButtonTouchHelper.OnTouchDownListener() { @Override public void onDown() {
                // White preset, the same values as setWhiteLight: icon type 0, temperature 0,
                // brightness 100, LedCommand[7].
                topMoshiImg.setAlpha(1.0f); setHotDangIcon(0); // 设置顶部图标，0表示正白
                lightView.setSeWen(0); lightView.setLiangDu(100);
                DeviceStore.getItem(deviceIndex).colorTemperature = 0;
                DeviceStore.getItem(deviceIndex).brightness = 100;
                DeviceStore.save(); sewenText.setText("0"); liangduText.setText("100");
                OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[7];
                OperationBaseBean.PWMData[1] = 0;
                OperationBaseBean.PWMData[2] = 0;
                sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            }
            }, new ButtonTouchHelper.OnTouchUpListener() { @Override public void onUp() { stopSend(); } });
            }
        });
        // 中性光
        zhongxingTouch.setLongClickable(true);
        zhongxingTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) return true;
                return ButtonTouchHelper.create().onTouch(zhongxingTouch, event,
                    new ButtonTouchHelper.OnTouchDownListener() { @Override public void onDown() {
                    // Neutral preset, the same values as setNeutralLight: icon type 1, temperature
                    // 50, brightness 50, LedCommand[8].
                    topMoshiImg.setAlpha(1.0f); setHotDangIcon(1); lightView.setSeWen(50); lightView.setLiangDu(50);
                    DeviceStore.getItem(deviceIndex).colorTemperature = 50;
                    DeviceStore.getItem(deviceIndex).brightness = 50;
                    DeviceStore.save(); sewenText.setText("50"); liangduText.setText("50");
                    OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[8];
                    OperationBaseBean.PWMData[1] = 0;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                }
                }, new ButtonTouchHelper.OnTouchUpListener() { @Override public void onUp() { stopSend(); }
                });
            }
        });
        // 暖光
        nuanguangTouch.setLongClickable(true);
        nuanguangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) return true;
                return ButtonTouchHelper.create().onTouch(nuanguangTouch, event,
                    new ButtonTouchHelper.OnTouchDownListener() { @Override public void onDown() {
                    // Warm preset, the same values as setWarmLight: icon type 2, temperature 100,
                    // brightness 100, LedCommand[9].
                    topMoshiImg.setAlpha(1.0f); setHotDangIcon(2); lightView.setSeWen(100); lightView.setLiangDu(100);
                    DeviceStore.getItem(deviceIndex).colorTemperature = 100;
                    DeviceStore.getItem(deviceIndex).brightness = 100;
                    DeviceStore.save(); sewenText.setText("100"); liangduText.setText("100");
                    OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[9];
                    OperationBaseBean.PWMData[1] = 0;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                }
                }, new ButtonTouchHelper.OnTouchUpListener() { @Override public void onUp() { stopSend(); }
                });
            }
        });
        // 小夜灯
        xiaoyedengTouch.setLongClickable(true);
        xiaoyedengTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) return true;
                return ButtonTouchHelper.create().onTouch(xiaoyedengTouch, event,
                    new ButtonTouchHelper.OnTouchDownListener() { @Override public void onDown() {
                    // Night-light preset, the same values as setNightLight: icon type 3,
                    // temperature 50, brightness 10, LedCommand[10].
                    topMoshiImg.setAlpha(1.0f); setHotDangIcon(3);
                    lightView.setSeWen(50); lightView.setLiangDu(10);
                    DeviceStore.getItem(deviceIndex).colorTemperature = 50;
                    DeviceStore.getItem(deviceIndex).brightness = 10;
                    DeviceStore.save(); sewenText.setText("50");
                    liangduText.setText("10");
                    OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[10];
                    OperationBaseBean.PWMData[1] = 0;
                    OperationBaseBean.PWMData[2] = 0;
                    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                }
                }, new ButtonTouchHelper.OnTouchUpListener() { @Override public void onUp() { stopSend(); }
                });
            }
        });
        // 辅助光
        fuguangTouch.setLongClickable(true);
        fuguangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) return true;
                return ButtonTouchHelper.create().onTouch(fuguangTouch, event,
                    new ButtonTouchHelper.OnTouchDownListener() { @Override public void onDown() {
                    // The flag is flipped and saved before sending. LedCommand[11] goes out for on
                    // and LedCommand[12] for off, and both the top icon and the button icon follow
                    // the flag.
                    DeviceStore.getItem(deviceIndex).fuLight = !DeviceStore.getItem(
                        deviceIndex).fuLight; // 取反
                    DeviceStore.save();
                    if (DeviceStore.getItem(deviceIndex).fuLight) {
                            fuGuangImg.setAlpha(1.0f);
                            fuguangImg.setAlpha(1.0f);  // 辅助光图标
                            OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[11];
                        OperationBaseBean.PWMData[1] = 0; OperationBaseBean.PWMData[2] = 0;
                        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                    } else { fuGuangImg.setAlpha(0.5f); fuguangImg.setAlpha(0.5f);
                        OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[12]; OperationBaseBean.PWMData[1] = 0; OperationBaseBean.PWMData[2] = 0; sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                        }
                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override public void onUp() {
                        stopSend(); } });
                }
        });
        // 对码
        duimaTouch.setLongClickable(true);
        duimaTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // elapsed is measured from the last release of the pairing, timer or unpair
                // button. An ACTION_UP within 220 ms of that release is consumed; otherwise it
                // stamps lastTouchTime. Example: releases at 1000 and 1150 ms give the second an
                // elapsed of 150, so it is dropped. The first release ever passes because
                // lastTouchTime is still 0.
                final long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0L && elapsed <= 220L) return true;
                lastTouchTime = System.currentTimeMillis();
            }
            return ButtonTouchHelper.create().onTouch(duimaTouch, event,
                new ButtonTouchHelper.OnTouchDownListener() { @Override public void onDown() { } },
                    new ButtonTouchHelper.OnTouchUpListener() {
                        @Override public void onUp() {
                        // elapsed is the value captured for this event, so the action runs only
                        // when the gap before this release was at least 220 ms.
                        if(elapsed >= 220L) {
                            // Devices whose first ext entry has i == 2 go through
                            // PairAllRequestedEvent, whose handler picks one of the two pair-all
                            // dialogs. Any other type sends 0xee through sendCommandAsync, with no
                            // stopSend after it, and opens CodeConnectDialogFragment with an empty
                            // list.
                            if(DeviceStore.getItem(
                            deviceIndex).ext.get(0).i == 2){
                                EventBus.getDefault().post(new PairAllRequestedEvent());
                            } else {
                            OperationBaseBean.PWMData[0] = (byte) 0xee;
                            OperationBaseBean.PWMData[1] = 0; OperationBaseBean.PWMData[2] = 0; sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData); CodeConnectDialogFragment.newInstance(new ArrayList(), false).showDialog(getChildFragmentManager()); }
                        } } });
                }
        });
        // 定时
        timerTouch.setLongClickable(true);
        timerTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Same shared 220 ms release debounce as the pairing button. The stamp is taken
                // even while the light is off; in that state the touch is consumed and no dialog
                // opens.
                final long elapsed1 = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0L && elapsed1 <= 220L) return true;
                lastTouchTime = System.currentTimeMillis(); }
                if (DeviceStore.getItem(deviceIndex).openOff)
                    return ButtonTouchHelper.create().onTouch(timerTouch, event,
                        new ButtonTouchHelper.OnTouchDownListener() { @Override public void onDown() { } },
            new ButtonTouchHelper.OnTouchUpListener() {
                @Override public void onUp() {
                if(elapsed1 >= 220L) {
                    // The on state is checked again when the finger lifts, so a light that went
                    // off during the press opens no dialog.
                    if(DeviceStore.getItem(deviceIndex).openOff){
                    TimerSettingDialogFragment.newInstance().setPosition(deviceIndex).setPreset(0)
                    .showDialog(getChildFragmentManager()); }
                }   } });
                return true;
            } });
        // 清码
        qingmaTouch.setLongClickable(true);
        qingmaTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Same shared 220 ms release debounce as the pairing and timer buttons.
                final long elapsed2 = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0L && elapsed2 <= 220L) return true;
            lastTouchTime = System.currentTimeMillis();
        }
        return ButtonTouchHelper.create().onTouch(qingmaTouch, event,
                new ButtonTouchHelper.OnTouchDownListener() { @Override public void onDown() { } },
                    new ButtonTouchHelper.OnTouchUpListener() {
                        @Override public void onUp() {
                        if(elapsed2 >= 220L) {
                            // Counterpart of the pairing button. Type 2 posts UnpairAllRequestedEvent, whose
                            // handler picks the matching disconnect dialog. Any other type sends
                            // 0xee and opens the unpair dialog.
                            if(DeviceStore.getItem(
                                    deviceIndex).ext.get(0).i == 2){
                                EventBus.getDefault().post(new UnpairAllRequestedEvent());
                            } else {
                                OperationBaseBean.PWMData[0] = (byte) 0xee;
                                OperationBaseBean.PWMData[1] = 0; OperationBaseBean.PWMData[2] = 0; sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData); CodeDisConnectDialogFragment.newInstance(new ArrayList()).showDialog(getChildFragmentManager()); } } } });
            }
        });
        // 灯控
        dengKongTouch.setOnClickListener(new View.OnClickListener() {
            // pauseMusic runs first, so while a track plays the last music colour is sent before
            // the player stops. The tab then shows the light panel and shuts down web audio:
            // musicPlaying is cleared to end the microphone loop, the WebView is blanked (it is
            // created first if needed), and the recorder is stopped and released.
            @Override public void onClick(View v) { pauseMusic();
                dengKongTouchText.setTextColor(Color.parseColor("#FFFFFF"));
                moshiTouchText.setTextColor(Color.parseColor("#66000000"));
                yinYueTouchText.setTextColor(Color.parseColor("#66000000"));
                lightScreen.setVisibility(View.VISIBLE);
                moshiScreen.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                dengKongTouchTav.setVisibility(View.VISIBLE);
                moshiTouchTav.setVisibility(View.INVISIBLE);
                yinYueTouchTav.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.GONE);
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.GONE);
                musicPlaying = false;
                if(webView == null) { initWebView(); }
                webView.loadUrl("about:blank");
                // This lock is the same monitor the microphone thread holds around each read, so
                // this release cannot run during a read. Once the field is null, the thread's
                // identity check ends its loop, and its own cleanup skips the release.
                try { synchronized (OperationGroupLightFragment.this) {
                    if(audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                    }
                } } catch(Exception e) { e.printStackTrace(); }
            }
        });
        // 模式
        moshiTouch.setOnClickListener(new View.OnClickListener() {
            // Same stop sequence as the light tab, then the mode panel is shown.
            @Override public void onClick(View v) { pauseMusic();
                moshiTouchText.setTextColor(Color.parseColor("#FFFFFF"));
                dengKongTouchText.setTextColor(Color.parseColor("#66000000"));
                yinYueTouchText.setTextColor(Color.parseColor("#66000000"));
                moshiScreen.setVisibility(View.VISIBLE);
                lightScreen.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                moshiTouchTav.setVisibility(View.VISIBLE);
                dengKongTouchTav.setVisibility(View.INVISIBLE);
                yinYueTouchTav.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.GONE);
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.GONE);
                musicPlaying = false;
                if(webView == null) { initWebView(); }
                webView.loadUrl("about:blank");     // webView加载空白页
                try { synchronized (OperationGroupLightFragment.this) {
                    if(audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();      // 停止录音并释放录音机
                        audioRecord = null;
                    }
                } } catch(Exception e) { e.printStackTrace(); }
            }
        });
        // 音乐
        yinYueTouch.setOnClickListener(new View.OnClickListener() {
            // Same stop sequence, then the source chooser is shown. bottomBar and the web panel
            // stay hidden until a source is picked.
            @Override public void onClick(View v) { pauseMusic();
                yinYueTouchText.setTextColor(Color.parseColor("#FFFFFF"));
                moshiTouchText.setTextColor(Color.parseColor("#66000000"));
                dengKongTouchText.setTextColor(Color.parseColor("#66000000"));
                moshiScreen.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                lightScreen.setVisibility(View.GONE);
                yinYueTouchTav.setVisibility(View.VISIBLE);
                moshiTouchTav.setVisibility(View.INVISIBLE);
                dengKongTouchTav.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.GONE);
                touchMusicOnlineTabLin.setVisibility(View.VISIBLE);
                bottomWebViewLin.setVisibility(View.GONE);
                musicPlaying = false;
                if(webView == null) { initWebView(); }
                webView.loadUrl("about:blank");
                try { synchronized (OperationGroupLightFragment.this) {
                    if(audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                    }
                } } catch(Exception e) { e.printStackTrace(); } } });
        // The three setups run in this order: colour controls, pattern lists, then the music
        // panel, which also creates the recorder and the FFT processor.
        initColorControls(); initModeLists(); initMusicPanel();
    }

    // ================ 语音命令 ================
    @Override protected boolean handleRecognizedText(String spoken, TextView display) {
        // The recognised text is matched exactly against fixed phrases. Each matched case writes a
        // reply into display, speaks it and returns true; anything else returns false. Presets and
        // aux commands act only while the light is on, and power commands only reply when the
        // light is already in the requested state.
        switch(spoken) {
            case "把灯关闭": case "把灯关了": case "将灯关闭": case "将灯关了": case "关闭灯": case "关灯": case "灯关":
                if(!DeviceStore.getItem(deviceIndex).openOff) { display.setText("灯,已经关闭"); }
                else { display.setText("好的，这就关闭灯"); setPowerState(false); }
                com.fenvomex.ruixin.speech.SpeechManager.speak(display.getText().toString()); return true;
            case "切换正白": case "正白": case "正白光": case "切换正白光":
                if(!DeviceStore.getItem(deviceIndex).openOff) { display.setText("灯还没打开呢"); }
                else { display.setText("好的，这就切换到正白光"); setWhiteLight(); }
                com.fenvomex.ruixin.speech.SpeechManager.speak(display.getText().toString()); return true;
            case "切换中性": case "中性": case "中性光": case "切换中性光":
                if(!DeviceStore.getItem(deviceIndex).openOff) { display.setText("灯还没打开呢"); }
                else { display.setText("好的，这就切换到中性光"); setNeutralLight(); }
                com.fenvomex.ruixin.speech.SpeechManager.speak(display.getText().toString()); return true;
            case "切换暖光": case "暖光":
                if(!DeviceStore.getItem(deviceIndex).openOff) { display.setText("灯还没打开呢"); }
                else { display.setText("好的，这就切换到暖光"); setWarmLight(); }
                com.fenvomex.ruixin.speech.SpeechManager.speak(display.getText().toString()); return true;
            case "切换小夜灯": case "小夜灯打开": case "打开小夜灯": case "小夜灯":
                if(!DeviceStore.getItem(deviceIndex).openOff) { display.setText("灯还没打开呢"); }
                else { display.setText("好的，这就切换到小夜灯"); setNightLight(); }
                com.fenvomex.ruixin.speech.SpeechManager.speak(display.getText().toString()); return true;
            case "把灯打开": case "把灯开了": case "将灯打开": case "将灯开了": case "打开灯": case "开灯": case "灯开":
                if(DeviceStore.getItem(deviceIndex).openOff) { display.setText("灯,已经打开"); }
                else { display.setText("好的，这就打开灯"); setPowerState(true); }
                com.fenvomex.ruixin.speech.SpeechManager.speak(display.getText().toString()); return true;
            case "打开辅光": case "将辅光打开": case "开辅光": case "辅光开":
                if(!DeviceStore.getItem(deviceIndex).openOff) { display.setText("灯还没打开呢"); }
                else { display.setText("好的，这就打开辅光"); setAuxLight(true); }
                com.fenvomex.ruixin.speech.SpeechManager.speak(display.getText().toString());
                return true;
            case "将辅光关闭": case "关闭辅光": case "关辅光": case "辅光关":
                if(!DeviceStore.getItem(deviceIndex).openOff) { display.setText("灯还没打开呢");
                } else { display.setText("好的，这就将辅光关闭"); setAuxLight(false); }
                com.fenvomex.ruixin.speech.SpeechManager.speak(display.getText().toString());
                return true;
            // These two groups of phrases only answer; they change nothing on the device.
            case "滚": case "不关你事":
                display.setText("好吧，小睿这就溜"); com.fenvomex.ruixin.speech.SpeechManager.speak(display.getText().toString()); return true;
            case "再见": case "没事": case "没了": case "byebye":
                display.setText("好的，小睿先退下了"); com.fenvomex.ruixin.speech.SpeechManager.speak(display.getText().toString()); return true;
            default: return false;
        }
    }

    /**
     * Voice-command version of the white preset. It sends and calls stopSend at once, whereas
     * the touch version waits for release. The stored 0/100 values and LedCommand[7] must match
     * the button handler.
     */
    private void setWhiteLight() {
        topMoshiImg.setAlpha(1.0f); setHotDangIcon(0);
        lightView.setSeWen(0); lightView.setLiangDu(100);
        DeviceStore.getItem(deviceIndex).colorTemperature = 0;
        DeviceStore.getItem(deviceIndex).brightness = 100;
        DeviceStore.save(); sewenText.setText("0"); liangduText.setText("100");
        OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[7];
        OperationBaseBean.PWMData[1] = 0; OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData); stopSend();
    }

    /**
     * Voice-command version of the neutral preset: the same stored 50/50, icon type 1 and
     * LedCommand[8] as the button, with stopSend called at once.
     */
    private void setNeutralLight() {
        topMoshiImg.setAlpha(1.0f); setHotDangIcon(1);
        lightView.setSeWen(50); lightView.setLiangDu(50);
        DeviceStore.getItem(deviceIndex).colorTemperature = 50;
        DeviceStore.getItem(deviceIndex).brightness = 50;
        DeviceStore.save(); sewenText.setText("50"); liangduText.setText("50");
        OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[8];
        OperationBaseBean.PWMData[1] = 0; OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData); stopSend();
    }

    /**
     * Voice-command version of the warm preset: 100/100, icon type 2 and LedCommand[9], matching
     * its button.
     */
    private void setWarmLight() {
        topMoshiImg.setAlpha(1.0f); setHotDangIcon(2);
        lightView.setSeWen(100); lightView.setLiangDu(100);
        DeviceStore.getItem(deviceIndex).colorTemperature = 100;
        DeviceStore.getItem(deviceIndex).brightness = 100;
        DeviceStore.save(); sewenText.setText("100"); liangduText.setText("100");
        OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[9];
        OperationBaseBean.PWMData[1] = 0; OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData); stopSend();
    }

    /**
     * Voice-command version of the night-light preset: temperature 50, brightness 10, icon type 3
     * and LedCommand[10], matching its button.
     */
    private void setNightLight() {
        topMoshiImg.setAlpha(1.0f); setHotDangIcon(3);
        lightView.setSeWen(50); lightView.setLiangDu(10);
        DeviceStore.getItem(deviceIndex).colorTemperature = 50;
        DeviceStore.getItem(deviceIndex).brightness = 10;
        DeviceStore.save(); sewenText.setText("50"); liangduText.setText("10");
        OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[10];
        OperationBaseBean.PWMData[1] = 0; OperationBaseBean.PWMData[2] = 0;
        sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData); stopSend();
    }

    /**
     * The aux button flips the flag, but this method stores the requested state directly, so
     * repeating a command sends the same packet again.
     */
    private void setAuxLight(boolean on) {
        DeviceStore.getItem(deviceIndex).fuLight = on; DeviceStore.save();
        if(DeviceStore.getItem(deviceIndex).fuLight) {
            fuGuangImg.setAlpha(1.0f); fuguangImg.setAlpha(1.0f);
            OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[11]; OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0; sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        } else {
            fuGuangImg.setAlpha(0.5f); fuguangImg.setAlpha(0.5f);
            OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[12]; OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0; sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
        }
        stopSend();
    }

    /**
     * Voice-command version of the power button; stopSend stands in for the button's release.
     */
    private void setPowerState(boolean on) {
        if(!on) {
            DeviceStore.getItem(deviceIndex).openOff = false; DeviceStore.getItem(deviceIndex).hotDu = 0;
            OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[5]; OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0; sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            lightView.setSeWen(0); lightView.setLiangDu(0);
            DeviceStore.getItem(deviceIndex).colorTemperature = 0; DeviceStore.getItem(deviceIndex).brightness = 0;
            DeviceStore.getItem(deviceIndex).fuLight = false; DeviceStore.save(); sewenText.setText("0");
            liangduText.setText("0"); zhengBaiImg.setAlpha(0.5f); zhongxingImg.setAlpha(0.5f);
            nuanguangImg.setAlpha(0.5f); xiaoyedengImg.setAlpha(0.5f); fuguangImg.setAlpha(0.5f);
            timerImg.setAlpha(0.5f); fuGuangImg.setAlpha(0.5f); topMoshiImg.setAlpha(0.5f);
            lightView.setHaveTouch(false);
        } else {
            DeviceStore.getItem(deviceIndex).openOff = true; DeviceStore.getItem(deviceIndex).hotDu = 35;
            OperationBaseBean.PWMData[0] = OperationBaseBean.LedCommand[4]; OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0; sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
            lightView.setSeWen(100); lightView.setLiangDu(100);
            DeviceStore.getItem(deviceIndex).colorTemperature = 100; DeviceStore.getItem(deviceIndex).brightness = 100;
            DeviceStore.getItem(deviceIndex).fuLight = false; DeviceStore.save(); sewenText.setText("100");
            liangduText.setText("100"); zhengBaiImg.setAlpha(1.0f); zhongxingImg.setAlpha(1.0f);
            nuanguangImg.setAlpha(1.0f); xiaoyedengImg.setAlpha(1.0f); fuguangImg.setAlpha(0.5f);
            timerImg.setAlpha(1.0f); topMoshiImg.setAlpha(0.5f);
            if(DeviceStore.getItem(deviceIndex).fuLight) fuGuangImg.setAlpha(1.0f);
            lightView.setHaveTouch(true);
        }
        if(DeviceStore.getItem(deviceIndex).openOff) { touchOpen.setImageResource(R.mipmap.ic_open_on); turnTouchImg.setImageResource(R.mipmap.ic_open_on); }
        else { touchOpen.setImageResource(R.mipmap.ic_open_off); turnTouchImg.setImageResource(R.mipmap.ic_open_off); }
        DeviceStore.save();
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0L;
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0L;
        DeviceStore.save(); cancelCountdown(); timerLin.setVisibility(View.GONE); stopSend();
    }

    // ---------- 灯光 ----------
    private void initColorControls() {
        // Restores the stored RGB brightness lx and the picker's touch point x, y, then wires the
        // brightness slider, the picker and the preset grid. Which RGB values are sent depends on
        // useColorList.
        extSeekBar.setPositionAfterLayoutNoChangeListener(DeviceStore.getItem(deviceIndex).lx);
        touchColorView.setTouchPosition(DeviceStore.getItem(deviceIndex).x,DeviceStore.getItem(deviceIndex).y);

        // The slider value v is divided by 100 into s, which scales each channel. With the picker
        // as the source, its values are scaled directly. With a preset, each 0..255 channel is
        // first divided by 2.55. Example: preset #FFA2F7 at v = 50 gives red 255/2.55×0.5 = 50,
        // green 162/2.55×0.5 = 31 and blue 247/2.55×0.5 = 48, sent together with v.
        extSeekBar.setTouchListener(new ExtSeekBar2.ProgressListener() { @Override
            public void onProgressChanged(int v) { long now = System.currentTimeMillis();
            // This slider has its own throttle clock. Unlike the shared one, the very first event
            // also sends command 5, and later events send only after more than 120 ms. lx is saved
            // on every event, whether it was sent or not.
            if (lastSliderTime != 0L) {
                if (now - lastSliderTime > 120L) { float s = v / 100.0f; Log.i("滑动条","触摸"+v);
                    if (!useColorList){
                        OperationBaseBean.PWMData=CommandEncoder.encodeCommand(5,OperationBaseBean.PWMData,(int) (s * touchColorView.getRedValue()),(int) (s * touchColorView.getGreenValue()),(int) (s * touchColorView.getBlueValue()),v);
                    }else{
                        OperationBaseBean.PWMData=CommandEncoder.encodeCommand(5,OperationBaseBean.PWMData,(int) (Color.red(colorList.get(selectedColorIndex)) /2.55f*s),(int) (Color.green(colorList.get(selectedColorIndex)) /2.55f*s),(int) (Color.blue(colorList.get(selectedColorIndex))/2.55f* s),v);
                    }
                    sendCommand(CommandEncoder.getCodeValue(5), OperationBaseBean.PWMData); stopSend(); lastSliderTime = now; } } else { float s = v / 100.0f;
                 if (!useColorList){
                     OperationBaseBean.PWMData=CommandEncoder.encodeCommand(5,OperationBaseBean.PWMData,(int) (s * touchColorView.getRedValue()),(int) (s * touchColorView.getGreenValue()),(int) (s * touchColorView.getBlueValue()),v);
                 }else{
                     OperationBaseBean.PWMData=CommandEncoder.encodeCommand(5,OperationBaseBean.PWMData,(int) (Color.red(colorList.get(selectedColorIndex)) /2.55f*s),(int) (Color.green(colorList.get(selectedColorIndex)) /2.55f*s),(int) (Color.blue(colorList.get(selectedColorIndex))/2.55f* s),v);
                 }
                sendCommand(CommandEncoder.getCodeValue(5), OperationBaseBean.PWMData); stopSend(); lastSliderTime = now; }
            DeviceStore.getItem(deviceIndex).lx=v;
            DeviceStore.save();
        } @Override
            public void onTouchDown(int v) { Log.i("滑动条","点击"+v); } @Override
            public void onTouchUp(int v) { Log.i("滑动条","抬起"+v); float s = v / 100.0f;
                 if (!useColorList){
                     OperationBaseBean.PWMData=CommandEncoder.encodeCommand(11,OperationBaseBean.PWMData,(int) (s * touchColorView.getRedValue()),(int) (s * touchColorView.getGreenValue()),(int) (s * touchColorView.getBlueValue()),v);
                 }else{
                     OperationBaseBean.PWMData=CommandEncoder.encodeCommand(11,OperationBaseBean.PWMData,(int) (Color.red(colorList.get(selectedColorIndex)) /2.55f*s),(int) (Color.green(colorList.get(selectedColorIndex)) /2.55f*s),(int) (Color.blue(colorList.get(selectedColorIndex))/2.55f* s),v);
                 }
                sendCommand(CommandEncoder.getCodeValue(11), OperationBaseBean.PWMData); stopSend();
                DeviceStore.getItem(deviceIndex).lx=v;
                DeviceStore.save(); } });

        touchColorView.setOnTouchColorEvent(new TouchColorView.OnTouchColorListener() {
            // A picker tap switches the slider back to picker colours and sends command 12 using
            // the picker's getters rather than the r, g, b arguments.
            @Override public void onColorSelected(int r,int g,int b) {
                useColorList=false;
                OperationBaseBean.PWMData=CommandEncoder.encodeCommand(12,OperationBaseBean.PWMData,touchColorView.getRedValue(),touchColorView.getGreenValue(),touchColorView.getBlueValue());
                sendCommand(CommandEncoder.getCodeValue(12), OperationBaseBean.PWMData); stopSend(); }
            // A centre release flips the stored on flag, and only touchOpen is updated. Switching
            // on encodes command 3, and switching off encodes command 2 with the picker colour;
            // both packets go out under the code value of 2.
            @Override public void onCenterReleased() {
                DeviceStore.getItem(deviceIndex).openOff=!DeviceStore.getItem(deviceIndex).openOff;
                DeviceStore.save();
                if(DeviceStore.getItem(deviceIndex).openOff){ touchOpen.setImageResource(R.mipmap.ic_open_on);
                    OperationBaseBean.PWMData=CommandEncoder.encodeCommand(3,OperationBaseBean.PWMData);
                    sendCommand(CommandEncoder.getCodeValue(2), OperationBaseBean.PWMData); stopSend();
                } else { touchOpen.setImageResource(R.mipmap.ic_open_off);
                    OperationBaseBean.PWMData=CommandEncoder.encodeCommand(2,OperationBaseBean.PWMData,touchColorView.getRedValue(),touchColorView.getGreenValue(),touchColorView.getBlueValue());
                    sendCommand(CommandEncoder.getCodeValue(2), OperationBaseBean.PWMData); stopSend();
            } }
            // Uses the shared lastUpdateTime clock, but the first event also sends. Later
            // command-4 sends need more than 120 ms since the last send by any throttled control.
            @Override public void onColorChanged(int r,int g,int b) {
                long now = System.currentTimeMillis();
                if (lastUpdateTime != 0L) {
                    if (now - lastUpdateTime > 120L) { useColorList=false;
                        OperationBaseBean.PWMData=CommandEncoder.encodeCommand(4,OperationBaseBean.PWMData,touchColorView.getRedValue(),touchColorView.getGreenValue(),touchColorView.getBlueValue());
                        sendCommand(CommandEncoder.getCodeValue(4), OperationBaseBean.PWMData); stopSend(); lastUpdateTime = now; } }
                else { lastUpdateTime = now; useColorList=false; OperationBaseBean.PWMData=CommandEncoder.encodeCommand(4,OperationBaseBean.PWMData,touchColorView.getRedValue(),touchColorView.getGreenValue(),touchColorView.getBlueValue());
                    sendCommand(CommandEncoder.getCodeValue(4), OperationBaseBean.PWMData); stopSend(); lastUpdateTime = now; } } });

        // Eight presets in a four-column grid, so two rows. selectedColorIndex 0 marks the first
        // one at start.
        colorList = new ArrayList<>();
        colorList.add(Color.parseColor("#FFFFFF"));
        colorList.add(Color.parseColor("#FF0000"));
        colorList.add(Color.parseColor("#00ff00"));
        colorList.add(Color.parseColor("#0000ff"));
        colorList.add(Color.parseColor("#00ffff"));
        colorList.add(Color.parseColor("#ffa2f7"));
        colorList.add(Color.parseColor("#FFFF00"));
        colorList.add(Color.parseColor("#9f27f0"));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        colorAdapter = new UniversalAdapter(getContext(), colorList, R.layout.home_main_lin_layout, 0, 0);
        colorAdapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
                holder.vbi(R.id.touchLin).setBackgroundColor(colorList.get(position));
                if (position == selectedColorIndex) { holder.vbi(R.id.hasTouch).setVisibility(View.VISIBLE);
                } else { holder.vbi(R.id.hasTouch).setVisibility(View.GONE); } } });
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        colorAdapter.setOnBindItemClick(new UniversalAdapter.OnBindItemClick() {
            @Override public void onBindItemClick(View view, int position) {
                // Both cells are notified before selectedColorIndex changes. The rebind runs later
                // and reads the new index, so the old cell loses its mark and the new one gains
                // it. Command 14 carries the colour as 0..100 per channel: #9F27F0 gives 159/2.55
                // = 62, 39/2.55 = 15 and 240/2.55 = 94.
                colorAdapter.notifyItemChanged(selectedColorIndex); colorAdapter.notifyItemChanged(position);
                selectedColorIndex = position; useColorList = true; OperationBaseBean.PWMData=CommandEncoder.encodeCommand(14,OperationBaseBean.PWMData,(int) (Color.red(colorList.get(position)) /2.55f),(int) (Color.green(colorList.get(position)) /2.55f),(int) (Color.blue(colorList.get(position))/2.55f));
                sendCommand(CommandEncoder.getCodeValue(14), OperationBaseBean.PWMData); stopSend(); } });
        recyclerView.setAdapter(colorAdapter);
        // tiaoSetab1 has an empty click handler; only tiaoSetab2 switches panels.
        tiaoSetab1.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {} })  ;
        // Toggles between the picker panel and the flash panel. The labels swap so that tiaoSetab2
        // always names the panel that is currently hidden.
        tiaoSetab2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            if(shanSuoMode==0){ shanSuoMode=1; colorPickerLin.setVisibility(View.GONE);
                colorBottomLin.setVisibility(View.GONE); shanSTopLin.setVisibility(View.VISIBLE);
                shansbottomBar.setVisibility(View.VISIBLE);
                tiaoSetab1.setText(getString(R.string.shansuo));
                tiaoSetab2.setText(getString(R.string.tiaose));
            } else { shanSuoMode=0; colorPickerLin.setVisibility(View.VISIBLE);
                colorBottomLin.setVisibility(View.VISIBLE); shanSTopLin.setVisibility(View.GONE);
                shansbottomBar.setVisibility(View.GONE);
                tiaoSetab2.setText(getString(R.string.shansuo)); tiaoSetab1.setText(getString(R.string.tiaose));
            } } });
    }

    // ---------- 音乐 ----------
    // 通过反射查找可移除存储卡的路径
    private static String getRemovableStoragePath(Context context) {
        // Looks up getVolumeList, getPath and isRemovable by name at run time. It returns the path
        // of the first removable volume in list order, or null when there is none or when one of
        // the four caught reflection exceptions occurs.
        StorageManager mStorageManager =
        (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try { Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
              Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
              Method getPath = volumeClass.getMethod("getPath");
              Method isRemovable = volumeClass.getMethod("isRemovable");
              Object list = getVolumeList.invoke(mStorageManager);
              final int length = Array.getLength(list);
              for (int i = 0; i < length; i++) {
                      Object volume = Array.get(list, i);
                      String path = (String) getPath.invoke(volume);
                      Boolean removable = (Boolean) isRemovable.invoke(volume);
                      if (removable) { return path; }
            } } catch (ClassNotFoundException e) {
                        e.printStackTrace();
            } catch (InvocationTargetException e) {
                        e.printStackTrace();
            } catch (NoSuchMethodException e) {
                        e.printStackTrace();
            } catch (IllegalAccessException e) {
                        e.printStackTrace(); } return null; }
    /**
     * Lists only the regular files directly inside dirPath, as absolute paths. Subfolders are
     * neither returned nor entered, so the refresh scan covers only the top level of each root.
     */
    public List<String> listFilePaths(String dirPath) {
        List<String> files = new ArrayList<>();
        File dir = new File(dirPath);
        File[] fileArray = dir.listFiles();
        for (int i = 0; i < fileArray.length; i++) { if (!fileArray[i].isDirectory()) {
            String filePath = fileArray[i].getAbsolutePath();
            files.add(filePath); } }
        return files;
    }

    /**
     * Icons by mode: 0 normal, 1 cycle, 2 shuffle. Any other value leaves the current icon.
     */
    private void updatePlayModeIcon() {
        int nowMode = MusicPlayer.getInstance().playMode;
        switch (nowMode) {
                case 0: playModeImg.setImageResource(R.mipmap.normal_play_icon); break;
                case 1: playModeImg.setImageResource(R.mipmap.cicle_play_icon); break;
                case 2: playModeImg.setImageResource(R.mipmap.shuffle_play_icon); break;
                default: break;
        } }
    // 录音并按音量驱动灯光
    public void startAudioVisualizer() {
        // Runs on a new thread. Under the lock it releases any existing recorder, builds and
        // starts a new one, and keeps a local reference to it. Each pass reads up to fftSize
        // samples under the lock, exits if the field no longer holds that recorder, scales the
        // samples, runs the FFT and takes the largest value. A throttled send clamps that value to
        // 0..30 and multiplies it by 3. Example: 12.4 gives level 37, so command 9 goes out with a
        // ColorLevelUtil colour; 1.2 gives 3, which is not above 3, so command 18 goes out
        // instead.
        new Thread(new Runnable() { @Override public void run() { try{
        short[] audioData = new short[fftSize];
        double[] fftInput = new double[fftSize];
        AudioRecord recorder;
        synchronized (OperationGroupLightFragment.this) {
        // initMusicPanel already created a recorder, so the first call takes the release branch.
        // Both branches end with a new recorder with the same settings.
        if (audioRecord == null) {
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,channelConfig, audioFormat, bufferSize);
        } else { audioRecord.release(); audioRecord = null;
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,channelConfig, audioFormat, bufferSize);
        }
        try { audioRecord.startRecording(); } catch(Exception e) { e.printStackTrace(); }
        recorder = audioRecord;
        }
        while (musicPlaying) { int read;
            synchronized (OperationGroupLightFragment.this) {
                // Identity check: a UI handler that stopped and nulled the field, or a second
                // visualizer run that replaced it, ends this loop.
                if (audioRecord != recorder) break;
                read = recorder.read(audioData, 0, fftSize); }
        // Only the first read entries are refreshed. Dividing by 32767 maps 16-bit samples into
        // about −1..1.
        for (int i = 0; i < read; i++) { fftInput[i] = audioData[i] / 32767.0; }
        fftProcessor.process(fftInput); double maxMagnitude = fftInput[0];
        for (int i = 0; i < fftInput.length; i++) {
             if (maxMagnitude < fftInput[i]) {
             maxMagnitude = fftInput[i]; } }
              long now = System.currentTimeMillis();
        // Same shared throttle clock as the light controls, but the interval here is
        // OperationBaseBeanExt.MUSIC_UPDATE_INTERVAL instead of 120 ms.
        if (lastUpdateTime != 0L) {
            if (now - lastUpdateTime > OperationBaseBeanExt.MUSIC_UPDATE_INTERVAL) { if (maxMagnitude > 30) {
                            maxMagnitude = 30; } else if (maxMagnitude < 0) { maxMagnitude = 0; }
                            int level=(int) (maxMagnitude * 3);
                Log.i("数据", "百分比" + level);
                if(level>3){
                              OperationBaseBean.PWMData = CommandEncoder.encodeCommand(9, OperationBaseBean.PWMData, ColorLevelUtil.levelToRed(level), ColorLevelUtil.levelToGreen(level), ColorLevelUtil.levelToBlue(level), level);
                    sendCommand(CommandEncoder.getCodeValue(9), OperationBaseBean.PWMData);
                    stopSend();
                } else{
                    OperationBaseBean.PWMData= CommandEncoder.encodeCommand(18, OperationBaseBean.PWMData);
                    sendCommand(CommandEncoder.getCodeValue(18), OperationBaseBean.PWMData);
                    stopSend();
                }
                lastUpdateTime = now;
            }
        } else {
            lastUpdateTime = now;
            }
        }
            // Cleans up only if the field still holds this thread's recorder; otherwise whoever
            // replaced or nulled it has already taken over the release.
            synchronized (OperationGroupLightFragment.this) {
            if (audioRecord == recorder) {
            try{
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null; } catch(Exception e) { e.printStackTrace();
                }
        }
            }
    } catch(Exception e) { e.printStackTrace(); }
    }}).start();
    }

    // ---------- WebView ----------
    private void initWebView() {
        // Builds the WebView once and keeps it. It fills webViewLin, opens every link inside
        // itself, cancels any load that raises an SSL error, and enables JavaScript, DOM storage,
        // the database and the app cache, with both paths in the app's cache directory.
        if(webView == null) {
        webViewLin.removeAllViews(); webView = new WebView(activity);
        webViewLin.addView(webView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true; }
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {}
            @Override public void onPageFinished(WebView view, String url) {}
            @Override public void onReceivedError(WebView webView, int resId,
                        String arg1, String arg2) {}
            @Override public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) { sslErrorHandler.cancel();
            } });
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(1);
        String cacheDirPath = getContext().getCacheDir().getPath();
        webSettings.setDatabasePath(cacheDirPath); webSettings.setAppCachePath(cacheDirPath);
        webSettings.setDomStorageEnabled(true); webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        }
    }

    /**
     * Wires the music tab. bendiLin opens the local player bar. The rest sets up the five
     * web-source entries, the FFT and recorder, the track list and its cache, refresh scanning,
     * the player controls, and the PCM-driven light.
     */
    private void initMusicPanel() {
        bendiLin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                bottomBar.setVisibility(View.VISIBLE);
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.GONE);
            }
        });
        kugouLin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                initWebView();
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.VISIBLE);
                // Each site entry repeats these steps. musicPlaying must be true before
                // startAudioVisualizer, because the thread checks it right after starting the
                // recorder and would otherwise exit at once.
                webView.loadUrl("http://m.kugou.com");
                musicPlaying = true;
                startAudioVisualizer();
            }
        });
        qqmuiscLin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                initWebView();
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.VISIBLE);
                webView.loadUrl("https://m.y.qq.com");
                musicPlaying = true;
                startAudioVisualizer();
            }
        });
        kuwoLin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                initWebView();
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.VISIBLE);
                webView.loadUrl("https://m.kuwo.cn/");
                musicPlaying = true;
                startAudioVisualizer();
            }
        });
        xiamiLin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                initWebView();
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.VISIBLE);
                webView.loadUrl("https://h.xiami.com");
                musicPlaying = true;
                startAudioVisualizer();
            }
        });
        wangyiyunLin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                initWebView();
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.VISIBLE);
                webView.loadUrl("https://music.163.com/m");
                musicPlaying = true;
                startAudioVisualizer();
            }
        });
        // Must be built with fftSize, the length of the array startAudioVisualizer passes to
        // process.
        fftProcessor = new FftProcessor(fftSize);
        // Creates a recorder up front; startAudioVisualizer releases and replaces it on its first
        // run.
        try {
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
        } catch (Exception e) { e.printStackTrace(); }
        // Goes back only within the WebView's own history; at the first page nothing happens.
        backTouchLin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        // Leaves the web panel for the source chooser and stops web audio the same way the tab
        // buttons do.
        homeTouchLin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pauseMusic();
                bottomBar.setVisibility(View.GONE);
                touchMusicOnlineTabLin.setVisibility(View.VISIBLE);
                bottomWebViewLin.setVisibility(View.GONE);
                musicPlaying = false;
                webView.loadUrl("about:blank");
                try { synchronized (OperationGroupLightFragment.this) {
                    if(audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                    }
                } } catch(Exception e) { e.printStackTrace(); }
            }
        });
        // Leaves the local player for the chooser. It pauses the player but leaves the WebView and
        // the recorder alone.
        homeTouchLin2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pauseMusic();
                bottomBar.setVisibility(View.GONE);
                touchMusicOnlineTabLin.setVisibility(View.VISIBLE);
                bottomWebViewLin.setVisibility(View.GONE);
            }
        });
        MusicLibrary.getInstance(getContext());
        musicList = new ArrayList<>();
        musicLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewMusic.setLayoutManager(musicLayoutManager);
        // The adapter holds the same musicList object that is later passed to
        // MusicPlayer.setPlaylist, so refills are done in place with clear and addAll rather than
        // by swapping in a new list.
        musicAdapter = new UniversalAdapter(getContext(), musicList, R.layout.home_music_list_item_layout, 0, 0);
        musicAdapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override public void onBindItemViewHolder(final UniversalViewHolder holder, final int position) {
                holder.setText(R.id.musicName, musicList.get(position).getName());
                holder.setText(R.id.musicUser, musicList.get(position).getArtist());
                // The third text joins the formatted duration with the size, divided by 1024 twice
                // and rounded by MathUtil.round to two places, followed by "M".
                holder.setText(R.id.musicTime,
                        TimeFormatter.formatDuration(musicList.get(position).getDuration()) + " - "
                        + MathUtil.round(musicList.get(position).getSize() / 1024L / 1024L, 2) + "M");
                holder.vbi(R.id.bgTouch).setLongClickable(true);
                // A row release is debounced for 220 ms with lastMusicClickTime. Tapping another
                // row plays it, or toggles it if it is already the player's current track.
                // playState -1 means nothing has played yet, and 0 is treated as playing. Tapping
                // the highlighted row toggles pause and resume.
                holder.vbi(R.id.bgTouch).setOnTouchListener(new View.OnTouchListener() {
                    @Override public boolean onTouch(View itemView, MotionEvent event) {
                        return TouchFeedback8.create().onTouch(itemView, event, new TouchFeedback8.PressCallback() {
                            @Override public void onPress() {}
                        }, new TouchFeedback8.ReleaseCallback() {
                            @Override public void onRelease() {
                                long elapsed = System.currentTimeMillis() - lastMusicClickTime;
                                if (lastMusicClickTime == 0L || elapsed > 220L) {
                                    lastMusicClickTime = System.currentTimeMillis();
                                    if (currentMusicIndex != position) {
                                        currentMusicIndex = position;
                                        if (MusicPlayer.getInstance().playState == -1) {
                                            MusicPlayer.getInstance().playTrack(currentMusicIndex);
                                        } else if (currentMusicIndex == MusicPlayer.getInstance().currentIndex) {
                                            if (MusicPlayer.getInstance().playState == 0) {
                                                MusicPlayer.getInstance().pause();
                                            } else {
                                                MusicPlayer.getInstance().resume();
                                            }
                                        } else {
                                            MusicPlayer.getInstance().playTrack(currentMusicIndex);
                                        }
                                        // 只在当前选中的可见条目上显示小波形
                                        int selectedOffset = currentMusicIndex - musicLayoutManager.findFirstVisibleItemPosition();
                                        for (int i = 0; i <= musicLayoutManager.findLastVisibleItemPosition()
                                                - musicLayoutManager.findFirstVisibleItemPosition(); i++) {
                                            View bgView = recyclerViewMusic.getChildAt(i).findViewById(R.id.bgTouch);
                                            if (i == selectedOffset) {
                                                bgView.findViewById(R.id.smallView).setVisibility(View.VISIBLE);
                                            } else {
                                                bgView.findViewById(R.id.smallView).setVisibility(View.GONE);
                                            }
                                        }
                                        // Points the PCM waveform at the tapped row's view.
                                        smallFftView = (VisualizerFFTSmallView) holder.itemView.findViewById(R.id.smallView);
                                    } else if (MusicPlayer.getInstance().playState == 0) {
                                        MusicPlayer.getInstance().pause();
                                    } else {
                                        MusicPlayer.getInstance().resume();
                                    }
                                }
                            }
                        });
                    }
                });
                // Rows are recycled, so each bind resets the highlight and waveform visibility
                // and, for the current row, captures smallFftView again.
                if (position == currentMusicIndex) {
                    holder.vbi(R.id.smallView).setVisibility(View.VISIBLE);
                    holder.vbi(R.id.bgBg).setBackgroundColor(Color.parseColor("#11000000"));
                    smallFftView = (VisualizerFFTSmallView) holder.itemView.findViewById(R.id.smallView);
                } else {
                    holder.vbi(R.id.bgBg).setBackgroundColor(Color.parseColor("#00000000"));
                    holder.vbi(R.id.smallView).setVisibility(View.GONE);
                }
            }
        });
        // 读取缓存的音乐列表
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // The cached list is read off the UI thread. musicList is refilled in the UI
                    // runnable before it pauses the player and hands it the same list. With no cache
                    // or a parse failure, only the refresh indicator is finished.
                    String json = FileStorageUtil.readFile(activity, "docs_cache.txt");
                    MusicListBean bean = new Gson().fromJson(json, MusicListBean.class);
                    if (bean != null) {
                        // A copy is made on the worker thread, and musicList itself is changed
                        // only on the UI thread.
                        final List<MusicBean> musicBeanList = new ArrayList<>(bean.getMusicBeanList());
                        activity.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                musicList.clear();
                                musicList.addAll(musicBeanList);
                                currentMusicIndex = 0;
                                MusicPlayer.getInstance().pause();
                                MusicPlayer.getInstance().setPlaylist(musicList);
                                // finishRefresh(0) ends the indicator with no delay, and the first
                                // track's album art goes on the cover.
                                refreshLayout.finishRefresh(0);
                                musicAdapter.notifyDataSetChanged();
                                if (musicList.size() != 0) {
                                    circleImg.setImageBitmap(MusicLibrary.loadAlbumArt(activity,
                                            musicList.get(0).getId(), musicList.get(0).getAlbumId()));
                                }
                                musicAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                refreshLayout.finishRefresh();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            refreshLayout.finishRefresh();
                        }
                    });
                }
            }
        }).start();
        recyclerViewMusic.setAdapter(musicAdapter);
        // Only pull-to-refresh is used; loading more is switched off.
        refreshLayout.setEnableLoadMore(false);
        mediaScanner = new com.media.scan.MediaFileScanner(activity);
        // 下拉刷新时重新扫描本地音乐
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // On a worker thread, the top-level files of the removable volume (when one is found)
            // and of the external storage root go to the media scanner. The library is then
            // queried and the result written as JSON to docs_cache.txt, the file read at startup.
            // The UI thread refills the list, resets currentMusicIndex, gives the list to the
            // player, prepares track 0 and pauses, so the list is ready but silent. Any exception
            // just ends the indicator.
            @Override public void onRefresh(final RefreshLayout layout) {
                new Thread(new Runnable() {
                    @Override public void run() {
                        try {
                            File externalStorageDirectory = Environment.getExternalStorageDirectory();
                            String removablePath = getRemovableStoragePath(activity);
                            if (removablePath != null) {
                                File file = new File(removablePath);
                                File dir = new File(file.getPath());
                                // mkdir runs only when the path does not exist yet.
                                if (!dir.exists()) {
                                    dir.mkdir();
                                }
                                try {
                                    mediaScanner.scanFiles(listFilePaths(dir.getAbsolutePath()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            File file = new File(externalStorageDirectory.getPath());
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            try {
                                mediaScanner.scanFiles(listFilePaths(file.getAbsolutePath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            final List<MusicBean> list = new ArrayList<>(MusicLibrary.queryMusicList(getContext()));
                            MusicListBean bean = new MusicListBean();
                            bean.setMusicBeanList(list);
                            FileStorageUtil.writeFile(new Gson().toJson(bean), activity, "docs_cache.txt", Context.MODE_PRIVATE);
                            activity.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    musicList.clear();
                                    musicList.addAll(list);
                                    currentMusicIndex = 0;
                                    MusicPlayer.getInstance().pause();
                                    MusicPlayer.getInstance().setPlaylist(musicList);
                                    MusicPlayer.getInstance().prepareTrack(0);
                                    MusicPlayer.getInstance().pause();
                                    layout.finishRefresh(0);
                                    musicAdapter.notifyDataSetChanged();
                                    if (musicList.size() != 0) {
                                        circleImg.setImageBitmap(MusicLibrary.loadAlbumArt(activity,
                                                musicList.get(0).getId(), musicList.get(0).getAlbumId()));
                                    }
                                    musicAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.runOnUiThread(new Runnable() {
                                @Override public void run() { layout.finishRefresh(); }
                            });
                        }
                    }
                }).start();
            }
        });
        // 播放控制按钮的圆角与水波纹效果
        for (int i = 0; i < 4; i++) {
            LinearLayout layout = null;
            switch (i) {
                case 0: layout = playModeImgTouch; break;
                case 1: layout = playLastImgTouch; break;
                case 2: layout = playPlayImgTouch; break;
                case 3: layout = playNextImgTouch; break;
                default: break;
            }
            CanShadowDrawable.Builder.on(layout).radius((float) DisplayUtil.dp2px(getContext(), 5.0F)).shadowColor(0).bgColor(0)
                    .shadowRange((float) DisplayUtil.dp2px(getContext(), 5.0F)).create();
            CanRippleLayout.Builder.on(layout).rippleCorner(DisplayUtil.dp2px(getContext(), 5.0F)).rippleSpeed(0.8F).create();
        }
        // The fragment's playMode, 1 at start, is pushed into the shared player before the icon is
        // drawn.
        MusicPlayer.getInstance().playMode = playMode;
        updatePlayModeIcon();
        // State 0 shows the pause icon and spins the cover. State 1 shows the play icon and stops
        // the spin, then 1.5 s later sends command 12 with each ColorLevelUtil channel of
        // fftColorIndex multiplied by brightnessScale.
        MusicPlayer.getInstance().setPlayStateListener(new MusicPlayer.OnPlayStateListener() {
            @Override public void onPlayStateChanged(int state) {
                if (state == 0) {
                    playPlayImg.setImageResource(R.mipmap.ic_music_pause);
                    startRotateAnimation();
                } else if (state == 1) {
                    playPlayImg.setImageResource(R.mipmap.ic_music_play);
                    stopRotateAnimation();
                    new Handler().postDelayed(new Runnable() {
                        @Override public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    int red = (int) (ColorLevelUtil.levelToRed(fftColorIndex) * brightnessScale);
                                    int green = (int) (ColorLevelUtil.levelToGreen(fftColorIndex) * brightnessScale);
                                    int blue = (int) (ColorLevelUtil.levelToBlue(fftColorIndex) * brightnessScale);
                                    int level = (int) (fftColorIndex * brightnessScale);
                                    OperationBaseBean.PWMData = CommandEncoder.encodeCommand(12, OperationBaseBean.PWMData, red, green, blue);
                                    sendCommand(CommandEncoder.getCodeValue(12), OperationBaseBean.PWMData);
                                    stopSend();
                                }
                            });
                        }
                    }, 1500L);
                }
            }
        });
        // Finds the first row whose album id equals that of the player's current track and shows
        // its album art. The cover is cleared first, so a missing bitmap leaves it empty. 500 ms
        // later that row becomes current, the list rebinds and scrolls to it. Exceptions, such as
        // an index past the list's end, are printed and ignored.
        MusicPlayer.getInstance().setTrackListener(new MusicPlayer.OnTrackChangedListener() {
            @Override public void onTrackChanged() {
                currentMusicIndex = MusicPlayer.getInstance().currentIndex;
                int index = 0;
                try {
                    for (; index < musicList.size(); index++) {
                        if (Objects.equals(Long.valueOf(musicList.get(MusicPlayer.getInstance().currentIndex).getAlbumId()),
                                Long.valueOf(musicList.get(index).getAlbumId()))) {
                            circleImg.setImageBitmap(null);
                            Bitmap bitmap = MusicLibrary.loadAlbumArt(activity,
                                    musicList.get(index).getId(), musicList.get(index).getAlbumId());
                            if (bitmap != null) {
                                circleImg.setImageBitmap(bitmap);
                            }
                            final int matchedIndex = index;
                            new Handler().postDelayed(new Runnable() {
                                @Override public void run() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            currentMusicIndex = matchedIndex;
                                            musicAdapter.notifyDataSetChanged();
                                            recyclerViewMusic.smoothScrollToPosition(currentMusicIndex);
                                        }
                                    });
                                }
                            }, 500L);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // An empty list only resets the icon. A player that has never played receives the list and
        // starts track 0; otherwise playState decides between pause and resume.
        playPlayImgTouch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (musicList.size() == 0) {
                    playPlayImg.setImageResource(R.mipmap.ic_music_play);
                } else if (MusicPlayer.getInstance().playState == -1) {
                    if (musicList.size() > 0) {
                        MusicPlayer.getInstance().setPlaylist(musicList);
                        MusicPlayer.getInstance().playTrack(0);
                    }
                } else if (MusicPlayer.getInstance().playState == 0) {
                    MusicPlayer.getInstance().pause();
                } else {
                    MusicPlayer.getInstance().resume();
                }
            }
        });
        // Previous and next share lastMusicClickTime with the row taps, so a skip within 220 ms of
        // a row tap is ignored.
        playLastImgTouch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                long elapsed = System.currentTimeMillis() - lastMusicClickTime;
                if (lastMusicClickTime == 0L || elapsed > 220L) {
                    lastMusicClickTime = System.currentTimeMillis();
                    MusicPlayer.getInstance().playPrevious();
                }
            }
        });
        playNextImgTouch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                long elapsed = System.currentTimeMillis() - lastMusicClickTime;
                if (lastMusicClickTime == 0L || elapsed > 220L) {
                    lastMusicClickTime = System.currentTimeMillis();
                    MusicPlayer.getInstance().playNext();
                }
            }
        });
        // Cycles the mode 1 → 0 → 2 → 1, updates the icon, and copies the result into playMode.
        playModeImgTouch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                switch (MusicPlayer.getInstance().playMode) {
                    case 0:
                        MusicPlayer.getInstance().playMode = 2;
                        playModeImg.setImageResource(R.mipmap.shuffle_play_icon);
                        break;
                    case 1:
                        MusicPlayer.getInstance().playMode = 0;
                        playModeImg.setImageResource(R.mipmap.normal_play_icon);
                        break;
                    case 2:
                        MusicPlayer.getInstance().playMode = 1;
                        playModeImg.setImageResource(R.mipmap.cicle_play_icon);
                        break;
                    default:
                        break;
                }
                playMode = MusicPlayer.getInstance().playMode;
            }
        });
        // Progress p is a percentage of the track, with a step of duration / 100 rounded to two
        // decimals. Example: a duration of 245 gives a step of 2.45, so p = 40 seeks to 98.
        // Dragging sets seekingMusic so time reports do not move the bar; release clears it and
        // seeks again. Errors are only logged.
        extSeekBarMusic.setTouchListener(new ExtSeekBar2.ProgressListener() {
            @Override public void onProgressChanged(int progress) {
                seekingMusic = true;
                try {
                    double step = MathUtil.div(MusicPlayer.getInstance().getPlayer().getDuration(), 100.0, 2);
                    MusicPlayer.getInstance().getPlayer().seek((int) (step * progress));
                } catch (Exception e) {
                    Log.i("errer", "错误");
                }
            }
            @Override public void onTouchDown(int progress) {}
            @Override public void onTouchUp(int progress) {
                seekingMusic = false;
                try {
                    double step = MathUtil.div(MusicPlayer.getInstance().getPlayer().getDuration(), 100.0, 2);
                    MusicPlayer.getInstance().getPlayer().seek((int) (step * progress));
                } catch (Exception e) {
                    Log.i("errer", "错误");
                }
            }
        });
        // 按播放中的 PCM 数据驱动波形与灯光
        MusicPlayer.getInstance().getPlayer().setOnPcmDataListener(new WlOnPcmDataListener() {
            @Override public void onPcmInfo(int bit, int channel, int sampleRate) {}

            // The PCM bytes are dealt out in turn into four arrays by index mod 4. Only channel1,
            // every fourth byte starting at index 1, is used for the views and the light.
            @Override public void onPcmData(int size, byte[] data) {
                try {
                    Log.i("wlMusic-onPcmInfo", (int) data[0] + "-le:" + size);
                    byte[] channel0 = new byte[data.length / 4];
                    byte[] channel1 = new byte[data.length / 4];
                    byte[] channel2 = new byte[data.length / 4];
                    byte[] channel3 = new byte[data.length / 4];
                    int count3 = 0;
                    int count2 = 0;
                    int count1 = 0;
                    int count0 = 0;
                    for (int i = 0; i < data.length; i++) {
                        switch (i % 4) {
                            case 0: channel0[count0] = data[i]; count0++; break;
                            case 1: channel1[count1] = data[i]; count1++; break;
                            case 2: channel2[count2] = data[i]; count2++; break;
                            case 3: channel3[count3] = data[i]; count3++; break;
                            default: break;
                        }
                    }
                    fftView.setFftData(channel1);
                    if (smallFftView != null) {
                        smallFftView.setFftData(channel1);
                    }
                    // The peak is the largest signed byte, starting from 0, so wave = 2 × |max|
                    // lies in 0..254 before it is clamped to 10..100.
                    float max = 0.0F;
                    for (int i = 0; i < channel1.length; i++) {
                        if (max < channel1[i]) {
                            max = channel1[i];
                        }
                    }
                    float wave = 2.0F * Math.abs(max);
                    long now = System.currentTimeMillis();
                    if (lastUpdateTime != 0L) {
                        // Throttled by the shared clock with MUSIC_UPDATE_INTERVAL; the audio
                        // service is looked up only on passes that send.
                        if (now - lastUpdateTime > OperationBaseBeanExt.MUSIC_UPDATE_INTERVAL) {
                            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            Log.i("数据波", "" + wave);
                            if (wave > 100.0F) {
                                wave = 100.0F;
                            } else if (wave < 10.0F) {
                                wave = 10.0F;
                            }
                            // Stream volume as a fraction of its maximum. A muted stream counts as
                            // 0.1, so the light is still driven.
                            float volume = (float) streamVolume / streamMaxVolume;
                            Log.i("数据波", "音量-" + volume);
                            if (volume == 0.0F) {
                                volume = 0.1F;
                            }
                            // Example: a peak of 23 gives wave 46, so fftColorIndex = 46 % 10 = 6.
                            // At volume 8 of 15 (0.533), brightnessScale is 24.5 and level is 24,
                            // and each ColorLevelUtil channel for 6 is scaled by 0.533 before
                            // command 8 is sent.
                            fftColorIndex = (int) (wave % 10.0F);
                            brightnessScale = wave * volume;
                            Log.i("数据波", "数据-" + fftColorIndex + " 亮度-" + brightnessScale);
                            int red = (int) (ColorLevelUtil.levelToRed(fftColorIndex) * volume);
                            int green = (int) (ColorLevelUtil.levelToGreen(fftColorIndex) * volume);
                            int blue = (int) (volume * ColorLevelUtil.levelToBlue(fftColorIndex));
                            int level = (int) brightnessScale;
                            OperationBaseBean.PWMData = CommandEncoder.encodeCommand(8, OperationBaseBean.PWMData, red,
                                    green, blue, level);
                            sendCommand(CommandEncoder.getCodeValue(8), OperationBaseBean.PWMData);
                            stopSend();
                            lastUpdateTime = now;
                        }
                    } else {
                        lastUpdateTime = now;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        MusicPlayer.getInstance().getPlayer().setOnTimeInfoListener(new WlOnTimeInfoListener() {
            // Skipped while the bar is being dragged.
            @Override public void onTimeInfo(double time) {
                if (!seekingMusic) {
                    updateProgress(time);
                }
            }
        });
    }

    // 唱片封面旋转
    public void startRotateAnimation() {
        // Any running rotation is cancelled first. The new one turns the cover from rotationAngle
        // through a full turn every 10 s and repeats without end. When it stops, the angle is
        // reduced mod 360 and stored, so the next start continues from there.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        rotateAnimator = ViewAnimator.animate(new View[]{circleImg}).rotation(rotationAngle, rotationAngle + 360.0F).duration(10000L).interpolator(new AnimUpdateListener() {
            @Override public void onUpdate(float value) {}
        }).repeatCount(-1).onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
            @Override public void onStop() {
                rotationAngle = circleImg.getRotation() % 360.0F;
                circleImg.setRotation(rotationAngle);
            }
        }).start();
    }

    /**
     * Only cancels; the animation's stop callback stores the angle.
     */
    public void stopRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    // 播放中则恢复灯光颜色并暂停音乐
    public void pauseMusic() {
        // playState is read twice. While playing, the last music colour goes out as command 12,
        // with the same formula as the paused-state handler, before the player pauses and the
        // cover stops. In any other state nothing is sent or changed.
        if (MusicPlayer.getInstance().playState == 0) {
            int red = (int) (ColorLevelUtil.levelToRed(fftColorIndex) * brightnessScale);
            int green = (int) (ColorLevelUtil.levelToGreen(fftColorIndex) * brightnessScale);
            int blue = (int) (ColorLevelUtil.levelToBlue(fftColorIndex) * brightnessScale);
            int level = (int) (fftColorIndex * brightnessScale);
            OperationBaseBean.PWMData = CommandEncoder.encodeCommand(12, OperationBaseBean.PWMData, red, green, blue);
            sendCommand(CommandEncoder.getCodeValue(12), OperationBaseBean.PWMData);
            stopSend();
        }
        if (MusicPlayer.getInstance().playState == 0) {
            MusicPlayer.getInstance().pause();
            stopRotateAnimation();
        }
    }

    private void updateProgress(double time) {
        // Example: time 98 and duration 245 give a ratio of 0.4, so the bar shows 40. The angle is
        // div(40, 360) = 0.11, times 100 = 11°. A finished track reaches 100/360 = 0.28, or 28°.
        // Nothing moves while the duration is 0.
        long current = (long) time;
        if (MusicPlayer.getInstance().getPlayer().getDuration() != 0.0) {
            double ratio = MathUtil.div(current, MusicPlayer.getInstance().getPlayer().getDuration(), 2);
            double angle = MathUtil.div((int) (ratio * 100.0), 360.0, 2);
            extSeekBarMusic.setPositionNoChangeListener((int) (ratio * 100.0));
            circleImg.setRotation((float) (angle * 100.0));
            Log.i("音乐", current + "/" + ratio);
        }
    }

    /**
     * The left list shows the three modes, and the right list shows the patterns of the chosen
     * mode: eight each for flash and breath, three for mixed. Picking a mode restores that mode's
     * saved pattern and sends command 6 with the mode and the pattern. Picking a pattern saves it
     * for the current mode and sends the same command.
     */
    private void initModeLists() {
        leftItems = new ArrayList<>();
        rightItems = new ArrayList<>();
        modeNames = new ArrayList<>();
        flashNames = new ArrayList<>();
        breathNames = new ArrayList<>();
        mixedNames = new ArrayList<>();

        modeNames.add(getString(R.string.tab_main_pattern_mode_flashing));
        modeNames.add(getString(R.string.tab_main_pattern_mode_breath));
        modeNames.add(getString(R.string.tab_main_pattern_mode_mixed));
        flashNames.add(getString(R.string.tab_main_pattern_flash_red));
        flashNames.add(getString(R.string.tab_main_pattern_flash_green));
        flashNames.add(getString(R.string.tab_main_pattern_flash_blue));
        flashNames.add(getString(R.string.tab_main_pattern_flash_yellow));
        flashNames.add(getString(R.string.tab_main_pattern_flash_cyan));
        flashNames.add(getString(R.string.tab_main_pattern_flash_purple));
        flashNames.add(getString(R.string.tab_main_pattern_flash_white));
        flashNames.add(getString(R.string.tab_main_pattern_flash_circle));
        breathNames.add(getString(R.string.tab_main_pattern_breath_red));
        breathNames.add(getString(R.string.tab_main_pattern_breath_green));
        breathNames.add(getString(R.string.tab_main_pattern_breath_blue));
        breathNames.add(getString(R.string.tab_main_pattern_breath_yellow));
        breathNames.add(getString(R.string.tab_main_pattern_breath_cyan));
        breathNames.add(getString(R.string.tab_main_pattern_breath_purple));
        breathNames.add(getString(R.string.tab_main_pattern_breath_white));
        breathNames.add(getString(R.string.tab_main_pattern_breath_circle));
        mixedNames.add(getString(R.string.tab_main_pattern_mixed_one));
        mixedNames.add(getString(R.string.tab_main_pattern_mixed_two));
        mixedNames.add(getString(R.string.tab_main_pattern_mixed_three));

        leftItems.clear(); leftItems.addAll(modeNames);
        rightItems.clear(); rightItems.addAll(flashNames);
        leftRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rightRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        leftAdapter = new UniversalAdapter(getContext(), leftItems, R.layout.box_select_lin, 0, 0);
        rightAdapter = new UniversalAdapter(getContext(), rightItems, R.layout.box_select_lin, 0, 0);
        leftAdapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() { @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
        holder.setText(R.id.textSetShow, (CharSequence) leftItems.get(position));
        if (selectedTabIndex == position) {
            holder.setImageResource(R.id.imgSetShow, R.mipmap.box_select_icon);
        } else { holder.setImageResource(R.id.imgSetShow, R.mipmap.box_un_select_icon);
        } } } );
        leftAdapter.setOnBindItemClick(new UniversalAdapter.OnBindItemClick() { @Override
        public void onBindItemClick(View view, int position) {
        selectedTabIndex = position;
        if (selectedTabIndex == 0) { selectedPatternIndex = savedFlashIndex;
        } else if (selectedTabIndex == 1) { selectedPatternIndex = savedBreathIndex;
        } else if (selectedTabIndex == 2) { selectedPatternIndex = savedMixedIndex; }
        if (selectedTabIndex == 0) { rightItems.clear(); rightItems.addAll(flashNames);
            rightAdapter.notifyDataSetChanged(); }
        else if (selectedTabIndex == 1) { rightItems.clear(); rightItems.addAll(breathNames);
            rightAdapter.notifyDataSetChanged(); }
        else { rightItems.clear(); rightItems.addAll(mixedNames);
            rightAdapter.notifyDataSetChanged(); }
        leftAdapter.notifyDataSetChanged();
        OperationBaseBean.PWMData = CommandEncoder.encodeCommand(6, OperationBaseBean.PWMData,selectedTabIndex,selectedPatternIndex);
        sendCommand(CommandEncoder.getCodeValue(6), OperationBaseBean.PWMData); stopSend(); } });

        rightAdapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() { @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
        holder.setText(R.id.textSetShow, (CharSequence) rightItems.get(position));
        // Each bind reads the saved index for the current mode again, keeping selectedPatternIndex
        // equal to the pattern marked as selected.
        if (selectedTabIndex == 0) { selectedPatternIndex = savedFlashIndex;
        } else if (selectedTabIndex == 1) { selectedPatternIndex = savedBreathIndex;
        } else if (selectedTabIndex == 2) { selectedPatternIndex = savedMixedIndex; }
        if (selectedPatternIndex == position) {
            // Flash and breath rows mark the selection with a colour icon by position, 0 to 7; the
            // mixed list uses the plain selected box.
            if (selectedTabIndex == 0 || selectedTabIndex == 1) {
                switch (selectedPatternIndex) {
                    case 0: holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_red); break;
                    case 1: holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_green); break;
                    case 2: holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_blue); break;
                    case 3: holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_yellow); break;
                    case 4: holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_cyan); break;
                    case 5: holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_zi); break;
                    case 6: holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_white); break;
                    case 7: holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_xunhuan); break;
                    default: break;
            }
            } else { holder.setImageResource(R.id.imgSetShow, R.mipmap.box_select_icon); } }
        else { holder.setImageResource(R.id.imgSetShow, R.mipmap.box_un_select_icon); } } });

        rightAdapter.setOnBindItemClick(new UniversalAdapter.OnBindItemClick() { @Override
            public void onBindItemClick(View view, int position) {
        selectedPatternIndex = position;
        if (selectedTabIndex == 0) { savedFlashIndex = selectedPatternIndex;
        } else if (selectedTabIndex == 1) { savedBreathIndex = selectedPatternIndex;
        } else if (selectedTabIndex == 2) { savedMixedIndex = selectedPatternIndex; }
        rightAdapter.notifyDataSetChanged();
        OperationBaseBean.PWMData = CommandEncoder.encodeCommand(6, OperationBaseBean.PWMData,selectedTabIndex,selectedPatternIndex);
        sendCommand(CommandEncoder.getCodeValue(6), OperationBaseBean.PWMData); stopSend(); } });
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler.setAdapter(rightAdapter);
        // Flash speed: drags send command 7 under the shared 120 ms throttle, where the first
        // event only stamps the time. Release sends command 13. Both store sx on this light.
        shansextSeekBar.setTouchListener(new ExtSeekBar2.ProgressListener() { @Override
            public void onProgressChanged(int light) { long now = System.currentTimeMillis();
        if (lastUpdateTime != 0L) {
            if (now - lastUpdateTime > 120L) {
                OperationBaseBean.PWMData = CommandEncoder.encodeCommand(7, OperationBaseBean.PWMData,selectedTabIndex,selectedPatternIndex,light);
                sendCommand(CommandEncoder.getCodeValue(7), OperationBaseBean.PWMData); stopSend(); lastUpdateTime = now; } }
        else { lastUpdateTime = now; }
            DeviceStore.getItem(deviceIndex).sx=light;
            DeviceStore.save(); } @Override
            public void onTouchDown(int v) { } @Override
            public void onTouchUp(int light) {
        OperationBaseBean.PWMData = CommandEncoder.encodeCommand(13, OperationBaseBean.PWMData,selectedTabIndex,selectedPatternIndex,light);
        sendCommand(CommandEncoder.getCodeValue(13), OperationBaseBean.PWMData); stopSend();
            DeviceStore.getItem(deviceIndex).sx=light;
            DeviceStore.save(); } } );
        // Restores the stored flash speed sx after the listener is set.
        shansextSeekBar.setPositionAfterLayoutNoChangeListener(DeviceStore.getItem(deviceIndex).sx);
     }

    @Override public void onPause() {
        super.onPause();
        // Pauses the WebView and its timers while the fragment is paused; onResume resumes both.
        if(webView != null) { webView.onPause();       // 暂停WebView的本地WebView状态
            webView.pauseTimers(); }     // 暂停WebView中的计时器
    }
    @Override
    protected void applySyncData(Byte[] datas) {
    }
    /**
     * Teardown cancels the countdown, destroys the WebView, tells the microphone loop to stop and
     * releases the recorder under the lock. A playing track is paused and the cover stopped.
     */
    @Override public void onDestroy() { cancelCountdown(); super.onDestroy();
        if(webView != null) webView.destroy();
        musicPlaying = false;
        synchronized (this) { if(audioRecord != null) { try { audioRecord.release(); } catch (Exception e) { e.printStackTrace(); } audioRecord = null; } }
        try {
            if(MusicPlayer.getInstance().playState == 0) {
            MusicPlayer.getInstance().pause(); stopRotateAnimation(); } } catch (Exception e) { e.printStackTrace();
        }
    }

    // ================ 设备设置 ================
    public void setHotDangIcon(int type) {
        // The preset type is stored as hotDang before the icon is chosen. Types outside 0..3 are
        // stored but leave the icon unchanged.
        DeviceStore.getItem(deviceIndex).hotDang = type; DeviceStore.save();
        switch (type) { case 0: topMoshiImg.setImageResource(R.mipmap.ic_light_zhengbai); break;
            case 1: topMoshiImg.setImageResource(R.mipmap.ic_light_zhongxing); break;
            case 2: topMoshiImg.setImageResource(R.mipmap.ic_light_nuanguang); break;
            case 3: topMoshiImg.setImageResource(R.mipmap.ic_light_xiaoyedeng); break;
            default: break;
        } }

    private void resetLightSettings() {
        // On the UI thread, clears the timer, wind type, temperature, brightness, aux light and
        // RGB flag, and sets speedNum to 1. All of this targets the item at
        // HomeListPresenter.lastClickedPosition, not deviceIndex. refreshTimer then reads
        // deviceIndex's stored time again.
        activity.runOnUiThread(new Runnable() {  /*定时结束*/
            @Override
            public void run() {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).time = 0L;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).colorTemperature = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).brightness = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = 1;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fuLight = false;
                DeviceStore.save();
                lightView.setHaveTouch(false);
                refreshTimer();
            } }); }

    private void refreshTimer() {
        // A stored time of 0 means no timer and leaves the row as it is. A future time shows the
        // row, starts the countdown and sends the remaining 100 ms units with RecMode[3]. A past
        // time hides the row and cancels the countdown. The shown value comes from
        // DeviceStore.getTimerEndTime.
        tickCounter = 0;
        long time = DeviceStore.getItem(deviceIndex).time;
        if (time != 0L) {
            if (time > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                long timeNum=DeviceStore.getTimerEndTime(
                        deviceIndex);
                timerText.setText(TimeFormatter.formatDuration(timeNum-System.currentTimeMillis()));
                startCountdown(deviceIndex);
                long units = (timeNum - System.currentTimeMillis() + 100) / 100;
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                sendCommand(OperationBaseBean.RecMode[3],OperationBaseBean.PWMData);stopSend();
            } else { timerLin.setVisibility(View.GONE); cancelCountdown(); } }
        // Tapping the countdown row opens a confirm dialog. Only a long press on the confirm
        // button cancels the timer: it sends RecMode[5] with three zero bytes, clears the stored
        // time, stops the countdown and hides the row. Plain taps on either button do nothing.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return TouchFeedback6.create().onTouch(timerNoTouch, event,
                new TouchFeedback6.PressCallback() { @Override public void onPress() {
                } }, new TouchFeedback6.ReleaseCallback() {
                    @Override public void onRelease() {
                    DpDialogFragment.newInstance()
                        .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                        .addButton(activity,getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {
                            @Override
                            public void onTap() {
                            } @Override public void onLongPress() {  /*取消定时*/
                                OperationBaseBean.PWMData[0] =0;OperationBaseBean.PWMData[1]=0;OperationBaseBean.PWMData[2]=0;
                                sendCommand(OperationBaseBean.RecMode[5],OperationBaseBean.PWMData);
                                stopSend();
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time=0L;
                                DeviceStore.save(); cancelCountdown();
                                timerLin.setVisibility(View.GONE); } })
                        .addButton(activity,getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {
                            @Override
                            public void onTap() {
                            } @Override public void onLongPress() { } })
                            .showDpDialog(getChildFragmentManager());
                    } });
    } });
    }

    private void startCountdown(final int position) {
        // Any earlier Timer is cancelled, so only one countdown runs at a time.
        if(countdownTimer != null) countdownTimer.cancel();
        // Ticks every second, after a one-second delay, on the Timer's own thread, so all view
        // work is posted to the UI thread. While time remains, the text is refreshed and every
        // eleventh tick sends the remaining units again with RecMode[4]. Once the end is reached,
        // the device is reset, its time cleared and the Timer cancelled from inside its own task.
        // The page then shows the light as off, and RecMode[6] with zero bytes is sent through
        // sendCommandAsync.
        countdownTimer = new Timer(); countdownTimer.schedule(new TimerTask() {
            @Override public void run() { final long remaining
                = DeviceStore.getTimerEndTime(position) - System.currentTimeMillis();
                if (remaining > 0L) {
                activity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                    timerText.setText(TimeFormatter.formatDuration(remaining));
                // Example: tickCounter starts at 0 and rises by one each second to 10. The next
                // tick resets it and sends, so a resend comes every 11 s.
                if (tickCounter < 10) { tickCounter++; } else { tickCounter = 0;
                long timeNum=DeviceStore.getTimerEndTime(
                        position);
                long units = (timeNum - System.currentTimeMillis() + 100) / 100;
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                sendCommand(OperationBaseBean.RecMode[4],OperationBaseBean.PWMData);stopSend();
                } } });
            } else { resetLightSettings();
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(position).time=0L;
                DeviceStore.save(); cancelCountdown();
                activity.runOnUiThread(new Runnable() { @Override public void run() {
                    timerLin.setVisibility(View.GONE);
                    DeviceStore.getItem(position).openOff = false;
                    DeviceStore.getItem(position).hotDu = 0;
                    lightView.setSeWen(0); lightView.setLiangDu(0); DeviceStore.getItem(position).colorTemperature = 0; DeviceStore.getItem(position).brightness = 0; DeviceStore.save(); sewenText.setText("0");
                    liangduText.setText("0"); touchOpen.setImageResource(R.mipmap.ic_open_off);
                    turnTouchImg.setImageResource(R.mipmap.ic_open_off); zhengBaiImg.setAlpha(0.5f); zhongxingImg.setAlpha(0.5f);
                    nuanguangImg.setAlpha(0.5f); xiaoyedengImg.setAlpha(0.5f); fuguangImg.setAlpha(0.5f); timerImg.setAlpha(0.5f); fuGuangImg.setAlpha(0.5f); topMoshiImg.setAlpha(0.5f);
                    OperationBaseBean.PWMData[0] = (byte) 0;
                    OperationBaseBean.PWMData[1] = (byte) 0;
                    OperationBaseBean.PWMData[2] = (byte) 0;
                    sendCommandAsync(OperationBaseBean.RecMode[6],OperationBaseBean.PWMData);
                } }); onTimerFinished(); } }
        }, 1000L, 1000L); }
    private void cancelCountdown() {
        // The cancelled Timer stays in the field; cancelling it again has no further effect, and
        // startCountdown replaces it.
        if(countdownTimer != null) countdownTimer.cancel();
    }

    /**
     * Timer-end hook, called from the countdown's Timer thread: the countdown is stopped and its
     * row hidden on the UI thread.
     */
    private void onTimerFinished() {
        activity.runOnUiThread(new Runnable() { @Override public void run() {
            cancelCountdown(); timerLin.setVisibility(View.GONE); } });
    }

    @Subscribe(threadMode = ThreadMode.MAIN) @Override
    public void onMessageEvent(IndexTimestamp event) {
        // On an IndexTimestamp, the timer row is rebuilt from the store and the base class's
        // start-time check runs again for this device.
        refreshTimer(); checkStartTime(deviceIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteCurrentDeviceEvent event) {
        // RemoveDeviceEvent is posted before leaving, while deviceIndex is still this page's device.
        EventBus.getDefault().post(new RemoveDeviceEvent(deviceIndex));
        goBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemSet set) {
        // The dialog opens 200 ms after the event and is skipped if the fragment is no longer
        // added, because the child fragment manager cannot be used once the fragment is detached.
        new Handler().postDelayed(new Runnable() { @Override public void run() {
            if (!isAdded()) {
                return;
            }
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                ShangDianDialogFragment.newInstance(set.item, set.items)
                        .showDialog(getChildFragmentManager()); } }); } }, 200L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListHolder holder) {
        // Same delayed pattern with the isAdded guard, opening CodeConnectDialogFragment with the
        // event's item list and false.
        new Handler().postDelayed(new Runnable() { @Override public void run() {
            if (!isAdded()) {
                return;
            }
        activity.runOnUiThread(new Runnable() { @Override
                    public void run() {
                CodeConnectDialogFragment.newInstance(holder.items, false).showDialog(getChildFragmentManager()); }
        }); } }, 200L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemPair event) {
        // Same delayed, guarded pattern, opening ConnectLoadingDialogFragment with the event's
        // item and list.
        new Handler().postDelayed(new Runnable() { @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
        activity.runOnUiThread(new Runnable() { @Override
                        public void run() {
        ConnectLoadingDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
            } });
                }}, 200L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemDraft draft) {
        // Opens SwitchClassNameDialogFragment at once, without the delay or the isAdded check.
        SwitchClassNameDialogFragment.newInstance(draft.item, draft.items).showDialog(getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ItemListWrapper wrapper) {
        // Same delayed, guarded pattern, opening CodeDisConnectDialogFragment with the wrapper's
        // items.
        new Handler().postDelayed(new Runnable() { @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
        activity.runOnUiThread(new Runnable() { @Override
                    public void run() {
        CodeDisConnectDialogFragment.newInstance(wrapper.items).showDialog(getChildFragmentManager());
                    }
        }); } }, 200L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ListItemCollection event) {
        // Same delayed, guarded pattern, opening SwitchYiClassNameDialogFragment with the event's
        // item and list.
        new Handler().postDelayed(new Runnable() { @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
        activity.runOnUiThread(new Runnable() { @Override
                    public void run() {
        SwitchYiClassNameDialogFragment.newInstance(event.item, event.items)
        .showDialog(getChildFragmentManager());
              }
        }); }
        }, 200L); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairAllRequestedEvent event) {
        // Posted by the pairing button for devices whose first ext entry has i == 2. After the
        // delay, the same type check picks ConnectAllLoadingNoMiDialogFragment; any other type
        // gets ConnectAllLoadingDialogFragment.
        new Handler().postDelayed(new Runnable() { @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
        activity.runOnUiThread(new Runnable() { @Override
                    public void run() {
        if(DeviceStore.getItem(deviceIndex).ext.get(0).i == 2){
            ConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(getChildFragmentManager());
        } else {
                ConnectAllLoadingDialogFragment.newInstance()
                .showDialog(getChildFragmentManager());
          } } }); }
                }, 200L); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairAllRequestedEvent status) {
        // The unpairing counterpart: i == 2 gets DisConnectAllLoadingNoMiDialogFragment, and any
        // other type gets DisConnectAllLoadingDialogFragment.
        new Handler().postDelayed(new Runnable() { @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
        activity.runOnUiThread(new Runnable() { @Override
        public void run() {
        if(DeviceStore.getItem(deviceIndex).ext.get(0).i == 2){
            DisConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(getChildFragmentManager());
        } else {
            DisConnectAllLoadingDialogFragment.newInstance()
            .showDialog(getChildFragmentManager());
        }
                    }
        });
        } }, 200L); }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        // Refreshes the shown device name from the store on a DeviceUpdatedEvent.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name); }
}
