/*
 * Builds and shows an AlertDialog with a title, a custom view and two buttons, and returns it.
 * When the context is an Activity that is already finishing, it does nothing and returns null, so
 * callers must allow for a null result.
 */
package com.zalnolia.bankps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 弹出对话框
 * 
 */
public final class ShareAlert {
    
    private ShareAlert() {
    }

	public static AlertDialog showAlert(Context context, String title,
    		View view,
    		String positiveButton,	
    		String negativeButton,
    		DialogInterface.OnClickListener positiveButtonListener,
    		DialogInterface.OnClickListener negativeButtonListener) {
    	AlertDialog dialog = null;
        //数据加载过度时，activity已经不存在会奔溃，需要做一个判断
        if (context instanceof Activity && ((Activity)context).isFinishing() ) {
        }else{
        	
        	AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setView(view);
            builder.setPositiveButton(positiveButton, positiveButtonListener);
            // A null listener is allowed for either button; the button then only dismisses the
            // dialog.
            builder.setNegativeButton(negativeButton, negativeButtonListener);
            dialog=builder.create();
            dialog.show();
        }
        return dialog;
    }
}
