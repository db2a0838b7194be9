/*
 * Builds a modal message dialog through chained calls. newInstance creates it, setMessage and
 * addButton store the text and ready-made button views, and showDpDialog applies the frameless
 * style and shows it. The bound views are not touched until initViews, which hides an empty title
 * or message and moves every stored button view into the bottom row. Buttons react through
 * TouchFeedback: its press callback is mapped to onTap, and its release callback to onLongPress
 * followed by dismissal. A click on outTouch closes the dialog.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.util.TouchFeedback;

import java.util.ArrayList;
import java.util.List;

public class DpDialogFragment extends BaseDialogFragment {
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.msgText)
    TextView msgText;
    @BindView(R.id.bottomLin)
    LinearLayout bottomLin;
    @BindView(R.id.outTouch)
    RelativeLayout outTouch;
    @BindView(R.id.titleLine)
    View titleLine;

    //属性变量
    private String title = "";
    private String message = "";
    /**
     * Button views in the order they were added; they are kept across view rebuilds so that
     * initViews can attach them again.
     */
    private List<View> buttons = new ArrayList<>();

    //监听按钮
    public interface DialogButtonCallback {
        void onTap();

        void onLongPress();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_dialog_fragment;
    }

    public static DpDialogFragment newInstance() {
        Bundle args = new Bundle();
        DpDialogFragment fragment = new DpDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BaseDialogFragment showDialog(FragmentManager fm) {
        return showDpDialog(fm);
    }


    /**
     * 内容
     */
    public DpDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * 显示dialog
     */
    public DpDialogFragment showDpDialog(FragmentManager fm) {
        // setStyle has to run before the dialog is created, which is why it comes ahead of show.
        // Every instance is shown with the same tag, the base class name.
        setStyle(STYLE_NO_FRAME, R.style.NobackDialog);
        show(fm, BaseDialogFragment.class.getName());
        return this;
    }


    @Override
    protected void initViews() {
        // A click on outTouch closes the dialog without running any button callback.
        outTouch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        //标题
        if (title.equals("")) {
            titleText.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
        //内容
        if (message.equals("")) {
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setVisibility(View.VISIBLE);
            msgText.setText(message);
        }
        //按钮
        bottomLin.removeAllViews();
        // Each button view is detached from any earlier parent before it is added again. Adding
        // a view that still has a parent throws.
        for (int i = 0; i < buttons.size(); i++) {
            View buttonView = buttons.get(i);
            if (buttonView.getParent() instanceof ViewGroup) {
                ((ViewGroup) buttonView.getParent()).removeView(buttonView);
            }
            bottomLin.addView(buttonView);
        }
    }

    /**
     * This dialog adds no behaviour of its own on the back key or on dismissal.
     */
    @Override
    protected void onBackKey() {

    }

    @Override
    protected void onDialogDismiss() {

    }

    /**
     * 添加按钮
     */
    public DpDialogFragment addButton(Context context, String buttonText, final DialogButtonCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against a throwaway LinearLayout with attachToRoot false turns the XML's
        // layout_ attributes into LinearLayout params, which suit bottomLin. The temporary parent
        // is not kept.
        View buttonView = inflater.inflate(R.layout.button_layout, new LinearLayout(context), false);
        final TextView button = buttonView.findViewById(R.id.okButton);
        button.setText(buttonText);
        //设置点击监听
        button.setLongClickable(true);
        // The value returned by TouchFeedback decides whether the touch event is consumed.
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(button,
                        event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {
                                // With a null callback the button does nothing: no callback runs,
                                // and the dialog stays open on release.
                                if (callback != null) {
                                    callback.onTap();
                                }
                            }
                        }, new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                if (callback != null) {
                                    callback.onLongPress();
                                    // Dismissal comes after onLongPress, so the callback runs
                                    // while the dialog is still showing.
                                    dismiss();
                                }
                            }
                        });
            }
        });
        buttons.add(buttonView);
        return this;
    }
}
