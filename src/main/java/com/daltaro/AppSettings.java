/*
 * A process-wide singleton that keeps settings in the private SharedPreferences file
 * "app_settings", fetched again on each access through VictoriousApp's context. Because of that,
 * nothing here works before VictoriousApp.onCreate has stored the context. Objects such as the
 * user login and the dormant image list are stored as JSON strings through Parsers, and a failed
 * parse is logged and read back as null. The server time is saved together with the
 * elapsed-realtime moment of saving, so getCurrentServerTime can move it forward. Writes use
 * apply, so later reads in this process see them at once while the disk write runs in the
 * background.
 */
package com.daltaro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.daltaro.application.VictoriousApp;
import com.daltaro.model.DormantStatementImageList;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.parsers.Parsers;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * What lasts between starts, in the app's SharedPreferences: the signed-in user, the last e-mail,
 * the server time, the dormant images, the notification subjects and the feed timestamps.
 */
public class AppSettings
{
	private static final AppSettings INSTANCE = new AppSettings();

	private static final String USER_LOGIN = "user_login";
	private static final String LAST_EMAIL = "last_email";
	private static final String SERVER_TIME = "server_time";
	private static final String SERVER_TIME_STORED_AT = "server_time_stored_at";
	private static final String DORMANT_IMAGES = "dormant_images";
	private static final String NOTIFICATION_SUBJECTS = "notification_subjects";
	/**
	 * These two keys are prefixes: the feed URL is appended, so each feed has its own timestamp
	 * and deep-link flag.
	 */
	private static final String FEED_TIMESTAMP = "feed_timestamp:";
	private static final String FEED_DEEP_LINK = "feed_deep_link:";
	private static final String CHANGE_PASSWORD_ENABLED = "change_password_enabled";

	private AppSettings()
	{
	}

	public static AppSettings getInstance()
	{
		return INSTANCE;
	}

	private SharedPreferences prefs()
	{
		return VictoriousApp.getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
	}

	public String getAppId()
	{
		return AppConfig.APP_ID;
	}

	public String getPlatform()
	{
		return "android";
	}

	public long getServerTime()
	{
		return prefs().getLong(SERVER_TIME, 0);
	}

	public void setServerTime(long serverTime)
	{
		// Both values go through one editor, so they are applied together. elapsedRealtime counts
		// from boot, sleep included, and does not move when the user changes the wall clock.
		prefs().edit().putLong(SERVER_TIME, serverTime).putLong(SERVER_TIME_STORED_AT, SystemClock.elapsedRealtime()).apply();
	}

	/**
	 * The stored server time advanced by the time since it was stored, so that a window timer sees
	 * its own moment and not the last 10 s tick.
	 */
	public long getCurrentServerTime()
	{
		long now = SystemClock.elapsedRealtime();
		// For example, with 1,000,000 stored at elapsed 50,000 and now at 53,500, the result is
		// 1,003,500. With no stored moment, the default of now makes the offset 0, and only the
		// stored time (or 0) is returned.
		return getServerTime() + now - prefs().getLong(SERVER_TIME_STORED_AT, now);
	}

	public UserLogin getUserLogin()
	{
		return read(USER_LOGIN, UserLogin.class);
	}

	/**
	 * Null signs the user out.
	 */
	public void saveUserLogin(UserLogin userLogin)
	{
		write(USER_LOGIN, userLogin);
	}

	public String getToken()
	{
		UserLogin userLogin = getUserLogin();
		// Null both when no login is stored and when the stored JSON fails to parse.
		return userLogin == null ? null : userLogin.getToken();
	}

	public String getLastEmail()
	{
		return prefs().getString(LAST_EMAIL, null);
	}

	public void setLastEmail(String email)
	{
		prefs().edit().putString(LAST_EMAIL, email).apply();
	}

	public DormantStatementImageList getDormantStatementImageList()
	{
		return read(DORMANT_IMAGES, DormantStatementImageList.class);
	}

	public void setDormantStatementImageList(DormantStatementImageList imageList)
	{
		write(DORMANT_IMAGES, imageList);
	}

	/**
	 * A copy, so the caller may add to it.
	 */
	public Set<String> getNotificationSubjects()
	{
		// A feed-subject set that was never saved reads as an empty set.
		return new HashSet<>(prefs().getStringSet(NOTIFICATION_SUBJECTS, new HashSet<String>()));
	}

	public void saveNotificationSubjects(Set<String> subjects)
	{
		// A copy is handed to the editor, so later changes to the caller's set do not change what
		// is stored.
		prefs().edit().putStringSet(NOTIFICATION_SUBJECTS, new HashSet<>(subjects)).apply();
	}

	/**
	 * 0 when no timestamp is stored for the feed.
	 */
	public long getFeedTimestamp(String feedUrl)
	{
		return prefs().getLong(FEED_TIMESTAMP + feedUrl, 0);
	}

	public boolean isDeepLink(String feedUrl)
	{
		return prefs().getBoolean(FEED_DEEP_LINK + feedUrl, false);
	}

	public boolean isChangePasswordEnabled()
	{
		return prefs().getBoolean(CHANGE_PASSWORD_ENABLED, false);
	}

	public void setChangePasswordEnabled(boolean enabled)
	{
		prefs().edit().putBoolean(CHANGE_PASSWORD_ENABLED, enabled).apply();
	}

	private <T> T read(String key, Class<T> type)
	{
		String json = prefs().getString(key, null);
		try
		{
			// A missing key returns null without calling Parsers.
			return json == null ? null : Parsers.parse(json, type);
		}
		catch (IOException e)
		{
			AppUtils.logError(e);
			return null;
		}
	}

	private void write(String key, Object value)
	{
		try
		{
			// Putting a null string removes the key, which is how a null login signs the user out.
			// If toJson fails, the old value stays.
			prefs().edit().putString(key, value == null ? null : Parsers.toJson(value)).apply();
		}
		catch (IOException e)
		{
			AppUtils.logError(e);
		}
	}
}
