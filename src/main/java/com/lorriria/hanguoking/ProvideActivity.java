/*
 * Shows one store picked on the sale screen and requests its coupon. onCreate reads the store
 * number, name, title, content and main image name from the launching Intent, choosing the Chinese
 * texts when the saved language is "zh". The button sends a coupon request with the user's id, the
 * store and the member code. The answer comes back through the ActoySocketIOCallback handler
 * installed in onResume; success closes the screen, while failure only shows a toast.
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

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

/**
 * One store with its coupon button. The store comes in the extras; the coupon reply is 1026
 * (provided) or 1027 (not provided).
 */
public class ProvideActivity extends ActionBarActivity {

	static final String TAG = "ProvideActivity";

	private AQuery m_Aquery;
	/**
	 * Store number and name come from the "storenumber" and "storename" extras and are only sent
	 * back with the coupon request.
	 */
	private String m_StoreNumber;
	private String m_StoreName;

	private static MyReceiver mHomeKeyReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provide);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));

		m_Aquery = new AQuery(this);
		Intent intent = getIntent();
		m_StoreNumber = intent.getStringExtra("storenumber");
		m_StoreName = intent.getStringExtra("storename");
		// 저장된 언어로 매장 정보를 보여준다.
		boolean bChinese = new ACPreference(this).get(ACPreference.PREF_KEY_LANGUAGE, "kr").equals("zh");
		// Any saved language other than "zh" falls back to the Korean "title" and "content"
		// extras; the same title fills both the action bar and the heading.
		String strTitle = intent.getStringExtra(bChinese ? "title_cn" : "title");
		actionBar.setTitle(strTitle);
		m_Aquery.id(R.id.textView_provide_title).text(strTitle);
		m_Aquery.id(R.id.textView_provide_content).text(intent.getStringExtra(bChinese ? "content_cn" : "content"));
		// image_main is only a file name; the image is fetched by appending it to a fixed upload
		// base on the server.
		m_Aquery.id(R.id.imageView_provide_main).image("http://app-server.example:9192/upload/" + intent.getStringExtra("image_main"));

		Button button_provide = (Button) findViewById(R.id.button_provide);
		button_provide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only sends the request; the screen changes when the reply reaches
				// onHandleMessage.
				ActoySocketIO.onEvent_Coupon_Provide_Request(UserInfo.getId(), m_StoreNumber, m_StoreName, UserInfo.getMember_code());
			}
		});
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
		// Only the first screen resumed after the home key reports the foreground; IS_FOREGROUND
		// is shared across screens.
		if (!CommandDefine.IS_FOREGROUND) {
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}
		super.onResume();
		CommandDefine.SELECT_ACTIVITY_NAME = getClass().getSimpleName();

		// This screen's handler now receives messages posted to ActoySocketIOCallback.handler,
		// replacing whichever screen set it before.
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
		case CommandDefine.COMMAND_COUPON_PROVIDE_SUCCESS:
			onMessage(getString(R.string.string_toast_coupon_provide_success));
			// After a provided coupon the screen closes; on failure it stays open so the button
			// can be pressed again.
			finish();
			break;
		case CommandDefine.COMMAND_COUPON_PROVIDE_FAILED:
			onMessage(getString(R.string.string_toast_coupon_provide_failed));
			break;
		}
	}

	/**
	 * Centered long toast; the text view inside the default toast layout is centered as well.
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
