/*
 * Keeps one device's control screen in step with its DeviceStore entry. Touch handlers and
 * applySyncData write the openOff flag and ext values, and the views are then redrawn from the
 * store rather than tracked on their own: refreshStatusViews sets the icon highlights and
 * updateBackground sets the large picture. Each outgoing command first fills all three bytes of
 * the static OperationBaseBean.PWMData buffer, so no byte is left over from an earlier command.
 * EventBus handlers run on the main thread. They send the temperature and the timer countdown,
 * rederive ext 9 and 10 from ext 17 and 16, and open the pairing-related dialogs, three of them
 * after a 200 ms delay. The feature icon handlers ignore touches while openOff is false.
 */
package com.fenvomex.ruixin.view.operation;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.gyf.barlibrary.ImmersionBar;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.AlarmEntry;
import com.fenvomex.ruixin.event.CommandQueue;
import com.fenvomex.ruixin.event.DeviceInfoHolder;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.event.IndexTimestamp;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.PairedEvent;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.view.base.BaseOperationFragment;
import com.fenvomex.ruixin.view.dialog.ClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeConnectSingleDialogFragment;
import com.fenvomex.ruixin.view.dialog.CodeDisConnectDialogFragment;
import com.fenvomex.ruixin.view.dialog.ConnectLoadingDialogFragment;
import com.fenvomex.ruixin.view.dialog.OperationBathMasterChuiDialogFragment;
import com.fenvomex.ruixin.view.dialog.OperationBathMasterDialogFragment;
import com.fenvomex.ruixin.view.dialog.SwitchClassNameDialogFragment;
import com.fenvomex.ruixin.view.dialog.TimerYuBaSettingDialogFragment;
import com.fenvomex.ruixin.view.dialog.WenDuYuBaSettingDialogFragment;

import java.util.ArrayList;
import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Control screen for the device at DeviceStore.getItem(deviceIndex). Its state lives in ext entries
 * 8–17. Each user action updates ext, writes PWMData, sends it, and then saves the store.
 */
public class OperationBathMasterFragment extends BaseOperationFragment {
  @BindView(R.id.backTouch) ImageView backTouch;
  @BindView(R.id.connectTouch) LinearLayout connectTouch;
  @BindView(R.id.disconnectTouch) LinearLayout disconnectTouch;
  @BindView(R.id.softwareText) TextView softwareText;
  /**
   * Index into DeviceStore used by every lookup here. It is set by setDeviceIndex and read back
   * from the arguments in initViews.
   */
  private int deviceIndex;
  /**
   * Time of the last accepted release on connectTouch or disconnectTouch. Both share this one
   * value, so a release on either within 220 ms of an accepted release on the other is swallowed.
   * Zero means no release has been accepted yet.
   */
  private long lastTouchTime = 0;
  private int state = 0;

  /**
   * The index is stored in the arguments only when a Bundle is attached. newInstance always
   * attaches one, so a later initViews reads back this same index.
   */
  public void setDeviceIndex(int deviceIndex) {
    this.deviceIndex = deviceIndex;
    if (getArguments() != null) getArguments().putInt("deviceIndex", deviceIndex);
  }

  /**
   * The arguments start empty. deviceIndex must be set through setDeviceIndex before
   * setupListeners reads DeviceStore; the setter also keeps it in the arguments, and initViews
   * restores it from there in a recreated fragment.
   */
  public static OperationBathMasterFragment newInstance() {
    Bundle args = new Bundle();
    OperationBathMasterFragment fragment = new OperationBathMasterFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return R.layout.bath_master_operation_fragment;
  }

  /**
   * Returns false for every input, so this screen acts on no recognized text.
   */
  @Override protected boolean handleRecognizedText(String str, TextView textView) {
    return false;
  }

  @BindView(R.id.openCloseTouch) RelativeLayout openCloseTouch;
  @BindView(R.id.openCloseTouchImg) ImageView openCloseTouchImg;
  @BindView(R.id.chuifengImg) ImageView chuifengImg;
  @BindView(R.id.chuifengTv) TextView chuifengTv;

  @BindView(R.id.muyuImg) ImageView muyuImg;
  @BindView(R.id.muyuTv) TextView muyuTv;

  @BindView(R.id.huanqiImg) ImageView huanqiImg;
  @BindView(R.id.huanqiTv) TextView huanqiTv;

  @BindView(R.id.ganzaoImg) ImageView ganzaoImg;
  @BindView(R.id.ganzaoTv) TextView ganzaoTv;

  @BindView(R.id.jinghuaImg) ImageView jinghuaImg;
  @BindView(R.id.jinghuaTv) TextView jinghuaTv;

  @BindView(R.id.dengguangImg) ImageView dengguangImg;
  @BindView(R.id.dengguangTv) TextView dengguangTv;

  @BindView(R.id.mubiaoTv) TextView mubiaoTv;
  @BindView(R.id.muBiaoLin) LinearLayout muBiaoLin;

