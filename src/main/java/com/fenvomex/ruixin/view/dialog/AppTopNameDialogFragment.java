/*
 * Shows a one-field rename dialog. On confirm it writes the entered text into the shared
 * DeviceStore instance, saves the store, posts a HomeRenamedEvent on the default EventBus, hides
 * the soft keyboard and dismisses. initViews wires these actions onto the views bound from
 * getLayoutId's layout. Tapping the outer area or pressing back closes the dialog without changing
 * anything. Empty input keeps the dialog open and shows a toast.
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
import com.fenvomex.ruixin.event.HomeRenamedEvent;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.KeyboardUtils;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.util.ToastUtil;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import org.greenrobot.eventbus.EventBus;

public class AppTopNameDialogFragment extends BaseDialogFragment
{

    @BindView(R.id.editView)
    DpEditText editView;
    @BindView(R.id.editName)
    TextView editName;
    @BindView(R.id.okButton)
    TextView okButton;
    @BindView(R.id.outer)
    RelativeLayout outer;

    /**
     * Creates the dialog with an empty argument Bundle. Nothing in this class reads arguments, so
     * callers pass no options.
     */
    public static AppTopNameDialogFragment newInstance() {
        Bundle args = new Bundle();
        AppTopNameDialogFragment fragment = new AppTopNameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.device_name_dialog_fragment;
    }


    @Override
    protected void initViews()
    {

        // The confirm button works through TouchFeedback rather than a click listener. The press
        // callback does nothing and all the work happens on release. A new TouchFeedback is
        // created for each touch event, and its result is returned to decide whether the event is
        // consumed.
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
                        // Only content equal to the empty string is rejected. That case shows a
                        // toast and leaves the dialog open for another try.
                        if (!"".equals(editView.getEditContent())) {

                            // The name is set before save() so the saved store carries it, and
                            // HomeRenamedEvent is built only after both.
                            DeviceStore.getInstance().name = editView.getEditContent();
                            DeviceStore.save();
                            EventBus.getDefault().post(new HomeRenamedEvent());
                            // The keyboard is hidden through the child with id edit inside the
                            // DpEditText, and the cast needs that child to be an EditText.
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
        // Tapping the outer layout closes the dialog without touching DeviceStore or posting an
        // event.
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
