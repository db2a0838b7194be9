/*
 * Connects a ListClassNameDialogFragment to the views of an inflated layout and later disconnects
 * it. The constructor looks up fifteen views in the given root by id, casts each to its declared
 * type and stores it in the fragment's matching field. unbind drops the fragment reference and
 * sets those fields back to null. Construction must come before unbind, and unbind may run only
 * once per binding.
 */
package com.fenvomex.ruixin.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prohua.dpedittext.DpEditText;
import com.fenvomex.ruixin.R;

public class ListClassNameDialogFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is null after unbind, which is how a second unbind is
   * detected.
   */
  private ListClassNameDialogFragment target;

  @UiThread
  public ListClassNameDialogFragment_ViewBinding(ListClassNameDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup is required. ButterKnife's findRequiredViewAsType throws IllegalStateException
    // naming the field when the id is absent from source or the view is not of the given class. A
    // layout change that removes one of these ids therefore fails here instead of leaving a null
    // field.
    target.editView = Utils.findRequiredViewAsType(source, R.id.editView, "field 'editView'", DpEditText.class);
    target.serviceNameText = Utils.findRequiredViewAsType(source, R.id.serviceNameText, "field 'serviceNameText'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.logoIcoLin = Utils.findRequiredViewAsType(source, R.id.logoIcoLin, "field 'logoIcoLin'", RelativeLayout.class);
    target.weiZhiIcoLin = Utils.findRequiredViewAsType(source, R.id.weiZhiIcoLin, "field 'weiZhiIcoLin'", RelativeLayout.class);
    target.recyclerView1 = Utils.findRequiredViewAsType(source, R.id.recyclerView1, "field 'recyclerView1'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'recyclerView2'", RecyclerView.class);
    target.ic_more_1 = Utils.findRequiredViewAsType(source, R.id.ic_more_1, "field 'ic_more_1'", ImageView.class);
    target.ic_more_2 = Utils.findRequiredViewAsType(source, R.id.ic_more_2, "field 'ic_more_2'", ImageView.class);
    target.morenLogo = Utils.findRequiredViewAsType(source, R.id.morenLogo, "field 'morenLogo'", ImageView.class);
    target.morenWeizhi = Utils.findRequiredViewAsType(source, R.id.morenWeizhi, "field 'morenWeizhi'", TextView.class);
    target.addWindowDanCao = Utils.findRequiredViewAsType(source, R.id.addWindowDanCao, "field 'addWindowDanCao'", TextView.class);
    target.addWindowDuoCao = Utils.findRequiredViewAsType(source, R.id.addWindowDuoCao, "field 'addWindowDuoCao'", TextView.class);
    target.addWindowXiangCao = Utils.findRequiredViewAsType(source, R.id.addWindowXiangCao, "field 'addWindowXiangCao'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListClassNameDialogFragment target = this.target;
    // A second call finds the reference already cleared and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the views, even if the fragment
    // object itself stays alive.
    target.editView = null;
    target.serviceNameText = null;
    target.okButton = null;
    target.outer = null;
    target.logoIcoLin = null;
    target.weiZhiIcoLin = null;
    target.recyclerView1 = null;
    target.recyclerView2 = null;
    target.ic_more_1 = null;
    target.ic_more_2 = null;
    target.morenLogo = null;
    target.morenWeizhi = null;
    target.addWindowDanCao = null;
    target.addWindowDuoCao = null;
    target.addWindowXiangCao = null;
  }
}
