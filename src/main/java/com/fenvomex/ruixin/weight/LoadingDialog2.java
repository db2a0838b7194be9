/*
 * Builds and shows a modal loading dialog from load_loading_layout, optionally replacing its
 * message text and forwarding cancellation to a caller-supplied callback along with an opaque tag.
 * The dialog is returned already showing, so the caller can dismiss it later.
 */
package com.fenvomex.ruixin.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.util.DialogFactory;
import com.fenvomex.ruixin.util.StringUtils;

@SuppressLint("InflateParams")
public class LoadingDialog2 {
	public static Dialog show(Context context, String msg, final CancelCallback cancelCallback, boolean cancelable, final Object tag) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.load_loading_layout, null);

		// 获得instance
		Dialog dialog = DialogFactory.createDialog(context, view, R.style.dialog, 0, 0.8f);
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here.
		dialog.setOwnerActivity((Activity) context);
		if (StringUtils.isNotBlank(msg)) {
			TextView info = (TextView) view.findViewById(R.id.dialog_content_tv);
			info.setText(msg);
		}
		if (cancelCallback != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					// The tag is passed back unchanged, so one callback can tell which request was
					// cancelled.
					cancelCallback.onCancel2((Dialog) dialogInterface, tag);
				}
			});
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		// 加载布局
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	public interface CancelCallback {
		public void onCancel2(Dialog dialog, Object tag);
	}
}
