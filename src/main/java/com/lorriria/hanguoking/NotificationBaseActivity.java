/*
 * Shows the notice board for one notice type: it fills its title and intro text from the launching
 * intent, loads the user's photo cut to a mask shape, and lists posts fetched from the server.
 * Each onResume clears the list, shows the spinner, asks ActoySocketIO for the posts of
 * m_strNoticeType and installs a Handler as the shared ActoySocketIOCallback.handler. That handler
 * routes the reply to onHandleMessage, which parses the JSON array into rows or shows a failure
 * toast. Buttons open the info page and, for logged-in users, the editor in add mode; tapping a
 * row opens its detail screen with the post's _id. Foreground reporting and the
 * close-system-dialogs receiver follow the same resume/pause pattern as NotificationActivity.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationBaseActivity extends ActionBarActivity {
    static final String TAG = "NoticeBaseActivity";

    private ACPreference m_Prefence;

    private Context ctx;
    private AQuery m_Aquery;

    private ListView m_listView_Noticeboard;
    private ArrayAdapter<listitem_noticeboard> m_Apdater = null;
    /**
     * Backing rows for the adapter; onHandleMessage rebuilds it on every list response, and the
     * row click reads the _id and userid from it by position.
     */
    private List<listitem_noticeboard> m_noticeboardList = new ArrayList<listitem_noticeboard>();
    private ProgressBar m_Spinner;

    private String m_strTitle = "";
    /**
     * Sent as the list request filter in onResume and forwarded to the editor; it is set from the
     * "noticetype" extra, for example "1" for the third menu row.
     */
    private String m_strNoticeType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationbase);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));

        m_Spinner = (ProgressBar) findViewById(R.id.progressBar1);
        // Hidden until onResume starts a request; onHandleMessage hides it again on success or
        // failure.
        m_Spinner.setVisibility(View.GONE);

        ctx = this;
        m_Aquery = new AQuery(this);
        m_Prefence = new ACPreference(this);

        Intent intent = getIntent();
        if(intent != null) {
            // These extras are set by NotificationActivity; a missing extra yields null here.
            m_strTitle = intent.getStringExtra("title");
            m_strNoticeType = intent.getStringExtra("noticetype");
            String strInfo = intent.getStringExtra("info");

            actionBar.setTitle(m_strTitle);
            m_Aquery.id(R.id.textView_noticeboard_info).text(strInfo);
        }

        Button button_info_detail = (Button) findViewById(R.id.button_notice_info);
        Button button_info_edit = (Button) findViewById(R.id.button_notice_edit);

        button_info_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NotificationBaseInfoActivity.class);
                intent.putExtra("title", m_strTitle);
                startActivity(intent);
            }
        });

        button_info_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, only a toast is shown, using the login button's text as the
                // message.
                if(UserInfo.getLogin_State() == false) {
                    onMessage(getString(R.string.button_main_login));
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), NotificationBaseEditActivity.class);
                    // "add" tells the editor to create a new post under the current title and
                    // notice type.
                    intent.putExtra("edittype", "add");
                    intent.putExtra("title", m_strTitle);
                    intent.putExtra("noticetype", m_strNoticeType);
                    startActivity(intent);
                }
            }
        });

        // Decoded once and captured by the callback; its size sets the size of the final avatar.
        final Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_drawable_2);

        // The photo file is named after the username stored in preferences, falling back to
        // "default" when none is saved.
        String url = "http://photos-server.example:9192/photos/" + m_Prefence.get("PREF_KEY_USERNAME", "default") + ".png";
        // The two false flags turn off memory and file caching for this image.
        m_Aquery.id(R.id.imageView_notice_userface).image(url, false, false, 0, 0, new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                Bitmap original = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_n);

                // A null bitmap means no photo was loaded, so the bundled default photo is used
                // instead; either way the source is scaled to exactly the mask's width and height
                // so both line up at (0, 0).
                if (bm == null) {
                    original = Bitmap.createScaledBitmap(original, mask.getWidth(), mask.getHeight(), true);
                } else {
                    original = Bitmap.createScaledBitmap(bm, mask.getWidth(), mask.getHeight(), true);
                }

                // ARGB_8888 keeps an alpha channel, which the masking step needs to leave pixels
                // transparent.
                Bitmap result = Bitmap.createBitmap(
                        mask.getWidth(),
                        mask.getHeight(),
                        Bitmap.Config.ARGB_8888);

                Canvas mCanvas = new Canvas(result);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the photo already drawn (the destination) only where the mask is
                // opaque, scaling its alpha by the mask's: a mask pixel of alpha 0 leaves a
                // transparent pixel, and alpha 255 leaves the photo pixel unchanged.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                // The photo must be drawn before the mask; reversing the order would paint the
                // photo over the mask unshaped.
                mCanvas.drawBitmap(original, 0, 0, null);
                mCanvas.drawBitmap(mask, 0f, 0f, paint);
                paint.setXfermode(null);

                iv.setImageBitmap(result);
                // FIT_XY stretches the masked bitmap to the view bounds, and the background
                // drawable shows through its transparent pixels.
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setBackgroundResource(R.mipmap.background_drawable_2);

            }
        });

        m_listView_Noticeboard = (ListView) findViewById(R.id.listView_noticeboard);
        m_Apdater = new listitem_noticeboard_adapter(
                ctx,
                R.layout.listitem_noticeboard,
                m_noticeboardList
        );
        m_listView_Noticeboard.setAdapter(m_Apdater);
        m_listView_Noticeboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "Position : " + position);

                Intent intent = new Intent(getApplicationContext(), NotificationBaseDetailActivity.class);
                // The detail title is the poster's userid followed by the writer label, and the
                // post's _id is passed as primary_id.
                intent.putExtra("title", m_noticeboardList.get(position).getUserid() + " " + ctx.getString(R.string.string_noticeboard_writer));
                intent.putExtra("primary_id", m_noticeboardList.get(position).getPrimary_id());

                startActivity(intent);
            }
        });
    }

    /**
     * Static and separate from NotificationActivity's field of the same name; each resume replaces
     * it.
     */
    private static MyReceiver mHomeKeyReceiver = null;

    private static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new MyReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private static void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onResume() {
        // Same foreground report as in NotificationActivity: the event is sent only when the
        // shared flag is still false.
        if (CommandDefine.IS_FOREGROUND == false) {
            CommandDefine.IS_FOREGROUND = true;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
        }
        super.onResume();

        String strActivityName = this.getClass().getSimpleName();
        CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

        //noticeboard relative event
        {
            // Clearing first leaves the list empty with the spinner showing until the reply
            // arrives; because this runs on every resume, returning from the editor or a detail
            // screen reloads the posts.
            m_Apdater.clear();
            m_Spinner.setVisibility(View.VISIBLE);

            ActoySocketIO.onEvent_Notice_Message_List_Request(m_strNoticeType);

            // Replaces the shared static handler, so replies go to whichever screen resumed last.
            // A Handler built with no Looper binds to the current thread's looper, here the main
            // thread, so handleMessage may touch views.
            ActoySocketIOCallback.handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    NotificationBaseActivity.this.onHandleMessage(message);
                }
            };
        }

        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, mirroring the register done after super.onResume.
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // The up arrow enabled in onCreate; finishing returns to whatever screen lies beneath
            // in the back stack.
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * message.what selects the outcome; on success, message.obj must be a JSONArray of post
     * objects. Other codes are ignored.
     */
    protected void onHandleMessage(Message message) {
        switch (message.what) {
            // notice list response
            case CommandDefine.COMMAND_NOTICE_MESSAGE_LIST_SUCCESS: {
                try {
                    // Both are cleared before parsing, so a repeated response replaces the rows
                    // rather than appending to them.
                    m_noticeboardList.clear();
                    m_Apdater.clear();
                    m_Spinner.setVisibility(View.GONE);

                    JSONArray jsonArray = (JSONArray)message.obj;
                    int nCount = jsonArray.length();
                    if(nCount > 0) {
                        for(int i = 0; i < nCount; i++) {
                            // Every post must have all of these keys, with likeit_users and
                            // comments as arrays; a missing key or wrong type throws
                            // JSONException, which stops the loop and is only logged.
                            String strPrimary_id = jsonArray.getJSONObject(i).getString("_id");
                            String strNoticeType = jsonArray.getJSONObject(i).getString("noticetype");
                            String strUserID = jsonArray.getJSONObject(i).getString("userid");
                            String strViewDate = jsonArray.getJSONObject(i).getString("view_date");
                            String strMessage = jsonArray.getJSONObject(i).getString("message");
                            String strPicture = jsonArray.getJSONObject(i).getString("picture");
                            JSONArray arrayLikeits = jsonArray.getJSONObject(i).getJSONArray("likeit_users");
                            JSONArray arrayComments = jsonArray.getJSONObject(i).getJSONArray("comments");
                            // Only the array sizes are kept, as strings: for example, three
                            // likeit_users entries become "3".
                            int nLikeitCount = arrayLikeits.length();
                            int nCommentCount = arrayComments.length();

                            m_noticeboardList.add(new listitem_noticeboard(
                                    strPrimary_id,
                                    strUserID,
                                    strViewDate,
                                    strMessage,
                                    strPicture,
                                    String.valueOf(nLikeitCount),
                                    String.valueOf(nCommentCount),
                                    strNoticeType
                            ));
                        }/*for*/
                        // The adapter is refreshed only when rows were added; an empty array
                        // leaves the cleared list as it is.
                        m_Apdater.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }

            // notice list failed response
            case CommandDefine.COMMAND_NOTICE_MESSAGE_LIST_FAILED: {
                // On failure the list stays as cleared in onResume, and a toast reports the error.
                m_Spinner.setVisibility(View.GONE);
                onMessage( getString(R.string.string_toast_notice_list_failed) );
                break;
            }
        }
    }

    protected void onMessage(String strMessage) {
        Toast toast = Toast.makeText(getApplicationContext(),
                strMessage, Toast.LENGTH_LONG);

        // Expects the default toast view to be a LinearLayout whose first child is the TextView
        // holding the message; centring that text keeps multi-line messages aligned.
        LinearLayout linearLayout = (LinearLayout) toast.getView();
        if (linearLayout.getChildCount() > 0) {
            TextView textView = (TextView) linearLayout.getChildAt(0);
            textView.setGravity(Gravity.CENTER);
        }

        // Places the toast in the middle of the screen with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
