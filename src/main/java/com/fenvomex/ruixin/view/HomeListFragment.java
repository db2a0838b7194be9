/*
 * Lists the devices held in the first entry of DeviceStore's homeLeftBeen, each row showing a type
 * icon and a name, and lets the user reorder them by dragging. initViews builds a UniversalAdapter
 * over that itemList and binds each row from it. It then attaches an ItemTouchHelper whose
 * callback swaps entries in the same list and saves DeviceStore after each move. A long press on a
 * row fades its touchTopLin overlay to 0.1 alpha and starts the drag, and clearView fades that
 * remembered view to 0 when the drag ends. Rows read the store's list each time they bind, so they
 * reflect the reordered list.
 */
package com.fenvomex.ruixin.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.prohua.universal.UniversalAdapter;
import com.prohua.universal.UniversalViewHolder;
import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.util.DeviceStore;
import com.fenvomex.ruixin.util.DisplayUtil;
import com.fenvomex.ruixin.util.ImageLoader;
import com.fenvomex.ruixin.weight.BaseSupportFragment;

import java.util.Collections;

/*
首页设备列表界面，长按拖动排序
 */
public class HomeListFragment extends BaseSupportFragment {


    @BindView(R.id.barHeight)
    View barHeight;
    @BindView(R.id.backTouch)
    ImageView backTouch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private UniversalAdapter adapter;
    /**
     * This is assigned after the adapter in initViews. The long-click listener reads it only when
     * a press happens, by which time it is set.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Shared between a row's long press and clearView: it is set to the pressed row's overlay,
     * then faded out when the drag ends.
     */
    private View touchedView;


    public static HomeListFragment newInstance() {
        Bundle args = new Bundle();
        HomeListFragment fragment = new HomeListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.home_list_fragment;
    }


