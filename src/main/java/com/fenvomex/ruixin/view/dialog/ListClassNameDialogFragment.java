/*
 * Lets the user add a device of a given numeric type to the current home list. The type argument
 * picks the icon set for the first horizontal list, and the second list shows eighteen position
 * strings. Three buttons choose windowMode, and a default name is built from typeText and numbered
 * against the names already in the list. Releasing OK with a non-empty name passes the type, mode,
 * both selected indices and the name to DeviceStore.addDevice, posts EventBus events and
 * dismisses. Tapping either header row animates its list open or shut.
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

import butterknife.BindView;

import com.github.florent37.viewanimator.AnimationListener;
import com.prohua.dpedittext.DpEditText;
import com.prohua.universal.UniversalAdapter;
import com.prohua.universal.UniversalViewHolder;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.event.BrightnessSetting;
import com.fenvomex.ruixin.event.HomeListScrollToEndEvent;
import com.fenvomex.ruixin.event.DeviceAddedEvent;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.KeyboardUtils;
import com.fenvomex.ruixin.util.ToastUtil;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * All setup and listener wiring happens in initViews. The other overrides are BaseDialogFragment
 * hooks for the layout, the back key and dismissal.
 */
public class ListClassNameDialogFragment extends BaseDialogFragment {

    //图标
    private List<Integer> iconIds = new ArrayList<>();
    //位置
    private List<String> textItems = new ArrayList<>();
    //图标选择的 Item
    private int selectedIconIndex = 0;
    //位置 Item
    private int selectedTextIndex = 0;

    @BindView(R.id.serviceNameText) TextView serviceNameText;
    @BindView(R.id.editView) DpEditText editView;
    @BindView(R.id.outer) RelativeLayout outer;
    @BindView(R.id.recyclerView1) RecyclerView recyclerView1;
    @BindView(R.id.recyclerView2) RecyclerView recyclerView2;
    /**
     * Preview of the chosen icon. The icon list's click handler keeps it in step with
     * selectedIconIndex.
     */
    @BindView(R.id.morenLogo) ImageView morenLogo;
    /**
     * Preview of the chosen position text, kept in step with selectedTextIndex.
     */
    @BindView(R.id.morenWeizhi) TextView morenWeizhi;
    @BindView(R.id.okButton) TextView okButton;
    @BindView(R.id.addWindowXiangCao) TextView addWindowXiangCao;
    @BindView(R.id.addWindowDuoCao) TextView addWindowDuoCao;
    @BindView(R.id.addWindowDanCao) TextView addWindowDanCao;
    /**
     * Tapping logoIcoLin collapses or expands recyclerView1 and turns ic_more_1. weiZhiIcoLin does
     * the same for recyclerView2 and ic_more_2.
     */
    @BindView(R.id.logoIcoLin) RelativeLayout logoIcoLin;
    @BindView(R.id.weiZhiIcoLin) RelativeLayout weiZhiIcoLin;
    @BindView(R.id.ic_more_1) ImageView ic_more_1;
    @BindView(R.id.ic_more_2) ImageView ic_more_2;


