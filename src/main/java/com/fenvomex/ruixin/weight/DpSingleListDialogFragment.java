/*
 * Builds a list-style dialog. setTitle and addButton collect a title and row views,
 * showSingleListDialog applies the frameless style and shows it, and initViews later fills the
 * bound layout. Each row is one touch target whose callback gets onTap on TouchFeedback's press,
 * and onLongPress followed by dismissal on its release. Rows come from one of two layouts,
 * depending on whether an icon resource is given. A click on outTouch, or a released touch on
 * msgText, closes the dialog.
 */
package com.fenvomex.ruixin.weight;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.util.TouchFeedback;

import java.util.ArrayList;
import java.util.List;

public class DpSingleListDialogFragment extends BaseDialogFragment {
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


    /**
     * Empty by default, which makes initViews hide the title and its divider.
     */
    private String title = "";
    /**
     * Row views in insertion order; this is also the order in which they appear.
     */
    private List<View> buttons = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.dp_list_dialog_fragment;
    }

    @Override
    public BaseDialogFragment showDialog(FragmentManager fm) {
        return showSingleListDialog(fm);
    }

    public static DpSingleListDialogFragment newInstance() {
        Bundle args = new Bundle();
        DpSingleListDialogFragment fragment = new DpSingleListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 标题
     */
    public DpSingleListDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 显示dialog
     */
    public DpSingleListDialogFragment showSingleListDialog(FragmentManager fm) {
        // Must come before show, because the style is read when the dialog is created. All
        // instances share the base class name as their tag.
        setStyle(STYLE_NO_FRAME, R.style.NobackDialog);
        show(fm, BaseDialogFragment.class.getName());
        return this;
    }

    /**
     * 添加列表按钮，imgResource 为 0 时使用无图标的居中布局
     */
    public DpSingleListDialogFragment addButton(Context context, int imgResource, String buttonText, final ListButtonCallback callback) {
        // 0 selects the centred layout, which has no ImageView. Any other value is passed to
        // setImageResource and must name a drawable.
        if (imgResource != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // With a null root, the layout_ attributes on the row's root element are not applied,
            // so the row gets bottomLin's default params when it is added.
            View buttonView = inflater.inflate(R.layout.button_list_layout, null);
            ImageView imgView = buttonView.findViewById(R.id.okImg);
            final TextView button = buttonView.findViewById(R.id.okButton);
            final RelativeLayout backBg = buttonView.findViewById(R.id.backBg);
            imgView.setImageResource(imgResource);
            button.setText(buttonText);
            backBg.setLongClickable(true);
            // The listener sits on backBg, the row background, so the whole row reacts to touch
            // and not just the text.
            backBg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return TouchFeedback.create().onTouch(backBg,
                            event, new TouchFeedback.PressCallback() {
                                @Override
                                public void onPress() {
                                    // With a null callback neither handler does anything, and a
                                    // release does not dismiss the dialog.
                                    if (callback != null) {
                                        callback.onTap();
                                    }
                                }
                            }, new TouchFeedback.ReleaseCallback() {
                                @Override
                                public void onRelease() {
                                    if (callback != null) {
                                        callback.onLongPress();
                                        // onLongPress runs before dismiss, while the dialog is
                                        // still on screen.
                                        dismiss();
                                    }
                                }
                            });
                }
            });
            buttons.add(buttonView);
        } else {
            // Same touch wiring as the icon branch; only the layout differs, and no image is set.
            LayoutInflater inflater = LayoutInflater.from(context);
            View buttonView = inflater.inflate(R.layout.button_list_layout_center, null);
            final TextView button = buttonView.findViewById(R.id.okButton);
            final RelativeLayout backBg = buttonView.findViewById(R.id.backBg);
            button.setText(buttonText);
            backBg.setLongClickable(true);
            backBg.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return TouchFeedback.create().onTouch(backBg,
                            event, new TouchFeedback.PressCallback() {
                                @Override
                                public void onPress() {
                                    if (callback != null) {
                                        callback.onTap();
                                    }
                                }
                            }, new TouchFeedback.ReleaseCallback() {
                                @Override
                                public void onRelease() {
                                    if (callback != null) {
                                        callback.onLongPress();
                                        dismiss();
                                    }
                                }
                            });
                }
            });
            buttons.add(buttonView);
        }
        return this;
    }

    //监听按钮列表
    public interface ListButtonCallback {
        void onTap();

        void onLongPress();
    }

    @Override
    protected void initViews() {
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

        //按钮
        bottomLin.removeAllViews();
        // Each row view is detached from any earlier parent before being added again.
        // Adding a view that still has a parent throws.
        for (int i = 0; i < buttons.size(); i++) {
            View row = buttons.get(i);
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            bottomLin.addView(row);
        }
        // msgText gets its own touch handling: a press does nothing, and a release closes the
        // dialog without calling any list callback.
        msgText.setLongClickable(true);
        msgText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return TouchFeedback.create().onTouch(msgText,
                        event, new TouchFeedback.PressCallback() {
                            @Override
                            public void onPress() {

                            }
                        }, new TouchFeedback.ReleaseCallback() {
                            @Override
                            public void onRelease() {
                                dismiss();
                            }
                        });
            }
        });
    }

    /**
     * No extra behaviour on the back key or on dismissal in this dialog.
     */
    @Override
    protected void onBackKey() {

    }

    @Override
    protected void onDialogDismiss() {

    }
}
