/*
 * Checks the screens reached from Login, Home and the section screens. These are the legal and
 * terms text, About, news and videos from the web API, the login-first refusal on Account, the
 * tablet sidebar and the support e-mail. guestHome enters Home through Skip, so most tests here
 * run with no user logged in. html reads the data last passed to a WebView's loadDataWithBaseURL.
 */
package com.elnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toolbar;

import com.elnotia.activities.LegalActivity;
import com.elnotia.activities.MainActivity;
import com.elnotia.activities.NewsDetailActivity;
import com.elnotia.activities.R;
import com.elnotia.activities.SupportActivity;
import com.elnotia.activities.TermsAndConditionActivity;
import com.elnotia.activities.YouTubePlayerActivity;
import com.elnotia.database.DBConnect;
import com.elnotia.stubs.Device;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The screens that the login, home and section screens open. */
public class ScreensTest extends AppTest {

	private static String html(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	/** The back arrow of the action bar, which must be shown. */
	private static View backArrow(Activity activity) {
		// The action bar is found by the platform id android:id/action_bar and read as a Toolbar.
		// The back arrow is its first shown ImageButton child, and the test fails if none is
		// shown.
		Toolbar bar = (Toolbar) activity.getWindow().getDecorView()
				.findViewById(activity.getResources().getIdentifier("action_bar", "id", "android"));
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton && bar.getChildAt(i).isShown()) {
				return bar.getChildAt(i);
			}
		}
		throw new AssertionError("no back arrow is shown");
	}

	private static Activity guestHome() {
		return clickAndFollow(launchApp(), R.id.btnSkip);
	}

	@Test
	public void legalAndTermsShowTheLegalText() {
		Activity login = launchApp();
		Activity legal = clickAndFollow(login, R.id.btnLegal);
		assertTrue(legal instanceof LegalActivity);
		assertEquals(legal.getString(R.string.legal_title), title(legal));
		assertTrue(html(legal, R.id.wvLegal).contains("terms and conditions"));
		backArrow(legal).performClick();
		assertTrue(legal.isFinishing());

		Activity register = clickAndFollow(login, R.id.btnRegister);
		Activity terms = clickAndFollow(register, R.id.btnTermsAndCondition);
		assertTrue(terms instanceof TermsAndConditionActivity);
		assertTrue(html(terms, R.id.wvLegal).contains("terms and conditions"));

		// With the legal row deleted from site_data, the legal screen must fall back to a fixed
		// no-data page.
		DBConnect.db.delete("site_data", "keyName = ?", new String[] { "legal" });
		legal = clickAndFollow(login, R.id.btnLegal);
		assertEquals("<html><body>No data available.</body></html>", html(legal, R.id.wvLegal));
	}

	@Test
	public void aboutShowsTheAboutText() {
		// Grid position 0 is About, shown in MainActivity.
		Activity main = openSection(guestHome(), 0);
		assertEquals(main.getString(R.string.about_title), title(main));
		assertTrue(html(main, R.id.wvLegal).contains("About this handbook"));
	}

	@Test
	public void newsAndVideosFromTheWebApi() {
		Activity home = guestHome();
		// Grid position 2 is News. Further down, row 2 of Medicine in motorsports' list is the
		// videos.
		Activity main = openSection(home, 2);
		assertEquals(3, ((ListView) main.findViewById(R.id.lvNews)).getCount());
		clickRow(main, R.id.lvNews, 0);
		Activity news = Device.follow();
		assertTrue(news instanceof NewsDetailActivity);
		assertEquals("New medical centre opens", text(news.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("2026-11-02 09:30:00", text(news.getWindow().getDecorView(), R.id.tvDate));

		main = openSection(home, 1);
		clickRow(main, R.id.lvMedicinesInMotorsport, 2);
		assertEquals(2, ((ListView) main.findViewById(R.id.lvVideos)).getCount());
		clickRow(main, R.id.lvVideos, 0);
		Activity video = Device.follow();
		assertTrue(video instanceof YouTubePlayerActivity);
		// The video is played by loading a YouTube embed URL, with the video's id in its path, in
		// a WebView.
		assertTrue(shadowOf((WebView) video.findViewById(R.id.webView1)).getLastLoadedUrl().contains("/embed/rescueDemo01"));
	}

	@Test
	public void guestIsRefusedAccountFromTheGrid() {
		Activity home = guestHome();
		// Grid position 4 is Account. A guest gets the login-first alert, and no screen is
		// started.
		clickRow(home, R.id.gvMenus, 4);
		assertEquals(home.getString(R.string.Please_login_first_txt), popup());
		assertEquals(null, Device.nextStarted());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletSidebarRefusesGuestsAccountAndOpensSections() {
		Activity main = openSection(guestHome(), 0);
		assertTrue(main instanceof MainActivity);
		ListView sidebar = (ListView) main.findViewById(R.id.list_slidermenu);
		assertEquals(7, sidebar.getCount());

		clickRow(main, sidebar, 5);
		assertEquals(main.getString(R.string.Please_login_first_txt), popup());
		clickRow(main, sidebar, 3);
		assertEquals(3, ((ListView) main.findViewById(R.id.lvNews)).getCount());
	}

	@Test
	public void helpAndSupportWritesAnEmail() {
		Activity home = guestHome();
		clickMenu(home, R.id.menu_help_support);
		Activity support = Device.follow();
		assertTrue(support instanceof SupportActivity);
		// The support button starts an intent that wraps, under EXTRA_INTENT, an ACTION_SENDTO
		// intent whose mailto data holds the support address.
		click(support, R.id.btnSupportUrl);

		Intent email = Device.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("support@example.com", email.getData().getSchemeSpecificPart());
	}
}
