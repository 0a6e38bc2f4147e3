/*
 * Builds each notice board row from one post. A row shows the author's avatar cut to a round mask
 * (a bundled photo replaces it when the download fails), the author id and date, an optional
 * picture thumbnail, the message, a combined like and comment line, and a menu button. The button
 * shows only when UserInfo reports a login whose id equals the post's author. It opens a
 * modify/delete/cancel list. Modify starts NotificationBaseEditActivity with the post's fields as
 * extras. Delete asks for confirmation and then sends a delete request through ActoySocketIO. Each
 * row's listeners capture that row's post, so every action refers to the post the row shows.
 */
package com.lorriria.hanguoking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;

public class listitem_noticeboard_adapter extends ArrayAdapter<listitem_noticeboard>
{
    private int resource;
    private LayoutInflater inflater;
    private Context context;

    public listitem_noticeboard_adapter(Context ctx, int resourceId, List<listitem_noticeboard> objects)
    {
        super(ctx, resourceId, objects);

        resource = resourceId;
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // A new row is inflated on each call, so the visibility changes below start from the
        // layout's defaults and do not carry over between rows.
        final RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(resource, null);
        final listitem_noticeboard noticeboard = getItem(position);


        final AQuery aQuery = new AQuery(relativeLayout);


        final Bitmap mask = BitmapFactory.decodeResource(relativeLayout.getResources(), R.mipmap.mask_drawable_2);

        // The avatar URL depends only on the author id, so every post by the same author requests
        // the same image.
        final String url = "http://app-server.example:9192/photos/" + noticeboard.getUserid() + ".png";
        aQuery.id(R.id.iv_noticeboard_userhead).image(url, true, false, 0, 0, new BitmapAjaxCallback()
        {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
            {
                // A failed download shows the bundled default photo, as the board's own avatar does.
                if (bm == null) bm = BitmapFactory.decodeResource(iv.getResources(), R.mipmap.main_photo_n);

                Bitmap original = Bitmap.createScaledBitmap(bm, mask.getWidth(), mask.getHeight(), true);

                Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
                /* Image를 마스크를 이용하여 둥근 형태로 만들기 */
                Canvas mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN cuts the drawn photo to the mask's alpha, which gives the round shape.
                // Where the result is transparent, the background resource set at the end shows
                // through.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.drawBitmap(original, 0, 0, null);
                mCanvas.drawBitmap(mask, 0, 0, paint);
                paint.setXfermode(null);
                iv.setImageBitmap(result);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setBackgroundResource(R.mipmap.background_drawable_2);
            }
        });


        aQuery.id(R.id.textView_noticeboard_userid).text(noticeboard.getUserid());
        aQuery.id(R.id.textView_noticeboard_date).text(noticeboard.getDate());
        // getPicture must not be null here, because length() would throw. An empty string means
        // there is no picture and takes the second branch.
        if( noticeboard.getPicture().length() > 0 )
        {
            // The thumbnail name is the picture name with thumb_ in front, so a.jpg becomes
            // thumb_a.jpg.
            String pictureUrl = "http://app-server.example:9192/noticeboard_images/thumb_" + noticeboard.getPicture();
            // The request is retried up to three times before the callback reports a failure.
            aQuery.id(R.id.iv_noticeboard_picture).image(pictureUrl, true, false, 0, 0, new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
                {
                    // The view changes only when the download has no error. On an error, the
                    // layout's own image stays. The copy drawn onto result keeps the source size,
                    // so the thumbnail keeps its proportions, and CENTER_CROP fills the view.
                    if( status.getError() == null )
                    {
                        Bitmap original = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);

                        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas mCanvas = new Canvas(result);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                        mCanvas.drawBitmap(original, 0, 0, null);
                        paint.setXfermode(null);
                        iv.setImageBitmap(result);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
            }.retry(3).animation(-2));
        }
        else if( noticeboard.getPicture().length() == 0 )
        {
            // Without a picture, the container view5 is reduced to a scale height of 130 and the
            // image view is removed from the layout, so text-only posts take less space.
            ScalableLayout scalableLayout = (ScalableLayout)relativeLayout.findViewById(R.id.view5);
            scalableLayout.setScaleHeight(130);
            aQuery.id(R.id.iv_noticeboard_picture).visibility(View.GONE);
        }

        // An empty message hides its text view rather than leaving a blank line. A null message
        // would throw at length().
        if( noticeboard.getMessage().length() > 0 )
        {
            aQuery.id(R.id.textView_noticeboard_message).text(noticeboard.getMessage());
        }
        else if( noticeboard.getMessage().length() == 0 )
        {
            aQuery.id(R.id.textView_noticeboard_message).visibility(View.GONE);
        }




        // For example, with likes "5" and comments "2", the text is the like label, " 5", the
        // count suffix, three spaces, the comment label, " 2", then the count suffix again.
        String strLikeit = context.getString(R.string.string_noticeboard_likeit) + " " + noticeboard.getLikeit_count() + context.getString(R.string.string_noticeboard_count) + "   " + context.getString(R.string.string_noticeboard_comment) + " " + noticeboard.getComment_count() + context.getString(R.string.string_noticeboard_count);
        aQuery.id(R.id.textView_noticeboard_likeit).text(strLikeit);

        // The menu is visible only when the user is logged in and UserInfo's id equals the post's
        // author id. Logged-out users and other users' posts hide it. The login check runs first,
        // so getId is compared only once a login exists.
        if( UserInfo.getLogin_State() == false )
        {
            aQuery.id(R.id.button_noticeboard_menu).visibility(View.GONE);
        }
        else if( UserInfo.getId().equals(noticeboard.getUserid()) )
        {
            aQuery.id(R.id.button_noticeboard_menu).visibility(View.VISIBLE);
        }
        else
        {
            aQuery.id(R.id.button_noticeboard_menu).visibility(View.GONE);
        }




        // The listener is attached even when the button is hidden. A view set to GONE receives no
        // clicks.
        Button button_menu = (Button)relativeLayout.findViewById(R.id.button_noticeboard_menu);
        button_menu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                final String[] items;
                String tempModify = context.getString(R.string.string_noticeboard_modify);
                String tempDelete = context.getString(R.string.string_noticeboard_delete);
                String tempCancel = context.getString(R.string.string_cancel);
                // The order of this array fixes the indexes tested below: 0 is modify, 1 is delete
                // and 2 is cancel.
                items = new String[]{tempModify, tempDelete, tempCancel};

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.string_noticeboard_modify_delete));
                // With -1, no item is preselected. Each tap dismisses the dialog before anything
                // else, so the list works as a one-shot menu. Cancel (index 2) needs no branch
                // because dismissing is all it does.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        if ( which == 0 )
                        {
                            Intent intent = new Intent(context, NotificationBaseEditActivity.class);
                            intent.putExtra("edittype", "modify");
                            // The title extra carries the author id, the same value as the userid
                            // extra.
                            intent.putExtra("title", noticeboard.getUserid());
                            intent.putExtra("primary_id", noticeboard.getPrimary_id());
                            intent.putExtra("userid", noticeboard.getUserid());
                            intent.putExtra("message", noticeboard.getMessage());
                            intent.putExtra("picture", noticeboard.getPicture());
                            intent.putExtra("noticetype", noticeboard.getNoticetype() );
                            context.startActivity(intent);
                        }
                        else if( which == 1 )
                        {
                            // Deletion needs a second confirmation, which back and outside touches
                            // cannot dismiss. Only the confirm button sends the request, keyed by
                            // primary_id and noticetype.
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setMessage(context.getString(R.string.string_noticeboard_delete_delete))
                                    .setCancelable(false)
                                    .setPositiveButton(context.getString(R.string.string_confirm), new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            ActoySocketIO.onEvent_Notice_Message_Delete_Request(noticeboard.getPrimary_id(), noticeboard.getNoticetype());
                                        }
                                    })
                                    .setNegativeButton(context.getString(R.string.string_cancel), new DialogInterface.OnClickListener()
                                    {
                                        // The negative button closes the dialog by itself, so this
                                        // listener needs no action.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {

                                        }
                                    });
                            alert.create();
                            alert.show();
                        }

                    } // End for onClick.
                }); // end for setSingleChoiceItems
                builder.create();
                builder.show();
            }
        });

        return relativeLayout;
    }
}
