/*
 * Logs a new user in, opens the account section and drives the profile, password, font and
 * interest screens it leads to. The tests check the popups, the stored preferences and the screens
 * started. The helpers here open an entry, close a confirmation alert and hold the network while a
 * screen is recreated. Shared steps such as loginNewUser, clickMenu and text are inherited. The
 * test run with the sw600dp qualifier covers the tablet layout, where the settings open inside the
 * account screen instead of starting new screens.
 */
package com.elnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Spinner;

import com.elnotia.activities.ChangePasswordActivity;
import com.elnotia.activities.ChangefontActivity;
import com.elnotia.activities.InterestActivity;
import com.elnotia.activities.R;
import com.elnotia.activities.RegisterActivity;
import com.elnotia.customui.CTextview;
import com.elnotia.global.Global;
import com.elnotia.stubs.Device;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The account screen and the settings it opens. */
public class AccountSettingsTest extends AppTest {

	/**
	 * Section 4 of the logged-in home screen is the account screen every test here starts from.
	 */
	private static Activity account() throws Exception {
		return openSection(loginNewUser(), 4);
	}

	/** Taps the entry id of the account screen and opens the screen it starts. */
	private static Activity open(Activity main, int id) {
		// On a phone the click starts a screen, which Device.follow returns. On a tablet nothing
		// is started (see onATabletTheSettingsOpenInPlace).
		main.findViewById(id).performClick();
		return Device.follow();
	}

