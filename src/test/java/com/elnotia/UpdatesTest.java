/*
 * Checks the content update flow and the forced app update. It covers the first opening of Home
 * finding version 1, the check-for-updates menu before and after a download, and the rows and
 * media files a download writes. It also covers a server-side delete or edit reaching the database
 * on the next download. The saved version row is read through DBFunctions.getLastTimeStampDetails,
 * and Home's private downloadItem field by reflection. The forced-update test ends the launch on
 * ChekUpdate and checks that other screens show the same dialog, whose Download button opens the
 * store page.
 */
package com.elnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.MenuItem;

import com.elnotia.activities.ChangePasswordActivity;
import com.elnotia.activities.ChekUpdate;
import com.elnotia.activities.R;
import com.elnotia.activities.ResetPasswordActivity;
import com.elnotia.database.DBConnect;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.Global;
import com.elnotia.model.Articles;
import com.elnotia.model.VersionInformation;
import com.elnotia.stubs.Device;
import com.pitt.library.fresh.FreshDownloadView;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Content updates through checkForUpdate and the forced update through checkForceUpdate. */
public class UpdatesTest extends AppTest {

	private static VersionInformation version() {
		// The tests read versionID as the newest version found and lastVersionID as the one
		// downloaded: 1 and 0 before the first download, then 1 and 1 after it.
		return (VersionInformation) DBFunctions.getLastTimeStampDetails().get(0);
	}

	private static MenuItem downloadItem(Activity home) {
		// downloadItem is private to Home and read by reflection. Its visibility shows whether
		// Home offers a download.
		return ReflectionHelpers.getField(home, "downloadItem");
	}

	@Test
	public void firstOpeningOfHomeFindsTheUpdateAndShowsTheDownloadItem() throws Exception {
		Activity home = loginNewUser();

		assertTrue(downloadItem(home).isVisible());
		assertFalse(Global.isFirsttime);
		assertEquals("1", version().versionID);
		assertEquals("0", version().lastVersionID);

		// Without its version row, the download item has nothing to offer.
		DBConnect.db.delete("user_timestamp", null, null);
		// Earlier alerts are cleared, so a null latest alert proves the download item showed none.
		ShadowAlertDialog.reset();
		clickMenu(home, R.id.menu_download);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void checkForUpdatesFromTheMenuBeforeAndAfterTheDownload() throws Exception {
		Activity home = loginNewUser();
		clickMenu(home, R.id.menu_check_for_updates);
		assertEquals(home.getString(R.string.update_is_ready_to_download_txt), popup());

		downloadUpdates(home);
		ShadowAlertDialog.reset();
		clickMenu(home, R.id.menu_check_for_updates);
		assertEquals(home.getString(R.string.no_updates_available_txt), popup());
		// After the download nothing is newer, and the download item is hidden.
		assertFalse(downloadItem(home).isVisible());
	}

	@Test
	public void downloadWritesTheContentAndTheMediaOnce() throws Exception {
		Activity home = homeWithContent();

		assertEquals(2, DBFunctions.getChapters("2").size());
		assertEquals(3, DBFunctions.getAuthors().size());
		assertEquals(3, DBFunctions.getTopics().size());
		// After the download, getMediaResource returns no rows while both media files are on
		// external storage.
		assertEquals(0, DBFunctions.getMediaResource().size());
		File media = new File(Environment.getExternalStorageDirectory(), "ELNOTIA");
		assertTrue(new File(media, "author_1.png").isFile());
		assertTrue(new File(media, "airway_figure.png").isFile());
		assertEquals("100", version().lastTimestamp);
		assertEquals("1", version().lastVersionID);
		// The progress overlay is the last shown dialog holding the pitt view. It must have
		// reached 100 and be closed.
		Dialog overlay = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(R.id.pitt) != null) {
				overlay = dialog;
			}
		}
		assertEquals(100, ((FreshDownloadView) overlay.findViewById(R.id.pitt)).getProgress());
		assertFalse(overlay.isShowing());

		// A second download with nothing new must leave the counts and lastTimestamp unchanged, so
		// nothing is written twice.
		downloadUpdates(home);
		assertEquals(2, DBFunctions.getChapters("2").size());
		assertEquals(3, DBFunctions.getAuthors().size());
		assertEquals("100", version().lastTimestamp);
	}

	@Test
	public void aRowDeletedOnTheServerIsGoneAfterTheNextDownload() throws Exception {
		Activity home = homeWithContent();
		// deleteRow publishes a new version that sets isDeleted on chapter 2. The next check
		// offers an update, and the download leaves one chapter and lastVersionID 2.
		Device.API.deleteRow("chapter_info", "chapterID", "2");

		clickMenu(home, R.id.menu_check_for_updates);
		assertEquals(home.getString(R.string.update_is_ready_to_download_txt), popup());
		downloadUpdates(home);

		assertEquals(1, DBFunctions.getChapters("2").size());
		assertEquals("2", version().lastVersionID);
	}

	private static boolean topicHasArticle(String topicID, String articleID) {
		// True when any Articles row in topicID's list has this articleID.
		return DBFunctions.getTopicwiseArticles(topicID).stream().anyMatch(a -> ((Articles) a).articleID.equals(articleID));
	}

	@Test
	public void aRowEditedOnTheServerIsChangedAfterTheNextDownload() throws Exception {
		Activity home = homeWithContent();
		assertTrue(topicHasArticle("2", "2"));
		// Moving article tag 2 to tag 3 on the server moves article 2 from topic 2 to topic 3
		// after the next download.
		Device.API.editRow("article_tags", "articleTagID", "2", "tagID", "3");

		downloadUpdates(home);

		assertFalse(topicHasArticle("2", "2"));
		assertTrue(topicHasArticle("3", "2"));
	}

	/** Taps Download in the update dialog on top, on a device that has a browser but no store app. */
	private static String download() {
		// A browser with an https VIEW filter gives the store link somewhere to resolve.
		// checkActivities(true) makes starting an intent with no matching activity throw, and it
		// is turned off again after the tap.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		shadowOf(Device.app().getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(Device.app().getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(Device.app()).checkActivities(true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle(null);
		shadowOf(Device.app()).checkActivities(false);
		return Device.nextStarted().getDataString();
	}

	@Test
	public void forcedUpdateEndsTheLaunchOnChekUpdateAndScreensShowTheDialog() {
		Device.API.setForceUpdate(true);
		Activity end = launchApp();
		assertTrue(end instanceof ChekUpdate);
		assertEquals(end.getString(R.string.updates_available_txt), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// The expected page is the store's web URL for this package, which is what the browser
		// intent carries.
		String storePage = "https://play.google.com/store/apps/details?id=" + end.getPackageName();
		assertEquals(storePage, download());

		// Each of these screens, started directly while the update is forced, must show the
		// new-version message and open the same store page.
		for (Class<?> screen : new Class<?>[] { ResetPasswordActivity.class, ChangePasswordActivity.class }) {
			ShadowAlertDialog.reset();
			Device.start(new Intent(Device.app(), screen));
			assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("A new version of the app has been released."));
			assertEquals(storePage, download());
		}
	}
}
