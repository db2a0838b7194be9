/*
 * Builds and owns the home list adapter, which binds a private snapshot of
 * DeviceStore.getHomeItems() that is filled at construction and again by refresh(). Each bind sets
 * a row's name, its on/off colour and text, a location label taken from ext[7].i, a group label
 * from getGroupType and an icon chosen from typeI, switchType and ext[6].i. It also attaches
 * listeners to the row. A long press opens ClassRightTouchDialogFragment. A tap records the
 * position in HomeListPresenter.lastClickedPosition and opens an operation fragment. The turn
 * button rewrites the stored item, fills the shared OperationBaseBean.PWMData, sends it through
 * BleAdvertiser, flips openOff, saves, and copies the item back into the snapshot.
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
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.ImageLoader;
import com.fenvomex.ruixin.view.dialog.ClassRightTouchDialogFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class HomeItemController {

    /**
     * The snapshot the adapter binds. Bind also reads DeviceStore.getHomeItems() at the same
     * position, so the two lists must stay aligned, which refresh() restores.
     */
    private List<HomeListItemBean> homeItems = new ArrayList<>();
    private Context context;
    private SupportFragment fragment;
    private UniversalAdapter adapter;
    /**
     * Indexed by ext[7].i during bind. It holds the 18 strings added in initAdapter, so valid
     * indexes are 0 to 17.
     */
    private List<String> locationNames = new ArrayList<>();   //记录位置信息

    /**
     * The constructor is private, so instances come only from create(). The adapter exists as soon
     * as construction returns.
     */
    private HomeItemController(Context context, SupportFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        initAdapter();
    }

    public static HomeItemController create(Context context, SupportFragment fragment) {
        return new HomeItemController(context, fragment);
    }

    /**
     * 获取组件的组号。
     *
     * @param beans    集合
     * @param position 目标位置
     */
    public int getGroupType(List<HomeListItemBean> beans, int position) {
        // An empty ext counts as type 1, and otherwise ext[0].i is returned as is. For example,
        // ext[0].i = 2 gives 2, which hides the group label during bind.
        return beans.get(position).ext.size() == 0 ? 1 : beans.get(position).ext.get(0).i;
    }

    /**
     * locationNames is filled before the adapter is made, so every bind can index it.
     */
    private void initAdapter() {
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

        homeItems.addAll(DeviceStore.getHomeItems());
        adapter = new UniversalAdapter(context, homeItems, R.layout.recy_item_layout, 0, 0);
        adapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, final int position) {
                // When homeLeftBeen is empty, the bind returns before touching the holder, so a
                // recycled row keeps whatever it last showed and gets no fresh listeners.
                if (DeviceStore.getInstance().homeLeftBeen.size() == 0)
                    return;
                holder.setText(R.id.textName, homeItems.get(position).name);
                // openOff true gives a green background with the item_turn_on text, and false
                // gives a red background with the item_turn_off text.
                if (homeItems.get(position).openOff) {
                    holder.vbi(R.id.backBg).setBackgroundColor(Color.parseColor("#00bb00"));
                    holder.setText(R.id.turnTouchText, context.getString(R.string.item_turn_on));

                } else {
                    holder.vbi(R.id.backBg).setBackgroundColor(Color.parseColor("#bb0000"));
                    holder.setText(R.id.turnTouchText, context.getString(R.string.item_turn_off));
                }
                // This needs at least eight ext entries, with ext[7].i between 0 and 17; otherwise
                // get() throws. The entry is read from DeviceStore.getHomeItems() rather than from
                // homeItems.
                holder.setText(R.id.weiZhiText, locationNames.get(DeviceStore.getHomeItems().get(position).ext.get(7).i));
                // Type 1 shows stringGroup, type 2 hides the label, and every other value, such as
                // 0 or 3, shows stringDan.
                if (getGroupType(homeItems, position) == 1) {
                    holder.setText(R.id.weiZhiZuText, context.getString(R.string.stringGroup));
                    holder.vbi(R.id.weiZhiZuText).setVisibility(View.VISIBLE);
                } else if (getGroupType(homeItems, position) == 2) {
                    holder.vbi(R.id.weiZhiZuText).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.weiZhiZuText, context.getString(R.string.stringDan));
                    holder.vbi(R.id.weiZhiZuText).setVisibility(View.VISIBLE);
                }

                // For typeI 1, switchType 1 to 4 picks the image, with the _s variants used for
                // group type 1. Any other switchType loads nothing, leaving a recycled row's
                // previous icon.
                if (DeviceStore.getHomeItems().get(position).typeI == 1) {
                    if (getGroupType(homeItems, position) == 1) {  //组设备
                        if (DeviceStore.getHomeItems().get(position).switchType == 1) {
                            ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_1_s, (ImageView) holder.vbi(R.id.textImg));
                        } else if (DeviceStore.getHomeItems().get(position).switchType == 2) {
                            ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_2_s, (ImageView) holder.vbi(R.id.textImg));
                        } else if (DeviceStore.getHomeItems().get(position).switchType == 3) {
                            ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_s, (ImageView) holder.vbi(R.id.textImg));
                        } else if (DeviceStore.getHomeItems().get(position).switchType == 4) {
                            ImageLoader.loadImageRes(context, R.mipmap.ic_type_r_switch_4_s, (ImageView) holder.vbi(R.id.textImg));
                        }
                    } else {   //单设备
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
                } else { //除开关外的其他设备
                    // Each listed type indexes its icon array with ext[6].i, which must lie within
                    // that array's bounds. A type with no case here, such as 7, loads no image.
                    switch (homeItems.get(position).typeI) {
                        case 0:
                        case 11:
                        case 12:
                            ImageLoader.loadImageRes(context, OperationBaseBean.dengIcoImg
                                    [homeItems.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                            break;
                        case 1: //开关
                            ImageLoader.loadImageRes(context, OperationBaseBean.kaiguanIcoImg
                                    [homeItems.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                            break;
                        case 2: //插座
                            ImageLoader.loadImageRes(context, OperationBaseBean.chazuoIcoImg
                                    [homeItems.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                            break;
                        case 3: //灯扇
                            ImageLoader.loadImageRes(context, OperationBaseBean.dengshanIcoImg
                                    [homeItems.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                            break;
                        case 4://风扇
                            ImageLoader.loadImageRes(context, OperationBaseBean.fengshanIcoImg
                                    [homeItems.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                            break;
                        case 5: //空调
                            ImageLoader.loadImageRes(context, OperationBaseBean.kongtiaoIcoImg
                                    [homeItems.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                            break;
                        case 6: //电暖气
                            ImageLoader.loadImageRes(context, OperationBaseBean.diannuanqiIcoImg
                                    [homeItems.get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                            break;
                        // Types 15, 16 and 19 read ext[6] through DeviceStore.getHomeItems() at this
                        // position rather than through homeItems.
                        case 15:
                            ImageLoader.loadImageRes(context, OperationBaseBean.nuangongIcoImg
                                    [DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                            break;
                        case 16: //浴霸
                            ImageLoader.loadImageRes(context, OperationBaseBean.yubaIcoImg
                                    [DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                            break;
                        case 19:
                            ImageLoader.loadImageRes(context, OperationBaseBean.jiashiqiIcoImg
                                    [DeviceStore.getHomeItems().get(position).ext.get(6).i], (ImageView) holder.vbi(R.id.textImg));
                            break;
                    }
                }

                // These listeners are set again on every bind and capture this position.
                holder.vbi(R.id.backBg).setOnLongClickListener(new View.OnLongClickListener() {//长按
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so the click listener below does
                        // not also fire for it.
                        ClassRightTouchDialogFragment.newInstance(position).showDialog(fragment.getChildFragmentManager());
                        return true;
                    }
                });
                holder.vbi(R.id.backBg).setOnClickListener(new View.OnClickListener() {  //点击
                    @Override
                    public void onClick(View v) {
                        // An item with an empty ext opens as group type 1, matching getGroupType.
                        HomeListPresenter.lastClickedPosition = position;
                        // The recorded position is passed as the last argument, so the opened
                        // fragment and HomeListPresenter see the same value.
                        if (homeItems.get(position).ext.size() == 0)
                            OperationFragmentSwitcher.showOperationFragment(fragment,homeItems.get(position).typeI, 1, HomeListPresenter.lastClickedPosition);
                        else
                            OperationFragmentSwitcher.showOperationFragment(fragment,homeItems.get(position).typeI, homeItems.get(position).ext.get(0).i, HomeListPresenter.lastClickedPosition);
                    }
                });
                //开关
                holder.vbi(R.id.turnTouchLin).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is recorded first, as in the tap handler. The item is then
                        // reached in DeviceStore through noId, looked up again for each field, and
                        // not through the snapshot entry.
                        HomeListPresenter.lastClickedPosition = position;
                        int dbId = homeItems.get(position).noId;  //获取数据库id
                        // openOff true means the item is on now, so this branch turns it off.
                        // PWMData[0] defaults to FanCommand[1], and types 1 and 2 override it with
                        // SWITCH_OFF_CMD.
                        if (homeItems.get(position).openOff) { //关闭
                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[1];
                            switch (homeItems.get(position).typeI) {
                                case 0:
                                    DeviceStore.getItemById(dbId).time = 0L;
                                    DeviceStore.getItemById(dbId).windType = 0;
                                    DeviceStore.getItemById(dbId).colorTemperature = 0;
                                    DeviceStore.getItemById(dbId).brightness = 0;
                                    DeviceStore.getItemById(dbId).speedNum = 1;
                                    DeviceStore.getItemById(dbId).lightRgb = false;
                                    DeviceStore.getItemById(dbId).fuLight = false;
                                    break;
                                case 1: //开关
                                    // For example, turning off a switch sends SWITCH_OFF_CMD,
                                    // clears switch1 to switch4, zeroes the time and level fields
                                    // and sets typeFanPosition to 3.
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                                    DeviceStore.getItemById(dbId).time = 0L;
                                    DeviceStore.getItemById(dbId).windType = 0;
                                    DeviceStore.getItemById(dbId).colorTemperature = 0;
                                    DeviceStore.getItemById(dbId).brightness = 0;
                                    DeviceStore.getItemById(dbId).speedNum = 0;
                                    DeviceStore.getItemById(dbId).lightRgb = false;
                                    DeviceStore.getItemById(dbId).typeFanPosition = 3;
                                    DeviceStore.getItemById(dbId).fulizi = false;
                                    DeviceStore.getItemById(dbId).switch1 = false;
                                    DeviceStore.getItemById(dbId).switch2 = false;
                                    DeviceStore.getItemById(dbId).switch3 = false;
                                    DeviceStore.getItemById(dbId).switch4 = false;
                                    break;
                                case 2: //插座
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                                    DeviceStore.getItemById(dbId).time = 0L;
                                    DeviceStore.getItemById(dbId).windType = 0;
                                    DeviceStore.getItemById(dbId).colorTemperature = 0;
                                    DeviceStore.getItemById(dbId).brightness = 0;
                                    DeviceStore.getItemById(dbId).speedNum = 0;
                                    DeviceStore.getItemById(dbId).lightRgb = false;
                                    DeviceStore.getItemById(dbId).typeFanPosition = 3;
                                    DeviceStore.getItemById(dbId).fulizi = false;
                                    DeviceStore.getItemById(dbId).switch1 = false;
                                    DeviceStore.getItemById(dbId).switch2 = false;
                                    DeviceStore.getItemById(dbId).switch3 = false;
                                    DeviceStore.getItemById(dbId).switch4 = false;
                                    break;
                                case 3: //灯扇
                                    DeviceStore.getItemById(dbId).colorTemperature = 0;
                                    DeviceStore.getItemById(dbId).brightness = 0;
                                    DeviceStore.getItemById(dbId).lightRgb = false;
                                    DeviceStore.getItemById(dbId).speedNum = 0;
                                    break;
                                case 4: //风扇
                                    DeviceStore.getItemById(dbId).time = 0L;
                                    DeviceStore.getItemById(dbId).windType = 0;
                                    DeviceStore.getItemById(dbId).colorTemperature = 0;
                                    DeviceStore.getItemById(dbId).brightness = 0;
                                    DeviceStore.getItemById(dbId).speedNum = 0;
                                    DeviceStore.getItemById(dbId).lightRgb = false;
                                    DeviceStore.getItemById(dbId).speedPosition = 0;
                                    DeviceStore.getItemById(dbId).typeFanPosition = 3;
                                    DeviceStore.getItemById(dbId).fulizi = false;
                                    break;
                                case 5: //空调
                                    DeviceStore.getItemById(dbId).time = 0L;
                                    DeviceStore.getItemById(dbId).windType = 0;
                                    DeviceStore.getItemById(dbId).colorTemperature = 0;
                                    DeviceStore.getItemById(dbId).brightness = 0;
                                    DeviceStore.getItemById(dbId).speedNum = 0;
                                    DeviceStore.getItemById(dbId).lightRgb = false;
                                    DeviceStore.getItemById(dbId).typeFanPosition = 3;
                                    // Turning off resets the cooling value to 16, while turning on
                                    // sets 26.
                                    DeviceStore.getItemById(dbId).coolDu = 16;
                                    DeviceStore.getItemById(dbId).fulizi = false;
                                    break;
                                case 6: //电暖气
                                    DeviceStore.getItemById(dbId).time = 0L;
                                    DeviceStore.getItemById(dbId).windType = 0;
                                    DeviceStore.getItemById(dbId).colorTemperature = 0;
                                    DeviceStore.getItemById(dbId).brightness = 0;
                                    DeviceStore.getItemById(dbId).speedNum = 0;
                                    DeviceStore.getItemById(dbId).lightRgb = false;
                                    DeviceStore.getItemById(dbId).hotDu = 35;
                                    DeviceStore.getItemById(dbId).typeFanPosition = 3;
                                    DeviceStore.getItemById(dbId).fulizi = false;
                                    break;
                                // Type 7 gets hotDu 0 when turned off and 100 when turned on, with
                                // yuyuetime zeroed and switch1 to switch4 cleared both ways.
                                case 7:
                                    DeviceStore.getItemById(dbId).hotDu = 0;
                                    DeviceStore.getItemById(dbId).yuyuetime = 0L;
                                    DeviceStore.getItemById(dbId).switch1 = false;
                                    DeviceStore.getItemById(dbId).switch2 = false;
                                    DeviceStore.getItemById(dbId).switch3 = false;
                                    DeviceStore.getItemById(dbId).switch4 = false;
                                    break;

                            }
                        } else {    //打开
                            // The on path defaults PWMData[0] to FanCommand[0]. Types without a
                            // case, such as 11, 12, 15, 16 and 19, get only this command and the
                            // openOff flip, with no field changes.
                            OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[0];
                            switch (homeItems.get(position).typeI) {
                                case 0:
                                    DeviceStore.getItemById(dbId).colorTemperature = 100;
                                    DeviceStore.getItemById(dbId).brightness = 100;
                                    break;
                                case 1: //开关
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                                    DeviceStore.getItemById(dbId).switch1 = true;
                                    DeviceStore.getItemById(dbId).switch2 = true;
                                    DeviceStore.getItemById(dbId).switch3 = true;
                                    DeviceStore.getItemById(dbId).switch4 = true;
                                    break;
                                case 2: //插座
                                    OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                                    DeviceStore.getItemById(dbId).switch1 = true;
                                    DeviceStore.getItemById(dbId).switch2 = true;
                                    DeviceStore.getItemById(dbId).switch3 = true;
                                    DeviceStore.getItemById(dbId).switch4 = true;
                                    break;
                                case 3: //灯扇
                                    DeviceStore.getItemById(dbId).colorTemperature = 50;
                                    DeviceStore.getItemById(dbId).brightness = 50;
                                    DeviceStore.getItemById(dbId).speedNum = 0;
                                    break;
                                case 4: //风扇
                                    DeviceStore.getItemById(dbId).speedNum = 1;
                                    DeviceStore.getItemById(dbId).lightRgb = true;
                                    // The fan on-state is speedNum 1, lightRgb true and
                                    // speedPosition 33, while off zeroes speedPosition.
                                    DeviceStore.getItemById(dbId).speedPosition = 33;
                                    break;
                                case 5: //空调
                                    DeviceStore.getItemById(dbId).time = 0L;
                                    DeviceStore.getItemById(dbId).windType = 0;
                                    DeviceStore.getItemById(dbId).colorTemperature = 0;
                                    DeviceStore.getItemById(dbId).brightness = 0;
                                    DeviceStore.getItemById(dbId).speedNum = 0;
                                    DeviceStore.getItemById(dbId).lightRgb = true;
                                    DeviceStore.getItemById(dbId).typeFanPosition = 3;
                                    DeviceStore.getItemById(dbId).coolDu = 26;
                                    DeviceStore.getItemById(dbId).fulizi = false;
                                    break;
                                case 6: //电暖气
                                    DeviceStore.getItemById(dbId).time = 0L;
                                    DeviceStore.getItemById(dbId).windType = 0;
                                    DeviceStore.getItemById(dbId).colorTemperature = 0;
                                    DeviceStore.getItemById(dbId).brightness = 0;
                                    DeviceStore.getItemById(dbId).speedNum = 0;
                                    DeviceStore.getItemById(dbId).lightRgb = false;
                                    DeviceStore.getItemById(dbId).hotDu = 35;
                                    DeviceStore.getItemById(dbId).typeFanPosition = 3;
                                    DeviceStore.getItemById(dbId).fulizi = false;
                                    break;
                                case 7:
                                    DeviceStore.getItemById(dbId).hotDu = 100;
                                    DeviceStore.getItemById(dbId).yuyuetime = 0L;
                                    DeviceStore.getItemById(dbId).switch1 = false;
                                    DeviceStore.getItemById(dbId).switch2 = false;
                                    DeviceStore.getItemById(dbId).switch3 = false;
                                    DeviceStore.getItemById(dbId).switch4 = false;
                                    break;


                            }
                        }
                        // PWMData is a shared static array, so bytes 1 and 2 are zeroed on each
                        // press to keep values written elsewhere from going out with this command.
                        OperationBaseBean.PWMData[1] = 0;
                        OperationBaseBean.PWMData[2] = 0;
                        //发送数据
                        BleAdvertiser.getInstance().sendCommand(DeviceStore.getItemById(dbId).ext.size() == 0 || DeviceStore.getItemById(dbId).ext.get(0).i != 2, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                        // openOff flips only after sending, so the command above was chosen from
                        // the old state.
                        DeviceStore.getItemById(dbId).openOff = !DeviceStore.getItemById(dbId).openOff;
                        DeviceStore.save();
                        // The store's object replaces the snapshot entry so the next bind shows
                        // the new openOff. notifyDataSetChanged rebinds every row, which also
                        // resets their listeners.
                        homeItems.set(position, DeviceStore.getItemById(dbId));

                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Returns the single adapter made in the constructor; refresh() reuses this same instance.
     */
    public UniversalAdapter getAdapter() {
        return adapter;
    }

    /**
     * Clearing and refilling from DeviceStore picks up added, removed and reordered items, keeping
     * positions aligned with the bind's direct DeviceStore reads.
     */
    public void refresh() { //刷新数据
        homeItems.clear();
        homeItems.addAll(DeviceStore.getHomeItems());
        adapter.notifyDataSetChanged();
    }

}
