/*
 * Drives the control screen for one stored device, picked by deviceIndex and read from
 * DeviceStore.getItem(deviceIndex) at each use. Touch handlers flip the stored flags openOff and
 * the mutually exclusive switch1, switch2 and switch3, save them, fill the static three-byte
 * OperationBaseBean.PWMData and send it. They then call refresh methods that redraw icon alpha and
 * animations from the flags alone. A reservation countdown rebuilt from the stored time runs on a
 * java.util.Timer that posts each tick to the UI thread and, at zero, switches heating on. Pairing
 * buttons and EventBus subscribers open dialogs or update the shown temperature, title and
 * countdown.
 */
package com.fenvomex.ruixin.view.group;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.animation.DegreeInterpolator;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.UnpairAllRequestedEvent;
import com.fenvomex.ruixin.event.IndexHolder;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.RangeBean;
import com.fenvomex.ruixin.event.PairAllRequestedEvent;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.TimeFormatter;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.util.TouchFeedback6;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeDisConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectAllLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectAllLoadingNoMiDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.DisConnectAllLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.DisConnectAllLoadingNoMiDialogFragment;
import com.fenvomex.ruixin.view.dialog.TiaoWenSettingDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerYuYueSettingDialogFragment;
import com.fenvomex.ruixin.weight.DrawBitmapClipView;
import com.fenvomex.ruixin.weight.DrawBitmapView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OperationGroupTeaFragment extends BaseOperationFragment {

    /**
     * Position of the shown device in DeviceStore; every DeviceStore.getItem call in this class
     * passes it, while the countdown code gets the same value through its index parameter.
     */
    private int deviceIndex;

    /**
     * Must be called before the view is built: initViews reads deviceIndex. It is also kept in the
     * arguments, so a re-created fragment keeps it.
     */
    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
        if (getArguments() != null) getArguments().putInt("deviceIndex", deviceIndex);
    }

    /**
     * The Bundle starts empty; the device index must be set with setDeviceIndex, which stores it
     * there.
     */
    public static OperationGroupTeaFragment newInstance() {
        Bundle args = new Bundle();
        OperationGroupTeaFragment fragment = new OperationGroupTeaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operation_tea_group_fragment;
    }

    @Override
    protected boolean handleRecognizedText(String str, TextView v) {
        // Returns false for any text, so this screen acts on no recognized text.
        return false;
    }

    @BindView(R.id.chahuImageRed)
    DrawBitmapView chahuImageRed;
    @BindView(R.id.chahuImageOra)
    DrawBitmapView chahuImageOra;
    @BindView(R.id.chahuImageBlue)
    DrawBitmapClipView chahuImageBlue;
    @BindView(R.id.beijinHu)
    DrawBitmapView beijinHu;
    @BindView(R.id.beijinHu2)
    DrawBitmapView beijinHu2;

    /**
     * Each field holds the running animator of its kind, or null once cancelled; the start and
     * stop methods cancel and null the old one before replacing it, so repeated refresh calls do
     * not stack two animators of one kind on a view.
     */
    private ViewAnimator redAnimator;
    private ViewAnimator diAnimator;
    private ViewAnimator jiareAnimator;
    private ViewAnimator orangeAnimator;
    private ViewAnimator diBaowenAnimator;

    /**
     * Called from refreshJiareState each time switch1 is found set, so it first cancels and nulls
     * any live heating animators; the three new ones each take 2000 ms per pass.
     */
    public void startJiareAnimation() {
        if (jiareAnimator != null) {
            jiareAnimator.cancel();
            jiareAnimator = null;
        }
        if (redAnimator != null) {
            redAnimator.cancel();
            redAnimator = null;
        }
        if (diAnimator != null) {
            diAnimator.cancel();
            diAnimator = null;
        }
        // chahuImageRed fades from 0 to 1 and back to 0, and repeatCount(-1) keeps it looping
        // until cancelled; its onStop listener leaves the view at alpha 0, hidden.
        redAnimator = ViewAnimator.animate(chahuImageRed)
                .alpha(0f, 1f, 0f)
                .duration(2000L)
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float degrees) {

                    }
                }).repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        chahuImageRed.setAlpha(0);
                    }
                })
                .start();
        // No repeatCount here, so chahuDi fades from 0 to 0.7 once and then stays; the onStop
        // listener pins it at 0.7, and stopJiareAnimation later sets it back to 0.
        diAnimator = ViewAnimator.animate(chahuDi)
                .alpha(0f, 0.7f)
                .duration(2000L)
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float degrees) {

                    }
                })
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        chahuDi.setAlpha(0.7f);
                    }
                })
                .start();
        // jiareImgTop dips from 1 to 0.2 and back in a loop; when stopped it rests at 0.2, the
        // same value refreshJiareState gives the inactive icon.
        jiareAnimator = ViewAnimator.animate(jiareImgTop)
                .alpha(1f, 0.2f, 1f)
                .duration(2000L)
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float degrees) {

                    }
                }).repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        jiareImgTop.setAlpha(0.2f);
                    }
                })
                .start();
    }

    /**
     * Cancels and nulls each heating animator that is set; null fields are skipped, so the call
     * does nothing to them when nothing runs, as happens whenever refreshJiareState finds switch1
     * clear.
     */
    public void stopJiareAnimation() {

        if (jiareAnimator != null) {
            jiareAnimator.cancel();
            jiareAnimator = null;
        }
        if (redAnimator != null) {
            redAnimator.cancel();
            redAnimator = null;
        }
        if (diAnimator != null) {
            diAnimator.cancel();
            diAnimator = null;
        }
        // Hides the base image at once, wherever the fade had reached; chahuDi is the same view
        // diBaowenAnimator animates while switch3 is set.
        chahuDi.setAlpha(0f);
    }

    /**
     * Started from refreshBaowenState when switch3 is set; like the heating version it cancels the
     * previous pair first, then pulses chahuImageOra and chahuDi from 0 to 0.5 and back every 2000
     * ms until cancelled.
     */
    public void startBaowenAnimation() {
        if (orangeAnimator != null) {
            orangeAnimator.cancel();
            orangeAnimator = null;
        }
        if (diBaowenAnimator != null) {
            diBaowenAnimator.cancel();
            diBaowenAnimator = null;
        }
        orangeAnimator = ViewAnimator.animate(chahuImageOra)
                .alpha(0f, 0.5f, 0f)
                .duration(2000L)
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float degrees) {

                    }
                }).repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        chahuImageOra.setAlpha(0);
                    }
                })
                .start();
        diBaowenAnimator = ViewAnimator.animate(chahuDi)
                .alpha(0f, 0.5f, 0f)
                .duration(2000L)
                .interpolator(new DegreeInterpolator() {
                    @Override
                    public void setDegrees(float degrees) {

                    }
                }).repeatCount(-1)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        chahuDi.setAlpha(0f);
                    }
                })
                .start();
    }

    /**
     * Only cancels and nulls; it sets no alpha itself, and refreshBaowenState sets chahuImageOra
     * to 0 before calling it.
     */
    public void stopBaowenAnimation() {
        if (orangeAnimator != null) {
            orangeAnimator.cancel();
            orangeAnimator = null;
        }
        if (diBaowenAnimator != null) {
            diBaowenAnimator.cancel();
            diBaowenAnimator = null;
        }
    }

    /**
     * Time in ms of the last accepted ACTION_UP, shared by the duiCode, cleanCode and dingshi
     * handlers, so a release on one of them within 220 ms of an accepted release on another is
     * swallowed too; 0 means none yet.
     */
    long lastClickTime = 0;

    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.softwareText)
    TextView softwareText;

    @BindView(R.id.chahuDi)
    ImageView chahuDi;

    @BindView(R.id.backTouch)
    ImageView backTouch;

    @BindView(R.id.turnTouch)
    LinearLayout turnTouch;

    @BindView(R.id.jiareImg)
    ImageView jiareImg;
    @BindView(R.id.jiareImgTop)
    ImageView jiareImgTop;
    @BindView(R.id.jiareTouch)
    LinearLayout jiareTouch;

    @BindView(R.id.tiaowenImg)
    ImageView tiaowenImg;
    @BindView(R.id.tiaowenTouch)
    LinearLayout tiaowenTouch;

    @BindView(R.id.jiashuiImg)
    ImageView jiashuiImg;
    @BindView(R.id.jiashuiImgTop)
    ImageView jiashuiImgTop;
    @BindView(R.id.jiashuiTouch)
    LinearLayout jiashuiTouch;

    @BindView(R.id.baowenImg)
    ImageView baowenImg;
    @BindView(R.id.baowenImgTop)
    ImageView baowenImgTop;
    @BindView(R.id.baowenTouch)
    LinearLayout baowenTouch;

    @BindView(R.id.duiCodeTouch)
    LinearLayout duiCodeTouch;

    @BindView(R.id.cleanCodeTouch)
    LinearLayout cleanCodeTouch;

    @BindView(R.id.dingshiImg)
    ImageView dingshiImg;
    @BindView(R.id.dingshiTouch)
    LinearLayout dingshiTouch;


    @BindView(R.id.timerText)
    TextView timerText;
    @BindView(R.id.timerLin)
    LinearLayout timerLin;
    @BindView(R.id.timerNoTouch)
    LinearLayout timerNoTouch;

    @Override
    protected void initViews() {
        // Arguments win over the field when both exist, so after the fragment is re-created the
        // index saved by setDeviceIndex is restored; if the key is missing, the current field
        // value is kept as the default.
        if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
        super.initViews();

        // ImmersionBar is asked for a status bar without dark font; the 0.2f value is the status
        // bar alpha the library uses where the font colour cannot be changed.
        ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();

        super.checkReservation(deviceIndex);
        // Runs after checkReservation, because restoreTimer may send a command and start the
        // countdown for this device.
        restoreTimer();

        // The barHeight spacer is sized to the status bar height from DisplayUtil, so the content
        // starts below the status bar; the cast requires its parent to be a LinearLayout, or a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        layoutParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(layoutParams);

        // The title comes from the stored name; onMessageEvent(DeviceUpdatedEvent) at the end
        // rewrites it when that event arrives.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
        softwareText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long-click dialog is given HomeListPresenter.lastClickedPosition, not
                // deviceIndex, along with the fixed arguments 1, 1 and 0; returning true consumes
                // the long click.
                ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition).showDialog(getChildFragmentManager());
                return true;
            }
        });

        // Each drawing view gets its own image once here; the temperature text drawn on them is
        // set at the end of this method and by the power and RangeBean handlers.
        beijinHu.setMipmap(R.mipmap.chahu_image);
        beijinHu2.setMipmap(R.mipmap.chahu_image_blue);
        chahuImageRed.setMipmap(R.mipmap.chahu_image_red);
        chahuImageOra.setMipmap(R.mipmap.chahu_image_orange);
        chahuImageBlue.setMipmap(R.mipmap.chahu_image_blue);
        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The power control is not gated on openOff, unlike the mode controls below, because it is
        // what flips openOff.
        turnTouch.setLongClickable(true);
        turnTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(turnTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                        // Toggles openOff and resets the item either way: yuyuetime 0 and all
                        // three switches cleared. Worked case: from off, openOff becomes true,
                        // hotDu becomes 100 and 0x40, 0x00, 0x00 goes out with RecMode[0]; from
                        // on, hotDu becomes 0 and 0x41 goes out instead.
                        DeviceStore.getItem(deviceIndex).openOff = !DeviceStore.getItem(deviceIndex).openOff;
                        if (DeviceStore.getItem(deviceIndex).openOff) {
                            DeviceStore.getItem(deviceIndex).yuyuetime = 0;
                            DeviceStore.getItem(deviceIndex).hotDu = 100;
                            DeviceStore.getItem(deviceIndex).switch1 = false;
                            DeviceStore.getItem(deviceIndex).switch2 = false;
                            DeviceStore.getItem(deviceIndex).switch3 = false;
                            DeviceStore.save();
                            // PWMData is a static array shared by every sender in this class, so
                            // all three bytes are written before each send rather than only the
                            // one that changes.
                            OperationBaseBean.PWMData[0] = 0x40;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            OperationGroupTeaFragment.this.sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                        } else {
                            DeviceStore.getItem(deviceIndex).yuyuetime = 0;
                            DeviceStore.getItem(deviceIndex).hotDu = 0;
                            DeviceStore.getItem(deviceIndex).switch1 = false;
                            DeviceStore.getItem(deviceIndex).switch2 = false;
                            DeviceStore.getItem(deviceIndex).switch3 = false;
                            DeviceStore.save();
                            OperationBaseBean.PWMData[0] = 0x41;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            OperationGroupTeaFragment.this.sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            // Powering off also stops the local countdown and hides its row; the
                            // stored yuyuetime was already set to 0 above.
                            cancelTimer();
                            timerLin.setVisibility(View.GONE);
                        }

                        // All five refreshes run because openOff changes what every icon shows:
                        // the mode animations stop as the switches are now clear, and the tiaowen
                        // and dingshi icons dim to 0.5 when off.
                        refreshJiareState();
                        refreshJiashuiState();
                        refreshBaowenState();
                        refreshTiaowenState();
                        refreshDingshiState();

                        // Shows hotDu when on and a dash when off on all five drawing views, so
                        // right after powering on the text reads 100.
                        if (DeviceStore.getItem(deviceIndex).openOff) {
                            beijinHu.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
                            beijinHu2.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
                            chahuImageRed.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
                            chahuImageOra.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
                            chahuImageBlue.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
                        } else {
                            beijinHu.setText("-");
                            beijinHu2.setText("-");
                            chahuImageRed.setText("-");
                            chahuImageOra.setText("-");
                            chahuImageBlue.setText("-");
                        }
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        stopSend();
                    }
                });
            }
        });

        jiareTouch.setLongClickable(true);
        jiareTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While openOff is false the touch is consumed by returning true, with no feedback
                // or command, so the mode buttons are inert when the device is off; the same gate
                // guards tiaowen, jiashui, baowen and dingshi.
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                return TouchFeedback.create().onTouch(jiareTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                        // The press toggles switch1 and clears switch2 and switch3, so at most one
                        // mode is stored as on. Example: with switch3 set, a press here gives
                        // switch1 true and switch3 false and sends 0x40; a second press gives all
                        // three false and sends 0x41.
                        DeviceStore.getItem(deviceIndex).switch1 = !DeviceStore.getItem(deviceIndex).switch1;
                        if (DeviceStore.getItem(deviceIndex).switch1) {
                            DeviceStore.getItem(deviceIndex).switch1 = true;
                            DeviceStore.getItem(deviceIndex).switch2 = false;
                            DeviceStore.getItem(deviceIndex).switch3 = false;
                            DeviceStore.save();
                            OperationBaseBean.PWMData[0] = 0x40;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            OperationGroupTeaFragment.this.sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                        } else {
                            DeviceStore.getItem(deviceIndex).switch1 = false;
                            DeviceStore.getItem(deviceIndex).switch2 = false;
                            DeviceStore.getItem(deviceIndex).switch3 = false;
                            DeviceStore.save();
                            OperationBaseBean.PWMData[0] = 0x41;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            OperationGroupTeaFragment.this.sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                        }

                        // The three mode refreshes run after the save so they draw from the new
                        // flags; refreshJiashuiState with switch2 clear also hides the blue clip
                        // view and resets its clip.
                        refreshJiashuiState();
                        refreshBaowenState();
                        refreshJiareState();
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        stopSend();
                    }
                });
            }
        });


        tiaowenTouch.setLongClickable(true);
        tiaowenTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                // The press does nothing; only the release callback acts, opening
                // TiaoWenSettingDialogFragment for this device with preset 0. No command is sent
                // from here, and a later RangeBean event is what updates hotDu on this screen.
                return TouchFeedback.create().onTouch(tiaowenTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        TiaoWenSettingDialogFragment.newInstance().setPosition(deviceIndex).setPreset(0).showDialog(getChildFragmentManager());

                    }
                });
            }
        });

        jiashuiTouch.setLongClickable(true);
        jiashuiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                return TouchFeedback.create().onTouch(jiashuiTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                        // Same exclusive toggle as for switch1, but on switch2; when it becomes
                        // set, refreshJiashuiState below starts the blue clip animation, whose end
                        // clears all switches and sends 0x41 by itself.
                        DeviceStore.getItem(deviceIndex).switch2 = !DeviceStore.getItem(deviceIndex).switch2;
                        if (DeviceStore.getItem(deviceIndex).switch2) {
                            DeviceStore.getItem(deviceIndex).switch1 = false;
                            DeviceStore.getItem(deviceIndex).switch2 = true;
                            DeviceStore.getItem(deviceIndex).switch3 = false;
                            DeviceStore.save();
                            OperationBaseBean.PWMData[0] = 0x40;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            OperationGroupTeaFragment.this.sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                        } else {
                            DeviceStore.getItem(deviceIndex).switch1 = false;
                            DeviceStore.getItem(deviceIndex).switch2 = false;
                            DeviceStore.getItem(deviceIndex).switch3 = false;
                            DeviceStore.save();
                            OperationBaseBean.PWMData[0] = 0x41;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            OperationGroupTeaFragment.this.sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                        }

                        refreshJiareState();
                        refreshJiashuiState();
                        refreshBaowenState();
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        stopSend();
                    }
                });
            }
        });

        baowenTouch.setLongClickable(true);
        baowenTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!DeviceStore.getItem(deviceIndex).openOff) {
                    return true;
                }
                return TouchFeedback.create().onTouch(baowenTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                        // Same exclusive toggle, on switch3; when set, refreshBaowenState starts
                        // the orange and chahuDi pulses and shows beijinHu2.
                        DeviceStore.getItem(deviceIndex).switch3 = !DeviceStore.getItem(deviceIndex).switch3;
                        if (DeviceStore.getItem(deviceIndex).switch3) {
                            DeviceStore.getItem(deviceIndex).switch1 = false;
                            DeviceStore.getItem(deviceIndex).switch2 = false;
                            DeviceStore.getItem(deviceIndex).switch3 = true;
                            DeviceStore.save();
                            OperationBaseBean.PWMData[0] = 0x40;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            OperationGroupTeaFragment.this.sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                        } else {
                            DeviceStore.getItem(deviceIndex).switch1 = false;
                            DeviceStore.getItem(deviceIndex).switch2 = false;
                            DeviceStore.getItem(deviceIndex).switch3 = false;
                            DeviceStore.save();
                            OperationBaseBean.PWMData[0] = 0x41;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            OperationGroupTeaFragment.this.sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                        }

                        refreshJiareState();
                        refreshJiashuiState();
                        refreshBaowenState();
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        stopSend();
                    }
                });
            }
        });

        duiCodeTouch.setLongClickable(true);
        duiCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swallow a release that follows the previous one within 220 ms
                long timer = System.currentTimeMillis() - lastClickTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: an accepted release at 10000 ms sets lastClickTime; a second
                    // ACTION_UP at 10150 ms gives 150, which is at most 220, so it is consumed
                    // without reaching TouchFeedback; one at 10300 ms gives 300, is accepted and
                    // becomes the new lastClickTime. The first release passes because
                    // lastClickTime is still 0.
                    if (lastClickTime != 0 && timer <= 220) {
                        return true;
                    }
                    lastClickTime = System.currentTimeMillis();
                }

                return TouchFeedback.create().onTouch(duiCodeTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // The gap captured with this callback is checked again, and the pairing
                        // path runs only when it is at least 220 ms.
                        if (timer >= 220) {
                            // When the first ext entry's i equals 2, no command is sent from here.
                            // Instead a PairAllRequestedEvent is raised, which is what
                            // onMessageEvent(PairAllRequestedEvent) below reacts to.
                            if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                                EventBus.getDefault().post(new PairAllRequestedEvent());
                            } else {
                                // 0xEE, 0, 0 goes out with RecMode[0] through sendCommandAsync
                                // rather than sendCommand, then CodeConnectDialogFragment opens
                                // with an empty list and false.
                                OperationBaseBean.PWMData[0] = (byte) (0xEE);
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

                                CodeConnectDialogFragment.newInstance(new ArrayList<>(), false)
                                        .showDialog(OperationGroupTeaFragment.this.getChildFragmentManager());
                            }
                        }
                    }
                });
            }
        });

        cleanCodeTouch.setLongClickable(true);
        cleanCodeTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same 220 ms gap check and the same lastClickTime as the duiCode handler, so an
                // accepted release there also swallows a quick release here.
                long timer = System.currentTimeMillis() - lastClickTime;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (lastClickTime != 0 && timer <= 220) {
                        return true;
                    }
                    lastClickTime = System.currentTimeMillis();
                }

                return TouchFeedback.create().onTouch(cleanCodeTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        if (timer >= 220) {
                            // Same split as the code-connect path: when i equals 2, an UnpairAllRequestedEvent
                            // is raised for onMessageEvent(UnpairAllRequestedEvent) instead of sending
                            // 0xEE and opening the disconnect dialog here.
                            if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                                EventBus.getDefault().post(new UnpairAllRequestedEvent());
                            } else {
                                OperationBaseBean.PWMData[0] = (byte) (0xEE);
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                sendCommandAsync(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

                                CodeDisConnectDialogFragment.newInstance(new ArrayList<>())
                                        .showDialog(OperationGroupTeaFragment.this.getChildFragmentManager());
                            }
                        }
                    }
                });

            }
        });

        dingshiTouch.setLongClickable(true);
        dingshiTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Unlike duiCode and cleanCode, this control checks openOff first, so while off
                // the event is consumed before lastClickTime is read or updated.
                if (DeviceStore.getItem(deviceIndex).openOff) {
                    long timer = System.currentTimeMillis() - lastClickTime;
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (lastClickTime != 0 && timer <= 220) {
                            return true;
                        }
                        lastClickTime = System.currentTimeMillis();
                    }

                    return TouchFeedback.create().onTouch(dingshiTouch, event, new TouchFeedback.PressCallback() {
                        @Override
                        public void onPress() {

                        }
                    }, new TouchFeedback.ReleaseCallback() {
                        @Override
                        public void onRelease() {
                            if (timer >= 220) {
                                // Opens TimerYuYueSettingDialogFragment for this item with initial
                                // mode 0; no countdown starts here, since only restoreTimer calls
                                // startTimer.
                                TimerYuYueSettingDialogFragment.newInstance().setItemIndex(deviceIndex).setInitialMode(0).showDialog(getChildFragmentManager());
                            }
                        }
                    });
                } else {
                    return true;
                }
            }
        });

        // Initial draw from stored state, the same sequence the power handler runs after a toggle,
        // so the screen matches the store whenever the view is rebuilt.
        refreshJiareState();
        refreshJiashuiState();
        refreshBaowenState();
        refreshTiaowenState();
        refreshDingshiState();

        if (DeviceStore.getItem(deviceIndex).openOff) {
            beijinHu.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
            beijinHu2.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
            chahuImageRed.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
            chahuImageOra.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
            chahuImageBlue.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
        } else {
            beijinHu.setText("-");
            beijinHu2.setText("-");
            chahuImageRed.setText("-");
            chahuImageOra.setText("-");
            chahuImageBlue.setText("-");
        }
    }

    /**
     * Draws heating from switch1: full alpha and running animations when set, dimmed icons at 0.5
     * and 0.2 and stopped animations when clear.
     */
    private void refreshJiareState() {
        if (DeviceStore.getItem(deviceIndex).switch1) {
            jiareImgTop.setAlpha(1f);
            jiareImg.setAlpha(1f);
            startJiareAnimation();
        } else {
            jiareImg.setAlpha(0.5f);
            jiareImgTop.setAlpha(0.2f);
            stopJiareAnimation();
        }

        // beijinHu2 is shown when switch1 or switch3 is set; refreshBaowenState repeats this same
        // test, so whichever of the two runs last gives the same result.
        if (DeviceStore.getItem(deviceIndex).switch1 || DeviceStore.getItem(deviceIndex).switch3) {
            beijinHu2.setVisibility(View.VISIBLE);
        } else {
            beijinHu2.setVisibility(View.GONE);
        }
    }

    /**
     * Dims the tiaowen icon to 0.5 while openOff is false; the touch gate above makes the control
     * inert in that state.
     */
    private void refreshTiaowenState() {
        if (DeviceStore.getItem(deviceIndex).openOff) {
            tiaowenImg.setAlpha(1f);
        } else {
            tiaowenImg.setAlpha(0.5f);
        }
    }

    /**
     * Same dimming rule for the dingshi icon, following openOff alone.
     */
    private void refreshDingshiState() {
        if (DeviceStore.getItem(deviceIndex).openOff) {
            dingshiImg.setAlpha(1f);
        } else {
            dingshiImg.setAlpha(0.5f);
        }
    }

    /**
     * When switch2 is set, the blue clip view is shown and its clip animation started, and the
     * mode ends itself when that animation ends. When clear, the blue view is hidden at alpha 0
     * and its clip reset, so the next start begins from the reset state.
     */
    private void refreshJiashuiState() {
        if (DeviceStore.getItem(deviceIndex).switch2) {
            jiashuiImg.setAlpha(1f);
            jiashuiImgTop.setAlpha(1f);
            chahuImageBlue.setAlpha(1f);
            chahuImageBlue.startAnimation(new DrawBitmapClipView.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    // The end callback is posted to the UI thread so the store writes, the send
                    // and the view changes happen there, whichever thread calls onAnimationEnd. It
                    // clears all three switches, saves, and sends 0x41, 0x00, 0x00 with
                    // RecMode[0], the same off command as a second press.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceStore.getItem(deviceIndex).switch1 = false;
                            DeviceStore.getItem(deviceIndex).switch2 = false;
                            DeviceStore.getItem(deviceIndex).switch3 = false;
                            DeviceStore.save();
                            OperationBaseBean.PWMData[0] = 0x41;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            OperationGroupTeaFragment.this.sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);

                            OperationGroupTeaFragment.this.stopSend();
                            jiashuiImg.setAlpha(0.5f);
                            jiashuiImgTop.setAlpha(0.2f);
                            chahuImageBlue.setAlpha(0f);
                            chahuImageBlue.resetClip();
                        }
                    });

                }
            });
        } else {
            jiashuiImg.setAlpha(0.5f);
            jiashuiImgTop.setAlpha(0.2f);
            chahuImageBlue.setAlpha(0f);
            chahuImageBlue.resetClip();
        }
    }

    /**
     * Draws the baowen mode from switch3; chahuImageOra is set to 0 in both branches, and when
     * switch3 is set the running pulse then raises it.
     */
    private void refreshBaowenState() {
        if (DeviceStore.getItem(deviceIndex).switch3) {
            baowenImg.setAlpha(1f);
            baowenImgTop.setAlpha(1f);
            chahuImageOra.setAlpha(0f);
            startBaowenAnimation();
        } else {
            baowenImg.setAlpha(0.5f);
            baowenImgTop.setAlpha(0.2f);
            chahuImageOra.setAlpha(0f);
            stopBaowenAnimation();
        }

        if (DeviceStore.getItem(deviceIndex).switch1 || DeviceStore.getItem(deviceIndex).switch3) {
            beijinHu2.setVisibility(View.VISIBLE);
        } else {
            beijinHu2.setVisibility(View.GONE);
        }
    }

    /**
     * Counts countdown ticks since the last resend of the remaining time; reset to 0 by
     * restoreTimer and after each resend.
     */
    private int timerTick;
    /**
     * Countdown timer, or null before the first start; a cancelled instance stays in the field
     * until startTimer replaces it with a new one.
     */
    private Timer timer;

    /**
     * Rebuilds the countdown from the store and installs the cancel handler on timerNoTouch. It
     * runs from initViews and again from onMessageEvent(IndexHolder), so a timer may already be
     * running; startTimer cancels that one before starting.
     */
    private void restoreTimer() {
        timerTick = 0;
        long yuyuetime = DeviceStore.getItem(deviceIndex).yuyuetime;
        // With yuyuetime 0 no reservation is stored, and the row's visibility and any timer are
        // left as they are; only a nonzero value leads to showing or hiding the row.
        if (yuyuetime != 0) {
            if (yuyuetime > System.currentTimeMillis()) {
                long end = DeviceStore.getTimerEndTime(deviceIndex);
                timerText.setText(TimeFormatter.formatDuration(end - System.currentTimeMillis()));
                // The remaining ms become 100 ms units plus one and go out little-endian in three
                // bytes. Example: 300000 ms left gives (300000 + 100) / 100 = 3001 = 0x0BB9, so
                // PWMData holds 0xB9, 0x0B, 0x00; 5000 ms left gives 51.
                long units = (end - System.currentTimeMillis() + 100) / 100;
                OperationBaseBean.PWMData[0] = (byte) units;
                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                // RecMode[3] is used when restoring, while the periodic resend in startTimer uses
                // RecMode[4] with the same byte layout.
                sendCommand(OperationBaseBean.RecMode[3], OperationBaseBean.PWMData);
                stopSend();
                timerLin.setVisibility(View.VISIBLE);
                startTimer(deviceIndex);
            } else {
                // A yuyuetime already in the past hides the row and stops any countdown without
                // sending anything.
                timerLin.setVisibility(View.GONE);
                cancelTimer();
            }
        }

        // setOnTouchListener replaces the previous listener, so calling restoreTimer again does
        // not stack handlers; the listener is installed whether or not a reservation exists.
        timerNoTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback6.create().onTouchLayout(timerNoTouch, event, new TouchFeedback6.PressCallback() {
                    @Override
                    public void onPress() {
                        // Asks before cancelling; nothing changes until the positive button is
                        // chosen, and the negative one only dismisses.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                        builder.setMessage(getString(R.string.ck_quedingquxiaodingshi));

                        // 为builder对象设置取消按钮
                        builder.setNegativeButton(getString(R.string.tab_title_setting_dialog_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // 为builder对象设置确定按钮
                        builder.setPositiveButton(getString(R.string.tab_title_setting_dialog_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The cancel confirmation stops the local task, hides the row,
                                // sends zeros with RecMode[5], and clears the stored time and
                                // yuyuetime of this item in the current home list.
                                cancelTimer();
                                timerLin.setVisibility(View.GONE);

                                OperationBaseBean.PWMData[0] = 0x00;
                                OperationBaseBean.PWMData[1] = 0x00;
                                OperationBaseBean.PWMData[2] = 0x00;
                                OperationGroupTeaFragment.this.sendCommand(OperationBaseBean.RecMode[5], OperationBaseBean.PWMData);
                                stopSend();

                                DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(deviceIndex).time = 0;
                                DeviceStore.getItem(deviceIndex).yuyuetime = 0;
                                DeviceStore.save();
                            }
                        });

                        // The window is read after create, then 10 dp padding on every side of the
                        // decor view and a full-width, content-height size are applied before
                        // show.
                        AlertDialog fisrtDialog = builder.create();
                        Window window = fisrtDialog.getWindow();

                        window.getDecorView().setPadding(DisplayUtil.dp2px(getContext(), 10), DisplayUtil.dp2px(getContext(), 10), DisplayUtil.dp2px(getContext(), 10), DisplayUtil.dp2px(getContext(), 10));
                        WindowManager.LayoutParams layoutParams = window.getAttributes();

                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(layoutParams);

                        fisrtDialog.show();

                    }
                });
            }
        });
    }

    /**
     * Starts a countdown for index: the first run comes 1000 ms after scheduling, then one every
     * 1000 ms, on the Timer's own background thread, which is why every view change below is
     * posted to the UI thread.
     */
    private void startTimer(final int index) {
        if (timer != null) {
            timer.cancel();
        }
        // A java.util.Timer cannot be scheduled again once cancelled, so a new Timer is made on
        // every start instead of reusing the old field.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Remaining time is recomputed from the stored end time and the clock on each tick
                // rather than counted down, so a late or skipped tick does not shift the end.
                final long remaining = DeviceStore.getTimerEndTime(index) - System.currentTimeMillis();
                if (remaining > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(TimeFormatter.formatDuration(remaining));
                            // Resend the remaining time to the device every eleventh tick
                            if (timerTick < 10) {
                                // Ticks where timerTick is below 10 only count, and the tick that
                                // finds it at 10 resends, so at the 1000 ms period a resend goes
                                // out about every 11 s.
                                timerTick++;
                            } else {
                                timerTick = 0;
                                long end = DeviceStore.getTimerEndTime(index);
                                // Same encoding as in restoreTimer, recomputed from the end time
                                // at resend time: 12345 ms left gives (12345 + 100) / 100 = 124
                                // units, bytes 0x7C, 0x00, 0x00.
                                long units = (end - System.currentTimeMillis() + 100) / 100;
                                OperationBaseBean.PWMData[0] = (byte) units;
                                OperationBaseBean.PWMData[1] = (byte) (units >> 8);
                                OperationBaseBean.PWMData[2] = (byte) (units >> 16);
                                OperationGroupTeaFragment.this.sendCommand(OperationBaseBean.RecMode[4], OperationBaseBean.PWMData);
                                stopSend();
                            }
                        }
                    });
                } else {
                    // When the countdown ends, the item is cleared (time 0) and heating is
                    // switched on at 100 through switch1. These writes and the save happen on the
                    // UI thread.

                    cancelTimer();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).time = 0;
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).hotDu = 100;
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).switch1 = true;
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).switch2 = false;
                            DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(index).switch3 = false;
                            DeviceStore.save();
                            timerLin.setVisibility(View.GONE);
                            OperationBaseBean.PWMData[0] = 0x00;
                            OperationBaseBean.PWMData[1] = 0x00;
                            OperationBaseBean.PWMData[2] = 0x00;
                            // sendCommandAsync is used here with RecMode[6]. refreshJiareState
                            // then starts the heating animation, because switch1 was set true
                            // above.
                            OperationGroupTeaFragment.this.sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);
                            refreshJiareState();
                            refreshJiashuiState();
                            refreshBaowenState();
                        }
                    });
                    onTimerFinished();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Cancels without nulling, so timer keeps the dead instance; with no timer, or one already
     * cancelled, the call has no effect.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // The countdown is cancelled before the views go, so no further tick is scheduled once the
        // view is destroyed.
        cancelTimer();
        super.onDestroyView();
    }

    /**
     * Timer-end hook, called on the Timer thread when the countdown has ended: the countdown is
     * stopped and its row hidden on the UI thread, as the cancel dialog does.
     */
    private void onTimerFinished() {
        cancelTimer();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timerLin.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sync data from the device is ignored on this screen.
     */
    @Override
    protected void applySyncData(Byte[] data) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IndexHolder indexHolder) {
        // An IndexHolder event rebuilds the countdown and then reruns checkReservation; initViews
        // calls these two in the reverse order.
        restoreTimer();
        checkReservation(deviceIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListItemPair pair) {
        // Shows the connect dialog 200 ms after the event through a Handler on the main looper,
        // since EventBus delivers this event on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay, and
                // getChildFragmentManager needs it attached, so the dialog is dropped in that
                // case.
                if (!isAdded()) {
                    return;
                }
                // This already runs on the UI thread, so runOnUiThread runs the Runnable at once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectLoadingDialogFragment.newInstance(pair.item, pair.items).showDialog(OperationGroupTeaFragment.this.getChildFragmentManager());
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RangeBean rangeBean) {
        // The RangeBean end value becomes hotDu and is saved, then written to all five drawing
        // views; unlike the power handler this does not check openOff, so the number is shown even
        // while off.
        DeviceStore.getItem(deviceIndex).hotDu = rangeBean.end;
        DeviceStore.save();

        beijinHu.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
        beijinHu2.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
        chahuImageRed.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
        chahuImageOra.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
        chahuImageBlue.setText("" + DeviceStore.getItem(deviceIndex).hotDu);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PairAllRequestedEvent event) {
        // Same 200 ms delay and isAdded guard as the ListItemPair handler; the ext check below is
        // made when the dialog is chosen, not when the event was posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An i equal to 2 picks the NoMi variant of the connect-all dialog; any
                        // other value picks the plain one.
                        if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                            ConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(OperationGroupTeaFragment.this.getChildFragmentManager());
                        } else {
                            ConnectAllLoadingDialogFragment.newInstance().showDialog(OperationGroupTeaFragment.this.getChildFragmentManager());
                        }
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnpairAllRequestedEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Disconnect counterpart of the PairAllRequestedEvent handler, with the same ext
                        // check and 200 ms delay.
                        if (DeviceStore.getItem(deviceIndex).ext.get(0).i == 2) {
                            DisConnectAllLoadingNoMiDialogFragment.newInstance().showDialog(OperationGroupTeaFragment.this.getChildFragmentManager());
                        } else {
                            DisConnectAllLoadingDialogFragment.newInstance().showDialog(OperationGroupTeaFragment.this.getChildFragmentManager());
                        }
                    }
                });
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceUpdatedEvent event) {
        // Only the title is refreshed; the rest of the screen is not redrawn on this event.
        softwareText.setText(DeviceStore.getItem(deviceIndex).name);
    }
}
