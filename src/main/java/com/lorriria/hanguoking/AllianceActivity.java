/*
 * Lets the user pick a travel group and saves the matching travel and member codes before moving
 * on. onCreate fills the spinner from a string array, and choosing spinner position 0 loads the
 * group list through travel_group_choice. That method selects the first row with its default
 * codes, and row clicks then overwrite both codes. The next button writes the current codes to
 * ACPreference, starts MainActivity and reloads the language through LocalLanguage. The JPush
 * resume and pause calls are tied to this activity's lifecycle.
 */
package com.lorriria.hanguoking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import cn.jpush.android.api.JPushInterface;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.LocalLanguage;

public class AllianceActivity extends Activity {
	
	/**
	 * Only travel_group_choice and its row-click listener assign these codes, and they always
	 * assign them in matching pairs. Until that happens they are null, and the next button stores
	 * them as they are.
	 */
	private String m_travel_code ;
	private String m_member_code ;
	private ArrayAdapter<CharSequence> m_Array_travel;
	private ArrayAdapter<CharSequence> m_Array_travel_group;
	private Spinner spinner_travel;
	ListView list;
	private ACPreference m_Prefence ;
	
	static final String TAG = "==> AllianceActivity";

	@Override
	protected void onCreate(Bundle savedInstancestate) {
		super.onCreate(savedInstancestate);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alliance);
		
		Button button_prev = (Button) findViewById(R.id.button_prev);
		Button button_next = (Button) findViewById(R.id.button_next);
		
		spinner_travel = (Spinner)findViewById(R.id.spinner_travel);
		
		TravelSpinners();
		
		list = (ListView)findViewById(R.id.listView_travel);
		
		// This must exist before the next button can be pressed, because its click handler writes
		// both codes through it.
		m_Prefence = new ACPreference(this);
		
		spinner_travel.setOnItemSelectedListener(spinselected);
		
		button_prev.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AllianceActivity.this, TypeActivity.class);
				startActivity(intent);
			}
		});		
		
		button_next.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The stored values are whatever the last row choice or the list default set, for
				// example "90003" and "8003" after tapping the third row.
				m_Prefence.put("PREF_KEY_TRAVEL_CODE", m_travel_code);
				m_Prefence.put("PREF_KEY_MEMBER_CODE", m_member_code);
				
				Intent intent = new Intent(AllianceActivity.this, MainActivity.class);
				startActivity(intent);
				
				LocalLanguage localLanguage = new LocalLanguage(AllianceActivity.this);
				localLanguage.onLoadLang();
			}
		});				
	}
	
	private void TravelSpinners() {
		m_Array_travel = ArrayAdapter.createFromResource(this, R.array.string_array_travel, R.layout.spinner_item_01);
		m_Array_travel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_travel.setAdapter(m_Array_travel);

	}

	/**
	 * Only position 0 is handled, so picking any other travel entry leaves the list and the codes
	 * unchanged. The initial selection report after layout reaches position 0, which fills the
	 * list when the screen first opens.
	 */
	private AdapterView.OnItemSelectedListener spinselected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			switch (position) {
				case 0:
					travel_group_choice(R.array.string_array_travle_cn);					
					break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}		
	};
	
	/**
	 * Builds a fresh single-choice adapter on every call. It then checks row 0 and resets the
	 * codes to that row's pair, so the checked row and the stored codes always start out matching.
	 */
	private void travel_group_choice(int itemNum) {
		m_Array_travel_group = ArrayAdapter.createFromResource(this, itemNum, R.layout.listitem_travel_choice);
		m_Array_travel_group.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(m_Array_travel_group);
		
		list.setItemChecked(0, true);
		m_travel_code = "90001";
		m_member_code = "8001";
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// ArrayAdapter.getItemId returns the position, so row n maps to travel code
				// 9000(n+1) and member code 800(n+1). For example, position 4 gives "90005" and
				// "8005". A position above 5 matches no branch and keeps the previous codes.
				if(m_Array_travel_group.getItemId(position) == 0){
					m_travel_code = "90001";
					m_member_code = "8001";
				}
				else if(m_Array_travel_group.getItemId(position) == 1){
					m_travel_code = "90002";
					m_member_code = "8002";
				}
				else if(m_Array_travel_group.getItemId(position) == 2){
					m_travel_code = "90003";
					m_member_code = "8003";		
				}				
				else if(m_Array_travel_group.getItemId(position) == 3){
					m_travel_code = "90004";
					m_member_code = "8004";		
				}
				else if(m_Array_travel_group.getItemId(position) == 4){
					m_travel_code = "90005";
					m_member_code = "8005";		
				}
				else if(m_Array_travel_group.getItemId(position) == 5){
					m_travel_code = "90006";
					m_member_code = "8006";		
				}				
				
				Log.d(TAG , String.valueOf(m_travel_code));
				Log.d(TAG , String.valueOf(m_member_code));
			}
		}); 
	}

	private static MyReceiver mHomeKeyReceiver = null;
	private static void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new MyReceiver();
		IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}
	private static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told about each resume and pause so it can track when this activity is visible.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}	
	
}
