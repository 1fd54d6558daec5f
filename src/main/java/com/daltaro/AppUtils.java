/*
 * Static helpers for the screens. Many of them only pass through to the AppSettings singleton: the
 * token, the server clock, the last e-mail and the platform name. Others start activities and
 * carry the starting intent's extras (and, for the home, its data) along. The rest format
 * durations, show or hide the keyboard through InputMethodManager, log errors or show them as
 * toasts, and check form fields, setting the field's error and focus when the check fails.
 */
package com.daltaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.creator.fitnessblender.R;
import com.daltaro.common.ApiError;
import com.daltaro.room.RoomActivity;

import java.io.File;
import java.util.Collection;
import java.util.Locale;

/**
 * Static helpers shared by the screens.
 */
public final class AppUtils
{
	private static final String TAG = "AppUtils";

	private AppUtils()
	{
	}

	public static boolean isEmpty(CharSequence text)
	{
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(Collection<?> collection)
	{
		return collection == null || collection.isEmpty();
	}

	/**
	 * Opens the home, handing on the deep-link data and extras of the intent that started the
	 * caller.
	 */
	public static void continueToApp(Activity activity, Intent intent)
	{
		Intent home = new Intent(activity, RoomActivity.class);
		if (intent != null)
		{
			// The deep-link Uri is copied even when it is null, so RoomActivity can read the link
			// that opened the app.
			home.setData(intent.getData());
			if (intent.getExtras() != null)
			{
				home.putExtras(intent.getExtras());
			}
		}
		activity.startActivity(home);
	}

	public static void launchActivity(Activity activity, Class<?> activityClass, Intent intent, int flags)
	{
		Intent launch = new Intent(activity, activityClass);
		// Only the extras are copied here, not the data Uri, unlike continueToApp. The flags are
		// added to a fresh intent that has none.
		if (intent != null && intent.getExtras() != null)
		{
			launch.putExtras(intent.getExtras());
		}
		launch.addFlags(flags);
		activity.startActivity(launch);
	}

	/**
	 * Milliseconds as m:ss, or h:mm:ss from an hour up.
	 */
	public static String formatTime(int milliseconds)
	{
		// Integer division drops the part under a second. For example, 3,725,000 ms is 3725 s,
		// which gives 1 h, 2 min and 5 s, shown as "1:02:05"; 65,000 ms is shown as "1:05".
		int totalSeconds = milliseconds / 1000;
		int hours = totalSeconds / 3600;
		int minutes = totalSeconds / 60 % 60;
		int seconds = totalSeconds % 60;
		// Locale.US keeps ASCII digits whatever the device's language.
		return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	/**
	 * The signed-in user's session token.
	 */
	public static String getApiKey()
	{
		return AppSettings.getInstance().getToken();
	}

	/**
	 * The server's clock as the app keeps it.
	 */
	public static long getCurrentTime()
	{
		return AppSettings.getInstance().getCurrentServerTime();
	}

	public static String getLastEmail(Context context)
	{
		return AppSettings.getInstance().getLastEmail();
	}

	/**
	 * Names this client as the source of the chats it sends.
	 */
	public static String getNetworkClient(Context context)
	{
		// For example, "android:" followed by the app's package name.
		return AppSettings.getInstance().getPlatform() + ":" + context.getPackageName();
	}

	public static Point getScreenSize(Activity activity)
	{
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}

	/**
	 * The file that WorkspaceActivity returned, or null.
	 */
	public static File getWorkspaceResult(Intent data)
	{
		// The Uri's path is taken as a file path, which matches the file Uri that
		// WorkspaceActivity returns.
		return data == null || data.getData() == null ? null : new File(data.getData().getPath());
	}

	public static void handleApiError(ApiError error)
	{
		logApiError(error);
	}

	public static void handleError(Throwable error, Activity activity)
	{
		logError(error);
		// The toast shows the throwable's own message, which may be null.
		Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
	}

	public static void reportError(Throwable error, Activity activity)
	{
		logError(error);
	}

	public static void logApiError(ApiError error)
	{
		// The error must carry error info, because its code is read without a null check.
		Log.e(TAG, "server error " + error.getErrorInfo().getCode() + ": " + error.getMessage());
	}

	public static void logError(Throwable error)
	{
		// String.valueOf turns a null throwable into the text "null" rather than throwing.
		Log.e(TAG, String.valueOf(error), error);
	}

	public static void hideKeyboard(Activity activity, View view)
	{
		if (activity != null && view != null)
		{
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any view attached to the window supplies its token; the one-argument overload uses
			// the decor view.
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Activity activity)
	{
		if (activity != null)
		{
			hideKeyboard(activity, activity.getWindow().getDecorView());
		}
	}

	public static void showKeyboard(Activity activity, View view)
	{
		if (activity != null && view != null)
		{
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT only asks for the keyboard; the system may decline.
			manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * A URL of a media file itself, as opposed to an HLS playlist.
	 */
	public static boolean isDirectUrl(String url)
	{
		// This is a plain substring test, so ".m3u8" anywhere, even in a query string, counts as a
		// playlist. A null URL counts as not direct.
		return url != null && !url.contains(".m3u8");
	}

	public static boolean isMainThread()
	{
		// A thread without a Looper gets null here and so reads as not the main thread.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Shows the field's error and returns false unless it holds an e-mail address.
	 */
	public static boolean validateEmail(EditText field, Resources resources)
	{
		// The text is trimmed before matching, so spaces around an address pass, although the
		// field keeps them.
		boolean valid = Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches();
		if (!valid)
		{
			field.setError(resources.getString(R.string.invalid_email));
			// Focus moves to the failing field so its error message is shown.
			field.requestFocus();
		}
		return valid;
	}

	public static boolean validatePassword(EditText field, Resources resources)
	{
		// Only emptiness is checked, so a password of spaces passes.
		boolean valid = !isEmpty(field.getText());
		if (!valid)
		{
			field.setError(resources.getString(R.string.empty_password));
			field.requestFocus();
		}
		return valid;
	}
}
