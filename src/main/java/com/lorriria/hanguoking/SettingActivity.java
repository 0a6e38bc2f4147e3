/*
 * Shows the saved language as a checked radio button. On every change it saves the new choice,
 * reapplies the locale through LocalLanguage and, for a logged-in user, reports the choice through
 * ActoySocketIO. The rest is the lifecycle the screens share: the foreground report and the
 * home-key receiver between onResume and onPause, with no ActoySocketIOCallback handler installed
 * here.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.LocalLanguage;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;

/**
 * The app's language, "kr" or "zh": saved, applied as the locale and sent to the server when
 * logged in.
 */
public class SettingActivity extends ActionBarActivity {

	static final String TAG = "==> SettingActivity";

	private ACPreference m_Prefence;

	private static MyReceiver mHomeKeyReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		actionBar.setTitle(R.string.string_setting);

		m_Prefence = new ACPreference(this);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_language);
		boolean bChinese = m_Prefence.get(ACPreference.PREF_KEY_LANGUAGE, "kr").equals("zh");
		// The initial check happens before the listener is attached, so opening the screen neither
		// rewrites the preference nor sends the language.
		radioGroup.check(bChinese ? R.id.radioButton_zh : R.id.radioButton_kr);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the Chinese button maps to "kr".
				String strLang = checkedId == R.id.radioButton_zh ? "zh" : "kr";
				// Written before LocalLanguage is built, so the locale step runs after the new
				// value is stored.
				m_Prefence.put(ACPreference.PREF_KEY_LANGUAGE, strLang);
				new LocalLanguage(SettingActivity.this).onLoadLang();
				// A logged-out user's choice stays local; it is sent only while logged in.
				if (UserInfo.getLogin_State()) {
					ActoySocketIO.onEvent_Mobile_Language(UserInfo.getId(), strLang);
				}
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
		// Only the first resume after MyReceiver cleared the shared flag reports the foreground.
		if (!CommandDefine.IS_FOREGROUND) {
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}
		super.onResume();
		CommandDefine.SELECT_ACTIVITY_NAME = getClass().getSimpleName();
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
		// The up arrow simply finishes; the language was already saved when the radio button
		// changed.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
