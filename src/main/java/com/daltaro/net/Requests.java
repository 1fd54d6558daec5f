/*
 * Wraps each API endpoint as a static method that builds a URL and an optional body and hands them
 * to call. call runs execute on a shared cached thread pool and posts the outcome back through a
 * main-looper Handler. execute fills the environment and app-id placeholders and attaches the
 * bearer token captured when call was made. It then sends JSON or raw bytes and turns the answer
 * into the requested type or an ApiError. Tracking pings and fire-and-forget calls use
 * IgnoredCallback, which only logs failures; map and encode are shared with the other net classes.
 */
package com.daltaro.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daltaro.AppConfig;
import com.daltaro.AppSettings;
import com.daltaro.api.callback.ResponseCallback;
import com.daltaro.common.ApiError;
import com.daltaro.common.callbacks.PresenterCallback;
import com.daltaro.model.DormantStatement;
import com.daltaro.model.InitData;
import com.daltaro.model.festival.ContentReferences;
import com.daltaro.model.festival.Preview;
import com.daltaro.model.festival.Token;
import com.daltaro.model.festival.User;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.UsernameValidation;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.model.festival.ViewedContents;
import com.daltaro.parsers.Parsers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server calls. Each runs on a background thread and delivers its result on the main thread.
 * Every URL gets its %%SERVER_ENV%% and %%APP_ID%% filled, and the signed-in user's token is sent
 * with every call.
 */
public final class Requests
{
	private static final String TAG = "Requests";
	/**
	 * Base of most endpoints; its placeholder stays in the string until execute replaces it for
	 * each request.
	 */
	static final String API = "https://api-%%SERVER_ENV%%.service.example";
	/**
	 * A cached pool starts a new thread when none is idle, so concurrent requests do not queue
	 * behind each other; idle threads are reused.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper so deliver runs every callback on the UI thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private Requests()
	{
	}

	public static void getDormantStatement(ResponseCallback<DormantStatement> callback, String urlTemplate, String serverEnv, String appId)
	{
		// Fills both placeholders here from the arguments; execute's later replacement then finds
		// none left, so the caller's values are the ones used.
		String url = urlTemplate.replace("%%SERVER_ENV%%", serverEnv).replace("%%APP_ID%%", appId);
		call("GET", url, null, DormantStatement.class, callback);
	}

	public static void getTemplate(ResponseCallback<InitData> callback)
	{
		call("GET", API + "/v1/init/app/%%APP_ID%%/template", null, InitData.class, callback);
	}

	public static void login(ResponseCallback<UserLogin> callback, String email, String password)
	{
		call("POST", API + "/v1/auth/login", map("email", email, "password", password), UserLogin.class, callback);
	}

	public static void updateAccount(ResponseCallback<Object> callback, User user)
	{
		// Keys keep this order in the JSON because map builds a LinkedHashMap; the null type means
		// the callback gets null on success.
		call("PUT", API + "/v1/account", map("username", user.getUsername(), "name", user.getName(),
				"profileTagline", user.getProfileTagline(), "preview", user.getPreview()), null, callback);
	}

	/**
	 * Stores the picture as the caller's avatar; the answer holds its URL.
	 */
	public static void uploadAvatar(ResponseCallback<Preview> callback, byte[] image)
	{
		// A byte array body is sent as is, with an octet-stream content type instead of JSON.
		call("POST", API + "/v1/account/avatar", image, Preview.class, callback);
	}

	/**
	 * The server mails a reset code to the e-mail.
	 */
	public static void requestPasswordReset(ResponseCallback<Object> callback, String email)
	{
		call("POST", API + "/v1/auth/reset", map("email", email), null, callback);
	}

	public static void resetPassword(ResponseCallback<Object> callback, String email, String token, String password)
	{
		call("POST", API + "/v1/auth/reset/confirm", map("email", email, "token", token, "password", password), null, callback);
	}

	public static void validateUsername(PresenterCallback<UsernameValidation, ?> callback, String url, String username)
	{
		// The url is taken whole from the caller; only the username is form-encoded, so "a b" is
		// sent as "a+b".
		call("GET", url + "?username=" + encode(username), null, UsernameValidation.class, callback);
	}

	public static void getUserDetails(PresenterCallback<UserLogin, ?> callback, String apiKey, String userId)
	{
		call("GET", API + "/v1/users/" + encode(userId), null, UserLogin.class, callback);
	}

	public static void getRelatedContentForUser(RelatedContentRequestConfig config)
	{
		// from and to go in as their plain string form; the user id and context are form-encoded,
		// and a null context gives an empty value.
		call("GET", API + "/v1/users/" + encode(config.getUserId()) + "/content?from=" + config.getFromTime()
				+ "&to=" + config.getToTime() + "&context=" + encode(config.getContext()), null, ContentReferences.class, config.getCallback());
	}

