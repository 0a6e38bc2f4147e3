/*
 * Checks the notification menu and the post board: the menu opens the map page and three boards
 * with their extras and texts, a member's text post shows up on the board, and a logged-out
 * visitor is told to log in. Its static helpers build a board for a notice type, find a post's row
 * by its message, render a row, open a post's detail and confirm the latest dialog, and the detail
 * and photo tests import them. Boards are held through an ActivityController, so a test can pause
 * the board before a child screen starts and resume it on return.
 */
package com.lorriria.hanguoking;

import static com.lorriria.hanguoking.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeBoardTest {

    /** The notification menu opens the map and the three boards. */
    @Test
    public void menuOpensTheMapAndTheThreeBoards() {
        MainActivity main = home();
        // Row 3 of the home menu opens the notification menu.
        shadowOf((ListView) main.findViewById(R.id.listView_main_menu)).performItemClick(3);
        NotificationActivity menu = startNext(main, NotificationActivity.class);
        ListView list = (ListView) menu.findViewById(R.id.listView_notification);
        // Four rows: the map first, then the three boards.
        assertEquals(4, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        WebActivity map = startNext(menu, WebActivity.class);
        assertEquals("file:///android_asset/map_china_2.png", shadowOf((WebView) map.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(menu.getString(R.string.string_notification_01), map.getSupportActionBar().getTitle());

        int[] titles = {R.string.string_notification_08, R.string.string_notification_09, R.string.string_notification_10};
        int[] infos = {R.string.string_notification_info_01, R.string.string_notification_info_02, R.string.string_notification_info_03};
        // Menu row r opens the board whose noticetype is r - 1 as a string, so row 1 gives "0" and
        // row 3 gives "2"; titles and infos use the same index.
        for (int row = 1; row <= 3; row++) {
            shadowOf(list).performItemClick(row);
            NotificationBaseActivity board = startNext(menu, NotificationBaseActivity.class);
            assertEquals(String.valueOf(row - 1), board.getIntent().getStringExtra("noticetype"));
            assertEquals(menu.getString(titles[row - 1]), board.getSupportActionBar().getTitle());
            assertEquals(menu.getString(infos[row - 1]), text(board, R.id.textView_noticeboard_info));
        }
    }

    /** A member writes a text post; the board lists it on return with author, date and counts. */
    @Test
    public void textPostShowsOnTheBoard() {
        String email = uniqueEmail("writer");
        homeLoggedIn(email);
        ActivityController<NotificationBaseActivity> board = board("1");
        board.get().findViewById(R.id.button_notice_info).performClick();
        // The info button opens NotificationBaseInfoActivity, a WebActivity, loaded with the
        // notice URL.
        WebActivity info = startNext(board.get(), NotificationBaseInfoActivity.class);
        assertEquals(CommandDefine.URL_NOTICE, shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());

        NotificationBaseEditActivity edit = NoticePhotoTest.openEdit(board);
        edit.findViewById(R.id.button_notice_register).performClick();
        // An empty text is refused at once, with no server round trip.
        assertEquals(edit.getString(R.string.string_toast_notice_info_empty), ShadowToast.getTextOfLatestToast());
        String message = "text post " + System.nanoTime();
        ((EditText) edit.findViewById(R.id.editText_notice_edit_text)).setText(message);
        edit.findViewById(R.id.button_notice_register).performClick();
        waitForToast(edit.getString(R.string.string_toast_notice_info_reg_success));
        // The edit screen closes only after the success toast, so finishing is checked after that
        // wait.
        assertTrue(edit.isFinishing());

        // Resuming brings the board back as when the edit screen closes; the new row is then
        // waited for instead of read at once.
        board.resume();
        View row = view(board.get(), find(board.get(), message));
        assertEquals(email, text(row, R.id.textView_noticeboard_userid));
        // The date is shown as four-digit year, month and day with dots, then hours and minutes.
        assertTrue(text(row, R.id.textView_noticeboard_date).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
        assertEquals("좋아요 0개   댓글 0개", text(row, R.id.textView_noticeboard_likeit));
        // A text-only post hides the row's picture.
        assertEquals(View.GONE, row.findViewById(R.id.iv_noticeboard_picture).getVisibility());
    }

    /** A logged-out visitor sees no post menu and is told to log in to write, like or comment. */
    @Test
    public void loggedOutVisitorIsToldToLogIn() {
        String email = uniqueEmail("poster");
        home();
        joinByEmail(email);
        String message = "visited " + System.nanoTime();
        // The post is made through the socket handler under the joined account, while the app
        // itself stays logged out.
        assertEquals(1044, reply(() -> ActoySocketIO.onEvent_Notice_Message_Request("0", email, message, "")).what);
        ActivityController<NotificationBaseActivity> board = board("0");
        String login = board.get().getString(R.string.button_main_login);
        board.get().findViewById(R.id.button_notice_edit).performClick();
        assertEquals(login, ShadowToast.getTextOfLatestToast());
        // Besides the login toast, the edit button starts no screen.
        assertNull(shadowOf(board.get()).getNextStartedActivity());

        int position = find(board.get(), message);
        // A logged-out visitor sees no post menu on the row.
        assertEquals(View.GONE, view(board.get(), position).findViewById(R.id.button_noticeboard_menu).getVisibility());
        NotificationBaseDetailActivity detail = detail(board, position, message);
        // Resetting before each click means the toast read afterwards can only come from that
        // click.
        ShadowToast.reset();
        detail.findViewById(R.id.textView_notice_detail_likeit).performClick();
        assertEquals(login, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        detail.findViewById(R.id.button_comment_send).performClick();
        assertEquals(login, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a board for the given notice type; setup takes it through to resumed, and the
     * controller is returned so callers can pause and resume it.
     */
    static ActivityController<NotificationBaseActivity> board(String type) {
        Intent intent = new Intent().putExtra("title", "board").putExtra("noticetype", type).putExtra("info", "info");
        return Robolectric.buildActivity(NotificationBaseActivity.class, intent).setup();
    }

    /** Waits for the board's row showing this message and returns its position. */
    static int find(NotificationBaseActivity board, String message) {
        // A one-element array lets the lambda store the position it found, which a captured local
        // could not hold.
        int[] found = {-1};
        waitFor("the post \"" + message + "\"", () -> (found[0] = position(board, message)) >= 0);
        return found[0];
    }

    /**
     * Scans the adapter's items by message; -1 when the post is absent, which the photo test uses
     * to await a removal.
     */
    static int position(NotificationBaseActivity board, String message) {
        ListView list = (ListView) board.findViewById(R.id.listView_noticeboard);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (message.equals(((listitem_noticeboard) list.getAdapter().getItem(i)).getMessage())) {
                return i;
            }
        }
        return -1;
    }

    static View view(NotificationBaseActivity board, int position) {
        ListView list = (ListView) board.findViewById(R.id.listView_noticeboard);
        // A null convertView makes the adapter build a fresh row view, which the tests read
        // without any on-screen list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the post at this position and waits until its detail shows the message. */
    static NotificationBaseDetailActivity detail(ActivityController<NotificationBaseActivity> board, int position, String message) {
        shadowOf((ListView) board.get().findViewById(R.id.listView_noticeboard)).performItemClick(position);
        // Pausing the board before taking the next screen keeps it in step with a covered
        // activity; callers resume it on return.
        board.pause();
        NotificationBaseDetailActivity detail = startNext(board.get(), NotificationBaseDetailActivity.class);
        waitFor("the post's detail", () -> message.equals(text(detail, R.id.textView_notice_detail_message)));
        return detail;
    }

    /**
     * Clicks the positive button of the latest AlertDialog, for delete confirmations.
     */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
