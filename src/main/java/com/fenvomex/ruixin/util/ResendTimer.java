/*
 * Singleton holding an optional Timer. stop resets the shared resend time in OperationBaseBean and
 * cancels the timer if one exists.
 */
package com.fenvomex.ruixin.util;

import com.fenvomex.ruixin.base.OperationBaseBean;

import java.util.Timer;

public class ResendTimer {
    private static ResendTimer instance;


    public static ResendTimer getInstance(){
        if(instance==null){
            instance = new ResendTimer();
        }
        return instance;
    }


    private Timer timer;

    public void stop(){
        OperationBaseBean.nowSendReInfoTime = 0;  //重置发送时间
        if(timer!=null){
            timer.cancel();
            // Clearing the reference lets stop be called again without effect.
            timer = null;
        }
    }
}
