// Stand-in for prohua's UniversalAdapter (com.prohua.universal); no registry serves this library.
package com.prohua.universal;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter that inflates one item layout per element of a live list and hands each
 * bind to {@link OnBindItemView}. A header or footer layout of 0 means none; a non-zero one is
 * shown as an extra first/last row that is not passed to the callbacks, and item positions passed
 * to the callbacks are list indices.
 */
public class UniversalAdapter extends RecyclerView.Adapter<UniversalViewHolder> {

    public interface OnBindItemView {
        void onBindItemViewHolder(UniversalViewHolder holder, int position);
    }

    public interface OnBindItemClick {
        void onBindItemClick(View view, int position);
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    private final LayoutInflater inflater;
    private final List<?> list;
    private final int itemLayout;
    private final int headerLayout;
    private final int footerLayout;
    private OnBindItemView onBindItemView;
    private OnBindItemClick onBindItemClick;

    public UniversalAdapter(Context context, List<?> list, @LayoutRes int itemLayout, int header, int footer) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.itemLayout = itemLayout;
        this.headerLayout = header;
        this.footerLayout = footer;
    }

    public void setOnBindItemView(OnBindItemView onBindItemView) {
        this.onBindItemView = onBindItemView;
    }

    public void setOnBindItemClick(OnBindItemClick onBindItemClick) {
        this.onBindItemClick = onBindItemClick;
    }

    private int headerCount() {
        return headerLayout != 0 ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) return TYPE_HEADER;
        if (position >= headerCount() + (list == null ? 0 : list.size())) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (list == null ? 0 : list.size()) + (footerLayout != 0 ? 1 : 0);
    }

    @Override
    public UniversalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? headerLayout : viewType == TYPE_FOOTER ? footerLayout : itemLayout;
        return new UniversalViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final UniversalViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_ITEM) return;
        final int itemPosition = position - headerCount();
        if (onBindItemClick != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION && onBindItemClick != null) {
                        onBindItemClick.onBindItemClick(view, current - headerCount());
                    }
                }
            });
        }
        if (onBindItemView != null) {
            onBindItemView.onBindItemViewHolder(holder, itemPosition);
        }
    }
}
