/*
 * Builds a two-button confirmation dialog with a title and a message, and reports which button was
 * pressed to a ConfirmListener. The constructor stores the texts and creates the dialog at once,
 * so show only displays the prepared dialog. setListener must be called before a button is
 * pressed. Each button calls the listener and then dismisses the dialog, while a touch outside
 * dismisses it with no callback.
 */
package hu.qualaza.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;

import hu.qualaza.android.R;
import hu.qualaza.android.listener.ConfirmListener;

public class CustomConfirm {
	// Private variables
	private static final String LOG_TAG = "widget.CustomConfirm";
	private String confirmTitleText;
	private String confirmMessageText;
	private String leftButtonText, rightButtontext;
	private Context context;

	private Dialog 				dialog;
	private TextViewPlus 		confirmTitle;
	private TextViewPlus 		confirmMessage;
	private ButtonPlus 			leftBtn;
	private ButtonPlus 			rightBtn;

	private ConfirmListener 	listener;
	
	/**
	 * Constructor (generic)
	 */
	public CustomConfirm (Context context, String confirmTitleText, String confirmMessageText, String leftButtonText, String rightButton) {
		this.context 			= context;
		this.confirmMessageText = confirmMessageText; 
		this.leftButtonText 	= leftButtonText;
		this.rightButtontext 	= rightButton;
		this.confirmTitleText 	= confirmTitleText;
		createDialog();
	}
	
	/**
	 * This function create a dialog
	 */
	private void createDialog () {
		dialog = new Dialog(context);
		// requestWindowFeature has to come before setContentView, which is why the window is
		// configured first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.alert_transparent_bg);
		dialog.setContentView(R.layout.customconfirm);
		dialog.setCanceledOnTouchOutside(true);
		// Init layout components
		confirmTitle 		= (TextViewPlus) dialog.findViewById(R.id.confirmTitle);
		confirmMessage 		= (TextViewPlus) dialog.findViewById(R.id.confirmMessage);
		leftBtn 			= (ButtonPlus) dialog.findViewById(R.id.confirmLeftBtn);
		rightBtn			= (ButtonPlus) dialog.findViewById(R.id.confirmRightBtn);
		confirmTitle.setText(confirmTitleText);
		confirmMessage.setText(confirmMessageText);
		
		// Only an exact empty string hides the left button, so a null text leaves it visible.
		// INVISIBLE still reserves the button's space in the layout.
		if ("".equals(leftButtonText)) {
			leftBtn.setVisibility(View.INVISIBLE);
		} else {
			leftBtn.setText(leftButtonText);
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(LOG_TAG, "yesBtn clicked");
					listener.onLeftClicked();
					// Dismissal follows the callback, so the listener runs while the dialog is
					// still showing.
					dialog.dismiss();
				}
			});
		}
			
		rightBtn.setText(rightButtontext);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(LOG_TAG, "noBtn clicked");
				listener.onRightClicked();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Show the dialog
	 */
	public void show () {
		dialog.show();
	}
	
	/* function set listener */
	public void setListener (ConfirmListener listener) {
		this.listener = listener;
	}
	
	

}
