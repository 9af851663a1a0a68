/*
 * The start command's host: opens the app from the manifest's launcher activity on the device
 * stand-in, with the web API stand-in running, follows the screens it opens and prints where the
 * launch ends.
 */
package com.elnotia.stubs;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		Activity screen = Device.launch();
		System.out.println("Started " + screen.getClass().getSimpleName() + " against " + Device.API.baseUrl());
		for (Activity next = Device.follow(); next != null; next = Device.follow()) {
			screen = next;
			System.out.println("Opened " + screen.getClass().getSimpleName());
		}
		System.out.println("The launch ended on " + screen.getClass().getSimpleName());
	}
}
