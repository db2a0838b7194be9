/*
 * Shows a one-button popup from clean_ma_dialog_fragment. Releasing the button or pressing back
 * closes it, and the dismissal hook calls an optional OnDoneListener.
 */
package com.fenvomex.ruixin.view.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

public class CleanMaDialogFragment extends BaseDialogFragment {

	/**
	 * Optional; the dismissal hook skips the call when this is null.
	 */
	private OnDoneListener doneListener;

	@Override
	protected int getLayoutId() {
		return R.layout.clean_ma_dialog_fragment;
	}

	@BindView(R.id.okButton) TextView okButton;

	@Override
	protected void initViews() {

		okButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// TouchFeedback handles the press and returns whether the touch is consumed; the
				// popup closes only on release.
				return TouchFeedback.create().onTouch(okButton, event, new TouchFeedback.PressCallback() {
					@Override
					public void onPress() {

					}
				}, new TouchFeedback.ReleaseCallback() {
					@Override
					public void onRelease() {
						dismiss();
					}
				});

			}
		});
	}

	/**
	 * Notifies the listener, if one is set, when the base class reports that the dialog is
	 * closing.
	 */
	@Override
	protected void onDialogDismiss() {
		if (doneListener != null) {
			doneListener.onDone();
		}
	}

	@Override
	protected void onBackKey() {
		dismiss();
	}

	/**
	 * Callback for code that must run once the popup has closed.
	 */
	public interface OnDoneListener {
		void onDone();
	}
}
