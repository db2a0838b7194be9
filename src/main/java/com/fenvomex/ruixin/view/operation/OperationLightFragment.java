package com.fenvomex.ruixin.view.operation;

import fft.FftProcessor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.media.scan.MediaFileScanner;
import com.tools.permission.PermissionRequester;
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
import com.dorrolix.wlmedia.listener.WlOnPcmDataListener;
import com.dorrolix.wlmedia.listener.WlOnTimeInfoListener;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.animation.DegreeInterpolator;
import com.fenvomex.ruixin.event.UnpairedEvent;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.ColorItem;
import com.fenvomex.ruixin.event.RemoveDeviceEvent;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.event.PairedEvent;
import com.fenvomex.ruixin.event.DeleteCurrentDeviceEvent;
import com.fenvomex.ruixin.base.CommandEncoder;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.base.OperationBaseBeanExt;
import com.fenvomex.ruixin.bean.MusicBean;
import com.fenvomex.ruixin.bean.MusicListBean;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.speech.SpeechManager;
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
import com.fenvomex.ruixin.view.dialog.CodeConnectSingleDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeDisConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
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

import static com.fenvomex.ruixin.base.OperationBaseBean.LedCommand;
import static com.fenvomex.ruixin.base.OperationBaseBean.PWMData;
import static com.fenvomex.ruixin.base.OperationBaseBean.RecMode;

public class OperationLightFragment extends BaseOperationFragment {
    @BindView(R.id.shansbottomBar)
    LinearLayout shansbottomBar;
    @BindView(R.id.shansextSeekBar)
    ExtSeekBar2 shansextSeekBar;
    @BindView(R.id.yinYueTouchTav)
    View yinYueTouchTav;
    @BindView(R.id.dengKongTouchTav)
    View dengKongTouchTav;
    @BindView(R.id.moshiTouchTav)
    View moshiTouchTav;
    @BindView(R.id.leftRecycler)
    RecyclerView leftRecycler;
    @BindView(R.id.rightRecycler)
    RecyclerView rightRecycler;
    /**
     * Position of this light in DeviceStore. Every getItem, isConnected and itemList lookup in
     * this class uses it, so a wrong value silently edits another device. initViews reloads it
     * from the "deviceIndex" argument, so an index set with setDeviceIndex before the view is
     * built survives recreation of the fragment.
     */
    private int deviceIndex;
    private UniversalAdapter leftAdapter;
    private UniversalAdapter rightAdapter;
    /**
     * leftItems and rightItems are the lists the two pattern adapters were built on. The click
     * handlers refill rightItems in place from flashItems, breathItems or mixedItems and then
     * notify, so rightAdapter keeps showing the same list object; replacing the list with a new
     * one would leave the adapter on the old list.
     */
    private List<String> leftItems;
    private List<String> rightItems;
    private List<String> modeItems;
    private List<String> flashItems;
    private List<String> breathItems;
    private List<String> mixedItems;
    @BindView(R.id.bottomBar)
    RelativeLayout bottomBar;
    @BindView(R.id.circleImg)
    CircleImageView circleImg;
    @BindView(R.id.playLastImg)
    ImageView playLastImg;
    @BindView(R.id.playPlayImg)
    ImageView playPlayImg;
    @BindView(R.id.playNextImg)
    ImageView playNextImg;
    @BindView(R.id.playModeImg)
    ImageView playModeImg;
    @BindView(R.id.playNextImgTouch)
    LinearLayout playNextImgTouch;
    @BindView(R.id.playPlayImgTouch)
    LinearLayout playPlayImgTouch;
    @BindView(R.id.playLastImgTouch)
    LinearLayout playLastImgTouch;
    @BindView(R.id.playModeImgTouch)
    LinearLayout playModeImgTouch;

    /**
     * Index into paletteColors of the swatch that shows the tick. The brightness slider reads it
     * while useColorPalette is true, and the palette binder compares each position with it. It
     * starts at 0, the first entry added in initColorPalette.
     */
    private int selectedPaletteIndex = 0;

    /**
     * Row of musicList marked as current. It is reset to 0 whenever the list is reloaded, set by
     * row taps, and moved to MusicPlayer's currentIndex when the track changes; the binder uses it
     * to show the small visualiser and the shaded background on one row.
     */
    private int currentMusicIndex = 0;
    private UniversalAdapter musicAdapter;
    /**
     * 播放模式
     */
    private int playModeIndex = 1;
    /**
     * The running cover rotation, or null. startCircleRotation cancels and drops any earlier
     * animator before creating the next, so at most one animation turns circleImg at a time.
     */
    private ViewAnimator rotateAnimator;
    /**
     * Angle where the last rotation stopped, kept as the remainder modulo 360 by onStop. The next
     * rotation runs from this angle to this angle plus 360, so the cover resumes from where it
     * stood instead of jumping back to 0.
     */
    private float circleRotation = 0;
    /**
     * True from the first drag change of the music seek bar until it is released. While it is
     * true, onTimeInfo skips updateMusicProgress, so the player's time reports do not move the
     * thumb under the finger.
     */
    private boolean seekingMusic = false;
    /**
     * colorIndex and colorScale are read by stopMusicMode and the paused-state handler:
     * ColorLevelUtil turns colorIndex into red, green and blue levels, each multiplied by
     * colorScale and cast to int for a command 12 colour.
     */
    private int colorIndex = 0;
    private float colorScale = 0.0f;

    @BindView(R.id.fftView)
    VisualizerFFTView fftView;
    @BindView(R.id.extSeekBarMusic)
    ExtSeekBar2 extSeekBarMusic;
    /**
     * Static, so one value is shared by every instance. A palette swatch tap sets it true and any
     * colour wheel tap or drag sets it false; the brightness slider reads it to decide whether to
     * scale the swatch colour or the wheel colour.
     */
    public static boolean useColorPalette = false;
    /**
     * 0 shows the colour wheel and palette, 1 shows the pattern speed area; tiaoSetab2 flips it
     * and swaps the two tab labels to match.
     */
    private int panelMode = 0;
    /**
     * Selected group in the left pattern list, in the order modeItems is filled: 0 flashing, 1
     * breath, 2 mixed. It is sent as the first value of commands 6, 7 and 13.
     */
    private int modeTabIndex = 0;
    /**
     * Item of the current group that is sent together with modeTabIndex. It is reloaded from the
     * per-group memory whenever the group changes and on every bind of a right-hand row.
     */
    private int selectedSubIndex = 0;
    /**
     * flashSubIndex, breathSubIndex and mixedSubIndex remember the chosen item of each group, so
     * switching back to a group reselects and resends what was picked there instead of item 0.
     */
    private int flashSubIndex = 0;
    private int breathSubIndex = 0;
    private int mixedSubIndex = 0;
    /**
     * Created in initMusicPanel; pull-to-refresh hands it the file paths of each scanned folder
     * before MusicLibrary is queried.
     */
    private MediaFileScanner fileScanner;
    /**
     * Backing list of musicAdapter and the playlist passed to MusicPlayer. It is changed only on
     * the UI thread, by clear followed by addAll, so the adapter and the player keep holding the
     * same list object.
     */
    public List<MusicBean> musicList;

    @BindView(R.id.turnTouch)
    LinearLayout turnTouch;
    @BindView(R.id.zhengBaiTouch)
    LinearLayout zhengBaiTouch;
    @BindView(R.id.zhongxingTouch)
    LinearLayout zhongxingTouch;
    @BindView(R.id.nuanguangTouch)
    LinearLayout nuanguangTouch;
    @BindView(R.id.xiaoyedengTouch)
    LinearLayout xiaoyedengTouch;
    @BindView(R.id.fuguangTouch)
    LinearLayout fuguangTouch;

