/*
 * Shows a loading dialog with a progress bar and a message, built from a fixed layout and style,
 * that does not close on outside touches. Its views are looked up in onCreate, which runs on the
 * first show. The setters therefore need the dialog to have been shown first, and show(String)
 * calls super.show() before setting the text.
 */
package com.ixrorel.library;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrorel.loanrightnowchange.activity.R;

public class LoadingAlertDialog extends AlertDialog{
	private ProgressBar mBar;
	private TextView mMessage;
	private Context mContext = null;
	
	public LoadingAlertDialog(Context context) {
		super(context,R.style.LoadDialog);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading_layout);
		setCanceledOnTouchOutside(false);
		mBar = (ProgressBar) findViewById(R.id.bar);
		mMessage=(TextView) findViewById(R.id.message);
	}
	
	public void show(String msg){
		super.show();
		if(mMessage != null )
		mMessage.setText(msg);
	}

	public void setIndeterminateDrawable(int arg){
		mBar.setIndeterminateDrawable(mContext.getResources().getDrawable(arg));
	}
	
	public void setTextColor(int color){
		mMessage.setTextColor(color);
	}
}
