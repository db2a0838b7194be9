/*
 * Shows short toasts through a single reused Toast, built from the application context on first
 * use.
 */
package com.fenvomex.ruixin.util;

import android.widget.Toast;

import com.fenvomex.ruixin.core.CoreApplication;

public class ToastUtil {

    private static Toast toast=null;
    public static  void show(CharSequence s){
        if(toast==null){
            toast = Toast.makeText(CoreApplication.getInstance().getApplicationContext(),s,Toast.LENGTH_SHORT);
        }else{
            // Reusing one Toast replaces the text on screen instead of queuing a new toast on each
            // call.
            toast.setText(s);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
