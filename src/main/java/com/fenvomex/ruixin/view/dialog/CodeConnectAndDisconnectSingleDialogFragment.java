/*
 * Shows a dialog listing remote devices found over BLE for the device last clicked on the home
 * list, and lets the user pick one to set, pair or unpair, or make it blink. The static
 * connectedItems list is seeded by newInstance and shared by every instance. initViews registers
 * this fragment as a BleAdvertiser listener, starts a scan and arms a delayed check of 5000. Each
 * onDataReceived call adds an id not yet listed and rebuilds the rows through refreshDeviceList. A
 * tapped row posts an EventBus event chosen by switchMode and that row's first ExtDataBean flag.
 */
package com.fenvomex.ruixin.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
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

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.RemoteCommand;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.UnpairAllRequestedEvent;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ExtDataBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.core.CoreApplication;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.util.DelayScheduler;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class CodeConnectAndDisconnectSingleDialogFragment extends BaseDialogFragment implements BleAdvertiser.DataListener {
    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.scrollViewId)
    LinearLayout scrollViewId;
    @BindView(R.id.nowRunErrorText)
    TextView nowRunErrorText;
    @BindView(R.id.nowRunText)
    TextView nowRunText;
    /**
     * Static, so every instance and the caller of newInstance see the same contents; onDestroyView
     * and the retry click both clear it.
     */
    public static List<ListItemBean> connectedItems = new ArrayList<>();
    /**
     * Read when a row is tapped: true posts ListItemSet, false chooses between pairing and
     * unpairing by the row's flag.
     */
    public static boolean switchMode = false;


    public static CodeConnectAndDisconnectSingleDialogFragment newInstance(List<ListItemBean> connectedItem, boolean isSwitchMode) {
        Bundle args = new Bundle();
        // Stores the caller's list object itself, not a copy, so later adds and clears here also
        // change the caller's list.
        connectedItems = connectedItem;
        switchMode = isSwitchMode;
        CodeConnectAndDisconnectSingleDialogFragment fragment = new CodeConnectAndDisconnectSingleDialogFragment();
        // The bundle stays empty; both inputs travel through the static fields above instead.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onDialogDismiss() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call made in initViews, then calls finishSend on the shared
        // advertiser.
        BleAdvertiser.getInstance().removeListener(this);
        BleAdvertiser.getInstance().finishSend();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.code_connect_disconnect_dialog_fragment;
    }

    @Override
    protected void initViews() {
        // The label table must be set before the listener is added below, because onDataReceived
        // indexes typeText with the position it finds in OperationBaseBean.typeI.
        OperationBaseBean.typeText = new String[]{getString(R.string.h_deng),
                getString(R.string.h_deng_zhan),
                getString(R.string.h_zhi_deeng),
                getString(R.string.h_nuangong),
                getString(R.string.h_yuba),
                getString(R.string.h_jiashiqi),
                getString(R.string.h_kaiguan),
                getString(R.string.h_chazuo),
                getString(R.string.h_dengshan),
                getString(R.string.h_fengshan),
                getString(R.string.h_kongtiao),
                getString(R.string.h_qunuanqi),
                getString(R.string.h_chashuiji),
                getString(R.string.h_wanju),
                getString(R.string.h_dianfanbao),
                getString(R.string.h_jiashiqi)};
        BleAdvertiser.getInstance().addListener(this);
            BleAdvertiser.getInstance().startScan();
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside the content closes the dialog, stops advertising and leaves the
                // advertiser idle; the back key does the same.
                dismiss();
                BleAdvertiser.getInstance().stopAdvertising();
                BleAdvertiser.getInstance().onIdle();
            }
        });
        nowRunErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry: posts RemoteCommand, empties the shared list and the rows, shows the
                // progress text and re-arms the same delayed check that initViews sets.
                EventBus.getDefault().post(new RemoteCommand());
                connectedItems.clear();
                scrollViewId.removeAllViews();
                nowRunText.setVisibility(View.VISIBLE);
                nowRunErrorText.setVisibility(View.GONE);
                DelayScheduler.getInstance().schedule(getActivity(), new DelayScheduler.DelayedCallback() {
                    @Override
                    public void onDelayed() {
                        // If nothing arrived before the delay ends, the progress text is swapped
                        // for the error text, which is itself the retry button.
                        if (connectedItems.size() == 0) {
                            nowRunText.setVisibility(View.GONE);
                            nowRunErrorText.setVisibility(View.VISIBLE);
                        }
                        BleAdvertiser.getInstance().stopAdvertising();
                    }
                }, 5000);
            }
        });
        // With a pre-filled list both status texts are hidden at once; with an empty one the rows
        // are cleared and the progress text stays.
        if (connectedItems.size() == 0) {
            scrollViewId.removeAllViews();
        } else {
            nowRunText.setVisibility(View.GONE);
            nowRunErrorText.setVisibility(View.GONE);
        }
        DelayScheduler.getInstance().schedule(getActivity(), new DelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                if (connectedItems.size() == 0) {
                    nowRunText.setVisibility(View.GONE);
                    nowRunErrorText.setVisibility(View.VISIBLE);
                }
                BleAdvertiser.getInstance().stopAdvertising();
            }
        }, 5000);
        try {
            // Draws rows for any items passed in; an exception is only printed, so the dialog
            // still opens.
            refreshDeviceList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toasty.success(CoreApplication.getInstance().getBaseContext(), getString(R.string.zhengzaisaomiaokelianjieshebei), Toast.LENGTH_SHORT,true).show();
    }

    public String byteToHex(byte b) {
        // Masking with 0xFF maps signed bytes to 0..255, so -1 gives "ff" and 5 gives "5", padded
        // below to "05".
        String hex = Integer.toHexString(b & 0xFF);
        if (hex.length() < 2)
            hex = "0" + hex;
        return hex;
    }

    /**
     * Returns the index of the first entry in the clicked device's integerList whose three idCode
     * bytes equal the item's, or -1 when none match or that list is empty.
     */
    private int findMatchIndex(ListItemBean item) {
        boolean isSameItem = false;
        int matchIndex = 0;
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size() > 0) {
            for (int j = 0; j < DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size(); j++) {
                if (Objects.equals(item.idCode[0], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(j).idCode[0])
                        && Objects.equals(item.idCode[1], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(j).idCode[1])
                        && Objects.equals(item.idCode[2], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(j).idCode[2])) {
                    isSameItem = true;
                    matchIndex = j;
                    break;
                }
            }
        }
        if (!isSameItem) {
            return -1;
        } else {
            return matchIndex;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This also empties the list the caller handed to newInstance, since both refer to one
        // object.
        connectedItems.clear();
    }

    @Override
    public void onDataReceived(String data) {
        // Expects at least five colon-separated fields: the first three are decimal byte values in
        // -128..127 forming the id, and the fifth is a hex status byte. For "18:-1:5:x:5A" the id
        // text becomes "12FF05" and haveData 0x5A. A short or non-numeric string throws out of
        // this method.
        String[] items = data.split(":");
        Byte[] code = {Byte.parseByte(items[0]), Byte.parseByte(items[1]), Byte.parseByte(items[2])};

        ListItemBean item = new ListItemBean();
        String idCode0 = byteToHex(code[0]).toUpperCase();
        String idCode1 = byteToHex(code[1]).toUpperCase();
        String idCode2 = byteToHex(code[2]).toUpperCase();
        int switchIndx = 0;
        //根据当前设备的 typeI 查找对应的类型名称，找不到时使用第一个
        for (int j = 0; j < OperationBaseBean.typeI.length; j++) {
            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeI == OperationBaseBean.typeI[j]) {
                switchIndx = j;
                Log.i("当前typeI", "typeI" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeI);
                Log.i("当前设备应为", OperationBaseBean.typeText[j]);
                break;
            }
        }
        // Both hold the default label, type name plus uppercase hex id; itemName keeps it while
        // nameString may be replaced by a stored name below.
        item.nameString = OperationBaseBean.typeText[switchIndx] + " id: " + idCode0 + idCode1 + idCode2;
        String itemName = OperationBaseBean.typeText[switchIndx] + " id: " + idCode0 + idCode1 + idCode2;
        item.ids = 0;
        item.idCode = code;
        // The cast keeps only the low eight bits of the parsed hex value.
        item.haveData = (byte) Integer.parseInt(items[4], 16);
        int matchedIndex = findMatchIndex(item);
        List<ListItemBean> items3 = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList;
        //把接收到的数据加入列表之前先查找是否当前列表下有没有相同item，若有则取用之前设备的名称，
        // 若找不到相同item则用接收到的数据名称
        if (matchedIndex != -1) {
            item.nameString = items3.get(matchedIndex).nameString;
        }
        //判空检测，如果要查找的列表为空则直接进入下个流程，不为空则遍历一遍已扫描到的列表，将获得
        // 到的id信息与列表中的信息比对，如果比对上则说明该设备已存在，记录一个标志位 sameId = true
        boolean sameId = false;
        if (connectedItems.size() > 0) {
            for (int j = 0; j < connectedItems.size(); j++) {
                if (Objects.equals(connectedItems.get(j).idCode[0], item.idCode[0])
                        && Objects.equals(connectedItems.get(j).idCode[1], item.idCode[1])
                        && Objects.equals(connectedItems.get(j).idCode[2], item.idCode[2])) {
                    //如果列表中存在相同item，则标志位置为true，并跳出循环
                    sameId = true;
                    break;
                }
            }
        }
        //新设备：记录连接状态，需要时改用默认名称，然后加入列表并刷新
        if (!sameId) {
            ExtDataBean extData = new ExtDataBean();
            // Status 5 sets the flag that shows the connected icon and makes a tap post the unpair
            // event instead of a pair event.
            if ((byte) Integer.parseInt(items[4], 16) == 5) {
                extData.b = true;
            } else {
                extData.b = false;
            }
            item.ext.add(extData);
            // The stored name found by findMatchIndex survives only when the clicked device's
            // first three address parts equal the received fields as strings and DeviceStore
            // reports it connected; in every other case the default label replaces it.
            if (Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[0], items[0])
                    && Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[1], items[1])
                    && Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[2], items[2])) {
                if (!DeviceStore.isConnected(HomeListPresenter.lastClickedPosition)) {
                    item.nameString = itemName;
                }
            } else {
                item.nameString = itemName;
            }
            // Only ids not already listed are added, so repeated reports of one device keep a
            // single row and do not update its status.
            connectedItems.add(item);
            nowRunText.setVisibility(View.GONE);
            nowRunErrorText.setVisibility(View.GONE);
            try {
                refreshDeviceList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds every row from scratch on each call; each row's listeners capture its index at
     * build time.
     */
    private void refreshDeviceList() throws Exception {
        scrollViewId.removeAllViews();
        for (int i = 0; i < connectedItems.size(); i++) {
            final int position = i;
            View test = LayoutInflater.from(getContext()).inflate(R.layout.left_scorll_connect_text, null);
            TextView textFont = (TextView) test.findViewById(R.id.textFont);
            TextView textSFont = (TextView) test.findViewById(R.id.textSFont);
            ImageView rightImg = (ImageView) test.findViewById(R.id.rightImg);
            final ImageView shanShuoImg = (ImageView) test.findViewById(R.id.shanShuoImg);
            // Status 0x5A shows the connecting text in red and 0x55 the disconnected text in grey.
            if (connectedItems.get(i).haveData == (byte) 0x5A) {
                textFont.setText("" + connectedItems.get(i).nameString);
                textSFont.setText(getString(R.string.switch_zhengzailianjie));
                textSFont.setTextColor(Color.RED);
            } else if (connectedItems.get(i).haveData == (byte) 0x55) {
                textFont.setText("" + connectedItems.get(i).nameString);
                textSFont.setText(getString(R.string.switch_duankai));
                textSFont.setTextColor(Color.GRAY);
            } else if (connectedItems.get(i).haveData == 0x190) {
                textFont.setText("" + connectedItems.get(i).nameString);
                textSFont.setText(getString(R.string.switch_zhengzailianjie));
            } else {
                textFont.setText("" + connectedItems.get(i).nameString);
            }
            // Reads the flag added in onDataReceived; an item with an empty ext list would throw
            // here, and both callers catch and print it.
            if (connectedItems.get(i).ext.get(0).b) {
                rightImg.setImageResource(R.mipmap.ic_icon_connected);
            } else {
                rightImg.setImageResource(R.mipmap.ic_icon_connect);
            }
            //点击某个开关项：记录选中位置，关闭对话框并发送对应事件
            test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the chosen row index on the clicked home-list device before posting,
                    // and cancels the pending delayed check so it does not act after dismissal.
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).leftSelect = position;
                    DeviceStore.save();
                    dismiss();
                    DelayScheduler.getInstance().cancelTimer();
                    if (switchMode) {
                        EventBus.getDefault().post(new ListItemSet(connectedItems.get(position), connectedItems));
                    } else {
                        if (!connectedItems.get(position).ext.get(0).b) {
                            EventBus.getDefault().post(new ListItemPair(connectedItems.get(position), connectedItems));
                        } else {
                            EventBus.getDefault().post(new UnpairAllRequestedEvent());
                        }
                    }
                }
            });
            //按下闪烁图标时向该设备发送闪烁指令
            shanShuoImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        shanShuoImg.setAlpha(0.5f);
                        // Fills the first four bytes of the shared static PWMData buffer with 0xBB
                        // and the row's id, then sends it in the first RecMode with a timed send
                        // of 2000.
                        OperationBaseBean.PWMData[0] = (byte) 0xBB;
                        OperationBaseBean.PWMData[1] = connectedItems.get(position).idCode[0];
                        OperationBaseBean.PWMData[2] = connectedItems.get(position).idCode[1];
                        OperationBaseBean.PWMData[3] = connectedItems.get(position).idCode[2];
                        BleAdvertiser.getInstance().sendCommandTimed(true, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 2000);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                        shanShuoImg.setAlpha(1.0f);
                    }
                    // Consuming the touch keeps the later UP or CANCEL coming here, which restores
                    // full opacity.
                    return true;
                }
            });
            scrollViewId.addView(test);
        }
    }

    @Override
    protected void onBackKey() {
        // Same teardown as tapping outside the dialog.
        dismiss();
        BleAdvertiser.getInstance().stopAdvertising();
        BleAdvertiser.getInstance().onIdle();
    }
}
