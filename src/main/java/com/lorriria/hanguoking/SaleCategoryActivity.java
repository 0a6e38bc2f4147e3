/*
 * Two-step store browser. onCreate wires both lists and asks for the category list. That reply
 * fills the category list; a category tap reports the selection position and requests that
 * category's stores, and that reply refills the store list. A store tap needs a login, then routes
 * either to ImmigrationActivity (no passport number yet) or to ProvideActivity, passing the same
 * store extras either way. All replies reach onHandleMessage through the ActoySocketIOCallback
 * handler installed in onResume, which also reports the sale base position each time the screen
 * comes back to the front.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
 * Duty-free sale: the store categories from the server, and the stores of the picked category.
 * A store opens the coupon screen, after the immigration form while no passport number is known.
 */
public class SaleCategoryActivity extends ActionBarActivity {

	static final String TAG = "SaleCategoryActivity";

	/**
	 * Backing lists of the two adapters: onHandleMessage clears through the adapter, appends here
	 * and then calls notifyDataSetChanged.
	 */
	private List<listitem_category> m_categoryList = new ArrayList<listitem_category>();
	private List<listitem_dutyfree> m_dutyfreeList = new ArrayList<listitem_dutyfree>();
	private ArrayAdapter<listitem_category> m_CategoryApdater = null;
	private ArrayAdapter<listitem_dutyfree> m_DutyfreeApdater = null;

	private static MyReceiver mHomeKeyReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_category);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		actionBar.setTitle(R.string.title_activity_sale);

		ListView listView_category = (ListView) findViewById(R.id.listView_category);
		m_CategoryApdater = new listitem_category_adapter(this, R.layout.listitem_category, m_categoryList);
		listView_category.setAdapter(m_CategoryApdater);
		listView_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ActoySocketIO.onEvent_Mobile_Position(UserInfo.getId(), CommandDefine.APP_POSITION_SALE_SELECT);
				// The category's server id, not its row position, selects the stores; for example,
				// a row built from {"id":7} requests category "7".
				ActoySocketIO.onEvent_Store_List(UserInfo.getId(), String.valueOf(m_categoryList.get(position).getIndex()));
			}
		});

		ListView listView_dutyfree = (ListView) findViewById(R.id.listView_dutyfree);
		m_DutyfreeApdater = new listitem_dutyfree_adapter(this, R.layout.listitem_dutyfree, m_dutyfreeList);
		listView_dutyfree.setAdapter(m_DutyfreeApdater);
		listView_dutyfree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Logged-out users get a toast with the login label, and nothing opens.
				if (UserInfo.getLogin_State() == false) {
					onMessage(getString(R.string.button_main_login));
					return;
				}
				listitem_dutyfree dutyfree = m_dutyfreeList.get(position);
				Intent intent;
				// Only an empty passport number diverts to the immigration form, with status 1001;
				// the store extras below are added in both branches.
				if (UserInfo.getPassport_number().length() == 0) {
					// 여권정보가 없으면 입국정보부터 입력받는다.
					intent = new Intent(getApplicationContext(), ImmigrationActivity.class);
					intent.putExtra("status", 1001);
				} else {
					intent = new Intent(getApplicationContext(), ProvideActivity.class);
				}
				// storenumber and storename identify the store for the coupon request; title and
				// content follow in four languages.
				intent.putExtra("storenumber", dutyfree.getNumber());
				intent.putExtra("storename", dutyfree.getTitle());
				intent.putExtra("title", dutyfree.getTitle());
				intent.putExtra("title_cn", dutyfree.getTitle_cn());
				intent.putExtra("title_jp", dutyfree.getTitle_jp());
				intent.putExtra("title_en", dutyfree.getTitle_en());
				intent.putExtra("content", dutyfree.getContent());
				intent.putExtra("content_cn", dutyfree.getContent_cn());
				intent.putExtra("content_jp", dutyfree.getContent_jp());
				intent.putExtra("content_en", dutyfree.getContent_en());
				intent.putExtra("image_main", dutyfree.getImage_main());
				startActivity(intent);
			}
		});

		// Sent last, after both adapters exist, so the reply has lists to fill.
		ActoySocketIO.onEvent_Store_Category_List();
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
		// Shared foreground flag: only the first resume after the home key sends the foreground
		// event.
		if (!CommandDefine.IS_FOREGROUND) {
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}
		super.onResume();
		CommandDefine.SELECT_ACTIVITY_NAME = getClass().getSimpleName();
		// Reported on every resume, so coming back from a store screen sets the position back to
		// the sale base.
		ActoySocketIO.onEvent_Mobile_Position(UserInfo.getId(), CommandDefine.APP_POSITION_SALE_BASE);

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
		case CommandDefine.COMMAND_STORE_CATEGORY_LIST_SUCCESS:
			try {
				JSONArray jsonArray = (JSONArray) msg.obj;
				// Emptied before rebuilding, so a repeated reply replaces the categories instead
				// of adding duplicates.
				m_CategoryApdater.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Each row keeps the server's id, Korean title and Chinese title; a missing
					// key throws JSONException, leaving the rows added so far without a
					// notifyDataSetChanged.
					m_categoryList.add(new listitem_category(jsonObject.getInt("id"), jsonObject.getString("title"), jsonObject.getString("title_cn")));
				}
				m_CategoryApdater.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case CommandDefine.COMMAND_STORE_LIST_SUCCESS:
			try {
				JSONArray jsonArray = (JSONArray) msg.obj;
				m_DutyfreeApdater.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject store = jsonArray.getJSONObject(i);
					// The first argument is the row's position in this reply, for example 0 for
					// the first store, not a server id; the "number" field is what identifies the
					// store.
					m_dutyfreeList.add(new listitem_dutyfree(i,
							store.getString("title"), store.getString("title_cn"), store.getString("title_jp"), store.getString("title_en"),
							store.getString("content"), store.getString("content_cn"), store.getString("content_jp"), store.getString("content_en"),
							store.getString("reward_rate"), store.getString("number"), store.getString("type"), store.getString("order"),
							store.getString("image_main"), store.getString("image_main02"), store.getString("image_thumb"),
							store.getString("coupon_number"), store.getString("coupon_status"), store.getBoolean("pre_registration"),
							store.getString("banner_url01"), store.getString("banner_url02")));
				}
				m_DutyfreeApdater.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case CommandDefine.COMMAND_STORE_LIST_FAILED:
			// 매장이 없는 분류: 목록을 비우고 아래 안내를 띄운다.
			m_DutyfreeApdater.clear();
		// Reached directly for a failed category list and by fall-through for a failed store list;
		// a failed category list leaves both lists as they were.
		case CommandDefine.COMMAND_STORE_CATEGORY_LIST_FAILED:
			onMessage(getString(R.string.string_toast_store_list_failed));
			break;
		}
	}

	/**
	 * Long toast centered on screen, with the text in the default toast layout centered too.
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