    /**
     * The DanCao, DuoCao and XiangCao buttons set this to 0, 1 or 2, and it is passed to
     * addDevice. It starts at 2, and types 16 and 19 are saved with 0 whatever was chosen.
     */
    private int windowMode = 2;
/**
 * The type goes into the arguments Bundle under "type" so initViews can read it, and Android keeps
 * arguments when the fragment is recreated.
 */
public static ListClassNameDialogFragment newInstance(int type){
    Bundle args = new Bundle();
    args.putInt("type",type);
    ListClassNameDialogFragment fragment = new ListClassNameDialogFragment();
    fragment.setArguments(args);
    return fragment;
    }
@Override
protected int getLayoutId() {
    return R.layout.list_class_name_dialog_fragment;
    }
    /**
     * Builds the icon and position lists, wires every listener and fills in a default name. It
     * runs once per view setup.
     */
    @Override
    protected void initViews() {
        // getArguments() is null unless the fragment was built through newInstance or given
        // arguments some other way.
        int type = getArguments().getInt("type");
        // type must match one of the listed cases. Any other value leaves iconIds empty, and
        // iconIds.get(0) below then throws IndexOutOfBoundsException. Types 0, 11 and 12 share one
        // icon set.
        switch (type){
            case 0://灯
            case 11:
            case 12:
                for (int i = 0; i < OperationBaseBean.dengIcoImg.length; i++) {
                    iconIds.add(OperationBaseBean.dengIcoImg[i]);
                }
                break;
            case 1://开关
                for (int i = 0; i < OperationBaseBean.kaiguanIcoImg.length; i++) {
                    iconIds.add(OperationBaseBean.kaiguanIcoImg[i]);
                }
                break;
            case 2://插座
                for (int i = 0; i < OperationBaseBean.chazuoIcoImg.length; i++) {
                    iconIds.add(OperationBaseBean.chazuoIcoImg[i]);
                }
                break;
            case 3://灯扇
                for (int i = 0; i < OperationBaseBean.dengshanIcoImg.length; i++) {
                    iconIds.add(OperationBaseBean.dengshanIcoImg[i]);
                }
                break;
            case 4://风扇
                for (int i = 0; i < OperationBaseBean.fengshanIcoImg.length; i++) {
                    iconIds.add(OperationBaseBean.fengshanIcoImg[i]);
                }
                break;
            case 5://空调
                for (int i = 0; i < OperationBaseBean.kongtiaoIcoImg.length; i++) {
                    iconIds.add(OperationBaseBean.kongtiaoIcoImg[i]);
                }
                break;
            case 6://电暖器
                for (int i = 0; i < OperationBaseBean.diannuanqiIcoImg.length; i++) {
                    iconIds.add(OperationBaseBean.diannuanqiIcoImg[i]);
                }
                break;
            case 15://暖贡
                for (int i = 0; i < OperationBaseBean.nuangongIcoImg.length; i++) {
                    iconIds.add(OperationBaseBean.nuangongIcoImg[i]);
                }
                break;
            case 16://浴霸
                for (int i = 0; i < OperationBaseBean.yubaIcoImg.length; i++) {
                    iconIds.add(OperationBaseBean.yubaIcoImg[i]);
                }
                break;
            case 19://加湿器
                for (int i = 0; i < OperationBaseBean.jiashiqiIcoImg.length; i++) {
                    iconIds.add(OperationBaseBean.jiashiqiIcoImg[i]);
                }
                break;
        }

        // Index 0 is shown first because selectedIconIndex starts at 0.
        morenLogo.setImageResource(iconIds.get(0));
        // The order of these eighteen strings is what selectedTextIndex counts in, and that index
        // is passed to addDevice. Inserting or reordering entries therefore changes which position
        // a saved index points to.
        textItems.add(getString(R.string.weizhi_string_1));
        textItems.add(getString(R.string.weizhi_string_2));
        textItems.add(getString(R.string.weizhi_string_3));
        textItems.add(getString(R.string.weizhi_string_4));
        textItems.add(getString(R.string.weizhi_string_5));
        textItems.add(getString(R.string.weizhi_string_6));
        textItems.add(getString(R.string.weizhi_string_7));
        textItems.add(getString(R.string.weizhi_string_8));
        textItems.add(getString(R.string.weizhi_string_9));
        textItems.add(getString(R.string.weizhi_string_10));
        textItems.add(getString(R.string.weizhi_string_11));
        textItems.add(getString(R.string.weizhi_string_12));
        textItems.add(getString(R.string.weizhi_string_13));
        textItems.add(getString(R.string.weizhi_string_14));
        textItems.add(getString(R.string.weizhi_string_15));
        textItems.add(getString(R.string.weizhi_string_16));
        textItems.add(getString(R.string.weizhi_string_17));
        textItems.add(getString(R.string.weizhi_string_18));
        morenWeizhi.setText(textItems.get(0));
        recyclerView1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        UniversalAdapter iconAdapter = new UniversalAdapter(getContext(),iconIds,R.layout.logo_item_layout,0,0);
        iconAdapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {
                // Only the item at selectedIconIndex shows its selectBg highlight, and every other
                // item sets it to GONE. Both branches are needed because recycled holders keep
                // their old visibility.
                holder.setImageResource(R.id.imgSrc,iconIds.get(position).intValue());
                if(selectedIconIndex == position){
                    holder.vbi(R.id.selectBg).setVisibility(View.VISIBLE);
                }else {
                    holder.vbi(R.id.selectBg).setVisibility(View.GONE);
                }
            }
        });
        iconAdapter.setOnBindItemClick(new UniversalAdapter.OnBindItemClick() {
            @Override
            public void onBindItemClick(View view, int i) {
                // A click updates the preview and the index, then rebinds every item so the old
                // highlight is cleared and the new one drawn. Notifying only the clicked item
                // would leave the previous item highlighted.
                morenLogo.setImageResource(iconIds.get(i));
                selectedIconIndex = i;
                iconAdapter.notifyDataSetChanged();
            }
        });
        recyclerView1.setAdapter(iconAdapter);

        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        UniversalAdapter textAdapter = new UniversalAdapter(getContext(),textItems,R.layout.weizhi_item_layout,0,0);
        textAdapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(UniversalViewHolder holder, int position) {

                holder.setText(R.id.textSrc,(CharSequence) textItems.get(position));
                // The selected position gets a filled background with white text. The else branch
                // resets both colours, since a recycled holder may still carry the selected look.
                if(selectedTextIndex == position){
                    holder.vbi(R.id.textSrc).setBackgroundColor(Color.parseColor("#6666ff"));
                    ((TextView) holder.vbi(R.id.textSrc)).setTextColor(Color.parseColor("#ffffff"));
                }else {
                    holder.vbi(R.id.textSrc).setBackgroundColor(Color.parseColor("#ffffff"));
                    ((TextView) holder.vbi(R.id.textSrc)).setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        textAdapter.setOnBindItemClick(new UniversalAdapter.OnBindItemClick() {
            @Override
            public void onBindItemClick(View view, int i) {

                // Follows the icon list's order of steps: preview, then index, then a full rebind
                // to move the highlight.
                morenWeizhi.setText(textItems.get(i));
                selectedTextIndex = i;
                textAdapter.notifyDataSetChanged();
            }
        });
        recyclerView2.setAdapter(textAdapter);

        // The three buttons act as one single-choice group. Each click sets windowMode (DanCao 0,
        // DuoCao 1, XiangCao 2) and gives the clicked button the shape background with white text.
        // The other two are reset to a white background with dark text.
        addWindowDanCao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowMode = 0;
                addWindowDanCao.setBackgroundResource(R.drawable.back_bg_shape_corner);
                addWindowDuoCao.setBackgroundColor(Color.WHITE);
                addWindowXiangCao.setBackgroundColor(Color.WHITE);
                addWindowXiangCao.setTextColor(Color.parseColor("#1C1D1C"));
                addWindowDanCao.setTextColor(Color.WHITE);
                addWindowDuoCao.setTextColor(Color.parseColor("#1C1D1C"));
            }
        });
        addWindowDuoCao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowMode = 1;
                addWindowDanCao.setBackgroundColor(Color.WHITE);
                addWindowDuoCao.setBackgroundResource(R.drawable.back_bg_shape_corner);
                addWindowXiangCao.setBackgroundColor(Color.WHITE);
                addWindowDanCao.setTextColor(Color.parseColor("#1C1D1C"));
                addWindowXiangCao.setTextColor(Color.parseColor("#1C1D1C"));
                addWindowDuoCao.setTextColor(Color.WHITE);
            }
        });
        addWindowXiangCao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowMode = 2;
                addWindowDanCao.setBackgroundColor(Color.WHITE);
                addWindowDuoCao.setBackgroundColor(Color.WHITE);
                addWindowXiangCao.setBackgroundResource(R.drawable.back_bg_shape_corner);
                addWindowDanCao.setTextColor(Color.parseColor("#1C1D1C"));
                addWindowDuoCao.setTextColor(Color.parseColor("#1C1D1C"));
                addWindowXiangCao.setTextColor(Color.WHITE);
            }
        });
        // Press does nothing, and all the work happens on release.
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
                        // An empty name shows a toast and leaves the dialog open, and nothing is
                        // saved.
                        if(!"".equals(editView.getEditContent())){
                            // Types 16 and 19 are always saved with windowMode 0, overriding the
                            // button choice.
                            if(type == 16 || type == 19){
                                windowMode = 0;
                            }
                            // Saves the list indices, not the icon resource id or the position
                            // text, together with the type, the mode and the typed name.
                            DeviceStore.addDevice(type,windowMode,selectedIconIndex,selectedTextIndex,editView.getEditContent());
                            // HomeListScrollToEndEvent goes out before the keyboard is hidden and the dialog
                            // dismissed. BrightnessSetting (type 1 only) and DeviceAddedEvent follow the
                            // dismiss.
                            EventBus.getDefault().post(new HomeListScrollToEndEvent());
                            // The keyboard is hidden through the EditText with id edit that sits
                            // inside the DpEditText.
                            KeyboardUtils.hideKeyboard(getActivity(), (EditText) editView.findViewById(R.id.edit));
                            dismiss();
                            if(type == 1){
                                EventBus.getDefault().post(new BrightnessSetting());
                            }
                            EventBus.getDefault().post(new DeviceAddedEvent());
                        }else {
                            ToastUtil.show(getString(R.string.ck_shebeibunengweikong));
                        }
                    }
                });
            }
        });

        // Toggles recyclerView1 according to its current visibility. An open list shrinks from
        // 70dp to 0 over 200 ms, is set GONE when the animation stops, and its arrow is reset to 0
        // degrees. A closed list is made VISIBLE, grows from 0 to 70dp, and its arrow turns to 90.
        logoIcoLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recyclerView1.getVisibility() == View.VISIBLE){
                    com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{recyclerView1})
                            .height(DisplayUtil.dp2px(getContext(),70.0F), 0.0F)
                            .duration(200L)
                            .interpolator(new Interpolator() {
                                // Returning the input keeps the timing linear. The method serves
                                // as a per-frame hook that rebinds the items while the height
                                // changes.
                                @Override
                                public float getInterpolation(float input) {
                                    iconAdapter.notifyDataSetChanged();
                                    return input;
                                }
                            })
                            .onStop(new AnimationListener.Stop() {
                                @Override
                                public void onStop() {
                                    // GONE is set only after the collapse ends, so the list stays
                                    // drawn while it shrinks.
                                    recyclerView1.setVisibility(View.GONE);
                                }
                            })
                            .start();
                    ic_more_1.setRotation(0);
                }else {
                    // Made VISIBLE before growing, because a GONE view would not show the
                    // expansion.
                    recyclerView1.setVisibility(View.VISIBLE);
                    com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{recyclerView1})
                            .height(0.0F, DisplayUtil.dp2px(getContext(),70.0F))
                            .interpolator(new Interpolator() {
                                @Override
                                public float getInterpolation(float input) {
                                    iconAdapter.notifyDataSetChanged();
                                    return input;
                                }
                            })
                            .duration(200L)
                            .start();
                    ic_more_1.setRotation(90);
                }
            }
        });

        // Applies the same toggle to recyclerView2 and ic_more_2, using a 60dp height.
        weiZhiIcoLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recyclerView2.getVisibility() == View.VISIBLE){
                    com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{recyclerView2})
                            .height(DisplayUtil.dp2px(getContext(),60.0F), 0.0F)
                            .duration(200L)
                            .interpolator(new Interpolator() {
                                @Override
                                public float getInterpolation(float input) {
                                    textAdapter.notifyDataSetChanged();
                                    return input;
                                }
                            })
                            .onStop(new AnimationListener.Stop() {
                                @Override
                                public void onStop() {
                                    recyclerView2.setVisibility(View.GONE);
                                }
                            })
                            .start();
                    ic_more_2.setRotation(0);
                }else {
                    recyclerView2.setVisibility(View.VISIBLE);
                    com.github.florent37.viewanimator.ViewAnimator.animate(new View[]{recyclerView2})
                            .height(0.0F, DisplayUtil.dp2px(getContext(),60.0F))
                            .interpolator(new Interpolator() {
                                @Override
                                public float getInterpolation(float input) {
                                    textAdapter.notifyDataSetChanged();
                                    return input;
                                }
                            })
                            .duration(200L)
                            .start();
                    ic_more_2.setRotation(90);
                }
            }
        });
        // Tapping the outer area closes the dialog without saving.
        outer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity(), (EditText) editView.findViewById(R.id.edit));
                dismiss();
            }
        });
        // Gives the keyboard a Done action for the name field.
        editView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        String buttonGroupName = "";
        if(windowMode == 1){
            buttonGroupName = " " + getString(R.string.stringGroup);
        }else {
            buttonGroupName = "";
        }

        int typeIndex = 0;
        // typeIndex ends as the last index in typeI equal to type. If none match, it stays 0 and
        // typeText[0] is used.
        for (int j = 0; j < OperationBaseBean.typeI.length; j++) {
            if(OperationBaseBean.typeI[j] == type){
                typeIndex = j;
            }
        }

        // Pick a numeric suffix so the default name does not clash with existing items
        int nameSuffix = 1;
        // Each item whose name is exactly the base name adds one, so every duplicate of the bare
        // name counts. The list checked is the itemList of homeLeftBeen at DeviceStore's current
        // index, which the later checks also use.
        for (int j = 0; j< DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.size(); j++){
            if((OperationBaseBean.typeText[typeIndex] + buttonGroupName).equals(DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(j).name)){
                nameSuffix++;
            }
        }

        // Then, at most list-size times, raises the suffix while base plus suffix is already
        // taken. Example: existing "X" and "X2" give nameSuffix = 2 after the first loop. "X2" is
        // taken, so nameSuffix becomes 3, and the default name is "X3".
        for (int j = 0; j < DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.size(); j++){
            // Each outer pass rescans the whole list and raises the suffix by at most one, and the
            // next pass tests the new candidate. With X, X2 and X3 present, the first loop gives
            // 2. X2 and X3 are then found in turn, which gives 4, and X4 is free.
            String be = OperationBaseBean.typeText[typeIndex] + buttonGroupName + nameSuffix;
            for(int k = 0; k < DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.size(); k++){
                if(DeviceStore.getInstance().homeLeftBeen.get(DeviceStore.getCurrentIndex()).itemList.get(k).name.equals(be)){
                    nameSuffix++;
                    break;
                }
            }
        }

        // nameSuffix is still 1 only if no item has the bare name, so that name is used without a
        // number.
        if(nameSuffix == 1){
            editView.setEditText(OperationBaseBean.typeText[typeIndex] + buttonGroupName);
        }else {
            editView.setEditText(OperationBaseBean.typeText[typeIndex] + buttonGroupName + nameSuffix);
        }

    }

    /**
     * Back acts like tapping outside: the keyboard is hidden, the dialog closes, and nothing is
     * saved.
     */
    @Override
    protected void onBackKey() {

        KeyboardUtils.hideKeyboard(getActivity(), (EditText) editView.findViewById(R.id.edit));
        dismiss();

    }

    /**
     * This dialog has no Callback, so nothing runs here. The outcome is announced only through the
     * EventBus posts in the OK handler.
     */
    @Override
    protected void onDialogDismiss() {

    }
}
