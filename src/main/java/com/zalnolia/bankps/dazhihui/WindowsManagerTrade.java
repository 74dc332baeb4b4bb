/*
 * Gives WindowsManager empty versions of its screen, network and menu callbacks, so a subclass
 * overrides only what it uses, and adds two dialog helpers.
 */
package com.zalnolia.bankps.dazhihui;

import android.app.AlertDialog;
import android.view.Menu;

import com.zalnolia.bankps.dazhihui.net.ResponsePacket;

public class WindowsManagerTrade extends WindowsManager {

	@Override
	public void onError(Exception e) {

	}

	@Override
	public void onResponse(ResponsePacket response) {
	}

	@Override
	public void onCreateMenu(Menu menu) {

	}

	@Override
	public void onScreenPause() {

	}

	@Override
	public void onStartScreen() {

	}

	@Override
	public void onStopScreen() {

	}

	@Override
	public void onProgress(int status) {

	}

	public void refreshView() {

	}
	
	/**
	 * The OK button goes through ConfirmClickListener.
	 */
	public final void showMessage(String text) {
		new AlertDialog.Builder(this)
		.setMessage(text)
		.setPositiveButton("确定", new ConfirmClickListener(this)).show();
	}
	/**
	 * With a null listener the OK button only closes the dialog.
	 */
	public final void showAlert(String text) {
		new AlertDialog.Builder(this)
		.setMessage(text)
		.setPositiveButton("确定", null).show();
	}
}
