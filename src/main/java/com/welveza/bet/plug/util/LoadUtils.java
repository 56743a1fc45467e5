/*
 * Shows and hides one app-wide loading dialog held in a static field, so each showLoad first
 * closes any dialog already showing. The dialog closes only through the back key or dismissLoad,
 * and the back key also cancels every request the shared HttpUtils client has tied to that
 * context.
 */
package com.welveza.bet.plug.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 加载工具
 */
public class LoadUtils {	
	private static ProgressDialog mProgressDialog;
	
	/**显示加载对话框*/
	public static void showLoad(Context context){
		dismissLoad();
		// Cancelable but not indeterminate; the key listener returns false, so the dialog's own
		// back handling still runs and closes it after the requests are cancelled.
		mProgressDialog = ProgressDialog.show(context, null, "正在加载哟~", false, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if(arg2.getKeyCode() == KeyEvent.KEYCODE_BACK){//如果是退回键
					HttpUtils.getHttpClient().cancelRequests(context, true);	
				}
				return false;
			}
		});		
	}
	
	/**显示加载对话框*/
	public static void showLoad(Context context,String content){
		dismissLoad();
		mProgressDialog = ProgressDialog.show(context, null, content, false, true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if(arg2.getKeyCode() == KeyEvent.KEYCODE_BACK){//如果是退回键
					HttpUtils.getHttpClient().cancelRequests(context, true);	
				}
				return false;
			}
		});		
	}
	
	/**隐藏加载对话框*/
	public static void dismissLoad(){
        // Does nothing when no dialog has been shown yet or it has already closed.
        if(mProgressDialog !=null && mProgressDialog.isShowing()){  
        	mProgressDialog.cancel();
        }
	}
}
