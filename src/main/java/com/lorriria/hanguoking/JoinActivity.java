/*
 * Offers email or WeChat sign-up. The WeChat path takes three hops: the button asks ShareSDK for
 * the authorized user's info, onComplete posts the platform name to a main-thread Handler, and
 * handleMessage keeps the platform's PlatformDb and sends the SNS id check. The reply reaches
 * onHandleMessage through the ActoySocketIOCallback handler installed in onResume, which either
 * opens the SNS sign-up screen with the WeChat profile or shows a toast. ShareSDK is started in
 * onCreate and stopped in onDestroy.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Choice of sign-up: by email, or by WeChat. A WeChat account is authorized as on the login
 * screen, its id checked with the server (1008), and if free the SNS sign-up screen opens.
 */
public class JoinActivity extends ActionBarActivity implements Handler.Callback, PlatformActionListener {

	static final String TAG = "==> JoinActivity";
	/**
	 * What-code used only between onComplete and handleMessage on the local handler.
	 */
	private static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * Created in onCreate, so it is bound to the main looper; it routes messages to this class's
	 * handleMessage, not to onHandleMessage.
	 */
	private Handler handler;
	/**
	 * m_strPlatform and m_PlatformDb are set in handleMessage and read again when the id-check
	 * reply arrives, to fill the sign-up extras.
	 */
	private String m_strPlatform;
	private PlatformDb m_PlatformDb;

	private static MyReceiver mHomeKeyReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		actionBar.setTitle(R.string.string_join);

		handler = new Handler(this);
		ShareSDK.initSDK(this);

		Button button_join_email = (Button) findViewById(R.id.button_join_email);
		Button button_join_wechat = (Button) findViewById(R.id.button_join_wechat);

		button_join_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Join_email_Activity.class);
				startActivity(intent);
			}
		});

		button_join_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.setPlatformActionListener(JoinActivity.this);
				wechat.SSOSetting(true);
				// null asks for the authorized account's own info; the result arrives in
				// onComplete with ACTION_USER_INFOR.
				wechat.showUser(null);
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info action goes on; whatever thread the callback runs on, the message
		// moves the work to the main-thread handler.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = platform.getName();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Failure and cancel leave the screen as it is; no message is posted, so no id check is sent.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_AUTH_COMPLETE) {
			m_strPlatform = (String) msg.obj;
			m_PlatformDb = ShareSDK.getPlatform(m_strPlatform).getDb();
			// Sends the platform name and its user id; the answer arrives later as
			// COMMAND_SNS_ID_CHECK.
			ActoySocketIO.onEvent_SNS_Id_Check(m_strPlatform, m_PlatformDb.getUserId());
		}
		// Returning false lets Handler go on to its own handleMessage, which does nothing here.
		return false;
	}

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
		if (!CommandDefine.IS_FOREGROUND) {
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}
		super.onResume();
		CommandDefine.SELECT_ACTIVITY_NAME = getClass().getSimpleName();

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
	protected void onDestroy() {
		// Pairs with initSDK in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case CommandDefine.COMMAND_SNS_ID_CHECK:
			try {
				JSONObject jsonObject = (JSONObject) msg.obj;
				// use_check true means the id is free for sign-up; the extras carry the WeChat
				// profile kept in m_PlatformDb, so this relies on handleMessage having run first.
				if (jsonObject.getBoolean("use_check")) {
					Intent intent = new Intent(getApplicationContext(), Join_SNS_Activity.class);
					intent.putExtra("title", getString(R.string.string_join_sns));
					intent.putExtra("platform", m_strPlatform);
					intent.putExtra("gender", m_PlatformDb.getUserGender());
					intent.putExtra("picture", m_PlatformDb.getUserIcon());
					intent.putExtra("name", m_PlatformDb.getUserName());
					intent.putExtra("id", m_PlatformDb.getUserId());
					startActivity(intent);
				} else {
					onMessage(getString(R.string.string_toast_sns_id_check_no));
				}
			} catch (JSONException e) {
				// A reply lacking a boolean use_check is only logged; neither a screen nor a toast
				// follows.
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Long toast centered on screen; the default toast view is a LinearLayout whose first child is
	 * its TextView, which gets centered text too.
	 */
	protected void onMessage(String strMessage) {
		Toast toast = Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_LONG);
		LinearLayout toastLayout = (LinearLayout) toast.getView();
		if (toastLayout.getChildCount() > 0) {
			TextView tv = (TextView) toastLayout.getChildAt(0);
			tv.setGravity(Gravity.CENTER);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
