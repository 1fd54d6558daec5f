/*
 * Robolectric tests for the profile-editing and change-password screens, run against the stub
 * server that the rule starts for each test. A user is signed in before each test. Each test
 * builds an activity and drives its fields and buttons. Saves and checks go through the server
 * asynchronously, so results are awaited: a toast text, a field error or a change in the server's
 * state. The last test calls the password validator and the user-name check directly on the edit
 * screen's fields, without the server.
 */
package com.daltaro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;

import com.creator.fitnessblender.R;
import com.daltaro.StubServerRule;
import com.daltaro.profile.ProfileRoomTest;
import com.daltaro.stubserver.ServerState;
import com.daltaro.utils.PasswordValidator;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The settings screens that the own profile opens, signed in as Ben. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest
{
	/**
	 * Gives each test a fresh stub server; rule.server().state() is read afterwards to see what
	 * the screens actually sent.
	 */
	@Rule
	public StubServerRule rule = new StubServerRule();

	@Before
	public void signIn()
	{
		// Signs in before each test, so the screens load user u2's profile; the assertions below
		// read users.get("u2").
		ProfileRoomTest.signIn("ben");
	}

	static String text(Activity screen, int id)
	{
		// Assumes the view with this id is an EditText; any other widget throws
		// ClassCastException.
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	static void awaitToast(String text)
	{
		// Toasts here follow an asynchronous server reply, so this polls until the latest toast
		// carries the text instead of checking once.
		StubServerRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editProfileChecksTheUserNameSavesAndUploadsThePickedAvatar() throws Exception
	{
		EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		assertEquals("Edit profile", ((Toolbar) edit.findViewById(R.id.toolbar)).getTitle());
		assertEquals(List.of("Ben Ortiz", "ben", "Runner"), List.of(text(edit, R.id.edit_display_name), text(edit, R.id.edit_user_name),
				text(edit, R.id.edit_user_tagline)));
		EditText userName = edit.findViewById(R.id.edit_user_name);
		userName.setText("Cleo");
		// Typing "Cleo" reads back as "cleo", so the field lowercases input as it is entered.
		assertEquals("cleo", userName.getText().toString());
		// The taken-name check asks the server, so the error shows only after its reply and must
		// be awaited.
		StubServerRule.await(() -> "That user name is already taken.".equals(String.valueOf(userName.getError())));

		userName.setText("ben_o");
		((EditText) edit.findViewById(R.id.edit_display_name)).setText("Ben O");
		// Save sends both changed fields; the server state is read only once the confirming toast
		// has appeared.
		edit.findViewById(R.id.save_text).performClick();
		awaitToast("Your profile has been saved.");
		ServerState state = rule.server().state();
		assertEquals(List.of("ben_o", "Ben O"), List.of(state.users.get("u2").get("username"), state.users.get("u2").get("name")));

		edit.findViewById(R.id.user_avatar).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		// Class name and request code are joined into one string so that a single assertion checks
		// that the avatar tap opened WorkspaceActivity with code 9100.
		assertEquals(WorkspaceActivity.class.getName() + " 9100", pick.intent.getComponent().getClassName() + " " + pick.requestCode);
		File picked = new File(edit.getCacheDir(), "picked.png");
		// Copies a bundled PNG into the cache so the returned file Uri points at real image bytes
		// that can be uploaded.
		Files.write(picked.toPath(), getClass().getResourceAsStream("/stubserver/image.png").readAllBytes());
		// Delivers the pick as RESULT_OK with the file's Uri, as the workspace would on a
		// successful choice.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		SimpleDraweeView avatar = edit.findViewById(R.id.user_avatar);
		// The avatar's controller text names the uploaded path only after the upload has finished
		// and the view has been bound again.
		StubServerRule.await(() -> String.valueOf(avatar.getController()).contains("/images/avatars/u2.png"));
		assertTrue(state.avatars.containsKey("u2"));
	}

	@Test
	public void changePasswordEnablesSaveChecksTheFieldsAndTheCurrentPassword()
	{
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		assertEquals("Change password", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
		Button save = screen.findViewById(R.id.save_button);
		EditText current = screen.findViewById(R.id.current_password);
		EditText confirm = screen.findViewById(R.id.confirm_new_password);
		current.setText("wrong");
		((EditText) screen.findViewById(R.id.new_password)).setText("secret2");
		// With the confirmation still empty, Save stays disabled.
		assertFalse(save.isEnabled());
		confirm.setText("secret3");
		// Save enables once all three fields have text, even though the confirmation differs; the
		// mismatch is checked only on the click.
		assertTrue(save.isEnabled());
		save.performClick();
		// The mismatch is reported without a server call, so the toast is asserted at once, and
		// focus moves to the confirmation field.
		assertEquals("The new password and its confirmation differ.", ShadowToast.getTextOfLatestToast());
		assertTrue(confirm.hasFocus());

		confirm.setText("secret2");
		save.performClick();
		// A wrong current password is rejected by the server, so its toast is awaited.
		awaitToast("The current password is not correct.");
		current.setText("ben-secret");
		save.performClick();
		awaitToast("Your password has been updated.");
		// A successful change closes the screen and stores the new password for u2 on the server.
		assertTrue(screen.isFinishing());
		assertEquals("secret2", rule.server().state().users.get("u2").get("password"));
	}

	@Test
	public void passwordAndUserNameRules()
	{
		EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		EditText first = edit.findViewById(R.id.edit_display_name);
		EditText second = edit.findViewById(R.id.edit_user_tagline);
		List<String> results = new ArrayList<>();
		// Three cases: "abc12" has 5 characters, below 6, and gives the length message with focus
		// on the first field; "abc123" and "abc124" give the mismatch with focus on the second;
		// the equal pair returns null and is recorded as "ok".
		for (String[] passwords : new String[][] {{"abc12", "abc12"}, {"abc123", "abc124"}, {"abc123", "abc123"}})
		{
			first.setText(passwords[0]);
			second.setText(passwords[1]);
			PasswordValidator.ValidationResult result = PasswordValidator.validate(first, second);
			if (result != null)
			{
				// focusField moves focus to the offending field, so first.hasFocus() below tells
				// which field the result points at.
				result.focusField();
			}
			results.add(result == null ? "ok" : edit.getString(result.messageResId) + (first.hasFocus() ? " new" : " confirm"));
		}
		assertEquals(List.of("Passwords must be at least 6 characters long. new", "The new password and its confirmation differ. confirm", "ok"),
				results);

		EditText userName = edit.findViewById(R.id.edit_user_name);
		List<String> errors = new ArrayList<>();
		// The empty name and "a23456789012345678901" (21 characters) fall outside 1 to 20 and give
		// the length message; "ann-1" has a hyphen and gives the character message; "ann_1" and
		// the 20-character name pass and leave the error as "null".
		for (String name : new String[] {"", "a23456789012345678901", "ann-1", "ann_1", "a2345678901234567890"})
		{
			// Clears the previous error first, so a "null" result means this name raised none, not
			// that an earlier error was simply left in place.
			userName.setError(null);
			userName.setText(name);
			errors.add(String.valueOf(userName.getError()));
		}
		assertEquals(List.of("User name must be between 1 to 20 characters.", "User name must be between 1 to 20 characters.",
				"User name may contain only lowercase letters, numbers, and underscores.", "null", "null"), errors);
	}
}
