/*
 * Registration screen for signing up with an email account. It collects email, password, a sub ID,
 * gender, country dialling code, phone, birthday and an optional recommender ID, and sends them to
 * the server through ActoySocketIO once every field passes local checks. The email and sub ID
 * checkboxes double as server-side availability checks: ticking one sends a request, and the reply
 * comes back through the static ActoySocketIOCallback.handler, which onResume points at
 * onHandleMessage so the reply can tick or untick the box. The country dialog and the date picker
 * write their results as button text, and the join button reads those texts back as the chosen
 * values. Shared preferences hold the auto-login switch, the recommender (travel) code and the
 * member code.
 */
package com.lorriria.hanguoking;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Join_email_Activity extends ActionBarActivity {

	static final String TAG = "==> Join_email_Activity";
	
	//앱 전역 선언
	protected ToggleButton m_toggleButton_gender;
	protected ToggleButton m_toggleButton_auto_login;
	protected CheckBox m_checkBox_terms_agree;
	protected CheckBox m_checkBox_mail_check;
	protected CheckBox m_checkBox_sub_id_check;
	protected Button m_button_join; 
	protected Button m_button_terms_preview;
	protected Button m_button_birthday;
	protected Button m_button_country_number;
	protected AlertDialog builder_country;
	protected Context m_context;
	protected NumberPicker m_Country_Picker;
	/**
	 * Last position reported by the country picker's value-change listener; starts at 0 and is
	 * read only by the dialog's Set button.
	 */
	protected int m_nCountryNumberIndex;
	private EditText editText_imm_recommend_id;
	/**
	 * Email and password captured when the join request is sent, kept so the later success reply
	 * can forward them to MainActivity.
	 */
	private String m_strEmail_id;
	private String m_strPassword;
	private String m_travel_code;
	private String m_member_code;
	
	//자동로그인 관련 프리퍼런스
	private ACPreference m_Prefence;
	/**
	 * Used to set a button's text by view id from the country dialog and the date callback.
	 */
	private AQuery m_Aquery;

	//홈버튼 눌림 검출을 위한 객체
	private static MyReceiver mHomeKeyReceiver = null;
	
	/**
	 * Creates a new receiver for the close-system-dialogs broadcast and keeps it in the static
	 * field so the matching unregister call can find it; onResume calls this and onPause undoes
	 * it, so the receiver is registered only while the screen is in the foreground.
	 */
	private static void registerHomeKeyReceiver(Context context) {
		mHomeKeyReceiver = new MyReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}
	
	
	/**
	 * The null check covers onPause being reached before any receiver was created.
	 */
	private static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
		}
	}
	 
	
	//달력 피커 버튼 관련
	public final static int DIALOG_DATE = 1001;
    /**
     * Birthday text format written onto the birthday button and sent to the server as is, e.g. 15
     * May 1990 becomes "1990.05.15".
     */
    public static SimpleDateFormat m_dateformat = new SimpleDateFormat("yyyy.MM.dd");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_email);

		// The up arrow sends android.R.id.home to onOptionsItemSelected, which closes this screen.
		ActionBar actionBar = getSupportActionBar(); 
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
        actionBar.setTitle(R.string.string_join_email);
        
        
        //앱 전역멤버 설정
        m_Prefence = new ACPreference(this);
        m_Aquery = new AQuery(this);
        m_context = this;
        
        
        //국가번호 피커 세팅하기
        m_nCountryNumberIndex = 0;
        // The picker is not part of the layout; it is hosted inside the country AlertDialog built
        // below.
        m_Country_Picker = new NumberPicker(this);
        m_Country_Picker.setMinValue(0);
        // Index i shows entry i of the country-name array, and the Set button later reads entry i
        // of the country-number array, so both arrays must keep the same order and length; with 5
        // names the range is 0 to 4.
        m_Country_Picker.setMaxValue(getResources().getStringArray(R.array.string_array_country).length-1);
        m_Country_Picker.setDisplayedValues(getResources().getStringArray(R.array.string_array_country));
        
        
        // Built once and reused: each tap on the country button reshows the same dialog, so the
        // picker keeps the position chosen last time.
        builder_country = new AlertDialog.Builder(m_context).create();
        builder_country.setView(m_Country_Picker);
		
        builder_country.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        
        builder_country.setButton(AlertDialog.BUTTON_POSITIVE, "Set", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// If the user never scrolls, the index is still 0 from onCreate and the first
				// dialling code is written. Example: scrolling to position 3 and pressing Set puts
				// string_array_country_number[3] on the button, which the join check later sends
				// as the country code.
				int index = m_nCountryNumberIndex;
				m_Aquery.id(R.id.button_join_country).text(getResources().getStringArray(R.array.string_array_country_number)[index]);
				dialog.dismiss();
			}
		});
        
        
        NumberPicker.OnValueChangeListener myValChangedListener = new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Fires on every scroll step, so the field tracks where the picker currently sits.
				m_nCountryNumberIndex = newVal;
			}
		};
		
		
		m_Country_Picker.setOnValueChangedListener(myValChangedListener);
        
        
        //객체 받기
        Button button = (Button) findViewById(R.id.button_join_photo);
        m_button_join = (Button) findViewById(R.id.button_email_join);
        m_button_terms_preview = (Button) findViewById(R.id.button_join_terms_preview);
        m_button_birthday = (Button) findViewById(R.id.button_join_birthday);
        m_button_country_number = (Button) findViewById(R.id.button_join_country);
        
        // 마스크 그릴 비트맵 준비
        Bitmap original = BitmapFactory.decodeResource(getResources(), R.mipmap.photo);
        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_drawable_2);


        // The photo is stretched to the mask's exact width and height so both bitmaps line up
        // pixel for pixel when drawn at the origin.
        original = Bitmap.createScaledBitmap(original, mask.getWidth(), mask.getHeight(), true);

        // 캔버스 준비; 마스크 사이즈의 비트맵
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
                                            Bitmap.Config.ARGB_8888);
        // The canvas draws into an ARGB_8888 bitmap of mask size; the alpha channel is what the
        // masking below works on.
        Canvas mCanvas = new Canvas(result);
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the pixels already on the canvas and multiplies their alpha by the mask's
        // alpha, so the photo survives only where the mask is opaque and fades where it is partly
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // The photo must be drawn first with no paint so it becomes the destination; the mask is
        // drawn second with the DST_IN paint as the source. Swapping the order would keep the
        // mask's pixels instead of the photo's.
        mCanvas.drawBitmap(original, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, paint);
        // Clears the transfer mode so any later draw with this paint would composite normally.
        paint.setXfermode(null);
    	
        m_button_birthday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Goes through the activity's managed-dialog mechanism; onCreateDialog builds the
				// date picker for this id.
				showDialog(DIALOG_DATE);
			}
		});
        
        
        m_button_country_number.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				builder_country.show();
			}
		});
        
        
        //추천인 부분 세팅
        editText_imm_recommend_id = (EditText) findViewById(R.id.editText_imm_recommend_id);
        // The recommender field depends on a stored code: "0000" leaves it editable, any other
        // value is written into it and locked, so that stored code is what the join request sends.
        // If the key is absent, the m_travel_code field is returned as the fallback.
        String strTravel_code = m_Prefence.get("PREF_KEY_TRAVEL_CODE", m_travel_code);
        if(strTravel_code.equals("0000")){
        	editText_imm_recommend_id.setEnabled(true);
        }else{
        	editText_imm_recommend_id.setText(strTravel_code);
        	editText_imm_recommend_id.setEnabled(false);
        }
        
        
        //회원가입하기
        m_button_join.setOnClickListener(new View.OnClickListener() {
	
        	
			// Checks run in a fixed order and stop at the first failure with one toast: email
			// present, email box ticked, password present, confirmation present, password equals
			// confirmation, sub ID present, sub ID at least 6 characters, sub ID box ticked,
			// country code chosen, phone at least 6 characters, birthday chosen, terms agreed.
			// Only when all pass is the join request sent.
			public void onClick(View v) {
				
				Log.d(TAG, "추가 정보 입력");
				
				//메일 아이디, 패스워드, 서브아이디, 메일, 국가번호 등
				EditText editText_email = (EditText) findViewById(R.id.editText_login_email);
				if(editText_email.getText().length() == 0){
					// 토스트 띄우는 부분
					 Toast toast = Toast.makeText( getApplicationContext(), 
		                		getResources().getString(R.string.string_hint_email) , 
		                		 Toast.LENGTH_SHORT);
		        	 // Every toast in this screen uses this same block: the toast's default view
		        	 // is cast to a LinearLayout, its first child TextView has its text centred,
		        	 // and the toast itself is placed mid-screen. The child-count check skips the
		        	 // centring when the view has no children.
		        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
		             if( toastLayout.getChildCount() > 0 ){
			             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
			             toastTv.setGravity( Gravity.CENTER);
		             }
		             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
		             toast.show();
				}else if(!m_checkBox_mail_check.isChecked()){
					// 토스트 띄우는 부분
					 Toast toast = Toast.makeText( getApplicationContext(), 
		                		getResources().getString(R.string.string_toast_email_check_msg) , 
		                		 Toast.LENGTH_SHORT);
		        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
		             if( toastLayout.getChildCount() > 0 ){
			             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
			             toastTv.setGravity( Gravity.CENTER);
		             }
		             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
		             toast.show();
				}else{
					
					EditText editText_password = (EditText) findViewById(R.id.editText_login_pw);
					if(editText_password.getText().length() == 0){
						// 토스트 띄우는 부분
						 Toast toast = Toast.makeText( getApplicationContext(), 
			                		getResources().getString(R.string.string_hint_password) , 
			                		 Toast.LENGTH_SHORT);
			        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
			             if( toastLayout.getChildCount() > 0 ){
				             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
				             toastTv.setGravity( Gravity.CENTER);
			             }
			             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
			             toast.show();
					}else{
						
						
						// The confirmation is first checked for emptiness, then compared to the
						// password as plain strings, so "abc123" against "abc124" gets the
						// mismatch toast while an empty confirmation gets its own hint.
						EditText editText_password_confirm = (EditText) findViewById(R.id.editText_login_pwconfirm);
						if(editText_password_confirm.getText().length() == 0 ){
							// 토스트 띄우는 부분
							 Toast toast = Toast.makeText( getApplicationContext(), 
				                		getResources().getString(R.string.string_hint_password_confirm) , 
				                		 Toast.LENGTH_SHORT);
				        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
				             if( toastLayout.getChildCount() > 0 ){
					             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
					             toastTv.setGravity( Gravity.CENTER);
				             }
				             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
				             toast.show();
						}else if(!editText_password.getText().toString().equals(editText_password_confirm.getText().toString())){
							// 토스트 띄우는 부분
							 Toast toast = Toast.makeText( getApplicationContext(), 
				                		getResources().getString(R.string.string_toast_pw_pwconfirm_check) , 
				                		 Toast.LENGTH_SHORT);
				        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
				             if( toastLayout.getChildCount() > 0 ){
					             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
					             toastTv.setGravity( Gravity.CENTER);
				             }
				             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
				             toast.show();
						}else{
							EditText editText_sub_id = (EditText) findViewById(R.id.editText_email_sub_id);
							// A sub ID of "abc12" (5 characters) passes the emptiness check but
							// fails the length check; an unticked sub ID box then shows the same
							// message as the unticked email box.
							if(editText_sub_id.getText().toString().length() == 0){
								// 토스트 띄우는 부분
								 Toast toast = Toast.makeText( getApplicationContext(), 
					                		getResources().getString(R.string.string_hint_sub_id) , 
					                		 Toast.LENGTH_SHORT);
					        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
					             if( toastLayout.getChildCount() > 0 ){
						             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
						             toastTv.setGravity( Gravity.CENTER);
					             }
					             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
					             toast.show();
							}else if(editText_sub_id.getText().toString().length() < 6){
								// 토스트 띄우는 부분
								 Toast toast = Toast.makeText( getApplicationContext(), 
					                		getResources().getString(R.string.string_toast_sub_id_input) , 
					                		 Toast.LENGTH_SHORT);
					        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
					             if( toastLayout.getChildCount() > 0 ){
						             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
						             toastTv.setGravity( Gravity.CENTER);
					             }
					             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
					             toast.show();	
							}else if(!m_checkBox_sub_id_check.isChecked()){
								// 토스트 띄우는 부분
								 Toast toast = Toast.makeText( getApplicationContext(), 
					                		getResources().getString(R.string.string_toast_email_check_msg) , 
					                		 Toast.LENGTH_SHORT);
					        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
					             if( toastLayout.getChildCount() > 0 ){
						             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
						             toastTv.setGravity( Gravity.CENTER);
					             }
					             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
					             toast.show();
							}else if(m_button_country_number.getText().toString().length() == 0){
								 Toast toast = Toast.makeText( getApplicationContext(), 
						                getResources().getString(R.string.string_toast_email_country_number), 
						                Toast.LENGTH_SHORT);
							        LinearLayout toastLayout = (LinearLayout) toast.getView();
							        if( toastLayout.getChildCount() > 0 ){
								        	TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
								            toastTv.setGravity( Gravity.CENTER);
							         }
							        toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
							        toast.show();
							}else{
								
								EditText editText_phone = (EditText) findViewById(R.id.editText_email_phone);
								// Only the length is checked: "123456" passes and "12345" shows
								// the phone toast.
								if(editText_phone.getText().toString().length()<6){
									 Toast toast = Toast.makeText( getApplicationContext(), 
									                getResources().getString(R.string.string_toast_email_phone) , 
									                Toast.LENGTH_SHORT);
											        LinearLayout toastLayout = (LinearLayout) toast.getView();
											        if( toastLayout.getChildCount() > 0 ){
										            	TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
										                toastTv.setGravity( Gravity.CENTER);
										             }
										        toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
										        toast.show();					
								}else{
									
									// The birthday button text is filled only by SetSelectedDate,
									// so empty text means no date has been picked.
									if(m_button_birthday.getText().toString().length() == 0 ){
										// 토스트 띄우는 부분
										 Toast toast = Toast.makeText( getApplicationContext(), 
							                		getResources().getString(R.string.string_toast_email_birthday) , 
							                		 Toast.LENGTH_SHORT);
							        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
							             if( toastLayout.getChildCount() > 0 ){
								             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
								             toastTv.setGravity( Gravity.CENTER);
							             }
							             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
							             toast.show();						
									}else{
										
										if(!m_checkBox_terms_agree.isChecked()){
											 Toast toast = Toast.makeText( getApplicationContext(), 
								                		getResources().getString(R.string.string_toast_terms_agree_check) , 
								                		 Toast.LENGTH_SHORT);
								        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
								             if( toastLayout.getChildCount() > 0 ){
									             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
									             toastTv.setGravity( Gravity.CENTER);
								             }
								             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
								             toast.show();						
										}else{
											
											String strGender;
											// A checked gender toggle means male and an unchecked
											// one female; the strings go to the server as is.
											if(m_toggleButton_gender.isChecked()){
												strGender = "male";
											}else{
												strGender = "female";
											}
											
											
											// Kept in fields because the join reply is handled
											// later in onHandleMessage, which forwards these two
											// values to MainActivity; the edit texts are read
											// again below for the request itself.
											m_strEmail_id = editText_email.getText().toString();
											m_strPassword = editText_password.getText().toString();
											
											
											
											// Falls back to the m_member_code field when no member
											// code is stored; the same lookup is repeated when the
											// success reply is handled.
											String strMember_code = m_Prefence.get("PREF_KEY_MEMBER_CODE", m_member_code);
											// No reply is awaited here; onHandleMessage handles
											// the join success, join failure and
											// missing-recommender commands.
											ActoySocketIO.onEvent_Join_Email(	editText_email.getText().toString(), 
																				editText_password.getText().toString(), 
																				editText_sub_id.getText().toString(), 
																				strGender, 
																				m_button_country_number.getText().toString(), 
																				editText_phone.getText().toString(), 
																				editText_imm_recommend_id.getText().toString(),
																				m_button_birthday.getText().toString(),
																				strMember_code);
											
										}
										
									}
									
									
								}
								
								
								
							}
							
						}
						
					}
					
				}
				
				
				

			}
		});
        
        
        //약관보기 클릭시 실행
        m_button_terms_preview.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
			
				Log.d(TAG, "약관페이지 가기");
				// Opens the terms screen on top of this one; the agreement box is separate and
				// must still be ticked by the user.
				Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
				startActivity(intent);
			}
		});
        
        
        
        //약관동의, 이메일 중복 체크하기
        m_checkBox_terms_agree = (CheckBox) findViewById(R.id.checkBox_terms_agree);
        m_checkBox_mail_check = (CheckBox) findViewById(R.id.checkBox_mail_check);
        // Runs on every state change, whether the user tapped the box or code called setChecked;
        // only a tick starts a check, so unchecking, by the user or by the reply handler's
        // setChecked(false), sends nothing.
        m_checkBox_mail_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(!isChecked) return;
				EditText editText_email = (EditText) findViewById(R.id.editText_login_email);
				String strEmail = editText_email.getText().toString();
				
				// Unticking the box on an empty email re-enters this listener with false, which
				// returns at once, so no request is sent.
				if(strEmail.length() == 0){
					// 토스트 띄우는 부분
					 Toast toast = Toast.makeText( getApplicationContext(), 
		                		getResources().getString(R.string.string_hint_email) , 
		                		 Toast.LENGTH_SHORT);
		        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
		             if( toastLayout.getChildCount() > 0 ){
			             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
			             toastTv.setGravity( Gravity.CENTER);
		             }
		             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
		             toast.show();	
		            m_checkBox_mail_check.setChecked(false);
				}else{
					// The only format rule is that the text contains "@": "a@b" is sent for
					// checking while "ab.com" is rejected and the box unticked.
					if(strEmail.contains("@")){
						ActoySocketIO.onEvent_Id_Check(strEmail);	
					}else{
						// 토스트 띄우는 부분
			             Toast toast = Toast.makeText( getApplicationContext(), 
				                getResources().getString(R.string.string_hint_email) , 
				                Toast.LENGTH_SHORT);
		            	 LinearLayout toastLayout = (LinearLayout) toast.getView();
			             if( toastLayout.getChildCount() > 0 ){
				             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
				             toastTv.setGravity( Gravity.CENTER);
			             }
				             toast.show();	
				             m_checkBox_mail_check.setChecked(false);
					}
				}
				
			}
		});
        
        
        
        
        //서브아이디 중복 체크하기
        m_checkBox_sub_id_check = (CheckBox) findViewById(R.id.checkBox_sub_id_check);
        // Same tick-to-check pattern as the email box: only a tick runs the checks, and unticking
        // from inside this listener re-enters with false and returns immediately.
        m_checkBox_sub_id_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked) return;
				EditText editText_sub_id = (EditText) findViewById(R.id.editText_email_sub_id);
				// Applies the same empty and 6-character rules as the join button, so a sub ID
				// accepted here also passes those two join checks unless it is edited afterwards.
				if(editText_sub_id.getText().toString().length() == 0){
					// 토스트 띄우는 부분
					 Toast toast = Toast.makeText( getApplicationContext(), 
		                		getResources().getString(R.string.string_hint_sub_id) , 
		                		 Toast.LENGTH_SHORT);
		        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
		             if( toastLayout.getChildCount() > 0 ){
			             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
			             toastTv.setGravity( Gravity.CENTER);
		             }
		             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
		             toast.show();	
		             m_checkBox_sub_id_check.setChecked(false);
				}else if(editText_sub_id.getText().toString().length() < 6){
					// 토스트 띄우는 부분
					 Toast toast = Toast.makeText( getApplicationContext(), 
		                		getResources().getString(R.string.string_toast_sub_id_input) , 
		                		 Toast.LENGTH_SHORT);
		        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
		             if( toastLayout.getChildCount() > 0 ){
			             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
			             toastTv.setGravity( Gravity.CENTER);
		             }
		             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
		             toast.show();
		             m_checkBox_sub_id_check.setChecked(false);
				}else{
					// The box stays ticked while the request is out; the COMMAND_SUB_ID_CHECK case
					// in onHandleMessage unticks it if the server reports the ID as unusable.
					ActoySocketIO.onEvent_Sub_Id_Check(editText_sub_id.getText().toString());	
				}
				
			}
		});
        
        
        
        //자동로그인 체크하기
        m_toggleButton_auto_login = (ToggleButton) findViewById(R.id.switch_join_email_autologin);
        m_toggleButton_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stores the switch on every change; onResume restores it from the same key, and
				// that restore comes back through this listener too when the value differs,
				// writing the same value again.
				m_Prefence.put("PREF_KEY_AUTO_LOGIN", isChecked);
			}
		});
        
        
        //성별 토글버튼
        m_toggleButton_gender = (ToggleButton) findViewById(R.id.switch_join_email_gender);
        m_toggleButton_gender.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			
			// Nothing happens on change; the join handler reads the toggle's state directly when
			// it builds the request.
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			
				
			}
		});
        
        
    }
    
    
	@Override
	protected void onResume() {
		
		// 포그라운드 상태 처리
		if (!CommandDefine.IS_FOREGROUND) {
			// IS_FOREGROUND is shared state; the foreground event is sent only when it flips from
			// false to true, so resuming while it is already true sends nothing.
			CommandDefine.IS_FOREGROUND = true;
			
			// - Mobile 실행 확인
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo
					.getId(), true);
			
		}
		
		super.onResume();
		// Records this screen's simple class name, "Join_email_Activity", as the active screen in
		// the shared command state.
		CommandDefine.SELECT_ACTIVITY_NAME = this.getClass()
				.getSimpleName();
		
		//자동로그인 설정값 읽어와서 체크하기
		boolean bAutoLogin = m_Prefence.get("PREF_KEY_AUTO_LOGIN", false);
		m_toggleButton_auto_login.setChecked(bAutoLogin);
		
		//소켓통신 핸들러 설정
		ActoySocketIOCallback.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// ActoySocketIOCallback.handler is a single static slot reassigned on each resume,
				// so socket replies go to whichever screen resumed last. The Handler is created in
				// onResume on the main thread, so handleMessage runs there and may update views.
				onHandleMessage(msg);
			}
		};
		
		//홈버튼 리시버 등록
		registerHomeKeyReceiver(this);
	
		
	}


	@Override
	protected void onPause() {
		// Releases the home-key receiver registered in onResume each time the screen leaves the
		// foreground, before the superclass pause runs.
		unregisterHomeKeyReceiver(this);
		super.onPause();
	} 
	
	
	
	
	/**
	 * Returns true without inflating anything, so no menu items are added.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
 
		 // The settings item is consumed with no action.
		 if(id == R.id.action_settings) {
			return true;
		  }
		  
		  // The up arrow closes this screen and returns to whatever started it; other items get
		  // the default handling.
		  if (id == android.R.id.home) { 
	            this.finish();              
	            return true;
	       } else
	            return super.onOptionsItemSelected(item);
	} 
	
	
	//핸들 처리 부분
	protected void onHandleMessage(Message msg){
		
		// Replies arrive with msg.what as the command and msg.obj as the JSON payload; each case
		// catches every exception, so a payload of the wrong type or a missing key only prints a
		// stack trace.
		switch (msg.what) {
		case CommandDefine.COMMAND_ID_CHECK:
			//중복 이메일 처리용 코드
			try {
				JSONObject jsonObject = (JSONObject) msg.obj;
				// getBoolean throws when "use_check" is absent or not a boolean, which skips the
				// toast and leaves the checkbox as it was.
				boolean bUse_Check = jsonObject.getBoolean("use_check");
				
				if(bUse_Check){
					Log.d(TAG, "사용할수 있는 이메일입니다.");
					// The box is normally already ticked from the user's tap, so setChecked(true)
					// changes nothing and does not re-run the check listener.
					m_checkBox_mail_check.setChecked(true);
					Toast toast = Toast.makeText( getApplicationContext(), 
	                		getResources().getString(R.string.string_toast_email_check_ok) , 
	                		 Toast.LENGTH_SHORT);
		        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
		             if( toastLayout.getChildCount() > 0 ){
			             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
			             toastTv.setGravity( Gravity.CENTER);
		             }
		             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
		             toast.show();
				}else{
					Log.d(TAG, "사용할수 없는 이메일입니다.");
					// Unticking makes the join button reject the form until the user ticks the box
					// again, which sends a new check.
					m_checkBox_mail_check.setChecked(false);
					Toast toast = Toast.makeText( getApplicationContext(), 
	                		getResources().getString(R.string.string_toast_email_check_no) , 
	                		 Toast.LENGTH_SHORT);
		        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
		             if( toastLayout.getChildCount() > 0 ){
			             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
			             toastTv.setGravity( Gravity.CENTER);
		             }
		             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
		             toast.show();
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
			
		case CommandDefine.COMMAND_SUB_ID_CHECK:
			//중복 서브 아이디 처리용 코드
			try {
				JSONObject jsonObject = (JSONObject) msg.obj;
				boolean bUse_Check = jsonObject.getBoolean("use_check");
				// Both keys are read before any branch, so a reply without "number" fails as a
				// whole even when use_check is true.
				int nNumber_Check = jsonObject.getInt("number");
				
				if(bUse_Check){
					m_checkBox_sub_id_check.setChecked(true);
					Toast toast = Toast.makeText( getApplicationContext(), 
	                		getResources().getString(R.string.string_toast_email_check_ok) , 
	                		 Toast.LENGTH_SHORT);
		        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
		             if( toastLayout.getChildCount() > 0 ){
			             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
			             toastTv.setGravity( Gravity.CENTER);
		             }
		             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
		             toast.show();
				}else{
					m_checkBox_sub_id_check.setChecked(false);
					 String strMessage = "";
					
					 // A number of 0 selects the email-check-no message and 8 selects the sub ID
					 // number message.
					 if(nNumber_Check == 0){
						 strMessage = getResources().getString(R.string.string_toast_email_check_no);
					 }else if(nNumber_Check == 8){
						 strMessage = getResources().getString(R.string.string_toast_sub_id_number_check);
					 }
				
					Toast toast = Toast.makeText( getApplicationContext(), 
	                		strMessage , 
	                		 Toast.LENGTH_SHORT);
		        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
		             if( toastLayout.getChildCount() > 0 ){
			             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
			             toastTv.setGravity( Gravity.CENTER);
		             }
		             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
		             toast.show();
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
			
			
		case CommandDefine.COMMAND_JOIN_EMAIL_SUCCESS:
			//이메일 가입 성공시 실행되는 핸들러
			try {
				
				
				
				// A long toast is used for the final outcome of the join.
				Toast toast = Toast.makeText( getApplicationContext(), 
                		getResources().getString(R.string.string_toast_joinsuccess) , 
                		Toast.LENGTH_LONG);
	        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
	             if( toastLayout.getChildCount() > 0 ){
		             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
		             toastTv.setGravity( Gravity.CENTER);
	             }
	             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
	             toast.show();
	             
	            
	             // The member code is re-read from preferences here instead of being reused from
	             // the join click.
	             String strMember_code = m_Prefence.get("PREF_KEY_MEMBER_CODE", m_member_code);
	             
	             Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP removes every activity above an existing MainActivity in the task so
				// it comes to the front, and finish() then closes this screen as well. The extras
				// carry join_success=true plus the email and password saved when the request was
				// sent.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
				intent.putExtra("join_success", true);
				intent.putExtra("id", m_strEmail_id);
				intent.putExtra("pw", m_strPassword);
				intent.putExtra("member_code", strMember_code);
				startActivity(intent);
				finish();

	            
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
						
			
		case CommandDefine.COMMAND_JOIN_FAILED:
			//회원가입 실패시 
			try {
				
				// Failure only shows a toast; all fields and both check boxes keep their values so
				// the form can be sent again.
				Toast toast = Toast.makeText( getApplicationContext(), 
                		getResources().getString(R.string.string_toast_joinfailed) , 
                		Toast.LENGTH_LONG);
	        	 LinearLayout toastLayout = (LinearLayout) toast.getView();
	             if( toastLayout.getChildCount() > 0 ){
		             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
		             toastTv.setGravity( Gravity.CENTER);
	             }
	             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
	             toast.show();
	            
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case CommandDefine.COMMAND_NOT_RECOMMEND_ID:
			//추천인 정보가 없음
			try {
				
				// The recommender code stays in its field; it can be changed only when the stored
				// travel code was "0000".
				Toast toast = Toast.makeText( getApplicationContext(), 
                		getResources().getString(R.string.string_not_recommend_id) , 
                		 Toast.LENGTH_SHORT);
	    	 	LinearLayout toastLayout = (LinearLayout) toast.getView();
	             if( toastLayout.getChildCount() > 0 ){
		             TextView toastTv = (TextView) toastLayout.getChildAt( 0 );
		             toastTv.setGravity( Gravity.CENTER);
	             }
	             toast.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL , 0, 0);
	             toast.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		
			
			
		default:
			break;
		} 
		
	}
	
	

	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Stays null for any id other than DIALOG_DATE.
		Dialog dialog = null;
		switch (id) {
				
			case DIALOG_DATE:
				
				// The managed-dialog mechanism calls this once per id and then reuses the dialog,
				// so the picker's starting date is the day it was first created.
				Calendar calendar = Calendar.getInstance();
				int nYear = calendar.get(Calendar.YEAR);
				int nMonth = calendar.get(Calendar.MONTH);
				int nDay = calendar.get(Calendar.DAY_OF_MONTH);
				// Calendar months are 0-based, like DatePickerDialog's, so nMonth passes through
				// unchanged; May is 4.
				dialog = new DatePickerDialog(this, m_birthdayListener, nYear, nMonth, nDay);
				break;
				
			}
		return dialog;
	}
	
	//날짜 변경시 발생하는 이벤트
	private DatePickerDialog.OnDateSetListener m_birthdayListener = new DatePickerDialog.OnDateSetListener() {

		
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Starts from the current time and overwrites only year, month and day; the leftover
			// time of day is dropped by the date-only format. Example: year 1990, monthOfYear 4,
			// dayOfMonth 15 gives 15 May 1990.
			Calendar selectedCalendar = Calendar.getInstance();
			selectedCalendar.set(Calendar.YEAR, year);
			selectedCalendar.set(Calendar.MONTH, monthOfYear);
			selectedCalendar.set(Calendar.DATE, dayOfMonth);
			Date curDate = selectedCalendar.getTime();
			
			SetSelectedDate(curDate);
		}

		
	};
	
	
	private void SetSelectedDate(Date datetime) {
		// Writes the formatted date, e.g. "1990.05.15", onto the birthday button, whose text the
		// join button later checks and sends as the birthday.
		String strDate = m_dateformat.format(datetime);				
		m_Aquery.id(R.id.button_join_birthday).text(strDate);
	}
	
	
}
