/*
 * Lists the devices reported by the shared BleAdvertiser scan in a pairing dialog, where the user
 * can pick one, rename it or press its image to send a command. initViews registers this fragment
 * as a listener and starts the scan. Each onDataReceived string becomes a ListItemBean, is dropped
 * if its three id bytes were already seen, and is otherwise appended to the static deviceList,
 * after which refreshList rebuilds every row. A scheduled callback swaps the scanning text for the
 * retry text if nothing arrived, a row tap posts ListItemSet or ListItemPair, and onDestroy
 * detaches the listener.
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
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.RemoteCommand;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ExtDataBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.core.CoreApplication;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.DelayScheduler;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加设备配对
 */
public class CodeConnectSingleDialogFragment extends BaseDialogFragment implements BleAdvertiser.DataListener {
    @BindView(R.id.nowRunText)
    TextView nowRunText;
    @BindView(R.id.nowRunErrorText)
    TextView nowRunErrorText;
    @BindView(R.id.scrollViewId)
    LinearLayout scrollViewId;
    @BindView(R.id.outer)
    RelativeLayout outer;
    /**
     * Static and assigned by reference in newInstance, so the list the caller passed is the one
     * this dialog appends to and, in onDestroyView, empties.
     */
    public static List<ListItemBean> deviceList = new ArrayList<>();
    /**
     * Chooses the event posted when a row is tapped: ListItemSet when true, ListItemPair when
     * false.
     */
    public static boolean singleMode = false;
    /**
     * The arguments Bundle stays empty and both inputs go into the static fields, so a second call
     * replaces them for any dialog already showing.
     */
    public static CodeConnectSingleDialogFragment newInstance(List<ListItemBean> _deviceList, boolean _singleMode) {
        Bundle args = new Bundle();
        deviceList = _deviceList;
        singleMode = _singleMode;
        CodeConnectSingleDialogFragment fragment = new CodeConnectSingleDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Undoes the addListener in initViews so the advertiser stops calling back into a destroyed
     * fragment, then calls finishSend.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BleAdvertiser.getInstance().removeListener(this);
        BleAdvertiser.getInstance().finishSend();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.code_connect_dialog_fragment;
    }

