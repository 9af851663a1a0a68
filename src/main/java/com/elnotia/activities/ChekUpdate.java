/*
 * Shows an update dialog as soon as this screen is created, with the version name, size and
 * description text built into one HTML message. Its only button opens the store listing for the
 * package the app is running under. The timestamp lookup runs first, and any exception it throws
 * is ignored. The dialog cannot be cancelled, so the Download button is the only way out of it.
 */
package com.elnotia.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.WindowManager;

import com.elnotia.database.DBFunctions;
import com.elnotia.global.Global;

import java.util.ArrayList;

public class ChekUpdate extends Activity {

	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_checkupdate);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			showDownloadUpdateDialog();
		}
	 
	 public void showDownloadUpdateDialog(){

			String Txt_Vname  = this.getResources().getString(R.string.txt_version_name);
			String Txt_VSize  = this.getResources().getString(R.string.txt_version_size);
			String Txt_VDesc = this.getResources().getString(R.string.txt_version_description);	
			
			try
			{
				ArrayList<Object> timestamps  = new ArrayList<Object>();
				timestamps = DBFunctions.getLastTimeStampDetails();
			}
			catch (Exception e) {
			}
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);		
			builder.setTitle(this.getResources().getString(R.string.updates_available_txt));
			// Html.fromHtml renders the br tags as line breaks, so the name, size and description
			// appear as separate paragraphs under their resource labels.
			builder.setMessage(Html.fromHtml(Txt_Vname+" v1.1<br><br>"+ Txt_VSize+" 10.6MB"+"<br><br>" +Txt_VDesc+  "<div align=justify><p>A new version of the App has been released. We have upgraded our servers to improve security and increase performance. Please update the App as soon as possible.</p></div>"));
			builder.setPositiveButton(this.getResources().getString(R.string.download_txt),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {			
				Global.openStorePage(ChekUpdate.this);
				}
			});
			
			

			AlertDialog dialog = null;
			dialog=builder.create();
			// Together with setCanceledOnTouchOutside(false), this makes the back key and taps
			// outside the dialog do nothing.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// Any exception from show(), such as one raised while the window is being torn down,
			// is swallowed, and then no dialog appears.
			try {
				if(dialog != null)
				dialog.show();
				
			} catch (Exception e) {}
			
		} 

	
}
