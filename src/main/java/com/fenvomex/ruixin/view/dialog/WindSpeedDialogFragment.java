/*
 * Asks for a whole number in a numeric text field and closes the dialog when the number is valid.
 * The OK release handler checks the text: empty input and values outside 1 to 254 each show a
 * toast and keep the dialog open. Every close path first hides the soft keyboard of the inner edit
 * field.
 */
package com.fenvomex.ruixin.view.dialog;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.prohua.dpedittext.DpEditText;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.util.KeyboardUtils;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.util.ToastUtil;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

public class WindSpeedDialogFragment extends BaseDialogFragment{
    @BindView(R.id.editView)
    DpEditText editView;
    @BindView(R.id.outer)
    RelativeLayout outer;
    @BindView(R.id.okButton)
    TextView okButton;


    @Override
    protected int getLayoutId() {
        return R.layout.wind_speed_dialog_fragment;
    }

    @Override
    protected void initViews() {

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

                        // Example: "300" fails the range check and shows the range toast; text
                        // that does not parse becomes 0 and fails the same way; "12" passes.
                        if (!"".equals(editView.getEditContent())) {
                            int value;
                            try {
                                value = Integer.valueOf(editView.getEditContent());
                            } catch (NumberFormatException e) {
                                value = 0;
                            }
                            if (value > 0 && value < 255) {
                                // The keyboard is hidden through the EditText inside DpEditText,
                                // found by R.id.edit, before the dialog is dismissed.
                                KeyboardUtils.hideKeyboard(getActivity(), (EditText) editView.findViewById(R.id.edit));
                                WindSpeedDialogFragment.this.dismiss();
                            } else {
                                ToastUtil.show("输入的数值，超出范围");
                            }
                        } else {
                            ToastUtil.show("参数值不能为空");
                        }

                    }
                });
            }
        });
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity(), (EditText) editView.findViewById(R.id.edit));
                WindSpeedDialogFragment.this.dismiss();
            }
        });

        // Number input type with a Done action on the keyboard, applied after the listeners are
        // attached.
        editView.setInputType(InputType.TYPE_CLASS_NUMBER);
        editView.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    protected void onDialogDismiss() {

    }

    @Override
    protected void onBackKey() {

        KeyboardUtils.hideKeyboard(getActivity(), (EditText) editView.findViewById(R.id.edit));

        dismiss();
    }
}
