package com.fenvomex.ruixin.weight.menu;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.base.OperationBaseBean;
import com.fenvomex.ruixin.view.dialog.ListClassNameDialogFragment;

/**
 * The "+" menu: lists the device types the add dialog can add (typeI below index 12, as the QR
 * code path accepts; the add dialog has no icons for the tea machine, and the toy and the rice
 * cooker have no control screen) and opens the add dialog for the one picked. It drops from the
 * anchor's top, over the anchor, so that it fits when the anchor is the whole home screen.
 */
public class AddMenu {
    private static final int ADDABLE_TYPES = 12;

    public AddMenu(Activity activity, final FragmentManager fragmentManager, View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor, Gravity.NO_GRAVITY, 0, R.style.AddMenu);
        for (int i = 0; i < ADDABLE_TYPES; i++) {
            menu.getMenu().add(0, OperationBaseBean.typeI[i], i, OperationBaseBean.typeText[i]);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ListClassNameDialogFragment.newInstance(item.getItemId()).showDialog(fragmentManager);
                return true;
            }
        });
        menu.show();
    }
}
