/*
 * Shows a dialog listing Bluetooth devices that report in while it is open, and lets the user pick
 * one to pair with or assign to the group chosen on the home list. initViews registers this
 * fragment as a BleAdvertiser listener, starts a scan and arms a 5-second timeout that swaps the
 * scanning text for an error text if nothing has been found. Each onDataReceived call parses one
 * report, drops invalid or duplicate devices and calls refreshDeviceViews, which rebuilds every
 * row from the static deviceList. Row taps post a pairing event on the EventBus; the listener is
 * removed only in onDestroy.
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
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.event.ListItemDraft;
import com.fenvomex.ruixin.event.RemoteCommand;
import com.fenvomex.ruixin.event.PairAllRequestedEvent;
import com.fenvomex.ruixin.event.ListItemPair;
import com.fenvomex.ruixin.event.ListItemSet;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ExtDataBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.core.CoreApplication;
import com.fenvomex.ruixin.util.DelayScheduler;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

public class CodeConnectDialogFragment extends BaseDialogFragment implements BleAdvertiser.DataListener {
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
     * Static, so the list and the mode are shared by every instance and survive the fragment;
     * newInstance stores the caller's own list object here, not a copy, so clearing it also
     * empties the caller's list.
     */
    public static List<ListItemBean> deviceList = new ArrayList<>();
    public static boolean multiMode = false;

    /**
     * The arguments Bundle stays empty; all input travels through the static fields instead.
     */
    public static CodeConnectDialogFragment newInstance(List<ListItemBean> deviceList1, boolean multiMode1) {
        Bundle bundle = new Bundle();
        deviceList = deviceList1;
        multiMode = multiMode1;
        CodeConnectDialogFragment fragment = new CodeConnectDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.code_connect_dialog_fragment;
    }

    @Override
    protected void initViews() {
        // onDataReceived uses the position found in OperationBaseBean.typeI to index this array,
        // so its order must match typeI entry for entry.
        OperationBaseBean.typeText = new String[]{
                getString(R.string.h_deng),
                getString(R.string.h_zhi_deeng),
                getString(R.string.h_deng_zhan),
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
                getString(R.string.h_jiashiqi)
        };
        // Registering before starting the scan means the first reports already reach
        // onDataReceived.
        BleAdvertiser.getInstance().addListener(this);
        BleAdvertiser.getInstance().startScan();

        // Tapping outside the dialog content closes it and also stops advertising and puts the
        // advertiser into its idle state.
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                BleAdvertiser.getInstance().stopAdvertising();
                BleAdvertiser.getInstance().onIdle();
            }
        });

        // The error text doubles as a retry button: it sends a RemoteCommand, empties the list and
        // the rows, shows the scanning text again and re-arms the same 5-second timeout.
        nowRunErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new RemoteCommand());
                deviceList.clear();
                scrollViewId.removeAllViews();

                nowRunText.setVisibility(View.VISIBLE);
                nowRunErrorText.setVisibility(View.GONE);
                // show the error text if nothing was found within 5 s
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

        // Closes the dialog and asks listeners to pair all devices at once instead of one picked
        // row.
        duoLianLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventBus.getDefault().post(new PairAllRequestedEvent());
            }
        });

        // The pair-all option only appears when the group selected on the home list has group type
        // 1.
        if (DeviceStore.getGroupType(HomeListPresenter.lastClickedPosition) == 1) {
            duoLianLin.setVisibility(View.VISIBLE);
        }

        // If the list passed to newInstance already has devices, both status texts are hidden so
        // the rows show at once.
        if (deviceList.size() == 0) {
            scrollViewId.removeAllViews();
        } else {
            nowRunText.setVisibility(View.GONE);
            nowRunErrorText.setVisibility(View.GONE);
        }

        // show the error text if nothing was found within 5 s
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

        // Draws rows for any devices passed in; a failure is only logged so the dialog still
        // opens.
        try {
            refreshDeviceViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toasty.success(CoreApplication.getInstance().getBaseContext(), getString(R.string.zhengzaisaomiaokelianjieshebei), Toast.LENGTH_SHORT, true).show();
    }


    @Override
    protected void onDialogDismiss() {
    }

    /**
     * Advertising stops when the view goes, but the listener is only removed here, later in the
     * lifecycle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BleAdvertiser.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BleAdvertiser.getInstance().stopAdvertising();
    }


    /**
     * Masking with 0xFF turns the signed byte into 0..255 before formatting, and a leading zero
     * pads to two digits; for example -1 gives "ff" and 10 gives "0a".
     */
    public String toHex(byte buffer) {
        String s = Integer.toHexString(buffer & 0xFF);
        return s.length() < 2 ? "0" + s : s;
    }

    /**
     * Linear search of the selected group's stored devices, matching all three id bytes by value;
     * returns the first matching position or -1.
     */
    private int indexOfDevice(ListItemBean listItem) {
        boolean find = false;
        int index = 0;
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size() > 0)
            for (int i = 0; i < DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size(); i++) {
                if (Objects.equals(listItem.idCode[0], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[0]) && Objects.equals(listItem.idCode[1], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[1]) && Objects.equals(listItem.idCode[2], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[2])) {
                    find = true;
                    index = i;
                    break;
                }
            }
        return find ? index : -1;
    }

    /**
     * Expects a colon-separated report whose first three fields are the device id bytes and whose
     * fourth field, or fifth when the fourth is "-18", holds the status.
     */
    @Override
    public void onDataReceived(String str) {
        String[] val = str.split(":");
        // The id fields are parsed as signed decimal, so each must lie in -128..127 or parseByte
        // throws.
        Byte[] idCode = new Byte[]{Byte.parseByte(val[0]), Byte.parseByte(val[1]), Byte.parseByte((val[2]))};

        // An id whose three bytes are all equal is ignored.
        if (Objects.equals(idCode[0], idCode[1]) && Objects.equals(idCode[1], idCode[2])) {
            return;
        }
        // A status of "5" drops the report, read from field 4 after a "-18" marker and from field
        // 3 otherwise.
        if (Objects.equals(val[3], "-18")) {
            if (Objects.equals(val[4], "5")) {
                return;
            }
        } else {
            if (Objects.equals(val[3], "5")) {
                return;
            }
        }
        ListItemBean listItem = new ListItemBean();
        String id0 = toHex(idCode[0]).toUpperCase();
        String id1 = toHex(idCode[1]).toUpperCase();
        String id2 = toHex(idCode[2]).toUpperCase();


        int index = 0;
        // Finds which device type the selected group has; if none matches, index stays 0 and the
        // first type name is used.
        for (int i = 0; i < OperationBaseBean.typeI.length; i++) {
            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeI == OperationBaseBean.typeI[i]) {
                index = i;
                Log.i("当前typeI", "typeI" + DeviceStore.getItem(HomeListPresenter.lastClickedPosition).typeI);
                Log.i("当前设备应为", OperationBaseBean.typeText[index]);
                break;
            }
        }

        // For example, type name "X" with id bytes 1, -86, 15 gives "X id: 01AA0F".
        listItem.nameString = OperationBaseBean.typeText[index] + " id: " + id0 + id1 + id2;
        listItem.ids = 0;
        listItem.idCode = idCode;
        // The status is parsed here as hexadecimal and cast to a byte, so "5A" becomes 0x5A,
        // matching the constants refreshDeviceViews checks.
        if (Objects.equals(val[3], "-18")) {
            listItem.haveData = (byte) Integer.parseInt(val[4], 16);
        } else {
            listItem.haveData = (byte) Integer.parseInt(val[3], 16);
        }
        // A device already saved in the group keeps its saved name instead of the generated one.
        int j = indexOfDevice(listItem);
        List<ListItemBean> list = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList;
        if (j != -1) {
            listItem.nameString = list.get(j).nameString;
        }

        // needAdd becomes true when the id is already in deviceList, and a true value skips the
        // add.
        boolean needAdd = false;
        if (deviceList.size() > 0) {//去重
            for (int k = 0; k < deviceList.size(); k++) {
                if (Objects.equals(deviceList.get(k).idCode[0], listItem.idCode[0]) && Objects.equals(deviceList.get(k).idCode[1], listItem.idCode[1]) && Objects.equals(deviceList.get(k).idCode[2], listItem.idCode[2])) {
                    needAdd = true;
                    break;
                }
            }
        }
        if (needAdd == false) {
            if (listItem.haveData != 5) {
                // Devices with status 0 go to the end; any other status puts the device at the
                // top.
                if (listItem.haveData == 0) {
                    ExtDataBean extDataBean = new ExtDataBean();
                    extDataBean.b = false;
                    listItem.ext.add(extDataBean);
                    deviceList.add(listItem);
                    nowRunText.setVisibility(View.GONE);
                    nowRunErrorText.setVisibility(View.GONE);
                } else {
                    ExtDataBean extDataBean = new ExtDataBean();
                    extDataBean.b = false;
                    listItem.ext.add(extDataBean);
                    deviceList.add(0, listItem);
                    nowRunText.setVisibility(View.GONE);
                    nowRunErrorText.setVisibility(View.GONE);
                }
                try {
                    refreshDeviceViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Rebuilds the whole list from deviceList on every call, so row indexes always equal list
     * positions.
     */
    private void refreshDeviceViews() throws Exception {
        scrollViewId.removeAllViews();
        for (int i = 0; i < deviceList.size(); i++) {
            View inflater = LayoutInflater.from(getContext()).inflate(R.layout.left_scorll_connect_text, null);
            TextView textFont = inflater.findViewById(R.id.textFont);
            TextView textSFont = inflater.findViewById(R.id.textSFont);
            ImageView rightImg = inflater.findViewById(R.id.rightImg);
            ImageView shanShuoImg = inflater.findViewById(R.id.shanShuoImg);
            // Status 0x5A and 0x55 each get their own status string, in red or grey; any other
            // status shows only the name.
            if (deviceList.get(i).haveData == 0x5A) {
                textFont.setText("" + deviceList.get(i).nameString);
                textSFont.setText(getString(R.string.switch_zhengzailianjie));
                textSFont.setTextColor(Color.RED);
            } else if (deviceList.get(i).haveData == 0x55) {
                textFont.setText("" + deviceList.get(i).nameString);
                textSFont.setText(getString(R.string.switch_duankai));
                textSFont.setTextColor(Color.GRAY);
            } else if (deviceList.get(i).haveData == 0x0190) {
                textFont.setText("" + deviceList.get(i).nameString);
                textSFont.setText(getString(R.string.switch_zhengzailianjie));
            } else {
                textFont.setText("" + deviceList.get(i).nameString);
            }
            // The first ext entry, added with false in onDataReceived, marks whether this device
            // was picked and chooses the icon.
            if (deviceList.get(i).ext.get(0).b) {
                rightImg.setImageResource(R.mipmap.ic_icon_connected);
            } else {
                rightImg.setImageResource(R.mipmap.ic_icon_connect);
            }
            // Copy of the loop index for the listeners below, which keep pointing at this list
            // position.
            final int id = i;
            inflater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the row index as the group's selection, closes the dialog and cancels
                    // the pending timeout so its callback does not touch the closed dialog's
                    // views.
                    DeviceStore.getItem(HomeListPresenter.lastClickedPosition).leftSelect = id;
                    DeviceStore.save();
                    dismiss();
                    DelayScheduler.getInstance().cancelTimer();
                    deviceList.get(id).ext.get(0).b = true;
                    // multiMode, set in newInstance, decides whether the pick is posted as a
                    // ListItemSet or as a ListItemPair.
                    if (multiMode) {
                        EventBus.getDefault().post(new ListItemSet(deviceList.get(id), deviceList));
                    } else {
                        EventBus.getDefault().post(new ListItemPair(deviceList.get(id), deviceList));
                    }
                }

            });
            shanShuoImg.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Pressing the icon dims it and sends a 2-second timed command whose first
                    // four bytes are -69 followed by this device's three id bytes; releasing or
                    // cancelling restores full opacity.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        shanShuoImg.setAlpha((float) 0.5);
                        OperationBaseBean.PWMData[0] = -69;
                        OperationBaseBean.PWMData[1] = deviceList.get(id).idCode[0];
                        OperationBaseBean.PWMData[2] = deviceList.get(id).idCode[1];
                        OperationBaseBean.PWMData[3] = deviceList.get(id).idCode[2];
                        BleAdvertiser.getInstance().sendCommandTimed(true, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 2000);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        shanShuoImg.setAlpha((float) 1.0);
                    }
                    // Returning true consumes the touch so the row's click listener does not fire
                    // as well.
                    return true;
                }
            });
            // A long press renames the row's device.
            ListItemDraft rename = new ListItemDraft();
            rename.item = deviceList.get(id);
            rename.items = deviceList;
            renameOnLongPress(inflater, rename);
            scrollViewId.addView(inflater);
        }
    }

    /**
     * Back closes the dialog the same way as a tap outside it.
     */
    @Override
    protected void onBackKey() {
        dismiss();
        BleAdvertiser.getInstance().stopAdvertising();
        BleAdvertiser.getInstance().onIdle();
    }
}
