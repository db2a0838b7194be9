/*
 * Drives the home screen's device list. At construction it loads the stored home items into a list
 * that backs a UniversalAdapter, and each bind draws a row's name, on/off colour and icon and
 * wires three listeners. The toggle listener reads the row's current openOff and rewrites fields
 * of the DeviceStore item with the same noId according to its typeI. It then fills the shared
 * static OperationBaseBean.PWMData array, sends it through BleAdvertiser, flips openOff, saves the
 * store and redraws. Row taps and toggles write their position to
 * HomeListPresenter.lastClickedPosition, and the toggle code reads it for every lookup. Callers
 * take the adapter from getAdapter() and call refresh() to reload from the store.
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

/**
 * Binds DeviceStore's home list to a row adapter. Tapping a row opens its operation screen,
 * long-pressing opens a dialog for its position, and the toggle area sends an on/off command, then
 * updates and saves the stored item.
 */
public class HomeListController {

    /**
     * Used for the row strings and image loading.
     */
    private Context context;
    /**
     * Host fragment: supplies the child fragment manager for the long-press dialog and is the
     * starting point passed to OperationFragmentSwitcher.
     */
    private SupportFragment fragment;
    /**
     * Built once in setupAdapter, so it is non-null as soon as create() returns.
     */
    private UniversalAdapter adapter;
    /**
     * The same list object is handed to the adapter as its data, so refresh() must clear and
     * refill it rather than assign a new list, or the adapter would keep showing the old one.
     */
    private List<HomeListItemBean> items = new ArrayList<>();

    /**
     * Private, so instances come only from create(); the adapter is set up here, before anything
     * can call getAdapter().
     */
    private HomeListController(Context context, SupportFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        setupAdapter();
    }

    public static HomeListController create(Context context, SupportFragment fragment) {
        return new HomeListController(context, fragment);
    }