  /**
   * Precondition: data holds at least seven non-null entries. Index 6 is read and each Byte is
   * unboxed, so a shorter array or a null entry throws. Device state is written into DeviceStore
   * first, then the views are redrawn from it and the store is saved.
   */
  @Override protected void applySyncData(Byte[] data) {
    // Builds a colon-joined log line; for example, entries 1, 0, 2 give "1:0:2:".
    String s = "";
    for (Byte value : data) {
      s += value + ":";
    }
    Log.i("界面同步", s + "");

    // 浴霸开关
    if (data[0] == 0) {
      DeviceStore.getItem(deviceIndex).openOff = false;
    } else {
      DeviceStore.getItem(deviceIndex).openOff = true;
    }

    // Ext 8 and 11 take the raw byte, while ext 9 and 10 are reduced to 1 or 0 from bytes 2 and 3.
    // refreshStatusViews highlights only the value 1, so a raw 2 in ext 11 is drawn as off.
    DeviceStore.getItem(deviceIndex).ext.get(8).i = data[1];

    if (data[2] > 0) {
      DeviceStore.getItem(deviceIndex).ext.get(9).i = 1;
    } else {
      DeviceStore.getItem(deviceIndex).ext.get(9).i = 0;
    }
    if (data[3] > 0) {
      DeviceStore.getItem(deviceIndex).ext.get(10).i = 1;
    } else {
      DeviceStore.getItem(deviceIndex).ext.get(10).i = 0;
    }

    DeviceStore.getItem(deviceIndex).ext.get(11).i = data[4];

    // 第6字节的低两位：照明和净化
    String binary = Integer.toBinaryString(data[5]);
    if (binary.length() == 1) {
      DeviceStore.getItem(deviceIndex).ext.get(13).i = 0;
      DeviceStore.getItem(deviceIndex).ext.get(12).i = Integer.parseInt(binary);
    } else {
      DeviceStore.getItem(deviceIndex).ext.get(12).i = Integer.parseInt(binary.substring(1, 2 ) );
      DeviceStore.getItem(deviceIndex).ext.get(13).i = Integer.parseInt(binary.substring(0, 1 ));
    }

    // Ext 16 and 17 keep the raw bytes 3 and 2. The CommandQueue and DeviceInfoHolder handlers
    // later turn them back into ext 10 and 9.
    DeviceStore.getItem(deviceIndex).ext.get(16).i = data[3];

    DeviceStore.getItem(deviceIndex).ext.get(17).i = data[2];

    //目标温度
    DeviceStore.getItem(deviceIndex).ext.get(15).i = data[6];

    //开关
    if (data[0] == 1) {
      openCloseTouchImg.setImageResource(R.mipmap.ic_open_ext);
      chuifengImg.setImageResource(R.mipmap.ic_yuba_chuifeng);
      chuifengTv.setTextColor(Color.parseColor("#1296db"));
    } else {
      for (int i = 8; i < 14; i++) {
        DeviceStore.getItem(deviceIndex).ext.get(i).i = 0;
      }
      DeviceStore.getItem(deviceIndex).ext.get(16).i = 0;
      DeviceStore.getItem(deviceIndex).ext.get(17).i = 0;
      openCloseTouchImg.setImageResource(R.mipmap.ic_close_ext);
      chuifengImg.setImageResource(R.mipmap.ic_yuba_chuifeng_an);
      chuifengTv.setTextColor(Color.parseColor("#1C1D1C"));
    }

    // Shows the synced ext 15 whichever branch ran, since neither branch clears it.
    mubiaoTv.setText("" + DeviceStore.getItem(deviceIndex).ext.get(15).i);

    // Both redraw calls only read DeviceStore, so they see the values written above. The save then
    // persists the synced state.
    updateBackground();
    refreshStatusViews();
    DeviceStore.save();
  }