    @BindView(R.id.zhengBaiImg)
    ImageView zhengBaiImg;
    @BindView(R.id.zhongxingImg)
    ImageView zhongxingImg;
    @BindView(R.id.nuanguangImg)
    ImageView nuanguangImg;
    @BindView(R.id.xiaoyedengImg)
    ImageView xiaoyedengImg;
    @BindView(R.id.fuguangImg)
    ImageView fuguangImg;
    @BindView(R.id.timerImg)
    ImageView timerImg;
    @BindView(R.id.turnTouchImg)
    ImageView turnTouchImg;
    @BindView(R.id.timerTouch)
    LinearLayout timerTouch;
    @BindView(R.id.topMoshiImg)
    ImageView topMoshiImg;
    @BindView(R.id.moshiScreen)
    RelativeLayout moshiScreen;
    @BindView(R.id.lightScreen)
    LinearLayout lightScreen;
    @BindView(R.id.fuGuangImg)
    ImageView fuGuangImg;
    /**
     * Throttle timestamp shared by the two LightView drags, the colour wheel drag, the pattern
     * speed drag and the microphone loop. Because all of them read and write it, a send on one
     * path also holds back the next send on another. 0 means no stamp yet; paths differ in whether
     * that first event also sends.
     */
    private long lastSendTime;
    @BindView(R.id.kugouLin)
    LinearLayout kugouLin;
    @BindView(R.id.qqmuiscLin)
    LinearLayout qqmuiscLin;
    @BindView(R.id.kuwoLin)
    LinearLayout kuwoLin;
    @BindView(R.id.xiamiLin)
    LinearLayout xiamiLin;
    @BindView(R.id.wangyiyunLin)
    LinearLayout wangyiyunLin;
    @BindView(R.id.touchOpen)
    ImageView touchOpen;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.yinYueTouch)
    LinearLayout yinYueTouch;
    @BindView(R.id.moshiTouch)
    LinearLayout moshiTouch;
    @BindView(R.id.dengKongTouch)
    LinearLayout dengKongTouch;
    @BindView(R.id.touchMusicOnlineTabLin)
    RelativeLayout touchMusicOnlineTabLin;
    @BindView(R.id.bendiLin)
    LinearLayout bendiLin;
    @BindView(R.id.bottomWebViewLin)
    RelativeLayout bottomWebViewLin;
    @BindView(R.id.backTouchLin)
    LinearLayout backTouchLin;
    @BindView(R.id.homeTouchLin)
    LinearLayout homeTouchLin;
    @BindView(R.id.homeTouchLin2)
    LinearLayout homeTouchLin2;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    /**
     * Built lazily by initWebView and added to webViewLin. The tab handlers call initWebView when
     * it is still null because they load a blank page into it right after.
     */
    WebView webView;
    @BindView(R.id.webViewLin)
    LinearLayout webViewLin;
    @BindView(R.id.softwareText)
    TextView softwareText;
    @BindView(R.id.extSeekBar)
    ExtSeekBar2 extSeekBar;
    private LinearLayoutManager musicLayoutManager;
    @BindView(R.id.disconnectImg)
    ImageView disconnectImg;
    @BindView(R.id.duimaTouch)
    LinearLayout duimaTouch;
    @BindView(R.id.sewenText)
    TextView sewenText;
    @BindView(R.id.liangduText)
    TextView liangduText;
    @BindView(R.id.timerText)
    TextView timerText;
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;
    /**
     * Background Timer that ticks the countdown once a second. startCountdown cancels and replaces
     * it; hideTimerView cancels it but keeps the reference, and a cancelled Timer is never
     * scheduled again because startCountdown always creates a new one.
     */
    private Timer countdownTimer;
    /**
     * Ticks since the remaining time was last resent. The countdown task counts it up to 10 and on
     * the following tick resends and resets it to 0, so a resend goes out every eleventh tick.
     * initTimerView and restoreTimerView reset it too.
     */
    private int timerTick = 0;
    @BindView(R.id.shanSTopLin)
    RoundAngleFrameLayout shanSTopLin;
    @BindView(R.id.tiaoSetab1)
    TextView tiaoSetab1;
    @BindView(R.id.tiaoSetab2)
    TextView tiaoSetab2;
    @BindView(R.id.lightView)
    LightView lightView;
    @BindView(R.id.moshiTouchText)
    TextView moshiTouchText;
    @BindView(R.id.dengKongTouchText)
    TextView dengKongTouchText;
    @BindView(R.id.yinYueTouchText)
    TextView yinYueTouchText;
    @BindView(R.id.zhengBaiText)
    TextView zhengBaiText;
    @BindView(R.id.qingmaTouch)
    LinearLayout qingmaTouch;
    @BindView(R.id.touchColorView)
    TouchColorView touchColorView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerViewMusic)
    RecyclerView recyclerViewMusic;
    @BindView(R.id.classHeader)
    ClassicsHeader classHeader;
    /**
     * Adapter over paletteColors; its binder paints each cell with its colour and shows the tick
     * only at selectedPaletteIndex.
     */
    private UniversalAdapter paletteAdapter;
    /**
     * The eight fixed swatch colours as packed ARGB ints; the slider and the swatch click read
     * their channels with Color.red, Color.green and Color.blue.
     */
    private List<Integer> paletteColors;
    @BindView(R.id.barHeight)
    View barHeight;

    /**
     * Debounce stamp shared by the duimaTouch, timerTouch and qingmaTouch handlers: an up event
     * within 220 ms of the last accepted up on any of them is swallowed before ButtonTouchHelper
     * sees it.
     */
    private long lastTouchTime = 0;
    @BindView(R.id.colorBottomLin)
    LinearLayout colorBottomLin;
    @BindView(R.id.colorPickerLin)
    RelativeLayout colorPickerLin;
    /**
     * 音乐播放频谱
     */
    private VisualizerFFTSmallView smallVisualizer;
    /**
     * Debounce stamp shared by track row taps and the previous and next buttons; a tap within 220
     * ms of the last accepted one is ignored.
     */
    private long lastMusicTouchTime = 0;
    /**
     * Throttle stamp for the colour brightness slider only, kept apart from lastSendTime so slider
     * sends are not held back by other paths.
     */
    private long lastSliderTime;

    /**
     * Sets the light this screen controls and, when arguments exist, also stores it under
     * "deviceIndex" so initViews reads the same index back. Calling it after initViews changes
     * later lookups but does not refresh views already filled.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
        if (getArguments() != null) getArguments().putInt("deviceIndex", deviceIndex);
    }

    /**
     * Attaches an empty Bundle so setDeviceIndex has arguments to write into; without one, the
     * index would live only in the field and initViews would fall back to that field value.
     */
    public static OperationLightFragment newInstance() {
        Bundle args = new Bundle();
        OperationLightFragment fragment = new OperationLightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_light_fragment;
    }

    /**
     * Reapplies the status bar setting each time the fragment becomes visible again; initViews
     * applies the same setting on first show.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        }
    }

    /**
     * Requests Bluetooth, network, storage, location, audio settings and recording permissions in
     * one go. The grant result of onNext and any error are ignored; only onComplete does work,
     * calling MusicPlayer.getInstance so the player singleton is created once the request stream
     * ends.
     */
    public void requestPermissions(Activity activity) {
        new PermissionRequester(activity)
                .request(Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        MusicPlayer.getInstance();
                    }
                });
    }

    /**
     * Resumes the WebView and its timers paused in onPause, then redraws both LightView values and
     * their labels from DeviceStore, so values written while the fragment was paused, such as by a
     * sync, show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        lightView.setInitialValues(DeviceStore.getItem(deviceIndex).colorTemperature, DeviceStore.getItem(deviceIndex).brightness);
        sewenText.setText(DeviceStore.getItem(deviceIndex).colorTemperature + "");
        liangduText.setText(DeviceStore.getItem(deviceIndex).brightness + "");
    }

    /**
     * Order matters here: deviceIndex is taken from the arguments before super.initViews and
     * before any DeviceStore lookup, and the three panel builders run before startSync and
     * onReady, so every listener and adapter exists before either of those is called.
     */
    @Override
    protected void initViews() {
        // The field's current value is the fallback, so an index set by setDeviceIndex before the
        // arguments held it is kept.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();
        checkStartTime(deviceIndex);
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();
        // Shows a countdown that still lies in the future from the stored end time before the rest
        // of the view is built; a past end time hides the row.
        initTimerView();
        // Sizes the spacer view to the status bar height so the content below starts under the
        // status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        layoutParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(layoutParams);
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        // A long press on the name opens ClassNameDialogFragment for
        // HomeListPresenter.lastClickedPosition rather than for deviceIndex; returning true stops
        // a normal click from following the long press.
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClassNameDialogFragment.newInstance(1,1, 0, HomeListPresenter.lastClickedPosition).showDialog(getChildFragmentManager());
                return true;
            }
        });
        // The permission request runs on every initViews; its completion only creates the
        // MusicPlayer instance.
        requestPermissions(activity);
        lightView.setDuListener(new LightView.DuListener() {
            // While the first LightView value is dragged, every change is saved to
            // colorTemperature and shown, but a command goes out at most once per 120 ms of the
            // shared lastSendTime. When lastSendTime is still 0 the first change only stamps the
            // time and sends nothing. The release handler below sends the final value, so values
            // skipped here are not lost.
            @Override
            public void onSeWenChanged(int progress) {
                DeviceStore.getItem(deviceIndex).colorTemperature = progress;
                DeviceStore.save();
                sewenText.setText(progress + "");
                topMoshiImg.setAlpha(0.5f);
                long currentTime = System.currentTimeMillis();
                // Example: after a send at time T, changes at T+50, T+130 and T+200 send only at
                // T+130; T+50 is within 120 ms of T, and T+200 is within 120 ms of the new stamp
                // T+130.
                if (lastSendTime != 0) {
                    if (currentTime - lastSendTime > 120) {
                        // The RecMode[1] payload repeats the dragged value in bytes 0 and 1 and
                        // the brightness in bytes 2 and 3; the brightness drag uses RecMode[2]
                        // with the two values in the opposite order.
                        OperationBaseBean.PWMData[0] = (byte) progress;
                        OperationBaseBean.PWMData[1] = (byte) progress;
                        OperationBaseBean.PWMData[2] = (byte) DeviceStore.getItem(deviceIndex).brightness;
                        OperationBaseBean.PWMData[3] = (byte) DeviceStore.getItem(deviceIndex).brightness;
                        sendCommand(RecMode[1], PWMData);
                        stopSend();
                        lastSendTime = currentTime;
                    }
                } else {
                    lastSendTime = currentTime;
                }
            }

            // On release both saved values go out once more without the throttle, so the final
            // position reaches the light even if the last drag change fell inside the 120 ms
            // window and was not sent.
            @Override
            public void onSeWenRelease() {
                topMoshiImg.setAlpha(0.5f);
                OperationBaseBean.PWMData[0] = (byte) DeviceStore.getItem(deviceIndex).colorTemperature;
                OperationBaseBean.PWMData[1] = (byte) DeviceStore.getItem(deviceIndex).colorTemperature;
                OperationBaseBean.PWMData[2] = (byte) DeviceStore.getItem(deviceIndex).brightness;
                OperationBaseBean.PWMData[3] = (byte) DeviceStore.getItem(deviceIndex).brightness;
                sendCommand(RecMode[1], PWMData);
                stopSend();
            }

            // Mirror of onSeWenChanged for brightness: saved and shown on every change, sent
            // through the same 120 ms throttle with RecMode[2], brightness in bytes 0 and 1 and
            // colorTemperature in bytes 2 and 3.
            @Override
            public void onLiangDuChanged(int progress) {
                DeviceStore.getItem(deviceIndex).brightness = progress;
                DeviceStore.save();
                liangduText.setText(progress + "");
                topMoshiImg.setAlpha(0.5f);
                long currentTime = System.currentTimeMillis();
                if (lastSendTime != 0) {
                    if (currentTime - lastSendTime > 120) {
                        OperationBaseBean.PWMData[0] = (byte) progress;
                        OperationBaseBean.PWMData[1] = (byte) progress;
                        OperationBaseBean.PWMData[2] = (byte) DeviceStore.getItem(deviceIndex).colorTemperature;
                        OperationBaseBean.PWMData[3] = (byte) DeviceStore.getItem(deviceIndex).colorTemperature;
                        sendCommand(RecMode[2], PWMData);
                        stopSend();
                        lastSendTime = currentTime;
                    }
                } else {
                    lastSendTime = currentTime;
                }
            }

            // Sends the saved brightness and colorTemperature once without the throttle when the
            // drag ends, in the RecMode[2] byte order.
            @Override
            public void onLiangDuRelease() {
                topMoshiImg.setAlpha(0.5f);
                OperationBaseBean.PWMData[0] = (byte) DeviceStore.getItem(deviceIndex).brightness;
                OperationBaseBean.PWMData[1] = (byte) DeviceStore.getItem(deviceIndex).brightness;
                OperationBaseBean.PWMData[2] = (byte) DeviceStore.getItem(deviceIndex).colorTemperature;
                OperationBaseBean.PWMData[3] = (byte) DeviceStore.getItem(deviceIndex).colorTemperature;
                sendCommand(RecMode[2], PWMData);
                stopSend();
            }
        });
        // Paints the stored values after the listener is attached; onResume repeats this call and
        // the label updates each time the fragment resumes.
        lightView.setInitialValues(DeviceStore.getItem(deviceIndex).colorTemperature, DeviceStore.getItem(deviceIndex).brightness);
        lightView.setRightArcSmallDu(10);
        sewenText.setText(DeviceStore.getItem(deviceIndex).colorTemperature + "");
        liangduText.setText(DeviceStore.getItem(deviceIndex).brightness + "");
        // When the light is stored as off, the four preset icons, fuguangImg and timerImg are
        // dimmed to 0.5; when it is on they keep the alpha from the layout.
        if (!DeviceStore.getItem(deviceIndex).openOff) {
            zhengBaiImg.setAlpha(0.5f);
            zhongxingImg.setAlpha(0.5f);
            nuanguangImg.setAlpha(0.5f);
            xiaoyedengImg.setAlpha(0.5f);
            fuguangImg.setAlpha(0.5f);
            timerImg.setAlpha(0.5f);
        }
        // topMoshiImg starts dimmed. Only the four presets, by button or voice, raise it to 1.0;
        // every LightView change, the power paths and applySyncData dim it again.
        topMoshiImg.setAlpha(0.5f);
        // fuGuangImg follows the stored fuLight flag: full alpha when set, 0.5 otherwise.
        if (DeviceStore.getItem(deviceIndex).fuLight) {
            fuGuangImg.setAlpha(1.0f);
        } else {
            fuGuangImg.setAlpha(0.5f);
        }
        // Both power icons show the stored state, and LightView accepts touches only while the
        // light is on, so the two values cannot be dragged while off.
        if (DeviceStore.getItem(deviceIndex).openOff) {
            touchOpen.setImageResource(R.mipmap.ic_open_on);
            turnTouchImg.setImageResource(R.mipmap.ic_open_on);
            lightView.setHaveTouch(true);
        } else {
            touchOpen.setImageResource(R.mipmap.ic_open_off);
            turnTouchImg.setImageResource(R.mipmap.ic_open_off);
            lightView.setHaveTouch(false);
        }
        // disconnectImg is half transparent while DeviceStore reports this light as not connected.
        if (!DeviceStore.isConnected(deviceIndex)) {
            disconnectImg.setAlpha(0.5f);
        } else {
            disconnectImg.setAlpha(1.0f);
        }
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });


        // Power toggle. ButtonTouchHelper calls onDown on press and onUp on release, so the whole
        // change, including the command, happens on press and stopSend follows only when the
        // finger lifts. setLightPower repeats these steps for voice.
        turnTouch.setLongClickable(true);
        turnTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ButtonTouchHelper.create().onTouch(turnTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {

                        // Turning off: sends LedCommand[5] with zero bytes, sets hotDu, both
                        // stored values and the LightView to 0, clears fuLight, dims every control
                        // including the aux and mode icons, and locks LightView.
                        if (DeviceStore.getItem(deviceIndex).openOff) {
                            DeviceStore.getItem(deviceIndex).openOff = false;
                            DeviceStore.getItem(deviceIndex).hotDu = 0;
                            OperationBaseBean.PWMData[0] = LedCommand[5];
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                            lightView.setSeWen(0);
                            lightView.setLiangDu(0);
                            DeviceStore.getItem(deviceIndex).colorTemperature = 0;
                            DeviceStore.getItem(deviceIndex).brightness = 0;
                            DeviceStore.getItem(deviceIndex).fuLight = false;
                            DeviceStore.save();
                            sewenText.setText("0");
                            liangduText.setText("0");
                            zhengBaiImg.setAlpha(0.5f);
                            zhongxingImg.setAlpha(0.5f);
                            nuanguangImg.setAlpha(0.5f);
                            xiaoyedengImg.setAlpha(0.5f);
                            fuguangImg.setAlpha(0.5f);
                            timerImg.setAlpha(0.5f);
                            fuGuangImg.setAlpha(0.5f);
                            topMoshiImg.setAlpha(0.5f);
                            lightView.setHaveTouch(false);
                        } else {
                            // Turning on: sends LedCommand[4], sets hotDu to 35 and both values to
                            // 100, clears fuLight, and brings the four presets and the timer icon
                            // to full alpha while fuguangImg stays at 0.5 because fuLight was just
                            // cleared.
                            DeviceStore.getItem(deviceIndex).openOff = true;
                            DeviceStore.getItem(deviceIndex).hotDu = 35;
                            OperationBaseBean.PWMData[0] = LedCommand[4];
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                            lightView.setSeWen(100);
                            lightView.setLiangDu(100);
                            DeviceStore.getItem(deviceIndex).colorTemperature = 100;
                            DeviceStore.getItem(deviceIndex).brightness = 100;
                            DeviceStore.getItem(deviceIndex).fuLight = false;
                            DeviceStore.save();
                            sewenText.setText("100");
                            liangduText.setText("100");
                            zhengBaiImg.setAlpha(1.0f);
                            zhongxingImg.setAlpha(1.0f);
                            nuanguangImg.setAlpha(1.0f);
                            xiaoyedengImg.setAlpha(1.0f);
                            fuguangImg.setAlpha(0.5f);
                            timerImg.setAlpha(1.0f);
                            topMoshiImg.setAlpha(0.5f);
                            if (DeviceStore.getItem(deviceIndex).fuLight) {
                                fuGuangImg.setAlpha(1.0f);
                            }
                            lightView.setHaveTouch(true);
                        }
                        if (DeviceStore.getItem(deviceIndex).openOff) {
                            touchOpen.setImageResource(R.mipmap.ic_open_on);
                            turnTouchImg.setImageResource(R.mipmap.ic_open_on);
                        } else {
                            touchOpen.setImageResource(R.mipmap.ic_open_off);
                            turnTouchImg.setImageResource(R.mipmap.ic_open_off);
                        }
                        DeviceStore.save();
                        // In both directions the time and yuyuetime of this light's entry in the
                        // current home list are cleared and the countdown is stopped and hidden,
                        // so a power change also drops any running timer.
                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0L;
                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0L;
                        DeviceStore.save();
                        hideTimerView();
                        timerLin.setVisibility(View.GONE);
                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        stopSend();
                    }
                });
            }
        });
        // First preset button. While the light is stored as off the touch is consumed and nothing
        // happens. On press it records preset 0 through setHotLightType, sets colorTemperature 0
        // and brightness 100 in the store, LightView and labels, and sends LedCommand[7]; stopSend
        // runs on release. setWhiteLight performs the same steps for voice.
        zhengBaiTouch.setLongClickable(true);
        zhengBaiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the whole gesture, so ButtonTouchHelper is skipped and
                // neither onDown nor onUp runs while the light is off. The other three presets,
                // the aux button and the timer button use the same guard.
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(zhengBaiTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                        topMoshiImg.setAlpha(1.0f);
                        setHotLightType(0);
                        lightView.setSeWen(0);
                        lightView.setLiangDu(100);
                        DeviceStore.getItem(deviceIndex).colorTemperature = 0;
                        DeviceStore.getItem(deviceIndex).brightness = 100;
                        DeviceStore.save();
                        sewenText.setText("0");
                        liangduText.setText("100");
                        OperationBaseBean.PWMData[0] = LedCommand[7];
                        OperationBaseBean.PWMData[1] = 0;
                        OperationBaseBean.PWMData[2] = 0;
                        sendCommand(RecMode[0], PWMData);

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        stopSend();
                    }
                });
            }
        });
        // Second preset: records preset 1, sets both values to 50 and sends LedCommand[8] on
        // press, with stopSend on release. setNeutralLight is the voice counterpart.
        zhongxingTouch.setLongClickable(true);
        zhongxingTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(zhongxingTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                        topMoshiImg.setAlpha(1.0f);
                        setHotLightType(1);
                        lightView.setSeWen(50);
                        lightView.setLiangDu(50);
                        DeviceStore.getItem(deviceIndex).colorTemperature = 50;
                        DeviceStore.getItem(deviceIndex).brightness = 50;
                        DeviceStore.save();
                        sewenText.setText("50");
                        liangduText.setText("50");
                        OperationBaseBean.PWMData[0] = LedCommand[8];
                        OperationBaseBean.PWMData[1] = 0;
                        OperationBaseBean.PWMData[2] = 0;
                        sendCommand(RecMode[0], PWMData);

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        stopSend();
                    }
                });
            }
        });
        // Third preset: records preset 2, sets both values to 100 and sends LedCommand[9] on
        // press, with stopSend on release. setWarmLight is the voice counterpart.
        nuanguangTouch.setLongClickable(true);
        nuanguangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(nuanguangTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                        topMoshiImg.setAlpha(1.0f);
                        setHotLightType(2);
                        lightView.setSeWen(100);
                        lightView.setLiangDu(100);
                        DeviceStore.getItem(deviceIndex).colorTemperature = 100;
                        DeviceStore.getItem(deviceIndex).brightness = 100;
                        DeviceStore.save();
                        sewenText.setText("100");
                        liangduText.setText("100");
                        OperationBaseBean.PWMData[0] = LedCommand[9];
                        OperationBaseBean.PWMData[1] = 0;
                        OperationBaseBean.PWMData[2] = 0;
                        sendCommand(RecMode[0], PWMData);

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        stopSend();
                    }
                });
            }
        });
        // Fourth preset: records preset 3, sets colorTemperature 50 and brightness 10 and sends
        // LedCommand[10] on press, with stopSend on release. setNightLight is the voice
        // counterpart.
        xiaoyedengTouch.setLongClickable(true);
        xiaoyedengTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(xiaoyedengTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                        topMoshiImg.setAlpha(1.0f);
                        setHotLightType(3);
                        lightView.setSeWen(50);
                        lightView.setLiangDu(10);
                        DeviceStore.getItem(deviceIndex).colorTemperature = 50;
                        DeviceStore.getItem(deviceIndex).brightness = 10;
                        DeviceStore.save();
                        sewenText.setText("50");
                        liangduText.setText("10");
                        OperationBaseBean.PWMData[0] = LedCommand[10];
                        OperationBaseBean.PWMData[1] = 0;
                        OperationBaseBean.PWMData[2] = 0;
                        sendCommand(RecMode[0], PWMData);
                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        stopSend();
                    }
                });
            }
        });
        // Aux light toggle, only while the light is on. Each press flips fuLight, saves it,
        // updates both aux icons, fuGuangImg and fuguangImg, and sends LedCommand[11] when it
        // becomes set or LedCommand[12] when it becomes clear.
        fuguangTouch.setLongClickable(true);
        fuguangTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                return ButtonTouchHelper.create().onTouch(fuguangTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {
                        DeviceStore.getItem(deviceIndex).fuLight = !DeviceStore.getItem(deviceIndex).fuLight;
                        DeviceStore.save();
                        if (DeviceStore.getItem(deviceIndex).fuLight) {
                            fuGuangImg.setAlpha(1.0f);
                            fuguangImg.setAlpha(1.0f);
                            OperationBaseBean.PWMData[0] = LedCommand[11];
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                        } else {
                            fuGuangImg.setAlpha(0.5f);
                            fuguangImg.setAlpha(0.5f);
                            OperationBaseBean.PWMData[0] = LedCommand[12];
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommand(RecMode[0], PWMData);
                        }
                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        stopSend();
                    }
                });
            }
        });
        // Pairing button with a 220 ms debounce on lastTouchTime shared with the timer and qingma
        // buttons. elapsed is measured before the stamp is updated, so onUp sees the gap to the
        // previous accepted release. The first release ever has lastTouchTime 0, a huge elapsed,
        // and always passes. Example: a release 150 ms after the last accepted one returns at
        // once; one after 300 ms updates the stamp and reaches onUp, where 300 >= 220 fires the
        // send.
        duimaTouch.setLongClickable(true);
        duimaTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true;
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }
                }
                return ButtonTouchHelper.create().onTouch(duimaTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                    @Override
                    public void onDown() {

                    }
                }, new ButtonTouchHelper.OnTouchUpListener() {
                    @Override
                    public void onUp() {
                        // elapsed is the value captured when this touch event began, so an up that
                        // passed the early check above also passes this one unless it came exactly
                        // at the boundary.
                        if (elapsed >= 220) {
                            // Sends this device's three address parts after the fixed first byte;
                            // a light not paired yet has empty parts, sent as 0 as the fan's pair does.
                            String[] parts = DeviceStore.getAddressParts(deviceIndex);
                            OperationBaseBean.PWMData[0] = -18;
                            // Each non-empty part must parse as a signed byte, -128 to 127; any
                            // other text makes Byte.parseByte throw NumberFormatException out of
                            // the touch handler before anything is sent.
                            OperationBaseBean.PWMData[1] = parts[0].isEmpty() ? 0 : Byte.parseByte(parts[0]);
                            OperationBaseBean.PWMData[2] = parts[1].isEmpty() ? 0 : Byte.parseByte(parts[1]);
                            OperationBaseBean.PWMData[3] = parts[2].isEmpty() ? 0 : Byte.parseByte(parts[2]);
                            // sendCommandAsync is used here instead of sendCommand, and the
                            // pairing dialog opens with an empty item list right after the send is
                            // issued.
                            sendCommandAsync(RecMode[0], PWMData);
                            CodeConnectSingleDialogFragment.newInstance(new ArrayList<>(),false).showDialog(getChildFragmentManager());
                        }
                    }
                });
            }
        });
        // Timer button, with the same 220 ms debounce as the pairing button. While the light is
        // off the touch is consumed; while on, a release opens TimerSettingDialogFragment for
        // deviceIndex with preset 0. openOff is checked again in onUp because it may change
        // between press and release.
        timerTouch.setLongClickable(true);
        timerTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true;
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }
                }
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    return ButtonTouchHelper.create().onTouch(timerTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {
                        }
                    }, new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            if (elapsed >= 220) {
                                if (DeviceStore.getItem(deviceIndex).openOff) {
                                    TimerSettingDialogFragment.newInstance().setPosition(deviceIndex).setPreset(0).showDialog(getChildFragmentManager());
                                }
                            }
                        }
                    });
                } else {
                    return true;
                }
            }
        });
        // Button that opens showDisconnectDialog, with the same 220 ms debounce. Touches are
        // consumed and ignored while DeviceStore reports this light as not connected.
        qingmaTouch.setLongClickable(true);
        qingmaTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                long elapsed = System.currentTimeMillis() - lastTouchTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastTouchTime != 0 && elapsed <= 220) {
                        return true;
                    } else {
                        lastTouchTime = System.currentTimeMillis();
                    }
                }
                if (DeviceStore.isConnected(deviceIndex)) {
                    return ButtonTouchHelper.create().onTouch(qingmaTouch, event, new ButtonTouchHelper.OnTouchDownListener() {
                        @Override
                        public void onDown() {

                        }
                    }, new ButtonTouchHelper.OnTouchUpListener() {
                        @Override
                        public void onUp() {
                            if (elapsed >= 220) {
                                showDisconnectDialog();
                            }
                        }
                    });
                } else {
                    return true;
                }
            }
        });
        // Light-control tab. stopMusicMode runs first, which sends the fallback colour and pauses
        // playback if a track is playing. The web panel is hidden, musicCaptureActive is cleared
        // so the microphone loop in startAudioCapture exits on its next pass, a blank page
        // replaces any loaded page, and the recorder is stopped and released. The other two tabs
        // repeat these steps and differ only in which screen and tab marker they show.
        dengKongTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMusicMode();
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
                musicCaptureActive = false;
                // initWebView runs first because webView starts as null and the blank load below
                // needs an instance.
                if (webView == null) {
                    initWebView();
                }
                webView.loadUrl("about:blank");
                // AudioRecord.stop throws IllegalStateException on a recorder that was never
                // initialised; the catch lets the tab switch finish, although audioRecord then
                // keeps its old value.
                try {
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // Pattern tab: shows moshiScreen and its tab marker, hides the light and music areas, then
        // runs the same shutdown of playback, web page and microphone as the light tab.
        moshiTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMusicMode();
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
                musicCaptureActive = false;
                if (webView == null) {
                    initWebView();
                }
                webView.loadUrl("about:blank");
                try {
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // Music tab: hides both light screens and shows touchMusicOnlineTabLin, the row of source
        // buttons, after the same shutdown of playback, web page and microphone as the other tabs.
        yinYueTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMusicMode();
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
                musicCaptureActive = false;
                if (webView == null) {
                    initWebView();
                }
                webView.loadUrl("about:blank");
                try {
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // The three panel builders read deviceIndex and DeviceStore, so they must stay after the
        // index is restored at the top of this method.
        initColorPalette();
        initLightModePanel();
        initMusicPanel();
        // startSync and onReady run last, once every view, adapter and listener above is in place.
        startSync();
        onReady();
    }

    /**
     * Maps a recognised phrase to an action and a spoken reply. Matching is on the whole string,
     * so a phrase with extra words returns false. The on and off groups act only when the stored
     * state differs; the preset and aux groups refuse with a spoken note while the light is off;
     * two small-talk groups only reply. Each handled phrase writes the reply into textView,
     * SpeechManager.speak reads it back from there, and the method returns true; unknown text
     * returns false so the caller can handle it.
     */
    @Override
    protected boolean handleRecognizedText(String code, TextView textView) {
        switch (code) {
            case "把灯打开":
            case "把灯开了":
            case "将灯打开":
            case "将灯开了":
            case "打开灯":
            case "开灯":
            case "灯开":
                // Already on: only the reply is set and nothing is sent; otherwise
                // setLightPower(true) runs the same steps as the power button.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯,已经打开");
                } else {
                    textView.setText("好的，这就打开灯");
                    setLightPower(true);
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "把灯关闭":
            case "把灯关了":
            case "将灯关闭":
            case "将灯关了":
            case "关闭灯":
            case "关灯":
            case "灯关":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯,已经关闭");
                } else {
                    textView.setText("好的，这就关闭灯");
                    setLightPower(false);
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换正白":
            case "正白":
            case "正白光":
            case "切换正白光":
                // Every preset and aux phrase checks openOff first, the same guard the on-screen
                // buttons use, so a voice request cannot change the light while it is off.
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯还没打开呢");
                } else {
                    textView.setText("好的，这就切换到正白光");
                    setWhiteLight();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换中性":
            case "中性":
            case "中性光":
            case "切换中性光":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯还没打开呢");
                } else {
                    textView.setText("好的，这就切换到中性光");
                    setNeutralLight();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换暖光":
            case "暖光":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯还没打开呢");
                } else {
                    textView.setText("好的，这就切换到暖光");
                    setWarmLight();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "切换小夜灯":
            case "小夜灯打开":
            case "打开小夜灯":
            case "小夜灯":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯还没打开呢");
                } else {
                    textView.setText("好的，这就切换到小夜灯");
                    setNightLight();
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "打开辅光":
            case "将辅光打开":
            case "开辅光":
            case "辅光开":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯还没打开呢");
                } else {
                    textView.setText("好的，这就打开辅光");
                    setAuxLight(true);
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "将辅光关闭":
            case "关闭辅光":
            case "关辅光":
            case "辅光关":
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    textView.setText("灯还没打开呢");
                } else {
                    textView.setText("好的，这就将辅光关闭");
                    setAuxLight(false);
                }
                SpeechManager.speak(textView.getText().toString());
                return true;
            // These two groups only set and speak a fixed reply; no state changes and no command
            // is sent.
            case "不关你事":
            case "滚":
                textView.setText("好吧，小爟这就溜");
                SpeechManager.speak(textView.getText().toString());
                return true;
            case "没事":
            case "再见":
            case "没了":
            case "byebye":
                textView.setText("好的，小爟先退下了");
                SpeechManager.speak(textView.getText().toString());
                return true;

        }
        return false;
    }

    /**
     * Voice form of the first preset: the same stored values, icon and LedCommand[7] as a
     * zhengBaiTouch press, with stopSend straight after because a voice command has no release
     * event.
     */
    private void setWhiteLight() {
        topMoshiImg.setAlpha(1.0f);
        setHotLightType(0);
        lightView.setSeWen(0);
        lightView.setLiangDu(100);
        DeviceStore.getItem(deviceIndex).colorTemperature = 0;
        DeviceStore.getItem(deviceIndex).brightness = 100;
        DeviceStore.save();
        sewenText.setText("0");
        liangduText.setText("100");
        OperationBaseBean.PWMData[0] = LedCommand[7];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    /**
     * Voice form of the second preset: preset 1, both values 50, LedCommand[8], then stopSend at
     * once.
     */
    private void setNeutralLight() {
        topMoshiImg.setAlpha(1.0f);
        setHotLightType(1);
        lightView.setSeWen(50);
        lightView.setLiangDu(50);
        DeviceStore.getItem(deviceIndex).colorTemperature = 50;
        DeviceStore.getItem(deviceIndex).brightness = 50;
        DeviceStore.save();
        sewenText.setText("50");
        liangduText.setText("50");
        OperationBaseBean.PWMData[0] = LedCommand[8];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    /**
     * Voice form of the third preset: preset 2, both values 100, LedCommand[9], then stopSend at
     * once.
     */
    private void setWarmLight() {
        topMoshiImg.setAlpha(1.0f);
        setHotLightType(2);
        lightView.setSeWen(100);
        lightView.setLiangDu(100);
        DeviceStore.getItem(deviceIndex).colorTemperature = 100;
        DeviceStore.getItem(deviceIndex).brightness = 100;
        DeviceStore.save();
        sewenText.setText("100");
        liangduText.setText("100");
        OperationBaseBean.PWMData[0] = LedCommand[9];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    /**
     * Voice form of the fourth preset: preset 3, colorTemperature 50 and brightness 10,
     * LedCommand[10], then stopSend at once.
     */
    private void setNightLight() {
        topMoshiImg.setAlpha(1.0f);
        setHotLightType(3);
        lightView.setSeWen(50);
        lightView.setLiangDu(10);
        DeviceStore.getItem(deviceIndex).colorTemperature = 50;
        DeviceStore.getItem(deviceIndex).brightness = 10;
        DeviceStore.save();
        sewenText.setText("50");
        liangduText.setText("10");
        OperationBaseBean.PWMData[0] = LedCommand[10];
        OperationBaseBean.PWMData[1] = 0;
        OperationBaseBean.PWMData[2] = 0;
        sendCommand(RecMode[0], PWMData);
        stopSend();
    }

    /**
     * Unlike the fuguangTouch toggle, this sets fuLight to the requested value, so asking for the
     * state it already has sends the same command again. No stopSend follows here.
     */
    private void setAuxLight(boolean open) {
        DeviceStore.getItem(deviceIndex).fuLight = open;
        DeviceStore.save();
        if (DeviceStore.getItem(deviceIndex).fuLight) {
            fuGuangImg.setAlpha(1.0f);
            fuguangImg.setAlpha(1.0f);
            OperationBaseBean.PWMData[0] = LedCommand[11];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
        } else {
            fuGuangImg.setAlpha(0.5f);
            fuguangImg.setAlpha(0.5f);
            OperationBaseBean.PWMData[0] = LedCommand[12];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
        }
    }

    /**
     * Same steps as pressing the power button, without the stopSend call that the button
     * makes on release.
     */
    private void setLightPower(boolean open) {
        // open false runs the power-off branch and open true the power-on branch, each writing the
        // same fields, icons and command as the matching half of the turnTouch press.
        if (!open) {
            DeviceStore.getItem(deviceIndex).openOff = false;
            DeviceStore.getItem(deviceIndex).hotDu = 0;
            OperationBaseBean.PWMData[0] = LedCommand[5];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
            lightView.setSeWen(0);
            lightView.setLiangDu(0);
            DeviceStore.getItem(deviceIndex).colorTemperature = 0;
            DeviceStore.getItem(deviceIndex).brightness = 0;
            DeviceStore.getItem(deviceIndex).fuLight = false;
            DeviceStore.save();
            sewenText.setText("0");
            liangduText.setText("0");
            zhengBaiImg.setAlpha(0.5f);
            zhongxingImg.setAlpha(0.5f);
            nuanguangImg.setAlpha(0.5f);
            xiaoyedengImg.setAlpha(0.5f);
            fuguangImg.setAlpha(0.5f);
            timerImg.setAlpha(0.5f);
            fuGuangImg.setAlpha(0.5f);
            topMoshiImg.setAlpha(0.5f);
            lightView.setHaveTouch(false);
        } else {
            DeviceStore.getItem(deviceIndex).openOff = true;
            DeviceStore.getItem(deviceIndex).hotDu = 35;
            OperationBaseBean.PWMData[0] = LedCommand[4];
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(RecMode[0], PWMData);
            lightView.setSeWen(100);
            lightView.setLiangDu(100);
            DeviceStore.getItem(deviceIndex).colorTemperature = 100;
            DeviceStore.getItem(deviceIndex).brightness = 100;
            DeviceStore.getItem(deviceIndex).fuLight = false;
            DeviceStore.save();
            sewenText.setText("100");
            liangduText.setText("100");
            zhengBaiImg.setAlpha(1.0f);
            zhongxingImg.setAlpha(1.0f);
            nuanguangImg.setAlpha(1.0f);
            xiaoyedengImg.setAlpha(1.0f);
            fuguangImg.setAlpha(0.5f);
            timerImg.setAlpha(1.0f);
            topMoshiImg.setAlpha(0.5f);
            if (DeviceStore.getItem(deviceIndex).fuLight) {
                fuGuangImg.setAlpha(1.0f);
            }
            lightView.setHaveTouch(true);
        }
        if (DeviceStore.getItem(deviceIndex).openOff) {
            touchOpen.setImageResource(R.mipmap.ic_open_on);
            turnTouchImg.setImageResource(R.mipmap.ic_open_on);
        } else {
            touchOpen.setImageResource(R.mipmap.ic_open_off);
            turnTouchImg.setImageResource(R.mipmap.ic_open_off);
        }
        DeviceStore.save();
        // As with the button, both countdown fields of the home list entry are cleared and the
        // countdown is stopped and hidden.
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0L;
        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0L;
        DeviceStore.save();
        hideTimerView();
        timerLin.setVisibility(View.GONE);
    }

    /**
     * Copies a state report from the light into DeviceStore and the views without sending anything
     * back. value[0] of 0 means off and resets the same fields and icons as the power-off button.
     * Otherwise value[1] and value[2] are colorTemperature and brightness, value[3] to value[5]
     * the remaining timer and value[6] the aux flag. The on case reads up to value[6], so a report
     * shorter than seven entries throws ArrayIndexOutOfBoundsException.
     */
    @Override
    protected void applySyncData(Byte[] value) {
        // Builds a colon-separated dump of the whole report for the log before any field is read.
        String print = "";
        for (int i = 0; i < value.length; i++) {
            print = print + value[i] + ":";
        }
        Log.i("界面同步", print + "");
        // The Byte is unboxed for the comparison, so only a report byte equal to 0 takes the off
        // branch; any other value, negative included, counts as on.
        if (value[0] == 0) {
            Log.i("界面同步", "灯关");
            DeviceStore.getItem(deviceIndex).openOff = false;
            DeviceStore.getItem(deviceIndex).hotDu = 0;
            lightView.setSeWen(0);
            lightView.setLiangDu(0);
            DeviceStore.getItem(deviceIndex).colorTemperature = 0;
            DeviceStore.getItem(deviceIndex).brightness = 0;
            DeviceStore.getItem(deviceIndex).fuLight = false;
            DeviceStore.save();
            sewenText.setText("0");
            liangduText.setText("0");
            zhengBaiImg.setAlpha(0.5f);
            zhongxingImg.setAlpha(0.5f);
            nuanguangImg.setAlpha(0.5f);
            xiaoyedengImg.setAlpha(0.5f);
            fuguangImg.setAlpha(0.5f);
            timerImg.setAlpha(0.5f);
            fuGuangImg.setAlpha(0.5f);
            topMoshiImg.setAlpha(0.5f);
            lightView.setHaveTouch(false);
            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0L;
            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).yuyuetime = 0L;
            DeviceStore.save();
            hideTimerView();
            timerLin.setVisibility(View.GONE);
        } else {
            // value[3] to value[5] form a 24-bit big-endian count of 100 ms units. Each shifted
            // byte is masked to its own width, so a negative Byte adds only its low bits. Example:
            // bytes 0, 1 and 0x2D give 0 + 256 + 45 = 301 units, 30100 ms. restoreTimerView sends
            // the same unit in the opposite byte order.
            long time = (((value[3] << 16) & 0xFFFFFF) + ((value[4] << 8) & 0xFFFF) + (value[5] & 0xFF)) * 100L;
            // Splits the milliseconds into hours, minutes and whole seconds for the zero test and
            // the log. 30100 ms gives 0 h, 0 min, 30 s. Any remainder under 1000 ms counts as no
            // timer.
            int hour = (int) (time / 60 / 60 / 1000);
            int minute = (int) ((time - (hour * 60 * 60 * 1000)) / 60 / 1000);
            int seconds = (int) ((time - (hour * 60 * 60 * 1000) - (minute * 60 * 1000)) / 1000);
            int milliseconds = seconds * 1000;
            Log.i("界面同步", "灯:开");
            Log.i("界面同步", "色温:" + value[1]);
            Log.i("界面同步", "亮度:" + value[2]);
            Log.i("界面同步", "time:" + time);
            Log.i("界面同步", "idCode[4]:" + ((value[3] << 16) & 0xFFFFFF));
            Log.i("界面同步", "idCode[5]:" + ((value[4] << 8) & 0xFFFF));
            Log.i("界面同步", "idCode[6]:" + (value[5] & 0xFF));
            Log.i("界面同步", "小时:" + hour);
            Log.i("界面同步", "分钟:" + minute);
            Log.i("界面同步", "秒:" + seconds);
            Log.i("界面同步", "辅光:" + value[6]);
            // On: hotDu 35 as with the power button, and both values taken straight from the
            // report into the LightView and the store.
            DeviceStore.getItem(deviceIndex).openOff = true;
            DeviceStore.getItem(deviceIndex).hotDu = 35;
            lightView.setSeWen(value[1]);
            lightView.setLiangDu(value[2]);
            DeviceStore.getItem(deviceIndex).colorTemperature = value[1];
            DeviceStore.getItem(deviceIndex).brightness = value[2];
            // A zero remainder clears the stored time and stops the countdown; otherwise the end
            // time is set to now plus the remainder and startCountdown restarts the Timer, which
            // reads that end time on every tick.
            if (hour == 0 && minute == 0 && seconds == 0) {
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0L;
                DeviceStore.save();
                hideTimerView();
            } else {
                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = time + System.currentTimeMillis();
                DeviceStore.save();
                startCountdown(deviceIndex);
            }
            sewenText.setText(value[1] + "");
            liangduText.setText(value[2] + "");
            // All preset icons, fuguangImg included, go to full alpha, and the aux icons are then
            // set again from value[6].
            zhengBaiImg.setAlpha(1.0f);
            zhongxingImg.setAlpha(1.0f);
            nuanguangImg.setAlpha(1.0f);
            xiaoyedengImg.setAlpha(1.0f);
            fuguangImg.setAlpha(1.0f);
            timerImg.setAlpha(1.0f);
            topMoshiImg.setAlpha(0.5f);
            // value[6] of 0 clears fuLight and dims both aux icons; any other value sets fuLight
            // and lights them.
            if (value[6] == 0) {
                fuGuangImg.setAlpha(0.5f);
                fuGuangImg.setAlpha(0.5f);
                fuguangImg.setAlpha(0.5f);
                DeviceStore.getItem(deviceIndex).fuLight = false;
            } else {
                fuGuangImg.setAlpha(1.0f);
                fuGuangImg.setAlpha(1.0f);
                fuguangImg.setAlpha(1.0f);
                DeviceStore.getItem(deviceIndex).fuLight = true;
            }
            lightView.setHaveTouch(true);
        }
        // Runs after either branch so both power icons always match the openOff value just
        // written; the final save persists everything set above.
        if (DeviceStore.getItem(deviceIndex).openOff) {
            touchOpen.setImageResource(R.mipmap.ic_open_on);
            turnTouchImg.setImageResource(R.mipmap.ic_open_on);
        } else {
            touchOpen.setImageResource(R.mipmap.ic_open_off);
            turnTouchImg.setImageResource(R.mipmap.ic_open_off);
        }
        DeviceStore.save();
    }

    /**
     * 调色板区域
     */
    private void initColorPalette() {
        // Restores the brightness slider from the saved lx value and the wheel marker from the
        // saved x and y values before any listener is attached.
        extSeekBar.setPositionAfterLayoutNoChangeListener(DeviceStore.getItem(deviceIndex).lx);
        touchColorView.setTouchPosition(DeviceStore.getItem(deviceIndex).x, DeviceStore.getItem(deviceIndex).y);
        extSeekBar.setTouchListener(new ExtSeekBar2.ProgressListener() {
            // Brightness drag: scales the active colour by progress / 100 and sends command 5
            // through its own 120 ms throttle on lastSliderTime. Unlike the LightView drags, the
            // first change also sends, because the else branch encodes and sends as well as
            // stamping. In wheel mode the wheel's red, green and blue values are scaled directly;
            // in palette mode each 0 to 255 swatch channel is first divided by 2.55 into a 0 to
            // 100 range.
            @Override
            public void onProgressChanged(int progress) {
                long currentTime = System.currentTimeMillis();
                if (lastSliderTime != 0) {
                    if (currentTime - lastSliderTime > 120) {
                        // Example in palette mode with swatch 0xFFA2F7 at progress 50: red 255 /
                        // 2.55 = 100, times 0.5 gives 50; green 162 / 2.55 = 63.5, times 0.5 gives
                        // 31 after the int cast; blue 247 / 2.55 = 96.9, times 0.5 gives 48.
                        float proportion = progress / 100.0f;
                        Log.i("滑动条", "触摸" + progress);
                        if (!useColorPalette) {
                            // The array returned by encodeCommand is assigned to the statically
                            // imported PWMData, so it becomes the shared OperationBaseBean buffer
                            // that later index writes elsewhere also use.
                            PWMData = CommandEncoder.encodeCommand(5, PWMData,
                                    (int) (touchColorView.getRedValue() * proportion),
                                    (int) (touchColorView.getGreenValue() * proportion),
                                    (int) (touchColorView.getBlueValue() * proportion), progress);
                        } else {
                            PWMData = CommandEncoder.encodeCommand(5, PWMData,
                                    (int) (((Color.red(paletteColors.get(selectedPaletteIndex))) / 2.55f) * proportion),
                                    (int) (((Color.green(paletteColors.get(selectedPaletteIndex))) / 2.55f) * proportion),
                                    (int) (((Color.blue(paletteColors.get(selectedPaletteIndex))) / 2.55f) * proportion), progress);
                        }
                        sendCommand(CommandEncoder.getCodeValue(5), PWMData);
                        stopSend();
                        lastSliderTime = currentTime;
                    }
                } else {
                    // First change, lastSliderTime still 0: the same scaled command 5 is sent at
                    // once and the stamp set, so the first touch reaches the light without
                    // waiting.
                    float proportion = progress / 100.0f;
                    if (!useColorPalette) {
                        PWMData = CommandEncoder.encodeCommand(5, PWMData,
                                (int) (touchColorView.getRedValue() * proportion),
                                (int) (touchColorView.getGreenValue() * proportion),
                                (int) (touchColorView.getBlueValue() * proportion), progress);
                    } else {
                        PWMData = CommandEncoder.encodeCommand(5, PWMData,
                                (int) (((Color.red(paletteColors.get(selectedPaletteIndex))) / 2.55f) * proportion),
                                (int) (((Color.green(paletteColors.get(selectedPaletteIndex))) / 2.55f) * proportion),
                                (int) (((Color.blue(paletteColors.get(selectedPaletteIndex))) / 2.55f) * proportion), progress);
                    }
                    sendCommand(CommandEncoder.getCodeValue(5), PWMData);
                    stopSend();
                    lastSliderTime = currentTime;
                }
                // lx is saved on every change, even when the throttle skipped the send, so the
                // stored level always matches the thumb.
                DeviceStore.getItem(deviceIndex).lx = progress;
                DeviceStore.save();
            }

            // Press only logs; the sends happen on change and release.
            @Override
            public void onTouchDown(int progress) {
                Log.i("滑动条", "点击" + progress);
            }

            // On release the same scaled colour goes out as command 11 without the throttle,
            // followed by stopSend, and the level is saved.
            @Override
            public void onTouchUp(int progress) {
                Log.i("滑动条", "抬起" + progress);
                float proportion = progress / 100.0f;
                if (!useColorPalette) {
                    PWMData = CommandEncoder.encodeCommand(11, PWMData,
                            (int) (touchColorView.getRedValue() * proportion),
                            (int) (touchColorView.getGreenValue() * proportion),
                            (int) (touchColorView.getBlueValue() * proportion), progress);
                } else {
                    PWMData = CommandEncoder.encodeCommand(11, PWMData,
                            (int) (((Color.red(paletteColors.get(selectedPaletteIndex))) / 2.55f) * proportion),
                            (int) (((Color.green(paletteColors.get(selectedPaletteIndex))) / 2.55f) * proportion),
                            (int) (((Color.blue(paletteColors.get(selectedPaletteIndex))) / 2.55f) * proportion), progress);
                }
                sendCommand(CommandEncoder.getCodeValue(11), PWMData);
                stopSend();
                DeviceStore.getItem(deviceIndex).lx = progress;
                DeviceStore.save();
            }
        });
        touchColorView.setOnTouchColorEvent(new TouchColorView.OnTouchColorListener() {
            // A wheel tap switches to wheel mode and sends the wheel's current colour as command
            // 12 at full level, ignoring the slider. The colour is read from the view's getters,
            // not from the callback arguments.
            @Override
            public void onColorSelected(int red, int green, int blue) {
                useColorPalette = false;
                PWMData = CommandEncoder.encodeCommand(12, PWMData,
                        touchColorView.getRedValue(), touchColorView.getGreenValue(), touchColorView.getBlueValue());
                sendCommand(CommandEncoder.getCodeValue(12), PWMData);
                stopSend();
            }

            // The wheel centre flips openOff and saves it. Turning on encodes command 3, which
            // carries no colour; turning off encodes command 2 with the wheel colour. Both are
            // sent with code value 2. Only touchOpen is redrawn here.
            @Override
            public void onCenterReleased() {
                DeviceStore.getItem(deviceIndex).openOff = !DeviceStore.getItem(deviceIndex).openOff;
                DeviceStore.save();
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    touchOpen.setImageResource(R.mipmap.ic_open_on);
                    PWMData = CommandEncoder.encodeCommand(3, PWMData);
                    sendCommand(CommandEncoder.getCodeValue(2), PWMData);
                    stopSend();
                } else {
                    touchOpen.setImageResource(R.mipmap.ic_open_off);
                    PWMData = CommandEncoder.encodeCommand(2, PWMData,
                            touchColorView.getRedValue(), touchColorView.getGreenValue(), touchColorView.getBlueValue());
                    sendCommand(CommandEncoder.getCodeValue(2), PWMData);
                    stopSend();
                }
            }

            // Wheel drag: sends command 4 with the wheel colour at most once per 120 ms of the
            // shared lastSendTime. Unlike the LightView drags, the first drag event also sends,
            // because the else branch encodes and sends after stamping. Every sending path also
            // sets useColorPalette false so the brightness slider follows the wheel from then on.
            @Override
            public void onColorChanged(int red, int green, int blue) {
                long currentTime = System.currentTimeMillis();
                if (lastSendTime != 0) {
                    if (currentTime - lastSendTime > 120) {
                        useColorPalette = false;
                        PWMData = CommandEncoder.encodeCommand(4, PWMData,
                                touchColorView.getRedValue(), touchColorView.getGreenValue(), touchColorView.getBlueValue());
                        sendCommand(CommandEncoder.getCodeValue(4), PWMData);
                        stopSend();
                        lastSendTime = currentTime;
                    }
                } else {
                    lastSendTime = currentTime;
                    useColorPalette = false;
                    PWMData = CommandEncoder.encodeCommand(4, PWMData,
                            touchColorView.getRedValue(), touchColorView.getGreenValue(), touchColorView.getBlueValue());
                    sendCommand(CommandEncoder.getCodeValue(4), PWMData);
                    stopSend();
                    lastSendTime = currentTime;
                }
            }
        });
        // Eight fixed swatches, shown four per row in two rows by the grid below; their order
        // gives the indexes stored in selectedPaletteIndex.
        paletteColors = new ArrayList<>();
        paletteColors.add(Color.parseColor("#FFFFFF"));
        paletteColors.add(Color.parseColor("#FF0000"));
        paletteColors.add(Color.parseColor("#00ff00"));
        paletteColors.add(Color.parseColor("#0000ff"));
        paletteColors.add(Color.parseColor("#00ffff"));
        paletteColors.add(Color.parseColor("#ffa2f7"));
        paletteColors.add(Color.parseColor("#FFFF00"));
        paletteColors.add(Color.parseColor("#9f27f0"));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        paletteAdapter = new UniversalAdapter(getContext(), paletteColors, R.layout.home_main_lin_layout, 0, 0);
        paletteAdapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
                holder.vbi(R.id.touchLin).setBackgroundColor(paletteColors.get(position));
                if (position == selectedPaletteIndex) {
                    holder.vbi(R.id.hasTouch).setVisibility(View.VISIBLE);
                } else {
                    holder.vbi(R.id.hasTouch).setVisibility(View.GONE);
                }
            }
        });
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Notifies both the old and the new position before moving selectedPaletteIndex; the rows
        // rebind on the next layout pass, after the index has changed, so the old row loses its
        // tick and the new one gains it. The swatch then goes out as command 14 with each channel
        // divided by 2.55, at full level regardless of the slider. Example: 0xFF0000 sends 100, 0,
        // 0.
        paletteAdapter.setOnBindItemClick(new UniversalAdapter.OnBindItemClick() {
            @Override
            public void onBindItemClick(View view, int position) {
                paletteAdapter.notifyItemChanged(selectedPaletteIndex);
                paletteAdapter.notifyItemChanged(position);
                selectedPaletteIndex = position;
                useColorPalette = true;
                PWMData = CommandEncoder.encodeCommand(14, PWMData,
                        (int) (Color.red(paletteColors.get(position)) / 2.55f),
                        (int) (Color.green(paletteColors.get(position)) / 2.55f),
                        (int) (Color.blue(paletteColors.get(position)) / 2.55f));
                sendCommand(CommandEncoder.getCodeValue(14), PWMData);
                stopSend();
            }
        });
        recyclerView.setAdapter(paletteAdapter);
        tiaoSetab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Flips panelMode: 1 hides the wheel, palette and their bottom bar and shows the pattern
        // speed area; 0 does the reverse. Both tab labels are swapped each time so the first tab
        // always names the visible area.
        tiaoSetab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelMode == 0) {
                    panelMode = 1;
                    colorPickerLin.setVisibility(View.GONE);
                    colorBottomLin.setVisibility(View.GONE);
                    shanSTopLin.setVisibility(View.VISIBLE);
                    shansbottomBar.setVisibility(View.VISIBLE);
                    tiaoSetab1.setText(getString(R.string.shansuo));
                    tiaoSetab2.setText(getString(R.string.tiaose));
                } else {
                    panelMode = 0;
                    colorPickerLin.setVisibility(View.VISIBLE);
                    colorBottomLin.setVisibility(View.VISIBLE);
                    shanSTopLin.setVisibility(View.GONE);
                    shansbottomBar.setVisibility(View.GONE);
                    tiaoSetab2.setText(getString(R.string.shansuo));
                    tiaoSetab1.setText(getString(R.string.tiaose));
                }
            }
        });
    }

    /**
     * Calls StorageManager.getVolumeList and StorageVolume.getPath and isRemovable by reflection
     * and returns the path of the first volume that reports removable. Returns null when no volume
     * is removable or when a reflective lookup or call fails; those exceptions are printed.
     */
    private static String findRemovableStoragePath(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClassObj = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClassObj.getMethod("getPath");
            Method isRemovable = storageVolumeClassObj.getMethod("isRemovable");
            Object result = getVolumeList.invoke(sm);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object element = Array.get(result, i);
                String path = (String) getPath.invoke(element);
                boolean removable = (Boolean) isRemovable.invoke(element);
                if (removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the absolute paths of the plain files directly inside path; subfolders and their
     * contents are left out. File.listFiles returns null for a missing or unreadable folder, and
     * the loop then throws NullPointerException, which each caller in the refresh code catches.
     */
    public List<String> listFilePaths(String path) {
        List<String> filePaths = new ArrayList<>();
        File[] files = new File(path).listFiles();
        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory())
                filePaths.add(files[i].getAbsolutePath());
        }
        return filePaths;
    }

    /**
     * Play modes 0, 1 and 2 map to the normal, cycle and shuffle icons; any other value leaves the
     * current icon.
     */
    private void refreshPlayModeIcon() {
        switch (MusicPlayer.getInstance().playMode) {
            case 0:
                playModeImg.setImageResource(R.mipmap.normal_play_icon);
                break;
            case 1:
                playModeImg.setImageResource(R.mipmap.cicle_play_icon);
                break;
            case 2:
                playModeImg.setImageResource(R.mipmap.shuffle_play_icon);
                break;
        }
    }

    private FftProcessor fftProcessor;
    /**
     * fftSize is both the number of samples read per pass and the length given to FftProcessor;
     * sampleRate is in Hz.
     */
    private int fftSize = 256;
    private int sampleRate = 8000;
    /**
     * channelConfig and audioFormat are passed unchanged to getMinBufferSize and every AudioRecord
     * constructor here.
     */
    private int channelConfig = 2;
    private int audioFormat = 2;
    private AudioRecord audioRecord;
    /**
     * Loop flag of the capture thread. The source buttons set it true just before
     * startAudioCapture; the tab switches, the web home button and onDestroy set it false. The
     * thread checks it once per read, so a stop takes effect after at most one more read.
     */
    private boolean musicCaptureActive = false;

    /**
     * Starts a new thread that records from the microphone, transforms each block with
     * fftProcessor and turns the block's largest value into a colour command. Any recorder already
     * in audioRecord is released and replaced, so a second call while a thread is still running
     * takes over the shared field. The local recorder copy lets each thread stop and release the
     * instance it started, and the field is cleared only if it still points to that instance.
     */
    public void startAudioCapture() {
        Thread fftThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    short[] audioBuffer = new short[fftSize];
                    double[] fftBuffer = new double[fftSize];
                    // A fresh recorder is built every time, sized by getMinBufferSize for the
                    // configured rate, channels and format; releasing the old one first frees the
                    // microphone before the new one asks for it.
                    if (audioRecord == null) {
                        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
                    } else {
                        audioRecord.release();
                        audioRecord = null;
                        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
                        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
                    }

                    // Keeps the recorder this thread owns, because audioRecord may be reassigned
                    // by another call or set to null by a tab switch while the loop runs.
                    AudioRecord recorder = audioRecord;
                    // If startRecording throws, capture ends and the loop is skipped.
                    try {
                        audioRecord.startRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                        musicCaptureActive = false;
                    }
                    while (musicCaptureActive) {
                        // Samples are scaled from 16-bit to about -1 to 1 before the transform.
                        // Only the first readCount slots are refreshed, so a short read leaves
                        // older values in the rest, and a negative error count refreshes none.
                        int readCount = audioRecord.read(audioBuffer, 0, fftSize);
                        for (int i = 0; i < readCount; i++) {
                            fftBuffer[i] = audioBuffer[i] / 32767.0;
                        }
                        fftProcessor.process(fftBuffer);
                        // The largest entry after process is taken as the level; starting from
                        // entry 0 means an all-negative buffer still yields a value, which the
                        // clamp below turns into 0.
                        double maxMagnitude = fftBuffer[0];
                        for (int i = 0; i < fftBuffer.length; i++) {
                            if (maxMagnitude < fftBuffer[i]) {
                                maxMagnitude = fftBuffer[i];
                            }
                        }
                        long currentTime = System.currentTimeMillis();
                        // Sends at most once per OperationBaseBeanExt.MUSIC_UPDATE_INTERVAL ms,
                        // sharing lastSendTime with the other throttles; the first pass after a
                        // zero stamp only sets it. The level is clamped to 0 to 30 and multiplied
                        // by 3, giving 0 to 90. Example: a peak of 12.4 gives 37.2, cast to 37,
                        // sent as a command 9 colour; a peak of 1.2 gives 3, not above 3, so
                        // command 18 goes out instead.
                        if (lastSendTime != 0) {
                            if (currentTime - lastSendTime > OperationBaseBeanExt.MUSIC_UPDATE_INTERVAL) {
                                if (maxMagnitude > 30) {
                                    maxMagnitude = 30.0;
                                } else if (maxMagnitude < 0) {
                                    maxMagnitude = 0.0;
                                }
                                int percent = (int) (maxMagnitude * 3.0f);
                                Log.i("数据", "百分比" + percent);
                                // Levels above 3 become a colour from ColorLevelUtil with the
                                // level as a fourth value; levels 0 to 3 send command 18 with no
                                // values. No stopSend follows on either path.
                                if (percent > 3) {
                                    PWMData = CommandEncoder.encodeCommand(9, PWMData,
                                            ColorLevelUtil.levelToRed(percent),
                                            ColorLevelUtil.levelToGreen(percent),
                                            ColorLevelUtil.levelToBlue(percent), percent);
                                    sendCommand(CommandEncoder.getCodeValue(9), PWMData);
                                } else {
                                    PWMData = CommandEncoder.encodeCommand(18, PWMData);
                                    sendCommand(CommandEncoder.getCodeValue(18), PWMData);
                                }
                                lastSendTime = currentTime;
                            }
                        } else {
                            lastSendTime = currentTime;
                        }
                    }

                    // After the loop ends, the thread stops and releases its own recorder; a tab
                    // switch may already have released it, and the catch absorbs the resulting
                    // exception.
                    if (recorder != null) {
                        try {
                            recorder.stop();
                            recorder.release();
                            if (audioRecord == recorder) {
                                audioRecord = null;
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fftThread.start();
    }

    /**
     * Builds the WebView once and adds it to webViewLin filling the whole area, with wide
     * viewport, JavaScript, DOM storage, database and application cache stored under the app's
     * cache directory. Later calls do nothing while webView is set.
     */
    private void initWebView() {
        if (webView == null) {
            webViewLin.removeAllViews();
            webView = new WebView(activity);
            webViewLin.addView(webView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(layoutParams);
            WebSettings setting = webView.getSettings();
            setting.setUseWideViewPort(true);
            // shouldOverrideUrlLoading loads every link itself and returns true, so navigation
            // stays inside this view; the page callbacks are empty.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                }


                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                }

                // Certificate errors cancel the load instead of proceeding.
                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                    handler.cancel();
                }
            });
            setting.setJavaScriptEnabled(true);
            setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
            setting.setCacheMode(1);
            String dbPath = getContext().getCacheDir().getPath();
            setting.setDatabasePath(dbPath);
            setting.setAppCachePath(dbPath);
            setting.setDomStorageEnabled(true);
            setting.setDatabaseEnabled(true);
            setting.setAppCacheEnabled(true);
        }
    }

    /**
     * 音乐模式区域
     */
    private void initMusicPanel() {
        // Local list button: shows the player bar and its list, hiding the source row and the web
        // panel. Playback and capture are not touched.
        bendiLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBar.setVisibility(View.VISIBLE);
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.GONE);
            }
        });
        // Each online source button builds the WebView if needed, shows it in place of the source
        // row, loads its page and starts microphone capture. musicCaptureActive is set before
        // startAudioCapture so the new thread's loop runs. The four buttons below differ only in
        // the page they load.
        kugouLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView();
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.VISIBLE);
                webView.loadUrl("http://m.kugou.com");
                musicCaptureActive = true;
                startAudioCapture();
            }
        });
        qqmuiscLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView();
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.VISIBLE);
                webView.loadUrl("https://m.y.qq.com");
                musicCaptureActive = true;
                startAudioCapture();
            }
        });
        kuwoLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView();
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.VISIBLE);
                webView.loadUrl("https://m.kuwo.cn/");
                musicCaptureActive = true;
                startAudioCapture();
            }
        });
        xiamiLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView();
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.VISIBLE);
                webView.loadUrl("https://h.xiami.com");
                musicCaptureActive = true;
                startAudioCapture();
            }
        });
        wangyiyunLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWebView();
                touchMusicOnlineTabLin.setVisibility(View.GONE);
                bottomWebViewLin.setVisibility(View.VISIBLE);
                webView.loadUrl("https://music.163.com/m");
                musicCaptureActive = true;
                startAudioCapture();
            }
        });
        // fftProcessor must exist before any source button is pressed, since the capture thread
        // uses it on every pass.
        fftProcessor = new FftProcessor(fftSize);
        try {
            // A recorder is built here up front; startAudioCapture releases it and builds a fresh
            // one when capture starts, and a failure here is only printed.
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Goes back one page inside the WebView when it has history; otherwise nothing happens.
        backTouchLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        // Leaves the web page: pauses any playing track, shows the source row again, ends the
        // capture loop, blanks the page and stops and releases the recorder.
        homeTouchLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMusicMode();
                bottomBar.setVisibility(View.GONE);
                touchMusicOnlineTabLin.setVisibility(View.VISIBLE);
                bottomWebViewLin.setVisibility(View.GONE);
                musicCaptureActive = false;
                webView.loadUrl("about:blank");
                try {
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                        audioRecord = null;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // Leaves the local list and returns to the source row; playback is paused through
        // stopMusicMode, but the web page and microphone are not touched.
        homeTouchLin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMusicMode();
                bottomBar.setVisibility(View.GONE);
                touchMusicOnlineTabLin.setVisibility(View.VISIBLE);
                bottomWebViewLin.setVisibility(View.GONE);
            }
        });
        MusicLibrary.getInstance(getContext());
        musicList = new ArrayList<>();
        musicLayoutManager = new LinearLayoutManager(getContext());
        recyclerViewMusic.setLayoutManager(musicLayoutManager);
        musicAdapter = new UniversalAdapter(getContext(), musicList, R.layout.home_music_list_item_layout, 0, 0);
        musicAdapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
                holder.setText(R.id.musicName, musicList.get(position).getName());
                holder.setText(R.id.musicUser, musicList.get(position).getArtist());
                // Shows the formatted duration and the size divided twice by 1024 and rounded by
                // MathUtil.round to 2 places, followed by "M".
                holder.setText(R.id.musicTime, TimeFormatter.formatDuration(musicList.get(position).getDuration()) + " - " + MathUtil.round(musicList.get(position).getSize() / 1024 / 1024, 2) + "M");
                holder.vbi(R.id.bgTouch).setLongClickable(true);
                // A fresh touch listener is attached on every bind, and position is captured from
                // that bind; a row that moves without rebinding keeps its old position.
                holder.vbi(R.id.bgTouch).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return TouchFeedback8.create().onTouch(v, event, new TouchFeedback8.PressCallback() {
                            @Override
                            public void onPress() {
                            }
                        }, new TouchFeedback8.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                // Row tap, debounced by 220 ms on lastMusicTouchTime. Tapping a
                                // row other than currentMusicIndex plays it when nothing has
                                // played yet (playState -1), toggles pause and resume when it is
                                // already the player's current track, and otherwise plays it.
                                // Tapping the row already marked only toggles pause and resume.
                                // playState 0 leads to pause, so 0 is the playing state.
                                long elapsed = System.currentTimeMillis() - lastMusicTouchTime;
                                if (lastMusicTouchTime == 0 || elapsed > 220) {
                                    lastMusicTouchTime = System.currentTimeMillis();
                                    if (currentMusicIndex != position) {
                                        currentMusicIndex = position;
                                        if (MusicPlayer.getInstance().playState == -1) {
                                            MusicPlayer.getInstance().playTrack(currentMusicIndex);
                                        } else {
                                            if (currentMusicIndex == MusicPlayer.getInstance().currentIndex) {
                                                if (MusicPlayer.getInstance().playState == 0) {
                                                    MusicPlayer.getInstance().pause();
                                                } else {
                                                    MusicPlayer.getInstance().resume();
                                                }
                                            } else {
                                                MusicPlayer.getInstance().playTrack(currentMusicIndex);
                                            }
                                        }
                                        // Shows the small visualiser only on the tapped row among
                                        // the rows now on screen, using the tapped position minus
                                        // the first visible position as the child index. Example:
                                        // first visible 3, tapped 5, so child 2 shows it and the
                                        // other visible children hide it.
                                        int index = currentMusicIndex - musicLayoutManager.findFirstVisibleItemPosition();
                                        for (int j = 0; j <= musicLayoutManager.findLastVisibleItemPosition() - musicLayoutManager.findFirstVisibleItemPosition(); j++) {
                                            View childView = recyclerViewMusic.getChildAt(j).findViewById(R.id.bgTouch);
                                            if (j == index) {
                                                childView.findViewById(R.id.smallView).setVisibility(View.VISIBLE);
                                            } else {
                                                childView.findViewById(R.id.smallView).setVisibility(View.GONE);
                                            }
                                        }
                                        smallVisualizer = (VisualizerFFTSmallView) holder.itemView.findViewById(R.id.smallView);
                                    } else {
                                        if (MusicPlayer.getInstance().playState == 0) {
                                            MusicPlayer.getInstance().pause();
                                        } else {
                                            MusicPlayer.getInstance().resume();
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
                // The current row gets a light grey background and the visualiser; every other row
                // is reset, since recycled rows keep whatever a previous bind set.
                if (position == currentMusicIndex) {
                    holder.vbi(R.id.smallView).setVisibility(View.VISIBLE);
                    holder.vbi(R.id.bgBg).setBackgroundColor(Color.parseColor("#11000000"));
                    smallVisualizer = (VisualizerFFTSmallView) holder.itemView.findViewById(R.id.smallView);
                } else {
                    holder.vbi(R.id.bgBg).setBackgroundColor(Color.parseColor("#00000000"));
                    holder.vbi(R.id.smallView).setVisibility(View.GONE);
                }

            }
        });
        // Loads the cached list from docs_cache.txt off the UI thread and parses it with Gson.
        // When the parse gives null, or reading or parsing throws, only the refresh indicator is
        // finished and the list stays empty until a pull-to-refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String readString = FileStorageUtil.readFile(activity, "docs_cache.txt");
                    Gson gson = new Gson();
                    MusicListBean musicBeanList = gson.fromJson(readString, MusicListBean.class);
                    if (musicBeanList != null) {
                        List<MusicBean> docsX = musicBeanList.getMusicBeanList();
                        // The list is filled on the UI thread, together with the adapter update
                        // and the cover.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                musicList.clear();
                                musicList.addAll(docsX);
                                MusicPlayer.getInstance().setPlaylist(musicList);
                                currentMusicIndex = 0;
                                refreshLayout.finishRefresh(0);
                                musicAdapter.notifyDataSetChanged();
                                // The cover of the first entry is shown only when the list is not
                                // empty; otherwise circleImg keeps its previous image.
                                if (musicList.size() != 0) {
                                    circleImg.setImageBitmap(MusicLibrary.loadAlbumArt(activity, musicList.get(0).getId(), musicList.get(0).getAlbumId()));
                                }
                                musicAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefresh();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh();
                        }
                    });
                }
            }
        }).start();
        recyclerViewMusic.setAdapter(musicAdapter);
        refreshLayout.setEnableLoadMore(false);
        fileScanner = new MediaFileScanner(activity);
        // Pull-to-refresh, on a new thread: scans the first removable volume if one is found, then
        // the primary external storage, queries MusicLibrary, writes the result to docs_cache.txt
        // for the next start, and on the UI thread replaces the list and playlist. Each scan has
        // its own try, so a failure on one volume still lets the other and the query run.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File sdcard = Environment.getExternalStorageDirectory(); // 获取外部存储目录
                            // A null path, meaning no removable volume or a failed lookup, skips
                            // the first scan.
                            String shengKaPath = findRemovableStoragePath(activity);
                            if (shengKaPath != null) {
                                // 构造文件对象
                                File file = new File(shengKaPath);
                                String spath = file.getPath(); // 文件路径
                                File fp = new File(spath);
                                if (!fp.exists()) {
                                    fp.mkdir(); // 生成文件夹
                                }
                                try {
                                    fileScanner.scanFiles(listFilePaths(fp.getAbsolutePath()));  // 传入指定的路径
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            String spath2 = sdcard.getPath(); // 文件路径
                            File fp2 = new File(spath2);
                            if (!fp2.exists()) {
                                fp2.mkdir(); // 生成文件夹
                            }
                            try {
                                fileScanner.scanFiles(listFilePaths(fp2.getAbsolutePath()));  // 传入指定的路径
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The list comes from MusicLibrary.queryMusicList after both scans,
                            // not from the scanned paths themselves; the same list is then cached
                            // as JSON.
                            List<MusicBean> musics = MusicLibrary.queryMusicList(getContext());
                            MusicListBean docsX = new MusicListBean();
                            docsX.setMusicBeanList(musics);
                            Gson gson2 = new Gson();
                            String listString = gson2.toJson(docsX);
                            FileStorageUtil.writeFile(listString, activity, "docs_cache.txt", Context.MODE_PRIVATE);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // pause runs before the list changes and again after
                                    // prepareTrack(0), leaving the player paused on the first
                                    // track of the new list with currentMusicIndex back at 0.
                                    currentMusicIndex = 0;
                                    MusicPlayer.getInstance().pause();
                                    musicList.clear();
                                    musicList.addAll(musics);
                                    MusicPlayer.getInstance().setPlaylist(musicList);
                                    MusicPlayer.getInstance().prepareTrack(0);
                                    MusicPlayer.getInstance().pause();
                                    refreshLayout.finishRefresh(0);
                                    musicAdapter.notifyDataSetChanged();
                                    if (musicList.size() != 0) {
                                        circleImg.setImageBitmap(MusicLibrary.loadAlbumArt(activity, musicList.get(0).getId(), musicList.get(0).getAlbumId()));
                                    }
                                    musicAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishRefresh();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        // Gives the four player buttons a rounded shadow background and a ripple, each with 5 dp
        // corners; the shadow and background colours are 0.
        for (int i = 0; i < 4; i++) {
            LinearLayout view = null;
            switch (i) {
                case 0:
                    view = playModeImgTouch;
                    break;
                case 1:
                    view = playLastImgTouch;
                    break;
                case 2:
                    view = playPlayImgTouch;
                    break;
                case 3:
                    view = playNextImgTouch;
                    break;
            }
            CanShadowDrawable.Builder.on(view).radius((float) DisplayUtil.dp2px(getContext(), 5.0f)).shadowColor(0).bgColor(0).shadowRange((float) DisplayUtil.dp2px(getContext(), 5.0f)).create();
            CanRippleLayout.Builder.on(view).rippleCorner(DisplayUtil.dp2px(getContext(), 5.0f)).rippleSpeed(0.8f).create();
        }
        // Applies the stored play mode to the player and its icon; playModeIndex starts at 1, the
        // cycle icon.
        MusicPlayer.getInstance().playMode = playModeIndex;
        refreshPlayModeIcon();
        // State 0 shows the pause icon and starts turning the cover; state 1 shows the play icon,
        // stops turning, and 1500 ms later sends a command 12 colour built from colorIndex and
        // colorScale, as stopMusicMode does. Other states change nothing.
        MusicPlayer.getInstance().setPlayStateListener(new MusicPlayer.OnPlayStateListener() {
            @Override
            public void onPlayStateChanged(int state) {
                if (state == 0) {
                    playPlayImg.setImageResource(R.mipmap.ic_music_pause);
                    startCircleRotation();

                } else if (state == 1) {
                    playPlayImg.setImageResource(R.mipmap.ic_music_play);
                    stopCircleRotation();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int redValue = (int) (ColorLevelUtil.levelToRed(colorIndex) * colorScale);
                                    int greenValue = (int) (ColorLevelUtil.levelToGreen(colorIndex) * colorScale);
                                    int blueValue = (int) (ColorLevelUtil.levelToBlue(colorIndex) * colorScale);
                                    int percent = (int) (colorIndex * colorScale);
                                    PWMData = CommandEncoder.encodeCommand(12, PWMData, redValue, greenValue, blueValue);
                                    sendCommand(CommandEncoder.getCodeValue(12), PWMData);
                                    stopSend();
                                }
                            });

                        }
                    }, 1500);
                }
            }
        });
        MusicPlayer.getInstance().setTrackListener(new MusicPlayer.OnTrackChangedListener() {
            @Override
            public void onTrackChanged() {
                // Picks the entry at the playing track's index. Its cover is shown, and 500 ms
                // later the list scrolls to it. An index out of range matches no entry; errors
                // are caught and logged.
                currentMusicIndex = MusicPlayer.getInstance().currentIndex;
                try {
                    for (int i = 0; i < musicList.size(); i++) {
                        if (i == MusicPlayer.getInstance().currentIndex) {
                            circleImg.setImageBitmap(null);
                            Bitmap bitmap = MusicLibrary.loadAlbumArt(activity, musicList.get(i).getId(), musicList.get(i).getAlbumId());
                            if (bitmap != null) {
                                circleImg.setImageBitmap(bitmap);
                            }
                            int index = i;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            currentMusicIndex = index;
                                            musicAdapter.notifyDataSetChanged();
                                            recyclerViewMusic.smoothScrollToPosition(currentMusicIndex);
                                        }
                                    });
                                }
                            }, 500);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With an empty list the button only shows the play icon. When nothing has played yet
        // (playState -1) it hands the list to MusicPlayer and starts track 0; otherwise it pauses
        // while playing and resumes while paused.
        playPlayImgTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicList.size() == 0) {
                    playPlayImg.setImageResource(R.mipmap.ic_music_play);
                } else {
                    if (MusicPlayer.getInstance().playState == -1) {
                        if (musicList.size() > 0) {
                            MusicPlayer.getInstance().setPlaylist(musicList);
                            MusicPlayer.getInstance().playTrack(0);
                        }
                    } else {
                        if (MusicPlayer.getInstance().playState == 0) {
                            MusicPlayer.getInstance().pause();
                        } else {
                            MusicPlayer.getInstance().resume();
                        }
                    }
                }
            }
        });
        // Previous and next share the 220 ms debounce on lastMusicTouchTime with row taps, so a
        // quick row tap followed by previous drops the second action.
        playLastImgTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long elapsed = System.currentTimeMillis() - lastMusicTouchTime;
                if (lastMusicTouchTime == 0 || elapsed > 220) {
                    lastMusicTouchTime = System.currentTimeMillis();
                    MusicPlayer.getInstance().playPrevious();
                }
            }
        });
        playNextImgTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long elapsed = System.currentTimeMillis() - lastMusicTouchTime;
                if (lastMusicTouchTime == 0 || elapsed > 220) {
                    lastMusicTouchTime = System.currentTimeMillis();
                    MusicPlayer.getInstance().playNext();
                }
            }
        });
        // Cycles the play mode 1 to 0 to 2 and back to 1, setting the icon that
        // refreshPlayModeIcon uses for each value. Any other stored mode is left as it is.
        playModeImgTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                }
                // playModeIndex records the choice; initMusicPanel copies it into MusicPlayer when
                // the panel is built.
                playModeIndex = MusicPlayer.getInstance().playMode;
            }
        });
        // Seeks on every drag change and again on release. The target is the duration divided by
        // 100 (MathUtil.div to 2 places) times the 0 to 100 progress; a duration of 215 at
        // progress 40 gives 2.15 x 40 = 86. seekingMusic stays true from the first change until
        // release. Errors are only logged.
        extSeekBarMusic.setTouchListener(new ExtSeekBar2.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                seekingMusic = true;
                try {
                    double seconds = MathUtil.div(MusicPlayer.getInstance().getPlayer().getDuration(), 100.0, 2);
                    MusicPlayer.getInstance().getPlayer().seek((int) (seconds * progress));
                } catch (Exception e) {

                    Log.i("errer", "错误");
                }
            }

            @Override
            public void onTouchDown(int progress) {

            }

            // Release clears seekingMusic first so time updates move the thumb again, then seeks
            // once more to the final position.
            @Override
            public void onTouchUp(int progress) {
                seekingMusic = false;
                try {
                    double seconds = MathUtil.div(MusicPlayer.getInstance().getPlayer().getDuration(), 100.0, 2);
                    MusicPlayer.getInstance().getPlayer().seek((int) (seconds * progress));
                } catch (Exception e) {
                    Log.i("errer", "错误");
                }
            }
        });
        MusicPlayer.getInstance().getPlayer().setOnPcmDataListener(new WlOnPcmDataListener() {

            // The channel count is stored in the static pcmChannelCount and decides how onPcmData
            // unpacks the next blocks; bit depth and sample rate are not kept.
            @Override
            public void onPcmInfo(int bit, int channels, int sampleRate) {
                pcmChannelCount = channels;
            }

            @Override
            public void onPcmData(int size, byte[] bytes) {
                // 原始 PCM（双声道交错，16bit）
                if (pcmChannelCount == 2) {
                    // A stereo frame is 4 bytes: left low, left high, right low, right high. The
                    // signed left sample is added to the right high byte times 256, the right low
                    // byte is added, and the sum is halved, giving the channel
                    // average. Left 1000 and right 512 give (1000 + 512) >> 1 = 756.
                    for (int i = 0; i < 512; i++) {
                        int offset = i << 2;
                        if (offset + 3 < bytes.length) {
                            int partial = ((bytes[offset + 1] << 8) | (bytes[offset] & 0xFF)) + (bytes[offset + 3] << 8);
                            fftBuffer[i] = ((bytes[offset + 2] & 0xFF) + partial) >> 1;
                        }
                    }
                } else {
                    // Mono: 16-bit little-endian samples, the low byte masked to unsigned and the
                    // high byte kept signed. Example: 0x18 then 0xFC gives 24 | -1024 = -1000. Up
                    // to 512 samples are taken; slots beyond a short block keep their previous
                    // values.
                    for (int i = 0; i < 512; i++) {
                        if (i * 2 + 1 < bytes.length) {
                            fftBuffer[i] = (bytes[i * 2] & 0xFF) | (bytes[i * 2 + 1] << 8);
                        }
                    }
                }
                // spectrumSmoother works on fftBuffer, and the same array is then handed to
                // fftView for drawing.
                spectrumSmoother.computePowerSpectrum(fftBuffer);
                fftView.setMagnitudes(fftBuffer);
            }
        });
        // Player time reports move the seek bar only while the user is not dragging it.
        MusicPlayer.getInstance().getPlayer().setOnTimeInfoListener(new WlOnTimeInfoListener() {
            @Override
            public void onTimeInfo(double secds) {
                if (!seekingMusic) {
                    updateMusicProgress(secds);
                }
            }
        });
    }

    /**
     * Static, so the last channel count reported by the player is shared by every instance; it
     * stays 2 until onPcmInfo reports otherwise.
     */
    private static int pcmChannelCount = 2;
    /**
     * 启动音乐转圈
     */
    public void startCircleRotation() {
        // Only one animator may drive circleImg; the previous one is cancelled before the new one
        // is built.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        // Turns the cover from circleRotation to circleRotation + 360 over 10 s and repeats
        // without end (repeatCount -1). When an animator stops, onStop stores the angle modulo 360
        // and sets it on the view, so the next start continues from there; an angle of 450 becomes
        // 90.
        rotateAnimator = ViewAnimator.animate(new View[]{circleImg})
                .rotation(circleRotation, (circleRotation + 360))
                .duration(10000L)
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float degrees) {
                    }
                })
                .repeatCount(-1)
                .onStop(new com.github.florent37.viewanimator.AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        circleRotation = circleImg.getRotation() % 360;
                        circleImg.setRotation(circleRotation);
                    }
                })
                .start();
    }

    /**
     * 关闭音乐转圈
     */
    public void stopCircleRotation() {
        // Cancels and drops the animator; a call with no running animator does nothing.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * A different FftProcessor from the one the microphone thread uses; it only works on the
     * player's PCM data.
     */
    private com.fenvomex.ruixin.util.FftProcessor spectrumSmoother = new com.fenvomex.ruixin.util.FftProcessor();
    /**
     * 512 floats reused by every onPcmData call; the listener writes into this array and fftView
     * reads the same array.
     */
    private float[] fftBuffer = new float[512];


    /**
     * Runs at the start of every tab switch and in both home buttons. Only while playState is 0
     * does it send a command 12 colour built from colorIndex and colorScale, then pause playback
     * and stop the cover; in any other state it does nothing.
     */
    public void stopMusicMode() {
        if (MusicPlayer.getInstance().playState == 0) {
            int redValue = (int) (ColorLevelUtil.levelToRed(colorIndex) * colorScale);
            int greenValue = (int) (ColorLevelUtil.levelToGreen(colorIndex) * colorScale);
            int blueValue = (int) (ColorLevelUtil.levelToBlue(colorIndex) * colorScale);
            int percent = (int) (colorIndex * colorScale);
            PWMData = CommandEncoder.encodeCommand(12, PWMData, redValue, greenValue, blueValue);
            sendCommand(CommandEncoder.getCodeValue(12), PWMData);
            stopSend();
        }
        if (MusicPlayer.getInstance().playState == 0) {
            MusicPlayer.getInstance().pause();
            stopCircleRotation();
        }
    }

    /**
     * Turns the player's time into a 0 to 100 thumb position: whole seconds divided by the
     * duration to 2 decimal places, times 100. Example: 86 of 215 gives 0.4 and position 40. The
     * duration check skips the division when nothing is loaded. The cover is also set to 100 times
     * position / 360 to 2 places, so 40 gives 0.11 and a rotation of 11.
     */
    private void updateMusicProgress(double secds) {
        long seconds = (long) secds;
        if (MusicPlayer.getInstance().getPlayer().getDuration() != 0) {
            double proportion1 = MathUtil.div(seconds, MusicPlayer.getInstance().getPlayer().getDuration(), 2);
            int proportion2 = (int) (100 * proportion1);
            double proportion3 = MathUtil.div(proportion2, 360.0, 2);
            extSeekBarMusic.setPositionNoChangeListener(proportion2);
            circleImg.setRotation((float) (100 * proportion3));
            Log.i("音乐", seconds + "/" + proportion1);
        }
    }

    /**
     * 模式灯光区域
     */
    private void initLightModePanel() {
        // Fills the three group names, eight flashing items, eight breath items and three mixed
        // items from string resources; the left list shows the groups and the right list starts
        // with the flashing items to match modeTabIndex 0.
        leftItems = new ArrayList<>();
        rightItems = new ArrayList<>();
        modeItems = new ArrayList<>();
        flashItems = new ArrayList<>();
        breathItems = new ArrayList<>();
        mixedItems = new ArrayList<>();
        modeItems.add(getString(R.string.tab_main_pattern_mode_flashing));
        modeItems.add(getString(R.string.tab_main_pattern_mode_breath));
        modeItems.add(getString(R.string.tab_main_pattern_mode_mixed));
        flashItems.add(getString(R.string.tab_main_pattern_flash_red));
        flashItems.add(getString(R.string.tab_main_pattern_flash_green));
        flashItems.add(getString(R.string.tab_main_pattern_flash_blue));
        flashItems.add(getString(R.string.tab_main_pattern_flash_yellow));
        flashItems.add(getString(R.string.tab_main_pattern_flash_cyan));
        flashItems.add(getString(R.string.tab_main_pattern_flash_purple));
        flashItems.add(getString(R.string.tab_main_pattern_flash_white));
        flashItems.add(getString(R.string.tab_main_pattern_flash_circle));
        breathItems.add(getString(R.string.tab_main_pattern_breath_red));
        breathItems.add(getString(R.string.tab_main_pattern_breath_green));
        breathItems.add(getString(R.string.tab_main_pattern_breath_blue));
        breathItems.add(getString(R.string.tab_main_pattern_breath_yellow));
        breathItems.add(getString(R.string.tab_main_pattern_breath_cyan));
        breathItems.add(getString(R.string.tab_main_pattern_breath_purple));
        breathItems.add(getString(R.string.tab_main_pattern_breath_white));
        breathItems.add(getString(R.string.tab_main_pattern_breath_circle));
        mixedItems.add(getString(R.string.tab_main_pattern_mixed_one));
        mixedItems.add(getString(R.string.tab_main_pattern_mixed_two));
        mixedItems.add(getString(R.string.tab_main_pattern_mixed_three));
        leftItems.clear();
        leftItems.addAll(modeItems);
        rightItems.clear();
        rightItems.addAll(flashItems);
        leftRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rightRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both lists use the same row layout; the left shows a plain tick on the selected group,
        // the right a colour icon or tick on the selected item.
        leftAdapter = new UniversalAdapter(getContext(), leftItems, R.layout.box_select_lin, 0, 0);
        rightAdapter = new UniversalAdapter(getContext(), rightItems, R.layout.box_select_lin, 0, 0);
        leftAdapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
                holder.setText(R.id.textSetShow, (CharSequence) leftItems.get(position));
                if (modeTabIndex == position) {
                    holder.setImageResource(R.id.imgSetShow, R.mipmap.box_select_icon);
                } else {
                    holder.setImageResource(R.id.imgSetShow, R.mipmap.box_un_select_icon);
                }
            }
        });
        // Selecting a group restores that group's remembered item into selectedSubIndex, refills
        // rightItems in place, redraws both lists and sends command 6 with group and item, so the
        // light switches at once. Any index other than 0 or 1 shows the mixed items.
        leftAdapter.setOnBindItemClick(new UniversalAdapter.OnBindItemClick() {
            @Override
            public void onBindItemClick(View view, int position) {
                modeTabIndex = position;
                if (modeTabIndex == 0) {
                    selectedSubIndex = flashSubIndex;
                } else if (modeTabIndex == 1) {
                    selectedSubIndex = breathSubIndex;
                } else if (modeTabIndex == 2) {
                    selectedSubIndex = mixedSubIndex;
                }
                if (modeTabIndex == 0) {
                    rightItems.clear();
                    rightItems.addAll(flashItems);
                    rightAdapter.notifyDataSetChanged();
                } else if (modeTabIndex == 1) {
                    rightItems.clear();
                    rightItems.addAll(breathItems);
                    rightAdapter.notifyDataSetChanged();
                } else {
                    rightItems.clear();
                    rightItems.addAll(mixedItems);
                    rightAdapter.notifyDataSetChanged();
                }
                leftAdapter.notifyDataSetChanged();
                PWMData = CommandEncoder.encodeCommand(6, PWMData, modeTabIndex, selectedSubIndex);
                sendCommand(CommandEncoder.getCodeValue(6), PWMData);
                stopSend();
            }
        });
        // The binder reloads selectedSubIndex from the current group's memory on every bind, so
        // the shown selection always follows the remembered item. In the flashing and breath
        // groups the chosen row gets a colour icon by position 0 to 7; the mixed group uses the
        // plain tick.
        rightAdapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
                holder.setText(R.id.textSetShow, (CharSequence) rightItems.get(position));
                if (modeTabIndex == 0) {
                    selectedSubIndex = flashSubIndex;
                } else if (modeTabIndex == 1) {
                    selectedSubIndex = breathSubIndex;
                } else if (modeTabIndex == 2) {
                    selectedSubIndex = mixedSubIndex;
                }
                if (selectedSubIndex == position) {
                    if (modeTabIndex == 0 || modeTabIndex == 1) {
                        switch (selectedSubIndex) {
                            case 0:
                                holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_red);
                                break;
                            case 1:
                                holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_green);
                                break;
                            case 2:
                                holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_blue);
                                break;
                            case 3:
                                holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_yellow);
                                break;
                            case 4:
                                holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_cyan);
                                break;
                            case 5:
                                holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_zi);
                                break;
                            case 6:
                                holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_white);
                                break;
                            case 7:
                                holder.setImageResource(R.id.imgSetShow, R.mipmap.ic_select_xunhuan);
                                break;
                        }
                    } else {
                        holder.setImageResource(R.id.imgSetShow, R.mipmap.box_select_icon);
                    }
                } else {
                    holder.setImageResource(R.id.imgSetShow, R.mipmap.box_un_select_icon);
                }
            }
        });
        // Stores the tapped item in the current group's memory, redraws the right list and sends
        // command 6 with group and item.
        rightAdapter.setOnBindItemClick(new UniversalAdapter.OnBindItemClick() {
            @Override
            public void onBindItemClick(View view, int position) {
                selectedSubIndex = position;

                if (modeTabIndex == 0) {
                    flashSubIndex = selectedSubIndex;
                } else if (modeTabIndex == 1) {
                    breathSubIndex = selectedSubIndex;
                } else if (modeTabIndex == 2) {
                    mixedSubIndex = selectedSubIndex;
                }
                rightAdapter.notifyDataSetChanged();
                PWMData = CommandEncoder.encodeCommand(6, PWMData, modeTabIndex, selectedSubIndex);
                sendCommand(CommandEncoder.getCodeValue(6), PWMData);
                stopSend();
            }
        });
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler.setAdapter(rightAdapter);
        shansextSeekBar.setTouchListener(new ExtSeekBar2.ProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Speed drag sends command 7 with mode, item and progress through the shared 120
                // ms throttle; the first event only stamps the time. Release sends command 13
                // without the throttle. Both save the value on this light.
                long currentTime = System.currentTimeMillis();
                if (lastSendTime != 0) {
                    if (currentTime - lastSendTime > 120) {
                        PWMData = CommandEncoder.encodeCommand(7, PWMData, modeTabIndex, selectedSubIndex, progress);
                        sendCommand(CommandEncoder.getCodeValue(7), PWMData);
                        lastSendTime = currentTime;
                    }
                } else {
                    lastSendTime = currentTime;
                }
                // sx is saved on every change, even when the throttle skipped the send, so the
                // stored speed always matches the thumb.
                DeviceStore.getItem(deviceIndex).sx = progress;
                DeviceStore.save();
            }

            @Override
            public void onTouchDown(int progress) {
            }

            @Override
            public void onTouchUp(int progress) {
                // Release sends command 13 without the throttle, followed by stopSend, which the
                // drag path does not call.
                PWMData = CommandEncoder.encodeCommand(13, PWMData, modeTabIndex, selectedSubIndex, progress);
                sendCommand(CommandEncoder.getCodeValue(13), PWMData);
                stopSend();
                DeviceStore.getItem(deviceIndex).sx = progress;
                DeviceStore.save();
            }
        });
        // Restores the speed slider from the saved sx value after its listener is in place.
        shansextSeekBar.setPositionAfterLayoutNoChangeListener(DeviceStore.getItem(deviceIndex).sx);
    }

    /**
     * Pauses the WebView and its JavaScript timers while the fragment is not in front; onResume
     * restarts both.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    /**
     * Cancels the countdown before super.onDestroy, then destroys the WebView, ends the capture
     * loop, releases the recorder and pauses playback if playing. The recorder step and the player
     * step each have their own try, so a failure in one does not skip the other.
     */
    @Override
    public void onDestroy() {
        hideTimerView();
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        musicCaptureActive = false;
        try {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (MusicPlayer.getInstance().playState == 0) {
                MusicPlayer.getInstance().pause();
                stopCircleRotation();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Saves the preset index as hotDang and shows its icon in topMoshiImg; an index outside 0 to 3
     * is saved but leaves the icon unchanged.
     */
    public void setHotLightType(int index) {
        DeviceStore.getItem(deviceIndex).hotDang = index;
        DeviceStore.save();
        switch (index) {
            case 0:
                topMoshiImg.setImageResource(R.mipmap.ic_light_zhengbai);
                break;
            case 1:
                topMoshiImg.setImageResource(R.mipmap.ic_light_zhongxing);
                break;
            case 2:
                topMoshiImg.setImageResource(R.mipmap.ic_light_nuanguang);
                break;
            case 3:
                topMoshiImg.setImageResource(R.mipmap.ic_light_xiaoyedeng);
                break;
        }
    }

    /**
     * Called from the countdown Timer thread and from the UnpairedEvent handler, so all work is
     * posted to the UI thread. It resets the DeviceStore entry at
     * HomeListPresenter.lastClickedPosition rather than at deviceIndex: time, windType, both
     * values, speedNum to 1, lightRgb and fuLight. It then locks LightView and calls
     * restoreTimerView.
     */
    private void resetLightDevice() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).time = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).windType = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).colorTemperature = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).brightness = 0;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).speedNum = 1;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).lightRgb = false;
                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).fuLight = false;
                DeviceStore.save();
                lightView.setHaveTouch(false);
                restoreTimerView();
            }
        });
    }

    /**
     * Same as initTimerView, plus one extra step: when a future end time is stored it also resends
     * the remaining time to the light with RecMode[3]. An end time already past hides the row; a
     * stored 0 skips both and only rebinds the cancel button.
     */
    private void restoreTimerView() {
        timerTick = 0;
        if (DeviceStore.getItem(deviceIndex).time != 0) {
            if (DeviceStore.getItem(deviceIndex).time > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                long endTime = DeviceStore.getTimerEndTime(deviceIndex);
                timerText.setText(TimeFormatter.formatDuration(endTime - System.currentTimeMillis()));
                startCountdown(deviceIndex);
                // Sends the remainder as a 24-bit count of 100 ms units, low byte first, which is
                // the reverse of the byte order read in applySyncData. Adding 100 before
                // dividing gives floor(ms / 100) + 1. With 30050 ms left this is 30150 / 100 = 301
                // = 0x012D, sent as 0x2D, 0x01, 0x00.
                long units = (endTime - System.currentTimeMillis() + 100L) / 100L;
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                Log.i("时间", ((int) PWMData[0]) + "-" + ((int) PWMData[1]) + "-" + (int) PWMData[2]);
                sendCommand(RecMode[3], PWMData);
                stopSend();
            } else {
                timerLin.setVisibility(View.GONE);
                hideTimerView();
            }
        }
        // Cancelling a timer needs a long press on the confirm button of the dialog: onLongPress
        // sends RecMode[5] with zero bytes, clears the stored time and hides the countdown. A
        // plain tap on either button, and any press on cancel, does nothing.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback6.create().onTouch(timerNoTouch, event, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback6.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        DpDialogFragment.newInstance()
                                .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                .addButton(activity, getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {
                                    @Override
                                    public void onTap() {
                                    }

                                    @Override
                                    public void onLongPress() {
                                        OperationBaseBean.PWMData[0] = 0;
                                        OperationBaseBean.PWMData[1] = 0;
                                        OperationBaseBean.PWMData[2] = 0;
                                        sendCommand(RecMode[5], PWMData);
                                        stopSend();
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0L;
                                        DeviceStore.save();
                                        hideTimerView();
                                        timerLin.setVisibility(View.GONE);
                                    }
                                })
                                .addButton(activity, getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {
                                    @Override
                                    public void onTap() {
                                    }

                                    @Override
                                    public void onLongPress() {
                                    }
                                }).showDpDialog(getChildFragmentManager());
                    }
                });
            }
        });
    }

    /**
     * Shows the countdown row and starts the Timer when the stored end time is still ahead, hides
     * it when the time has passed, and binds the cancel button in every case; unlike
     * restoreTimerView it sends nothing to the light.
     */
    private void initTimerView() {
        timerTick = 0;
        if (DeviceStore.getItem(deviceIndex).time != 0) {
            if (DeviceStore.getItem(deviceIndex).time > System.currentTimeMillis()) {
                timerLin.setVisibility(View.VISIBLE);
                long endTime = DeviceStore.getTimerEndTime(deviceIndex);
                timerText.setText(TimeFormatter.formatDuration(endTime - System.currentTimeMillis()));
                startCountdown(deviceIndex);
            } else {
                timerLin.setVisibility(View.GONE);
                hideTimerView();
            }
        }
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback6.create().onTouch(timerNoTouch, event, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback6.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        DpDialogFragment.newInstance()
                                .setMessage(getString(R.string.ck_quedingquxiaodingshi))
                                .addButton(activity, getString(R.string.tab_title_setting_dialog_confirm), new DpDialogFragment.DialogButtonCallback() {
                                    @Override
                                    public void onTap() {
                                    }

                                    @Override
                                    public void onLongPress() {
                                        OperationBaseBean.PWMData[0] = 0;
                                        OperationBaseBean.PWMData[1] = 0;
                                        OperationBaseBean.PWMData[2] = 0;
                                        sendCommand(RecMode[5], PWMData);
                                        stopSend();
                                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0L;
                                        DeviceStore.save();
                                        hideTimerView();
                                        timerLin.setVisibility(View.GONE);
                                    }
                                })
                                .addButton(activity, getString(R.string.tab_title_setting_dialog_cancel), new DpDialogFragment.DialogButtonCallback() {
                                    @Override
                                    public void onTap() {
                                    }

                                    @Override
                                    public void onLongPress() {
                                    }
                                }).showDpDialog(getChildFragmentManager());
                    }
                });
            }
        });
    }

        /**
         * Replaces any running Timer with a new one that ticks at once and then every 1000 ms on
         * its own thread. Each tick reads the end time again from DeviceStore, so a changed end
         * time takes effect on the next tick. While time remains, the UI thread shows it and every
         * eleventh tick resends it with RecMode[4] in the 100 ms unit format of restoreTimerView.
         * At zero or below the light is reset, the stored time cleared, the Timer cancelled and
         * ColorItem posted.
         */
        private void startCountdown ( int position){
            timerLin.setVisibility(View.VISIBLE);
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long remaining = DeviceStore.getTimerEndTime(position) - System.currentTimeMillis();
                    Log.i("数据同步", "时间" + remaining);
                    if (remaining > 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timerText.setText(TimeFormatter.formatDuration(remaining));
                                // timerTick is only changed on the UI thread, inside the posted
                                // Runnable, so the Timer thread never writes it.
                                if (timerTick < 10) {
                                    timerTick++;
                                } else {
                                    timerTick = 0;
                                    Log.i("数据同步", "开始定时");
                                    long endTime = DeviceStore.getTimerEndTime(position);
                                    long units = (endTime - System.currentTimeMillis() + 100L) / 100L;
                                    OperationBaseBean.PWMData[0] = (byte) units;
                                    OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                    OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                    sendCommand(RecMode[4], PWMData);
                                    stopSend();
                                }
                            }
                        });
                    } else {
                        // This branch runs on the Timer thread: resetLightDevice and hideTimerView
                        // move their view work to the UI thread, and this class's ColorItem
                        // subscriber runs on the main thread, where it marks the light off, dims
                        // the controls and sends RecMode[6].
                        resetLightDevice();
                        DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(position).time = 0L;
                        DeviceStore.save();
                        hideTimerView();
                        EventBus.getDefault().post(new ColorItem());
                        handleTimerFinished();

                    }
                }
            }, 0, 1000);
        }

        /**
         * Hides the row through runOnUiThread, so it may be called from the Timer thread, and
         * cancels the Timer directly. The reference is kept, so later calls cancel the same Timer
         * again, which Timer.cancel allows, including from the Timer's own task.
         */
        private void hideTimerView () {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timerLin.setVisibility(View.GONE);
                }
            });
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
        }

        /**
         * Timer-end hook: leaves the countdown row hidden and the Timer cancelled. Called from the
         * countdown Timer's thread and from the main thread, as hideTimerView allows.
         */
        private void handleTimerFinished () {
            hideTimerView();
        }

        /**
         * On an IndexTimestamp event, rereads the stored timer, resending the remainder to the
         * light if it lies ahead, and then calls checkStartTime for this light.
         */
        @Override
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent (IndexTimestamp event){
            restoreTimerView();
            checkStartTime(deviceIndex);
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteCurrentDeviceEvent event) {
        // Reports this device index through RemoveDeviceEvent before leaving.
        EventBus.getDefault().post(new RemoveDeviceEvent(deviceIndex));
        goBack();
    }

        /**
         * The dialog subscribers wait 200 ms and then drop the event if the fragment is no longer
         * added, because getChildFragmentManager throws on a fragment that is not attached. The
         * inner runOnUiThread keeps the dialog on the UI thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent (ListItemSet event){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShangDianDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
                        }
                    });
                }
            }, 200);
        }

        /**
         * Schedules the pairing first byte with zero address bytes through sendCommandDelayed with
         * 5000, then opens the pairing dialog with the event's items.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent (ItemListHolder event){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OperationBaseBean.PWMData[0] = -18;
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            sendCommandDelayed(RecMode[0], PWMData, 5000);
                            CodeConnectSingleDialogFragment.newInstance(event.items,false).showDialog(getChildFragmentManager());
                        }
                    });
                }
            }, 200);
        }

        /**
         * Opens ConnectLoadingDialogFragment for the event's item and items after the same 200 ms
         * delay and isAdded check.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent (ListItemPair event){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConnectLoadingDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
                        }
                    });
                }
            }, 200);
        }

        /**
         * Opens its dialog at once, without the delay or isAdded check the other dialog
         * subscribers use.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent (ListItemDraft event){
            SwitchClassNameDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
        }

        /**
         * Opens CodeDisConnectDialogFragment with the event's items after the 200 ms delay and
         * isAdded check.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent (ItemListWrapper event){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CodeDisConnectDialogFragment.newInstance(event.items).showDialog(getChildFragmentManager());
                        }
                    });
                }
            }, 200);
        }

        /**
         * Opens SwitchYiClassNameDialogFragment for the event's item and items after the 200 ms
         * delay and isAdded check.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent (ListItemCollection event){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SwitchYiClassNameDialogFragment.newInstance(event.item, event.items).showDialog(getChildFragmentManager());
                        }
                    });
                }
            }, 200);
        }

        /**
         * Refreshes the shown name from DeviceStore after any DeviceUpdatedEvent, whichever device
         * it concerns.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent (DeviceUpdatedEvent event){
            softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        }

        /**
         * After pairing, the disconnect and pairing controls go to full alpha and LightView
         * accepts touches again.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent (PairedEvent event){
            disconnectImg.setAlpha(1.0f);
            duimaTouch.setAlpha(1.0f);
            lightView.setHaveTouch(true);
        }

        /**
         * Timer-end handling on the main thread: hides the countdown, marks the light off, zeroes
         * both values in the store, LightView and labels, shows the off icons, dims every control
         * and sends RecMode[6] with zero bytes, without a following stopSend. Unlike the power-off
         * button, fuLight is left unchanged and LightView stays unlocked.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent (ColorItem event){
            timerLin.setVisibility(View.GONE);
            DeviceStore.getItem(deviceIndex).openOff = false;
            DeviceStore.getItem(deviceIndex).hotDu = 0;
            lightView.setSeWen(0);
            lightView.setLiangDu(0);
            DeviceStore.getItem(deviceIndex).colorTemperature = 0;
            DeviceStore.getItem(deviceIndex).brightness = 0;
            DeviceStore.save();
            sewenText.setText("0");
            liangduText.setText("0");
            touchOpen.setImageResource(R.mipmap.ic_open_off);
            turnTouchImg.setImageResource(R.mipmap.ic_open_off);
            zhengBaiImg.setAlpha(0.5f);
            zhongxingImg.setAlpha(0.5f);
            nuanguangImg.setAlpha(0.5f);
            xiaoyedengImg.setAlpha(0.5f);
            fuguangImg.setAlpha(0.5f);
            timerImg.setAlpha(0.5f);
            fuGuangImg.setAlpha(0.5f);
            topMoshiImg.setAlpha(0.5f);
            OperationBaseBean.PWMData[0] = 0;
            OperationBaseBean.PWMData[1] = 0;
            OperationBaseBean.PWMData[2] = 0;
            sendCommand(RecMode[6], PWMData);
        }

        /**
         * Pairing lost: resets the device entry, clears the stored time, stops and hides the
         * countdown, marks the light off with both values at 0, dims every control including
         * disconnectImg and locks LightView. Nothing is sent to the light, and duimaTouch is
         * brought to full alpha.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent (UnpairedEvent event){
            resetLightDevice();
            // 更新灯光设备状态，将时间重置为0
            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0L;
            // 保存修改后的设备状态
            DeviceStore.save();
            hideTimerView(); // 隐藏定时器
            timerLin.setVisibility(View.GONE);
            DeviceStore.getItem(deviceIndex).openOff = false; // 关闭灯光设备
            DeviceStore.getItem(deviceIndex).hotDu = 0; // 设置灯光设备热度为0
            lightView.setSeWen(0); // 设置灯光设备色温为最低
            lightView.setLiangDu(0); // 设置灯光设备亮度为最低
            duimaTouch.setAlpha(1.0f);
            DeviceStore.getItem(deviceIndex).colorTemperature = 0; // 设置灯光设备色温为最低
            DeviceStore.getItem(deviceIndex).brightness = 0; // 设置灯光设备亮度为最低
            DeviceStore.save(); // 保存修改后的设备状态

            sewenText.setText("0"); // 将色温文字显示为0
            liangduText.setText("0"); // 将亮度文字显示为0

            // 将所有按钮的透明度设置为0.5，表示禁用状态
            zhengBaiImg.setAlpha(0.5f);
            zhongxingImg.setAlpha(0.5f);
            nuanguangImg.setAlpha(0.5f);
            xiaoyedengImg.setAlpha(0.5f);
            fuguangImg.setAlpha(0.5f);
            timerImg.setAlpha(0.5f);
            fuGuangImg.setAlpha(0.5f);
            topMoshiImg.setAlpha(0.5f);
            disconnectImg.setAlpha(0.5f);
            lightView.setHaveTouch(false); // 禁用触摸屏灯控
            handleTimerFinished();
        }
}
