/*
 * Builds the home screen's device list. It fills an adapter from DeviceStore's home items and
 * binds each row's name, on/off colours, location label, group label and icon. It also wires three
 * touch handlers: a long press opens a per-row dialog, a tap on the row opens that device's
 * operation screen, and a tap on the switch area flips the device on or off. The switch path runs
 * in a fixed order: it rewrites the stored item's fields for its typeI, sends the command through
 * BleAdvertiser, LightController or BleLightController, toggles openOff, saves the store and
 * rebinds every row. The static lastClickedPosition and the static OperationBaseBean.PWMData
 * buffer carry the chosen row and the outgoing command bytes between these steps.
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
import com.fenvomex.ruixin.bean.HomeListItemBean;
import com.fenvomex.ruixin.bluetooth.LightController;
import com.fenvomex.ruixin.ble.BleLightController;
import com.fenvomex.ruixin.deal.Deal;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.BleCommandSender;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.ImageLoader;
import com.fenvomex.ruixin.view.dialog.ClassRightTouchDialogFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Holds the list data and adapter for the home screen. Instances come only from create, and the
 * constructor runs initAdapter exactly once, so the adapter exists as soon as create returns.
 */
public class HomeListPresenter {

    /**
     * Rows shown by the adapter. The adapter is built over this same list object, so refreshItems
     * clears and refills it in place rather than assigning a new list.
     */
    private List<HomeListItemBean> items = new ArrayList<>();
    private UniversalAdapter adapter;
    private Context context;
    /**
     * Host fragment. Its child fragment manager shows the long-press dialog, and it is handed to
     * OperationFragmentSwitcher on row taps.
     */
    private SupportFragment fragment;
    /**
     * Eighteen localized location names filled in initAdapter. A row's ext.get(7).i indexes this
     * list, so valid values are 0 to 17.
     */
    private List<String> locationNames = new ArrayList<>();

    /**
     * Position of the row last tapped, written by both tap handlers before they act. It is public
     * and static, so every presenter instance shares it and other classes can read it. The switch
     * handler reads all item data through this value rather than through the bound position.
     */
    public static int lastClickedPosition = 0;

    // 工厂方法
    public static HomeListPresenter create(Context context, SupportFragment fragment) {
        // Construction builds the adapter, so getAdapter returns a ready adapter right after this
        // call.
        return new HomeListPresenter(context, fragment);
    }

    private HomeListPresenter(Context context, SupportFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        // Context and fragment must be assigned first, because initAdapter reads strings from the
        // context and the handlers it installs capture the fragment.
        initAdapter();
    }

