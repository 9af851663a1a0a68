/*
 * Stand-in for the Android device around the app, on Robolectric: it starts the web API
 * stand-in, opens activities from intents as the system does, lets their background tasks and
 * main-thread messages run, and answers the app's permission requests as a user who allows them.
 */
package com.elnotia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class Device {
	public static final ApiServer API;
	private static final Set<Object> ANSWERED = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new IdentityHashMap<>();

	static {
		try {
			API = ApiServer.start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the manifest's launcher activity. */
	public static Activity launch() {
		return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	/** Opens the activity that intent names, as the system does, and lets it settle. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// The screen is up before the first answer from the network comes.
			API.holdNetwork(true);
			Activity activity;
			try {
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
				activity = controller.get();
				CONTROLLERS.put(activity, controller);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			} finally {
				API.holdNetwork(false);
			}
			settle(activity);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The user comes back to activity from a screen it opened: it stops, then starts again. */
	public static void returnTo(Activity activity) {
		CONTROLLERS.get(activity).pause().stop().restart().resume();
	}

	/** The next intent the app started an activity with, or null; the permission dialog aside. */
	public static Intent nextStarted() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
			intent = shadowOf(app()).getNextStartedActivity();
		}
		return intent;
	}

	/** Opens the next activity the app started, or returns null when it started none. */
	public static Activity follow() {
		Intent intent = nextStarted();
		return intent == null ? null : start(intent);
	}

	/**
	 * The Back key: it steps back through the fragments of activity, then reaches the activity's
	 * own onBackPressed.
	 */
	public static void back(Activity activity) {
		if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
			activity.getFragmentManager().popBackStackImmediate();
		} else {
			activity.onBackPressed();
		}
		settle(activity);
	}

	/**
	 * Runs the main thread and the background tasks until both are idle, answering permission
	 * requests of activity on the way.
	 */
	public static void settle(Activity activity) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long deadline = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < deadline) {
			// The clock moves on as on a device, so that frames (the action bar's menu) come.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (activity != null) {
				allowPermissions(activity);
			}
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private static void allowPermissions(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null && ANSWERED.add(request)) {
			shadowOf(app()).grantPermissions(request.requestedPermissions);
			int[] results = new int[request.requestedPermissions.length];
			Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
	}
}
