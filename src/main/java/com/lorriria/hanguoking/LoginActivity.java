/*
 * Runs the sign-in screen. A member logs in with email and password or through WeChat, the
 * server's profile is copied into UserInfo, and then the member's cashback records are fetched and
 * a summed total is returned to the calling activity. Button taps send requests through
 * ActoySocketIO. Server replies arrive as Messages on ActoySocketIOCallback.handler, which
 * onResume points at onHandleMessage, while ShareSDK results pass through this activity's own
 * Handler into handleMessage. A successful login always leads to the cashback query, and the
 * activity finishes only after that query answers with success, failure or empty. The spinner is
 * shown while a request is pending and hidden by each reply.
 */
package com.lorriria.hanguoking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.OnLoginListener;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ActionBarActivity implements Handler.Callback,PlatformActionListener {
	
	static final String TAG = "==> LoginActivity";
	/**
	 * Message codes for handleMessage; the ShareSDK callbacks onComplete, onError and onCancel
	 * post MSG_AUTH_COMPLETE, MSG_AUTH_ERROR and MSG_AUTH_CANCEL.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;

    private ACPreference m_Prefence;
    private AQuery m_Aquery;

    private OnLoginListener m_SignupListener;
    private ProgressBar m_Spinner;

    private String m_member_code;

    private String m_strPlatform;
    private String m_strSNS_ID;
    /**
     * Set to true when the WeChat button starts an authorization and reset by handleMessage when
     * an auth result is processed, so repeated taps in between do not start a second authorize
     * call.
     */
    private boolean m_OneClickCheck;

    /**
     * Cashback accumulators in currency units, summed by the COMMAND_CASHBACK_INFO_SUCCESS loop;
     * onCreate sets them to zero and that loop only adds to them.
     */
    private double m_double_cash_expect;
    private double m_double_cash_total;
    private double m_double_coupon_total;
    private double m_double_refund_cash_total;
    private double m_double_refund_coupon_total;

    /**
     * Net completed total, already formatted by onCommaNumberDouble, that is returned to the
     * caller under the same extra name.
     */
    private String strCoupon_Complete_Total;

    /**
     * Created in onCreate with this activity as its Callback, so every message it receives goes to
     * handleMessage.
     */
    private Handler handler;
    /**
     * Static so the static register and unregister helpers can reach it; registered in onResume
     * and unregistered in onPause.
     */
    private static MyReceiver mHomeKeyReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
        actionBar.setTitle(R.string.title_activity_login);

        m_Prefence = new ACPreference(this);
        m_Aquery = new AQuery(this);

        m_double_cash_total = 0.0;
        m_double_cash_expect = 0.0;
        m_double_coupon_total = 0.0;

        m_double_refund_cash_total = 0.0;
        m_double_refund_coupon_total = 0.0;

        // Built on the main thread during onCreate, so ShareSDK results posted by the listener
        // callbacks are handled on that thread, where views and toasts may be touched.
        handler = new Handler(this);
        m_Spinner = (ProgressBar) findViewById(R.id.progressBar1);
        // Hidden until a request is sent; onEvent_Login and authorize show it, and the reply cases
        // hide it.
        m_Spinner.setVisibility(View.GONE);
        m_OneClickCheck = false;

        // ShareSDK must be initialized before the WeChat button looks up its Platform; onDestroy
        // stops it again.
        ShareSDK.initSDK(this);

        Button button_login = (Button) findViewById(R.id.button_login);
        Button button_login_wechat = (Button) findViewById(R.id.button_login_wechat);
        Button button_login_join = (Button) findViewById(R.id.button_login_join);

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Log.d(TAG,"로그인");
                onEvent_Login();
            }
        });

        button_login_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"Wechat 로그인");
                // Lets only one WeChat authorization run at a time; the flag stays true until a
                // MSG_AUTH_* message is handled.
                if(m_OneClickCheck == false){
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    authorize(wechat);
                    m_OneClickCheck = true;
                }
            }
        });

        button_login_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"회원가입");
                Intent intent = new Intent(getApplicationContext(), JoinActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.button_login_find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEvent_Find_IDPW();
            }
        });

        CheckBox checkBox_auto_login = (CheckBox) findViewById(R.id.checkBox_auto_login);
        // Each toggle is written straight to preferences under the key that onResume reads to
        // restore the box, and a failed password login writes false back to it.
        checkBox_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.d(TAG, "체크온");
                    m_Prefence.put("PREF_KEY_AUTO_LOGIN", isChecked);
                } else {
                    Log.d(TAG, "체크오프");
                    m_Prefence.put("PREF_KEY_AUTO_LOGIN", isChecked);
                }
            }
        });
	}

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, the system broadcast sent when system dialogs are
     * dismissed, for example when the home key is pressed; each call creates a new receiver and
     * replaces the static field.
     */
    private static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new MyReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * Only unregisters when a receiver was created earlier, so calling onPause before any onResume
     * does not reach unregisterReceiver with null.
     */
    private static void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onResume() {

        // Sends the foreground notice for the current user id only on the transition from
        // background, and sets the shared flag first so other screens do not send it again.
        if(CommandDefine.IS_FOREGROUND == false){
            CommandDefine.IS_FOREGROUND = true;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(),true);
        }

        super.onResume();

        String strActivityName = this.getClass().getSimpleName();
        // Records this screen's simple class name in shared state as the currently selected
        // activity.
        CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

        // 자동로그인
        boolean bCheck_auto_login = m_Prefence.get("PREF_KEY_AUTO_LOGIN", false);
        CheckBox checkBox_auto_login = (CheckBox) findViewById(R.id.checkBox_auto_login);
        checkBox_auto_login.setChecked(bCheck_auto_login);

        // A new handler is installed on every resume so socket replies reach this instance's
        // onHandleMessage; it is created on the main thread, so the handling runs there too.
        ActoySocketIOCallback.handler = new Handler() {
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }
        };

        // Paired with the unregister call in onPause, so the receiver is only registered while the
        // screen is in the foreground.
        registerHomeKeyReceiver(this);

    }

    @Override
    protected void onPause()
    {
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }

    @Override
    public void onDestroy()
    {

        ShareSDK.stopSDK(this);
        super.onDestroy();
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
        } else if (id == android.R.id.home) {
            Intent intent =new Intent();
            setResult(RESULT_OK,intent);
            LoginActivity.this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

    /**
     * Dispatches socket replies by msg.what; login replies carry a JSONObject in msg.obj and
     * cashback replies a JSONArray, and each cast relies on the sender matching that command.
     */
    protected void onHandleMessage(Message msg){

        switch(msg.what){
            case CommandDefine.COMMAND_LOGIN_SUCCESS:
            {
                // All keys are read before any setter runs, so if one key is missing the
                // JSONException leaves UserInfo and the stored username unchanged and no cashback
                // request is sent; only the spinner has already been hidden.
                try{
                    m_Spinner.setVisibility(View.GONE);
                    JSONObject jsonRESULT = (JSONObject)msg.obj;

                    JSONObject jsonProfile = jsonRESULT.getJSONObject("profile");
                    JSONObject jsonAccountInfo = jsonRESULT.getJSONObject("account_info");
                    JSONObject jsonImmigrationInfo = jsonRESULT.getJSONObject("immigration_info");

                    String strEmail_ID = jsonRESULT.getString("email");
                    String strPW_ID = jsonRESULT.getString("password");
                    String strSub_ID = jsonRESULT.getString("subid");
                    String strWechat = jsonRESULT.getString("wechat");
                    String strWeibo = jsonRESULT.getString("weibo");
                    String strQQ = jsonRESULT.getString("qq");

                    String strName = jsonProfile.getString("name");
                    String strGender = jsonProfile.getString("gender");
                    String strLocation = jsonProfile.getString("location");
                    String strPicture = jsonProfile.getString("picture");
                    String strPhone = jsonProfile.getString("phone");
                    String strMember_join_date = jsonProfile.getString("member_join_date");
                    String strRecent_purchase_date = jsonProfile.getString("recent_purchase_date");
                    String strPurchase_count = jsonProfile.getString("purchase_count");
                    String strPurchase_amount = jsonProfile.getString("purchase_amount");
                    String strTotal_reward = jsonProfile.getString("total_reward");
                    String strExpect_reward = jsonProfile.getString("expect_reward");
                    String strNon_payment_reward = jsonProfile.getString("non_payment_reward");
                    String strThis_month_reward = jsonProfile.getString("this_month_reward");
                    String strBirthday = jsonProfile.getString("birthday");
                    String strCountryNumber = jsonProfile.getString("country_number");

                    String strAccount_type = jsonAccountInfo.getString("account_type");
                    String strAccount_country = jsonAccountInfo.getString("account_country");
                    String strAccount_number = jsonAccountInfo.getString("account_number");
                    String strAccount_name = jsonAccountInfo.getString("account_name");
                    String strBankname = jsonAccountInfo.getString("bank_name");
                    String strRecommend_id = jsonProfile.getString("recommend_id");

                    String strPassportNumber = jsonRESULT.getString("passport_number");
                    String strPassportName = jsonImmigrationInfo.getString("passport_name");
                    String strEntry_date = jsonImmigrationInfo.getString("entry_date");
                    String strEntry_place = jsonImmigrationInfo.getString("entry_place");
                    String strEntry_air_no = jsonImmigrationInfo.getString("entry_air_number");
                    String strDeparture_date = jsonImmigrationInfo.getString("departure_date");
                    String strDeparture_place = jsonImmigrationInfo.getString("departure_place");
                    String strDeparture_air_no = jsonImmigrationInfo.getString("departure_air_number");
                    String strHotel_name = jsonImmigrationInfo.getString("hotel_name");
                    String strRoom_number = jsonImmigrationInfo.getString("room_number");
                    String strMembercode = jsonRESULT.getString("member_code");

                    int nImm_count = jsonRESULT.getInt("imm_count");

                    // The email is saved as the remembered username; the password stays whatever
                    // onEvent_Login stored.
                    m_Prefence.put("PREF_KEY_USERNAME", strEmail_ID);

                    UserInfo.setId(strEmail_ID);
                    UserInfo.setSubid(strSub_ID);
                    UserInfo.setPlatform_wechat_id(strWechat);
                    UserInfo.setPlatform_weibo_id(strWeibo);
                    UserInfo.setPlatform_qq_id(strQQ);
                    UserInfo.setPassport_number(strPassportNumber);

                    UserInfo.setUsername(strName);
                    UserInfo.setPassport_name(strPassportName);
                    UserInfo.setGender(strGender);
                    UserInfo.setRegion(strLocation);
                    UserInfo.setPicture(strPicture);
                    UserInfo.setPhone(strPhone);
                    UserInfo.setRecommend_id(strRecommend_id);

                    UserInfo.setMember_join_date(strMember_join_date);
                    UserInfo.setRecent_purchase_date(strRecent_purchase_date);
                    UserInfo.setPurchase_count(strPurchase_count);
                    UserInfo.setPurchase_amount(strPurchase_amount);
                    UserInfo.setTotal_reward(strTotal_reward);
                    UserInfo.setExpect_reward(strExpect_reward);
                    UserInfo.setNon_payment_reward(strNon_payment_reward);
                    UserInfo.setThis_month_reward(strThis_month_reward);
                    UserInfo.setBirthday(strBirthday);
                    UserInfo.setCountry_number(strCountryNumber);

                    UserInfo.setAccount_type(strAccount_type);
                    UserInfo.setAccount_country(strAccount_country);
                    UserInfo.setAccount_number(strAccount_number);
                    UserInfo.setAccount_name(strAccount_name);
                    UserInfo.setBankname(strBankname);
                    UserInfo.setEntry_date(strEntry_date);
                    UserInfo.setEntry_place(strEntry_place);
                    UserInfo.setEntry_air_number(strEntry_air_no);
                    UserInfo.setDeparture_date(strDeparture_date);
                    UserInfo.setDeparture_place(strDeparture_place);
                    UserInfo.setDeparture_air_number(strDeparture_air_no);
                    UserInfo.setHotel_name(strHotel_name);
                    UserInfo.setRoom_number(strRoom_number);
                    UserInfo.setImm_count(nImm_count);
                    UserInfo.setMember_code(strMembercode);
                    // The login state is set only after every profile field has been stored.
                    UserInfo.setLogin_state(true);

                    Toast toast =  Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_loginsuccess), Toast.LENGTH_SHORT);

                    // Casts the toast's default view to a LinearLayout and centers the text of its
                    // first child, which is expected to be a TextView, then centers the toast on
                    // screen; every toast in this class uses the same steps.
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout.getChildCount() > 0) {
                        TextView tv = (TextView) toastLayout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // Starts the second request; its reply (COMMAND_CASHBACK_INFO_*) is what
                    // finishes this activity.
                    ActoySocketIO.onEvent_Cashback_Info(UserInfo.getId());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Clears the stored username, password and auto-login flag, so a bad login is not
            // retried automatically and onResume shows the box unchecked.
            case CommandDefine.COMMAND_LOGIN_FAILED:
                m_Spinner.setVisibility(View.GONE);
                m_Prefence.put("PREF_KEY_AUTO_LOGIN", false);
                m_Prefence.put("PREF_KEY_USERNAME", "");
                m_Prefence.put("PREF_KEY_PASSWORD", "");
                UserInfo.setLogin_state(false);
                try{
                    Toast toast =  Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_loginfaild), Toast.LENGTH_LONG);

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
            // Parses the same payload as the email login with the same all-or-nothing order, but
            // catches only JSONException.
            case CommandDefine.COMMAND_LOGIN_SNS_SUCCESS:
            {
                try{
                    m_Spinner.setVisibility(View.GONE);
                    JSONObject jsonRESULT = (JSONObject)msg.obj;

                    JSONObject jsonProfile = jsonRESULT.getJSONObject("profile");
                    JSONObject jsonAccountInfo = jsonRESULT.getJSONObject("account_info");
                    JSONObject jsonImmigrationInfo = jsonRESULT.getJSONObject("immigration_info");

                    String strEmail_ID = jsonRESULT.getString("email");
                    String strPW_ID = jsonRESULT.getString("password");
                    String strSub_ID = jsonRESULT.getString("subid");
                    String strWechat = jsonRESULT.getString("wechat");
                    String strWeibo = jsonRESULT.getString("weibo");
                    String strQQ = jsonRESULT.getString("qq");

                    String strName = jsonProfile.getString("name");
                    String strGender = jsonProfile.getString("gender");
                    String strLocation = jsonProfile.getString("location");
                    String strPicture = jsonProfile.getString("picture");
                    String strPhone = jsonProfile.getString("phone");
                    String strMember_join_date = jsonProfile.getString("member_join_date");
                    String strRecent_purchase_date = jsonProfile.getString("recent_purchase_date");
                    String strPurchase_count = jsonProfile.getString("purchase_count");
                    String strPurchase_amount = jsonProfile.getString("purchase_amount");
                    String strTotal_reward = jsonProfile.getString("total_reward");
                    String strExpect_reward = jsonProfile.getString("expect_reward");
                    String strNon_payment_reward = jsonProfile.getString("non_payment_reward");
                    String strThis_month_reward = jsonProfile.getString("this_month_reward");
                    String strBirthday = jsonProfile.getString("birthday");
                    String strCountryNumber = jsonProfile.getString("country_number");
                    String strRecommend_id = jsonProfile.getString("recommend_id");

                    String strAccount_type = jsonAccountInfo.getString("account_type");
                    String strAccount_country = jsonAccountInfo.getString("account_country");
                    String strAccount_number = jsonAccountInfo.getString("account_number");
                    String strAccount_name = jsonAccountInfo.getString("account_name");
                    String strBankname = jsonAccountInfo.getString("bank_name");

                    String strPassportNumber = jsonRESULT.getString("passport_number");
                    String strPassportName = jsonImmigrationInfo.getString("passport_name");
                    String strEntry_date = jsonImmigrationInfo.getString("entry_date");
                    String strEntry_place = jsonImmigrationInfo.getString("entry_place");
                    String strEntry_air_no = jsonImmigrationInfo.getString("entry_air_number");
                    String strDeparture_date = jsonImmigrationInfo.getString("departure_date");
                    String strDeparture_place = jsonImmigrationInfo.getString("departure_place");
                    String strDeparture_air_no = jsonImmigrationInfo.getString("departure_air_number");
                    String strHotel_name = jsonImmigrationInfo.getString("hotel_name");
                    String strRoom_number = jsonImmigrationInfo.getString("room_number");

                    String strMembercode = jsonRESULT.getString("member_code");

                    int nImm_count = jsonRESULT.getInt("imm_count");

                    m_Prefence.put("PREF_KEY_USERNAME", strEmail_ID);

                    UserInfo.setId(strEmail_ID);
                    UserInfo.setSubid(strSub_ID);
                    UserInfo.setPlatform_wechat_id(strWechat);
                    UserInfo.setPlatform_weibo_id(strWeibo);
                    UserInfo.setPlatform_qq_id(strQQ);
                    UserInfo.setPassport_number(strPassportNumber);

                    UserInfo.setUsername(strName);
                    UserInfo.setPassport_name(strPassportName);
                    UserInfo.setGender(strGender);
                    UserInfo.setRegion(strLocation);
                    UserInfo.setPicture(strPicture);
                    UserInfo.setPhone(strPhone);
                    UserInfo.setRecommend_id(strRecommend_id);

                    UserInfo.setMember_join_date(strMember_join_date);
                    UserInfo.setRecent_purchase_date(strRecent_purchase_date);
                    UserInfo.setPurchase_count(strPurchase_count);
                    UserInfo.setPurchase_amount(strPurchase_amount);
                    UserInfo.setTotal_reward(strTotal_reward);
                    UserInfo.setExpect_reward(strExpect_reward);
                    UserInfo.setNon_payment_reward(strNon_payment_reward);
                    UserInfo.setThis_month_reward(strThis_month_reward);
                    UserInfo.setBirthday(strBirthday);
                    UserInfo.setCountry_number(strCountryNumber);

                    UserInfo.setAccount_type(strAccount_type);
                    UserInfo.setAccount_country(strAccount_country);
                    UserInfo.setAccount_number(strAccount_number);
                    UserInfo.setAccount_name(strAccount_name);
                    UserInfo.setBankname(strBankname);
                    UserInfo.setEntry_date(strEntry_date);
                    UserInfo.setEntry_place(strEntry_place);
                    UserInfo.setEntry_air_number(strEntry_air_no);
                    UserInfo.setDeparture_date(strDeparture_date);
                    UserInfo.setDeparture_place(strDeparture_place);
                    UserInfo.setDeparture_air_number(strDeparture_air_no);
                    UserInfo.setHotel_name(strHotel_name);
                    UserInfo.setRoom_number(strRoom_number);
                    UserInfo.setImm_count(nImm_count);
                    UserInfo.setMember_code(strMembercode);
                    UserInfo.setLogin_state(true);

                    //프로파일 업데이트(서버에서 받은 다음에 실행)
                    Toast toast =  Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_loginsuccess), Toast.LENGTH_SHORT);

                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout.getChildCount() > 0) {
                        TextView tv = (TextView) toastLayout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    ActoySocketIO.onEvent_Cashback_Info(UserInfo.getId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case CommandDefine.COMMAND_LOGIN_SNS_FAILED:
            {
                try{
                    m_Spinner.setVisibility(View.GONE);
                    Toast toast =  Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_loginfaild), Toast.LENGTH_LONG);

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
            // Uses the email and password returned by the server to run a normal login: the
            // language preference (default "kr") is sent first, then onEvent_Login with the stored
            // member code, falling back to m_member_code when none is stored.
            case CommandDefine.COMMAND_GET_MEMBERINFO_SUCCESS:
            {
                try{
                    JSONObject jsonRESULT = (JSONObject)msg.obj;

                    String strEmail_ID = jsonRESULT.getString("email");
                    String strPW_ID = jsonRESULT.getString("password");

                    UserInfo.setId(strEmail_ID);
                    m_Prefence.put("PREF_KEY_USERNAME", strEmail_ID);

                    String strLang = m_Prefence.get("PREF_KEY_LANGUAGE", "kr");
                    String strMember_code = m_Prefence.get("PREF_KEY_MEMBER_CODE", m_member_code);

                    ActoySocketIO.onEvent_Mobile_Language(strEmail_ID,strLang);
                    ActoySocketIO.onEvent_Login(strEmail_ID,strPW_ID,strMember_code);

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                break;
            }
            // Each record either adds its refund to a refund total (when refund > 0) or, when
            // refund is 0, adds its reward_amount to one of three totals. A coupon_type of 1000 or
            // more counts as a coupon, status "accept" counts as expected cash, and any other
            // status counts as completed cash. A record with a refund never adds its reward.
            case CommandDefine.COMMAND_CASHBACK_INFO_SUCCESS:
            {
                try{
                    JSONArray jsonRESULT = (JSONArray)msg.obj;
                    int nCount = jsonRESULT.length();
                    for (int i = 0; i < nCount; i++) {
                        String strReward_Amount = jsonRESULT.getJSONObject(i).getString("reward_amount");
                        String strStatus = jsonRESULT.getJSONObject(i).getString("status");
                        // getInt and getDouble throw JSONException for a missing or non-numeric
                        // field, which aborts the loop and skips finishing the activity.
                        int nCoupon_type = jsonRESULT.getJSONObject(i).getInt("coupon_type");
                        String strRefund_type = jsonRESULT.getJSONObject(i).getString("refund_type");
                        Double nRefund = jsonRESULT.getJSONObject(i).getDouble("refund");
                        //strRefund_type 이 coupon 일때 쿠폰을 뺀다. cash 일땐 캐쉬를 뺀다.
                        if(nRefund > 0){
                            if(strRefund_type.equals("cash")){
                                m_double_refund_cash_total += nRefund;
                            }else if(strRefund_type.equals("coupon")){
                                m_double_refund_coupon_total += nRefund;
                            }
                        }
                        //받은 쿠폰 전체 누적값에서 환불된 쿠폰 누적값을 뺀다(그래서 다시 토탈 쿠폰값이 나온다)
                        if(nCoupon_type >= 1000){
                            if(nRefund == 0){
                                m_double_coupon_total += Double.parseDouble(strReward_Amount);
                            }
                        }else{
                            if(nRefund == 0){
                                if(strStatus.equals("accept")){
                                    m_double_cash_expect += Double.parseDouble(strReward_Amount);
                                }else{
                                    m_double_cash_total += Double.parseDouble(strReward_Amount);
                                }
                            }
                        }
                    }

                    // Example: coupon 5 (type 1000), accepted cash 3, completed cash 10, and a
                    // cash refund of 2 give an expected value of "3$" and a complete total of 5 −
                    // 0 + (10 − 2) = 13, formatted as "13$".
                    String strCash_Expect = onCommaNumberDouble(m_double_cash_expect);
                    strCoupon_Complete_Total = onCommaNumberDouble(m_double_coupon_total - m_double_refund_coupon_total + (m_double_cash_total - m_double_refund_cash_total));
                    // Only the expected value is stored in UserInfo; the complete total travels
                    // back to the caller in the result intent.
                    UserInfo.setCashback_expect(strCash_Expect);

                    Intent intent = new Intent();
                    intent.putExtra("strCoupon_Complete_Total",strCoupon_Complete_Total);
                    // Result code 1001 tells the caller that cashback data came back; the failed
                    // and empty cases below also return 1001 but without the extra.
                    setResult(1001,intent);
                    LoginActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                break;
            }
            // The login itself succeeded, so the activity still finishes with 1001 after the
            // toast, leaving the caller to cope with the missing total extra.
            case CommandDefine.COMMAND_CASHBACK_INFO_FAILED:
            {
                try{
                    m_Spinner.setVisibility(View.GONE);
                    Toast toast =  Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_cashback_info_faild), Toast.LENGTH_SHORT);

                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout.getChildCount() > 0) {
                        TextView tv = (TextView) toastLayout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent = new Intent();
                    setResult(1001,intent);
                    LoginActivity.this.finish();

                } catch (Exception e) {
                    e.printStackTrace();


                }
                break;
            }
            // An empty cashback list ends the same way as a failure: a toast, then result 1001
            // with no extra, and finish.
            case CommandDefine.COMMAND_CASHBACK_INFO_EMPTY:
                try{
                    m_Spinner.setVisibility(View.GONE);
                    Toast toast =  Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_cashback_info_empty), Toast.LENGTH_SHORT);

                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout.getChildCount() > 0) {
                        TextView tv = (TextView) toastLayout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent = new Intent();
                    setResult(1001,intent);
                    LoginActivity.this.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Replies to the request sent from the onEvent_Find_IDPW dialog; both outcomes only
            // show a long centered toast.
            case CommandDefine.COMMAND_PASSWORD_FIND_SUCCESS:
                try{
                    onMessage(getString(R.string.string_password_find_success));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CommandDefine.COMMAND_PASSWORD_FIND_FAILED:
                try{
                    onMessage(getString(R.string.string_password_find_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Reads both fields, and if either is empty only shows a toast. Otherwise the id and password
     * are stored in UserInfo and preferences before the request goes out, and the spinner stays
     * visible until a COMMAND_LOGIN_* reply hides it.
     */
    protected void onEvent_Login(){

		EditText editText_ID = (EditText) findViewById(R.id.editText_login_email);
		EditText editText_PW = (EditText) findViewById(R.id.editText_login_pw);

		String strID = editText_ID.getText().toString();
		String strPW = editText_PW.getText().toString();

		if(strID.length() == 0 || strPW.length() == 0){
			Toast toast =  Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_idpw), Toast.LENGTH_LONG);

			LinearLayout toastLayout = (LinearLayout) toast.getView();
			if (toastLayout.getChildCount() > 0) {
				TextView tv = (TextView) toastLayout.getChildAt(0);
				tv.setGravity(Gravity.CENTER);
			}
            toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}else{
            UserInfo.setId(strID);
            UserInfo.setPassword(strPW);
            m_Prefence.put("PREF_KEY_USERNAME", strID);
            m_Prefence.put("PREF_KEY_PASSWORD", strPW);
            ActoySocketIO.onEvent_Login(strID,strPW,m_member_code);
            m_Spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a dialog with one email field. The positive button sends a password-find request and
     * clears the field, or with an empty field shows the hint text as a toast. The neutral button
     * only closes the dialog.
     */
    protected void onEvent_Find_IDPW(){

        AlertDialog.Builder dialogBox = new AlertDialog.Builder(this);
        dialogBox.setTitle(getString(R.string.string_alert_notice));
        dialogBox.setMessage(getString(R.string.string_alert_password_find));

        final EditText input = new EditText(this);
        input.setHint(getString(R.string.string_hint_email));
        dialogBox.setView(input);

        dialogBox.setPositiveButton(getString(R.string.string_alert_find_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strEdit = input.getText().toString();
                if(strEdit.length() == 0){
                    onMessage(getString(R.string.string_hint_email));
                }else{
                    ActoySocketIO.onEvent_Password_Find(strEdit);
                    input.setText("");
                }
            }
        });

        dialogBox.setNeutralButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialogBox.show();
    }

    /**
     * Stores the listener passed in by the caller.
     */
    public void setOnLoginListener(OnLoginListener loginListener)
    {
        m_SignupListener = loginListener;
    }

    /**
     * Shows the spinner, turns on single sign-on and asks ShareSDK for the authorizing user's
     * profile with showUser(null); the outcome arrives in onComplete, onError or onCancel with
     * ACTION_USER_INFOR.
     */
    private void authorize(Platform plat) {
        m_Spinner.setVisibility(View.VISIBLE);
        if (plat.isValid()) {
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[] {platform.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    /**
     * Handles the MSG_* codes posted by the ShareSDK callbacks; returning false lets the Handler
     * run its own handleMessage afterwards, which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Log.d(TAG, "MSG_USERID_FOUND");
                m_OneClickCheck = false;
                m_Spinner.setVisibility(View.GONE);
            }
            break;
	        case MSG_AUTH_CANCEL: {
                Log.d(TAG, "MSG_AUTH_CANCEL");
                //취소 했을 경우
				Toast.makeText(getApplicationContext(), R.string.string_cancel, Toast.LENGTH_SHORT).show();

                m_OneClickCheck = false;
                m_Spinner.setVisibility(View.GONE);
            }
            break;
            case MSG_AUTH_ERROR: {
                Log.d(TAG, "MSG_AUTH_ERROR");
                Toast.makeText(getApplicationContext(), R.string.string_toast_loginfaild, Toast.LENGTH_SHORT).show();
                m_OneClickCheck = false;
                m_Spinner.setVisibility(View.GONE);
            }
                break;
            // Reads the user id from the platform's stored data and sends an SNS login with it and
            // m_member_code. The spinner is not hidden here; it stays visible until the
            // COMMAND_LOGIN_SNS_* reply arrives in onHandleMessage.
            case MSG_AUTH_COMPLETE: {
                Log.d(TAG, "MSG_AUTH_COMPLETE");
				Toast.makeText(getApplicationContext(), R.string.string_toast_loginsuccess, Toast.LENGTH_SHORT).show();
                Object[] objs = (Object[]) msg.obj;
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                Platform plat = ShareSDK.getPlatform(platform);
                if( plat.isValid() && plat != null ){

                    String strUserGender = plat.getDb().getUserGender();
                    String strUserIcon = plat.getDb().getUserIcon();
                    String strUserName = plat.getDb().getUserName();
                    String strUserId = plat.getDb().getUserId();

                    Log.d(TAG, "Gender : " + strUserGender);
                    Log.d(TAG, "Icon : " + strUserIcon);
                    Log.d(TAG, "Name : " + strUserName);
                    Log.d(TAG, "ID : " + strUserId);

                    m_strPlatform = platform;
                    m_strSNS_ID = strUserId;
                    ActoySocketIO.onEvent_Login_SNS(m_strPlatform,m_strSNS_ID,m_member_code);
                }
                m_OneClickCheck = false;
            }
                break;
            default: {

            }
        }
        return false;
    }

    /**
     * Uses pattern "0.#", which keeps at most one fraction digit (half-even rounding) and adds no
     * grouping separators, then appends "$"; for example 13.0 becomes "13$" and 12.34 becomes
     * "12.3$", with the decimal sign taken from the default locale.
     */
    protected String onCommaNumberDouble(double dw)
    {
        DecimalFormat df = new DecimalFormat("0.#");
        String commaString = df.format(dw) + "$";
        return commaString;
    }

    /**
     * Shows any text as a long toast centered on screen; the password-find replies and the empty
     * email check use it.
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
