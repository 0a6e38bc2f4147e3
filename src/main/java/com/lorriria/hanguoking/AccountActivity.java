/*
 * Shows the logged-in user's id and name from UserInfo and wires four buttons: three open other
 * screens, and logout sends a logout event through ActoySocketIO. Replies come back as Messages on
 * the handler this screen installs in onResume, and onHandleMessage closes the screen once logout
 * succeeds. Like the other screens, it reports the return to foreground on resume and watches the
 * home key only between onResume and onPause.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

/**
 * The logged-in user's account: id and name, the screens that change the refund account, the
 * immigration info and drop the membership, and logout. A logout returns result 1005.
 */
public class AccountActivity extends ActionBarActivity {

	static final String TAG = "==> AccountActivity";

	/**
	 * AQuery keeps the view picked by id(), so every chain below starts with id() before text() or
	 * clicked().
	 */
	private AQuery m_Aquery;

	private static MyReceiver mHomeKeyReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		actionBar.setTitle(R.string.string_account);

		m_Aquery = new AQuery(this);
		m_Aquery.id(R.id.textView_account_id).text(UserInfo.getId());
		m_Aquery.id(R.id.textView_account_name).text(UserInfo.getUsername());

		// Each call captures its own target class, so the three buttons open different screens.
		onStartClicked(R.id.button_account_bank, BankAccountActivity.class);
		onStartClicked(R.id.button_account_immigration, ImmigrationActivity.class);
		onStartClicked(R.id.button_account_drop, DropMemberActivity.class);
		m_Aquery.id(R.id.button_account_logout).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only sends the request; the screen stays open until COMMAND_LOGOUT_SUCCESS
				// arrives in onHandleMessage.
				ActoySocketIO.onEvent_Logout(UserInfo.getId());
			}
		});
	}

	/** 버튼을 누르면 해당 화면을 연다 */
	private void onStartClicked(int nButtonId, final Class<?> activity) {
		m_Aquery.id(nButtonId).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), activity));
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
		// IS_FOREGROUND is shared by all screens; only the first resume after MyReceiver cleared
		// it reports the foreground, so moving between screens sends nothing.
		if (!CommandDefine.IS_FOREGROUND) {
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}
		super.onResume();
		CommandDefine.SELECT_ACTIVITY_NAME = getClass().getSimpleName();

		// Replaces the shared handler on each resume, so messages posted to
		// ActoySocketIOCallback.handler reach this screen's onHandleMessage while it is in front.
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
		// Shows an empty menu; the action bar's up arrow still arrives in onOptionsItemSelected as
		// android.R.id.home.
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
		case CommandDefine.COMMAND_LOGOUT_SUCCESS:
			setResult(1005, new Intent());
			finish();
			break;
		}
	}
}
