/*
 * Edits the user's bank account details and sends them to the server over the socket connection.
 * onCreate reads launch extras, fills the name and number fields from UserInfo, and sets up three
 * spinners that start on the stored values. Choosing a country rebuilds the bank-name spinner from
 * that country's array. The modify button checks its inputs and then emits the modify event.
 * onResume points the shared socket callback handler at this activity so the server's reply
 * reaches onHandleMessage. On success that method copies the returned fields into UserInfo and may
 * close the screen.
 */
package com.lorriria.hanguoking;

import android.app.Activity;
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
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAccountActivity extends ActionBarActivity {

	protected Context m_context; // Activity Context
	private ACPreference m_Acpreference;// PREFERENCE

	private static MyReceiver mHomeKeyReceiver = null;

	private AQuery m_Aquery;
	/**
	 * Stays -1 when the launch intent has no "status" extra. A success reply closes the screen
	 * only in that case.
	 */
	private int m_nStatus;
	private String m_StoreNumber;
	private String m_StoreName;
	private String m_strTitle;
	private String m_strTitle_cn;
	private String m_strTitle_jp;
	private String m_strTitle_en;
	private String m_strContent;
	private String m_strContent_cn;
	private String m_strContent_jp;	
	private String m_strContent_en;
	private String m_strImageMain;
	
	/**
	 * These hold the current spinner selections and are what the modify button sends. Each
	 * spinner's selection listener keeps its field in step with the spinner.
	 */
	private String m_str_account_type;
	private String m_str_account_country;
	private String m_str_bankname;
	
	private ArrayAdapter<CharSequence> m_Array_account_country;
	private ArrayAdapter<CharSequence> m_Array_bankname;
	private ArrayAdapter<CharSequence> m_Array_account_type;
	private Spinner m_Spinner_account_country;
	private Spinner m_Spinner_bankname;
	private Spinner m_Spinner_account_type;
	
	// Static
	static final String TAG = "=>BankAccountActivity";
	public static final int DIALOG_DATE = 1001;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankaccount);
        
        // Set ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#e9295c"));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle(R.string.string_account_accountinfo_modify);
        
        // GET Activity Context
        m_context = this;
    	// Utils
    	m_Acpreference = new ACPreference(this);
    	m_Aquery = new AQuery(this);
    	
    	// Intent 처리
		m_nStatus = -1 ;
    	// The store, title, content and image extras are only stored in fields here; a missing
    	// extra leaves its field null.
    	Intent intent = getIntent();
    	if(intent != null) {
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
    	
    	
        // Account Info Setting
		m_Aquery.id(R.id.button_bankaccount_next).visibility(View.GONE);
		
		// Starts from the stored account type. Each spinner shows the stored entry, so its
		// selection report after layout gives the saved value unless the user picks another.
		m_str_account_type = UserInfo.getAccount_type();
		
		final EditText et = (EditText) findViewById(R.id.editText_modify_password_confirm);
		m_Aquery.id(R.id.editText_account_name).text(UserInfo.getAccount_name());	
		m_Aquery.id(R.id.editText_account_account_number).text(UserInfo.getAccount_number());
		
		m_Spinner_account_type = (Spinner) findViewById(R.id.spinner_account_type);
		m_Spinner_account_type.setPrompt("계좌분류를 선택하세요");
		m_Array_account_type = ArrayAdapter.createFromResource(this, R.array.string_array_account_type,
		        android.R.layout.simple_spinner_item);
		m_Array_account_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_Spinner_account_type.setAdapter(m_Array_account_type);
		// getPosition returns -1 when the stored type is not in the array, for example when it is
		// null or unknown. Math.max turns that into 0, so the spinner falls back to the first
		// entry instead of receiving an invalid index.
		m_Spinner_account_type.setSelection(Math.max(0, m_Array_account_type.getPosition(UserInfo.getAccount_type())));

		m_Spinner_account_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// Reads the label from the adapter, so the value sent is the displayed array entry
				// and not an index.
				m_str_account_type = m_Array_account_type.getItem(position).toString();
				Log.d(TAG, "Select : "+m_str_account_type);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
		});
		// Country Spinners
		m_Spinner_account_country = (Spinner) findViewById(R.id.spinner_account_country);
		// The country is selected before its listener is attached. The selection report still
		// reaches spinselected after layout, and that report is what first fills the bank spinner.
		CountrySpinners();
		m_Spinner_account_country.setOnItemSelectedListener(spinselected);
		
		m_Spinner_bankname = (Spinner) findViewById(R.id.spinner_account_bankname);
		
    	// Account Modify Button
        Button button_modify = (Button) findViewById(R.id.button_info_modify);
		button_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String strPW = m_Aquery.id(R.id.editText_account_password_confirm).getText().toString();
				String strAccountName = m_Aquery.id(R.id.editText_account_name).getText().toString();
				String strAccountNumber = m_Aquery.id(R.id.editText_account_account_number).getText().toString();
				
				// Name and number are checked before the password, so an empty name or number
				// shows its own message even when the password is also empty.
				if(strAccountName.length() == 0 || strAccountNumber.length() == 0) {
					Toast toast = Toast.makeText(getApplicationContext(), 
							getResources().getString(R.string.string_toast_edittext_input), Toast.LENGTH_LONG);
					LinearLayout toastLayout = (LinearLayout) toast.getView();
					if (toastLayout.getChildCount() > 0) {
						TextView tv = (TextView) toastLayout.getChildAt(0);
						tv.setGravity(Gravity.CENTER);
					}
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					if(strPW.length() == 0) {
						Toast toast = Toast.makeText(getApplicationContext(), 
								getResources().getString(R.string.string_hint_password), Toast.LENGTH_LONG);
						LinearLayout toastLayout = (LinearLayout) toast.getView();
						if (toastLayout.getChildCount() > 0) {
							TextView tv = (TextView) toastLayout.getChildAt(0);
							tv.setGravity(Gravity.CENTER);
						}
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					else {
						// Sends the three spinner selections together with the typed fields. The
						// outcome does not come back here; it arrives later as a handler message
						// in onHandleMessage.
						ActoySocketIO.onEvent_Bank_Account_Modify(UserInfo.getId(), strPW, m_str_account_type, m_str_account_country, m_str_bankname, strAccountName,
								strAccountNumber);
					}
				}
			}
		});
        
		Button button_next = (Button) findViewById(R.id.button_bankaccount_next);
		button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    }
    
	private void CountrySpinners() {
		m_Array_account_country = ArrayAdapter.createFromResource(this, R.array.string_array_country_bank,
		        android.R.layout.simple_spinner_item);
		m_Array_account_country.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_Spinner_account_country.setAdapter(m_Array_account_country);
		// The same -1 to 0 fallback applies. The chosen index then decides, through spinselected,
		// which bank list is loaded.
		m_Spinner_account_country.setSelection(Math.max(0, m_Array_account_country.getPosition(UserInfo.getAccount_country())));

	}

	private AdapterView.OnItemSelectedListener spinselected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) 
		{
			// The country is recorded for every position, including positions the switch below
			// does not handle.
			m_str_account_country = m_Array_account_country.getItem(position).toString();
			
			// Each handled position loads its own bank array. For example, if the stored country
			// sits at index 3, the Korean bank list is loaded. Positions above 3 keep the previous
			// bank adapter and m_str_bankname.
			switch (position) 
			{
				case 0:
				{
					BankSpinners(R.array.string_array_bankname_cn);
				}
				break;
				
				case 1:
				{
					BankSpinners(R.array.string_array_bankname_hong);

				}
				break;
				case 2:
				{
					BankSpinners(R.array.string_array_bankname_tai);
				}
				break;
				case 3:
				{
					BankSpinners(R.array.string_array_bankname_kor);
				}
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) 
		{
			
		}
	};
	
	private void BankSpinners(int bankArrayId) {
		m_Array_bankname = ArrayAdapter.createFromResource(this, bankArrayId, android.R.layout.simple_spinner_item);
		m_Array_bankname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_Spinner_bankname.setAdapter(m_Array_bankname);
		// The stored bank name is looked up in the newly loaded list. After a country change it is
		// usually absent, so the spinner falls back to the first bank.
		m_Spinner_bankname.setSelection(Math.max(0, m_Array_bankname.getPosition(UserInfo.getBankname())));
		// A new listener is attached on each rebuild. It keeps m_str_bankname tied to the current
		// adapter rather than to a list that has been replaced.
		m_Spinner_bankname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position,
					long id) {
				m_str_bankname = m_Array_bankname.getItem(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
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
		// The foreground event is sent only when the shared flag shows the app was in the
		// background, so moving between screens does not resend it.
		if(CommandDefine.IS_FOREGROUND == false){
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);		
		}
		
		super.onResume();
		String strActivityName = this.getClass().getSimpleName();
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;
		
		// The handler is a shared static field. Replacing it on each resume routes socket replies
		// to whichever activity resumed most recently, here this one's onHandleMessage. Because it
		// is created on the main thread, its messages are handled there.
		ActoySocketIOCallback.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onHandleMessage(msg);
			}
		};	

		// Registered on resume and unregistered in onPause, so the close-system-dialogs receiver
		// is active only while this screen is in front.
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
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        
        // The up arrow returns RESULT_OK with an empty intent and closes the screen. The account
        // data itself is passed back only through UserInfo.
        if (id == android.R.id.home) {
        	Intent intent = new Intent();
    		setResult(Activity.RESULT_OK, intent);    		
    		finish();
		} else {
			return super.onOptionsItemSelected(item);		
		}
 
        return true;
    }
    
    /**
     * Dispatches on the message code from the socket callback. For the success code, msg.obj is
     * expected to be a JSONObject.
     */
    protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		// Bank account modify success
		case CommandDefine.COMMAND_BANK_MODIFY_SUCCESS:
			try {
				JSONObject jsonObject = (JSONObject) msg.obj;
				
				// A missing key throws JSONException before any setter runs, so UserInfo is
				// updated either in full or not at all.
				String strAccount_type = jsonObject.getString("account_type");
				String strBankCountry = jsonObject.getString("bankcountry");
				String strBankname = jsonObject.getString("bankname");
				String strAccount_name = jsonObject.getString("account_name");
				String strAccount_number = jsonObject.getString("account_number");
	
				UserInfo.setAccount_type(strAccount_type);
				UserInfo.setAccount_country(strBankCountry);
				UserInfo.setBankname(strBankname);
				UserInfo.setAccount_name(strAccount_name);
				UserInfo.setAccount_number(strAccount_number);
				
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_bank_modify_success), Toast.LENGTH_SHORT);
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				if (toastLayout.getChildCount() > 0) {
					TextView tv = (TextView) toastLayout.getChildAt(0);
					tv.setGravity(Gravity.CENTER);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// A screen opened with an explicit status stays open after a success so the user
				// can continue. Without one, it closes once the toast is shown.
				if(m_nStatus == -1){
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Bank account modify failed
		case CommandDefine.COMMAND_BANK_MODIFY_FAILED:
			try {
			
				// A failed modify only shows a message. The entered values and the spinner
				// selections stay in place for another attempt.
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_bank_modify_failed), Toast.LENGTH_SHORT);
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				if (toastLayout.getChildCount() > 0) {
					TextView tv = (TextView) toastLayout.getChildAt(0);
					tv.setGravity(Gravity.CENTER);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Password failed
		case CommandDefine.COMMAND_PASSWORD_FAILED:
			try {
				
				// A wrong password is reported separately from a general failure, and UserInfo is
				// left untouched.
				Toast toast = Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.string_toast_password_failed), Toast.LENGTH_SHORT);
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				if (toastLayout.getChildCount() > 0) {
					TextView tv = (TextView) toastLayout.getChildAt(0);
					tv.setGravity(Gravity.CENTER);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;			
		}
	}
    
}