	public static void getContent(ResponseCallback<ViewedContent> callback, String contentId)
	{
		call("GET", API + "/v1/content/" + encode(contentId), null, ViewedContent.class, callback);
	}

	public static void changePassword(PresenterCallback<Object, ?> callback, String currentPassword, String newPassword)
	{
		call("POST", API + "/v1/account/password", map("currentPassword", currentPassword, "newPassword", newPassword), null, callback);
	}

	public static void getTos(ResponseCallback<String> callback)
	{
		call("GET", API + "/v1/legal/tos", null, String.class, callback);
	}

	public static void voteUser(PresenterCallback<Object, ?> callback, String userId, String url)
	{
		// Object.class lets Jackson read the JSON answer into generic values such as maps, lists,
		// strings or numbers.
		call("POST", url, map("userId", userId), Object.class, callback);
	}

	public static void blockUserRequest(String userId, String url)
	{
		call("POST", url, map("userId", userId), null, new IgnoredCallback<>());
	}

	public static void getFestivalFeed(PresenterCallback<ViewedContents, ?> callback, FestivalFeedConfig config)
	{
		call("GET", config.getUrl() + "?direction=" + config.getDirection() + "&from=" + config.getFromTime()
				+ "&to=" + config.getToTime() + "&size=" + config.getSize(), null, ViewedContents.class, callback);
	}

	/**
	 * Posts to the feed a text (the body {"text": ...}) or the bytes of an image or a video, under
	 * the id the app gave the post; the server keeps it, so a post sent again is stored once.
	 */
	public static void postContent(ResponseCallback<Object> callback, String feedUrl, String id, String type, Object body)
	{
		call("POST", feedUrl + "?id=" + encode(id) + "&type=" + encode(type), body, null, callback);
	}

	public static void delete(IgnoredCallback<?> callback, String contentId)
	{
		call("DELETE", API + "/v1/content/" + encode(contentId), null, null, callback);
	}

	public static void flag(IgnoredCallback<?> callback, String contentId, String flagUrl)
	{
		call("POST", flagUrl, map("contentId", contentId), null, callback);
	}

	public static void getChatToken(PresenterCallback<Token, ?> callback, String authBaseUrl, String userId)
	{
		call("GET", authBaseUrl + "?userId=" + encode(userId), null, Token.class, callback);
	}

	public static void closeVipEvent(String url)
	{
		call("POST", url, null, null, new IgnoredCallback<>());
	}

	public static void sendTrackingPing(String url)
	{
		// A null URL sends nothing.
		if (url != null)
		{
			call("GET", url, null, null, new IgnoredCallback<>());
		}
	}

	public static void sendTrackingPing(List<String> urls)
	{
		// A null list is ignored, and each null entry inside it is skipped by the single-URL
		// overload.
		if (urls != null)
		{
			for (String url : urls)
			{
				sendTrackingPing(url);
			}
		}
	}

	public static void sendTrackingPingForAppError(int code, String message)
	{
		// Example: code 500 and message "no feed" give ".../app_error?code=500&message=no+feed".
		sendTrackingPing(API + "/v1/tracking/app_error?code=" + code + "&message=" + encode(message));
	}

	/**
	 * Records a step of the way to the VIP pay gate: its name ("screen" or "source") and value.
	 */
	public static void sendPayGatePing(String name, String value, String contentId)
	{
		// The name is inserted unencoded, so it must already be URL-safe; the content id is added
		// only when given, e.g. ("source", "feed", null) ends in "paygate?source=feed".
		sendTrackingPing(API + "/v1/tracking/paygate?" + name + "=" + encode(value)
				+ (contentId == null ? "" : "&contentId=" + encode(contentId)));
	}

	public static void sendScreenPing(String screen)
	{
		sendTrackingPing(API + "/v1/tracking/screen?name=" + encode(screen));
	}

