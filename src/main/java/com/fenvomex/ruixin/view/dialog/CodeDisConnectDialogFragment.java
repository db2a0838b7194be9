/*
 * Scans for nearby devices through the BleAdvertiser singleton and lists the ones that report in.
 * Tapping a row sends that device a command, then drops the last-clicked home entry after five
 * seconds. initViews registers this fragment as a DataListener and starts the scan. Each
 * onDataReceived call parses one report, upserts it into the stored list of the home item at
 * HomeListPresenter.lastClickedPosition, and may add it to the static deviceList, which
 * refreshList turns into rows. A five-second timer swaps in the error text when nothing has
 * arrived, and tapping that text clears everything and waits again.
 */
package com.fenvomex.ruixin.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.event.ListItemCollection;
import com.fenvomex.ruixin.event.UnpairAllRequestedEvent;
import com.fenvomex.ruixin.event.HomeListScrollToEndEvent;
import com.fenvomex.ruixin.event.RemoteCommand;
import com.fenvomex.ruixin.event.RefreshStateEvent;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.DelayScheduler;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import es.dmoral.toasty.Toasty;

public class CodeDisConnectDialogFragment extends BaseDialogFragment implements BleAdvertiser.DataListener{

    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.scrollViewId)
    LinearLayout scrollViewId;
    @BindView(R.id.nowRunErrorText)
    TextView nowRunErrorText;
    @BindView(R.id.nowRunText)
    TextView nowRunText;
    @BindView(R.id.duoLianLin)
    LinearLayout duoLianLin;
    /**
     * Static, so every instance shares it and it outlives the fragment. newInstance stores the
     * caller's list reference, not a copy, so clearing it on the retry tap also empties the
     * caller's list.
     */
    private static List<ListItemBean> deviceList = new ArrayList<>();
    public static int selectedPosition = -1;
    private final Handler handler = new Handler();
    /**
     * The delayed removal posted by the latest row click, kept so a newer click or onDestroyView
     * can cancel it before it runs.
     */
    private Runnable pendingRemove;


    public static CodeDisConnectDialogFragment newInstance(List<ListItemBean> dev) {

        Bundle args = new Bundle();
        // Nothing is put into the Bundle; the device list reaches the fragment only through the
        // static field.
        deviceList = dev;
        CodeDisConnectDialogFragment fragment = new CodeDisConnectDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.code_disconnect_dialog_fragment;
    }

    @Override
    protected void initViews() {
        // Indexed in parallel with OperationBaseBean.typeI: onDataReceived finds the stored item's
        // typeI there and uses the same index into these 16 strings for the row label, so both
        // orders must line up.
        OperationBaseBean.typeText = new String[]{getString(R.string.h_deng), getString(R.string.h_deng_zhan), getString(R.string.h_zhi_deeng),
                getString(R.string.h_nuangong), getString(R.string.h_yuba), getString(R.string.h_jiashiqi), getString(R.string.h_kaiguan),
                getString(R.string.h_chazuo), getString(R.string.h_dengshan), getString(R.string.h_fengshan),
                getString(R.string.h_kongtiao), getString(R.string.h_qunuanqi), getString(R.string.h_chashuiji),
                getString(R.string.h_wanju), getString(R.string.h_dianfanbao), getString(R.string.h_jiashiqi)};
        // Reports from the scan arrive in onDataReceived; removeListener in onDestroy undoes this
        // registration.
        BleAdvertiser.getInstance().addListener(this);
        BleAdvertiser.getInstance().startScan();

        // Tapping outside the panel does the same as the back key in onBackKey: dismiss, stop
        // advertising, then onIdle.
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                BleAdvertiser.getInstance().stopAdvertising();
                BleAdvertiser.getInstance().onIdle();
            }
        });
        // Only reachable for group type 1, since the view is revealed below just in that case; the
        // dialog closes before the unpair-all request is posted.
        duoLianLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                EventBus.getDefault().post(new UnpairAllRequestedEvent());

            }
        });

        // Retry: empties both the shared list and the rows, so only reports arriving after
        // RemoteCommand show up. The running text stays up until the five-second check below.
        nowRunErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new RemoteCommand());
                deviceList.clear();
                scrollViewId.removeAllViews();
                nowRunText.setVisibility(View.VISIBLE);
                nowRunErrorText.setVisibility(View.GONE);
                // If no report has been added within five seconds, the error text comes back and
                // can be tapped again; advertising is stopped either way.
                DelayScheduler.getInstance().schedule(getActivity(), new DelayScheduler.DelayedCallback() {
                    @Override
                    public void onDelayed() {
                        if (deviceList.size() == 0) {
                            nowRunText.setVisibility(View.GONE);
                            nowRunErrorText.setVisibility(View.VISIBLE);
                        }
                        BleAdvertiser.getInstance().stopAdvertising();


                    }
                },5000);

            }
        });
        // A non-empty list hides both status texts at once and its rows come from refreshList
        // below; an empty list leaves the texts as the layout sets them.
        if (deviceList.size() == 0) {
            scrollViewId.removeAllViews();
        } else {
            nowRunText.setVisibility(View.GONE);
            nowRunErrorText.setVisibility(View.GONE);
        }
        // Reveals duoLianLin only when the last-clicked home entry has group type 1; otherwise it
        // keeps its layout visibility.
        if(DeviceStore.getGroupType(HomeListPresenter.lastClickedPosition)==1){
            duoLianLin.setVisibility(View.VISIBLE);
        }
        DelayScheduler.getInstance().schedule(getActivity(), new DelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                if (deviceList.size() == 0) {
                    nowRunText.setVisibility(View.GONE);
                    nowRunErrorText.setVisibility(View.VISIBLE);
                }
                BleAdvertiser.getInstance().stopAdvertising();


            }
        },5000);

        // Failures while building rows are only printed, so the dialog stays open with whatever
        // rows were added before the failure.
        try {
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDialogDismiss() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleAdvertiser.getInstance().removeListener(this);
    }

    /**
     * Two-digit lowercase hex of the byte read as unsigned: (byte) -1 becomes 255, giving ff; 10
     * gives a, padded to 0a.
     */
    public String byteToHex(byte data) {
        String hexString;
        hexString = Integer.toHexString(data & 0xFF);
        if (hexString.length() < 2) {
            hexString = "0" + hexString;
        }
        return hexString;
    }


    /**
     * Scans the stored integerList of the last-clicked home item and returns the index of the
     * first entry whose three idCode bytes equal the bean's, or -1 when none match or the list is
     * empty. onDataReceived uses it to choose between appending and replacing.
     */
    private int findBeanIndex(ListItemBean bean) {
        boolean hasMatch = false;

        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size() > 0) {
            for (int i = 0; i < DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size(); i++) {
                if (Objects.equals(bean.idCode[0], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[0])
                        && Objects.equals(bean.idCode[1], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[1])
                        && Objects.equals(bean.idCode[2], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[2])) {
                    hasMatch = true;
                    return (hasMatch ? i : -1);
                }
            }
        }

        // Reached only when no entry matched, so hasMatch is false here and the result is -1.
        return (hasMatch ? 0 : -1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a removal still waiting from a row click, so closing within five seconds of a
        // click leaves the home entry in place and skips the dismiss, events and toast.
        if (pendingRemove != null) {
            handler.removeCallbacks(pendingRemove);
        }
        BleAdvertiser.getInstance().stopAdvertising();

    }

    @Override
    public void onDataReceived(String data) {
        Log.i("扫描", "到数据"+data);
        boolean matchState = false;
        byte[] idCode;
        Byte[] byteData;
        // The first three fields are the device id as signed decimal bytes. Fewer than four fields
        // makes intString[3] throw, and the -18 marker needs a fifth.
        String[] intString = data.split(":");
        String payLoad = "";
        // When field 3 is the marker -18, the status sits in field 4; a status of exactly "0" ends
        // the method without touching storage or rows.
        if (Objects.equals(intString[3], "-18")) {
            payLoad = intString[4];
            matchState = Objects.equals(payLoad, "0");

        } else {
            payLoad = intString[3];
            matchState = Objects.equals(payLoad, "0");
        }

        if (matchState) {
            return;
        } else {
            // Byte.parseByte accepts only -128 to 127, so a field outside that range throws
            // NumberFormatException. Example: 18:-1:5 gives bytes 0x12, 0xFF, 0x05 and the label
            // suffix 12FF05.
            idCode = new byte[]{Byte.parseByte(intString[0]), Byte.parseByte(intString[1]), Byte.parseByte(intString[2])};
            ListItemBean item = new ListItemBean();

            String s1 = byteToHex((byte) (idCode[0] & 0xff)).toUpperCase();

            String s2 = byteToHex((byte) (idCode[1] & 0xff)).toUpperCase();
            String s3 = byteToHex((byte) (idCode[2] & 0xff)).toUpperCase();
            // Boxed copy of the id in the form idCode holds; findBeanIndex and the duplicate check
            // compare these entries with Objects.equals.
            byteData= new Byte[]{idCode[0], idCode[1], idCode[2]};
            int nameIndex = -1;
            // Finds where the last-clicked home item's typeI sits in OperationBaseBean.typeI. If
            // it is absent, nameIndex stays -1 and the report is dropped without being stored or
            // shown.
            for(int i=0;i<OperationBaseBean.typeI.length;i++){
                if(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeI==OperationBaseBean.typeI[i]) {
                    nameIndex = i;
                    break;
                }
            }
            if(nameIndex!=-1){
                item.nameString = OperationBaseBean.typeText[nameIndex] + " id: " + s1 + s2 + s3;
                item.ids = (byte) 0;
                item.idCode = byteData;

                // Here field 3 is read as hex. Integer.parseInt("-18", 16) is -24, so this picks
                // field 4 for the same marker as the check above. The status is truncated to a
                // byte: "5" gives 5, "1a" gives 26.
                if (Integer.parseInt(intString[3], 16) == -24) {
                    item.haveData = (byte) Integer.parseInt(intString[4], 16);
                } else {
                    item.haveData = (byte) Integer.parseInt(intString[3], 16);
                }
                // Upsert into the stored list: a new id is appended, and a known id is replaced by
                // the fresh bean but keeps its stored nameString, so an earlier rename survives
                // rescans. Storage is saved either way.
                int foundIndex = findBeanIndex(item);
                List<ListItemBean> leftTreeListNe = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList;
                if (foundIndex == -1) {
                    leftTreeListNe.add(item);
                    DeviceStore.save();
                } else {
                    item.nameString = leftTreeListNe.get(foundIndex).nameString;
                    leftTreeListNe.set(foundIndex, item);
                    DeviceStore.save();
                }


                // The stored record is updated for every report, but a row is added only for an id
                // not yet in deviceList with a nonzero status. A repeat report for a listed id
                // leaves its row unchanged.
                boolean isLink = false;

                //判断是否已经有了
                if (deviceList.size() > 0) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        if (Objects.equals(deviceList.get(i).idCode[0], item.idCode[0])
                                && Objects.equals(deviceList.get(i).idCode[1], item.idCode[1])
                                && Objects.equals(deviceList.get(i).idCode[2], item.idCode[2])) {
                            isLink = true;
                            break;
                        }
                    }
                }
                if (!isLink) {
                    // Status 5 is appended at the end and any other nonzero status is inserted at
                    // the front, so those rows are drawn first.
                    if (item.haveData != 0) {
                        if (item.haveData == 5) {
                            deviceList.add(item);
                            nowRunText.setVisibility(View.GONE);
                            nowRunErrorText.setVisibility(View.GONE);

                        } else {
                            deviceList.add(0, item);
                            nowRunText.setVisibility(View.GONE);
                            nowRunErrorText.setVisibility(View.GONE);

                        }
                        try {
                            refreshList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

        }
    }


    /**
     * Rebuilds every row from deviceList after removing the old ones, so each row's listeners
     * capture the index the bean had when the rows were built.
     */
    private void refreshList() throws Exception {
        scrollViewId.removeAllViews();
        for (int i = 0; i < deviceList.size(); i++) {
            final int position = i;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.left_scorll_text, null);
            final TextView textFont = view.findViewById(R.id.textFont);
            final TextView textSFont = view.findViewById(R.id.textSFont);
            final ImageView rightImg = view.findViewById(R.id.rightImg);
            final ImageView shanShuoImg = view.findViewById(R.id.shanShuoImg);

            //遍历 得到状态
            if (deviceList.get(position).haveData == 5) {
                textFont.setText("" + deviceList.get(position).nameString);
                textSFont.setText(getString(R.string.switch_zhengzailianjie));
                textSFont.setTextColor(Color.RED);
            } else if (deviceList.get(position).haveData == 0) {
                textFont.setText("" + deviceList.get(position).nameString);
                textSFont.setText(getString(R.string.switch_duankai));
                textSFont.setTextColor(Color.GRAY);
            } else if (deviceList.get(position).haveData == 400) {
                textFont.setText("" + deviceList.get(position).nameString);
                textSFont.setText(getString(R.string.switch_zhengzailianjie));

            } else {
                textFont.setText("" + deviceList.get(position).nameString);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击item更新选中状态
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).leftSelect=position;
                    // Persists the chosen row index as leftSelect before the command goes out.
                    DeviceStore.save();
                    // The spinner rotates endlessly; only the delayed removal below hides it and
                    // resets its rotation.
                    ViewAnimator.animate(rightImg).rotation(360.0F).duration(2000L).repeatCount(-1).onStart(new AnimationListener.Start() {
                        @Override
                        public void onStart() {
                            rightImg.setVisibility(View.VISIBLE);
                        }
                    }).onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {

                        }
                    }).start();
                    // PWMData is a shared static buffer that the flash touch handler and both
                    // connect-all dialogs also write, so it is filled right before each send: byte
                    // 0 from ADRCommand[3], bytes 1 to 3 the row's id.
                    OperationBaseBean.PWMData[0] = OperationBaseBean.ADRCommand[3];
                    OperationBaseBean.PWMData[1] = deviceList.get(position).idCode[0];
                    OperationBaseBean.PWMData[2] = deviceList.get(position).idCode[1];
                    OperationBaseBean.PWMData[3] = deviceList.get(position).idCode[2];
                    BleAdvertiser.getInstance().sendCommandTimed(true, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 5000);
                    // Only the latest click's removal is kept, so repeated clicks remove one entry
                    // and dismiss once.
                    if (pendingRemove != null) {
                        handler.removeCallbacks(pendingRemove);
                    }
                    pendingRemove = new Runnable() {
                        @Override
                        public void run() {
                            rightImg.setVisibility(View.INVISIBLE);
                            rightImg.setRotation(0);

                            // Removes the entry at lastClickedPosition from the first home group,
                            // not the tapped row's device; that index must still be in range five
                            // seconds after the click, or remove throws.
                            DeviceStore.getInstance().homeLeftBeen.get(0).itemList.remove(HomeListPresenter.lastClickedPosition);
                            DeviceStore.save();

                            dismiss();
                            EventBus.getDefault().post(new RefreshStateEvent());
                            EventBus.getDefault().post(new HomeListScrollToEndEvent());
                            Toasty.success(getActivity(), "设备删除成功", Toast.LENGTH_SHORT, true).show();
                        }
                    };
                    handler.postDelayed(pendingRemove, 5000L);
                }
            });

            shanShuoImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //按下时设置半透明
                        shanShuoImg.setAlpha(0.5f);
                        // 进入闪烁模式
                        OperationBaseBean.PWMData[0] = -69;
                        // Byte 0 is set to -69 and bytes 1 to 3 to the row's id in the shared
                        // buffer just before the 2000 ms send on finger down.
                        OperationBaseBean.PWMData[1] = deviceList.get(position).idCode[0];
                        OperationBaseBean.PWMData[2] = deviceList.get(position).idCode[1];
                        OperationBaseBean.PWMData[3] = deviceList.get(position).idCode[2];
                        BleAdvertiser.getInstance().sendCommandTimed(true, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 2000);

                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        //松手时取消半透明
                        shanShuoImg.setAlpha(1.0f);
                    }
                    // Returning true for every event consumes the gesture, which lets the UP or
                    // CANCEL of the same touch reach this listener and restore the alpha.
                    return true;
                }
            });
            // A long press renames the row's device.
            ListItemCollection rename = new ListItemCollection();
            rename.item = deviceList.get(position);
            rename.items = deviceList;
            renameOnLongPress(view, rename);
            scrollViewId.addView(view);
        }
    }

    @Override
    protected void onBackKey() {
        // Same sequence as tapping outside: dismiss, stop advertising, then onIdle.
        dismiss();
        BleAdvertiser.getInstance().stopAdvertising();
        BleAdvertiser.getInstance().onIdle();
    }
}
