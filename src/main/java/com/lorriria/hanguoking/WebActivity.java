/*
 * Hosts one WebView page under a colored action bar whose Up arrow closes the screen. onCreate
 * loads whatever getUrl returns, so a subclass overrides only getUrl to choose its page. While
 * resumed, the screen sets the shared CommandDefine foreground flag, tells the socket server about
 * the return to the foreground, records its class name as the current screen, and listens for
 * system-dialog-close broadcasts until onPause.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;

/**
 * Shows the page of the "url" extra under the "title" extra. Subclasses show a fixed page instead.
 */
public class WebActivity extends ActionBarActivity {

	static final String TAG = "WebActivity";

	/**
	 * Static, so it holds the receiver from the latest registerHomeKeyReceiver call, and that is
	 * the one onPause unregisters.
	 */
	private static MyReceiver mHomeKeyReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		String strTitle = getIntent().getStringExtra("title");
		if (strTitle != null) {
			actionBar.setTitle(strTitle);
		}

		WebView webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getUrl());
	}

	/** 보여줄 페이지 주소 */
	protected String getUrl() {
		return getIntent().getStringExtra("url");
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
		// The foreground event goes out only when the flag is still false. Moving between screens
		// while the flag is already true sends nothing.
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
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
