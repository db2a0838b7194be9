/*
 * Binds the twelve annotated views of ClassNameDialogFragment from the inflated source view into
 * its fields. It uses ButterKnife's findRequiredViewAsType, which throws when an id is absent or
 * the view is not of the requested class. The quoted field text names the field in that error.
 * unbind releases the fragment and then nulls every field it set.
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

public class ClassNameDialogFragment_ViewBinding implements Unbinder {
  private ClassNameDialogFragment target;

  @UiThread
  public ClassNameDialogFragment_ViewBinding(ClassNameDialogFragment target, View source) {
    // The target is kept only so unbind can later clear the same fields.
    this.target = target;

    target.editView = Utils.findRequiredViewAsType(source, R.id.editView, "field 'editView'", DpEditText.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.editName, "field 'editName'", TextView.class);
    target.okButton = Utils.findRequiredViewAsType(source, R.id.okButton, "field 'okButton'", TextView.class);
    target.outer = Utils.findRequiredViewAsType(source, R.id.outer, "field 'outer'", RelativeLayout.class);
    target.logoIcoLin = Utils.findRequiredViewAsType(source, R.id.logoIcoLin, "field 'logoIcoLin'", RelativeLayout.class);
    target.weiZhiIcoLin = Utils.findRequiredViewAsType(source, R.id.weiZhiIcoLin, "field 'weiZhiIcoLin'", RelativeLayout.class);
    // Both list ids must resolve to RecyclerView instances in the layout, or binding fails here
    // before initViews can set their adapters.
    target.recyclerView1 = Utils.findRequiredViewAsType(source, R.id.recyclerView1, "field 'recyclerView1'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'recyclerView2'", RecyclerView.class);
    target.ic_more_1 = Utils.findRequiredViewAsType(source, R.id.ic_more_1, "field 'ic_more_1'", ImageView.class);
    target.ic_more_2 = Utils.findRequiredViewAsType(source, R.id.ic_more_2, "field 'ic_more_2'", ImageView.class);
    target.morenLogo = Utils.findRequiredViewAsType(source, R.id.morenLogo, "field 'morenLogo'", ImageView.class);
    target.morenWeizhi = Utils.findRequiredViewAsType(source, R.id.morenWeizhi, "field 'morenWeizhi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassNameDialogFragment target = this.target;
    // target doubles as the still-bound flag. It is cleared before the fields, so a second unbind
    // throws instead of clearing an already released fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here. A view added to the constructor needs a
    // matching line in this list.
    target.editView = null;
    target.editName = null;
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
  }
}
