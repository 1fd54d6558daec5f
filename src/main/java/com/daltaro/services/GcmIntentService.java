package com.daltaro.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.NotificationCompat;

import com.creator.fitnessblender.R;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.daltaro.activities.SplashPage;
import com.daltaro.application.VictoriousApp;
import com.daltaro.AppUtils;
import com.daltaro.AppSettings;
import com.daltaro.model.DeepLink;
import com.daltaro.model.PushNotification;
import com.sileria.android.Resource;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;

/**
 * IntentService runs each intent on one worker thread, one at a time. onHandleIntent resets
 * context, resources and intent first, and the helpers below read those fields, so they must only
 * run after that.
 */
public class GcmIntentService extends IntentService
{

	private Context context;
	private Resources resources;
	private Intent intent;

	public GcmIntentService()
	{
		super(GcmIntentService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		this.context = getApplicationContext();
		this.resources = getResources();
		this.intent = intent;

		Bundle extras = intent.getExtras();

		// Skip notifications that carry an lp_version, guard against null bundles
		boolean hasLpVersion = extras != null && extras.containsKey("lp_version");
		// Bundles carrying an lp_version key are ignored entirely: nothing is shown and no
		// subjects are stored. The receiver's wake lock is still released.
		if (hasLpVersion)
		{
			GcmBroadcastReceiver.completeWakefulIntent(intent);
			return;
		}

		// Only handle regular GCM messages
		String messageType = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this).getMessageType(intent);
		// Only the plain "gcm" message type is shown; the other GoogleCloudMessaging types, such
		// as deleted or send-error events, are dropped and release the wake lock at once.
		boolean notificationIsMessage = "gcm".equals(messageType);
		if (notificationIsMessage)
		{
			handleNotification(extras);
		}
		else
		{
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	// -------------------------------------------------------------------------
	//  Notification route

	private void handleNotification(Bundle extras)
	{
		PushNotification pushNotification = PushNotification.fromBundle(extras);
		// A null result means nothing is posted and the stored subjects are left as they were; only
		// the wake lock is released.
		if (pushNotification != null)
		{
			Set<String> subjects = collectSubjects(pushNotification);

			// Assemble notification and showContent
			NotificationContent content = buildContent(resources, subjects, pushNotification);

			Intent contentIntent = createContentIntent(pushNotification, subjects);
			showContent(contentIntent, content);

			// Subjects are saved after posting, so the next push finds this subject in the stored
			// set and is shown as a summary.
			AppSettings.getInstance().saveNotificationSubjects(subjects);
		}
		else
		{
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	/**
	 * Fills in a default subject when it is missing, so every push adds a non-null line. Because
	 * the result is a Set, a repeated subject does not raise the count: two pushes with the same
	 * subject still give size 1.
	 */
	private Set<String> collectSubjects(PushNotification pushNotification)
	{
		if (pushNotification.getSubject() == null)
		{
			pushNotification.setSubject(resources.getString(R.string.app_name) + " " +
										resources.getString(R.string.msg_message_sent));
		}

		// Get the active subjects and add the new one
		Set<String> subjects = AppSettings.getInstance().getNotificationSubjects();
		subjects.add(pushNotification.getSubject());
		return subjects;
	}

	@VisibleForTesting
	NotificationContent buildContent(Resources resources, Collection<String> subjects, PushNotification pushNotification)
	{
		StringBuilder bodyBuilder = joinLines(subjects);

		String title;
		String body;
		Uri imageUri = null;

		// A size of 1 or less means only the current subject is stored, so its own subject, body
		// and image are shown. With 3 subjects, the title is built from "3" and the body lists
		// three lines.
		boolean firstNotification = subjects.size() <= 1;
		if (firstNotification)
		{
			title = pushNotification.getSubject();
			body = pushNotification.getBody();
			imageUri = getImageUri(pushNotification);
		}else
		{
			title = resources.getString(R.string.notification_message_count, String.valueOf(subjects.size()));
			body = bodyBuilder.toString();
		}

		return new NotificationContent(title, body, imageUri);
	}

	@Nullable
	@VisibleForTesting
	Uri getImageUri(PushNotification pushNotification)
	{
		DeepLink deepLink = pushNotification.getDeepLink();

		String mediaPreviewUrl = pushNotification.getMediaPreviewUrl();
		// An image is shown only when there is a deep link, a non-empty preview URL and a link
		// type other than "profile" (any case).
		if ((deepLink != null) && !AppUtils.isEmpty(mediaPreviewUrl) &&
			!"profile".equalsIgnoreCase(deepLink.getDeepLinkType()))
		{
			return Uri.parse(mediaPreviewUrl);
		}

		return null;
	}

	/**
	 * Every subject is followed by a newline, including the last one: {"A","B"} gives "A\nB\n".
	 * The order follows the set's iteration order.
	 */
	private StringBuilder joinLines(Iterable<String> subjects)
	{
		StringBuilder builder = new StringBuilder();
		for (String subject : subjects)
		{
			builder.append(subject);
			builder.append('\n');
		}
		return builder;
	}

	private void showContent(Intent intent, NotificationContent content)
	{
		// Request code 2 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
		// its extras with this push's values.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		buildNotification(context, pendingIntent, content.getImageUri(), content.getTitle(), content.getBody());
	}

	/**
	 * Builds and displays a notification based on a list of subjects.
	 *
	 * @param context Current context
	 * @param title Title of the notification(subject or message count)
	 * @param body Body of the notification(message body or subject list)
	 */
	private void buildNotification(Context context, PendingIntent pendingIntent, Uri imageUri, String title, String body)
	{
		NotificationCompat.BigTextStyle bigTextStyle;

		// Build notification with builder:
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(getNotificationIcon())
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
				.setAutoCancel(true).setContentIntent(pendingIntent).setContentTitle(title)
				.setContentText(body);

		// With an image, posting is deferred to the image subscriber; without one, the
		// notification is posted at once with the big text style.
		if (imageUri != null)
		{
			loadImageAndNotify(imageUri, builder);
		}
		else
		{
			bigTextStyle = new NotificationCompat.BigTextStyle(builder).bigText(body).setBigContentTitle(title);
			builder.setStyle(bigTextStyle);

			postNotification(builder.build(), intent);
		}
	}

	private void postNotification(Notification notification, Intent wakefulIntent)
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification.deleteIntent = createDismissIntent();

		// The fixed id 1 makes each push replace the previous notification instead of stacking,
		// which is why the title and body summarise all stored subjects.
		notificationManager.notify(1, notification);

		// Releases the wakeful intent only after the notification is posted. On the image path
		// this happens from the subscriber callback, with the intent of its own push, since the
		// intent field may belong to a later push by then.
		GcmBroadcastReceiver.completeWakefulIntent(wakefulIntent);
	}

	private Intent createContentIntent(PushNotification pushNotification, Collection<String> subjects)
	{
		Intent contentIntent = new Intent(context, SplashPage.class);
		contentIntent.putExtra("notification_id", pushNotification.getNotificationId());
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		contentIntent.setData(resolveDataUri(pushNotification, subjects));
		return contentIntent;
	}

	@Nullable
	@VisibleForTesting
	Uri resolveDataUri(PushNotification pushNotification, Collection<String> subjects)
	{
		// Null subjects give no data. Exactly one subject with a deep link opens that link's URI;
		// any other case opens the default URI, even when the new push has a link.
		return subjects != null ?
				subjects.size() == 1 && pushNotification.getDeepLink() != null ? pushNotification.getDeepLink().getUri() : getDefaultUri() :
				null;
	}

	@VisibleForTesting
	Uri getDefaultUri()
	{
		return Uri.parse(resources.getString(R.string.prod_scheme) + "://notification");
	}

	private PendingIntent createDismissIntent()
	{
		Intent dismissIntent = new Intent(context, GcmBroadcastReceiver.class);
		dismissIntent.setAction("notification_cancelled");
		// FLAG_CANCEL_CURRENT cancels any earlier dismiss pending intent and creates a fresh one.
		return PendingIntent.getBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * @return A resource Id of the notification icon for current app
	 */
	@DrawableRes
	private int getNotificationIcon()
	{
		// Get default icon if no specific string is found
		@DrawableRes
		int iconResourceId = R.mipmap.ic_launcher;
		String appName = Resource.getString(R.string.app_name);
		Context context = VictoriousApp.getContext();

		if (!AppUtils.isEmpty(appName))
		{
			// Look up a drawable named after the first letter of the app name
			String firstLetter = appName.toLowerCase(Locale.US).charAt(0) + "";
			@DrawableRes
			int resourceId = context.getResources()
					.getIdentifier("notification_icons_" + firstLetter, "drawable", context.getPackageName());
			// getIdentifier returns 0 when no such drawable exists, so the launcher icon is kept.
			iconResourceId = resourceId != 0 ? resourceId : iconResourceId;
		}

		return iconResourceId;
	}

	private void loadImageAndNotify(Uri imageUri, NotificationCompat.Builder builder)
	{
		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
				.setRequestPriority(Priority.HIGH)
				.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
				.build();
		DataSource<CloseableReference<CloseableImage>>
				dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

		BitmapNotificationSubscriber dataSubscriber = new BitmapNotificationSubscriber(builder);
		// CallerThreadExecutor runs the callbacks on whichever thread delivers the result, which
		// may be after onHandleIntent has returned.
		dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
	}

	private class BitmapNotificationSubscriber extends BaseBitmapDataSubscriber
	{

		private final NotificationCompat.Builder builder;
		private final Intent wakefulIntent = intent;

		private BitmapNotificationSubscriber(NotificationCompat.Builder builder)
		{
			super();
			this.builder = builder;
		}

		@Override
		protected void onNewResultImpl(@Nullable Bitmap bitmap)
		{
			// On this path no style was set on the builder, so the big picture style is the only
			// one.
			NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
			builder.setStyle(bigPictureStyle);
			Notification notification = builder.build();
			postNotification(notification, wakefulIntent);
		}

		@Override
		protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource)
		{
			// A failed image load still posts the notification without a picture, so the wakeful
			// intent is completed on both outcomes.
			Notification notification = builder.build();
			postNotification(notification, wakefulIntent);
		}
	}

}