	/** Closes the alert on top with its OK button. */
	private static String confirm(Activity activity) {
		AlertDialog alert = (AlertDialog) latestDialog();
		// The message is read before the click, because OK dismisses the alert.
		String message = String.valueOf(org.robolectric.Shadows.shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle lets what OK triggers, such as finishing the screen, take effect before the
		// caller checks isFinishing.
		Device.settle(activity);
		return message;
	}

	@Test
	public void profileIsShownAndEdited() throws Exception {
		Activity main = account();
		// The profile joins first and last name with a space.
		assertEquals("Ada Byrne", text(main.getWindow().getDecorView(), R.id.edName));
		assertEquals("United Kingdom", text(main.getWindow().getDecorView(), R.id.edNationality));

		clickMenu(main, R.id.menu_edit_account);
		Activity edit = Device.follow();
		assertTrue(edit instanceof RegisterActivity);
		assertEquals("Track doctor", text(edit.getWindow().getDecorView(), R.id.edJobTitle));
		type(edit, R.id.edJobTitle, "Chief medical officer");
		click(edit, R.id.btnSubmit);

		// The profile save confirms with an alert. Its OK must close the edit screen, and the
		// stored user must carry the new job title.
		assertEquals("Your profile has been updated.", confirm(edit));
		assertTrue(edit.isFinishing());
		assertEquals("Chief medical officer", new JSONObject(Global.getPreference("userObject", "")).getString("jobTitle"));
	}

	/** Saves through save while the network is slow, turns the screen, then lets the answer come. */
	private static void turnWhileSaving(Activity screen, Runnable save) {
		Device.API.holdNetwork(true);
		save.run();
		screen.recreate();
		Device.API.holdNetwork(false);
		Device.settle(screen);
	}

	@Test
	public void anAnswerThatComesAfterTheScreenTurnedIsDropped() throws Exception {
		Activity main = account();
		clickMenu(main, R.id.menu_edit_account);
		Activity edit = Device.follow();
		type(edit, R.id.edJobTitle, "Chief medical officer");
		turnWhileSaving(edit, () -> edit.findViewById(R.id.btnSubmit).performClick());
		// The save itself must still reach userObject, even though its answer arrives after the
		// screen was recreated.
		assertEquals("Chief medical officer", new JSONObject(Global.getPreference("userObject", "")).getString("jobTitle"));

		Activity interests = open(main, R.id.layInterest);
		GridView grid = (GridView) interests.findViewById(R.id.gvInterests);
		((CheckBox) grid.getAdapter().getView(1, null, grid)).performClick();
		// This save goes through the done menu item, clicked with the Robolectric shadow.
		turnWhileSaving(interests, () -> shadowOf(interests).clickMenuItem(R.id.menu_done));
		// Only position 1 is checked, so interestIDs must hold its id "2" alone.
		assertTrue(Global.getPreference("userObject", "").contains("\"interestIDs\":[\"2\"]"));
	}

	@Test
	public void changePasswordRefusalsAndSuccess() throws Exception {
		Activity main = account();
		Activity change = open(main, R.id.layChangePassword);
		assertTrue(change instanceof ChangePasswordActivity);

		// The wrong old password comes with matching new ones, and later steps correct one field
		// at a time, so each popup has a single cause.
		type(change, R.id.edOldPassword, "wrong");
		type(change, R.id.edNewPassword, "new1");
		type(change, R.id.edConfirmNewPassword, "new1");
		clickMenu(change, R.id.menu_done);
		assertEquals("The old password is not correct.", popup());

		// secret1 must be the password of loginNewUser's account, since this step has to pass the
		// old-password check.
		type(change, R.id.edOldPassword, "secret1");
		type(change, R.id.edConfirmNewPassword, "new2");
		clickMenu(change, R.id.menu_done);
		assertEquals(change.getString(R.string.password_not_matched_txt), popup());

		type(change, R.id.edConfirmNewPassword, "new1");
		clickMenu(change, R.id.menu_done);
		// Success confirms with an alert whose OK must finish the screen.
		assertEquals("Your password has been changed.", confirm(change));
		assertTrue(change.isFinishing());
	}

	@Test
	public void changedFontReachesNewTextViews() throws Exception {
		Activity main = account();
		Activity font = open(main, R.id.layChangeFont);
		assertTrue(font instanceof ChangefontActivity);
		((Spinner) font.findViewById(R.id.spFontName)).setSelection(1);
		((Spinner) font.findViewById(R.id.spFontSize)).setSelection(3);
		// settle lets the spinners' selection handling run before done is clicked.
		Device.settle(font);
		clickMenu(font, R.id.menu_done);
		confirm(font);

		// The stored values are the spinner positions, not font names or sizes.
		assertEquals(1, Global.getPreference("SELECTED_FONT_NAME", 0));
		assertEquals(3, Global.getPreference("SELECTED_FONT_SIZE", 0));
		// Size position 3 is expected to give 22sp. A CTextview made after the change reports it
		// in pixels for the display density, for example 44px at density 2.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, font.getResources().getDisplayMetrics());
		assertEquals(px, new CTextview(font).getTextSize(), 0.01);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void onATabletTheSettingsOpenInPlace() throws Exception {
		Activity main = account();
		// Each entry must open without starting a screen. Device.back undoes it, so the next entry
		// is clicked from the account screen again.
		for (int id : new int[] { R.id.layChangePassword, R.id.layChangeFont, R.id.layInterest }) {
			main.findViewById(id).performClick();
			Device.settle(main);
			assertEquals(null, Device.nextStarted());
			Device.back(main);
		}
		clickMenu(main, R.id.menu_edit_account);
		// On a tablet the edit form replaces the account content, so the title and the job title
		// field are read from main itself.
		assertEquals(main.getString(R.string.profile_edit_title), title(main));
		assertEquals("Track doctor", text(main.getWindow().getDecorView(), R.id.edJobTitle));
	}

	@Test
	public void interestsAreSavedAndShownChecked() throws Exception {
		Activity main = account();
		Activity interests = open(main, R.id.layInterest);
		assertTrue(interests instanceof InterestActivity);
		GridView grid = (GridView) interests.findViewById(R.id.gvInterests);
		// Position 1 starts unchecked for a new user. After saving, reopening must show it checked
		// and position 0 still unchecked, so the screen reads back the saved ids.
		assertFalse(((CheckBox) grid.getAdapter().getView(1, null, grid)).isChecked());
		((CheckBox) grid.getAdapter().getView(1, null, grid)).performClick();
		clickMenu(interests, R.id.menu_done);
		assertEquals("Your interests have been saved.", confirm(interests));

		interests = open(main, R.id.layInterest);
		grid = (GridView) interests.findViewById(R.id.gvInterests);
		assertTrue(((CheckBox) grid.getAdapter().getView(1, null, grid)).isChecked());
		assertFalse(((CheckBox) grid.getAdapter().getView(0, null, grid)).isChecked());
	}
}