	/**
	 * Builds a body from alternating keys and values, keeping their order; keys must be Strings
	 * and the count even, or the cast or the index i + 1 throws. A repeated key keeps its later
	 * value.
	 */
	static Map<String, Object> map(Object... keysAndValues)
	{
		Map<String, Object> map = new java.util.LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	static String encode(Object value)
	{
		try
		{
			// Null becomes an empty string; other values use their toString and form encoding, so
			// a space becomes "+" and "&" becomes "%26".
			return value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (IOException e)
		{
			// UnsupportedEncodingException is an IOException; Java requires every platform to
			// support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sends one request on a background thread. The body is written as JSON; a 2xx answer is read
	 * as the given type (a String type gets the raw text, a null type nothing). Any other answer,
	 * or no answer, reaches the callback as an ApiError.
	 */
	static <T> void call(final String method, final String url, final Object body, final Class<T> type,
						 final ResponseCallback<T> callback)
	{
		// Read on the calling thread when the call is made, so a token that changes while the
		// request waits in the pool does not affect it.
		final String token = AppSettings.getInstance().getToken();
		EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				T result = null;
				ApiError error = null;
				try
				{
					// An ApiError from a non-2xx answer passes through unchanged, carrying the
					// server's code or the HTTP status.
					result = execute(method, url, body, type, token);
				}
				catch (ApiError e)
				{
					error = e;
				}
				catch (IOException e)
				{
					Log.e(TAG, method + " " + url + " failed", e);
					// Code 0 marks that no HTTP answer arrived, such as a timeout or no
					// connection, unlike server errors, which carry a real code.
					error = new ApiError(0, "The server cannot be reached. Please try again.");
				}
				// Exactly one of result and error is used; a typed call that succeeded with an
				// empty body delivers a null result.
				deliver(callback, result, error);
			}
		});
	}

	private static <T> void deliver(final ResponseCallback<T> callback, final T result, final ApiError error)
	{
		MAIN.post(new Runnable()
		{
			@Override
			public void run()
			{
				// An error takes precedence; otherwise onSuccess gets the result, which is null
				// for calls with no type.
				if (error != null)
				{
					callback.onFailure(error);
				}
				else
				{
					callback.onSuccess(result);
				}
			}
		});
	}

	private static <T> T execute(String method, String url, Object body, Class<T> type, String token) throws IOException, ApiError
	{
		// Filled for each request, so the app id current in settings is used; the environment name
		// is lower-cased, e.g. "STAGING" becomes "staging".
		String filled = url.replace("%%SERVER_ENV%%", AppConfig.SERVER_ENVIRONMENT.toLowerCase())
				.replace("%%APP_ID%%", AppSettings.getInstance().getAppId());
		HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.resolveUrl(filled)).openConnection();
		try
		{
			// 10 s to connect and 15 s between reads; either timeout is an IOException and reaches
			// the callback as code 0.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			// Without a stored token the header is left off and the request goes out without
			// authorization.
			if (token != null)
			{
				connection.setRequestProperty("Authorization", "Bearer " + token);
			}
			if (body != null)
			{
				// byte[] bodies go out raw; anything else, including maps from map(), is
				// serialized by Jackson as UTF-8 JSON.
				byte[] bytes = (body instanceof byte[]) ? (byte[]) body : Parsers.toJson(body).getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", body instanceof byte[] ? "application/octet-stream" : "application/json");
				OutputStream out = connection.getOutputStream();
				out.write(bytes);
				// Closing the stream finishes the body before getResponseCode reads the answer.
				out.close();
			}
			int status = connection.getResponseCode();
			boolean ok = status >= 200 && status < 300;
			// Non-2xx answers are read from the error stream, which can be null when there is no
			// body; read turns that into "".
			String text = read(ok ? connection.getInputStream() : connection.getErrorStream());
			if (!ok)
			{
				throw toApiError(status, text);
			}
			// A 204 or any other empty body gives null even when a type was asked for.
			if (type == null || text.isEmpty())
			{
				return null;
			}
			// String.class skips parsing, so plain-text answers such as the terms of service
			// arrive as they are.
			return type == String.class ? type.cast(text) : Parsers.parse(text, type);
		}
		finally
		{
			// Runs after success and after every throw, so the connection is always released.
			connection.disconnect();
		}
	}

	private static ApiError toApiError(int status, String text)
	{
		try
		{
			// Expects a body like {"error": {"code": 42, "message": "..."}}; the server's code and
			// message then replace the HTTP status.
			Map<?, ?> error = (Map<?, ?>) Parsers.parse(text, Map.class).get("error");
			return new ApiError(((Number) error.get("code")).intValue(), (String) error.get("message"));
		}
		catch (IOException | RuntimeException e)
		{
			// Any other shape (empty, HTML, missing or mistyped fields) falls back to the HTTP
			// status, e.g. 503 becomes ApiError(503, "The server answered 503.").
			return new ApiError(status, "The server answered " + status + ".");
		}
	}

	private static String read(InputStream in) throws IOException
	{
		if (in == null)
		{
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop; the whole body is
		// buffered in memory.
		for (int n; (n = in.read(buffer)) > 0; )
		{
			out.write(buffer, 0, n);
		}
		in.close();
		// Decodes all collected bytes at once, so multi-byte UTF-8 characters split across buffer
		// reads stay intact.
		return out.toString("UTF-8");
	}

	/**
	 * For calls whose outcome the caller does not need.
	 */
	public static class IgnoredCallback<T> implements ResponseCallback<T>
	{
		@Override
		public void onSuccess(T response)
		{
		}

		@Override
		public void onFailure(ApiError error)
		{
			// Failures are only logged; success does nothing.
			Log.e(TAG, "ignored failure: " + error.getMessage());
		}

		@Override
		public void onFailure(Throwable error)
		{
			onFailure((ApiError) error);
		}
	}
}
