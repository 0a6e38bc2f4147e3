/*
 * Lists four chat channels with titles from string resources and opens the matching detail screen
 * when a logged-in user taps a row; a logged-out user only gets a toast. Row position is the link
 * between the list and the screens, so m_snsList and m_DetailActivities must stay in the same
 * order and length. Each resume reports the SNS base position along with the usual foreground
 * check. This screen installs no ActoySocketIOCallback handler, so the one set by the previous
 * screen stays in place.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * The four staff chat channels; a row opens its chat screen for a logged-in user.
 */
public class SNSActivity extends ActionBarActivity {

	static final String TAG = "SNSActivity";

	private List<listitem_sns> m_snsList = new ArrayList<listitem_sns>();
	/**
	 * Indexed by list position: row 0 opens SNSDetail01Activity and row 3 opens
	 * SNSDetail04Activity; a fifth title without a fifth class would throw on tap.
	 */
	private static final Class<?>[] m_DetailActivities = {
			SNSDetail01Activity.class, SNSDetail02Activity.class, SNSDetail03Activity.class, SNSDetail04Activity.class };

	private static MyReceiver mHomeKeyReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		actionBar.setTitle(R.string.title_activity_sns);

		m_snsList.add(new listitem_sns(getString(R.string.title_activity_snsdetail01)));
		m_snsList.add(new listitem_sns(getString(R.string.title_activity_snsdetail02)));
		m_snsList.add(new listitem_sns(getString(R.string.title_activity_snsdetail03)));
		m_snsList.add(new listitem_sns(getString(R.string.title_activity_snsdetail04)));

		ListView listView = (ListView) findViewById(R.id.listView_sns);
		final LayoutInflater inflater = LayoutInflater.from(this);
		// Reuses the notification row layout and fills only its title view.
		listView.setAdapter(new ArrayAdapter<listitem_sns>(this, R.layout.listitem_notification, m_snsList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call; convertView is not reused.
				View layout = inflater.inflate(R.layout.listitem_notification, null);
				new AQuery(layout).id(R.id.textView_title).text(getItem(position).getTitle());
				return layout;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reuses the login button's label as the toast text.
				if (UserInfo.getLogin_State() == false) {
					onMessage(getString(R.string.button_main_login));
				} else {
					startActivity(new Intent(getApplicationContext(), m_DetailActivities[position]));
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
		if (!CommandDefine.IS_FOREGROUND) {
			// IS_FOREGROUND is shared; only a resume after MyReceiver cleared it reports the
			// foreground.
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}
		super.onResume();
		CommandDefine.SELECT_ACTIVITY_NAME = getClass().getSimpleName();
		// Sent on every resume, so the position is reported again after returning from a chat
		// screen.
		ActoySocketIO.onEvent_Mobile_Position(UserInfo.getId(), CommandDefine.APP_POSITION_SNS_BASE);
		// The home-key receiver lives only from onResume to onPause, so only the screen in front
		// reacts.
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
		// The up arrow just finishes, returning to whatever screen started this one.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Centered long toast; the default toast layout's TextView is centered too.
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
