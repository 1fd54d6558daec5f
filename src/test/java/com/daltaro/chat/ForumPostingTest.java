/*
 * End-to-end posting tests from the home's main forum: a text, a picked image, a picked video, and
 * posts that fail. Setup adds a user to the stub server and registers a MediaStore provider
 * listing four image files and four video files. It stubs thumbnail bitmaps, routes AsyncTask work
 * into a paused executor so thumbnail loads run only when a test calls runAll, grants media
 * permissions and opens the forum. A new post shows as a pending row at position 0. posted() waits
 * for the server to store it and for a poll to replace it with the posted row.
 */
package com.daltaro.chat;

import static com.daltaro.chat.ForumChatAdapter.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.creator.fitnessblender.R;
import com.daltaro.AppSettings;
import com.daltaro.StubServerRule;
import com.daltaro.activities.SplashPageTest;
import com.daltaro.activities.WorkspaceActivity;
import com.daltaro.adapters.GalleryVideoAdapter;
import com.daltaro.model.festival.UserLogin;
import com.daltaro.model.festival.ViewedContent;
import com.daltaro.parsers.Parsers;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Posting from the home's main forum: texts, picked images and videos, and failed posts. */
@RunWith(RobolectricTestRunner.class)
public class ForumPostingTest
{
	@Rule
	public StubServerRule rule = new StubServerRule();
	/**
	 * forum and home are set in setup; request is set by attach and read when the workspace's
	 * result is handed back.
	 */
	ForumChatFragment forum;
	ShadowActivity home;
	ShadowActivity.IntentForResult request;
	/** Holds the thumbnail loads until a test runs them. */
	final PausedExecutorService thumbnails = new PausedExecutorService();

	/** The device's MediaStore as its provider answers: (_id, _data) rows of its images or videos. */
	public static class MediaStoreProvider extends ContentProvider
	{
		/**
		 * The files each query lists, kept in order; their positions decide the row ids.
		 */
		final List<File> images = new ArrayList<>();
		final List<File> videos = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			// The cursor takes the caller's projection but fills two values per row, (i + 1,
			// path), so it expects _id then _data, and ids start at 1. A Uri path with a "video"
			// segment lists the videos.
			MatrixCursor cursor = new MatrixCursor(projection);
			List<File> files = uri.getPathSegments().contains("video") ? videos : images;
			for (int i = 0; i < files.size(); i++)
			{
				cursor.addRow(new Object[] {i + 1L, files.get(i).getPath()});
			}
			return cursor;
		}

		/**
		 * The other provider operations are no-ops.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	/** Signs Ann up, puts four images and four videos on the device and opens the home at its main forum. */
	@Before
	public void signInAndOpenTheForum() throws Exception
	{
		// addUser returns the new user's map; its id is tied to token t1 and stored as the login,
		// so requests carry t1.
		Map<String, Object> ann = rule.server().state().addUser("ann@example.com", "secret");
		rule.server().state().tokens.put("t1", (String) ann.get("id"));
		AppSettings.getInstance().saveUserLogin(Parsers.parse("{\"id\":\"" + ann.get("id") + "\",\"name\":\"Ann\",\"token\":\"t1\"}", UserLogin.class));
		// Registering under MediaStore.AUTHORITY routes MediaStore Uri queries to this provider.
		MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// media0 to media3 become images and media4 to media7 videos, each containing "media i" as
		// its bytes.
		for (int i = 0; i < 8; i++)
		{
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media" + i);
			Files.write(file.toPath(), ("media " + i).getBytes());
			(i < 4 ? media.images : media.videos).add(file);
		}
		// Every thumbnail is a 2×2 bitmap, which rebindWhileLoading checks by its width of 2.
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		// Thumbnail loads queue here and wait until runAll is called.
		ShadowPausedAsyncTask.overrideExecutor(thumbnails);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
		// Seven seeded posts are expected on the first page.
		forum = ForumChatFragmentTest.mainForum(SplashPageTest.launch(), 7);
		home = shadowOf(forum.getActivity());
	}

	View composer(int id)
	{
		// The composer is a child fragment inside composer_container.
		return forum.getChildFragmentManager().findFragmentById(R.id.composer_container).getView().findViewById(id);
	}

