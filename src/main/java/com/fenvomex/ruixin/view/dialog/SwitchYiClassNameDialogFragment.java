/*
 * Lets the user rename one entry in the device list chosen by
 * HomeListPresenter.lastClickedPosition, then writes the change to DeviceStore. newInstance puts
 * the edited bean in the arguments and puts the caller's list in a static field that all instances
 * share. On OK, a non-empty name replaces the stored entry whose first three idCode elements
 * match, or is appended, and the store is saved before HomeListChangedEvent is posted. Every way
 * of closing the dialog hides the keyboard, dismisses it and then posts ItemListWrapper carrying
 * the static list.
 */
package com.fenvomex.ruixin.view.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prohua.dpedittext.DpEditText;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.home.HomeListPresenter;
import com.fenvomex.ruixin.event.HomeListChangedEvent;
import com.fenvomex.ruixin.event.ItemListWrapper;
import com.fenvomex.ruixin.bean.ListItemBean;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.KeyboardUtils;
import com.fenvomex.ruixin.util.ToastUtil;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class SwitchYiClassNameDialogFragment extends BaseDialogFragment {

    @BindView(R.id.editView)
    DpEditText editView;
    @BindView(R.id.editName)
    TextView editName;
    @BindView(R.id.okButton)
    TextView okButton;
    @BindView(R.id.outer)
    RelativeLayout outer;
    /**
     * Static, so each newInstance call replaces it for every instance. It only travels back to
     * subscribers inside ItemListWrapper.
     */
    public static List<ListItemBean> itemList = new ArrayList<>();

    /**
     * The bean goes through the Bundle under the key "listItemBean" and survives fragment
     * recreation. The list does not; it lives only in the static field.
     */
    public static SwitchYiClassNameDialogFragment newInstance(ListItemBean currentItem, List<ListItemBean> itemLists) {
        Bundle args = new Bundle();
        itemList = itemLists;
        args.putSerializable("listItemBean", currentItem);
        SwitchYiClassNameDialogFragment fragment = new SwitchYiClassNameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.class_name_dialog_fragment;
    }

    @Override
    protected void initViews() {
        // The bean read here is the object that gets the new nameString and is then stored, so the
        // stored entry is whatever the Bundle returns.
        ListItemBean listItemBean = (ListItemBean) getArguments().getSerializable("listItemBean");
        editName.setText(getString(R.string.ck_xiugaishebeimingcheng));
        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(okButton, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {
                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // Only exactly "" is refused, so names made only of spaces pass.
                        if (!"".equals(editView.getEditContent())) {
                            // Replace the stored entry with the same id code, or append a new one
                            boolean have = false;
                            int op = 0;
                            // With no stored entries the search is skipped, and the bean is
                            // appended as the first entry.
                            if (DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size() > 0) {
                                // getItem(lastClickedPosition) is fetched again on each pass. An
                                // invalid position or index makes get throw before anything is
                                // saved.
                                for (int i = 0; i < DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.size(); i++) {
                                    // A match needs idCode elements 0, 1 and 2 equal by
                                    // Objects.equals, where null equals null. Both arrays need at
                                    // least three elements. For example, a bean matching the third
                                    // of three stored entries sets op = 2, and the loop stops
                                    // there.
                                    if (Objects.equals(listItemBean.idCode[0], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[0])
                                            && Objects.equals(listItemBean.idCode[1], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[1])
                                            && Objects.equals(listItemBean.idCode[2], DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.get(i).idCode[2])) {
                                        have = true;
                                        op = i;
                                        break;
                                    }
                                }
                            } else {
                                have = false;
                            }

                            // Both branches set the name and save. Only append versus overwriting
                            // slot op differs.
                            if (!have) {
                                listItemBean.nameString = editView.getEditContent();
                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.add(listItemBean);
                                DeviceStore.save();
                            } else {
                                listItemBean.nameString = editView.getEditContent();
                                DeviceStore.getItem(HomeListPresenter.lastClickedPosition).integerList.set(op, listItemBean);
                                DeviceStore.save();
                            }
                            // The store is saved before HomeListChangedEvent is posted, so subscribers read
                            // the new name.
                            EventBus.getDefault().post(new HomeListChangedEvent());
                            // The keyboard is hidden through DpEditText's inner EditText, whose id
                            // is edit.
                            KeyboardUtils.hideKeyboard(getActivity(), (EditText) editView.findViewById(R.id.edit));
                            dismiss();
                            // Posted after dismiss on the OK, outer-tap and back paths, but never
                            // when the name is empty.
                            EventBus.getDefault().post(new ItemListWrapper(itemList));
                        } else {
                            // The dialog stays open, and neither DeviceStore nor the event bus is
                            // touched.
                            ToastUtil.show(getString(R.string.ck_shebeibunengweikong));
                        }
                    }
                });
            }
        });
        // An outside tap cancels. It closes like OK but saves nothing.
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity(), (EditText) editView.findViewById(R.id.edit));
                dismiss();
                EventBus.getDefault().post(new ItemListWrapper(itemList));
            }
        });

        // The keyboard shows a Done action. No editor-action listener is set here, so only
        // okButton saves.
        editView.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected void onBackKey() {
        // Back is handled exactly like the outer tap.
        KeyboardUtils.hideKeyboard(getActivity(), (EditText) editView.findViewById(R.id.edit));
        dismiss();
        EventBus.getDefault().post(new ItemListWrapper(itemList));
    }

}
