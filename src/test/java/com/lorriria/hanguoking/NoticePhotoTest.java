/*
 * Covers photo posts: picking from the album through a fake content-resolver cursor, shooting with
 * the camera through a captured capture intent and a MediaStore provider, then posting, viewing
 * the picture and using the own-post menu. The edit screen asks for a picture through a two-item
 * dialog, item 0 for the camera and item 1 for the album, and the test answers the started
 * activity with receiveResult. The post helper waits for the upload and for the board's thumbnail
 * before a test goes on to the detail or the menu.
 */
package com.lorriria.hanguoking;

import static com.lorriria.hanguoking.AppTestSupport.*;
import static com.lorriria.hanguoking.NoticeBoardTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticePhotoTest {

    /**
     * A photo picked from the album is uploaded with the post: thumbnail on the board, picture on its
     * detail. A pick that the media store has no file for, or whose file is gone, is not taken.
     */
    @Test
    public void albumPhotoPostShowsItsThumbnailAndPicture() throws Exception {
        String email = uniqueEmail("album");
        homeLoggedIn(email);
        ActivityController<NotificationBaseActivity> board = board("2");
        NotificationBaseEditActivity edit = openEdit(board);
        // A cursor with no rows gives no file path, so nothing is taken.
        pickFromAlbum(edit, new Object[0][]);
        // A row pointing at a file that was never written is also refused; the preview below stays
        // empty.
        pickFromAlbum(edit, new Object[][] {{new File(edit.getCacheDir(), "gone.png").getPath()}});
        assertNull(((ImageView) edit.findViewById(R.id.imageView_notice_picture)).getDrawable());
        // A real PNG copied into the cache is taken, and post checks that the preview is set.
        pickFromAlbum(edit, new Object[][] {{shoot(new File(edit.getCacheDir(), "album.png")).getPath()}});
        String message = post(board, edit);

        NotificationBaseDetailActivity detail = detail(board, find(board.get(), message), message);
        ImageView picture = (ImageView) detail.findViewById(R.id.imageView_notice_detail_picture);
        // The detail picture loads after the screen opens, so it is waited for.
        waitFor("the picture", () -> picture.getDrawable() != null);
        picture.performClick();
        WebActivity web = startNext(detail, WebActivity.class);
        String name = web.getIntent().getStringExtra("title");
        // The uploaded name is the poster's email, an underscore, fourteen digits and ".jpg".
        assertTrue(name, name.matches(Pattern.quote(email) + "_\\d{14}\\.jpg"));
        // Tapping the picture opens a web page on the board's image path under that name.
        assertEquals("http://notice-server.example:9192/noticeboard_images/" + name, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * The own post menu (here on a camera photo post, turned upright) modifies the text, deletes the
     * picture and deletes the post.
     */
    @Test
    public void ownPostMenuModifiesDeletesThePictureAndThePost() throws Exception {
        homeLoggedIn(uniqueEmail("camera"));
        ActivityController<NotificationBaseActivity> board = board("2");
        NotificationBaseEditActivity edit = openEdit(board);
        // Registers MediaScanner under the MediaStore authority, so the camera path's call to it
        // finds a provider.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ShadowActivity.IntentForResult capture = choose(edit, 0);
        // Item 0 of the picture dialog starts the image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera's picture lies on its side (60 x 40); held upright, the phone turns it a quarter.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png",
                new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // The result carries no data; the edit screen reads the file it named in EXTRA_OUTPUT,
        // which the lines above wrote.
        shadowOf(edit).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Bitmap preview = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.imageView_notice_picture)).getDrawable()).getBitmap();
        // Swapped width and height show the 60 x 40 shot was turned a quarter: 40 wide and 60
        // high.
        assertEquals("40 x 60", preview.getWidth() + " x " + preview.getHeight());
        String message = post(board, edit);

        View row = view(board.get(), find(board.get(), message));
        // The writer's own post shows the row menu.
        assertEquals(View.VISIBLE, row.findViewById(R.id.button_noticeboard_menu).getVisibility());
        row.findViewById(R.id.button_noticeboard_menu).performClick();
        // Menu item 0 modifies; the board is paused before the edit screen is taken, as in
        // openEdit.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        board.pause();
        NotificationBaseEditActivity modify = startNext(board.get(), NotificationBaseEditActivity.class);
        EditText text = (EditText) modify.findViewById(R.id.editText_notice_edit_text);
        // The modify screen opens filled with the post's current text.
        assertEquals(message, text.getText().toString());
        ImageView picture = (ImageView) modify.findViewById(R.id.imageView_notice_picture);
        // The thumbnail of the existing picture loads after the screen opens.
        waitFor("the thumbnail", () -> picture.getDrawable() != null);
        // On a post that has a picture, the picture button asks to delete it; confirming clears
        // the preview.
        modify.findViewById(R.id.button_notice_picture).performClick();
        confirm();
        waitFor("the picture's removal", () -> picture.getDrawable() == null);
        text.setText(message + " changed");
        modify.findViewById(R.id.button_notice_register).performClick();
        waitFor("the change", modify::isFinishing);

        board.resume();
        row = view(board.get(), find(board.get(), message + " changed"));
        // After the change the board row no longer shows a picture.
        assertEquals(View.GONE, row.findViewById(R.id.iv_noticeboard_picture).getVisibility());
        row.findViewById(R.id.button_noticeboard_menu).performClick();
        // Menu item 1 deletes the post once confirmed; the wait ends when its text is no longer on
        // the board.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        waitFor("the post's removal", () -> position(board.get(), message + " changed") < 0);
    }

    private static File shoot(File file) throws Exception {
        // Copies a PNG from the repository's stubs, relative to the working directory; replacing
        // an existing file lets repeated runs reuse the name.
        Files.copy(Paths.get("stubs/server/files/store_101.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /**
     * Opens the edit screen from the board's edit button; NoticeBoardTest also uses it for its
     * text post.
     */
    static NotificationBaseEditActivity openEdit(ActivityController<NotificationBaseActivity> board) {
        board.get().findViewById(R.id.button_notice_edit).performClick();
        board.pause();
        return startNext(board.get(), NotificationBaseEditActivity.class);
    }

    /** Picks an album entry whose media-store rows hold the given file paths. */
    private static void pickFromAlbum(NotificationBaseEditActivity edit, Object[][] paths) {
        // nanoTime makes each pick's URI distinct, so every pick gets its own cursor.
        Uri uri = Uri.parse("content://picker.example/images/" + System.nanoTime());
        RoboCursor cursor = new RoboCursor();
        // One DATA column; each row holds one path, and zero rows means the media store has no
        // file for the pick.
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(paths);
        shadowOf(edit.getContentResolver()).setCursor(uri, cursor);
        ShadowActivity.IntentForResult pick = choose(edit, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The result's data is the URI whose cursor was just set, so the edit screen reads the
        // paths given here.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Opens the picture dialog, clicks the given item and returns the for-result start it caused.
     */
    private static ShadowActivity.IntentForResult choose(NotificationBaseEditActivity edit, int item) {
        edit.findViewById(R.id.button_notice_picture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /** Posts the picked photo with a unique text, waits for the board's thumbnail and returns the text. */
    private static String post(ActivityController<NotificationBaseActivity> board, NotificationBaseEditActivity edit) {
        // The photo must already be in the preview, or the post would be a text post.
        assertNotNull(((ImageView) edit.findViewById(R.id.imageView_notice_picture)).getDrawable());
        String message = "photo post " + System.nanoTime();
        ((EditText) edit.findViewById(R.id.editText_notice_edit_text)).setText(message);
        edit.findViewById(R.id.button_notice_register).performClick();
        // The edit screen closes only after the post and its upload, so this waits for it to
        // finish.
        waitFor("the post and its upload", edit::isFinishing);
        board.resume();
        ImageView thumb = (ImageView) view(board.get(), find(board.get(), message)).findViewById(R.id.iv_noticeboard_picture);
        waitFor("the thumbnail", () -> thumb.getDrawable() != null);
        return message;
    }

    /** Plays the device's media scanner, which the camera's file address goes through; the address stays. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call with the given path turned back into a file URI under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        /**
         * The remaining provider methods are not used by the camera path and return empty values.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
