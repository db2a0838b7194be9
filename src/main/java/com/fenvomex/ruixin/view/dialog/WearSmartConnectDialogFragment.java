/*
 * Scans over BLE for nearby devices, shows each distinct one as a row, and passes the user's
 * choice to the rest of the app through EventBus. initViews starts the data scan and the
 * BleAdvertiser scan, registers this fragment as a listener and arms a five-second check that
 * shows the retry text if nothing arrived. Each onDataReceived call parses one colon-separated
 * record, names it, drops duplicates by its three id bytes and rebuilds the rows. connectedDevices
 * is the state shared by the parser, the row builder and the click handlers, and selectedIndex
 * carries a tapped row to the confirm button.
 */
package com.fenvomex.ruixin.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationListener;
import com.telvotor.bluedata.DeviceConfig;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ExtDataBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.core.CoreApplication;
import com.fenvomex.ruixin.deal.Deal;
import com.fenvomex.ruixin.event.ListItemGroup;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.ButtonState;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.BleCommandSender;
import com.fenvomex.ruixin.util.DelayScheduler;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class WearSmartConnectDialogFragment extends BaseDialogFragment implements BleAdvertiser.DataListener {

    @BindView(R.id.outer)
    RelativeLayout outer;
    /**
     * Index into DeviceStore for the stored device whose type, saved id list and address parts are
     * compared with incoming records; it must be set with setDeviceIndex before data arrives,
     * otherwise it stays 0.
     */
    private int deviceIndex;
    @BindView(R.id.scrollViewId)
    LinearLayout scrollViewId;
    /**
     * Devices found in the current scan, in arrival order. Row i of scrollViewId, finalI and
     * selectedIndex all index into it, so the retry handler clears it together with the rows, and
     * onDestroyView clears it too.
     */
    private List<ListItemBean> connectedDevices = new ArrayList<>();

    @BindView(R.id.nowRunErrorText)
    TextView nowRunErrorText;
    @BindView(R.id.nowRunText)
    TextView nowRunText;
    @BindView(R.id.tishiKuang)
    RelativeLayout tishiKuang;
    @BindView(R.id.querenBg)
    LinearLayout querenBg;
    @BindView(R.id.quedingTouch)
    LinearLayout quedingTouch;
    @BindView(R.id.quxiaoTouch)
    LinearLayout quxiaoTouch;
    /**
     * Position in connectedDevices of the row whose confirm overlay is open; the confirm button
     * reads it.
     */
    private int selectedIndex = 0;

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    /**
     * Creates the fragment with an empty argument bundle; deviceIndex is not part of it and has to
     * be set separately.
     */
    public static WearSmartConnectDialogFragment newInstance() {
        Bundle args = new Bundle();
        WearSmartConnectDialogFragment fragment = new WearSmartConnectDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //移除监听器
        BleAdvertiser.getInstance().removeListener(this);
        BleAdvertiser.getInstance().onIdle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wear_smart_connect_dialog_fragment;
    }

    @Override
    protected void initViews() {
        // Scan filter for the device id and type held in BleCommandSender, with payload length
        // 0x0b, the same value 11 that the retry handler passes.
        DeviceConfig dataScanConfig = new DeviceConfig.Builder()
                .setDeviceId(BleCommandSender.deviceId)
                .setType(BleCommandSender.deviceType)
                .setPayloadLength(0x0b)
                .build();

        // 开始扫描数据
        com.telvotor.bluetooth.BluetoothBroadcaster.getInstance().startDataScan(dataScanConfig);


        // typeText has to be filled before any record is parsed, because onDataReceived indexes it
        // by the position found in OperationBaseBean.typeI. Its sixteen entries come from
        // getString, so they follow the current resources.
        OperationBaseBean.typeText = new String[]{getString(R.string.h_deng), getString(R.string.h_deng_zhan), getString(R.string.h_zhi_deeng), getString(R.string.h_nuangong), getString(R.string.h_yuba), getString(R.string.h_jiashiqi), getString(R.string.h_kaiguan), getString(R.string.h_chazuo), getString(R.string.h_dengshan), getString(R.string.h_fengshan), getString(R.string.h_kongtiao), getString(R.string.h_qunuanqi), getString(R.string.h_chashuiji), getString(R.string.h_wanju), getString(R.string.h_dianfanbao), getString(R.string.h_jiashiqi)};

        //添加监听器
        BleAdvertiser.getInstance().addListener(this);
        //进入扫描
        BleAdvertiser.getInstance().startScan();
        //关闭
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping outside the panel closes the dialog and stops advertising, the same
                // steps onBackKey takes.
                WearSmartConnectDialogFragment.this.dismiss();
                BleAdvertiser.getInstance().stopAdvertising();
                BleAdvertiser.getInstance().onIdle();
            }
        });

        //点击重新扫描
        nowRunErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry restarts the data scan with the same filter, posts ButtonState, empties
                // both the list and its rows, and shows the scanning text again before it arms a
                // new five-second check.
                DeviceConfig dataScanConfig = new DeviceConfig.Builder()
                        .setDeviceId(BleCommandSender.deviceId)
                        .setType(BleCommandSender.deviceType)
                        .setPayloadLength(11)
                        .build();
                // 开始扫描数据
                com.telvotor.bluetooth.BluetoothBroadcaster.getInstance().startDataScan(dataScanConfig);

                EventBus.getDefault().post(new ButtonState());
                connectedDevices.clear();
                scrollViewId.removeAllViews();
                nowRunText.setVisibility(View.VISIBLE);
                nowRunErrorText.setVisibility(View.GONE);
                DelayScheduler.getInstance().schedule(getActivity(), new DelayScheduler.DelayedCallback() {
                    @Override
                    public void onDelayed() {

                        // When the timer fires with no device added in those 5000 ms, the scanning
                        // text gives way to the retry text. Advertising stops and Deal is reset
                        // whether or not devices were found.
                        if (connectedDevices.size() == 0) {
                            nowRunText.setVisibility(View.GONE);
                            nowRunErrorText.setVisibility(View.VISIBLE);
                        }
                        BleAdvertiser.getInstance().stopAdvertising();
                        Deal.reset();
                    }
                }, 5 * 1000);

            }
        });

        //悬浮--确定
        quedingTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DelayScheduler.getInstance().cancelTimer();

                WearSmartConnectDialogFragment.this.dismiss();
                // selectedIndex was set by the row tap that opened this overlay, so the posted
                // ListItemGroup carries that row plus the full scan list.
                EventBus.getDefault().post(new ListItemGroup(connectedDevices.get(selectedIndex), connectedDevices));
            }
        });
        //悬浮--取消
        quxiaoTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel fades the overlay out over 200 ms and hides it only once the fade stops,
                // while querenBg shrinks from 1.0 to 0.8. This is the reverse of the opening
                // animation in the row handler.
                com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{tishiKuang}).alpha(1.0F, 0.0F).duration(200L).onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        tishiKuang.setVisibility(View.GONE);
                    }
                }).start();
                com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{querenBg}).scale(1.0F, 0.8F).duration(200L).start();
            }
        });


        // 清空之前的设备列表
        if (connectedDevices.size() == 0) {
            scrollViewId.removeAllViews();
        } else {
            nowRunText.setVisibility(View.GONE);
            nowRunErrorText.setVisibility(View.GONE);

        }
        // 5秒后仍无设备则显示错误提示
        DelayScheduler.getInstance().schedule(getActivity(), new DelayScheduler.DelayedCallback() {
            @Override
            public void onDelayed() {

                if (connectedDevices.size() == 0) {
                    nowRunText.setVisibility(View.GONE);
                    nowRunErrorText.setVisibility(View.VISIBLE);
                }
                // Runs in every case unless the timer is cancelled, so advertising stops five
                // seconds after the dialog opens.
                BleAdvertiser.getInstance().stopAdvertising();
                Deal.reset();
            }
        }, 5 * 1000);


        try {
            // Builds rows for whatever connectedDevices already holds; an exception from inflation
            // is printed and ignored so initViews still finishes.
            refreshDeviceList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //正在扫描可连接设备
        Toasty.success(CoreApplication.getInstance().getBaseContext(), WearSmartConnectDialogFragment.this.getString(R.string.zhengzaisaomiaokelianjieshebei), Toast.LENGTH_SHORT, true).show();

    }


    /**
     * Formats a byte as unsigned lowercase hex with two digits: (byte) -1 masks to 255 and gives
     * "ff", and 5 gives "5", which is padded to "05". Here 0 + hex is string concatenation, not
     * addition.
     */
    public String toHex(byte b) {
        String hex = Integer.toHexString(b & 0xFF);
        return (hex.length() < 2) ? 0 + hex : hex;
    }

    /**
     * Returns the position of the first entry in the stored device's integerList whose three
     * idCode values all equal this item's. It returns -1 when the list is empty or nothing
     * matches. Objects.equals compares the boxed Byte values.
     */
    private int findConnectedIndex(ListItemBean item) {
        boolean have = false;
        int index = 0;
        if (DeviceStore.getItem(deviceIndex).integerList.size() > 0) {
            for (int i = 0; i < DeviceStore.getItem(deviceIndex).integerList.size(); i++) {
                if (Objects.equals(item.idCode[0], DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[0]) && Objects.equals(item.idCode[1], DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[1]) && Objects.equals(item.idCode[2], DeviceStore.getItem(deviceIndex).integerList.get(i).idCode[2])) {
                    have = true;
                    index = i;
                    break;
                }
            }
        }
        return (have) ? index : -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        connectedDevices.clear();
    }

    /**
     * Changed records go through the same parsing as new ones, so a device that is already listed
     * is not added a second time.
     */
    public void onDataChanged(String data) {
        onDataReceived(data);
    }

    //接收到蓝牙数据
    @Override
    public void onDataReceived(String data) {
        // Expects at least eight colon-separated fields. Field 2 is a decimal flag and only 0 is
        // processed; fields 3 to 5 are decimal signed bytes forming the id; field 7 is read as
        // hex. Byte.parseByte throws for text outside -128..127.
        Log.i("穿戴智能", "变化数据:" + data);

        String[] arr = data.split(":"); //原始数据
        int openClose = Byte.parseByte(arr[2]);

        if (openClose == 0) {
            byte sort = Byte.parseByte(arr[3]);
            byte id = Byte.parseByte(arr[4]);
            byte num = Byte.parseByte(arr[5]);

            // The three bytes are boxed so Objects.equals can compare them with the stored entries
            // and the listed ones.
            Byte[] idCodes = {sort, id, num};

            ListItemBean listItemBean = new ListItemBean();

            String sortString = toHex(sort).toUpperCase();
            String idString = toHex(id).toUpperCase();
            String numberString = toHex(num).toUpperCase();
            // Looks up the stored device's typeI in OperationBaseBean.typeI and uses its position
            // to pick the type text; with no match, tempType stays 0 and the first text is used.
            int tempType = 0;
            for (int i = 0; i < OperationBaseBean.typeI.length; i++) {
                if (DeviceStore.getItem(deviceIndex).typeI == OperationBaseBean.typeI[i]) {
                    Log.i("当前typeI", "typeI" + DeviceStore.getItem(deviceIndex).typeI);
                    Log.i("当前设备应为", OperationBaseBean.typeText[i]);
                    tempType = i;
                    break;
                }
            }
            // Example: type text T with id bytes 1, 10 and -1 gives "T id: 010AFF", each part
            // upper-cased.
            String nameString = OperationBaseBean.typeText[tempType] + " id: " + sortString + idString + numberString;
            listItemBean.nameString = nameString;
            // Kept as the generated name so the address check below can replace a saved name with
            // it.
            String tempString = OperationBaseBean.typeText[tempType] + " id: " + sortString + idString + numberString;
            listItemBean.ids = (byte) 0;
            listItemBean.idCode = idCodes;
            // haveData keeps the low 8 bits of hex field 7: "5A" becomes 90 and "55" becomes 85,
            // and refreshDeviceList maps these values to status text.
            listItemBean.haveData = (byte) Integer.parseInt(arr[7], 16);

            int have = findConnectedIndex(listItemBean);
            List<ListItemBean> ListItemBeans = DeviceStore.getItem(deviceIndex).integerList;
            // A device found among the stored entries takes its saved name for now; the address
            // check below decides whether that name stays.
            if (have != -1) {
                listItemBean.nameString = ListItemBeans.get(have).nameString;
            }


            // The duplicate check on the three id bytes keeps one row per device for the whole
            // scan; a repeated record with a new status is dropped, not merged.
            boolean exist = false;
            //判断是否已经有该设备
            if (connectedDevices.size() > 0) {
                for (int n = 0; n < connectedDevices.size(); n++) {
                    if ((Objects.equals(connectedDevices.get(n).idCode[0], listItemBean.idCode[0]) && Objects.equals(connectedDevices.get(n).idCode[1], listItemBean.idCode[1]) && Objects.equals(connectedDevices.get(n).idCode[2], listItemBean.idCode[2]))) {
                        exist = true;
                        break;
                    }
                }
            }
            //没有该设备
            if (!exist) {
                ExtDataBean extDataBean = new ExtDataBean();
                // ext[0].b is true only when field 7 is hex 05. refreshDeviceList and the row tap
                // both read ext.get(0), so this entry is added before the item joins the list.
                if ((byte) Integer.parseInt(arr[7], 16) == 0x05) {
                    extDataBean.b = true;
                } else {
                    extDataBean.b = false;
                }
                listItemBean.ext.add(extDataBean);
                //与当前存储设备相等的判断
                if (Objects.equals(DeviceStore.getAddressParts(deviceIndex)[0], arr[2]) && Objects.equals(DeviceStore.getAddressParts(deviceIndex)[1], arr[3]) && Objects.equals(DeviceStore.getAddressParts(deviceIndex)[2], arr[4])) {
                    if (!DeviceStore.isConnected(deviceIndex)) {
                        listItemBean.nameString = tempString;
                    }
                } else {
                    listItemBean.nameString = tempString;
                }
                // Adding any device hides both status texts, so the pending five-second check will
                // not show the retry text.
                connectedDevices.add(listItemBean);
                nowRunText.setVisibility(View.GONE);
                nowRunErrorText.setVisibility(View.GONE);
                try {
                    refreshDeviceList();  // 刷新滚动列表
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Rebuilds every row from connectedDevices on each call, so row i always matches list index i,
     * which the click handler captures as finalI.
     */
    private void refreshDeviceList() throws Exception {
        // 清空之前的设备列表
        scrollViewId.removeAllViews();

        for (int i = 0; i < connectedDevices.size(); i++) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.wear_left_scorll_connect_text, null);


            TextView textFont = view.findViewById(R.id.textFont);
            TextView textSFont = view.findViewById(R.id.textSFont);

            ImageView rightImg = view.findViewById(R.id.rightImg);
            ImageView shanShuoImg = view.findViewById(R.id.shanShuoImg);


            // Status line by haveData: 90 shows switch_zhengzailianjie in red and 85 shows
            // switch_duankai in gray. The name is set in every branch, and a value that no branch
            // matches leaves the layout's own status text.
            if (connectedDevices.get(i).haveData == 90) {
                textFont.setText("" + connectedDevices.get(i).nameString);
                textSFont.setText(getString(R.string.switch_zhengzailianjie));
                textSFont.setTextColor(Color.RED);
            } else if (connectedDevices.get(i).haveData == 85) {
                textFont.setText("" + connectedDevices.get(i).nameString);
                textSFont.setText(getString(R.string.switch_duankai));
                textSFont.setTextColor(Color.GRAY);
            } else if (connectedDevices.get(i).haveData == 400) {
                textFont.setText("" + connectedDevices.get(i).nameString);
                textSFont.setText(getString(R.string.switch_zhengzailianjie));
            } else {
                textFont.setText("" + connectedDevices.get(i).nameString);
            }
            // The icon follows ext[0].b, the flag set when field 7 was 05.
            if (connectedDevices.get(i).ext.get(0).b) {
                rightImg.setImageResource(R.mipmap.ic_icon_connected);
            } else {
                rightImg.setImageResource(R.mipmap.ic_icon_connect);

            }
            int finalI = i;


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A row flagged by ext[0].b opens the confirm overlay with a 200 ms fade and
                    // scale, and records the row for the confirm button. Any other row is taken at
                    // once: its position is saved as leftSelect, the timer is cancelled, its flag
                    // is set and a ListItemPair is posted.
                    if (connectedDevices.get(finalI).ext.get(0).b) {
                        tishiKuang.setVisibility(View.VISIBLE);
                        com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{tishiKuang}).alpha(0.0F, 1.0F).duration(200L).start();
                        com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{querenBg}).scale(0.8F, 1.0F).duration(200L).start();
                        selectedIndex = finalI;

                    } else {
                        DeviceStore.getItem(deviceIndex).leftSelect = finalI;
                        DeviceStore.save();
                        WearSmartConnectDialogFragment.this.dismiss();
                        DelayScheduler.getInstance().cancelTimer();
                        connectedDevices.get(finalI).ext.get(0).b = true;
                        EventBus.getDefault().post(new ListItemPair(connectedDevices.get(finalI), connectedDevices));
                    }
                }
            });

            scrollViewId.addView(view);

        }
    }


    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected void onBackKey() {
        // Back closes the dialog the same way as a tap outside it.
        dismiss();
        BleAdvertiser.getInstance().stopAdvertising();
        BleAdvertiser.getInstance().onIdle();
    }


}
