// Stand-in for prohua's UniversalViewHolder (com.prohua.universal); no registry serves this library.
package com.prohua.universal;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** View holder of {@link UniversalAdapter}: looks child views up by id and caches them. */
public class UniversalViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public UniversalViewHolder(View itemView) {
        super(itemView);
    }

    /** Returns the view with the given id inside the item (the item view itself if it has that id). */
    public View vbi(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) views.put(id, view);
        }
        return view;
    }

    public void setText(int id, CharSequence text) {
        TextView view = (TextView) vbi(id);
        view.setText(text);
    }

    public void setImageResource(int id, int resId) {
        ImageView view = (ImageView) vbi(id);
        view.setImageResource(resId);
    }
}
