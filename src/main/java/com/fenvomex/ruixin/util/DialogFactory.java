/*
 * Builds a centered Dialog, which the caller still has to show, with optional overrides for style,
 * width and alpha.
 */
package com.fenvomex.ruixin.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvomex.ruixin.R;

public class DialogFactory
{
    public static Dialog createDialog(Context context, View contentView, int style, float widthRatio,
            float alpha)
    {
        // A style of zero or less selects the app's R.style.dialog.
        if(style <= 0)
            style = R.style.dialog;
        Dialog dialog = new Dialog(context, style);
        dialog.setCanceledOnTouchOutside(false);
        // Touching outside does not dismiss the dialog, but the back key still cancels it.
        dialog.setCancelable(true);
        dialog.setContentView(contentView);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        if(widthRatio > 0f)
        {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            // Width is a fraction of the screen width, e.g. 0.8 on a 1080-pixel screen gives 864
            // pixels. A ratio of 0 or less keeps the theme's width.
            lp.width = (int)(width * widthRatio);
        }

        // A negative alpha keeps the window's own alpha.
        if(alpha >= 0f)
        {
            lp.alpha = alpha;
        }
        // 设置居中
        dialogWindow.setGravity(Gravity.CENTER);
        // The edited params only take effect once they are set back on the window.
        dialogWindow.setAttributes(lp);
        return dialog;
    }

}
