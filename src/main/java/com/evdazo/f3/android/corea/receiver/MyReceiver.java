/*
 * Receives app broadcasts and, when the action equals one of three ReceiverConstant strings, calls
 * NotifyCallBackManager.notifyUpdate(); any other action is ignored.
 */
package com.evdazo.f3.android.corea.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;

public class MyReceiver extends BroadcastReceiver {
      
    @Override
    public void onReceive(Context context, Intent intent) {      
        String action = intent.getAction();

        // All three matched actions lead to the same call, and the branches differ only in the
        // constant they compare against.
        if (action.equals(ReceiverConstant.USER_INFO_UPDATE)) {
            NotifyCallBackManager.notifyUpdate();

        }else if(action.equals(ReceiverConstant.ACTION_FINISH_ACTIVITY)){
            NotifyCallBackManager.notifyUpdate();

        }else if(action.equals(ReceiverConstant.ACTION_LOCAL_IMAGE_CHOOSE)){

            NotifyCallBackManager.notifyUpdate();

        }
    }

}
