/*
 * Two buttons each send a command addressed by a list item's three idCode bytes, then record that
 * item under a fresh numbered name in the clicked device's integerList. The item comes from the
 * fragment arguments, and the list to hand back lives in the static items field; newInstance sets
 * both and must be used to create the fragment. Each release sends, renames, adds or replaces and
 * saves the item, then posts HomeListChangedEvent. The first release also starts a 500 ms
 * animation whose end posts an on or off event and closes the dialog. An outside tap or the back
 * key sets closedByUser so that end does not close again, and every close path posts
 * ItemListHolder with items.
 */
package com.fenvomex.ruixin.view.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.event.HomeListChangedEvent;
import com.fenvomex.ruixin.event.AllSwitchesOffEvent;
import com.fenvomex.ruixin.event.AllSwitchesOnEvent;
import com.fenvomex.ruixin.event.ItemListHolder;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.BleAdvertiser;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class ShangDianDialogFragment extends BaseDialogFragment {
    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.allOpenButton)
    TextView allOpenButton;
    @BindView(R.id.allCloseButton)
    TextView allCloseButton;
    /**
     * Set when the user closes by outside tap or back key; the animations' stop callbacks check it
     * so the dialog is not dismissed and its events are not posted a second time.
     */
    private boolean closedByUser = false;
    /**
     * Shared by both buttons: once either starts its animation, later releases still send and save
     * but schedule no further close.
     */
    private boolean animationStarted = false;
    /**
     * Static, so every instance shares it and it holds the list from the latest newInstance call;
     * each close path posts it back in an ItemListHolder.
     */
    public static List<ListItemBean> items = new ArrayList<>();

    //向DialogFragment内传递参数
    public static ShangDianDialogFragment newInstance(ListItemBean listItemBean, List<ListItemBean> itemBeans) {

        // Only the item is serialized into the arguments; the list goes to the static field
        // instead.
        Bundle args = new Bundle();
        items = itemBeans;
        args.putSerializable("listItemBean",listItemBean);

        ShangDianDialogFragment fragment = new ShangDianDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.shangdian_dialog_fragment;
    }

    /**
     * Returns the position of the first entry in the clicked device's integerList whose first
     * three idCode elements equal the item's, or -1 when none matches or the list is empty; names
     * play no part.
     */
    private int findItemIndex(ListItemBean listItemBean)
    {
        int index = 0;
        boolean exist = false;
        if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size() > 0)
        {
            for (int j = 0; j < DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size(); j++)
            {
                if (Objects.equals(listItemBean.idCode[0], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(j).idCode[0])
                        && Objects.equals(listItemBean.idCode[1], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(j).idCode[1])
                        && Objects.equals(listItemBean.idCode[2], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(j).idCode[2]))
                {
                    exist = true;
                    index = j;
                    break;
                }
            }
        }

        if (!exist)
        {
            index = -1;
        }

        return index;
    }

    /**
     * Returns the smallest i from 1 to the list size such that the device name, a colon and i
     * is not an existing nameString. With an empty list it returns 1; when every such name is
     * taken it returns size + 1.
     */
    private int nextNameIndex()
    {
        String prefix = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).name;
        // index always equals i when it is checked, because it rises by one per taken name.
        // Example: device name Room with entries Room:1 and Room:3 (size 2): i = 1 is taken so
        // index becomes 2, and i = 2 is free, so 2 is returned.
        int index = 1;
        for(int i = 1; i <= DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size(); i++)
        {
            String testName = prefix + ":" + i;
            boolean exist = false;
            for (int j = 0; j < DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size(); j++)
            {
                if (testName.equals(DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(j).nameString))
                {
                    exist = true;
                    index += 1;
                    break;
                }
            }

            if (!exist) return index;
        }
        return index;
    }
    @Override
    protected void initViews() {
        //获取传递数据
        Bundle bundle = getArguments();
        // Arguments are read without a null check, so the fragment must come from newInstance;
        // bean is final so the listeners below can use it.
        final ListItemBean bean = (ListItemBean) bundle.getSerializable("listItemBean");

        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closedByUser is set before dismiss so a pending animation stop callback does not
                // close again.
                closedByUser = true;
                dismiss();
                EventBus.getDefault().post(new ItemListHolder(items));
            }
        });

        allOpenButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new TouchFeedback is made for each touch event and its result is returned as
                // the consumed flag; the work happens only in the release callback.
                return TouchFeedback.create().onTouch(allOpenButton, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // The shared PWMData buffer is filled with the command byte and the item's
                        // three idCode bytes immediately before the send.
                        OperationBaseBean.PWMData[0] = OperationBaseBean.ADRCommand[2];
                        OperationBaseBean.PWMData[1] = bean.idCode[0];
                        OperationBaseBean.PWMData[2] = bean.idCode[1];
                        OperationBaseBean.PWMData[3] = bean.idCode[2];
                        BleAdvertiser.getInstance().sendCommandTimed(true, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 2000);

                        // The name is computed before the lookup, while any matching entry still
                        // has its old name, so that name counts as taken and the item gets a
                        // different number even when it replaces an entry.
                        bean.nameString = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).name + ":" + nextNameIndex();
                        int index = findItemIndex(bean);
                        List<ListItemBean> integerList = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList;
                        //保存到设备列表
                        if (index == -1) {
                            // An unknown id is appended and a known id overwrites its entry in
                            // place, so repeated releases add no duplicates for the same id.
                            integerList.add(bean);
                            DeviceStore.save();
                        } else {
                            integerList.set(index, bean);
                            DeviceStore.save();
                        }
                        // Posted after saving on every release, including releases after the
                        // animation has already started.
                        EventBus.getDefault().post(new HomeListChangedEvent());
                        if(!animationStarted)
                        {
                            // The dialog closes from this animation's stop callback, about 500 ms
                            // after the first release.
                            ViewAnimator.animate(allOpenButton)
                                    .rotation(0f)
                                    .duration(500L).onStart(new AnimationListener.Start() {
                                @Override
                                public void onStart() {

                                }
                            }).onStop(new AnimationListener.Stop() {
                                @Override
                                public void onStop() {
                                    // Closes only if the user has not already closed by tapping
                                    // outside or pressing back. This button creates an AllSwitchesOnEvent;
                                    // the other creates an AllSwitchesOffEvent.
                                    if (!closedByUser) {
                                        EventBus.getDefault().post(new AllSwitchesOnEvent());
                                        dismiss();
                                        EventBus.getDefault().post(new ItemListHolder(items));
                                    }
                                }
                            })
                                    .start();
                            // Set right after start so later releases of either button skip this
                            // block.
                            animationStarted = true;
                        }
                    }
                });
            }
        });

        allCloseButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(allCloseButton, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {

                        // Same steps as the open button, but with command byte ADRCommand[1].
                        OperationBaseBean.PWMData[0] = OperationBaseBean.ADRCommand[1];
                        OperationBaseBean.PWMData[1] = bean.idCode[0];
                        OperationBaseBean.PWMData[2] = bean.idCode[1];
                        OperationBaseBean.PWMData[3] = bean.idCode[2];
                        BleAdvertiser.getInstance().sendCommandTimed(true, OperationBaseBean.RecMode[0], OperationBaseBean.PWMData, 2000);

                        bean.nameString = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).name + ":" + nextNameIndex();
                        int index = findItemIndex(bean);
                        List<ListItemBean> integerList = DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList;
                        //保存到设备列表
                        if (index == -1) {
                            integerList.add(bean);
                            DeviceStore.save();
                        } else {
                            integerList.set(index, bean);
                            DeviceStore.save();
                        }
                        EventBus.getDefault().post(new HomeListChangedEvent());
                        if(!animationStarted)
                        {
                            // This path also animates allOpenButton and shares animationStarted
                            // with the open path, so only the first release of either button
                            // schedules a close.
                            ViewAnimator.animate(allOpenButton)
                                    .rotation(0f)
                                    .duration(500L).onStart(new AnimationListener.Start() {
                                @Override
                                public void onStart() {

                                }
                            }).onStop(new AnimationListener.Stop() {
                                @Override
                                public void onStop() {
                                    // Skipped when the user has already closed the dialog.
                                    if (!closedByUser) {
                                        EventBus.getDefault().post(new AllSwitchesOffEvent());
                                        dismiss();
                                        EventBus.getDefault().post(new ItemListHolder(items));
                                    }
                                }
                            })
                                    .start();
                            animationStarted = true;
                        }
                    }
                });
            }
        });
    }



    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected void onBackKey() {
        // Back closes like an outside tap: it marks a user close, dismisses and hands items back.
        closedByUser = true;
        dismiss();
        EventBus.getDefault().post(new ItemListHolder(items));
    }
}
