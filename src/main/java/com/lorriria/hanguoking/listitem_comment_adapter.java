/*
 * Builds every comment row from its listitem_comment with AQuery. The delete button appears only
 * when a user is logged in and that user's id equals the comment's user id; in every other case
 * the button is removed from the layout. Confirming the dialog only sends the comment's notice id,
 * index and date to the server. The adapter's own list is not changed here.
 */
package com.lorriria.hanguoking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;

import java.util.List;

/**
 * One comment per row: user id, date and text. The logged-in user's own comments get a delete
 * button that, once confirmed, asks the server to delete the comment; the detail screen handles
 * the reply (1054).
 */
public class listitem_comment_adapter extends ArrayAdapter<listitem_comment> {

    private int resource;
    private LayoutInflater inflater;
    /**
     * Used to build the confirm dialog and to read its strings.
     */
    private Context context;

    public listitem_comment_adapter(Context ctx, int resouceId, List<listitem_comment> objects) {
        super(ctx, resouceId, objects);
        resource = resouceId;
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so the delete button's visibility and click handler are
        // set from scratch for every position.
        View layout = inflater.inflate(resource, null);
        final listitem_comment comment = getItem(position);
        AQuery aQuery = new AQuery(layout);
        aQuery.id(R.id.textView_comment_userid).text(comment.getUserid());
        aQuery.id(R.id.textView_comment_date).text(comment.getDate());
        aQuery.id(R.id.textView_comment_message).text(comment.getMessage());

        // The login state is checked first, so the id comparison runs only for a logged-in user.
        if (UserInfo.getLogin_State() && UserInfo.getId().equals(comment.getUserid())) {
            aQuery.id(R.id.button_comment_delete).visible().clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog cannot be cancelled from outside. Only its two buttons close it,
                    // and Cancel carries no listener, so it just dismisses.
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setMessage(context.getString(R.string.string_noticeboard_delete_delete))
                            .setCancelable(false)
                            .setPositiveButton(context.getString(R.string.string_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // In the socket test, a date that does not match the stored
                                    // comment is answered with 1055 and the comment stays. The
                                    // comment's real date gets 1054, together with the notice's
                                    // updated comments.
                                    ActoySocketIO.onEvent_Notice_Comment_Delete_Request(comment.getPrimary_id(), comment.getIndex(), comment.getDate());
                                }
                            })
                            .setNegativeButton(context.getString(R.string.string_cancel), null);
                    alert.show();
                }
            });
        } else {
            aQuery.id(R.id.button_comment_delete).gone();
        }
        return layout;
    }
}
