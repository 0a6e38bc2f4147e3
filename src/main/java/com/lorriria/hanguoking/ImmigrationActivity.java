/*
 * Lets the user edit saved immigration details (passport name and number, entry and departure
 * dates, departure airport and flight, recommender id, hotel and room) and sends them to the
 * server through ActoySocketIO. onCreate fills the form from the static UserInfo values and wires
 * the pickers and the modify button. The entry date comes from a managed DatePickerDialog and the
 * departure date and time from a custom dialog; both are written into button texts, which are the
 * values submitted. The server's reply reaches onHandleMessage through the static handler
 * installed in onResume. On success it copies the reply into UserInfo, then either closes the
 * screen or moves on to ProvideActivity, depending on the "status" extra.
 */
package com.lorriria.hanguoking;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmigrationActivity extends ActionBarActivity {

	
	static final String				TAG = "=>ImmigrationActivity";


	/**
	 * Shared pattern for the entry date and the text the entry button shows. A picked day with
	 * month index 2 and day 7 formats as the year followed by ".03.07". onCreateDialog splits this
	 * same dotted layout back into numbers.
	 */
	public static SimpleDateFormat 	m_dateformat = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * Dialog id passed to showDialog by the entry-date button; onCreateDialog builds a dialog only
	 * for this id.
	 */
	public static final int 			DIALOG_ENTRY_DATE = 1001;
	public static final int 			DIALOG_DEPARTURE_DATE = 1002;

	
	protected Context				m_context;

	private ACPreference			m_Acpreference;
	private AQuery							m_Aquery;
	
	private ArrayAdapter<CharSequence> m_Array_imm_place;
	private Spinner					m_Spinner_imm_entry;
	private String					m_str_imm_entry_place;
	private Spinner					m_Spinner_imm_departure;
	private String					m_str_imm_departure_place;
	
	/**
	 * Flow marker taken from the "status" extra, -1 when absent. After a successful save, -1
	 * closes this screen and 1001 continues to ProvideActivity; any other value leaves the screen
	 * open.
	 */
	private int						m_nStatus;
	
	/**
	 * Zero-padded parts of the last departure date and time chosen in the custom dialog, joined
	 * into the departure button's text.
	 */
	private String          		m_Year;
	private String          		m_Month;
	private String          		m_Day_Of_Month;
	private String          		m_Hour;
	private String          		m_Min;
	private int						m_count;
	private String					m_strTitle;
	private String					m_strTitle_cn;
	private String					m_strTitle_jp;
	private String					m_strTitle_en;
	private String					m_strContent;
	private String					m_strContent_cn;
	private String					m_strContent_jp;
	private String					m_strContent_en;
	private String					m_strImageMain;
	private String					m_StoreNumber;
	private String					m_StoreName;
	
	/**
	 * Static so the static register and unregister helpers can reach it; it is set on every resume
	 * and unregistered on every pause.
	 */
	private static MyReceiver 		mHomeKeyReceiver = null;

	/**
	 * Kept as a field so the Done button's listener, attached after show(), can dismiss it.
	 */
	AlertDialog 					alertDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_immigration);
		
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		bar.setTitle(R.string.string_account_immigration_modify);

		m_context = this;
		
		m_Acpreference = new ACPreference(this);
		m_Aquery = new AQuery(this);
		
		m_nStatus = -1;
		// The recommender id field is editable only when UserInfo.getImm_count() is exactly 2;
		// member code "0000" enables it regardless of that count.
		EditText pwd = (EditText)findViewById(R.id.editText_imm_recommend_id);
		if(UserInfo.getImm_count() == 2){
			pwd.setEnabled(true);
		}else{
			pwd.setEnabled(false);
		}
		
		if(UserInfo.getMember_code().equals("0000")){
			pwd.setEnabled(true);
		}
		// Intent를 받는다.
		Intent intent = getIntent();
		// These extras are kept only to be forwarded unchanged to ProvideActivity in
		// onSuccess_Next, apart from status, which decides what happens after a save.
		if (intent != null) {
			m_StoreNumber = intent.getStringExtra("storenumber");
			m_StoreName = intent.getStringExtra("storename");
			m_nStatus = intent.getIntExtra("status", -1);
			m_strTitle = intent.getStringExtra("title");
			m_strTitle_cn = intent.getStringExtra("title_cn");
			m_strTitle_jp = intent.getStringExtra("title_jp");
			m_strTitle_en = intent.getStringExtra("title_en");
			m_strContent = intent.getStringExtra("content");
			m_strContent_cn = intent.getStringExtra("content_cn");
			m_strContent_jp = intent.getStringExtra("content_jp");
			m_strContent_en = intent.getStringExtra("content_en");
			m_strImageMain = intent.getStringExtra("image_main");
		}
		
		// 다음 버튼
		m_Aquery.id(R.id.button_immigration_next).visibility(View.GONE);
		
		// 한국입국을 위한 여권영문이름
		m_Aquery.id(R.id.editText_imm_passport_name).text(UserInfo.getPassport_name());

		// 여권번호
		m_Aquery.id(R.id.editText_imm_passport_number).text(UserInfo.getPassport_number());
		
		// 출국 비행기 번호
		m_Aquery.id(R.id.editText_imm_departure_air_no).text(UserInfo.getDeparture_air_number());
		
		// 추천인 아이디
		m_Aquery.id(R.id.editText_imm_recommend_id).text(UserInfo.getRecommend_id());
		
		// 호텔 명
		m_Aquery.id(R.id.editText_imm_hotel_name).text(UserInfo.getHotel_name());
		
		// 방 번호
		m_Aquery.id(R.id.editText_imm_room_number).text(UserInfo.getRoom_number());
		
		// 비행장 목록
		m_Array_imm_place = ArrayAdapter.createFromResource(this,
				R.array.string_array_imm_place, android.R.layout.simple_spinner_item);
		m_Array_imm_place.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// 출국 비행장
		m_Spinner_imm_departure = (Spinner) findViewById(R.id.spinner_imm_departure_place);
		m_Spinner_imm_departure.setPrompt("출국장소를 선택하세요");
		m_Spinner_imm_departure.setAdapter(m_Array_imm_place);
		m_Spinner_imm_departure
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Stores the label of the chosen airport, not its index; this string is
						// what the modify button sends as the departure place.
						String strDeparture_place = m_Array_imm_place.getItem(position).toString();
						m_str_imm_departure_place = strDeparture_place;
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		
		// 입국 비행장과 출국 비행장의 기존 값이 저장되어있다면 비행장 장소의 위치를 찾아서 적용한다.
		String[] strings = getResources().getStringArray(R.array.string_array_imm_place);
		for(int i=0; i<strings.length; i++){
			if(m_Spinner_imm_entry != null && strings[i].equals(UserInfo.getEntry_place())){
				m_Spinner_imm_entry.setSelection(i);
				break;
			}
		}
		
		// Restores the saved departure airport by matching its label against the same string array
		// the adapter uses; if no label matches, the spinner keeps its first item.
		for(int i=0; i<strings.length; i++){
			if(strings[i].equals(UserInfo.getDeparture_place())){
				m_Spinner_imm_departure.setSelection(i);
				break;
			}
		}
		
		
		
		// 입국일
		Button btnEntryDate = (Button) findViewById(R.id.button_imm_entry_date);
		// The entry date uses the managed date-only dialog; the departure date uses the custom
		// dialog because it also needs a time.
		btnEntryDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HiddenKeyboard();
				showDialog(DIALOG_ENTRY_DATE);
			}
		});
		
		
		// 출국일
		Button btnDepartureDate = (Button) findViewById(R.id.button_imm_departure_date);
		btnDepartureDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HiddenKeyboard();
				DateTimePicker();
			}
		});
		
		// These button texts double as the stored values: the modify button reads them back and
		// the pickers overwrite them.
		m_Aquery.id(R.id.button_imm_entry_date).text(UserInfo.getEntry_date());
		m_Aquery.id(R.id.button_imm_departure_date).text(UserInfo.getDeparture_date());

		Button imm_modify = (Button) findViewById(R.id.button_immigration_modify);
		imm_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 한국입국을 위한 여권영문이름
				String strPassport_name = m_Aquery.id(R.id.editText_imm_passport_name).getText().toString();
				// 여권번호
				String strPassport_number = m_Aquery.id(R.id.editText_imm_passport_number).getText().toString();
				// 입국일
				String strEntry_date = m_Aquery.id(R.id.button_imm_entry_date).getText().toString();
				// 출국일
				String strDeparture_date = m_Aquery.id(R.id.button_imm_departure_date).getText().toString();
				// 출국 비행기 번호
				String strDeparture_air_no = m_Aquery.id(R.id.editText_imm_departure_air_no).getText().toString();
				// 추천인 아이디
				String strRecommend_id = m_Aquery.id(R.id.editText_imm_recommend_id).getText().toString();
				// password
				String strPassword = m_Aquery.id(R.id.editText_imm_password_confirm).getText().toString();
				// 호텔 명
				String strHotelName = m_Aquery.id(R.id.editText_imm_hotel_name).getText().toString();
				// 방 번호
				String strRoomNumber = m_Aquery.id(R.id.editText_imm_room_number).getText().toString();
				// Passport name, passport number, both dates and the departure flight are
				// required; recommender id, hotel and room may be empty. A missing required field
				// is reported before a missing password, so at most one toast shows per tap.
				if(strPassport_name.length() == 0 || strPassport_number.length() == 0 || strEntry_date.length() == 0 || strDeparture_date.length() == 0 || strDeparture_air_no.length() == 0){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_edittext_input), Toast.LENGTH_LONG);
					// Centres the message by reaching into the toast's default view, a
					// LinearLayout whose first child is the TextView; every toast below repeats
					// this pattern.
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					if (toastLayout.getChildCount() > 0) 
					{
						TextView tv = (TextView) toastLayout.getChildAt(0);
						tv.setGravity(Gravity.CENTER); // 텍스트 가운데 정렬
					}
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else if(strPassword.length() == 0){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_hint_password), Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					if (toastLayout.getChildCount() > 0) 
					{
						TextView tv = (TextView) toastLayout.getChildAt(0);
						tv.setGravity(Gravity.CENTER); // 텍스트 가운데 정렬
					}
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else{
					// Only sends the request. The result arrives later as a Message handled by
					// onHandleMessage, so nothing on screen changes here.
					ActoySocketIO.onEvent_Immigration_Info_Modify(UserInfo.getId(), strPassword, strPassport_name, strPassport_number, strEntry_date, strDeparture_date, m_str_imm_departure_place, strDeparture_air_no, strRecommend_id, strHotelName, strRoomNumber);
				}
			}
		});
		
		
		// This button was set to GONE above, so this path runs only if the button is made visible
		// again; the normal route to onSuccess_Next is a successful save with status 1001.
		final Button btn_next = (Button) findViewById(R.id.button_immigration_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onSuccess_Next();
			}
		});
	}

	/**
	 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when Home or the
	 * recent-apps key is pressed; each call replaces the static receiver with a new instance.
	 */
	private static void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new MyReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	/**
	 * Skips the call when no receiver has been created yet.
	 */
	private static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}
	
	@Override
	protected void onResume() {

		// 백그라운드에서 포그라운드로 돌아온것인지 테스트
		if (!CommandDefine.IS_FOREGROUND) {
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}

		super.onResume();

		// 현재 엑티비티 이름을 저장
		String strActivityName = this.getClass().getSimpleName();
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

		// 핸들러 재연결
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
		
		// Paired with registerHomeKeyReceiver in onResume, so the receiver is registered only
		// while this screen is in front.
		unregisterHomeKeyReceiver(this);
		
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action; Up returns RESULT_OK with an empty Intent
		// and closes the screen without saving.
		if (id == R.id.action_settings) {
			return true;
		}else if(id == android.R.id.home){
			
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	
	protected void onHandleMessage(Message msg) {

		switch (msg.what) {
		
			// msg.obj must be a JSONObject holding all nine keys. Every value is read before any
			// setter runs, so a missing key throws JSONException before UserInfo changes, and no
			// toast or navigation follows.
			case CommandDefine.COMMAND_IMM_MODIFY_SUCCESS:
					// 출입국 정보 수정이 성공한 경우
					try{
						JSONObject jsonData = (JSONObject)msg.obj;
					
						String strPassport_name = jsonData.getString("passport_name");
						String strPassport_number = jsonData.getString("passport_number");
						String strEntry_date = jsonData.getString("entry_date");
						String strDeparture_date = jsonData.getString("departure_date");
						String strDeparture_place = jsonData.getString("departure_place");
						String strDeparture_air_no = jsonData.getString("departure_air_no");
						String strRecommend_id = jsonData.getString("recommend_id");
						String strHotel_name = jsonData.getString("hotel_name");
						String strRoom_number = jsonData.getString("room_number");
						UserInfo.setPassport_name(strPassport_name);
						UserInfo.setPassport_number(strPassport_number);
						UserInfo.setEntry_date(strEntry_date);
						UserInfo.setDeparture_date(strDeparture_date);
						UserInfo.setDeparture_place(strDeparture_place);
						UserInfo.setDeparture_air_number(strDeparture_air_no);
						UserInfo.setRecommend_id(strRecommend_id);
						UserInfo.setHotel_name(strHotel_name);
						UserInfo.setRoom_number(strRoom_number);
						
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_immingration_modify_success), Toast.LENGTH_SHORT);
						LinearLayout toastLayout = (LinearLayout) toast.getView();
						if (toastLayout.getChildCount() > 0) 
						{
							TextView tv = (TextView) toastLayout.getChildAt(0);
							tv.setGravity(Gravity.CENTER); // 텍스트 가운데 정렬
						}
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						
						// At most one of these two checks can match; for any other status the
						// screen stays open after the toast.
						if(m_nStatus == -1){
							finish();
						}
						if(m_nStatus == 1001){
							onSuccess_Next();
						}
					} catch(JSONException e){
						e.printStackTrace();
					}
				
					break;
			
			// Failure replies only show a toast and keep the form filled, so the user can correct
			// it and tap modify again.
			case CommandDefine.COMMAND_IMM_MODIFY_FAILED:
					try{
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_immingration_modify_failed), Toast.LENGTH_SHORT);
						LinearLayout toastLayout = (LinearLayout) toast.getView();
						if (toastLayout.getChildCount() > 0) 
						{
							TextView tv = (TextView) toastLayout.getChildAt(0);
							tv.setGravity(Gravity.CENTER); // 텍스트 가운데 정렬
						}
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
			case CommandDefine.COMMAND_PASSWORD_FAILED:		
					try{
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_password_failed), Toast.LENGTH_SHORT);
						LinearLayout toastLayout = (LinearLayout) toast.getView();
						if (toastLayout.getChildCount() > 0) 
						{
							TextView tv = (TextView) toastLayout.getChildAt(0);
							tv.setGravity(Gravity.CENTER); // 텍스트 가운데 정렬
						}
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
			case CommandDefine.COMMAND_NOT_RECOMMEND_ID:		
					try{
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_not_recommend_id), Toast.LENGTH_SHORT);
						LinearLayout toastLayout = (LinearLayout) toast.getView();
						if (toastLayout.getChildCount() > 0) 
						{
							TextView tv = (TextView) toastLayout.getChildAt(0);
							tv.setGravity(Gravity.CENTER); // 텍스트 가운데 정렬
						}
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;				
			}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialog callback: showDialog calls this only the first time for an id and reuses
		// the dialog afterwards, so the starting date is read from UserInfo at that first call
		// only. Any id other than DIALOG_ENTRY_DATE gets null.
		DatePickerDialog dialog = null;
		Calendar cal;
		int nYear, nMonth, nDay;

		switch (id) {
		case DIALOG_ENTRY_DATE:
			// 현재 시간으로 초기화 시킨다.
			cal = Calendar.getInstance();
			nYear = cal.get(Calendar.YEAR);
			nMonth = cal.get(Calendar.MONTH);
			nDay = cal.get(Calendar.DAY_OF_MONTH);
			// Starts from today unless an entry date is stored. The stored text is split on dots
			// and its month is turned into the 0-based index DatePickerDialog expects, so "03"
			// becomes 2.
			if(UserInfo.getEntry_date().length() > 0){
				String[] array_entry = UserInfo.getEntry_date().split("[.]");
				nYear = Integer.parseInt(array_entry[0]);
				nMonth = Integer.parseInt(array_entry[1]) - 1;
				nDay = Integer.parseInt(array_entry[2]);
			}
			
			// 날짜 선택 대화상자를 생성한다.
			// 여기에 만들어둔 콜백 메소드를 설정한다.
			dialog = new DatePickerDialog(this, m_EntryDateListener,
					nYear, nMonth, nDay);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	private DatePickerDialog.OnDateSetListener m_EntryDateListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker arg0, int year, int monthOfYear,
				int dayOfMonth) {
			// Starts from the current instant and overwrites only year, month and day; the time
			// part stays but the date-only format drops it.
			Calendar selectedCalendar = Calendar.getInstance();
			selectedCalendar.set(Calendar.YEAR, year);
			selectedCalendar.set(Calendar.MONTH, monthOfYear);
			selectedCalendar.set(Calendar.DATE, dayOfMonth);

			// 시간이 선택된 달력을 반환한다.
			Date curDate = selectedCalendar.getTime();

			SetSelectedDate_Entry(curDate);
		}
	};
	
	private void SetSelectedDate_Entry(Date curDate) {
		// Writes the formatted day into the entry button, where the modify handler reads it from.
		String strDate = m_dateformat.format(curDate);
		m_Aquery.id(R.id.button_imm_entry_date).text(strDate);
	}
	
	private void onSuccess_Next() {
		
		// Forwards every extra received in onCreate except status, so ProvideActivity gets the
		// same store and the localized titles, contents and main image; for any other status this
		// method does nothing.
		if (m_nStatus == 1001) {
			finish();
			Intent intent = new Intent(getApplicationContext(),
					ProvideActivity.class);
			intent.putExtra("storenumber", m_StoreNumber);
			intent.putExtra("storename", m_StoreName);
			intent.putExtra("title", m_strTitle);
			intent.putExtra("title_cn", m_strTitle_cn);
			intent.putExtra("title_jp", m_strTitle_jp);
			intent.putExtra("title_en", m_strTitle_en);
			intent.putExtra("content", m_strContent);
			intent.putExtra("content_cn", m_strContent_cn);
			intent.putExtra("content_jp", m_strContent_jp);
			intent.putExtra("content_en", m_strContent_en);
			intent.putExtra("image_main", m_strImageMain);
			startActivityForResult(intent, 1026);
		}
	}
	
	/**
	    * 키보드 숨기기 
	    */
	private void HiddenKeyboard()
	{
		// Any view in this window supplies the same window token, so the passport name field is
		// used only to reach it.
		InputMethodManager mgr =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		EditText pwd = (EditText)findViewById(R.id.editText_imm_passport_name);
		mgr.hideSoftInputFromWindow(pwd.getWindowToken(), 0);
	}
	
	private void DateTimePicker() {
		LayoutInflater inflater = getLayoutInflater();
		// Builds a fresh dialog on each tap from custom_dialog, which holds a date picker and a
		// time picker; the Done button copies the choice back.
		View layout = inflater.inflate(R.layout.custom_dialog,
				(ViewGroup) findViewById(R.id.datetimepicker));
		final DatePicker m_datePicker = (DatePicker) layout
				.findViewById(R.id.datepicker);
		final TimePicker m_timePicker = (TimePicker) layout
				.findViewById(R.id.timepicker);
		Button m_done = (Button) layout.findViewById(R.id.done);
		AlertDialog.Builder buider = new AlertDialog.Builder(this);
		buider.setView(layout);
		alertDialog = buider.create();
		alertDialog.show();

		m_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed first; the pickers still hold their values, so reading them afterwards
				// is unaffected.
				alertDialog.dismiss();
			
				int year = m_datePicker.getYear();
				// DatePicker months are 0-based, so one is added: index 2 becomes month 3.
				int month = m_datePicker.getMonth() + 1;
				int dayOfMonth = m_datePicker.getDayOfMonth();
				int hour = m_timePicker.getCurrentHour();
				int min = m_timePicker.getCurrentMinute();

				m_Year = String.valueOf(year);

				// Each part is padded to two digits, so month 3, day 7, hour 9 and minute 5 give
				// ".03.07 09:05" after the year, a longer layout than the entry date's pattern.
				if (month < 10)
					m_Month = "0" + month;
				else
					m_Month = String.valueOf(month);

				if (dayOfMonth < 10)
					m_Day_Of_Month = "0" + dayOfMonth;
				else
					m_Day_Of_Month = String.valueOf(dayOfMonth);

				if (hour < 10)
					m_Hour = "0" + hour;
				else
					m_Hour = String.valueOf(hour);

				if (min < 10)
					m_Min = "0" + min;
				else
					m_Min = String.valueOf(min);

				// The result reads year.month.day hour:minute and replaces the departure button's
				// text, which the modify button later sends unchanged.
				String strDate = m_Year + "." + m_Month
						+ "." + m_Day_Of_Month
						+ " " + m_Hour + ":" + m_Min;
				m_Aquery.id(R.id.button_imm_departure_date).text(strDate);
			}
		});

	}
	
	
}
