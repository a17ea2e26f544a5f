/*
 * Wraps common Android dialogs and spinner setup. Message boxes appear at once with a single
 * confirm button whose null listener just closes the dialog. Progress dialogs use the theme from
 * AppInfo, can't be cancelled by the user, and are returned to the caller, who ends them with
 * CloseProgressDialog.
 */
package briberix.jego1ledger.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import briberix.jego1ledger.info.AppInfo;

public class ViewUtil {
	public static void MessageBox(Context context, String message) {
		new AlertDialog.Builder(context).setTitle("알림").setMessage(message).setPositiveButton("확인", null).show();
	}

	/**
	 * With isCancelable false, the back key and outside taps don't close the box; only the button
	 * does.
	 */
	public static void MessageBox(Context context, String message, boolean isCancelable) {
		new AlertDialog.Builder(context).setCancelable(isCancelable).setTitle("알림").setMessage(message).setPositiveButton("확인", null).show();
	}
	
	public static ProgressDialog GetProgressDialogSetting(Context context){
		ProgressDialog dialog = new ProgressDialog(context, AppInfo.DEFAULT_THEME_PROGRESS_DIALOG);
		dialog.setCancelable(false);
		dialog.setTitle("진행중");
		dialog.setMessage("잠시만 기다려 주십시오.");
		dialog.show();
		return dialog;
	}
	
	/**
	 * Unlike the other two overloads, this one returns the dialog without calling show(), so the
	 * caller must show it.
	 */
	public static ProgressDialog GetProgressDialogSetting(Context context, String message){
		ProgressDialog dialog = new ProgressDialog(context, AppInfo.DEFAULT_THEME_PROGRESS_DIALOG);
		dialog.setCancelable(false);
		dialog.setTitle("진행중");
		dialog.setMessage(message);
		return dialog;
	}
	
	public static ProgressDialog GetProgressDialogSetting(Context context, String message, String title){
		ProgressDialog dialog = new ProgressDialog(context, AppInfo.DEFAULT_THEME_PROGRESS_DIALOG);
		dialog.setCancelable(false);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	/**
	 * Does nothing when given null or a dialog that is already hidden.
	 */
	public static void CloseProgressDialog(ProgressDialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing())
				dialog.dismiss();
		}
	}

	/**
	 * When isCodeView is false, the first entry is dropped, so {"code","A","B"} becomes {"A","B"};
	 * itemValues then needs at least one element, because an empty array gives a negative array
	 * size.
	 */
	public static void setSpinnerItem(Context context, Spinner spinner, String[] itemValues, boolean isCodeView) {
		if(isCodeView) setSpinnerItem(context, spinner, itemValues);
		else {
			String[] values = new String[itemValues.length-1];
		    System.arraycopy(itemValues, 1, values, 0, values.length);
		    setSpinnerItem(context, spinner, values);
		}
	}
	
	public static void setSpinnerItem(Context context, Spinner spinner, String[] itemValues) {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, itemValues);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
}
