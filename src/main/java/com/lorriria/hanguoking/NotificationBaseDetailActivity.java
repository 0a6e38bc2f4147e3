/*
 * Shows one notice-board post with its author photo, attached picture, message, like and comment
 * counts and comment list, and lets a logged-in user like it or add comments. onCreate reads the
 * post id from the launching intent and wires the send, like and picture-tap controls, which fire
 * socket requests through ActoySocketIO. onResume requests the post and points the shared
 * ActoySocketIOCallback.handler at this activity, so every server reply comes back through
 * onHandleMessage and redraws the screen from the returned JSON. Fields such as m_strPicture are
 * filled by those replies and read later by the click handlers.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single notice; its state lives in the fields below and is refreshed each time a
 * reply reaches onHandleMessage.
 */
public class NotificationBaseDetailActivity extends ActionBarActivity
{
	private AQuery m_Aquery;
	private ListView m_listview_comment;

	static final String TAG = "NoticeDetailActivity";

	private Context ctx;
	/**
	 * Adapter bound to m_commentList in onCreate; the reply handlers refill the list and call
	 * notifyDataSetChanged on this adapter.
	 */
	private ArrayAdapter<listitem_comment> m_Apdater = null;
	private List<listitem_comment> m_commentList = new ArrayList<listitem_comment>();
	/**
	 * Post id from the intent extra "primary_id"; it is sent with the get, like and comment
	 * requests and stored in each comment row.
	 */
	private String m_strPrimary_id = "";
	private String m_strUserID = "";
	/**
	 * Picture file name from the last get reply; stays empty until then, so a tap on the picture
	 * before the reply arrives does nothing.
	 */
	private String m_strPicture = "";

