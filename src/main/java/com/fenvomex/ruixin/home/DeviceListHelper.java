/*
 * Builds and drives the home screen's device list: a UniversalAdapter bound to a local copy of
 * DeviceStore's home items, showing each row's name, on/off state, location label, group label and
 * icon. A tap on a row opens an operation fragment, and a long press opens a dialog. The power
 * toggle rewrites the stored device's fields, sends a command through one of three controllers,
 * flips openOff, saves and rebinds. The adapter position is the shared key: one index addresses
 * items, DeviceStore.getHomeItems(), DeviceStore.getItem and the static
 * HomeListPresenter.lastClickedPosition. Create instances with create, and call refresh after
 * DeviceStore's home list changes.
 */
package com.fenvomex.ruixin.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.prohua.universal.UniversalAdapter;
import com.prohua.universal.UniversalViewHolder;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.ble.BleLightController;
import com.fenvomex.ruixin.bean.HomeListItemBean;
import com.fenvomex.ruixin.bluetooth.LightController;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.ImageLoader;
import com.fenvomex.ruixin.view.dialog.ClassRightTouchDialogFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class DeviceListHelper {

    /**
     * Used for string lookups, image loading and initialising the light controllers.
     */
    private Context context;
    /**
     * Host fragment: its child fragment manager shows the long-press dialog, and it is passed to
     * OperationFragmentSwitcher on a row tap.
     */
    private SupportFragment fragment;
    private UniversalAdapter adapter;
    /**
     * Row data for the adapter, filled from DeviceStore.getHomeItems() in the same order, so index
     * n here and index n there are the same device. Binding relies on this, because it mixes
     * lookups into both lists.
     */
    private List<HomeListItemBean> items = new ArrayList<>();
    /**
     * Localized location names, filled once in setupAdapter; index n holds weizhi_string_(n+1), so
     * there are eighteen entries, indices 0 to 17.
     */
    private List<String> positionNames = new ArrayList<>();

    /**
     * Private so that create is the only way in; setupAdapter runs here, so the adapter and its
     * bind callback exist before create returns.
     */
    private DeviceListHelper(Context context, SupportFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        setupAdapter();
    }

    /**
     * Builds a helper whose adapter is already populated from DeviceStore and ready to attach to a
     * list view.
     */
    public static DeviceListHelper create(Context context, SupportFragment fragment) {
        return new DeviceListHelper(context, fragment);
    }

    /**
     * Reads the group type from the first ext entry, treating an empty ext as type 1. For example,
     * an item whose ext[0].i is 2 yields 2, and an item with no ext yields 1. The bind code maps 1
     * to the group label, 2 to no label and anything else to the single-device label.
     */
    public int getGroupType(List<HomeListItemBean> demoEntities, int position) {
        return demoEntities.get(position).ext.size() == 0 ? 1 : demoEntities.get(position).ext.get(0).i;
    }

    /**
     * Fills the location names, copies the home items, builds the adapter and installs the bind
     * callback; every click handler is created per bind and captures that row's position.
     */
    private void setupAdapter() {
        // Order matters here: a device's location index (ext entry 7) selects from this list by
        // position, so adding or reordering strings changes which label every stored device shows.
        positionNames.add(context.getString(R.string.weizhi_string_1));
        positionNames.add(context.getString(R.string.weizhi_string_2));
        positionNames.add(context.getString(R.string.weizhi_string_3));
        positionNames.add(context.getString(R.string.weizhi_string_4));
        positionNames.add(context.getString(R.string.weizhi_string_5));
        positionNames.add(context.getString(R.string.weizhi_string_6));
        positionNames.add(context.getString(R.string.weizhi_string_7));
        positionNames.add(context.getString(R.string.weizhi_string_8));
        positionNames.add(context.getString(R.string.weizhi_string_9));
        positionNames.add(context.getString(R.string.weizhi_string_10));
        positionNames.add(context.getString(R.string.weizhi_string_11));
        positionNames.add(context.getString(R.string.weizhi_string_12));
        positionNames.add(context.getString(R.string.weizhi_string_13));
        positionNames.add(context.getString(R.string.weizhi_string_14));
        positionNames.add(context.getString(R.string.weizhi_string_15));
        positionNames.add(context.getString(R.string.weizhi_string_16));
        positionNames.add(context.getString(R.string.weizhi_string_17));
        positionNames.add(context.getString(R.string.weizhi_string_18));

        // Takes a snapshot; later changes to DeviceStore's home list show only after refresh, or
        // after the toggle handler copies one item back.
        items.addAll(DeviceStore.getHomeItems());
        adapter = new UniversalAdapter(context, items, R.layout.recy_item_layout, 0, 0);
        adapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(final UniversalViewHolder holder, final int position) {
                // With no items, nothing in the row is set and no listeners are attached.
                if (items.size() != 0) {
                    holder.setText(R.id.textName, items.get(position).name);
                    // openOff true means the device is on: the background turns green and the
                    // button text is item_turn_on. When false, it is red with item_turn_off. The
                    // toggle handler flips this field and rebinds, so the colors follow each
                    // press.
                    if (items.get(position).openOff) {
                        holder.vbi(R.id.backBg).setBackgroundColor(Color.parseColor("#00bb00"));
                        holder.setText(R.id.turnTouchText, context.getString(R.string.item_turn_on));
                    } else {
                        holder.vbi(R.id.backBg).setBackgroundColor(Color.parseColor("#bb0000"));
                        holder.setText(R.id.turnTouchText, context.getString(R.string.item_turn_off));
                    }
                    // Expects ext to hold at least eight entries and entry 7's value to be 0 to
                    // 17, since it indexes positionNames directly.
                    holder.setText(R.id.weiZhiText, positionNames.get(items.get(position).ext.get(7).i));
                    // getGroupType is read per branch; type 1 shows the group string, type 2 hides
                    // the label with GONE, so it takes no space, and any other value shows the
                    // single-device string.
                    if (getGroupType(items, position) == 1) {
                        holder.setText(R.id.weiZhiZuText, context.getString(R.string.stringGroup));
                        holder.vbi(R.id.weiZhiZuText).setVisibility(View.VISIBLE);
                    } else if (getGroupType(items, position) == 2) {
                        holder.vbi(R.id.weiZhiZuText).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.weiZhiZuText, context.getString(R.string.stringDan));
                        holder.vbi(R.id.weiZhiZuText).setVisibility(View.VISIBLE);
                    }
                    // Switch devices (typeI 1, read here from DeviceStore's list rather than
                    // items) get one of four icons chosen by switchType 1 to 4. Group type 1 picks
                    // the "_s" variant of each icon.
                    if (DeviceStore.getHomeItems().get(position).typeI == 1) {
                        if (getGroupType(items, position) == 1) {
                            // A switchType outside 1 to 4 matches no branch, so no image is loaded
                            // for this row on this bind.
                            if (items.get(position).switchType == 1) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_1_s, (ImageView) holder.vbi(R.id.textImg));
                            } else if (items.get(position).switchType == 2) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_2_s, (ImageView) holder.vbi(R.id.textImg));
                            } else if (items.get(position).switchType == 3) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_s, (ImageView) holder.vbi(R.id.textImg));
                            } else if (items.get(position).switchType == 4) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_4_s, (ImageView) holder.vbi(R.id.textImg));
                            }
                        } else {
                            if (items.get(position).switchType == 1) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_1, (ImageView) holder.vbi(R.id.textImg));
                            } else if (items.get(position).switchType == 2) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_2, (ImageView) holder.vbi(R.id.textImg));
                            } else if (items.get(position).switchType == 3) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch, (ImageView) holder.vbi(R.id.textImg));
                            } else if (items.get(position).switchType == 4) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_4, (ImageView) holder.vbi(R.id.textImg));
                            }
                        }
                    } else {
                        // Every other device type picks its icon from a per-type array in
                        // OperationBaseBean, indexed by ext entry 6. Types 11 and 12 share the
                        // lamp array with type 0, and a typeI with no case loads no image.
                        switch (items.get(position).typeI) {
                            case 0://灯
                            case 11:
                            case 12:
                                // ext entry 6 must be a valid index into the chosen array; for
                                // example, 2 selects dengIcoImg[2].
                                ImageLoader.loadImageRes(context, OperationBaseBean.dengIcoImg[items.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 1://开关
                                ImageLoader.loadImageRes(context, OperationBaseBean.kaiguanIcoImg[items.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 2://插座
                                ImageLoader.loadImageRes(context, OperationBaseBean.chazuoIcoImg[items.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 3://灯扇
                                ImageLoader.loadImageRes(context, OperationBaseBean.dengshanIcoImg[items.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 4://风扇
                                ImageLoader.loadImageRes(context, OperationBaseBean.fengshanIcoImg[items.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 5://空调
                                ImageLoader.loadImageRes(context, OperationBaseBean.kongtiaoIcoImg[items.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 6://电暖器
                                ImageLoader.loadImageRes(context, OperationBaseBean.diannuanqiIcoImg[items.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            // Types 15, 16 and 19 read ext entry 6 from DeviceStore.getHomeItems()
                            // instead of items; both lists hold the same device at this position
                            // as long as they stay aligned.
                            case 15:
                                ImageLoader.loadImageRes(context, OperationBaseBean.nuangongIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 16:
                                ImageLoader.loadImageRes(context, OperationBaseBean.yubaIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 19://加湿器
                                ImageLoader.loadImageRes(context, OperationBaseBean.jiashiqiIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                        }
                    }
                    holder.vbi(R.id.backBg).setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // Opens the dialog for this position. Returning true consumes the
                            // long press, so no click fires after it.
                            ClassRightTouchDialogFragment.newInstance(position).showDialog(fragment.getChildFragmentManager());
                            return true;
                        }
                    });
                    // Tap on the row body: records the position in the shared static first, then
                    // opens the operation fragment for this device type with its group type and
                    // position.
                    holder.vbi(R.id.backBg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // lastClickedPosition is a shared static and holds the adapter position.
                            HomeListPresenter.lastClickedPosition = position;
                            // Same rule as getGroupType: with no ext entries, group type 1 is
                            // passed; otherwise ext[0].i is passed.
                            if (items.get(position).ext.size() == 0) {
                                OperationFragmentSwitcher.showOperationFragment(fragment, items.get(position).typeI, 1, HomeListPresenter.lastClickedPosition);
                            } else {
                                OperationFragmentSwitcher.showOperationFragment(fragment, items.get(position).typeI, items.get(position).ext.get(0).i, HomeListPresenter.lastClickedPosition);
                            }
                        }
                    });
                    // Power button: sets or clears the stored device's fields for the new state,
                    // sends the command, then flips openOff, saves and rebinds. The steps run in
                    // that order because the send reads the state from before the flip.
                    holder.vbi(R.id.turnTouchLin).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeListPresenter.lastClickedPosition = position;
                            // received holds the adapter position, by which DeviceStore.getItem is
                            // looked up throughout this handler.
                            int received = HomeListPresenter.lastClickedPosition;
                            // openOff true means the device is currently on, so this branch turns
                            // it off; the else branch turns it on.
                            if (items.get(position).openOff) {
                                //关
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[1];
                                // Resets the stored device's fields per type so that its detail
                                // screen reopens in an off state; a typeI with no case keeps its
                                // fields but still gets the default command and the openOff flip.
                                switch (items.get(position).typeI) {
                                    case 0:
                                        DeviceStore.getItem(received).time = 0;
                                        DeviceStore.getItem(received).windType = 0;
                                        DeviceStore.getItem(received).colorTemperature = 0;
                                        DeviceStore.getItem(received).brightness = 0;
                                        DeviceStore.getItem(received).speedNum = 1;
                                        DeviceStore.getItem(received).lightRgb = false;
                                        DeviceStore.getItem(received).fuLight = false;
                                        break;
                                    case 1:
                                        // Switch and socket types clear all four channel flags
                                        // along with the shared fields, matching the four-way set
                                        // done when they are turned on.
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                                        DeviceStore.getItem(received).time = 0;
                                        DeviceStore.getItem(received).windType = 0;
                                        DeviceStore.getItem(received).colorTemperature = 0;
                                        DeviceStore.getItem(received).brightness = 0;
                                        DeviceStore.getItem(received).speedNum = 0;
                                        DeviceStore.getItem(received).lightRgb = false;
                                        DeviceStore.getItem(received).typeFanPosition = 3;
                                        DeviceStore.getItem(received).fulizi = false;
                                        DeviceStore.getItem(received).switch1 = false;
                                        DeviceStore.getItem(received).switch2 = false;
                                        DeviceStore.getItem(received).switch3 = false;
                                        DeviceStore.getItem(received).switch4 = false;
                                        break;
                                    case 2:
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                                        DeviceStore.getItem(received).time = 0;
                                        DeviceStore.getItem(received).windType = 0;
                                        DeviceStore.getItem(received).colorTemperature = 0;
                                        DeviceStore.getItem(received).brightness = 0;
                                        DeviceStore.getItem(received).speedNum = 0;
                                        DeviceStore.getItem(received).lightRgb = false;
                                        DeviceStore.getItem(received).typeFanPosition = 3;
                                        DeviceStore.getItem(received).fulizi = false;
                                        DeviceStore.getItem(received).switch1 = false;
                                        DeviceStore.getItem(received).switch2 = false;
                                        DeviceStore.getItem(received).switch3 = false;
                                        DeviceStore.getItem(received).switch4 = false;
                                        break;
                                    case 3:
                                        DeviceStore.getItem(received).colorTemperature = 0;
                                        DeviceStore.getItem(received).brightness = 0;
                                        DeviceStore.getItem(received).lightRgb = false;
                                        DeviceStore.getItem(received).speedNum = 0;
                                        break;
                                    case 4:
                                        DeviceStore.getItem(received).time = 0;
                                        DeviceStore.getItem(received).windType = 0;
                                        DeviceStore.getItem(received).colorTemperature = 0;
                                        DeviceStore.getItem(received).brightness = 0;
                                        DeviceStore.getItem(received).speedNum = 0;
                                        DeviceStore.getItem(received).lightRgb = false;
                                        DeviceStore.getItem(received).speedPosition = 0;
                                        DeviceStore.getItem(received).typeFanPosition = 3;
                                        DeviceStore.getItem(received).fulizi = false;
                                        break;
                                    case 5:
                                        DeviceStore.getItem(received).time = 0;
                                        DeviceStore.getItem(received).windType = 0;
                                        DeviceStore.getItem(received).colorTemperature = 0;
                                        DeviceStore.getItem(received).brightness = 0;
                                        DeviceStore.getItem(received).speedNum = 0;
                                        DeviceStore.getItem(received).lightRgb = false;
                                        DeviceStore.getItem(received).typeFanPosition = 3;
                                        // Air conditioners are left at a 16 setpoint when off, and
                                        // the on branch sets 26.
                                        DeviceStore.getItem(received).coolDu = 16;
                                        DeviceStore.getItem(received).fulizi = false;
                                        break;
                                    case 6:
                                        DeviceStore.getItem(received).time = 0;
                                        DeviceStore.getItem(received).windType = 0;
                                        DeviceStore.getItem(received).colorTemperature = 0;
                                        DeviceStore.getItem(received).brightness = 0;
                                        DeviceStore.getItem(received).speedNum = 0;
                                        DeviceStore.getItem(received).lightRgb = false;
                                        DeviceStore.getItem(received).hotDu = 35;
                                        DeviceStore.getItem(received).typeFanPosition = 3;
                                        DeviceStore.getItem(received).fulizi = false;
                                        break;
                                    case 7:
                                        // Type 7 only clears its heat, schedule and channel
                                        // fields; the on branch sets hotDu to 100 but also leaves
                                        // the channels false.
                                        DeviceStore.getItem(received).hotDu = 0;
                                        DeviceStore.getItem(received).yuyuetime = 0;
                                        DeviceStore.getItem(received).switch1 = false;
                                        DeviceStore.getItem(received).switch2 = false;
                                        DeviceStore.getItem(received).switch3 = false;
                                        DeviceStore.getItem(received).switch4 = false;
                                        break;
                                    case 11:
                                        DeviceStore.getItem(received).brightness = 0;
                                        break;
                                    case 12:
                                        DeviceStore.getItem(received).brightness = 0;
                                        break;
                                }
                            } else {
                                //开
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[0];
                                switch (items.get(position).typeI) {
                                    // Lamps come back at full color temperature and brightness
                                    // (100); type 3 uses 50 for both instead.
                                    case 0:
                                        DeviceStore.getItem(received).colorTemperature = 100;
                                        DeviceStore.getItem(received).brightness = 100;
                                        break;
                                    case 1:
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                                        DeviceStore.getItem(received).switch1 = true;
                                        DeviceStore.getItem(received).switch2 = true;
                                        DeviceStore.getItem(received).switch3 = true;
                                        DeviceStore.getItem(received).switch4 = true;
                                        break;
                                    case 2:
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                                        DeviceStore.getItem(received).switch1 = true;
                                        DeviceStore.getItem(received).switch2 = true;
                                        DeviceStore.getItem(received).switch3 = true;
                                        DeviceStore.getItem(received).switch4 = true;
                                        break;
                                    case 3:
                                        DeviceStore.getItem(received).colorTemperature = 50;
                                        DeviceStore.getItem(received).brightness = 50;
                                        DeviceStore.getItem(received).speedNum = 0;
                                        break;
                                    case 4:
                                        // Worked case: a type-4 device that is off gets speedNum
                                        // 1, lightRgb true and speedPosition 33. It is not type 11
                                        // or 12, so PWMData[1] and PWMData[2] are zeroed and
                                        // FanCommand[0] goes out through BleAdvertiser. openOff
                                        // then becomes true, and the row rebinds green with
                                        // item_turn_on.
                                        DeviceStore.getItem(received).speedNum = 1;
                                        DeviceStore.getItem(received).lightRgb = true;
                                        DeviceStore.getItem(received).speedPosition = 33;
                                        break;
                                    case 5:
                                        DeviceStore.getItem(received).time = 0;
                                        DeviceStore.getItem(received).windType = 0;
                                        DeviceStore.getItem(received).colorTemperature = 0;
                                        DeviceStore.getItem(received).brightness = 0;
                                        DeviceStore.getItem(received).speedNum = 0;
                                        DeviceStore.getItem(received).lightRgb = true;
                                        DeviceStore.getItem(received).typeFanPosition = 3;
                                        DeviceStore.getItem(received).coolDu = 26;
                                        DeviceStore.getItem(received).fulizi = false;
                                        break;
                                    case 6:
                                        DeviceStore.getItem(received).time = 0;
                                        DeviceStore.getItem(received).windType = 0;
                                        DeviceStore.getItem(received).colorTemperature = 0;
                                        DeviceStore.getItem(received).brightness = 0;
                                        DeviceStore.getItem(received).speedNum = 0;
                                        DeviceStore.getItem(received).lightRgb = false;
                                        DeviceStore.getItem(received).hotDu = 35;
                                        DeviceStore.getItem(received).typeFanPosition = 3;
                                        DeviceStore.getItem(received).fulizi = false;
                                        break;
                                    case 7:
                                        DeviceStore.getItem(received).hotDu = 100;
                                        DeviceStore.getItem(received).yuyuetime = 0;
                                        DeviceStore.getItem(received).switch1 = false;
                                        DeviceStore.getItem(received).switch2 = false;
                                        DeviceStore.getItem(received).switch3 = false;
                                        DeviceStore.getItem(received).switch4 = false;
                                        break;
                                    case 11:
                                        // Type 11 turns on at 50 brightness and type 12 at 100;
                                        // both are set to 0 on the off path.
                                        DeviceStore.getItem(received).brightness = 50;
                                        break;
                                    case 12:
                                        DeviceStore.getItem(received).brightness = 100;
                                        break;
                                }

                            }
                            // Chooses the transport: type 11 uses LightController, type 12 uses
                            // BleLightController, and every other type goes through BleAdvertiser
                            // with the PWMData buffer.
                            if (items.get(position).typeI == 11 || items.get(position).typeI == 12) {
                                if (items.get(position).typeI == 11) {
                                    // init is called on every press with this device's noId before
                                    // getInstance, so the singleton targets the device that was
                                    // pressed.
                                    LightController.init(context, items.get(received).noId);
                                    // openOff has not been flipped yet, so true here means the
                                    // device was on and is sent powerOff. Moving the flip above
                                    // this check would invert every command.
                                    if (DeviceStore.getItem(received).openOff) {
                                        LightController.getInstance().powerOff();
                                    } else {
                                        LightController.getInstance().powerOn();
                                    }
                                } else if (items.get(position).typeI == 12) {
                                    // Same pattern for the BLE light: re-init with this device's
                                    // noId, then send power off or on based on the state before
                                    // the flip.
                                    BleLightController.init(context, DeviceStore.getItem(received).noId);
                                    if (DeviceStore.getItem(received).openOff) {
                                        // Each packet takes a fresh value from nextPacketId.
                                        BleLightController.getInstance().packetSender.sendPowerOff(BleLightController.getInstance().nextPacketId(), 0);
                                    } else {
                                        BleLightController.getInstance().packetSender.sendPowerOn(BleLightController.getInstance().nextPacketId(), 0);
                                    }
                                }
                            } else {
                                // Only PWMData[0] carries the on/off command chosen above; entries
                                // 1 and 2 are zeroed so that values left in the shared static
                                // buffer are not sent.
                                OperationBaseBean.PWMData[1] = 0;
                                OperationBaseBean.PWMData[2] = 0;
                                // The first argument is false only when the device's group type is
                                // 2; an empty ext counts as type 1.
                                BleAdvertiser.getInstance().sendCommand(
                                        DeviceStore.getGroupType(received) != 2
                                        , OperationBaseBean.RecMode[0]
                                        , OperationBaseBean.PWMData);
                            }
                            // The state flips only after the command is sent; the stored item is
                            // then persisted.
                            DeviceStore.getItem(received).openOff = !DeviceStore.getItem(received).openOff;
                            DeviceStore.save();
                            // Copies the updated stored item back into the adapter's list at the
                            // same position, so the rebind shows the new openOff color and text.
                            items.set(position, DeviceStore.getItem(received));
                            // Rebinds every row, which also recreates all click handlers with
                            // their positions.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

    }

    /**
     * The same adapter instance for the helper's whole life; refresh refills its data rather than
     * replacing it.
     */
    public UniversalAdapter getAdapter() {
        return adapter;
    }

    /**
     * Reloads from DeviceStore into the same items list object that was handed to the adapter at
     * construction, instead of assigning a new list, and then rebinds every row.
     */
    public void refresh() {
        items.clear();
        items.addAll(DeviceStore.getHomeItems());
        adapter.notifyDataSetChanged();
    }
}
