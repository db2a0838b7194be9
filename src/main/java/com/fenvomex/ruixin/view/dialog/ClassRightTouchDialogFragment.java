/*
 * Shows a two-action popup for one list entry, picked by the index handed to newInstance. Tapping
 * the surrounding layout or pressing back only closes it. Releasing setNameTouch posts a
 * ClassChangeEvent carrying the index on the default EventBus and closes the popup. Releasing
 * delTouch removes that index from DeviceStore, posts HomeListChangedEvent, closes the popup and
 * shows a success toast. Create it through newInstance, because initViews reads the index back
 * from the arguments.
 */
package com.fenvomex.ruixin.view.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.ClassChangeEvent;
import com.fenvomex.ruixin.event.HomeListChangedEvent;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

public class ClassRightTouchDialogFragment extends BaseDialogFragment {

    @BindView(R.id.outer) RelativeLayout outer;
    @BindView(R.id.setNameTouch) TextView setNameTouch;
    @BindView(R.id.delTouch) TextView delTouch;

    /**
     * Index of the entry both actions apply to; it stays 0 until initViews reads the argument.
     */
    private int position = 0;

    /**
     * Stores the index under the "position" key that initViews reads back. Any int is stored
     * unchecked, so whether it is in range depends on DeviceStore and the event receivers.
     */
    public static ClassRightTouchDialogFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        ClassRightTouchDialogFragment fragment = new ClassRightTouchDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.class_right_touch_dialog_fragment;
    }

    @Override
    protected void initViews() {

        // Bundle.get returns an Object, so the cast unboxes it. If the key is missing, get returns
        // null and the unboxing throws NullPointerException.
        position = (int) getArguments().get("position");

        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The boolean from TouchFeedback becomes this listener's result, which tells Android
        // whether the view consumed the touch; only the release callback does any work.
        setNameTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(setNameTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // The first argument is 1 here, where ClassTouchDialogFragment passes 0;
                        // the entry index goes last.
                        EventBus.getDefault().post(new ClassChangeEvent(1, 1, 0, position));
                        dismiss();
                    }
                });
            }
        });

        delTouch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(delTouch, event, new TouchFeedback.PressCallback() {
                    @Override
                    public void onPress() {

                    }
                }, new TouchFeedback.ReleaseCallback() {
                    @Override
                    public void onRelease() {
                        // The entry is deleted before HomeListChangedEvent is raised, so the event follows
                        // the change to the store.
                        DeviceStore.removeItem(position);
                        EventBus.getDefault().post(new HomeListChangedEvent());
                        dismiss();
                        // Toasty's final true argument shows the success icon; the message text is
                        // R.string.toast5.
                        Toasty.success(getActivity(), getString(R.string.toast5), Toast.LENGTH_SHORT, true).show();
                    }
                });
            }
        });

    }

    @Override
    protected void onDialogDismiss() {

    }

    /**
     * The back key closes the popup without posting any event.
     */
    @Override
    protected void onBackKey() {
        dismiss();
    }

}
