/*
 * Shows the same one-button layout as CleanMaDialogFragment, but calls LightController's
 * sendDefault on its singleton once the views are set up. Releasing the button or pressing back
 * closes the popup. The dismissal hook calls an optional OnDoneListener.
 */
package com.fenvomex.ruixin.view.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.fenvomex.ruixin.R;
import com.fenvomex.ruixin.bluetooth.LightController;
import com.fenvomex.ruixin.util.TouchFeedback;
import com.fenvomex.ruixin.weight.BaseDialogFragment;

public class CleanMaExtDialogFragment extends BaseDialogFragment {

	/**
	 * Left null unless assigned; the dismissal hook checks for null before calling it.
	 */
	private OnDoneListener doneListener;

	/**
	 * Attaches an empty Bundle so getArguments() returns non-null, although nothing here reads
	 * from it.
	 */
	public static CleanMaExtDialogFragment newInstance() {
		Bundle args = new Bundle();
		CleanMaExtDialogFragment fragment = new CleanMaExtDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.clean_ma_dialog_fragment;
	}

	@BindView(R.id.okButton) TextView okButton;

	@Override
	protected void initViews() {

		// Runs on every initViews call, so each setup of the views sends the default once more.
		LightController.getInstance().sendDefault();

		okButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
	 * Runs the optional done callback when the base class reports dismissal.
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

	public interface OnDoneListener {
		void onDone();
	}
}
