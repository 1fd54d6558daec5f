/*
 * Runs the sign-in and registration page under Robolectric against the StubServerRule server.
 * Helpers launch the page and wait for a given step fragment to fill android.R.id.content. They
 * also fill fields and press Done, and poll for toasts and started activities. register chains
 * sign-in, the user-name step and the picture step, and is public for other tests to reuse. The
 * tests cover a remembered email, password reset by a mailed code, user-name rules, the camera
 * picture upload, form validation and login results that arrive while the page is paused.
 */
package com.daltaro.registration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.AppConfig;
import com.daltaro.AppSettings;
import com.daltaro.StubServerRule;
import com.daltaro.activities.SplashPageTest;
import com.daltaro.common.ApiError;
import com.daltaro.model.Model;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.parsers.Parsers;
import com.daltaro.registration.login.EmailPasswordFragment;
import com.daltaro.registration.login.InterimLoginFragment;
import com.daltaro.registration.profilepicture.ProfilePictureFragment;
import com.daltaro.registration.resetpassword.ResetPasswordHandler;
import com.daltaro.registration.resettoken.ResetTokenHandler;
import com.daltaro.registration.username.EnterNameFragment;
import com.daltaro.room.RoomActivity;
import com.daltaro.stubserver.ServerState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoginAndRegistrationPageTest
{
	@Rule
	public StubServerRule rule = new StubServerRule();

	/**
	 * Returns the controller rather than the activity, so a test can pause and resume the page.
	 */
	static ActivityController<LoginAndRegistrationPage> launch()
	{
		return Robolectric.buildActivity(LoginAndRegistrationPage.class, SplashPageTest.launch()).setup();
	}

	/**
	 * The page shows each step as a platform Fragment in android.R.id.content; this gives
	 * whichever step is there now, or null.
	 */
	static Fragment current(Activity page)
	{
		return page.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/**
	 * Step changes happen after the server answers, so tests wait for the fragment class instead
	 * of asserting it.
	 */
	static void await(Activity page, Class<?> fragment)
	{
		StubServerRule.await(() -> fragment.isInstance(current(page)));
	}

	static void awaitToast(String text)
	{
		StubServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Fills the fields (id, text, ...) and presses Done in the last one. */
	static void fill(Activity page, Object... idsAndTexts)
	{
		// field ends as the last one filled; with no pairs it stays null, and the Done call below
		// throws.
		EditText field = null;
		for (int i = 0; i < idsAndTexts.length; i += 2)
		{
			field = page.findViewById((Integer) idsAndTexts[i]);
			field.setText((String) idsAndTexts[i + 1]);
		}
		// Done is sent only to the last field, which is where each step submits its form.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	public static Intent started(Activity activity)
	{
		Intent[] next = new Intent[1];
		// The one-element array carries the polled intent out of the lambda, whose captured locals
		// must be effectively final.
		StubServerRule.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	static LoginAndRegistrationPage signIn(String email, String password)
	{
		LoginAndRegistrationPage page = launch().get();
		await(page, EmailPasswordFragment.class);
		// Returns as soon as Done is pressed; where the page goes next depends on the server's
		// answer, so callers wait for the next step.
		fill(page, R.id.enter_email, email, R.id.enter_password, password);
		return page;
	}

	/** A new user signs in and takes the user name; the page then asks for the picture. */
	public static LoginAndRegistrationPage register(String username)
	{
		// The email is not one the server knows, and signing in with it leads to the user-name
		// step.
		LoginAndRegistrationPage page = signIn(username + "@example.com", "secret");
		await(page, EnterNameFragment.class);
		fill(page, R.id.enter_name, username);
		await(page, ProfilePictureFragment.class);
		return page;
	}

	@Test
	public void logInPrefillsTheLastEmailRefusesAWrongPasswordAndOpensTheHome()
	{
		rule.server().state().addUser("ann@example.com", "secret").put("username", "ann");
		// The remembered email is prefilled, so the first fill only needs the password.
		AppSettings.getInstance().setLastEmail("ann@example.com");
		LoginAndRegistrationPage page = launch().get();
		await(page, EmailPasswordFragment.class);
		assertEquals("ann@example.com", text(page, R.id.enter_email));
		fill(page, R.id.enter_password, "wrong");
		awaitToast("That password is not correct.");
		// After the refusal the form comes back, and the retry types only the password again.
		await(page, EmailPasswordFragment.class);
		fill(page, R.id.enter_password, "secret");
		assertEquals(RoomActivity.class.getName(), started(page).getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void resetPasswordMailsACodeThatSetsTheNewPassword()
	{
		ServerState state = rule.server().state();
		state.addUser("ann@example.com", "old").put("username", "ann");
		LoginAndRegistrationPage page = launch().get();
		await(page, EmailPasswordFragment.class);
		// The forgot-password link is a ClickableSpan inside the prompt's text; calling the first
		// span's onClick stands in for tapping it.
		TextView forgot = page.findViewById(R.id.forgot_password_prompt);
		((Spanned) forgot.getText()).getSpans(0, forgot.length(), ClickableSpan.class)[0].onClick(forgot);
		await(page, ResetPasswordHandler.class);
		fill(page, R.id.reset_email, "ann@example.com");
		await(page, ResetTokenHandler.class);
		assertEquals("Enter the code from the e-mail and your new password", text(page, R.id.description_text));
		// A wrong code is refused with a toast, and the step stays open for a second try.
		fill(page, R.id.reset_token, "x", R.id.new_password, "new");
		awaitToast("That reset code is not valid.");
		// The valid code is read from the first mail in the server's outbox.
		fill(page, R.id.reset_token, (String) state.outbox.get(0).get("token"), R.id.new_password, "new");
		await(page, EmailPasswordFragment.class);
		// Once the reset has gone through, the old password is refused and only the new one signs
		// in.
		fill(page, R.id.enter_email, "ann@example.com", R.id.enter_password, "old");
		awaitToast("That password is not correct.");
		await(page, EmailPasswordFragment.class);
		fill(page, R.id.enter_password, "new");
		assertEquals(RoomActivity.class.getName(), started(page).getComponent().getClassName());
	}

	@Test
	public void aNewUserChoosesAUserName()
	{
		register("ann_1");
		assertEquals("ann_1", rule.server().state().userByEmail("ann_1@example.com").get("username"));
		assertEquals("ann_1", Model.getInstance().getUserLogin().getUsername());
	}

	@Test
	public void theProfilePictureIsTakenWithTheCameraAndUploaded() throws Exception
	{
		LoginAndRegistrationPage page = register("ann");
		page.findViewById(R.id.take_profile_container).performClick();
		Intent camera = shadowOf(page).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera would write to the EXTRA_OUTPUT URI; the test writes the bytes itself to the
		// app's files directory, under the URI's last path segment, then reports RESULT_OK with no
		// data.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] photo = {1, 2, 3};
		Files.write(new File(page.getFilesDir(), output.getLastPathSegment()).toPath(), photo);
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("Looking good!", text(page, R.id.description_text));

		// Pointing the origin property at an unreachable address forces a network error; restoring
		// rule.server().origin() lets the retry reach the server.
		System.setProperty(AppConfig.ORIGIN_PROPERTY, "http://127.0.0.1:1");
		page.findViewById(R.id.next).performClick();
		awaitToast("Network error. Please try again.");
		System.setProperty(AppConfig.ORIGIN_PROPERTY, rule.server().origin());
		page.findViewById(R.id.next).performClick();
		assertTrue(started(page).getBooleanExtra("load_from_login_screen", false));
		UserLogin user = Model.getInstance().getUserLogin();
		// The server must hold exactly the bytes written for the camera, stored under the user's
		// id.
		assertArrayEquals(photo, rule.server().state().avatars.get(user.getId()));
		assertTrue(user.getPreview().getAssets().get(0).getImageUrl().endsWith("/images/avatars/" + user.getId() + ".png"));
	}

	@Test
	public void badEmailsAndAnEmptyPasswordStayOnTheForm()
	{
		LoginAndRegistrationPage page = launch().get();
		await(page, EmailPasswordFragment.class);
		// Each row holds an email, a password and the error expected: an empty email, an email
		// with nothing after the at sign, and an empty password.
		String[][] cases = {{"", "secret", "Please enter a valid e-mail address."}, {"ann@", "secret", "Please enter a valid e-mail address."},
				{"ann@example.com", "", "Please enter your password."}};
		for (String[] c : cases)
		{
			fill(page, R.id.enter_email, c[0], R.id.enter_password, c[1]);
			// The error sits on the password field when the password is empty, and on the email
			// field otherwise.
			EditText field = page.findViewById(c[1].isEmpty() ? R.id.enter_password : R.id.enter_email);
			assertEquals(c[2], String.valueOf(field.getError()));
		}
		// Idling lets any pending step change run; the page must still show the form, and the
		// server must have no account for the one valid email.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(current(page) instanceof EmailPasswordFragment);
		assertNull(rule.server().state().userByEmail("ann@example.com"));
	}

	@Test
	public void aLoginResultWhilePausedIsReplayedOnResume() throws Exception
	{
		ActivityController<LoginAndRegistrationPage> controller = launch();
		LoginAndRegistrationPage page = controller.get();
		// onLoggedIn(null) moves the page to the interim step without a real login.
		page.onLoggedIn(null);
		await(page, InterimLoginFragment.class);
		assertEquals("Signing you in", text(page, R.id.interim_login_text));
		// While paused, the login failure is held back: no toast appears until resume, which then
		// shows the error's message and returns to the form.
		controller.pause();
		Model.getInstance().notifyFailure(Model.Event.LOGIN, new ApiError(401, "Refused"));
		assertNull(ShadowToast.getTextOfLatestToast());
		controller.resume();
		assertEquals("Refused", ShadowToast.getTextOfLatestToast());
		await(page, EmailPasswordFragment.class);

		page.onLoggedIn(null);
		await(page, InterimLoginFragment.class);
		Fragment interim = current(page);
		controller.pause();
		// A stored login with only an id and a token, followed by a LOGIN change while paused,
		// must leave the interim fragment in place until resume. Without a user name, the page
		// then goes to the name step.
		AppSettings.getInstance().saveUserLogin(Parsers.parse("{\"id\":\"u1\",\"token\":\"t1\"}", UserLogin.class));
		Model.getInstance().notifyChanged(Model.Event.LOGIN, Model.getInstance().getUserLogin());
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(interim, current(page));
		controller.resume();
		await(page, EnterNameFragment.class);
	}

	@Test
	public void userNamesAreLowerCasedCheckedWhileTypingAndMustBeFree()
	{
		rule.server().state().addUser("bob@example.com", "secret").put("username", "bob");
		LoginAndRegistrationPage page = signIn("ann@example.com", "secret");
		await(page, EnterNameFragment.class);
		EditText name = page.findViewById(R.id.enter_name);
		// Typing is lower-cased as it happens, and a valid name shows no error.
		name.setText("Fit_Fan");
		assertEquals("fit_fan", name.getText().toString());
		assertNull(name.getError());
		// A space breaks the character rule. Twenty-one characters, or none, break the length
		// limit of 1 to 20.
		String[][] cases = {{"fit fan", "Use only lowercase letters, numbers and underscores."},
				{"a23456789012345678901", "User names must be 1 to 20 characters long."}, {"", "User names must be 1 to 20 characters long."}};
		for (String[] c : cases)
		{
			name.setText(c[0]);
			assertEquals(c[1], String.valueOf(name.getError()));
		}
		fill(page, R.id.enter_name, "bob");
		// The taken-name check runs on the server, so the error is awaited, and the page stays on
		// the name step.
		StubServerRule.await(() -> "That user name is already taken.".equals(String.valueOf(name.getError())));
		assertTrue(current(page) instanceof EnterNameFragment);

		// a name refused, or failed with the network down, can be sent again
		rule.server().state().userByEmail("bob@example.com").put("username", "bob_2");
		View spinner = page.findViewById(R.id.progress_bar);
		System.setProperty(AppConfig.ORIGIN_PROPERTY, "http://127.0.0.1:1");
		fill(page, R.id.enter_name, "bob");
		// The spinner shows when the name is submitted and hides again once the failed request
		// ends, which leaves the step ready for another try.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		StubServerRule.await(() -> spinner.getVisibility() == View.GONE);
		System.setProperty(AppConfig.ORIGIN_PROPERTY, rule.server().origin());
		// The other account was renamed on the server, so the same name is free now and the page
		// moves on to the picture step.
		fill(page, R.id.enter_name, "bob");
		await(page, ProfilePictureFragment.class);
		assertEquals("bob", rule.server().state().userByEmail("ann@example.com").get("username"));
		assertEquals("bob", Model.getInstance().getUserLogin().getUsername());
	}
}
