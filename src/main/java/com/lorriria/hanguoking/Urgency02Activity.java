package com.lorriria.hanguoking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;

/**
 * Screen with one call button that opens the dialer on a fixed number. It shares the header colour
 * and the home-key receiver handling with UrgencyActivity.
 */
public class Urgency02Activity extends ActionBarActivity {
	static final String TAG = "Urgency02Activity";
	private Context ctx;
	/*
	 * 여기에 홈키 등록
	 * * */
	private static MyReceiver mHomeKeyReceiver = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urgency02);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));

		ctx = this;


		Button button_call = (Button) findViewById(R.id.button_urgency_call);
		button_call.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try{

					// ACTION_DIAL only fills in the dialer and waits for the user to press call,
					// so no call permission is needed. If no app handles the intent, the exception
					// is caught and only logged.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "+82200000000"));
					startActivity(intent);

				}catch(Exception e){
					e.printStackTrace();
				}

			}
		});


	}

	/**
	 * 홈키 이벤트 받을 레지스터 생짜 만드는거
	 * * */
	private static void registerHomeKeyReceiver(Context context) {
		// The field is static and shared by every instance, so each call replaces it with a new
		// receiver.
		mHomeKeyReceiver = new MyReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	/**
	 * 홈키 이벤트 받을 레지스터 해제
	 * * */
	private static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {

			context.unregisterReceiver(mHomeKeyReceiver);

		}
	}

	@Override
	protected void onResume() {
		// The foreground event is sent only on the change from background to foreground. Moving
		// between screens that check the same flag sends nothing more.
		if( CommandDefine.IS_FOREGROUND == false){
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}

		/* 액티비티가 활성화 되었을때 */
		super.onResume();
		String strActivityName = this.getClass().getSimpleName();
		// Stores the simple class name so other code can tell which screen is showing.
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

		//레지스터 홈키
		registerHomeKeyReceiver(this);
	}

	@Override
	protected void onPause() {
		/* 액티비티가 비활성화 되었을때 */

		//리시버 해제
		unregisterHomeKeyReceiver(this);
		super.onPause();
	}

	/**
	 * Returns true without inflating anything, so the options menu stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}else if (id == android.R.id.home) { // Respond to the action bar's Up/Home button

			// Up/Home closes this screen instead of going to a parent activity.
			finish();
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

}