    @Override
    protected void initViews() {
        // Labels are looked up by position: onDataReceived finds the index of the current item's
        // type in OperationBaseBean.typeI and reads the same index here, so both arrays must stay
        // in the same order.
        OperationBaseBean.typeText = new String[]{
                getString(R.string.h_deng), getString(R.string.h_deng_zhan), getString(R.string.h_zhi_deeng), getString(R.string.h_nuangong),
                getString(R.string.h_yuba), getString(R.string.h_jiashiqi), getString(R.string.h_kaiguan), getString(R.string.h_chazuo),
                getString(R.string.h_dengshan), getString(R.string.h_fengshan),
                getString(R.string.h_kongtiao), getString(R.string.h_qunuanqi), getString(R.string.h_chashuiji), getString(R.string.h_wanju),
                getString(R.string.h_dianfanbao), getString(R.string.h_jiashiqi)
        };
        BleAdvertiser.getInstance().addListener(this);
        BleAdvertiser.getInstance().startScan();

        // Tapping outside the list closes the dialog and stops advertising, the same steps as
        // onBackKey.
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                BleAdvertiser.getInstance().stopAdvertising();
                BleAdvertiser.getInstance().onIdle();
            }
        });
        // Retry forgets earlier results, shows the scanning text again and arms a new timeout with
        // the same check as the first one below.
        nowRunErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新扫描时，清空已经搜索到的设备
                EventBus.getDefault().post(new RemoteCommand());
                deviceList.clear();
                scrollViewId.removeAllViews();
                nowRunText.setVisibility(View.VISIBLE);
                nowRunErrorText.setVisibility(View.GONE);
                DelayScheduler.getInstance().schedule(getActivity(), new DelayScheduler.DelayedCallback() {
                    @Override
                    public void onDelayed() {
                        if (deviceList.size() == 0) {
                            nowRunText.setVisibility(View.GONE);
                            nowRunErrorText.setVisibility(View.VISIBLE);
                        }
                        BleAdvertiser.getInstance().stopAdvertising();
                    }
                }, 5000);
            }
        });
        // A list passed in with entries hides both status texts, while an empty one clears any
        // leftover rows.
        if (deviceList.size() == 0) {
            scrollViewId.removeAllViews();
        } else {
            nowRunText.setVisibility(View.GONE);
            nowRunErrorText.setVisibility(View.GONE);
        }
        // Timeout for the first scan (delay argument 5000): if no device has been added when the
        // callback runs, the retry text replaces the scanning text, and advertising stops either
        // way. A row tap cancels it through cancelTimer.
        DelayScheduler.getInstance().schedule(getActivity(), new DelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {
                if (deviceList.size() == 0) {
                    nowRunText.setVisibility(View.GONE);
                    nowRunErrorText.setVisibility(View.VISIBLE);
                }
                BleAdvertiser.getInstance().stopAdvertising();
            }
        }, 5000);
        // Draws rows for any devices passed to newInstance; a failure is only printed.
        try {
            refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toasty.success(CoreApplication.getInstance().getBaseContext(), getString(R.string.zhengzaisaomiaokelianjieshebei),
                Toast.LENGTH_SHORT, true).show();
    }

    /**
     * Masks to 0..255 and left-pads to two lowercase digits, e.g. -1 gives "ff" and 5 gives "05".
     */
    public String byteToHex(byte b) {
        String hexString = Integer.toHexString(b & 0xFF);
        return hexString.length() < 2 ? "0" + hexString : hexString;
    }

    /**
     * Returns the position in the last-clicked home item's saved integerList of the first entry
     * whose three idCode bytes equal bean's, or -1 when none matches or the list is empty.
     * Objects.equals compares the Byte values, not references.
     */
    private int findConnectedIndex(ListItemBean bean) {
        boolean hasDevice = false;
        int index = 0;
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size() > 0) {
            for (int i = 0; i < DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size(); i++) {
                if (Objects.equals(bean.idCode[0], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[0])
                        && Objects.equals(bean.idCode[1], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[1])
                        && Objects.equals(bean.idCode[2], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[2])) {
                    hasDevice = true;
                    index = i;
                    break;
                }
            }
        }
        return hasDevice ? index : -1;
    }

    /**
     * Clearing here also empties the caller's list, since deviceList is the same object that was
     * passed to newInstance.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        /**
         * 销毁界面时需要清空已经搜索到的设备数据
         */
        deviceList.clear();
    }

    /**
     * Expects at least five colon-separated fields: three signed decimal bytes, a field not read
     * here, and a hex status. Example "12:-3:7:x:5a" gives id bytes 12, -3 and 7, the name suffix
     * " id: 0CFD07" and haveData 0x5a. A value outside -128..127 or a non-hex status throws
     * NumberFormatException, which this method does not catch.
     */
    @Override
    public void onDataReceived(String data) {
        /**
         *  将搜索到的设备展示在配对界面
         */
        String[] tempDatas = data.split(":");
        Byte[] tempDatas1 = new Byte[]{Byte.parseByte(tempDatas[0]),
                Byte.parseByte(tempDatas[1]), Byte.parseByte(tempDatas[2])};
        ListItemBean bean = new ListItemBean();
        String Byte01 = byteToHex(tempDatas1[0]).toUpperCase();
        String Byte02 = byteToHex(tempDatas1[1]).toUpperCase();
        String Byte03 = byteToHex(tempDatas1[2]).toUpperCase();
        // Stays 0 when no type matches, so the first label is used.
        int typeI = 0;
        for (int j = 0; j < OperationBaseBean.typeI.length; j++) {
            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeI == OperationBaseBean.typeI[j]) {
                // 设备类型和设备名
                typeI = j;
                Log.i("当前typeI", "typeI" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeI);
                Log.i("当前设备应为", OperationBaseBean.typeText[j]);
                break;
            }
        }
        bean.nameString = OperationBaseBean.typeText[typeI] + " id: " + Byte01 + Byte02 + Byte03;
        String deviceName = OperationBaseBean.typeText[typeI] + " id: " + Byte01 + Byte02 + Byte03;
        bean.ids = 0;
        bean.idCode = tempDatas1;
        bean.haveData = (byte) Integer.parseInt(tempDatas[4], 16);
        // 判断设备是否已经配对
        int connectedIndex = findConnectedIndex(bean);
        List<ListItemBean> listItemBeanList = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList;
        // 刷新设备名
        if (connectedIndex != -1) {
            bean.nameString = listItemBeanList.get(connectedIndex).nameString;
        }
        // Duplicate check on the three id bytes: only the first packet for an id is listed, and
        // later ones, even with a different status, are ignored.
        boolean hasDevice = false;
        if (deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                if (Objects.equals(deviceList.get(i).idCode[0], bean.idCode[0])
                        && Objects.equals(deviceList.get(i).idCode[1], bean.idCode[1])
                        && Objects.equals(deviceList.get(i).idCode[2], bean.idCode[2])) {
                    hasDevice = true;
                    break;
                }
            }
        }
        if (!hasDevice) {
            ExtDataBean ext = new ExtDataBean();
            // The status byte decides the right-hand icon in refreshList: 0x05 shows the connected
            // image.
            if ((byte) Integer.parseInt(tempDatas[4], 16) == 0x05) {
                ext.b = true;
            } else {
                ext.b = false;
            }
            bean.ext.add(ext);
            // The stored name from findConnectedIndex survives only when the packet's first three
            // raw fields equal the home item's address parts and that item is connected; in every
            // other case the generic type-plus-id name replaces it.
            if (Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[0], tempDatas[0])
                    && Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[1], tempDatas[1])
                    && Objects.equals(DeviceStore.getAddressParts(HomeListPresenter.lastClickedPosition)[2], tempDatas[2])) {
                if (!DeviceStore.isConnected(HomeListPresenter.lastClickedPosition)) {
                    bean.nameString = deviceName;
                }
            } else {
                bean.nameString = deviceName;
            }
            deviceList.add(bean);
            /**
             * 将已经搜索到的设备展示到对话框内
             */
            nowRunText.setVisibility(View.GONE);
            nowRunErrorText.setVisibility(View.GONE);
            try {
                refreshList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Rebuilds every row from deviceList on each call, so row views are never reused; each row's
     * index is captured for its listeners.
     */
    private void refreshList() throws Exception {
        scrollViewId.removeAllViews();
        for (int i = 0; i < deviceList.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.left_scorll_connect_text, null);
            TextView text = view.findViewById(R.id.textFont);
            TextView textS = view.findViewById(R.id.textSFont);
            ImageView rightImg = view.findViewById(R.id.rightImg);
            ImageView shanShuoImg = view.findViewById(R.id.shanShuoImg);
            // haveData 0x5a shows the connecting text in red and 0x55 the disconnected text in
            // grey.
            if (deviceList.get(i).haveData == 0x5a) {
                text.setText("" + deviceList.get(i).nameString);
                textS.setText(getString(R.string.switch_zhengzailianjie));
                textS.setTextColor(Color.RED);
            } else if (deviceList.get(i).haveData == 0x55) {
                text.setText("" + deviceList.get(i).nameString);
                textS.setText(getString(R.string.switch_duankai));
                textS.setTextColor(Color.GRAY);
            } else if (deviceList.get(i).haveData == 0x190) {
                text.setText("" + deviceList.get(i).nameString);
                textS.setText(getString(R.string.switch_zhengzailianjie));
            } else {
                text.setText("" + deviceList.get(i).nameString);
            }
            // Reads the first ext entry, which onDataReceived adds to each bean it lists.
            if (deviceList.get(i).ext.get(0).b) {
                rightImg.setImageResource(R.mipmap.ic_icon_connected);
            } else {
                rightImg.setImageResource(R.mipmap.ic_icon_connect);
            }
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 记录选定的设备，并发送选定事件
                     */
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).leftSelect = index;
                    DeviceStore.save();
                    dismiss();
                    DelayScheduler.getInstance().cancelTimer();
                    deviceList.get(index).ext.get(0).b = true;
                    if (singleMode) {
                        EventBus.getDefault().post(new ListItemSet(deviceList.get(index), deviceList));
                    } else {
                        EventBus.getDefault().post(new ListItemPair(deviceList.get(index), deviceList));
                    }
                }
            });
            // Pressing shanShuoImg dims it and sends a timed command carrying 0xbb and the row's
            // three id bytes in the first four PWMData slots; releasing or cancelling only
            // restores the alpha. Returning true consumes the touch so it does not also fire the
            // row's click.
            shanShuoImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        shanShuoImg.setAlpha(0.5f);
                        OperationBaseBean.PWMData[0] = (byte) 0xbb;
                        OperationBaseBean.PWMData[1] = deviceList.get(index).idCode[0];
                        OperationBaseBean.PWMData[2] = deviceList.get(index).idCode[1];
                        OperationBaseBean.PWMData[3] = deviceList.get(index).idCode[2];
                        // Arguments as passed: a true flag, the first RecMode entry, the shared
                        // PWMData buffer and 2000.
                        BleAdvertiser.getInstance().sendCommandTimed(true, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 2000);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        shanShuoImg.setAlpha(1f);
                    }
                    return true;
                }
            });
            // A long press renames the row's device.
            ListItemDraft rename = new ListItemDraft();
            rename.item = deviceList.get(index);
            rename.items = deviceList;
            renameOnLongPress(view, rename);
            scrollViewId.addView(view);
        }
    }

    /**
     * Same teardown as tapping outside: dismiss, stop advertising, then onIdle.
     */
    @Override
    protected void onBackKey() {
        dismiss();
        BleAdvertiser.getInstance().stopAdvertising();
        BleAdvertiser.getInstance().onIdle();
    }

    @Override
    protected void onDialogDismiss() {

    }
}