    private void initAdapter() {
        // Insertion order sets the mapping: index n holds weizhi_string_(n+1). For example, index
        // 0 is weizhi_string_1 and index 17 is weizhi_string_18.
        locationNames.add(context.getString(R.string.weizhi_string_1));
        locationNames.add(context.getString(R.string.weizhi_string_2));
        locationNames.add(context.getString(R.string.weizhi_string_3));
        locationNames.add(context.getString(R.string.weizhi_string_4));
        locationNames.add(context.getString(R.string.weizhi_string_5));
        locationNames.add(context.getString(R.string.weizhi_string_6));
        locationNames.add(context.getString(R.string.weizhi_string_7));
        locationNames.add(context.getString(R.string.weizhi_string_8));
        locationNames.add(context.getString(R.string.weizhi_string_9));
        locationNames.add(context.getString(R.string.weizhi_string_10));
        locationNames.add(context.getString(R.string.weizhi_string_11));
        locationNames.add(context.getString(R.string.weizhi_string_12));
        locationNames.add(context.getString(R.string.weizhi_string_13));
        locationNames.add(context.getString(R.string.weizhi_string_14));
        locationNames.add(context.getString(R.string.weizhi_string_15));
        locationNames.add(context.getString(R.string.weizhi_string_16));
        locationNames.add(context.getString(R.string.weizhi_string_17));
        locationNames.add(context.getString(R.string.weizhi_string_18));

        // Copies the current home items into the list. Later changes in DeviceStore only reach
        // this list through refreshItems.
        items.addAll(DeviceStore.getHomeItems());

        // The adapter keeps this items reference, which is why items is only ever cleared and
        // refilled, never replaced.
        adapter = new UniversalAdapter(context, items, R.layout.recy_item_layout, 0, 0);
        adapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
                // Rows are bound only while DeviceStore's homeLeftBeen list is non-empty. When it
                // is empty, the holder keeps whatever text, colours, image and listeners it had
                // before, and no handlers are attached.
                if (DeviceStore.getInstance().homeLeftBeen.size() != 0) {
                    // Name, location, group label and icon come from DeviceStore.getHomeItems() at
                    // this position. The on/off colour and the click handlers use the local items
                    // list instead, so a row only looks consistent while both lists hold the same
                    // order.
                    holder.setText(R.id.textName, DeviceStore.getHomeItems().get(position).name);
                    // openOff true paints the row green with the item_turn_on text. False paints
                    // it red with the item_turn_off text.
                    if (items.get(position).openOff) {
                        holder.vbi(R.id.backBg).setBackgroundColor(Color.parseColor("#00bb00"));
                        holder.setText(R.id.turnTouchText, context.getString(R.string.item_turn_on));
                    } else {
                        holder.vbi(R.id.backBg).setBackgroundColor(Color.parseColor("#bb0000"));
                        holder.setText(R.id.turnTouchText, context.getString(R.string.item_turn_off));
                    }
                    // ext.get(7).i picks the location name. For example, a value of 2 shows
                    // weizhi_string_3; a value outside 0 to 17 makes List.get throw.
                    holder.setText(R.id.weiZhiText, locationNames.get(DeviceStore.getHomeItems().get(position).ext.get(7).i));
                    
                    // Group type 1 shows the stringGroup label, 2 hides the label, and any other
                    // value shows the stringDan label. Every branch sets visibility, so a recycled
                    // view never keeps the previous row's state.
                    if (DeviceStore.getGroupType(position) == 1) {
                        holder.setText(R.id.weiZhiZuText, context.getString(R.string.stringGroup));
                        holder.vbi(R.id.weiZhiZuText).setVisibility(View.VISIBLE);
                    } else if(DeviceStore.getGroupType(position) == 2){
                        holder.vbi(R.id.weiZhiZuText).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.weiZhiZuText, context.getString(R.string.stringDan));
                        holder.vbi(R.id.weiZhiZuText).setVisibility(View.VISIBLE);
                    }
                    
                    // typeI 1 takes a switch icon chosen by switchType 1 to 4, using the _s
                    // variants when the group type is 1. A switchType outside 1 to 4 loads
                    // nothing, and the view keeps its previous image.
                    if (DeviceStore.getHomeItems().get(position).typeI == 1) {
                        if (DeviceStore.getGroupType(position) == 1) {
                            if (DeviceStore.getHomeItems().get(position).switchType == 1) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_1_s, (ImageView) holder.vbi(R.id.textImg));
                            } else if (DeviceStore.getHomeItems().get(position).switchType == 2) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_2_s, (ImageView) holder.vbi(R.id.textImg));
                            } else if (DeviceStore.getHomeItems().get(position).switchType == 3) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_s, (ImageView) holder.vbi(R.id.textImg));
                            } else if (DeviceStore.getHomeItems().get(position).switchType == 4) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_4_s, (ImageView) holder.vbi(R.id.textImg));
                            }
                        } else {
                            if (DeviceStore.getHomeItems().get(position).switchType == 1) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_1, (ImageView) holder.vbi(R.id.textImg));
                            } else if (DeviceStore.getHomeItems().get(position).switchType == 2) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_2, (ImageView) holder.vbi(R.id.textImg));
                            } else if (DeviceStore.getHomeItems().get(position).switchType == 3) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch, (ImageView) holder.vbi(R.id.textImg));
                            } else if (DeviceStore.getHomeItems().get(position).switchType == 4) {
                                ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_4, (ImageView) holder.vbi(R.id.textImg));
                            }
                        }
                    } else {
                        // Every other typeI takes its icon from a per-type table in
                        // OperationBaseBean, indexed by ext.get(6).i. typeI 0, 11 and 12 share
                        // dengIcoImg. typeI 1 never reaches this switch because the branch above
                        // handles it. A typeI with no case here, such as 7, loads no icon and
                        // leaves the old image in place.
                        switch (DeviceStore.getHomeItems().get(position).typeI) {
                            case 0:
                            case 11:
                            case 12:
                                // ext.get(6).i must lie within the chosen table's length, or the
                                // array access throws during binding.
                                ImageLoader.loadImageRes(context, OperationBaseBean.dengIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 1:
                                ImageLoader.loadImageRes(context, OperationBaseBean.kaiguanIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 2:
                                ImageLoader.loadImageRes(context, OperationBaseBean.chazuoIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 3:
                                ImageLoader.loadImageRes(context, OperationBaseBean.dengshanIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 4:
                                ImageLoader.loadImageRes(context, OperationBaseBean.fengshanIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 5:
                                ImageLoader.loadImageRes(context, OperationBaseBean.kongtiaoIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 6:
                                ImageLoader.loadImageRes(context, OperationBaseBean.diannuanqiIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 15:
                                ImageLoader.loadImageRes(context, OperationBaseBean.nuangongIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 16:
                                ImageLoader.loadImageRes(context, OperationBaseBean.yubaIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                            case 19:
                                ImageLoader.loadImageRes(context, OperationBaseBean.jiashiqiIcoImg[DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                                break;
                        }
                    }

                    // 设置长按事件
                    holder.vbi(R.id.backBg).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The dialog receives the adapter position captured when this row was
                            // bound.
                            ClassRightTouchDialogFragment.newInstance(position).showDialog(fragment.getChildFragmentManager());
                            return true;
                        }
                    });

                    // 设置背景点击事件
                    holder.vbi(R.id.backBg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Recorded before switching screens, so any code reading
                            // lastClickedPosition sees the row just tapped.
                            lastClickedPosition = position;
                            // The operation screen is chosen from this row's device type and group
                            // type, and the position is passed along.
                            OperationFragmentSwitcher.showOperationFragment(
                                fragment,
                                DeviceStore.getDeviceType(position),
                                DeviceStore.getGroupType(position),
                                position
                            );
                        }
                    });

                    // 设置开关点击事件
                    holder.vbi(R.id.turnTouchLin).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Set first, because the id parse and every later step read item data
                            // through it. The id is parsed as decimal and cast to byte, so ids
                            // above 127 wrap; for example, "200" becomes -56. A non-numeric id
                            // throws NumberFormatException. The parse runs for every typeI, not
                            // only 15.
                            lastClickedPosition = position;
                            // Type 15 sends through Deal to BleCommandSender.deviceId; set it as the belt screen does.
                            BleCommandSender.deviceId = (byte) Integer.parseInt(DeviceStore.getItem(lastClickedPosition).id, 10);
                            // 以 break applyState 结束的类型跳过下方的通用重置
                            applyState:
                            if (items.get(lastClickedPosition).openOff) {
                                // Off path, taken when openOff is true. PWMData[0] starts as
                                // FanCommand[1]; a case may replace it, and the cases that fall
                                // through to the generic reset below end with 0x39 instead.
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[1];
                                // Each case writes off-state fields on the stored item found by
                                // noId. Most end with break applyState, which leaves the whole
                                // labelled if. That skips the generic reset and its command byte,
                                // but still reaches the send and toggle steps further down.
                                switch (items.get(lastClickedPosition).typeI) {
                                    case 0:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedNum = 1;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).fuLight = false;
                                        // Type 0 keeps PWMData[0] as FanCommand[1]. Its speedNum
                                        // is set to 1, while the other off cases that touch
                                        // speedNum set 0.
                                        break applyState;
                                    case 1:
                                        // Types 1 and 2 replace the command byte with
                                        // SWITCH_OFF_CMD and clear all four switch flags along
                                        // with the shared fields.
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).fulizi = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch1 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch2 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch3 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch4 = false;
                                        break applyState;
                                    case 2:
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).fulizi = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch1 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch2 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch3 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch4 = false;
                                        break applyState;
                                    case 3:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedNum = 0;
                                        break applyState;
                                    case 4:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedPosition = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).fulizi = false;
                                        break applyState;
                                    case 5:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).typeFanPosition = 3;
                                        // Type 5 leaves coolDu at 16 in the off state, while its
                                        // on path below sets 26.
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).coolDu = 16;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).fulizi = false;
                                        break applyState;
                                    case 6:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).lightRgb = false;
                                        // hotDu is 35 for type 6 in both the off and the on path.
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).hotDu = 35;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).fulizi = false;
                                        break applyState;
                                    case 7:
                                        // Type 7 clears hotDu and yuyuetime here; its on path sets
                                        // hotDu to 100. It keeps FanCommand[1] as its command
                                        // byte.
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).hotDu = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).yuyuetime = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch1 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch2 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch3 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch4 = false;
                                        break applyState;
                                    case 11:
                                        // Types 11 and 12 only zero brightness here. Their power
                                        // command goes later through LightController or
                                        // BleLightController, not through PWMData.
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 0;
                                        break applyState;
                                    case 12:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 0;
                                        break applyState;
                                    case 15:
                                        // ext.get(8).b and ext.get(11).i are cleared before
                                        // Deal.send reads them, so the packet carries the off
                                        // values. The argument order is ext 8 (boolean), 9
                                        // (boolean), 11, 10 and 12, followed by three zero bytes.
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(8).b = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(11).i = 0;
                                        Deal.send(Deal.SendNum.CMD, Deal.SendState.AUTO,
                                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(8).b,
                                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(9).b,
                                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(11).i,
                                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(10).i,
                                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(12).i,
                                                (byte) 0x00, (byte) 0x00, (byte) 0x00);
                                        // A plain break leaves only the switch. Type 15 therefore
                                        // continues into the generic reset, which sets PWMData[0]
                                        // to 0x39 and zeroes the ext integer slots just after the
                                        // Deal packet was built.
                                        break;
                                    // Type 16 changes no fields here and goes straight to the
                                    // generic reset.
                                    case 16:
                                        break;
                                    case 19:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(8).i = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(9).i = 0;
                                        // Type 19 uses 0x41 as its off command byte and, via break
                                        // applyState, skips the generic reset.
                                        OperationBaseBean.PWMData[0] = 0x41;
                                        break applyState;
                                    // Any typeI without its own case keeps PWMData[0] as
                                    // FanCommand[1] and skips the reset.
                                    default:
                                        break applyState;
                                }

                                // Generic off reset, reached only from the cases ending in a plain
                                // break (15 and 16). It clears time and the integer values of ext
                                // slots 8 to 13, 16 and 17.
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(8).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(9).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(10).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(11).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(12).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(13).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(16).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(17).i = 0;

                                // Overwrites whatever command byte the case left in PWMData[0].
                                OperationBaseBean.PWMData[0] = 0x39;
                            } else {
                                // On path, taken when openOff is false. PWMData[0] starts as
                                // FanCommand[0], and the same break applyState rule applies as on
                                // the off path.
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[0];
                                switch (items.get(lastClickedPosition).typeI) {
                                    case 0:
                                        // Type 0 turns on at colour temperature 100 and brightness
                                        // 100.
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).colorTemperature = 100;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 100;
                                        break applyState;
                                    case 1:
                                        // Types 1 and 2 send SWITCH_ON_CMD and set all four switch
                                        // flags.
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch1 = true;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch2 = true;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch3 = true;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch4 = true;
                                        break applyState;
                                    case 2:
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch1 = true;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch2 = true;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch3 = true;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch4 = true;
                                        break applyState;
                                    case 3:
                                        // Type 3 turns on at 50 for both colour temperature and
                                        // brightness.
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).colorTemperature = 50;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 50;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedNum = 0;
                                        break applyState;
                                    case 4:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedNum = 1;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).lightRgb = true;
                                        // Type 4 turns on with speedNum 1, lightRgb set and
                                        // speedPosition 33.
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedPosition = 33;
                                        break applyState;
                                    case 5:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedNum = 0;
                                        // Type 5 resets most fields as its off path does, but sets
                                        // lightRgb true and coolDu to 26.
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).lightRgb = true;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).coolDu = 26;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).fulizi = false;
                                        break applyState;
                                    case 6:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).hotDu = 35;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).fulizi = false;
                                        break applyState;
                                    case 7:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).hotDu = 100;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).yuyuetime = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch1 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch2 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch3 = false;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).switch4 = false;
                                        break applyState;
                                    case 11:
                                        // Type 11 turns on at brightness 50, and type 12 (below)
                                        // at 100.
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 50;
                                        break applyState;
                                    case 12:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).brightness = 100;
                                        break applyState;
                                    case 15:
                                        // ext.get(8).b is set true and ext.get(11).i set to 0x41
                                        // before Deal.send reads them.
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(8).b = true;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(11).i = 0x41;
                                        Deal.send(Deal.SendNum.CMD, Deal.SendState.AUTO,
                                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(8).b,
                                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(9).b,
                                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(11).i,
                                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(10).i,
                                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(12).i,
                                                (byte) 0x00, (byte) 0x00, (byte) 0x00);
                                    // Type 15 runs on into this case after its Deal.send. The
                                    // plain break then leads both types into the generic on reset
                                    // below, which sets ext 11 back to 0 and PWMData[0] to 0x38.
                                    case 16:
                                        break;
                                    case 19:
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(8).i = 100;
                                        DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(9).i = 100;

                                        // Type 19 sends 0x40 as its on byte, after setting ext 8
                                        // and 9 to 100, and skips the generic reset.
                                        OperationBaseBean.PWMData[0] = 0x40;
                                        break applyState;
                                    default:
                                        break applyState;
                                }

                                // Generic on reset for types 15 and 16. time becomes now plus
                                // 1,200,000 ms, which is 20 minutes ahead; for example, a click at
                                // 1,000,000 ms stores 2,200,000. ext slots 8 and 13 become 1, and
                                // the other listed slots become 0.
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).time = System.currentTimeMillis() + 1200000;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(8).i = 1;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(9).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(10).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(11).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(12).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(13).i = 1;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(16).i = 0;
                                DeviceStore.getItemById(items.get(lastClickedPosition).noId).ext.get(17).i = 0;

                                // Replaces the case's command byte with 0x38.
                                OperationBaseBean.PWMData[0] = 0x38;
                            }

                            // Dispatch runs for every type, whichever way the state block above
                            // was left, and always uses the pre-toggle state.
                            if (items.get(lastClickedPosition).typeI == 19) {
                                // Bytes 1 and 2 are zeroed before the BleAdvertiser send, leaving
                                // byte 0 as the state block set it. RecMode[0] goes along as the
                                // mode argument.
                                OperationBaseBean.PWMData[1] = 0x00;
                                OperationBaseBean.PWMData[2] = 0x00;
                                // The first argument is true for every group type except 2.
                                BleAdvertiser.getInstance().sendCommand(DeviceStore.getGroupType(lastClickedPosition) != 2,
                                        OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            } else if (items.get(lastClickedPosition).typeI == 11 || items.get(lastClickedPosition).typeI == 12) {
                                // Types 11 and 12 ignore PWMData. Each initialises its own
                                // controller with the item's noId before issuing a power call.
                                if (items.get(lastClickedPosition).typeI == 11) {
                                    LightController.init(context, items.get(lastClickedPosition).noId);
                                    // openOff has not been toggled yet, so true here means the
                                    // device was on and receives powerOff.
                                    if (DeviceStore.getItemById(items.get(lastClickedPosition).noId).openOff) {
                                        LightController.getInstance().powerOff();
                                    } else {
                                        LightController.getInstance().powerOn();
                                    }
                                } else if (items.get(lastClickedPosition).typeI == 12) {
                                    BleLightController.init(context, items.get(lastClickedPosition).noId);
                                    // As for type 11, true means currently on, so the power-off
                                    // packet is sent. The second argument is 0 in both calls.
                                    if (DeviceStore.getItemById(items.get(lastClickedPosition).noId).openOff) {
                                        // Each packet takes a fresh packet id from
                                        // nextPacketId.
                                        BleLightController.getInstance().packetSender.sendPowerOff(
                                                BleLightController.getInstance().nextPacketId(), 0);
                                    } else {
                                        BleLightController.getInstance().packetSender.sendPowerOn(
                                                BleLightController.getInstance().nextPacketId(), 0);
                                    }
                                }
                            } else {
                                // All remaining types, including 15 after its Deal.send, send
                                // PWMData through BleAdvertiser exactly as type 19 does.
                                OperationBaseBean.PWMData[1] = 0x00;
                                OperationBaseBean.PWMData[2] = 0x00;
                                BleAdvertiser.getInstance().sendCommand(DeviceStore.getGroupType(lastClickedPosition) != 2,
                                        OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            }

                            // Toggled only after the commands are sent, so every check above sees
                            // the state from before the click. This flips the stored item found by
                            // noId.
                            DeviceStore.getItemById(items.get(lastClickedPosition).noId).openOff = !DeviceStore.getItemById(items.get(lastClickedPosition).noId).openOff;
                            // Persists the toggled state and the field changes before the list is
                            // rebound.
                            DeviceStore.save();
                            // Rebinds every row, so colours, labels and handlers reflect the new
                            // state.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the adapter built during construction; it is never null once create has returned.
     */
    public UniversalAdapter getAdapter() {
        return adapter;
    }

    /**
     * Call this after DeviceStore's home items change. It clears and refills the same list the
     * adapter holds, then rebinds every row, so the adapter's count and order match the store
     * again.
     */
    public void refreshItems() {
        items.clear();
        items.addAll(DeviceStore.getHomeItems());
        adapter.notifyDataSetChanged();
    }
}