	void send(String text)
	{
		((EditText) composer(R.id.composer_text)).setText(text);
		composer(R.id.composer_send).performClick();
	}

	/** A view of the bottom row, the newest pending post. */
	View bottomRow(int id)
	{
		shadowOf(Looper.getMainLooper()).idle();
		// Idles so the list has laid out, then reads position 0.
		return forum.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(id);
	}

	/** Opens the workspace from the composer's attach panel, in the mode of that button. */
	WorkspaceActivity attach(int button)
	{
		composer(R.id.composer_attach).performClick();
		composer(button).performClick();
		// The composer starts the workspace for a result; the request is kept so the result can be
		// delivered to the same intent.
		request = home.getNextStartedActivityForResult();
		WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, request.intent).setup().get();
		// The gallery fills asynchronously, so this waits until its first row exists.
		StubServerRule.await(() -> ((RecyclerView) workspace.findViewById(R.id.gallery_list)).findViewHolderForAdapterPosition(0) != null);
		return workspace;
	}

	/**
	 * Binds the first row's cells to the second row, of one item, while the first row's thumbnails
	 * load, as scrolling reuses a row; the cells it leaves empty stay empty. Then binds them back.
	 */
	@SuppressWarnings("unchecked")
	void rebindWhileLoading(WorkspaceActivity workspace)
	{
		RecyclerView list = workspace.findViewById(R.id.gallery_list);
		RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
		RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
		// Four items in rows of three make two rows, the second holding one item. Row 0's loads
		// are still queued when its holder is bound to row 1.
		rows.onBindViewHolder(first, 1);
		// Runs every queued load, both the stale ones for row 0 and the one for row 1.
		thumbnails.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView[] cells = {first.itemView.findViewById(R.id.adapter_gallery_image_1), first.itemView.findViewById(R.id.adapter_gallery_image_2),
				first.itemView.findViewById(R.id.adapter_gallery_image_3)};
		// Only the first cell gets a drawable, the 2-pixel stub, and the stale loads do not fill
		// cells 2 and 3; expects a BitmapDrawable in cell 1.
		assertEquals("2 null null", ((BitmapDrawable) cells[0].getDrawable()).getBitmap().getWidth() + " " + cells[1].getDrawable() + " " + cells[2].getDrawable());
		// Binds the holder back to row 0 so the later taps find its cells.
		rows.onBindViewHolder(first, 0);
	}

	static View cell(WorkspaceActivity workspace, int row, int id)
	{
		shadowOf(Looper.getMainLooper()).idle();
		return ((RecyclerView) workspace.findViewById(R.id.gallery_list)).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
	}

	/** The id of the pending row once the server has it and the feed shows it in its place. */
	String posted(int posts) throws Exception
	{
		// The pending row's id is read before the server confirms the post.
		String id = forum.getForumAdapter().getPendingContents().get(0).getContent().getId();
		StubServerRule.await(() -> rule.server().state().posts.size() == posts);
		ForumChatFragmentTest.pollOnce();
		StubServerRule.await(() -> forum.getForumAdapter().getPendingContents().isEmpty());
		assertEquals(id, forum.getContents().get(0).getContent().getId());
		// The pending row is replaced by the posted one with the same id, so the count is 7 seeded
		// posts plus 1.
		assertEquals(posts, forum.getForumAdapter().getItemCount());
		return id;
	}

	@Test
	public void aTextIsShownAsPendingThenAsPosted() throws Exception
	{
		send("Leg day done");
		// The text shows at once as an own pending text row, and the composer field is cleared.
		assertEquals(VIEW_TYPE_SELF_TEXT, forum.getForumAdapter().getItemViewType(0));
		assertEquals(8, forum.getForumAdapter().getItemCount());
		assertEquals("", ((EditText) composer(R.id.composer_text)).getText().toString());
		posted(8);
		assertEquals("Leg day done", ((TextView) bottomRow(R.id.row_text)).getText().toString());
	}

	@Test
	public void aPickedImageFromRowsOfThreeIsPosted() throws Exception
	{
		WorkspaceActivity workspace = attach(R.id.composer_image);
		rebindWhileLoading(workspace);
		// Four images in rows of three give two gallery rows.
		assertEquals(2, ((RecyclerView) workspace.findViewById(R.id.gallery_list)).getAdapter().getItemCount());
		// Row 1 holds only the fourth image, so its second cell is empty and the tap leaves the
		// workspace open.
		cell(workspace, 1, R.id.adapter_gallery_image_2).performClick();
		assertFalse(workspace.isFinishing());
		// Row 0's second cell is the second image, media1; choosing it finishes the workspace with
		// its result.
		cell(workspace, 0, R.id.adapter_gallery_image_2).performClick();
		assertTrue(workspace.isFinishing());
		// Hands the workspace's result code and intent back to the home as its answer to the
		// request.
		home.receiveResult(request.intent, shadowOf(workspace).getResultCode(), shadowOf(workspace).getResultIntent());
		assertEquals(VIEW_TYPE_SELF_PHOTO, forum.getForumAdapter().getItemViewType(0));
		String id = posted(8);
		assertEquals("https://api-prod.service.example/v1/media/" + id, forum.getContents().get(0).getContent().getImage().getData());
		// Reads the uploaded media back from the stub server to confirm it received media1's
		// bytes.
		assertArrayEquals("media 1".getBytes(), new URL(rule.server().origin() + "/v1/media/" + id).openStream().readAllBytes());
	}

	@Test
	public void aTappedVideoIsPreviewedAtTheTopThenPosted() throws Exception
	{
		WorkspaceActivity workspace = attach(R.id.composer_video);
		rebindWhileLoading(workspace);
		RecyclerView.Adapter<?> rows = ((RecyclerView) workspace.findViewById(R.id.gallery_list)).getAdapter();
		// Tapping a video inserts a preview row at the top, so the gallery rows shift down to
		// positions 1 and 2.
		cell(workspace, 0, R.id.adapter_gallery_image_1).performClick();
		// Row 2 is now the second gallery row, whose first cell holds the fourth video, media7.
		cell(workspace, 2, R.id.adapter_gallery_image_1).performClick();
		assertEquals(3, rows.getItemCount());
		assertEquals(GalleryVideoAdapter.CONST_VIDEO_GALLERY__VIEW_TYPE_PREVIEW, rows.getItemViewType(0));
		assertFalse(workspace.isFinishing());
		// Use finishes with the last tapped video, media7.
		workspace.findViewById(R.id.gallery_use).performClick();
		assertTrue(shadowOf(workspace).getResultIntent().getData().getPath().endsWith("media7"));
		home.receiveResult(request.intent, shadowOf(workspace).getResultCode(), shadowOf(workspace).getResultIntent());
		assertEquals(VIEW_TYPE_SELF_VIDEO, forum.getForumAdapter().getItemViewType(0));
		posted(8);
	}

	@Test
	public void aFailedPostSaysWhyAndIsSentAgainOrRemoved() throws Exception
	{
		// Removing t1 makes the server refuse the post as not signed in.
		rule.server().state().tokens.remove("t1");
		send("Not signed in");
		ViewedContent refused = forum.getForumAdapter().getPendingContents().get(0);
		// The retry is set only once the failure has come back.
		StubServerRule.await(() -> refused.getRetry() != null);
		assertEquals("Not posted: Please sign in again. Tap here to try again.", ((TextView) bottomRow(R.id.row_status)).getText().toString());
		bottomRow(R.id.row_remove).performClick();
		// Removing the failed row leaves only the seven seeded posts.
		assertEquals(7, forum.getForumAdapter().getItemCount());

		// Restores the token, keeps the port and stops the server, so the next post fails on the
		// network instead.
		rule.server().state().tokens.put("t1", refused.getContent().getUser().getId());
		int port = new URL(rule.server().origin()).getPort();
		rule.server().stop();
		send("Try again");
		ViewedContent failed = forum.getForumAdapter().getPendingContents().get(0);
		StubServerRule.await(() -> failed.getRetry() != null);
		// Restarts on the same port so the retry reaches the origin the app already uses.
		rule.server().start(port);
		bottomRow(R.id.row_status).performClick();
		// Tapping the status line retries the post and hides the status.
		assertEquals(View.GONE, bottomRow(R.id.row_status).getVisibility());
		posted(8);
	}
}
