package com.dordeVik.contenedor.gui.activities.superclasses;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dordeVik.contenedor.R;

/**
 * Base activity that shows error messages in alert dialogs.
 * 
 */
public abstract class BaseActivity extends Activity implements BaseActivityInterface {

	/** If true, then an alert dialog is showing. */
	private boolean mShowingAlert;

	/** If not null, then a wating dialog is showing. */
	private Dialog mWaitingDialog;

	private int loadingOperations;

	/**
	 * Creates the activity and sets its content view.
	 * 
	 * @param savedInstanceState
	 * @param layout
	 */
	protected void onCreate(Bundle savedInstanceState, int layout) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mContent is set only by subclasses. When it is null, no views are unbound.
		if (mContent != null) {
			unbindDrawables(mContent);
			System.gc();
		}
	}

	protected ViewGroup mContent;

	private void unbindDrawables(View view) {

		if (view.getBackground() != null)
			view.getBackground().setCallback(null);

		// AdapterView does not support removeAllViews, so its children are not walked or removed.
		if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public void hideWaitingMessage() {
		// Counts pending loads. The dialog closes only when the last one finishes, and nothing is
		// counted unless a dialog exists.
		if (mWaitingDialog != null) {
			loadingOperations--;
			if (loadingOperations == 0) {
				mWaitingDialog.dismiss();
			}
		}
	}

	@Override
	public void showErrorMessage(int errorMessage) {
		// Ids of 0 or below are ignored, so no resource lookup is made for them.
		if (errorMessage > 0) {
			showErrorMessage(getString(errorMessage));
		}
	}

	@Override
	public void showErrorMessage(String errorMessage) {
		final String msg;

		if (errorMessage == null) {
			msg = "Error desconocido";
		} else {
			msg = errorMessage;
		}

		// Check if we should show the message
		if (msg.length() > 0) {

			// Update UI from UI thread
			runOnUiThread(new Thread() {

				@Override
				public void run() {

					// Only one alert is shown at a time. The flag clears on OK, and since the
					// dialog cannot be cancelled, OK is the only way out.
					if (!mShowingAlert) {

						// Prepare alert
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								BaseActivity.this);
						alertDialogBuilder
								.setTitle(R.string.alert_title_attention);
						alertDialogBuilder.setMessage(msg);
						alertDialogBuilder.setPositiveButton(
								R.string.general_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										mShowingAlert = false;
									}
								});
						alertDialogBuilder.setCancelable(false);

						// Show alert
						mShowingAlert = true;
						alertDialogBuilder.show();
					}
				}
			});
		}
	}
}
