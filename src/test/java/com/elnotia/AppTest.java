package com.elnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnotia.activities.LoginActivity;
import com.elnotia.activities.R;
import com.elnotia.apifunctions.ApiFunctions;
import com.elnotia.global.Global;
import com.elnotia.stubs.Device;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app on the device stand-in against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static final AtomicInteger USERS = new AtomicInteger();

	@Before
	public void newProcess() {
		// Each test is a fresh install in a fresh process of the app.
		Device.API.reset();
		Global.isFirsttime = true;
		Global.isTab = false;
		Global.isUpdatesAvailable = false;
	}

	/** An e-mail address no other test uses. */
	protected static String newEmail() {
		return "user" + USERS.incrementAndGet() + "-" + System.nanoTime() + "@example.com";
	}

	/** Registers an account through the app's own API call and returns its e-mail address. */
	protected static String registerAccount(String password) throws Exception {
		String email = newEmail();
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("title", "Dr"));
		form.add(new BasicNameValuePair("firstName", "Ada"));
		form.add(new BasicNameValuePair("lastName", "Byrne"));
		form.add(new BasicNameValuePair("emailAddress", email));
		form.add(new BasicNameValuePair("nationality", "GB"));
		form.add(new BasicNameValuePair("jobTitle", "Track doctor"));
		form.add(new BasicNameValuePair("password", password));
		String body = ApiFunctions.getResponseString("userRegister", form, false).get("ResponseString");
		assertEquals(true, new JSONObject(body).getJSONObject("data").getBoolean("status"));
		return email;
	}

	/** Launches the app and follows it to where it settles. */
	protected static Activity launchApp() {
		Activity screen = Device.launch();
		for (Activity next = Device.follow(); next != null; next = Device.follow()) {
			screen = next;
		}
		return screen;
	}

	/** Launches the app and logs in with a new account; returns the home screen. */
	protected static Activity loginNewUser() throws Exception {
		String email = registerAccount("secret1");
		LoginActivity login = (LoginActivity) launchApp();
		type(login, R.id.edEmail, email);
		type(login, R.id.edPassword, "secret1");
		return clickAndFollow(login, R.id.btnLogin);
	}

	/** Downloads the content updates from Home's menu, as the user does. */
	protected static void downloadUpdates(Activity home) {
		clickMenu(home, R.id.menu_download);
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle(home);
		wait(home, 2);
	}

	/** Logs in, downloads the content and returns the home screen. */
	protected static Activity homeWithContent() throws Exception {
		Activity home = loginNewUser();
		downloadUpdates(home);
		ShadowAlertDialog.reset();
		return home;
	}

	/** Opens the section at position of Home's grid. */
	protected static Activity openSection(Activity home, int position) {
		clickRow(home, (AdapterView<?>) home.findViewById(R.id.gvMenus), position);
		return Device.follow();
	}

	/** Taps row position of the list with id in activity. */
	protected static void clickRow(Activity activity, int id, int position) {
		clickRow(activity, (AdapterView<?>) activity.findViewById(id), position);
	}

	/** The list inside a HeaderListView. */
	protected static ListView sections(View headerListView) {
		return (ListView) ((ViewGroup) headerListView).getChildAt(0);
	}

	/** The title that Global.setActionbar shows. */
	protected static String title(Activity activity) {
		return text(activity.getActionBar().getCustomView(), R.id.tvtitle);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Device.settle(activity);
	}

	protected static Activity clickAndFollow(Activity activity, int id) {
		click(activity, id);
		return Device.follow();
	}

	protected static void clickMenu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		Device.settle(activity);
	}

	/** Taps the row at position of list, as the user does. */
	protected static void clickRow(Activity activity, AdapterView<?> list, int position) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		View row = adapter.getView(position, null, list);
		list.performItemClick(row, position, adapter.getItemId(position));
		Device.settle(activity);
	}

	/** Lets time pass on the main thread, for delayed messages. */
	protected static void wait(Activity activity, int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		Device.settle(activity);
	}

	/** The message of the alert on top, which is then closed. */
	protected static String popup() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no alert shown", dialog);
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.dismiss();
		ShadowAlertDialog.reset();
		return message;
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
