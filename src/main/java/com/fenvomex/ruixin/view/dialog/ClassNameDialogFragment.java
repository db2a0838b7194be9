/*
 * Runs a dialog that adds or renames a group, or adds or edits a device entry with a chosen icon
 * and location, all through DeviceStore. initViews reads four arguments and builds an icon list
 * from the item's typeI plus a fixed list of eighteen location labels. It preselects both from the
 * item's ext values at indexes 6 and 7 and shows them in two horizontal, collapsible lists. The
 * selections live in selectedIconIndex and selectedPositionIndex until the confirm button is
 * released. Then the matching DeviceStore call runs, events are posted on the default EventBus and
 * the dialog closes.
 */
package com.fenvomex.ruixin.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.prohua.dpedittext.DpEditText;
import com.prohua.universal.UniversalAdapter;
import com.prohua.universal.UniversalViewHolder;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.event.DeviceAddedEvent;
import com.fenvomex.ruixin.event.DeviceUpdatedEvent;
import com.fenvomex.ruixin.event.HomeListScrollToEndEvent;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.KeyboardUtils;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.util.ToastUtil;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ClassNameDialogFragment extends BaseDialogFragment
{

    @BindView(R.id.editView)
    DpEditText editView;
    @BindView(R.id.editName)
    TextView editName;
    @BindView(R.id.okButton)
    TextView okButton;
    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.logoIcoLin)
    RelativeLayout logoIcoLin;
    @BindView(R.id.weiZhiIcoLin)
    RelativeLayout weiZhiIcoLin;
    @BindView(R.id.recyclerView1)
    RecyclerView recyclerView1;
    @BindView(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @BindView(R.id.ic_more_1)
    ImageView ic_more_1;
    @BindView(R.id.ic_more_2)
    ImageView ic_more_2;
    @BindView(R.id.morenLogo)
    ImageView morenLogo;
    @BindView(R.id.morenWeizhi)
    TextView morenWeizhi;

    /**
     * Drawable resource ids for the icon list. It is filled once in initViews from one
     * OperationBaseBean array and indexed by selectedIconIndex and by adapter positions.
     */
    private List<Integer> iconResIds = new ArrayList<>();
    /**
     * Location labels in a fixed order. An item's location is handled as an index into this list,
     * so reordering the strings changes which label an index shows.
     */
    private List<String> positionNames =  new ArrayList<>();

    /**
     * Index of the chosen icon. It is seeded from ext.get(6) in initViews, changed by taps in the
     * icon list, and passed to addDevice or updateItem on confirm.
     */
    private int selectedIconIndex = 0;
    /**
     * Index of the chosen location label. It is seeded from ext.get(7), changed by taps in the
     * location list, and passed to addDevice or updateItem on confirm.
     */
    private int selectedPositionIndex = 0;

    /**
     * editLeftRight 0 means group mode; other values take the device branches, though only 1 posts
     * device events. type 0 means add, any other value means edit. position is the index handed to
     * DeviceStore and also used in homeLeftBeen.get(0).itemList. ext is passed only to addDevice.
     */
    public static ClassNameDialogFragment newInstance(int editLeftRight, int type,int ext,int position) {
        Bundle args = new Bundle();
        args.putInt("editLeftRight", editLeftRight);
        args.putInt("type", type);
        args.putInt("ext", ext);
        args.putInt("position", position);
        ClassNameDialogFragment fragment = new ClassNameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.class_name_dialog_fragment;
    }


    @Override
    protected void initViews()
    {
        // Bundle.getInt returns 0 for a missing key, so an absent argument acts as group mode or
        // add mode.
        int type = getArguments().getInt("type");
        int editLeftRight = getArguments().getInt("editLeftRight");
        final int position = getArguments().getInt("position");
        final int ext = getArguments().getInt("ext");

        // The icon set depends on the item's typeI; for example, 11 and 12 use the same set as 0.
        // A typeI without a case leaves iconResIds empty, and the get below then throws
        // IndexOutOfBoundsException. The item is read from homeLeftBeen.get(0) at position in
        // group modes too, so that entry must exist in every mode.
        switch (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(position).typeI)
        {
            case 1:
                for (int i = 0; i < OperationBaseBean.kaiguanIcoImg.length; i++) {
                    iconResIds.add(OperationBaseBean.kaiguanIcoImg[i]);
                }
                break;

            case 0:
            case 11:
            case 12:
                for (int i = 0; i < OperationBaseBean.dengIcoImg.length; i++) {
                    iconResIds.add(OperationBaseBean.dengIcoImg[i]);
                }
                break;

            case 15:
                for (int i = 0; i < OperationBaseBean.nuangongIcoImg.length; i++) {
                    iconResIds.add(OperationBaseBean.nuangongIcoImg[i]);
                }
                break;

            case 2:
                for (int i = 0; i < OperationBaseBean.chazuoIcoImg.length; i++) {
                    iconResIds.add(OperationBaseBean.chazuoIcoImg[i]);
                }
                break;

            case 3:
                for (int i = 0; i < OperationBaseBean.dengshanIcoImg.length; i++) {
                    iconResIds.add(OperationBaseBean.dengshanIcoImg[i]);
                }
                break;
            case 4:
                for (int i = 0; i < OperationBaseBean.fengshanIcoImg.length; i++) {
                    iconResIds.add(OperationBaseBean.fengshanIcoImg[i]);
                }
                break;
            case 5:
                for (int i = 0; i < OperationBaseBean.kongtiaoIcoImg.length; i++) {
                    iconResIds.add(OperationBaseBean.kongtiaoIcoImg[i]);
                }
                break;
            case 6:
                for (int i = 0; i < OperationBaseBean.diannuanqiIcoImg.length; i++) {
                    iconResIds.add(OperationBaseBean.diannuanqiIcoImg[i]);
                }
                break;
            case 16:
                for (int i = 0; i < OperationBaseBean.yubaIcoImg.length; i++) {
                    iconResIds.add(OperationBaseBean.yubaIcoImg[i]);
                }
                break;
            case 19:
                for (int i = 0; i < OperationBaseBean.jiashiqiIcoImg.length; i++) {
                    iconResIds.add(OperationBaseBean.jiashiqiIcoImg[i]);
                }
                break;
        }

        // The stored value at ext index 6 must lie in 0..n-1 for an icon set of n entries. It
        // seeds both the preview image and the highlighted row.
        selectedIconIndex =  DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(position).ext.get(6).i;
        morenLogo.setImageResource(iconResIds.get(selectedIconIndex));

        // Labels are added in order, so index 0 shows weizhi_string_1 and index 17 shows
        // weizhi_string_18. The value at ext index 7 must fall in that range.
        positionNames.add(getString(R.string.weizhi_string_1));
        positionNames.add(getString(R.string.weizhi_string_2));
        positionNames.add(getString(R.string.weizhi_string_3));
        positionNames.add(getString(R.string.weizhi_string_4));
        positionNames.add(getString(R.string.weizhi_string_5));
        positionNames.add(getString(R.string.weizhi_string_6));
        positionNames.add(getString(R.string.weizhi_string_7));
        positionNames.add(getString(R.string.weizhi_string_8));
        positionNames.add(getString(R.string.weizhi_string_9));
        positionNames.add(getString(R.string.weizhi_string_10));
        positionNames.add(getString(R.string.weizhi_string_11));
        positionNames.add(getString(R.string.weizhi_string_12));
        positionNames.add(getString(R.string.weizhi_string_13));
        positionNames.add(getString(R.string.weizhi_string_14));
        positionNames.add(getString(R.string.weizhi_string_15));
        positionNames.add(getString(R.string.weizhi_string_16));
        positionNames.add(getString(R.string.weizhi_string_17));
        positionNames.add(getString(R.string.weizhi_string_18));

        selectedPositionIndex =   DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(position).ext.get(7).i;
        morenWeizhi.setText(positionNames.get(selectedPositionIndex));

        // Icon list, scrolling horizontally. Its adapter binds each resource id from iconResIds.
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        final UniversalAdapter adapter = new UniversalAdapter(getContext(), iconResIds, R.layout.logo_item_layout, 0,0);
        adapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
                holder.setImageResource(R.id.imgSrc,iconResIds.get(position));

                // Only the row equal to selectedIconIndex shows selectBg. The check compares
                // against that one field, so a new selection needs every visible row re-bound.
                if(selectedIconIndex==position)
                {
                    holder.vbi(R.id.selectBg).setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.vbi(R.id.selectBg).setVisibility(View.GONE);
                }
            }
        });
        // A tap updates the preview image and the selection, then notifyDataSetChanged re-runs the
        // binder so the old highlight clears and the new one appears. Nothing reaches DeviceStore
        // until confirm.
        adapter.setOnBindItemClick(new UniversalAdapter.OnBindItemClick() {
            @Override
            public void onBindItemClick(View view, int position) {
                morenLogo.setImageResource(iconResIds.get(position));
                selectedIconIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView1.setAdapter(adapter);
        // Brings the stored icon into view; this is the same value that seeded selectedIconIndex.
        recyclerView1.scrollToPosition( DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(position).ext.get(6).i);

        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Location list, built the same way. The selected label gets a coloured background with
        // white text, and every other label a white background with dark text.
        final UniversalAdapter adapter1 = new UniversalAdapter(getContext(), positionNames, R.layout.weizhi_item_layout, 0,0);
        adapter1.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
                holder.setText(R.id.textSrc,positionNames.get(position));
                if(selectedPositionIndex==position)
                {
                    holder.vbi(R.id.textSrc).setBackgroundColor(Color.parseColor("#6666ff"));
                    ((TextView)holder.vbi(R.id.textSrc)).setTextColor(Color.parseColor("#ffffff"));

                }
                else
                {
                    holder.vbi(R.id.textSrc).setBackgroundColor(Color.parseColor("#ffffff"));
                    ((TextView)holder.vbi(R.id.textSrc)).setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        // As with icons, a tap changes only the preview text and selectedPositionIndex until
        // confirm.
        adapter1.setOnBindItemClick(new UniversalAdapter.OnBindItemClick() {
            @Override
            public void onBindItemClick(View view, int position) {
                morenWeizhi.setText(positionNames.get(position));
                selectedPositionIndex = position;
                adapter1.notifyDataSetChanged();
            }
        });
        recyclerView2.setAdapter(adapter1);
        recyclerView2.scrollToPosition( DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(position).ext.get(7).i);


        // The title depends on group vs device and add vs edit. Only device edit prefills the
        // field, using the name of DeviceStore.getItem(position).
        if (editLeftRight == 0) {
            if (type == 0) {
                editName.setText(getString(R.string.ck_tianjiafenlei));
            } else {
                editName.setText(getString(R.string.ck_xiugaifenlei));
            }

        } else {
            if (type == 0) {
                editName.setText(getString(R.string.ck_tianjiashebeimingcheng));
            } else {
                editName.setText(getString(R.string.ck_xiugaishebeimingcheng));
                editView.setEditText(DeviceStore.getItem(position).name);
            }
        }


        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return TouchFeedback.create().onTouch(okButton, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease()
                    {
                        // Empty content shows a toast and keeps the dialog open. Otherwise exactly
                        // one of four DeviceStore calls runs, picked by editLeftRight and type.
                        if (!"".equals(editView.getEditContent())) {
                            if (editLeftRight == 0) {
                                if (type == 0) {

                                    // The group branches ignore the icon and location selections.
                                    DeviceStore.addGroup(editView.getEditContent());

                                } else {

                                    DeviceStore.renameGroup(position, editView.getEditContent());
                                }
                            } else {
                                if (type == 0) {

                                    // New device: position and ext go to addDevice together with
                                    // both selections and the name.
                                    DeviceStore.addDevice(position,ext,selectedIconIndex,selectedPositionIndex,editView.getEditContent());

                                } else {

                                    // Device edit: updateItem receives the name and both
                                    // selections for the item at position. The loop below then
                                    // renames that item's integerList entries.
                                    DeviceStore.updateItem(position, editView.getEditContent(),selectedIconIndex,selectedPositionIndex);

                                    //列表项名称中冒号前的部分改为新名称
                                    List<ListItemBean> illumList = DeviceStore.getItem(position).integerList;
                                    if (illumList.size() > 0) {
                                        for (int k = 0; k < illumList.size(); k++) {
                                            // Everything from the last colon on is kept, colon
                                            // included. With the new name Desk, an entry named
                                            // Lamp:1 becomes Desk:1, and A:B:C becomes Desk:C.
                                            // Entries without a colon keep their name.
                                            int i = illumList.get(k).nameString.lastIndexOf(":");//使用冒号作为分隔
                                            if (i != -1) {
                                                String string1 = illumList.get(k).nameString.substring(i, illumList.get(k).nameString.length());
                                                illumList.get(k).nameString = editView.getEditContent() + string1;
                                            }
                                        }
                                    }

                                    // Runs after the rename loop, so the changed entry names are
                                    // in place when the store is saved.
                                    DeviceStore.save();
                                }
                            }
                            // Every confirmed edit builds a HomeListScrollToEndEvent. Device edits also
                            // build a DeviceAddedEvent or a DeviceUpdatedEvent, and only a device
                            // update shows the toast.
                            EventBus.getDefault().post(new HomeListScrollToEndEvent());
                            // Only editLeftRight equal to 1 posts device events. Another non-zero
                            // value still takes the device branches above but posts only the
                            // scroll event.
                            if (editLeftRight == 1) {
                                if (type == 0) {
                                    EventBus.getDefault().post(new DeviceAddedEvent());
                                } else {
                                    EventBus.getDefault().post(new DeviceUpdatedEvent());
                                    Toasty.success(getActivity(), getString(R.string.toast6), Toast.LENGTH_SHORT, true).show();
                                }
                            }

                            // The keyboard is hidden through the inner EditText with id edit
                            // before the dialog is dismissed.
                            KeyboardUtils.hideKeyboard(getActivity(), (EditText) editView.findViewById(R.id.edit));
                            dismiss();
                        }
                        else {
                            ToastUtil.show(getString(R.string.ck_shebeibunengweikong));
                        }

                    }
                });
            }
        });
        // The icon header toggles recyclerView1. When visible, the list shrinks from 70dp to 0 in
        // 200 ms and becomes GONE when the animation stops. Otherwise it is made VISIBLE first, so
        // the growth from 0 to 70dp can be seen. ic_more_1 is turned to 90 degrees when open and 0
        // when closed.
        logoIcoLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(recyclerView1.getVisibility()==View.VISIBLE)
                {
                    ViewAnimator.animate(recyclerView1)
                            .height(DisplayUtil.dp2px(getContext(),70.0F), 0.0F)
                            .duration(200L).interpolator(new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {

                            adapter.notifyDataSetChanged();
                            return input;
                        }
                    }).onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            recyclerView1.setVisibility(View.GONE);
                        }
                    }).start();

                    ic_more_1.setRotation(0f);
                }
                else
                {
                    recyclerView1.setVisibility(View.VISIBLE);
                    ViewAnimator.animate(recyclerView1)
                            .height(0.0F, DisplayUtil.dp2px(getContext(),70.0F)).interpolator(new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {

                            adapter.notifyDataSetChanged();
                            return input;
                        }
                    })
                            .duration(200L).start();
                    ic_more_1.setRotation(90f);
                }


            }
        });
        // The same toggle for the location list, using a height of 60dp and the arrow ic_more_2.
        weiZhiIcoLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(recyclerView2.getVisibility()==View.VISIBLE)
                {
                    ViewAnimator.animate(recyclerView2)
                            .height(DisplayUtil.dp2px(getContext(),60.0F), 0.0F)
                            .duration(200L).interpolator(new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {

                            adapter1.notifyDataSetChanged();
                            return input;
                        }
                    }).onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            recyclerView2.setVisibility(View.GONE);
                        }
                    }).start();

                    ic_more_2.setRotation(0f);
                }
                else
                {
                    recyclerView2.setVisibility(View.VISIBLE);
                    ViewAnimator.animate(recyclerView2)
                            .height(0.0F, DisplayUtil.dp2px(getContext(),60.0F)).interpolator(new Interpolator() {
                        @Override
                        public float getInterpolation(float input) {

                            adapter1.notifyDataSetChanged();
                            return input;
                        }
                    })
                            .duration(200L).start();
                    ic_more_2.setRotation(90f);
                }

            }
        });


        // Tapping outside closes without any DeviceStore call, so selections made in the lists are
        // dropped.
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(getActivity(),(EditText)editView.findViewById(R.id.edit));
                dismiss();
            }
        });
        editView.setImeOptions(EditorInfo.IME_ACTION_DONE);


    }
    @Override
    protected void onDialogDismiss() {

    }

    /**
     * Back behaves like tapping outside: it hides the keyboard, then dismisses without saving.
     */
    @Override
    protected void onBackKey() {
        KeyboardUtils.hideKeyboard(getActivity(),(EditText)editView.findViewById(R.id.edit));
        dismiss();
    }
}
