/*
 * The main activity. It forces portrait, starts speech recognition and asks for a batch of runtime
 * permissions. Each permission result sets up Bluetooth broadcasting (when granted), attaches the
 * home fragment and starts a timer that raises a shared byte every 100 ms. A picked image or video
 * goes back to the home fragment. BLE scanning follows the activity's foreground state once
 * haveStart is set. An optional floating log panel reads logcat on a background thread and posts
 * each line to a main-thread handler; a running flag and a generation counter make stale reader
 * threads stop. onDestroy tears this down.
 */
package com.fenvomex.ruixin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.finddreams.languagelib.MultiLanguageUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.telvotor.bluetooth.BluetoothBroadcaster;
import com.telvotor.bluedata.BlueConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.prohua.universal.UniversalAdapter;
import com.prohua.universal.UniversalViewHolder;
import com.tools.permission.PermissionRequester;
import com.fenvomex.ruixin.event.PathHolder;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.speech.SpeechManager;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.MusicPlayer;
import com.fenvomex.ruixin.view.HomeFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.yokeyword.fragmentation.SupportActivity;

public class CoreActivity extends SupportActivity {
    /**
     * Raised by the timer thread every 100 ms and read through the class; as a byte it wraps from
     * 127 to -128 after 128 ticks.
     */
    public static byte   randNumber  = 0;
    private        HomeFragment  homeFragment;
    private        RecyclerView  logList;
    private        TextView      toggleLogButton;
    private        TextView      clearLogButton;
    private        TextView      smallLogButton;
    private        TextView      bigLogButton;
    private        TextView      dragHandle;
    private        RelativeLayout  outLayout;
    private        LinearLayout    smallTouchLayout;
    private UniversalAdapter logAdapter;
    /**
     * Built during construction on the main thread with no looper given, so handleMessage runs
     * there and may touch the adapter.
     */
    private        Handler       logHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 接收从线程获取的log信息
                    // Only lines holding the literal LOXG are kept. Each new line goes in at index
                    // 0, so the panel shows the newest first.
                    if (String.valueOf(msg.obj).contains("LOXG")) {
                        logMessages.add(0, String.valueOf(msg.obj));
                        // logAdapter is set in startLogObserver before any reader starts, so it
                        // exists by the time messages arrive.
                        logAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    /**
     * The list behind logAdapter; it is changed only on the main thread, by the handler and the
     * clear button.
     */
    private List<String> logMessages = new ArrayList<>();
    /**
     * Starts true; the pause button and onDestroy clear it so any reader leaves its loops.
     */
    private volatile boolean logRunning  = true;
    /**
     * Raised by each startLogcatReader call. A reader keeps going only while its own number is
     * still the latest, so a quick pause and resume cannot leave two readers posting lines.
     */
    private volatile int     logGeneration;
    /**
     * The latest logcat process; destroying it ends the stream that a reader may be blocked on in
     * readLine.
     */
    private volatile Process logProcess;
    private Timer        randTimer;
    private EventManager  asr;
    private EventListener yourListener;
    /**
     * Not set to true in this class; while it is true, onResume and onPause start and stop BLE
     * scanning.
     */
    public static boolean haveStart =false;

    @Override
    protected void onResume() {
        super.onResume();
        if(haveStart){
            Log.i("程序","前台恢复扫描");
            BleAdvertiser.getInstance().startScan();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(haveStart){
            Log.i("程序","后台暂停扫描");
            BleAdvertiser.getInstance().stopScan();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core);
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initPermissions(this);
        // Localised labels in a fixed order, so an index into typeText matches a place in this
        // list; they are filled here because getString needs the activity's context.
        OperationBaseBean.typeText = new String[]{
                getString(R.string.h_deng), getString(R.string.h_deng_zhan),
                getString(R.string.h_zhi_deeng), getString(R.string.h_nuangong), getString(R.string.h_yuba),
                getString(R.string.h_jiashiqi), getString(R.string.h_kaiguan), getString(R.string.h_chazuo),
                getString(R.string.h_dengshan), getString(R.string.h_fengshan), getString(R.string.h_kongtiao),
                getString(R.string.h_qunuanqi), getString(R.string.h_chashuiji), getString(R.string.h_wanju),
                getString(R.string.h_dianfanbao), getString(R.string.h_jiashiqi)
        };
        //语音识别
        asr = EventManagerFactory.create(this, "asr");
        yourListener = new EventListener() {
            @Override
            public void onEvent(String name, String params, byte[] data, int offset, int length) {
                if (name.equals("asr.finish")) {
                    // 识别结束
                }
            }
        };
        asr.registerListener(yourListener);
        // Recognition starts here on create, before the permission request has given any result.
        String json = "{\"accept-audio-data\":false,\"disable-punctuation\":false,\"accept-audio-volume\":true,\"pid\":1736}";
        asr.send("asr.start", json, null, 0, 0);
        SpeechManager.initialize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 188 is the only request code handled; any other code, or any result that is not
                // OK, is ignored.
                case 188:
                    // 图片选择结果回调
                    final List<LocalMedia> selectMap = PictureSelector.obtainMultipleResult(data);
                    // Needs at least one picked item and at least one ext entry, or get(0) throws.
                    // The path is saved before anything is shown.
                    DeviceStore.getInstance().ext.get(0).s=selectMap.get(0).getPath();
                    DeviceStore.save();
                    // An i value of 0 or 1 shows the path as an image background; any other value
                    // plays it as video. homeFragment is set only after a permission result has
                    // arrived.
                    if(DeviceStore.getInstance().ext.get(0).i==0||DeviceStore.getInstance().ext.get(0).i==1){
                        homeFragment.showImageBackground(new PathHolder(selectMap.get(0).getPath()));
                    }else {
                        homeFragment.playVideo(new PathHolder(selectMap.get(0).getPath()));
                    }
                    break;
            }
        }
    }

