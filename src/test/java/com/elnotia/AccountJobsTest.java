package com.elnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.GridView;

import com.elnotia.activities.HomeActivity;
import com.elnotia.activities.LoginActivity;
import com.elnotia.activities.NewUserInterestActivity;
import com.elnotia.activities.R;
import com.elnotia.activities.RegisterActivity;
import com.elnotia.activities.ResetPasswordActivity;
import com.elnotia.global.Global;

import org.json.JSONObject;
import org.junit.Test;

/** Log in, register, forgotten password and log out against the web API stand-in. */
public class AccountJobsTest extends AppTest {

	@Test
	public void loginWithTheRightPasswordSavesTheUserAndOpensHome() throws Exception {
		// registerAccount gives back the address it registered with this password, so the login
		// below uses a real account.
		String email = registerAccount("pw-right");
		Activity login = launchApp();
		type(login, R.id.edEmail, email);
		type(login, R.id.edPassword, "pw-right");
		// No update check has stored its answer yet (every other login runs after one).
		Global.removePreference("CHEKUPDATE");

		// Login must lead straight to HomeActivity, not to any screen in between.
		Activity home = clickAndFollow(login, R.id.btnLogin);

		assertTrue(home instanceof HomeActivity);
		assertTrue(Global.getPreference("IS_LOGIN", false));
		// The user is stored as JSON under userObject, so its emailAddress must match the address
		// typed.
		assertEquals(email, new JSONObject(Global.getPreference("userObject", "")).getString("emailAddress"));
	}

	@Test
	public void loginRefusalsShowPopups() throws Exception {
		String email = registerAccount("pw-right");
		Activity login = launchApp();

		// An empty form is refused with the app's own string, while the wrong-password refusal
		// below is checked against a literal message.
		click(login, R.id.btnLogin);
		assertEquals(login.getString(R.string.enter_username_or_password), popup());

		type(login, R.id.edEmail, email);
		type(login, R.id.edPassword, "pw-wrong");
		click(login, R.id.btnLogin);
		assertEquals("Invalid e-mail address or password.", popup());
		// A refused login must start no screen and store no user.
		assertNull(com.elnotia.stubs.Device.nextStarted());
		assertEquals("", Global.getPreference("userObject", ""));
	}

	@Test
	public void registerThenPickTwoInterestsOpensHome() {
		Activity login = launchApp();
		Activity register = clickAndFollow(login, R.id.btnRegister);
		assertTrue(register instanceof RegisterActivity);
		String email = newEmail();
		fillRegisterForm(register, email, "pw1", "pw1");

		// A new account goes to NewUserInterestActivity first rather than to HomeActivity.
		Activity interests = clickAndFollow(register, R.id.btnSubmit);
		assertTrue(interests instanceof NewUserInterestActivity);
		GridView grid = (GridView) interests.findViewById(R.id.gvInterests);
		assertEquals(5, grid.getAdapter().getCount());
		for (int position : new int[] { 0, 2 }) {
			((CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.cbInterest)).performClick();
		}
		Activity home = clickAndFollow(interests, R.id.btnSubmit);

		assertTrue(home instanceof HomeActivity);
		assertTrue(Global.getPreference("IS_LOGIN", false));
		// The check matches exact JSON text, so interestIDs must be saved as an array of strings
		// with "1" before "3".
		assertTrue(Global.getPreference("userObject", "").contains("\"interestIDs\":[\"1\",\"3\"]"));
	}

	@Test
	public void registerRefusals() throws Exception {
		String taken = registerAccount("pw1");
		Activity login = launchApp();
		Activity register = clickAndFollow(login, R.id.btnRegister);

		// The same form is refused three ways: an invalid address, mismatched passwords and an
		// address already taken. The first two use app strings, the third a literal message.
		fillRegisterForm(register, "abc", "pw1", "pw1");
		click(register, R.id.btnSubmit);
		assertEquals(register.getString(R.string.please_enter_valid_email_txt), popup());

		fillRegisterForm(register, "a@b.co", "pw1", "pw2");
		click(register, R.id.btnSubmit);
		assertEquals(register.getString(R.string.password_not_matched_txt), popup());

		fillRegisterForm(register, taken, "pw1", "pw1");
		click(register, R.id.btnSubmit);
		assertEquals("This e-mail address is already registered.", popup());
		// None of the three refusals may leave the register screen.
		assertNull(com.elnotia.stubs.Device.nextStarted());
	}

	/**
	 * Fills every field with fixed values and ticks the terms box, so only the address and the two
	 * passwords differ between calls.
	 */
	private static void fillRegisterForm(Activity register, String email, String password, String confirm) {
		type(register, R.id.edFirstName, "Ada");
		type(register, R.id.edLastName, "Byrne");
		type(register, R.id.edEmail, email);
		type(register, R.id.edConfirmEmail, email);
		type(register, R.id.edJobTitle, "Track doctor");
		type(register, R.id.edPassword, password);
		type(register, R.id.edConfirmPassword, confirm);
		((CheckBox) register.findViewById(R.id.cbAccepttermCondition)).setChecked(true);
	}

	@Test
	public void forgottenPasswordForKnownUnknownAndInvalidAddresses() throws Exception {
		String email = registerAccount("pw1");
		Activity reset = clickAndFollow(launchApp(), R.id.btnForgottenPassword);
		assertTrue(reset instanceof ResetPasswordActivity);

		type(reset, R.id.edEmail, "abc");
		click(reset, R.id.btnContinue);
		assertEquals(reset.getString(R.string.please_enter_valid_email_txt), popup());

		type(reset, R.id.edEmail, "a@b.co");
		click(reset, R.id.btnContinue);
		assertEquals("No account has this e-mail address.", popup());

		type(reset, R.id.edEmail, email);
		click(reset, R.id.btnContinue);
		// The success message must name the address exactly.
		assertEquals("Instructions to reset your password were sent to " + email + ".", popup());
	}

	@Test
	public void logoutFromHomeForgetsTheUser() throws Exception {
		Activity home = loginNewUser();
		// Logout asks first. The positive button of the alert on top confirms it, and settle lets
		// the work that follows finish before the checks.
		clickMenu(home, R.id.menu_logout);
		((android.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		com.elnotia.stubs.Device.settle(home);

		// After logout the started screen is LoginActivity, userObject reads as empty and IS_LOGIN
		// is false.
		assertTrue(com.elnotia.stubs.Device.follow() instanceof LoginActivity);
		assertEquals("", Global.getPreference("userObject", ""));
		assertFalse(Global.getPreference("IS_LOGIN", true));
	}
}
