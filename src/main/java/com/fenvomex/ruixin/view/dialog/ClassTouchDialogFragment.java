/*
 * Shows the same two-action popup as ClassRightTouchDialogFragment for the entry whose index is
 * read from the "position" argument. The setNameTouch action posts a ClassChangeEvent with the
 * index and closes. The delete action calls DeviceStore.remove, may move the selection back by
 * one, then posts HomeListChangedEvent and closes. This class has no factory, so the caller must
 * supply arguments holding an int under "position" before initViews runs.
 */
package com.fenvomex.ruixin.view.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.event.ClassChangeEvent;
import com.fenvomex.ruixin.event.HomeListChangedEvent;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import org.greenrobot.eventbus.EventBus;

public class ClassTouchDialogFragment extends BaseDialogFragment {

    @BindView(R.id.outer) RelativeLayout outer;
    @BindView(R.id.setNameTouch) TextView setNameTouch;
    @BindView(R.id.delTouch) TextView delTouch;

    private int position = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.class_touch_dialog_fragment;
    }

    @Override
    protected void initViews() {

        // Same unboxing read as in the right-touch variant: the key must map to an Integer.
        position = (int) getArguments().get("position");

        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The result from TouchFeedback is returned as is and decides whether the view consumes
        // the event; only the release callback does work.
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
                        // The first argument 0 differs from ClassRightTouchDialogFragment's event,
                        // which passes 1.
                        EventBus.getDefault().post(new ClassChangeEvent(0, 1, 0,position));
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
                        // Removal happens before the selection check, so getCurrentIndex is read
                        // after the store has changed.
                        DeviceStore.remove(position);
                        // the removed entry was the selected one: move the selection to the previous entry
                        if(DeviceStore.getCurrentIndex() == position){
                            // Example: deleting index 3 while index 3 is current sets position 2.
                            // Deleting index 0 leaves the selection untouched, because there is no
                            // earlier entry.
                            if(position!=0) {
                                DeviceStore.getInstance().setPosition(position - 1);
                            }
                        }
                        // Posted last, after the store and the selection are updated, so receivers
                        // see both changes.
                        EventBus.getDefault().post(new HomeListChangedEvent());
                        dismiss();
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
        dismiss();
    }

}