    public void initPermissions(final Activity activity) {

        PermissionRequester rxPermissions = new PermissionRequester(activity);

        // Ten permissions are asked for in one request; each onNext value runs the whole setup in
        // onPermissionResult, and onComplete then creates the MusicPlayer instance.
        rxPermissions.request(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.INTERNET,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                onPermissionResult(aBoolean);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                MusicPlayer.getInstance();
            }

            public void onPermissionResult(boolean aPermission) {
                // A refusal only shows a toast; the fragment lookup and the timer below still run.
                if (!aPermission){
                    Toast.makeText(getBaseContext(), "申请权限失败,应用程序无法正常运行！", Toast.LENGTH_LONG).show();
                }else {
                    BluetoothBroadcaster.init(new BlueConfig.Builder()
                            .setActivity(CoreActivity.this)
                            .setAdvertiseInterval(1000)
                            .build());
                    initBluetooth();
                }

                // A recreated activity (a language change) gets its home back with its state.
                homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
                if (homeFragment == null) {
                    homeFragment = HomeFragment.newInstance();
                    loadRootFragment(R.id.fl_container, homeFragment);
                }

                // startRandTimer cancels any earlier timer, so repeated results leave one timer
                // running.
                startRandTimer();
            }
        });
    }

    private void initBluetooth() {
        BluetoothBroadcaster.init(new BlueConfig.Builder()
                .setActivity(this)
                .setAdvertiseInterval(1000)
                .build());

        // A failure in initBroad is printed and swallowed, so the activity carries on without
        // broadcasting.
        try {
            BluetoothBroadcaster.getInstance().initBroad(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRandTimer();
        // Clearing the flag as well as killing the process makes sure a reader leaves its loop
        // whether it is blocked in readLine or between checks.
        logRunning = false;
        stopLogcatProcess();
        // asr was created in onCreate, so it is non-null here; recognition is cancelled before the
        // listener is removed.
        asr.send("asr.cancel", "{}", null, 0, 0);
        asr.unregisterListener(yourListener);
        SpeechManager.getInstance().release();
        BluetoothBroadcaster.getInstance().stopDataScan();
        BluetoothBroadcaster.getInstance().stopDataSend();
        try {
            BluetoothBroadcaster.getInstance().onDestroy(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startRandTimer() {
        if (randTimer != null) {
            randTimer.cancel();
        }
        randTimer = new Timer();
        // The task runs once at once and then every 100 ms on the Timer's own thread.
        randTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                randNumber++;
            }
        }, 0, 100);
    }

    private void stopRandTimer() {
        if (randTimer != null) {
            randTimer.cancel();
        }
    }

    private void stopLogcatProcess() {
        // Reads the volatile field once, so the null check and destroy act on the same process
        // even if a new reader swaps it meanwhile.
        Process p = logProcess;
        if (p != null) {
            p.destroy();
        }
    }

    public void startLogObserver() {
        // One panel: while it shows, a further tap adds none.
        if (getWindow().getDecorView().findViewWithTag("floatView") != null) return;
        // Inflated without a parent. addFloatWindow tags it floatView, which is what the check
        // above looks for and what removeAllFloatWindow removes.
        View logView = createView(R.layout.view_float_log);
        logList = logView.findViewById(R.id.recyclerView);
        toggleLogButton = logView.findViewById(R.id.startLog);
        clearLogButton = logView.findViewById(R.id.clearLog);
        smallLogButton = logView.findViewById(R.id.smallLog);
        bigLogButton = logView.findViewById(R.id.bigLog);
        dragHandle = logView.findViewById(R.id.tv_show);
        outLayout = logView.findViewById(R.id.outLin);
        smallTouchLayout = logView.findViewById(R.id.smallTouch);
        toggleLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing clears the flag and ends the logcat process, which stops the running reader.
                // Resuming starts a fresh thread and a new logcat process, which clears the buffer
                // again.
                if (logRunning) {
                    logRunning = false;
                    stopLogcatProcess();
                    toggleLogButton.setText("开始");
                } else {
                    logRunning = true;
                    toggleLogButton.setText("暂停");
                    startLogcatReader();
                }
            }
        });
        bigLogButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label holds the panel state: 全屏 means the panel is small now and will
                // be enlarged.
                if(bigLogButton.getText().equals("全屏"))
                {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) outLayout.getLayoutParams();
                    // -1 is MATCH_PARENT, so the panel takes the full parent height, placed 20 dp
                    // from the top.
                    params.height=-1;
                    outLayout.setLayoutParams(params);
                    outLayout.setY(DisplayUtil.dp2px(CoreActivity.this,20));
                    bigLogButton.setText("缩小");
                }else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) outLayout.getLayoutParams();
                    // Goes back to a fixed 360 dp height; the Y position is left where the user
                    // put it.
                    params.height=DisplayUtil.dp2px(CoreActivity.this,360);
                    outLayout.setLayoutParams(params);
                    bigLogButton.setText("全屏");
                }
            }
        });
        clearLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logMessages.clear();
                logAdapter.notifyDataSetChanged();
            }
        });
        smallLogButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outLayout.setVisibility(View.GONE);
                smallTouchLayout.setVisibility(View.VISIBLE);
            }
        });
        dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Moves the whole panel so the middle of the handle follows the finger; rawY
                    // 500 with a 40-pixel handle puts the panel at Y 480.
                    outLayout.setY(motionEvent.getRawY() - (dragHandle.getHeight() / 2));
                }
                // Returning true keeps the MOVE events of the drag coming to this handle.
                return true;
            }
        });
        smallTouchLayout .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outLayout.setVisibility(View.VISIBLE);
                smallTouchLayout.setVisibility(View.GONE);
            }
        });
        logList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // The adapter shares logMessages, so the handler's inserts and the clear button show after
        // notifyDataSetChanged.
        logAdapter = new UniversalAdapter(getBaseContext(), logMessages, R.layout.view_child_float_log, 0, 0);
        logAdapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
                holder.setText(R.id.msgText, logMessages.get(position));
            }
        });
        logList.setAdapter(logAdapter);
        addFloatWindow(logView);
        startLogcatReader();
    }

    private void startLogcatReader() {
        // The flag and the new generation are set on the calling thread before the thread starts,
        // so an older reader sees the change on its next check.
        logRunning = true;
        final int generation = ++logGeneration;
        new Thread(new Runnable() {
            public void run() {
                Log.i("打印", "开始");
                Process process = null;
                try {
                    // Waiting for logcat -c to finish clears the buffer first, so the reader gets
                    // only lines logged after this point.
                    Runtime.getRuntime().exec("logcat -c").waitFor();
                    String[] args = new String[]{"logcat"};
                    process = Runtime.getRuntime().exec(args);//输出信息值显示新消息这行
                    // Stored so stopLogcatProcess can kill it from the main thread.
                    logProcess = process;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If either exec failed, process is still null and the thread ends without
                // reading.
                if (process != null) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    reading:
                    while (logRunning && generation == logGeneration) {
                        try {
                            do {
                                if ((line = bufferedReader.readLine()) == null)
                                    break reading;
                                if (logHandler != null) {
                                    Message msg = logHandler.obtainMessage();
                                    msg.what = 0;
                                    msg.obj = line;
                                    logHandler.sendMessage(msg);
                                }
                                Thread.yield();
                            } while (logRunning && generation == logGeneration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Also destroyed here to cover exits by flag or generation while logcat is
                    // still running.
                    process.destroy();
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.i("打印", "暂停");
                }
            }
        }).start();
    }

    public View createView(@LayoutRes int viewRes) {
        // With no parent given, the layout's root layout_ attributes are not applied.
        return LayoutInflater.from(getBaseContext()).inflate(viewRes, null);
    }

    public void addFloatWindow(View view) {
        FrameLayout root;
        //获取根视图
        root = getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
        view.setTag("floatView");
        root.addView(view);
    }

    public void removeFloatWindow(View view) {
        FrameLayout root = getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
        root.removeView(view);
    }

    /**
     * Returns how many tagged panels were removed.
     */
    public int removeAllFloatWindow() {
        FrameLayout root = getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
        int c = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getTag() != null) {
                if (root.getChildAt(i).getTag().equals("floatView")) {
                    root.removeViewAt(i);
                    // Stepping back one rechecks the same index, since the next child has moved
                    // into it; tagged children at 0 and 1 are both removed and 2 is returned.
                    i--;
                    c++;
                }
            }
        }
        return c;
    }

    public void reStartActivity() {
        // The rebuilt activity goes through attachBaseContext again, so its resources load through
        // the wrapped context.
        recreate();
    }

    @Override protected void attachBaseContext(Context context) {
        // The context is wrapped before anything uses it, so getString calls in this activity,
        // such as the typeText labels, resolve through MultiLanguageUtil's context.
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(context));
    }
}
