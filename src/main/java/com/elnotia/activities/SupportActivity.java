/*
 * Shows the support address from resources as an underlined button that opens an email chooser
 * with a mailto address and a default subject. On every resume it starts Global.ForCheckUpdate2
 * and shows the download dialog when the cached "CHEKUPDATE" response has data.status true.
 */
package com.elnotia.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.elnotia.global.Global;

import org.json.JSONObject;

public class SupportActivity extends Activity {

	Button btnSupportUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);

		getActionBar().hide();

		String support_url_text = getResources().getString(R.string.support_email);

		btnSupportUrl = (Button) findViewById(R.id.btnSupportUrl);
        btnSupportUrl.setText(Html.fromHtml("<u>" + support_url_text + "</u>"));
		btnSupportUrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
						 "mailto", btnSupportUrl.getText().toString(), null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.txt_email_default_subject));
				startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.txt_send_email)));
				
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in,R.anim.activity_slide_down);
	}
	@Override
	protected void onResume() {
		super.onResume();

		new Global.ForCheckUpdate2().execute();
		try {
			// The check started above runs asynchronously, so this may read a value stored
			// earlier. An empty or malformed value throws, the error is swallowed and no dialog
			// appears.
			String responce = Global.getPreference("CHEKUPDATE", "");
			JSONObject jobj=new JSONObject(responce);

			JSONObject job=jobj.getJSONObject("data");
			boolean sts=job.getBoolean("status");
			job.getString("message");

			if(sts)
			{
				Global.showDownloadUpdateDialog(this);
			}

		}catch (Exception ex)
		{

		}
	}
}
