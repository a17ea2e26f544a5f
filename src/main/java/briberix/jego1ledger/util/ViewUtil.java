package briberix.jego1ledger.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import briberix.jego1ledger.info.AppInfo;

public class ViewUtil {
	public static void MessageBox(Context Context, String message) {
		new AlertDialog.Builder(Context).setTitle("알림").setMessage(message).setPositiveButton("확인", null).show();
	}

	public static void MessageBox(Context Context, String message, boolean isCancelable) {
		new AlertDialog.Builder(Context).setCancelable(isCancelable).setTitle("알림").setMessage(message).setPositiveButton("확인", null).show();
	}
	
	public static ProgressDialog GetProgressDialogSetting(Context Context){
		ProgressDialog dialog = new ProgressDialog(Context, AppInfo.DEFAULT_THEME_PROGRESS_DIALOG);
		dialog.setCancelable(false);
		dialog.setTitle("진행중");
		dialog.setMessage("잠시만 기다려 주십시오.");
		dialog.show();
		return dialog;
	}
	
	public static ProgressDialog GetProgressDialogSetting(Context Context, String message){
		ProgressDialog dialog = new ProgressDialog(Context, AppInfo.DEFAULT_THEME_PROGRESS_DIALOG);
		dialog.setCancelable(false);
		dialog.setTitle("진행중");
		dialog.setMessage(message);
		return dialog;
	}
	
	public static ProgressDialog GetProgressDialogSetting(Context Context, String message, String title){
		ProgressDialog dialog = new ProgressDialog(Context, AppInfo.DEFAULT_THEME_PROGRESS_DIALOG);
		dialog.setCancelable(false);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.show();
		return dialog;
	}

	public static void CloseProgressDialog(ProgressDialog Dlg) {
		if (Dlg != null) {
			if (Dlg.isShowing())
				Dlg.dismiss();
		}
	}

	public static void setSpinnerItem(Context context, Spinner spinner, String[] mItemValue, boolean isCodeView) {
		if(isCodeView) setSpinnerItem(context, spinner, mItemValue);
		else {
			String[] values = new String[mItemValue.length-1];
		    System.arraycopy(mItemValue, 1, values, 0, values.length);
		    setSpinnerItem(context, spinner, values);
		}
	}
	
	public static void setSpinnerItem(Context context, Spinner spinner, String[] mItemValue) {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, mItemValue);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
}