    @Override
    protected void initViews() {
        // The cast requires a LinearLayout parent, and the spacer height becomes the status bar
        // height.
        LinearLayout.LayoutParams liParams = (LinearLayout.LayoutParams) barHeight.getLayoutParams();
        liParams.height = DisplayUtil.getStatusBarHeight(getContext());
        barHeight.setLayoutParams(liParams);


        backTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Requires homeLeftBeen to hold at least one entry. Rows are drawn from that entry's
        // itemList using the home_list_item_layout row.
        adapter = new UniversalAdapter(getContext(), DeviceStore.getInstance().homeLeftBeen.get(0).itemList, R.layout.home_list_item_layout, 0, 0);
        adapter.setOnBindItemView(new UniversalAdapter.OnBindItemView() {
            @Override
            public void onBindItemViewHolder(final UniversalViewHolder holder, final int adapterPosition) {
                // Devices with typeI 1 pick their icon from switchType and ext[0].i. An ext[0].i
                // of 0 gives the plain icon, and any other value gives the _s variant. For
                // example, switchType 2 with ext[0].i 1 loads ic_type_r_switch_2_s. A switchType
                // outside 1 to 4 sets no image at all.
                if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).typeI == 1) {
                    if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).ext.get(0).i == 0) {
                        if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).switchType == 1) {
                            ImageLoader.loadImageRes(getContext(), R.mipmap.ic_type_r_switch_1, (ImageView) holder.vbi(R.id.typeImg));
                        } else if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).switchType == 2) {
                            ImageLoader.loadImageRes(getContext(), R.mipmap.ic_type_r_switch_2, (ImageView) holder.vbi(R.id.typeImg));
                        } else if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).switchType == 3) {
                            ImageLoader.loadImageRes(getContext(), R.mipmap.ic_type_r_switch, (ImageView) holder.vbi(R.id.typeImg));
                        } else if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).switchType == 4) {
                            ImageLoader.loadImageRes(getContext(), R.mipmap.ic_type_r_switch_4, (ImageView) holder.vbi(R.id.typeImg));
                        }
                    } else {
                        if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).switchType == 1) {
                            ImageLoader.loadImageRes(getContext(), R.mipmap.ic_type_r_switch_1_s, (ImageView) holder.vbi(R.id.typeImg));
                        } else if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).switchType == 2) {
                            ImageLoader.loadImageRes(getContext(), R.mipmap.ic_type_r_switch_2_s, (ImageView) holder.vbi(R.id.typeImg));
                        } else if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).switchType == 3) {
                            ImageLoader.loadImageRes(getContext(), R.mipmap.ic_type_r_switch_s, (ImageView) holder.vbi(R.id.typeImg));
                        } else if (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).switchType == 4) {
                            ImageLoader.loadImageRes(getContext(), R.mipmap.ic_type_r_switch_4_s, (ImageView) holder.vbi(R.id.typeImg));
                        }
                    }
                } else {
                    // Other types index a per-type icon array with ext[6].i, so that value must be
                    // a valid index into the chosen array. For example, typeI 4 with ext[6].i 2
                    // loads fengshanIcoImg[2]. Types 0, 11 and 12 share dengIcoImg, and a typeI
                    // not listed sets no image.
                    switch (DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).typeI) {
                        case 0:
                        case 11:
                        case 12:
                            ImageLoader.loadImageRes(getContext(), OperationBaseBean.dengIcoImg[DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).ext.get(6).i], (ImageView) holder.vbi(R.id.typeImg));
                            break;
                        case 1:
                            ImageLoader.loadImageRes(getContext(), OperationBaseBean.kaiguanIcoImg[DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).ext.get(6).i], (ImageView) holder.vbi(R.id.typeImg));
                            break;
                        case 2:
                            ImageLoader.loadImageRes(getContext(), OperationBaseBean.chazuoIcoImg[DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).ext.get(6).i], (ImageView) holder.vbi(R.id.typeImg));
                            break;
                        case 3:
                            ImageLoader.loadImageRes(getContext(), OperationBaseBean.dengshanIcoImg[DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).ext.get(6).i], (ImageView) holder.vbi(R.id.typeImg));
                            break;
                        case 4:
                            ImageLoader.loadImageRes(getContext(), OperationBaseBean.fengshanIcoImg[DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).ext.get(6).i], (ImageView) holder.vbi(R.id.typeImg));
                            break;
                        case 5:
                            ImageLoader.loadImageRes(getContext(), OperationBaseBean.kongtiaoIcoImg[DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).ext.get(6).i], (ImageView) holder.vbi(R.id.typeImg));
                            break;
                        case 6:
                            ImageLoader.loadImageRes(getContext(), OperationBaseBean.diannuanqiIcoImg[DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).ext.get(6).i], (ImageView) holder.vbi(R.id.typeImg));
                            break;
                        case 15:
                            ImageLoader.loadImageRes(getContext(), OperationBaseBean.nuangongIcoImg[DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).ext.get(6).i], (ImageView) holder.vbi(R.id.typeImg));
                            break;
                        case 16:
                            ImageLoader.loadImageRes(getContext(), OperationBaseBean.yubaIcoImg[DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).ext.get(6).i], (ImageView) holder.vbi(R.id.typeImg));
                            break;
                        case 19:
                            ImageLoader.loadImageRes(getContext(), OperationBaseBean.jiashiqiIcoImg[DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).ext.get(6).i], (ImageView) holder.vbi(R.id.typeImg));
                            break;
                    }
                }
                // The name is set for every row, whatever its type.
                holder.setText(R.id.typeName, DeviceStore.getInstance().homeLeftBeen.get(0).itemList.get(adapterPosition).name);


                // The long press is taken on the backTouch view inside the row.
                holder.vbi(R.id.backTouch).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The overlay is remembered so clearView can fade the same view out when
                        // the drag finishes.
                        touchedView = holder.vbi(R.id.touchTopLin);
                        ViewAnimator.animate(new View[]{touchedView}).alpha(0.1F).duration(200L).start();


                        // Returning true marks the long press as handled.
                        itemTouchHelper.startDrag(holder);
                        return true;
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);


        // touchCallback is a field initialised when the fragment is constructed, so it already
        // exists here. Attaching the helper routes this RecyclerView's drag events to it.
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }


    /**
     * Drag-only callback: rows move up or down, swiping is disabled, any row may be dropped over
     * any other, and long-press drag is enabled alongside the explicit startDrag.
     */
    ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {


        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The drag flags are UP | DOWN and the swipe flags are 0, so horizontal gestures never
            // dismiss rows.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }


        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // The adapter is told of the move, then the list entries at the two positions are
            // swapped, then the store is saved. Dragging row 0 over row 1 swaps entries 0 and 1
            // and saves once, and each later onMove call saves again.
            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            Collections.swap(DeviceStore.getInstance().homeLeftBeen.get(0).itemList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // 保存新的排序
            DeviceStore.save();
            // Returning true confirms the move, so the helper keeps tracking the dragged row at
            // its new position.
            return true;
        }


        // This stays empty because the swipe flags are 0.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {


        }


        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return true;
        }


        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }


        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Runs when the drag ends. It fades the overlay remembered at long press back to fully
            // transparent.
            super.clearView(recyclerView, viewHolder);
            ViewAnimator.animate(new View[]{touchedView}).alpha(0.0F).duration(200L).start();
        }
    };


    @Override
    protected void initData() {


    }


}