    private void setupAdapter() {
        // items holds its own entries copied from DeviceStore.getHomeItems(); later changes to the
        // store show only after refresh().
        items.addAll(DeviceStore.getHomeItems());
        // The adapter keeps a reference to items, so every position it passes to the bind callback
        // indexes that list.
        adapter = new UniversalAdapter(context, items, R.layout.recy_item_layout, 0, 0);
        adapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
                // Rows are bound and listeners attached only while DeviceStore's homeLeftBeen list
                // has entries; when it is empty this callback changes nothing in the row.
                if (DeviceStore.getInstance().homeLeftBeen.size() != 0) {
                    holder.setText(R.id.textName, items.get(position).name);
                    // openOff true gives a green background with the item_turn_on text, and false
                    // gives a red one with item_turn_off.
                    if (items.get(position).openOff) {
                        holder.vbi(R.id.backBg).setBackgroundColor(Color.parseColor("#00bb00"));
                        holder.setText(R.id.turnTouchText, context.getString(R.string.item_turn_on));
                    } else {
                        holder.vbi(R.id.backBg).setBackgroundColor(Color.parseColor("#bb0000"));
                        holder.setText(R.id.turnTouchText, context.getString(R.string.item_turn_off));
                    }
                    // The icon comes from DeviceStore.getHomeItems() at this position, not from
                    // items. For typeI 1 the icon is chosen by switchType 1 to 4, and group type 1
                    // selects the "_s" variant of each. Any other switchType loads no image, so
                    // the view keeps what it showed before.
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
                        // Other types index the two OperationBaseBean image arrays by typeI, with
                        // typeBgImgs for group type 1 and typeBgImg otherwise. typeI must
                        // therefore be a valid index in the array used, or the lookup throws.
                        if (DeviceStore.getGroupType(position) == 1) {
                            ImageLoader.loadImageRes(context, OperationBaseBean.typeBgImgs[DeviceStore.getHomeItems().get(position).typeI], (ImageView) holder.vbi(R.id.textImg));
                        } else {
                            ImageLoader.loadImageRes(context, OperationBaseBean.typeBgImg[DeviceStore.getHomeItems().get(position).typeI], (ImageView) holder.vbi(R.id.textImg));
                        }
                    }
                    // The listeners capture this bind's position, so each one acts on the row
                    // index it had when it was last bound.
                    holder.vbi(R.id.backBg).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning true marks the long press as handled, so Android does not
                            // also deliver the click to the row's click listener.
                            ClassRightTouchDialogFragment.newInstance(position).showDialog(fragment.getChildFragmentManager());
                            return true;
                        }
                    });
                    holder.vbi(R.id.backBg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Stored in a static field so code outside this adapter can read which
                            // row was opened.
                            HomeListPresenter.lastClickedPosition = position;
                            // The mode passed on comes from the first ext entry. For example, a
                            // row of typeI 4 whose ext is [i=3] calls
                            // showOperationFragment(fragment, 4, 3, position), and with an empty
                            // ext it passes 1.
                            if (items.get(position).ext.size() == 0) {
                                OperationFragmentSwitcher.showOperationFragment(fragment, items.get(position).typeI, 1, position);
                            } else {
                                OperationFragmentSwitcher.showOperationFragment(fragment, items.get(position).typeI, items.get(position).ext.get(0).i, position);
                            }
                        }
                    });
                    holder.vbi(R.id.turnTouchLin).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reset or restore the device state for its type, then send the on/off command
                            HomeListPresenter.lastClickedPosition = position;
                            // openOff is read before it is flipped at the end, so true here takes
                            // the switch-off branch and false takes the switch-on branch.
                            if (items.get(HomeListPresenter.lastClickedPosition).openOff) {
                                // Default command byte for switching off. Types 1 and 2 replace it
                                // with SWITCH_OFF_CMD below, and a typeI outside 0 to 6 keeps this
                                // byte and changes no fields.
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[1];
                                // Each case clears the fields for that device type. Every
                                // assignment looks the item up again with getItemById on the row's
                                // noId, so the object changed is the store's item with that id.
                                switch (items.get(HomeListPresenter.lastClickedPosition).typeI) {
                                    case 0:
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).brightness = 0;
                                        // Type 0 leaves speedNum at 1 when off, while the other
                                        // cases that reset it use 0.
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).speedNum = 1;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).fuLight = false;
                                        break;
                                    case 1:
                                        // Types 1 and 2 do the same reset: they send the
                                        // switch-off byte and clear all four switch flags as well
                                        // as the shared fields.
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).fulizi = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch1 = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch2 = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch3 = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch4 = false;
                                        break;
                                    case 2:
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_OFF_CMD;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).fulizi = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch1 = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch2 = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch3 = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch4 = false;
                                        break;
                                    // Type 3 resets only its colour, brightness, RGB and speed
                                    // values and leaves the timer, wind and fan position as they
                                    // were.
                                    case 3:
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).speedNum = 0;
                                        break;
                                    case 4:
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).fulizi = false;
                                        break;
                                    case 5:
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).typeFanPosition = 3;
                                        // Type 5 sets coolDu to 16 when switched off, while
                                        // switching it on below sets 26.
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).coolDu = 16;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).fulizi = false;
                                        break;
                                    case 6:
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).lightRgb = false;
                                        // Type 6 sets hotDu to 35 in both the off and the on
                                        // branch.
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).hotDu = 35;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).fulizi = false;
                                        break;
                                }
                            } else {
                                // Default command byte for switching on. Types 1 and 2 replace it
                                // with SWITCH_ON_CMD.
                                OperationBaseBean.PWMData[0] = OperationBaseBean.FanCommand[0];
                                switch (items.get(HomeListPresenter.lastClickedPosition).typeI) {
                                    case 0:
                                        //开灯
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).colorTemperature = 50;
                                        // Both values are set to 50 on switch-on, while switching
                                        // off sets them to 0.
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).brightness = 50;
                                        break;
                                    case 1:
                                        // All four switch flags are set to true, the reverse of
                                        // the off branch.
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch1 = true;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch2 = true;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch3 = true;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch4 = true;
                                        break;
                                    case 2:
                                        OperationBaseBean.PWMData[0] = OperationBaseBean.SWITCH_ON_CMD;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch1 = true;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch2 = true;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch3 = true;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).switch4 = true;
                                        break;
                                    // Type 3 turns its colour temperature and brightness to 50 but
                                    // keeps speedNum at 0.
                                    case 3:
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).colorTemperature = 50;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).brightness = 50;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).speedNum = 0;
                                        break;
                                    // Type 4 changes only speed and RGB on switch-on and leaves
                                    // the other fields as the off branch set them.
                                    case 4:
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).speedNum = 1;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).lightRgb = true;
                                        break;
                                    case 5:
                                        // Type 5 switch-on clears the same fields as its off
                                        // branch, but sets lightRgb to true and coolDu to 26.
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).lightRgb = true;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).coolDu = 26;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).fulizi = false;
                                        break;
                                    // Type 6 writes the same values in both branches, so only the
                                    // command byte and the openOff flip tell on from off.
                                    case 6:
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).time = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).windType = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).colorTemperature = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).brightness = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).speedNum = 0;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).lightRgb = false;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).hotDu = 35;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).typeFanPosition = 3;
                                        DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).fulizi = false;
                                        break;
                                }
                            }
                            // PWMData is a shared static array, so bytes 1 and 2 are zeroed here
                            // to clear whatever an earlier sender left. That way only byte 0, set
                            // above, carries the command.
                            OperationBaseBean.PWMData[1] = 0;
                            OperationBaseBean.PWMData[2] = 0;
                            // Like the row click, an item with no ext entries counts as mode 1.
                            // The first argument
                            // is true for every ext type except 2.
                            BleAdvertiser.getInstance().sendCommand(DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).ext.size() == 0 || DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).ext.get(0).i != 2, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData);
                            // Flips the stored flag after the command is sent. The next tap on
                            // this row then takes the opposite branch.
                            DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).openOff = DeviceStore.getItemById(items.get(HomeListPresenter.lastClickedPosition).noId).openOff ? false : true;
                            // Saved after the flip, so the stored state matches the command just
                            // sent.
                            DeviceStore.save();
                            // Rebinds every row so the colours, texts and listeners show the
                            // updated state.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the single adapter created in the constructor; its data is the items list.
     */
    public UniversalAdapter getAdapter() {
        return adapter;
    }

    /**
     * Reloads from the store in place. The adapter keeps its reference to items and sees the new
     * contents after notifyDataSetChanged.
     */
    public void refresh() {
        items.clear();
        items.addAll(DeviceStore.getHomeItems());
        adapter.notifyDataSetChanged();
    }
}
