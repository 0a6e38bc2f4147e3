/*
 * Follows one post between two members: the author posts through the socket handler, the reader
 * joins and logs in, then likes the post and comments on it in its detail screen, and deletes the
 * comment. It reuses the board helpers from NoticeBoardTest and checks the combined like and
 * comment label both in the detail and back on the board.
 */
package com.lorriria.hanguoking;

import static com.lorriria.hanguoking.AppTestSupport.*;
import static com.lorriria.hanguoking.NoticeBoardTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorriria.hanguoking.network.ActoySocketIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailTest {

    /** Another member's post: no menu on the board; its detail takes a like and a comment that its writer deletes. */
    @Test
    public void readerLikesCommentsAndDeletesTheComment() {
        String author = uniqueEmail("author");
        String reader = uniqueEmail("reader");
        MainActivity main = homeLoggedIn(author);
        String message = "detail " + System.nanoTime();
        // The post is made as the author, who is logged in at this point.
        assertEquals(1044, reply(() -> ActoySocketIO.onEvent_Notice_Message_Request("0", author, message, "")).what);
        joinByEmail(reader);
        // From here the home is logged in as the reader, so the post belongs to another member.
        logIn(main, reader);

        ActivityController<NotificationBaseActivity> board = board("0");
        int position = find(board.get(), message);
        // The reader did not write the post, so its row has no menu.
        assertEquals(View.GONE, view(board.get(), position).findViewById(R.id.button_noticeboard_menu).getVisibility());
        NotificationBaseDetailActivity detail = detail(board, position, message);
        assertEquals(author + " " + detail.getString(R.string.string_noticeboard_writer), detail.getSupportActionBar().getTitle());
        assertEquals(author, text(detail, R.id.textView_notice_detail_userid));
        assertTrue(text(detail, R.id.textView_notice_detail_date).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.GONE, detail.findViewById(R.id.imageView_notice_detail_picture).getVisibility());

        detail.findViewById(R.id.textView_notice_detail_likeit).performClick();
        // The like shows up in the combined label after the server answers, going from 0 to 1.
        waitFor("the like", () -> "좋아요 1개   댓글 0개".equals(text(detail, R.id.textView_notice_detail_likeit)));

        detail.findViewById(R.id.button_comment_send).performClick();
        // An empty comment is refused at once, with no server round trip.
        assertEquals(detail.getString(R.string.string_toast_notice_comment_empty), ShadowToast.getTextOfLatestToast());
        EditText field = (EditText) detail.findViewById(R.id.editText_comment_message);
        field.setText("nice post");
        detail.findViewById(R.id.button_comment_send).performClick();
        ListView comments = (ListView) detail.findViewById(R.id.listView_comment);
        waitFor("the comment", () -> comments.getAdapter().getCount() == 1);
        // After sending, the field is cleared and the label's comment count rises to 1.
        assertEquals("", field.getText().toString());
        assertEquals("좋아요 1개   댓글 1개", text(detail, R.id.textView_notice_detail_likeit));
        View comment = comments.getAdapter().getView(0, null, comments);
        assertEquals(reader, text(comment, R.id.textView_comment_userid));
        assertEquals("nice post", text(comment, R.id.textView_comment_message));

        // Deleting the reader's own comment asks for confirmation before anything is sent.
        comment.findViewById(R.id.button_comment_delete).performClick();
        confirm();
        waitFor("the comment's removal", () -> comments.getAdapter().getCount() == 0);
        assertEquals("좋아요 1개   댓글 0개", text(detail, R.id.textView_notice_detail_likeit));
        board.resume();
        // Back on the board, the row keeps the like and shows the comment count back at 0.
        assertEquals("좋아요 1개   댓글 0개", text(view(board.get(), find(board.get(), message)), R.id.textView_noticeboard_likeit));
    }
}