  @Override protected void initViews() {
    // Runs before super.initViews, startSync and every DeviceStore lookup below, so a recreated
    // fragment uses its saved index. When the key is absent, the current field value is kept.
    if (getArguments() != null) deviceIndex = getArguments().getInt("deviceIndex", deviceIndex);
    super.initViews();
    startSync();
    ImmersionBar.with(this).statusBarDarkFont(false, 0.2f).init();

    softwareText.setText(DeviceStore.getItem(deviceIndex).name);

    softwareText.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        // The dialog is given HomeListPresenter.lastClickedPosition as its position, not
        // deviceIndex.
        ClassNameDialogFragment.newInstance(1, 1, 0, HomeListPresenter.lastClickedPosition).showDialog(getChildFragmentManager());
        return true;
      }
    });
    //温度
    mubiaoTv.setText("" + DeviceStore.getItem(deviceIndex).ext.get(15).i);


    backTouch.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        goBack();
      }
    });

    // Debounce: elapsed is measured from the previous accepted release before lastTouchTime moves.
    // A release 220 ms or less after it is consumed and the callback never runs. ACTION_DOWN and
    // ACTION_CANCEL skip this check, and a cancel still reaches onTouchUp through
    // handleTouchFeedback.
    connectTouch.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, final MotionEvent event) {
        final long currentTime = System.currentTimeMillis();
        final long elapsed = currentTime - lastTouchTime;
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (lastTouchTime == 0 || elapsed > 220) {
            lastTouchTime = System.currentTimeMillis();
          } else {
            return true;
          }
        }
        return handleTouchFeedback(v, event, new TouchCallback() {
          @Override public void onTouchUp() {
            // For an accepted release elapsed is already above 220, so this test only matters for
            // ACTION_CANCEL. A cancel runs the action only when 220 ms or more have passed since
            // the last accepted release.
            if (elapsed >= 220) {
              // The same 0xee, 0x00, 0x00 payload goes out before the pairing dialog, in
              // showDisconnectDialog, and in the ItemListHolder handler.
              OperationBaseBean.PWMData[0] = (byte) 0xee;
              OperationBaseBean.PWMData[1] = (byte) 0x00;
              OperationBaseBean.PWMData[2] = (byte) 0x00;
              sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
              // Opens CodeConnectDialogFragment with an empty list right after the command is
              // handed to sendCommand.
              CodeConnectDialogFragment.newInstance(new ArrayList<>(), false)
                    .showDialog(getChildFragmentManager());
            }
          }
        });
      }
    });


    // Uses the same debounce and the same lastTouchTime as connectTouch.
    disconnectTouch.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, final MotionEvent event) {
        final long currentTime = System.currentTimeMillis();
        final long elapsed = currentTime - lastTouchTime;
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (lastTouchTime == 0 || elapsed > 220) {
            lastTouchTime = System.currentTimeMillis();
          } else {
            return true;
          }
        }
        return handleTouchFeedback(v, event, new TouchCallback() {
          @Override public void onTouchUp() {
            if (elapsed >= 220) {
              showDisconnectDialog();
            }
          }
        });
      }
    });

    //温度
    muBiaoLin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Seeds the dialog with the stored ext 15. runWenDu(AlarmEntry) rereads ext 15 instead of
        // taking a value from its event.
        WenDuYuBaSettingDialogFragment.newInstance()
              .setDeviceIndex(deviceIndex)
              .setTemperature(DeviceStore.getItem(deviceIndex).ext.get(15).i)
              .showDialog(getChildFragmentManager());
      }
    });



    muyuImg.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent motionEvent) {
        // Returning true consumes the touch while the device is off, so the view is not dimmed and
        // nothing toggles.
        if (!DeviceStore.getItem(deviceIndex).openOff) {
          return true;
        }
        return handleTouchFeedback(v, motionEvent, new TouchCallback() {
          @Override public void onTouchUp() {
            //浴霸开关
            if (DeviceStore.getItem(deviceIndex).ext.get(8).i == 0) {
              DeviceStore.getItem(deviceIndex).ext.get(8).i = 1;
              muyuImg.setImageResource(R.mipmap.ic_muyu_s_yuba);
              muyuTv.setTextColor(Color.parseColor("#1296db"));
              DeviceStore.getItem(deviceIndex).ext.get(13).i = 1;
              dengguangImg.setImageResource(R.mipmap.ic_light_s_yuba);
              dengguangTv.setTextColor(Color.parseColor("#1296db"));
              DeviceStore.getItem(deviceIndex).ext.get(17).i = 100;
              DeviceStore.getItem(deviceIndex).ext.get(9).i = 1;
              chuifengImg.setImageResource(R.mipmap.ic_yuba_chuifeng);
              chuifengTv.setTextColor(Color.parseColor("#1296db"));
              OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[0];
              OperationBaseBean.PWMData[1] = 0;
              OperationBaseBean.PWMData[2] = 0;
              sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
              stopSend();
            } else {
              DeviceStore.getItem(deviceIndex).ext.get(8).i = 0;
              muyuImg.setImageResource(R.mipmap.ic_muyu_yuba);
              muyuTv.setTextColor(Color.parseColor("#1C1D1C"));
              OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[1];
              OperationBaseBean.PWMData[1] = 0;
              OperationBaseBean.PWMData[2] = 0;
              sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
              stopSend();
            }
            // Sets the timer end 20 minutes plus 1 second ahead: 60,000 × 20 + 1,000 = 1,201,000
            // ms after now. The jinghuaImg, ganzaoImg and dengguangImg toggles repeat this.
            DeviceStore.getItem(deviceIndex).time = System.currentTimeMillis() + ((1000 * 60) *20) + 1000;
            DeviceStore.save();
            // refreshStatusViews is not called, so only the icons set in this branch and the
            // background change.
            updateBackground();
            DeviceStore.save();
          }
        });
      }
    });


    openCloseTouch.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent event) {
        return handleTouchFeedback(view, event, new TouchCallback() {
          @Override public void onTouchUp() {
            //状态
            DeviceStore.getItem(deviceIndex).openOff = !DeviceStore.getItem(deviceIndex).openOff;

            if (DeviceStore.getItem(deviceIndex).openOff) {
              DeviceStore.getItem(deviceIndex).ext.get(8).i = 1;
              DeviceStore.getItem(deviceIndex).ext.get(9).i = 1;
              DeviceStore.getItem(deviceIndex).ext.get(10).i = 0;
              DeviceStore.getItem(deviceIndex).ext.get(11).i = 0;
              DeviceStore.getItem(deviceIndex).ext.get(12).i = 0;
              DeviceStore.getItem(deviceIndex).ext.get(13).i = 1;
              DeviceStore.getItem(deviceIndex).ext.get(16).i = 0;
              DeviceStore.getItem(deviceIndex).ext.get(17).i = 100;
              openCloseTouchImg.setImageResource(R.mipmap.ic_open_ext);
              chuifengImg.setImageResource(R.mipmap.ic_yuba_chuifeng);
              chuifengTv.setTextColor(Color.parseColor("#1296db"));
              // The on branch sends the literal 0x38 and the off branch 0x39, where the other
              // switches take their bytes from YuBaCommand.
              OperationBaseBean.PWMData[0] = (byte) 0x38;
              OperationBaseBean.PWMData[1] = 0;
              OperationBaseBean.PWMData[2] = 0;
              sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
              stopSend();
            } else {
              for (int i = 8; i < 14; i++) {
                DeviceStore.getItem(deviceIndex).ext.get(i).i = 0;
              }
              //档位恢复
              DeviceStore.getItem(deviceIndex).ext.get(16).i = 0;
              DeviceStore.getItem(deviceIndex).ext.get(17).i = 0;
              openCloseTouchImg.setImageResource(R.mipmap.ic_close_ext);
              chuifengImg.setImageResource(R.mipmap.ic_yuba_chuifeng_an);
              chuifengTv.setTextColor(Color.parseColor("#1C1D1C"));
              OperationBaseBean.PWMData[0] = (byte) 0x39;
              OperationBaseBean.PWMData[1] = 0;
              OperationBaseBean.PWMData[2] = 0;
              sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
              stopSend();
            }
            // Saves before redrawing. refreshStatusViews then applies the preset to every icon,
            // including those this branch did not set.
            DeviceStore.save();
            updateBackground();
            refreshStatusViews();
          }
        });
      }
    });


    //吹风
    chuifengImg.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent motionEvent) {
        if (!DeviceStore.getItem(deviceIndex).openOff) {
          return true;
        }
        return handleTouchFeedback(v, motionEvent, new TouchCallback() {
          @Override public void onTouchUp() {
            // Opens a dialog instead of toggling. The dialog is given deviceIndex and shown
            // through getFragmentManager(), as is the huanqiImg dialog; the other dialogs here use
            // the child manager.
            OperationBathMasterChuiDialogFragment operationBathMasterChuiDialogFragment = new OperationBathMasterChuiDialogFragment();
            operationBathMasterChuiDialogFragment.setDeviceIndex(deviceIndex);
            operationBathMasterChuiDialogFragment.showDialog(getFragmentManager());
          }
        });
      }
    });

    //换气
    huanqiImg.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent motionEvent) {

        if (!DeviceStore.getItem(deviceIndex).openOff) {
          return true;
        }
        return handleTouchFeedback(v, motionEvent, new TouchCallback() {
          @Override public void onTouchUp() {
            OperationBathMasterDialogFragment operationBathMasterDialogFragment = new OperationBathMasterDialogFragment();
            operationBathMasterDialogFragment.setDeviceIndex(deviceIndex);
            operationBathMasterDialogFragment.showDialog(getFragmentManager());
          }
        });
      }
    });

    //干燥
    ganzaoImg.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent motionEvent) {
        // Needs ext 9 on as well as openOff, so ganzaoImg ignores touches while ext 9 is 0.
        if (!DeviceStore.getItem(deviceIndex).openOff || DeviceStore.getItem(deviceIndex).ext.get(9).i == 0) {
          return true;
        }
        return handleTouchFeedback(v, motionEvent, new TouchCallback() {
          @Override public void onTouchUp() {
            // Toggles ext 11 between 0 and 1, sending YuBaCommand[6] to turn it on and
            // YuBaCommand[7] to turn it off.
            if (DeviceStore.getItem(deviceIndex).ext.get(11).i == 0) {
              DeviceStore.getItem(deviceIndex).ext.get(11).i = 1;
              ganzaoImg.setImageResource(R.mipmap.ic_ganzao_s_yuba);
              ganzaoTv.setTextColor(Color.parseColor("#1296db"));
              OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[6];
              OperationBaseBean.PWMData[1] = 0;
              OperationBaseBean.PWMData[2] = 0;
              sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
              stopSend();
            } else {
              DeviceStore.getItem(deviceIndex).ext.get(11).i = 0;
              ganzaoImg.setImageResource(R.mipmap.ic_ganzao_yuba);
              ganzaoTv.setTextColor(Color.parseColor("#1C1D1C"));
              OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[7];
              OperationBaseBean.PWMData[1] = 0;
              OperationBaseBean.PWMData[2] = 0;
              sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
              stopSend();
            }
            DeviceStore.getItem(deviceIndex).time = System.currentTimeMillis() + ((1000 * 60) *20) + 1000;
            DeviceStore.save();
            updateBackground();
            DeviceStore.save();
          }
        });
      }
    });

    jinghuaImg.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent motionEvent) {
        if (!DeviceStore.getItem(deviceIndex).openOff) {
          return true;
        }
        return handleTouchFeedback(v, motionEvent, new TouchCallback() {
          @Override public void onTouchUp() {
            // Toggles ext 12, sending YuBaCommand[8] to turn it on and YuBaCommand[9] to turn it
            // off. Because only ext 12 changes, updateBackground moves bgImg to or from its plain
            // image.
            if (DeviceStore.getItem(deviceIndex).ext.get(12).i == 0) {
              DeviceStore.getItem(deviceIndex).ext.get(12).i = 1;
              jinghuaImg.setImageResource(R.mipmap.ic_jinghua_s_yuba);
              jinghuaTv.setTextColor(Color.parseColor("#1296db"));
              OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[8];
              OperationBaseBean.PWMData[1] = 0;
              OperationBaseBean.PWMData[2] = 0;
              sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
              stopSend();
            } else {
              DeviceStore.getItem(deviceIndex).ext.get(12).i = 0;
              jinghuaImg.setImageResource(R.mipmap.ic_jinghua_yuba_yuba);
              jinghuaTv.setTextColor(Color.parseColor("#1C1D1C"));
              OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[9];
              OperationBaseBean.PWMData[1] = 0;
              OperationBaseBean.PWMData[2] = 0;
              sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
              stopSend();
            }
            DeviceStore.getItem(deviceIndex).time = System.currentTimeMillis() + ((1000 * 60) *20) + 1000;
            DeviceStore.save();
            updateBackground();
            DeviceStore.save();
          }
        });
      }
    });
    //照明
    dengguangImg.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent motionEvent) {
        if (!DeviceStore.getItem(deviceIndex).openOff) {
          return true;
        }
        return handleTouchFeedback(v, motionEvent, new TouchCallback() {
          @Override public void onTouchUp() {
            // Toggles ext 13, sending YuBaCommand[10] to turn it on and YuBaCommand[11] to turn it
            // off. Ext 13 picks which image family updateBackground uses.
            if (DeviceStore.getItem(deviceIndex).ext.get(13).i == 0) {
              DeviceStore.getItem(deviceIndex).ext.get(13).i = 1;
              dengguangImg.setImageResource(R.mipmap.ic_light_s_yuba);
              dengguangTv.setTextColor(Color.parseColor("#1296db"));
              OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[10];
              OperationBaseBean.PWMData[1] = 0;
              OperationBaseBean.PWMData[2] = 0;
              sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
              stopSend();
            } else {
              DeviceStore.getItem(deviceIndex).ext.get(13).i = 0;
              dengguangImg.setImageResource(R.mipmap.ic_light_yuba);
              dengguangTv.setTextColor(Color.parseColor("#1C1D1C"));
              OperationBaseBean.PWMData[0] = OperationBaseBean.YuBaCommand[11];
              OperationBaseBean.PWMData[1] = 0;
              OperationBaseBean.PWMData[2] = 0;
              sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
              stopSend();
            }
            // Unlike the other toggles, this saves only once, after updateBackground.
            DeviceStore.getItem(deviceIndex).time = System.currentTimeMillis() + ((1000 * 60) *20) + 1000;
            updateBackground();
            DeviceStore.save();
          }
        });
      }
    });
    timeSetLin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Opens the timer dialog for this item, starting at 20 minutes.
        TimerYuBaSettingDialogFragment.newInstance()
                .setItemIndex(deviceIndex)
                .setInitialMinute(20)
                .showDialog(getChildFragmentManager());
      }
    });

    closeTimerTouch.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        return handleTouchFeedback(view, motionEvent, new TouchCallback() {
          @Override public void onTouchUp() {
            // Cancels the countdown and resets its stored end time and views; see
            // stopTimerAndReset.
            stopTimerAndReset();
          }
        });
      }
    });

    // Draws the initial state from DeviceStore once every listener is attached.
    updateBackground();
    refreshStatusViews();
  }

  /**
   * Sends the same three-byte payload as connectTouch, then opens CodeDisConnectDialogFragment
   * with an empty list.
   */
  @Override protected void showDisconnectDialog() {
    OperationBaseBean.PWMData[0] = (byte) 0xee;
    OperationBaseBean.PWMData[1] = (byte) 0x00;
    OperationBaseBean.PWMData[2] = (byte) 0x00;
    sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
    CodeDisConnectDialogFragment.newInstance(new ArrayList<>())
          .showDialog(getChildFragmentManager());
  }

  /**
   * Redraws openCloseTouchImg from openOff and each feature icon from ext 8–13. Only a value of
   * exactly 1 gives the highlighted image with #1296db text; anything else gives the plain image
   * with #1C1D1C. bgImg and mubiaoTv are not touched.
   */
  private void refreshStatusViews() {
    if (DeviceStore.getItem(deviceIndex).openOff) {
      openCloseTouchImg.setImageResource(R.mipmap.ic_open_ext);
    } else {
      openCloseTouchImg.setImageResource(R.mipmap.ic_close_ext);
    }
    if (DeviceStore.getItem(deviceIndex).ext.get(8).i == 1) {
      muyuImg.setImageResource(R.mipmap.ic_muyu_s_yuba);
      muyuTv.setTextColor(Color.parseColor("#1296db"));
    } else {
      muyuImg.setImageResource(R.mipmap.ic_muyu_yuba);
      muyuTv.setTextColor(Color.parseColor("#1C1D1C"));
    }

    if (DeviceStore.getItem(deviceIndex).ext.get(9).i == 1) {
      chuifengImg.setImageResource(R.mipmap.ic_yuba_chuifeng);
      chuifengTv.setTextColor(Color.parseColor("#1296db"));
    } else {
      chuifengImg.setImageResource(R.mipmap.ic_yuba_chuifeng_an);
      chuifengTv.setTextColor(Color.parseColor("#1C1D1C"));
    }

    if (DeviceStore.getItem(deviceIndex).ext.get(10).i == 1) {
      huanqiImg.setImageResource(R.mipmap.ic_huanqi_s);
      huanqiTv.setTextColor(Color.parseColor("#1296db"));
    } else {
      huanqiImg.setImageResource(R.mipmap.ic_huanqi_yuba_yuba);
      huanqiTv.setTextColor(Color.parseColor("#1C1D1C"));
    }

    if (DeviceStore.getItem(deviceIndex).ext.get(11).i == 1) {
      ganzaoImg.setImageResource(R.mipmap.ic_ganzao_s_yuba);
      ganzaoTv.setTextColor(Color.parseColor("#1296db"));
    } else {
      ganzaoImg.setImageResource(R.mipmap.ic_ganzao_yuba);
      ganzaoTv.setTextColor(Color.parseColor("#1C1D1C"));
    }

    if (DeviceStore.getItem(deviceIndex).ext.get(12).i == 1) {
      jinghuaImg.setImageResource(R.mipmap.ic_jinghua_s_yuba);
      jinghuaTv.setTextColor(Color.parseColor("#1296db"));
    } else {
      jinghuaImg.setImageResource(R.mipmap.ic_jinghua_yuba_yuba);
      jinghuaTv.setTextColor(Color.parseColor("#1C1D1C"));
    }

    if (DeviceStore.getItem(deviceIndex).ext.get(13).i == 1) {
      dengguangImg.setImageResource(R.mipmap.ic_light_s_yuba);
      dengguangTv.setTextColor(Color.parseColor("#1296db"));
    } else {
      dengguangImg.setImageResource(R.mipmap.ic_light_yuba);
      dengguangTv.setTextColor(Color.parseColor("#1C1D1C"));
    }

    if (DeviceStore.getItem(deviceIndex).ext.get(12).i == 1) {
      jinghuaImg.setImageResource(R.mipmap.ic_jinghua_s_yuba);
      jinghuaTv.setTextColor(Color.parseColor("#1296db"));
    } else {
      jinghuaImg.setImageResource(R.mipmap.ic_jinghua_yuba_yuba);
      jinghuaTv.setTextColor(Color.parseColor("#1C1D1C"));
    }
  }

  /**
   * Picks bgImg in steps. Ext 13 == 1 chooses the liang set, otherwise the an set. Then ext 12 ==
   * 1, or ext 9 and 10 both 1, gives the plain image. Otherwise ext 9 alone gives _huan, ext 10
   * alone gives _chui, and neither gives _kou. Example: 13 = 1, 12 = 0, 9 = 1, 10 = 0 gives
   * ic_yuba_icon_liang_huan.
   */
  private void updateBackground() {

    if (DeviceStore.getItem(deviceIndex).ext.get(13).i == 1) {

      if (DeviceStore.getItem(deviceIndex).ext.get(12).i == 1) {
        bgImg.setImageResource(R.mipmap.ic_yuba_icon_liang);
      } else {
        if (DeviceStore.getItem(deviceIndex).ext.get(9).i == 1 && DeviceStore.getItem(deviceIndex).ext.get(10).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_liang);
        } else if (DeviceStore.getItem(deviceIndex).ext.get(9).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_liang_huan);
        } else if (DeviceStore.getItem(deviceIndex).ext.get(10).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_liang_chui);
        } else {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_liang_kou);
        }
      }

    } else {

      if (DeviceStore.getItem(deviceIndex).ext.get(12).i == 1) {
        bgImg.setImageResource(R.mipmap.ic_yuba_icon_an);
      } else {
        if (DeviceStore.getItem(deviceIndex).ext.get(9).i == 1 && DeviceStore.getItem(deviceIndex).ext.get(10).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_an);
        } else if (DeviceStore.getItem(deviceIndex).ext.get(9).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_an_huan);
        } else if (DeviceStore.getItem(deviceIndex).ext.get(10).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_an_chui);
        } else {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_an_kou);
        }
      }

    }
  }

  /**
   * Cancelled and set to null in onDestroy and in stopTimerAndReset, each of which checks for null
   * first.
   */
  private Timer timer;
  /**
   * Its image is chosen by updateBackground and by the matching block at the end of
   * stopTimerAndReset.
   */
  @BindView(R.id.bgImg) ImageView bgImg;
  @BindView(R.id.timeText) TextView timeText;
  @BindView(R.id.closeTimerTouch) ImageView closeTimerTouch;
  @BindView(R.id.timeSetLin) LinearLayout timeSetLin;
  @BindView(R.id.bottomNowLin) RelativeLayout bottomNowLin;

  @Override public void onDestroy() {
    super.onDestroy();
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }

  /**
   * Minimum gap in ms between temperature sends in runWenDu(AlarmEntry). After a send at time 0,
   * an event at 100 ms only refreshes the text, while one at 130 ms sends again.
   */
  private static final long WENDU_MIN_INTERVAL_MS = 120;


  /**
   * Cancels the timer, then sends an all-zero payload under RecMode[6] through sendCommandAsync.
   * It sets the stored end time to 0 and saves, hides the bottom bar, and redraws bgImg by the
   * same rules as updateBackground.
   */
  private void stopTimerAndReset() {
    if (timer != null) timer.cancel();
    timer = null;
    OperationBaseBean.PWMData[0] = 0;
    OperationBaseBean.PWMData[1] = 0;
    OperationBaseBean.PWMData[2] = 0;
    sendCommandAsync(OperationBaseBean.RecMode[6], OperationBaseBean.PWMData);
    DeviceStore.getItem(deviceIndex).time = 0L;
    DeviceStore.save();
    // The slide runs only when the bar's translation equals 10 dp exactly; it moves the bar to 80
    // dp over 400 ms. At any other offset the bar is left where it is.
    if (bottomNowLin.getTranslationY() == DisplayUtil.dp2px(activity, 10.0F)) {
      ViewAnimator.animate(new View[] { bottomNowLin }).translationY(DisplayUtil.dp2px(activity, 10.0F),
            DisplayUtil.dp2px(activity, 80.0F)).duration(400L).start();
    }
    if (DeviceStore.getItem(deviceIndex).ext.get(13).i == 1) {

      if (DeviceStore.getItem(deviceIndex).ext.get(12).i == 1) {
        bgImg.setImageResource(R.mipmap.ic_yuba_icon_liang);
      } else {
        if (DeviceStore.getItem(deviceIndex).ext.get(9).i == 1 && DeviceStore.getItem(deviceIndex).ext.get(10).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_liang);
        } else if (DeviceStore.getItem(deviceIndex).ext.get(9).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_liang_huan);
        } else if (DeviceStore.getItem(deviceIndex).ext.get(10).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_liang_chui);
        } else {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_liang_kou);
        }
      }

    } else {

      if (DeviceStore.getItem(deviceIndex).ext.get(12).i == 1) {
        bgImg.setImageResource(R.mipmap.ic_yuba_icon_an);
      } else {
        if (DeviceStore.getItem(deviceIndex).ext.get(9).i == 1 && DeviceStore.getItem(deviceIndex).ext.get(10).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_an);
        } else if (DeviceStore.getItem(deviceIndex).ext.get(9).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_an_huan);
        } else if (DeviceStore.getItem(deviceIndex).ext.get(10).i == 1) {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_an_chui);
        } else {
          bgImg.setImageResource(R.mipmap.ic_yuba_icon_an_kou);
        }
      }

    }
  }

  /**
   * Dims the view to half opacity on press and restores it on release or cancel, calling the
   * callback in both of those cases. Every event is consumed, so no click listener on the same
   * view fires.
   */
  private boolean handleTouchFeedback(View v, MotionEvent event, TouchCallback callback) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        v.setAlpha(0.5F);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        v.setAlpha(1.0F);
        callback.onTouchUp();
        break;
    }
    return true;
  }

  private interface TouchCallback {
    void onTouchUp();
  }

  @Override @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(IndexTimestamp timestamp) {
    // Remaining time in 100 ms units, sent as a 24-bit little-endian count; the +100 adds one
    // unit. Example: an end time 1,201,000 ms ahead gives 12011 = 0x2EEB, so the bytes are EB, 2E,
    // 00. Counts above 0xFFFFFF keep only their low 24 bits.
    long units = (DeviceStore.getTimerEndTime(deviceIndex) - System.currentTimeMillis()+100) / 100;
    // If the end time has passed, the count is negative and goes out in two's complement. For
    // example, 500 ms past gives (−500 + 100) / 100 = −4, so the bytes are FC, FF, FF.
    OperationBaseBean.PWMData[0] = (byte) units;
    OperationBaseBean.PWMData[1] = (byte) (units >> 8);
    OperationBaseBean.PWMData[2] = (byte) (units >> 16);
    sendCommand(OperationBaseBean.RecMode[3], OperationBaseBean.PWMData);
    stopSend();
  }


  /**
   * Time of the last temperature send. It stays 0 until the first send, which makes that first
   * event always send.
   */
  private long lastWenDuTime;
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void runWenDu(AlarmEntry entry) {
    mubiaoTv.setText("" + DeviceStore.getItem(deviceIndex).ext.get(15).i);
    long currentTime = System.currentTimeMillis();
    // The first temperature event sends; later events send only when more than
    // WENDU_MIN_INTERVAL_MS have passed since the last send, while the text is refreshed every time.
    if (lastWenDuTime == 0 || currentTime - lastWenDuTime > WENDU_MIN_INTERVAL_MS) {
      OperationBaseBean.PWMData[0] = 82;
      // Byte 1 carries ext 15, cut to its low 8 bits by the cast. Byte 0 is the fixed value 82 and
      // byte 2 is 0.
      OperationBaseBean.PWMData[1] = (byte) DeviceStore.getItem(deviceIndex).ext.get(15).i;
      OperationBaseBean.PWMData[2] = 0;
      sendCommand(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
      stopSend();
      lastWenDuTime = currentTime;
    }
  }

  /**
   * Ignores the event's contents. Ext 10 becomes 1 when ext 16 is above 0 at that moment and 0
   * otherwise. Only huanqiImg, huanqiTv and the background are redrawn.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void runWenDu(CommandQueue commandQueue) {
    if (DeviceStore.getItem(deviceIndex).ext.get(16).i > 0) {
      DeviceStore.getItem(deviceIndex).ext.get(10).i = 1;
      huanqiImg.setImageResource(R.mipmap.ic_huanqi_s);
      huanqiTv.setTextColor(Color.parseColor("#1296db"));
    } else {
      DeviceStore.getItem(deviceIndex).ext.get(10).i = 0;
      huanqiImg.setImageResource(R.mipmap.ic_huanqi_yuba_yuba);
      huanqiTv.setTextColor(Color.parseColor("#1C1D1C"));
    }
    DeviceStore.save();
    updateBackground();
  }

  /**
   * Ignores the event's contents. Ext 9 becomes 1 when ext 17 is above 0 and 0 otherwise. Only
   * chuifengImg, chuifengTv and the background are redrawn.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void runWenDu(DeviceInfoHolder deviceInfoHolder) {
    if (DeviceStore.getItem(deviceIndex).ext.get(17).i > 0) {
      DeviceStore.getItem(deviceIndex).ext.get(9).i = 1;
      chuifengImg.setImageResource(R.mipmap.ic_yuba_chuifeng);
      chuifengTv.setTextColor(Color.parseColor("#1296db"));
    } else {
      DeviceStore.getItem(deviceIndex).ext.get(9).i = 0;
      chuifengImg.setImageResource(R.mipmap.ic_yuba_chuifeng_an);
      chuifengTv.setTextColor(Color.parseColor("#1C1D1C"));
    }
    DeviceStore.save();
    updateBackground();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(final ItemListHolder itemListHolder) {
    // The subscriber runs on the main thread, so this Handler posts to the main looper and
    // runOnUiThread then runs at once. The dialog is shown 200 ms after the event, unless the
    // fragment has been detached by then.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if (!isAdded()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            OperationBaseBean.PWMData[0] = (byte) 0xee;
            OperationBaseBean.PWMData[1] = (byte) 0x00;
            OperationBaseBean.PWMData[2] = (byte) 0x00;
            // Fills the same payload as connectTouch but passes it to sendCommandDelayed with
            // 5000. It then calls refreshState before opening CodeConnectSingleDialogFragment with
            // the event's items.
            sendCommandDelayed(OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 5000);
            refreshState();
            CodeConnectSingleDialogFragment.newInstance(itemListHolder.items, false)
                  .showDialog(getChildFragmentManager());
          }
        });
      }
    }, 200);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(final ListItemPair listItemPair) {
    // Uses the same 200 ms delay and isAdded check as the ItemListHolder handler. It sends nothing
    // and opens ConnectLoadingDialogFragment with the event's item and list.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if (!isAdded()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            ConnectLoadingDialogFragment.newInstance(listItemPair.item, listItemPair.items)
                  .showDialog(getChildFragmentManager());
          }
        });
      }
    }, 200);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ListItemDraft listItemDraft) {
    // Shown at once, with no delay and no isAdded check.
    SwitchClassNameDialogFragment.newInstance(listItemDraft.item, listItemDraft.items)
          .showDialog(getChildFragmentManager());
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(PairedEvent event) {
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(final ItemListWrapper itemListWrapper) {
    // Uses the same 200 ms delay and isAdded check. It opens CodeDisConnectDialogFragment with the
    // event's items and, unlike showDisconnectDialog, sends no command.
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        if (!isAdded()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
          @Override public void run() {
            CodeDisConnectDialogFragment.newInstance(itemListWrapper.items)
                  .showDialog(getChildFragmentManager());
          }
        });
      }
    }, 200);
  }
}