	/**
	 * Static, so one receiver reference is shared by every instance of this activity; it is
	 * replaced on each onResume.
	 */
	private static MyReceiver mHomeKeyReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationbasedetail);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		m_Aquery = new AQuery(this);
		ctx = this;

		Intent intent = getIntent();
		if(intent != null)
		{
			// Title and post id come only from extras; without an intent the post id stays empty
			// and that empty id is what gets requested.
			actionBar.setTitle(intent.getStringExtra("title"));
			m_strPrimary_id = intent.getStringExtra("primary_id");
		}

		EditText editText = (EditText)findViewById(R.id.editText_comment_message);
		// The success handlers turn focus off after sending; this listener turns it back on when
		// the field is touched, and returning false lets the normal touch handling open the
		// keyboard.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				view.setFocusable(true);
				view.setFocusableInTouchMode(true);

				return false;
			}
		});

		Button button_send = (Button)findViewById(R.id.button_comment_send);
		button_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in order: not logged in, then empty text; only when both pass is the
				// comment sent, and the reply arrives as COMMAND_NOTICE_COMMENT_MESSAGE_SUCCESS.
				if(!UserInfo.getLogin_State())
				{
					onMessage(getString(R.string.button_main_login));
				}
				else if(m_Aquery.id(R.id.editText_comment_message).getEditText().getText().toString().length() == 0)
				{
					onMessage(getString(R.string.string_toast_notice_comment_empty));
				}
				else {
					ActoySocketIO.onEvent_Notice_Comment_Message_Request(UserInfo.getId(), m_strPrimary_id, m_Aquery.id(R.id.editText_comment_message).getEditText().getText().toString());
				}

			}
		});

		TextView textView = (TextView)findViewById(R.id.textView_notice_detail_likeit);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(!UserInfo.getLogin_State())
				{
					onMessage(getString(R.string.button_main_login));
				}
				else {
					// The like request's reply is handled by the COMMAND_NOTICE_LIKEIT_SUCCESS
					// case, which only rewrites this same summary text.
					ActoySocketIO.onEvent_Notice_Likeit_Request(m_strPrimary_id, UserInfo.getId());
				}

			}
		});

		ImageView imageView = (ImageView)findViewById(R.id.imageView_notice_detail_picture);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the full-size picture in WebActivity, using the file name as its title.
				if(m_strPicture.length() > 0) {
					String imageUrl = "http://notice-server.example:9192/noticeboard_images/" + m_strPicture;
					Intent intent = new Intent(getApplicationContext(), WebActivity.class);
					intent.putExtra("title", m_strPicture);
					intent.putExtra("url", imageUrl);
					startActivity(intent);
				}
			}
		});

		m_listview_comment = (ListView)findViewById(R.id.listView_comment);
		m_Apdater = new listitem_comment_adapter(ctx, R.layout.listitem_comment, m_commentList);
		m_listview_comment.setAdapter(m_Apdater);
	}

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS while the activity is resumed; paired with
	 * unregisterHomeKeyReceiver in onPause.
	 */
	private static void registerHomeKeyReceiver(Context context) {

		mHomeKeyReceiver = new MyReceiver();

		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);

	}

	/**
	 * Unregisters the home key receiver if one was registered.
	 */
	private static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}

	@Override
	protected void onResume()
	{
		// Reports the switch to foreground only once, when the shared flag is still false, so
		// returning to this screen from another foreground screen sends nothing.
		if ( !CommandDefine.IS_FOREGROUND ) {
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}

		super.onResume();
		String strActivityName = getClass().getSimpleName();
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

		// Asks for the post again on every resume, so the screen reloads after returning from
		// WebActivity.
		ActoySocketIO.onEvent_Notice_Message_Get_Request(m_strPrimary_id);

		// Replaces the single static handler, so only the most recently resumed activity receives
		// socket replies.
		ActoySocketIOCallback.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onHandleMessage(msg);
			}
		};

		registerHomeKeyReceiver(this);
	}

	@Override
	protected void onPause() {
		unregisterHomeKeyReceiver(this);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without adding any items to the menu.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		boolean bResult = true;

		switch (item.getItemId()) {
			// The settings item is consumed but does nothing; the home arrow closes the screen.
			case R.id.action_settings:
				break;
			case android.R.id.home:
				finish();
				break;
			default:
				bResult = super.onOptionsItemSelected(item);
				break;
		}

		return bResult;
	}

	/**
	 * Dispatches socket replies by msg.what; each case expects msg.obj to be the JSONObject of the
	 * post. A missing key makes getString or getJSONArray throw, which stops that case and leaves
	 * the rest of the screen as it was.
	 */
	protected void onHandleMessage(Message msg)
	{
		JSONObject obj;

		switch(msg.what)
		{
			case CommandDefine.COMMAND_NOTICE_MESSAGE_GET_SUCCESS:
				try {
					// The old rows are dropped before parsing so that a reload does not repeat
					// them.
					m_commentList.clear();
					m_Apdater.clear();

					obj = (JSONObject) msg.obj;
					String strPrimary_id = obj.getString("_id");
					String strNoticeType = obj.getString("noticetype");
					String strUserID = obj.getString("userid");
					String strViewDate = obj.getString("view_date");
					String strMessage = obj.getString("message");
					String strPicture = obj.getString("picture");
					m_strPicture = strPicture;

					JSONArray jarrLike = obj.getJSONArray("likeit_users");
					JSONArray jarr = obj.getJSONArray("comments");
					int nCommentCount = jarr.length();
					int nLikeCount = jarrLike.length();

					if(nCommentCount > 0)
					{
						// Walks the array from its end, so the last comment is shown first; with
						// three comments the rows are built from indexes 2, 1, 0, and each row
						// keeps its original index.
						for(int i=nCommentCount-1; i>=0; i--)
						{
							String strID = jarr.getJSONObject(i).getString("userid");
							String strDate = jarr.getJSONObject(i).getString("date");
							String strComment = jarr.getJSONObject(i).getString("comment");
							m_commentList.add(new listitem_comment(i, m_strPrimary_id, strID, strDate, strComment));
						}

						m_Apdater.notifyDataSetChanged();
					}

					m_strUserID = strUserID;
					Log.d(TAG, "count : " + jarr.length());

					// The mask's size fixes the size of the round author photo; DST_IN keeps the
					// photo's pixels only where the mask is opaque.
					final Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_drawable_2);
					String strImageUrl = "http://notice-server.example:9192/photos/" + strUserID + ".png";
					m_Aquery.id(R.id.imageView_notice_detail_userface).image(strImageUrl, false, false, 0, 0, new BitmapAjaxCallback() {
						@Override
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

							Bitmap original = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_n);
							// When the download fails or returns nothing, the bundled default
							// photo is masked instead.
							if(bm == null)
								original = Bitmap.createScaledBitmap(original, mask.getWidth(), mask.getHeight(), true);
							else
								original = Bitmap.createScaledBitmap(bm, mask.getWidth(), mask.getHeight(), true);
							Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

							Canvas mCanvas = new Canvas(result);
							Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
							paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

							mCanvas.drawBitmap(original, 0f, 0f, null);
							mCanvas.drawBitmap(mask, 0f, 0f, paint);

							paint.setXfermode(null);
							iv.setImageBitmap(result);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							iv.setBackgroundResource(R.mipmap.background_drawable_2);
						}
					});

					m_Aquery.id(R.id.textView_notice_detail_userid).text(strUserID);
					m_Aquery.id(R.id.textView_notice_detail_date).text(strViewDate);

					// An empty picture name hides the picture view; otherwise it is loaded with up
					// to three retries.
					if(strPicture.length() > 0)
					{
						String strUrl = "http://notice-server.example:9192/noticeboard_images/" + strPicture;
						m_Aquery.id(R.id.imageView_notice_detail_picture).image(strUrl, true, false, 0, 0, new BitmapAjaxCallback() {
							@Override
							public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

								Log.d("NOTICEBOARD", "status : " + status.getError());
								if (status.getError() == null) {

									DisplayMetrics dm = new DisplayMetrics();
									NotificationBaseDetailActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
									float nRate = 0.0f;
									float nOutRate = 0.0f;
									int nWidth = bm.getWidth();
									int nHeight = bm.getHeight();

									// Only pictures wider than the screen are shrunk, keeping
									// their ratio: a 2000x1000 image on a 1080-pixel screen gives
									// rate 0.5 and becomes 1080x540; narrower images keep their
									// size.
									if(nWidth > dm.widthPixels)
									{
										nRate = (float)nHeight / (float)nWidth;
										nWidth = dm.widthPixels;
										nOutRate = (float)nWidth * nRate;
										nHeight = (int)nOutRate;
									}

									Bitmap original = Bitmap.createScaledBitmap(bm, nWidth, nHeight, true);

									Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);

									Canvas mCanvas = new Canvas(result);
									Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
									paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

									mCanvas.drawBitmap(original, 0f, 0f, null);

									paint.setXfermode(null);
									// The scaled bitmap is what is shown, and FIT_START pins it to
									// the top-left of the view.
									iv.setImageBitmap(original);
									iv.setScaleType(ImageView.ScaleType.FIT_START);
								}
							}
						}.retry(3).animation(-2));
					}
					else if(strPicture.length() == 0)
					{
						m_Aquery.id(R.id.imageView_notice_detail_picture).visibility(View.GONE);
					}

					// An empty message hides the message view instead of showing blank text.
					if(strMessage.length() > 0)
					{
						m_Aquery.id(R.id.textView_notice_detail_message).text(strMessage);
					}
					else if(strMessage.length() == 0)
					{
						m_Aquery.id(R.id.textView_notice_detail_message).visibility(View.GONE);
					}

					// Summary line built as like label, like count, count suffix, three spaces,
					// then the same for comments; the counts are the lengths of "likeit_users" and
					// "comments".
					String strLikeit = getString(R.string.string_noticeboard_likeit) + " " + nLikeCount + getString(R.string.string_noticeboard_count)
							+ "   " + getString(R.string.string_noticeboard_comment) + " " + nCommentCount + getString(R.string.string_noticeboard_count);
					m_Aquery.id(R.id.textView_notice_detail_likeit).text(strLikeit);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// After a comment is sent, the reply carries the whole updated post; the input is
			// cleared and loses focus until touched again, then counts and rows are rebuilt as in
			// the get case.
			case CommandDefine.COMMAND_NOTICE_COMMENT_MESSAGE_SUCCESS:
				try {
					m_commentList.clear();
					m_Apdater.clear();

					EditText editText = (EditText)findViewById(R.id.editText_comment_message);
					editText.setFocusableInTouchMode(false);
					editText.setFocusable(false);
					editText.setText("");

					obj = (JSONObject) msg.obj;
					JSONArray jarrLike = obj.getJSONArray("likeit_users");
					JSONArray jarr = obj.getJSONArray("comments");
					int nCommentCount = jarr.length();
					int nLikeCount = jarrLike.length();

					String strLikeit = getString(R.string.string_noticeboard_likeit) + " " + nLikeCount + getString(R.string.string_noticeboard_count)
							+ "   " + getString(R.string.string_noticeboard_comment) + " " + nCommentCount + getString(R.string.string_noticeboard_count);
					m_Aquery.id(R.id.textView_notice_detail_likeit).text(strLikeit);

					if(nCommentCount > 0)
					{
						for(int i=nCommentCount-1; i>=0; i--)
						{
							String strUserID = jarr.getJSONObject(i).getString("userid");
							String strDate = jarr.getJSONObject(i).getString("date");
							String strComment = jarr.getJSONObject(i).getString("comment");
							m_commentList.add(new listitem_comment(i, m_strPrimary_id, strUserID, strDate, strComment));
						}

						m_Apdater.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// A like changes only the counts, so the comment rows and pictures are left as they
			// are.
			case CommandDefine.COMMAND_NOTICE_LIKEIT_SUCCESS:
				try {
					obj = (JSONObject) msg.obj;
					JSONArray jarrLike = obj.getJSONArray("likeit_users");
					JSONArray jarr = obj.getJSONArray("comments");
					int nCommentCount = jarr.length();
					int nLikeCount = jarrLike.length();

					String strLikeit = getString(R.string.string_noticeboard_likeit) + " " + nLikeCount + getString(R.string.string_noticeboard_count)
							+ "   " + getString(R.string.string_noticeboard_comment) + " " + nCommentCount + getString(R.string.string_noticeboard_count);
					m_Aquery.id(R.id.textView_notice_detail_likeit).text(strLikeit);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Handled the same way as a new comment: the full comment list in the reply replaces
			// the shown rows and the counts.
			case CommandDefine.COMMAND_NOTICE_COMMENT_DELETE_SUCCESS:
				try {
					m_commentList.clear();
					m_Apdater.clear();

					EditText editText = (EditText)findViewById(R.id.editText_comment_message);
					editText.setFocusableInTouchMode(false);
					editText.setFocusable(false);
					editText.setText("");

					obj = (JSONObject) msg.obj;
					JSONArray jarrLike = obj.getJSONArray("likeit_users");
					JSONArray jarr = obj.getJSONArray("comments");
					int nCommentCount = jarr.length();
					int nLikeCount = jarrLike.length();

					String strLikeit = getString(R.string.string_noticeboard_likeit) + " " + nLikeCount + getString(R.string.string_noticeboard_count)
							+ "   " + getString(R.string.string_noticeboard_comment) + " " + nCommentCount + getString(R.string.string_noticeboard_count);
					m_Aquery.id(R.id.textView_notice_detail_likeit).text(strLikeit);

					if(nCommentCount > 0)
					{
						for(int i=nCommentCount-1; i>=0; i--)
						{
							String strUserID = jarr.getJSONObject(i).getString("userid");
							String strDate = jarr.getJSONObject(i).getString("date");
							String strComment = jarr.getJSONObject(i).getString("comment");
							m_commentList.add(new listitem_comment(i, m_strPrimary_id, strUserID, strDate, strComment));
						}

						m_Apdater.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Makes a list view as tall as all its rows so that it does not scroll by itself; returns
	 * without change when no adapter is set.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// Each row is created and measured with no size limit; their heights are summed.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listitem = listAdapter.getView(i, null, listView);
			listitem.measure(0, 0);
			totalHeight += listitem.getMeasuredHeight();
		}

		Log.d(TAG, "Height : " + totalHeight);
		Log.d(TAG, "Count : " + listAdapter.getCount());

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider is added per row: three rows of 100 pixels with 2-pixel dividers give 306.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
		listView.setLayoutParams(params);

		listView.requestLayout();
	}

	/**
	 * Shows a long toast centered on screen with its text centered as well.
	 */
	protected void onMessage(String strMessage)	{

		Toast toast = Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_LONG);
		// Relies on the default toast view being a LinearLayout whose first child is the text
		// view.
		LinearLayout toastLayout = (LinearLayout) toast.getView();

		if (toastLayout.getChildCount() > 0) {
			TextView tv = (TextView) toastLayout.getChildAt(0);
			tv.setGravity(Gravity.CENTER);
		}

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
