/*
 * Checks where a launch of the app ends and what it leaves behind. It covers the device record
 * registered with the web API, the logo written to external storage, and the saved user that sends
 * a second launch to Home. It also covers the paths to Login when storage access was refused or
 * there is no network. Each test runs after AppTest's @Before hook, which calls Device.API.reset
 * and sets the Global flags back, so every launch starts as a fresh install.
 */
package com.elnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.elnotia.activities.HomeActivity;
import com.elnotia.activities.LoginActivity;
import com.elnotia.activities.SplashActivity;
import com.elnotia.global.Global;
import com.elnotia.stubs.Device;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class LaunchTest extends AppTest {

	@Test
	public void newInstallRegistersTheDeviceAndEndsOnLogin() {
		Activity end = launchApp();

		assertTrue(end instanceof LoginActivity);
		// The record is looked up by the UID the app saved under PREF_DEVICE_UID, so a match also
		// proves the saved UID is the one registered.
		Map<String, String> device = Device.API.devices.get(Global.getPreference("PREF_DEVICE_UID", ""));
		assertTrue(device.get("devicetoken").startsWith("YOUR_GCM_SENDER_ID:"));
		assertEquals("android", device.get("platform_type"));
		// With nobody logged in, the device is registered with user id 0.
		assertEquals("0", device.get("user_id"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ELNOTIA/handbook_logo.png").isFile());
	}

	@Test
	public void savedUserSurvivesARestartAndOpensHome() throws Exception {
		loginNewUser();
		// The userID comes from the userObject preference the login saved, and the relaunch must
		// register the device again under that same id.
		String userID = new org.json.JSONObject(Global.getPreference("userObject", "")).getString("userID");

		Activity end = launchApp();

		assertTrue(end instanceof HomeActivity);
		assertEquals(userID, Device.API.devices.get(Global.getPreference("PREF_DEVICE_UID", "")).get("user_id"));
	}

	@Test
	public void launchAfterStorageAccessWasRefusedEndsOnLogin() {
		// A true rationale flag for READ_EXTERNAL_STORAGE stands for an earlier refusal, and the
		// launch must still end on Login.
		shadowOf(Device.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);

		assertTrue(launchApp() instanceof LoginActivity);
	}

	@Test
	public void offlineLaunchWaitsTwoSecondsThenOpensLogin() {
		ConnectivityManager cm = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		// Device.launch is called without following, so the test can see that nothing is started
		// before the delay has passed.
		Activity splash = Device.launch();
		assertTrue(splash instanceof SplashActivity);
		assertNull(Device.nextStarted());

		// Two seconds of looper time run the delayed message that starts Login.
		wait(splash, 2);
		assertEquals(LoginActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
	}
}
