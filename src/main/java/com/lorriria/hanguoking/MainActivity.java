/*
 * Runs the app's home screen. It draws a masked profile photo, offers a four-entry menu and
 * several buttons that open other screens, and on creation reopens the socket connection and
 * checks a remote status document that may show a notice or close the screen. Socket replies
 * arrive through a Handler placed in ActoySocketIOCallback and are dispatched by onHandleMessage.
 * A connect reply may trigger auto-login, a login reply fills the shared static UserInfo and asks
 * for the cashback list, and that list is summed into the totals shown on screen. Login state is
 * shared through UserInfo, credentials through ACPreference, and the formatted total through
 * strCoupon_Complete_Total, which onResume, onActivityResult and the handler all read.
 */
package com.lorriria.hanguoking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	
	static final String TAG = "==> MainActivity";

	private ListView m_listView_MainMenu;
	/**
	 * Adapter over m_mainmenu_list. The list is filled in onCreate, and its insertion order must
	 * match the positions handled in the item click switch.
	 */
	private ArrayAdapter<listitem_main_menu> m_Apdater = null;
	private List<listitem_main_menu> m_mainmenu_list = new ArrayList<listitem_main_menu>();
	private Context ctx;
	private ACPreference m_Prefence;
	
	/**
	 * Public static flag that onResume sets to true.
	 */
	public static boolean isForeground = false;
	
	/**
	 * Running sums rebuilt from scratch on every cashback list. Cash total counts non-accepted
	 * cashback entries without a refund, and cash expect counts accepted ones without a refund.
	 */
	private double m_double_cash_total;
	private double m_double_cash_expect;
	/**
	 * Coupon sum (coupon_type 1000 or more, no refund) and the refund sums split by refund_type,
	 * all filled by the COMMAND_CASHBACK_INFO_SUCCESS branch.
	 */
	private double m_double_coupon_total;
	private double m_double_refund_cash_total;
	private double m_double_refund_coupon_total;
	/**
	 * Formatted net total, such as "11$". It stays null until a cashback list arrives or the login
	 * screen returns one, so readers test it with TextUtils.isEmpty.
	 */
	private String strCoupon_Complete_Total;
	
	/**
	 * Member code taken from the sign-up intent. It is also the fallback when the preference holds
	 * no member code at auto-login.
	 */
	String m_member_code;
	AQuery m_Aquery;
	
	/**
	 * Static home-key receiver. registerHomeKeyReceiver replaces it on every onResume, and onPause
	 * unregisters it.
	 */
	private static MyReceiver mHomeKeyReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView; once content has been added,
		// Android throws instead of applying the feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    // 메인페이지 상단에 타이틀바 없애기
		
		setContentView(R.layout.activity_main);
		
		ctx  = this;
		// Screen Always On... 
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		// AQuery bound to this activity. It is used both to find views by id and toggle them, and
		// to make the HTTP requests below.
		m_Aquery = new AQuery(this);
		
		m_Prefence = new ACPreference(this);
	
		//디폴트 값 0으로 초기화
		m_double_cash_total = 0;
		m_double_cash_expect = 0;
		m_double_coupon_total = 0;
		m_double_refund_cash_total = 0;
		m_double_refund_coupon_total = 0;
		
		// 기본 사진에 마스크를 씌워 표시
		ImageView mImageView = (ImageView) findViewById(R.id.imageView_photo);
		Bitmap original = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_n);
		Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_t_mask);
		
		// Scaling the photo to the mask's exact size lets both bitmaps line up pixel for pixel
		// when drawn at (0,0).
		original = Bitmap.createScaledBitmap(original, mask.getWidth(), mask.getHeight(), true);
		
		// ARGB_8888 keeps an alpha channel, so the areas the mask cuts away stay transparent.
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// DST_IN keeps the photo already on the canvas (the destination) only where the mask being
		// drawn is opaque, which clips the photo to the mask's shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		// Order matters: the photo is drawn first as the destination, then the mask is drawn with
		// DST_IN. Swapping the two draws would leave the mask image instead of the clipped photo.
		mCanvas.drawBitmap(original, 0, 0, null);
		mCanvas.drawBitmap(mask, 0, 0, paint);
		
		paint.setXfermode(null);
		
		mImageView.setImageBitmap(result);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The frame image sits as the background behind the clipped photo.
		mImageView.setBackgroundResource(R.mipmap.main_photo_t);
		
		// Every new creation wipes the shared UserInfo and marks the user logged out. The user
		// counts as logged in again only once a socket login reply sets the state.
		UserInfo.onClear();		// Login state 설정
		UserInfo.setLogin_state(false);		
		
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Tapping the photo opens the account screen only when logged in. That screen
				// finishing with result code 1005 is what makes onActivityResult switch the UI to
				// logged out.
				if (UserInfo.getLogin_State()) {
					Log.d(TAG, "유저 정보");
					Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
					startActivityForResult(intent, 1005);					
				}
			}
		});
			
		
		// visible/ gone 컨트롤
		m_Aquery.id(R.id.textView_main_username).gone();
		m_Aquery.id(R.id.button_main_cashback).gone();
		m_Aquery.id(R.id.imageView_arrow_cash).gone();
		m_Aquery.id(R.id.textView_main_cashback_expect).gone();

		
		
		//// 레이아웃에 필요한 아답터 등록
		m_mainmenu_list.add(new listitem_main_menu(0, getString(R.string.title_activity_sale)));
		m_mainmenu_list.add(new listitem_main_menu(1, getString(R.string.title_activity_sns)));
		m_mainmenu_list.add(new listitem_main_menu(2, getString(R.string.title_activity_info)));
		m_mainmenu_list.add(new listitem_main_menu(3, getString(R.string.title_activity_notification)));

		m_listView_MainMenu = (ListView)findViewById(R.id.listView_main_menu);
		m_Apdater = new listitem_main_menu_adapter(ctx, R.layout.listitem_main_menu, m_mainmenu_list);
		m_listView_MainMenu.setAdapter(m_Apdater);
		
		// 메인메뉴의 listitem 선택 하였을때, 이벤트 처리
		// 0. 세일
		// 1. SNS
		// 2. 정보
		// 3. 공지사항
		m_listView_MainMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent;
				Log.d(TAG, "Position : " + position);
				
				// Any position outside 0 to 3 falls through with no action, because the switch has
				// no default.
				switch (position) {
				case 0:
					intent = new Intent(getApplicationContext(), SaleCategoryActivity.class);					
					startActivity(intent);					
					break;
					
				case 1:
					intent = new Intent(getApplicationContext(), SNSActivity.class);					
					startActivity(intent);					
					break;
					
				case 2:
					intent = new Intent(getApplicationContext(), InfoActivity.class);					
					startActivity(intent);						
					break;
					
					
				case 3:
					intent = new Intent(getApplicationContext(), NotificationActivity.class);
					startActivity(intent);	
					break;
				}
			}
		});
		
		ImageButton button_help = (ImageButton)findViewById(R.id.imageButton_help);						
		Button button_emergency01 = (Button)findViewById(R.id.button_emergency01);
		Button button_emergency02 = (Button)findViewById(R.id.button_emergency02);
		Button button_emergency03 = (Button)findViewById(R.id.button_emergency03);				
		Button button_setting = (Button)findViewById(R.id.button_setting);
		Button button_main_login = (Button)findViewById(R.id.button_main_login);
		Button button_main_cashback = (Button)findViewById(R.id.button_main_cashback);
		
		button_main_cashback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CashBackActivity.class);
				startActivity(intent);
			}
		});
		
		button_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "도움창");
				onMessageToast(getResources().getString(R.string.string_toast_while_ready)); 
			}
		});
	
		// Emergency buttons 01 and 03 both open UrgencyActivity, while button 02 opens
		// Urgency02Activity.
		button_emergency01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "긴급");
				
				
				Intent intent = new Intent(getApplicationContext(), UrgencyActivity.class);
				startActivity(intent);
			}
		});
		button_emergency02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "긴급");
				
				Intent intent = new Intent(getApplicationContext(), Urgency02Activity.class);
				startActivity(intent);
			}
		});
		button_emergency03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "긴급");
				
				Intent intent = new Intent(getApplicationContext(), UrgencyActivity.class);
				startActivity(intent);
			}
		});
		
		button_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "설정");
					
				Intent intent = new Intent(getApplicationContext(), SettingActivity.class);			
				startActivity(intent);		
			}
		});
		
		// Opens the login screen with request code 1001. onActivityResult reacts to result code
		// 1001 by reading the returned strCoupon_Complete_Total.
		button_main_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "로그인 해주세요");				
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);			
				startActivityForResult(intent, 1001);				
				
			}
		});
		
		// 소켓연결은 메인액티비트 최초 실행시 연결한다.		
		if (ActoySocketIO.getSocket() != null) {
			ActoySocketIO.onDisconnect();
		}
		// 소켓 연결한다.				
		if (ActoySocketIO.getSocket() == null || !ActoySocketIO.getSocket().isConnected()) {
			ActoySocketIO.onConnection();
		}

		// 회원가입 실행..
		Intent intent = getIntent();
		if(intent != null)
		{
			boolean bSuccess = intent.getBooleanExtra("join_success", false);
			if(bSuccess)
			{
				Log.d(TAG, "회원가입성공하였음.....");
				String strID = intent.getStringExtra("id");
				String strPW = intent.getStringExtra("pw");
				m_member_code = intent.getStringExtra("member_code");
				m_Prefence.put("PREF_KEY_USERNAME", strID);
				m_Prefence.put("PREF_KEY_PASSWORD", strPW);
				m_Prefence.put("PREF_KEY_MEMBER_CODE", m_member_code);
				ActoySocketIO.onEvent_Login(strID, strPW, m_member_code);
			}			
		}
		
		
				
		
		// Fetches a status document. The callback receives null JSON when the request fails, and
		// in that case it does nothing.
		m_Aquery.ajax("http://server.example:5858/package.json", JSONObject.class, new AjaxCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
			
				try {
					if(json != null){
						String strPackageName = json.getString("packagename");
						String strVersion = json.getString("version");
						String strServerStatus01 = json.getString("server_status01");
						String strServerStatus02 = json.getString("server_status02");						
						String strMessage01 = json.getString("message_01");
						String strMessage01_cn = json.getString("message_01_cn");
						String strMessage02 = json.getString("message_02");
						String strMessage02_cn = json.getString("message_02_cn");
						String strMessage03 = json.getString("message_03");
						String strMessage03_cn = json.getString("message_03_cn");
						String strMessage04 = json.getString("message_04");
						String strMessage04_cn = json.getString("message_04_cn");
						String strMessage05 = json.getString("message_05");
						String strMessage05_cn = json.getString("message_05_cn");												
				
												
						// Versions are compared by removing dots and parsing the rest as an
						// integer. For example, server "1.3.0" becomes 130 and client "1.2.9"
						// becomes 129, so the server counts as newer.
						String strVersionDigits = strVersion.replace(".", "");
						int nVersion = Integer.parseInt(strVersionDigits);
						
						PackageInfo pInfo = null;
						try {
							pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						
						int versionCode = pInfo.versionCode;
						String versionName = pInfo.versionName;
						
					
						
						String versionNameDigits = versionName.replace(".", "");					
						int clientVersion = Integer.parseInt(versionNameDigits);
											
						int serverState01 = Integer.parseInt(strServerStatus01);
						int serverState02 = Integer.parseInt(strServerStatus02);

						
						// When the server version is newer, server_status01 picks the notice;
						// otherwise server_status02 does. A state of 0 or below shows no dialog.
						if(nVersion > clientVersion)
						{																	
							if(serverState01 > 0)
							{
								String strMessage = "";																			
								// A state from 1 to 5 selects message_0N, in Korean when the
								// language preference is "kr" (the default) and in the _cn text
								// otherwise. Any other positive state shows an empty message.
								String strLang = m_Prefence.get("PREF_KEY_LANGUAGE", "kr");
								if(serverState01 == 1) 
								{
									if(strLang.equals("kr"))
										strMessage = strMessage01;
									else 
										strMessage = strMessage01_cn;
								}
								else if(serverState01 == 2)							
								{
									if(strLang.equals("kr"))
										strMessage = strMessage02;
									else
										strMessage = strMessage02_cn;
								}							
								else if(serverState01 == 3)							
								{
									if(strLang.equals("kr"))
										strMessage = strMessage03;
									else
										strMessage = strMessage03_cn;
								}							
								else if(serverState01 == 4)						
								{
									if(strLang.equals("kr"))
										strMessage = strMessage04;
									else
										strMessage = strMessage04_cn;
								}
								else if(serverState01 == 5)
								{
									if(strLang.equals("kr"))
										strMessage = strMessage05;
									else
										strMessage = strMessage05_cn;
								}						
								
								// The dialog cannot be cancelled, so the user must press confirm.
								// Pressing it finishes this screen when the state is 2, 3 or 4 and
								// only closes the dialog otherwise.
								AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
								alert.setTitle(getString(R.string.string_alert_notice))
								        .setMessage(strMessage).setCancelable(false)
								        .setPositiveButton(getString(R.string.string_confirm),
								        		new DialogInterface.OnClickListener() {
								            @Override
								            public void onClick(DialogInterface dialog, int which) {
								                // 상태 2~4 이면 앱 종료
								            	if(serverState01 == 2 || serverState01 == 3 || serverState01 == 4)
								            	{
								            		finish();
								            	}
								            }
								        });
								alert.create();
								alert.show();
							}
						}
						else
						{
							if(serverState02 > 0)
							{								
								String strMessage = "";																			
								String strLang = m_Prefence.get("PREF_KEY_LANGUAGE", "kr");
								if(serverState02 == 1) 
								{
									if(strLang.equals("kr"))
										strMessage = strMessage01;
									else 
										strMessage = strMessage01_cn;
								}
								else if(serverState02 == 2)							
								{
									if(strLang.equals("kr"))
										strMessage = strMessage02;
									else
										strMessage = strMessage02_cn;
								}							
								else if(serverState02 == 3)							
								{
									if(strLang.equals("kr"))
										strMessage = strMessage03;
									else
										strMessage = strMessage03_cn;
								}							
								else if(serverState02 == 4)						
								{
									if(strLang.equals("kr"))
										strMessage = strMessage04;
									else
										strMessage = strMessage04_cn;
								}
								else if(serverState02 == 5)
								{
									if(strLang.equals("kr"))
										strMessage = strMessage05;
									else
										strMessage = strMessage05_cn;
								}								
								
										
								// Same dialog as above, driven by server_status02 for the case
								// where the client version is current or newer.
								AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
								alert.setTitle(getString(R.string.string_alert_notice))
								        .setMessage(strMessage).setCancelable(false)
								        .setPositiveButton(getString(R.string.string_confirm), 
								        		new DialogInterface.OnClickListener() {
								            @Override
								            public void onClick(DialogInterface dialog, int which) {
								                // 상태 2~4 이면 앱 종료
								            	if(serverState02 == 2 || serverState02 == 3 || serverState02 == 4)
								            	{
								            		finish();
								            	}
								            }
								        });
								alert.create();
								alert.show();
							}
						}
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}				
			}
		});
		
		// The no-argument Handler binds to the looper of the thread running onCreate, the main
		// thread. Socket replies posted to it therefore reach onHandleMessage on the UI thread,
		// where the views can be changed.
		ActoySocketIOCallback.handler = new Handler(){
			@Override
			public void handleMessage(Message message) {
				// Message Type : Command
				onHandleMessage(message);
			}
		};
		
		// Registered once per creation and unregistered in onDestroy.
		registerMessageReceiver();
	}

		/**
	* Home 버튼 감지자
	*/
	private static void registerHomeKeyReceiver(Context context){					
					// A new receiver is made on every call, and the static field keeps only the
					// latest one for unregisterHomeKeyReceiver.
					mHomeKeyReceiver = new MyReceiver();
					final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
					context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}
	
	/**
	 * Pairs with the onResume registration. The null check covers the case where no receiver has
	 * been registered yet.
	 */
	private static void unregisterHomeKeyReceiver(Context context) {
					if (null != mHomeKeyReceiver) {
									context.unregisterReceiver(mHomeKeyReceiver); 
					}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		// Only an intent carrying FinishSelf closes this screen; this is how onBackPressed ends
		// it.
		boolean bFinish = intent.getBooleanExtra("FinishSelf", false);		
		if(bFinish)
		{
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// Back leaves the session: the socket is closed and UserInfo cleared. super is never
		// called, so the default back handling does not run.
		Log.d(TAG, "back button");		
		ActoySocketIO.onDisconnect();
		UserInfo.onClear();		
		
		// CLEAR_TOP together with SINGLE_TOP sends the intent to the existing instance's
		// onNewIntent instead of creating a new one, and removes any activities above it. The
		// FinishSelf extra then makes onNewIntent call finish.
		Intent clearTop = new Intent(this, MainActivity.class);
        clearTop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        clearTop.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        clearTop.putExtra("FinishSelf", true);              
        startActivity(clearTop);		
	}
	
	
	
	@Override
	protected void onResume() {
		isForeground = true;
		// The shared foreground flag is tested first, so the foreground event goes to the server
		// only when the flag changes from false to true.
		if(!CommandDefine.IS_FOREGROUND){
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), CommandDefine.IS_FOREGROUND);
		}
		super.onResume();
		// Records this screen's class name in CommandDefine.SELECT_ACTIVITY_NAME.
		String strActivityName = getClass().getSimpleName();
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;
		
		// When logged in, the cashback text is refreshed as "total(expect)", or "0" if no total
		// exists yet. The user's photo is then reloaded from the photo server by user id.
		if(UserInfo.getLogin_State()){
			if(TextUtils.isEmpty(strCoupon_Complete_Total)){
				m_Aquery.id(R.id.textView_main_cashback_expect).visible().text("0");
			}else{
				m_Aquery.id(R.id.textView_main_cashback_expect).visible().text(strCoupon_Complete_Total + "(" + UserInfo.getCashback_expect() + ")");
			}
			// The mask is decoded once here and captured by the callback, which runs later when
			// the download ends.
			Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_t_mask);
			String url = "http://server.example:9192/photos/"+UserInfo.getId()+".png";
			m_Aquery.id(R.id.imageView_photo).image(url, false, false, 0, 0, new BitmapAjaxCallback() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void callback(String url, ImageView iv, Bitmap bm,
						AjaxStatus status) {					
					Bitmap b = BitmapFactory.decodeResource(getResources(),R.mipmap.main_photo_n);
					Bitmap bmp = null;
					// A failed download gives a null bitmap, in which case the bundled default
					// photo is masked instead.
					if(bm==null){
						bmp = Bitmap.createScaledBitmap(b,mask.getWidth(),mask.getHeight(),true);			
					}else{
						bmp = Bitmap.createScaledBitmap(bm,mask.getWidth(),mask.getHeight(),true);
					}
					Bitmap result = Bitmap.createBitmap(mask.getWidth(),mask.getHeight(),Bitmap.Config.ARGB_8888);
					Canvas mCanvas = new Canvas(result);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					mCanvas.drawBitmap(bmp, 0,0,null);
					mCanvas.drawBitmap(mask, 0,0,paint);
					paint.setXfermode(null);
					iv.setImageBitmap(result);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setBackgroundResource(R.mipmap.main_photo_t);
					// invalidate asks the view to redraw with the new bitmap.
					iv.invalidate();
				}
				
			});
		}
		// Registered on every resume and matched by the unregister in onPause.
		registerHomeKeyReceiver(this);
	}
	
	@Override
	protected void onPause() {
		unregisterHomeKeyReceiver(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {		
		// Matches the registerMessageReceiver call at the end of onCreate.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Dispatches socket replies by message.what. Commands not listed here are ignored.
	 */
	protected void onHandleMessage(Message message) {
		switch (message.what) {
		case CommandDefine.COMMAND_CONNECT_SUCCESS:
		{	
			try{
				Log.d(TAG, "서버연결 성공하였습니다.");
				// Auto-login resends the stored id, password and member code. The fallbacks apply
				// when a key is absent, and the member code falls back to m_member_code.
				boolean bAutoLogin = m_Prefence.get("PREF_KEY_AUTO_LOGIN", false);
				if(bAutoLogin){
					//로그인
					String strID = m_Prefence.get("PREF_KEY_USERNAME", "default");
					String strPW = m_Prefence.get("PREF_KEY_PASSWORD", "1234");
					String strMember_Code = m_Prefence.get("PREF_KEY_MEMBER_CODE", m_member_code);					
					ActoySocketIO.onEvent_Login(strID, strPW, strMember_Code);
				}								
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
		break;
		case CommandDefine.COMMAND_LOGIN_SUCCESS:
		{
			try{
				// message.obj must be a JSONObject holding profile, account_info and
				// immigration_info. Every field is read before any setter runs, so a missing key
				// throws JSONException and leaves UserInfo and the login state untouched.
				JSONObject jsonObject = (JSONObject)message.obj;
				JSONObject jsonProfile = jsonObject.getJSONObject("profile");
				JSONObject jsonAccountInfo = jsonObject.getJSONObject("account_info");
				JSONObject jsonImmigrationInfo = jsonObject.getJSONObject("immigration_info");
				
				
				String strEmail_ID = jsonObject.getString("email");
				String strPassword = jsonObject.getString("password");
				String strSub_ID = jsonObject.getString("subid");
				String strWechat = jsonObject.getString("wechat");
				String strWeibo = jsonObject.getString("weibo");
				String strQQ = jsonObject.getString("qq");
				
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
				
				// passport_number is read from the top-level object, while passport_name comes
				// from immigration_info.
				String strPassportNumber = jsonObject.getString("passport_number");
				String strPassportName = jsonImmigrationInfo.getString("passport_name");
				String strEntry_date = jsonImmigrationInfo.getString("entry_date");
				String strDeparture_date = jsonImmigrationInfo.getString("departure_date");
				String strDeparture_place = jsonImmigrationInfo.getString("departure_place");
				String strDeparture_air_no = jsonImmigrationInfo.getString("departure_air_number");
				String strHotel_name = jsonImmigrationInfo.getString("hotel_name");
				String strRoom_number = jsonImmigrationInfo.getString("room_number");
				String strMembercode = jsonObject.getString("member_code");
				int nImm_count = jsonObject.getInt("imm_count");		
								
				// The username preference is overwritten with the email the server returned.
				// onMainUI_Login_Update builds the photo URL from this preference.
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
				UserInfo.setDeparture_date(strDeparture_date);
				UserInfo.setDeparture_place(strDeparture_place);
				UserInfo.setDeparture_air_number(strDeparture_air_no);
				UserInfo.setHotel_name(strHotel_name);
				UserInfo.setRoom_number(strRoom_number);
				UserInfo.setImm_count(nImm_count);
				UserInfo.setMember_code(strMembercode);
				// The login flag is set only after every other field is stored, so a reader of
				// UserInfo.getLogin_State sees a filled profile.
				UserInfo.setLogin_state(true);
				
				//  main Ui 업데이트		
				onMainUI_Login_Update();			
				
				Toast toast = Toast.makeText(getApplicationContext(), 
		    			getResources().getString(R.string.string_toast_loginsuccess), Toast.LENGTH_SHORT);				
				// The toast's default view is cast to LinearLayout so that its first child, the
				// text, can be centred. The toast itself is also centred on screen.
				LinearLayout layout = (LinearLayout)toast.getView();
				if (layout.getChildCount() > 0) {
					TextView tv = (TextView)layout.getChildAt(0);
					tv.setGravity(Gravity.CENTER);
				}
		    	
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
								
				//정보 변경되었을수 있어서 다시 보내줌
		    	String strLang = m_Prefence.get("PREF_KEY_LANGUAGE", "kr");    	
				ActoySocketIO.onEvent_Mobile_Language(strEmail_ID, strLang);
				
				// 캐쉬백 정보 리스트
				ActoySocketIO.onEvent_Cashback_Info(UserInfo.getId());
			}catch(JSONException e){			
			
				e.printStackTrace();
			}			
		}
		break;
		case CommandDefine.COMMAND_LOGIN_FAILED:
		{
			// A failed login turns off auto-login and blanks the stored id and password, so the
			// next connect reply does not retry them. The member code preference is kept.
			m_Prefence.put("PREF_KEY_AUTO_LOGIN", false);
			
			// 초기화
			m_Prefence.put("PREF_KEY_USERNAME", "");
			m_Prefence.put("PREF_KEY_PASSWORD", "");
			UserInfo.setLogin_state(false);
			try{
			Toast toast = Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.string_toast_loginfaild), Toast.LENGTH_LONG);
			LinearLayout layout = (LinearLayout)toast.getView();
			if (layout.getChildCount() > 0) {
				TextView tv = (TextView)layout.getChildAt(0);
				tv.setGravity(Gravity.CENTER);
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();			
		}catch(Exception e){
			e.printStackTrace();
		}			
		}
		break;
		case CommandDefine.COMMAND_CASHBACK_INFO_SUCCESS:
		{
			try{
				// message.obj must be a JSONArray of cashback entries. Each entry needs
				// reward_amount, status, coupon_type, refund_type and refund, and one missing key
				// aborts the whole sum.
				JSONArray jsonArray = (JSONArray)message.obj;
				int nCount = jsonArray.length();
				
				// Each list received (again after a reconnect and its auto-login) counts the totals anew.
				m_double_cash_total = 0;
				m_double_cash_expect = 0;
				m_double_coupon_total = 0;
				m_double_refund_cash_total = 0;
				m_double_refund_coupon_total = 0;
				for(int i=0; i<nCount; i++){
					String strReward_Amount = jsonArray.getJSONObject(i).getString("reward_amount");
					String strStatus = jsonArray.getJSONObject(i).getString("status");
					int nCoupon_type = jsonArray.getJSONObject(i).getInt("coupon_type");
					
					String strRefund_type = jsonArray.getJSONObject(i).getString("refund_type");
					Double nRefund = jsonArray.getJSONObject(i).getDouble("refund");
					
					// A positive refund goes to the cash or coupon refund sum according to
					// refund_type. Any other refund_type adds nothing.
					if(nRefund > 0){
						if(strRefund_type.equals("cash")){
							m_double_refund_cash_total+=nRefund;
						}else if(strRefund_type.equals("coupon")){
							m_double_refund_coupon_total+=nRefund;
						}
					}					
					
					// An entry with coupon_type 1000 or more counts as a coupon and anything lower
					// as cashback. In both cases its reward adds only when refund is exactly 0.
					if(nCoupon_type >= 1000){
						// 쿠폰
						if(nRefund == 0){
							m_double_coupon_total+=Double.parseDouble(strReward_Amount);	// 환급되지 않은 쿠폰 금액 합계
						}
					}else{
						// 캐쉬백
						if(nRefund == 0){
						// Among unrefunded cashback entries, status "accept" adds to the expected
						// amount and every other status adds to the cash total.
						if(strStatus.equals("accept")){
							m_double_cash_expect+=Double.parseDouble(strReward_Amount);		// 적립 예정금액
						}else{
							m_double_cash_total+=Double.parseDouble(strReward_Amount);		// 환급 완료금액 
						}
						}
					}
				}
				// 최종 합계 = (쿠폰합계 - 쿠폰환급) + (캐쉬합계 - 캐쉬환급)
				String strCash_Expect = onCommaNumberDouble(m_double_cash_expect);
				strCoupon_Complete_Total = onCommaNumberDouble((m_double_coupon_total - m_double_refund_coupon_total)+(m_double_cash_total - m_double_refund_cash_total));
				UserInfo.setCashback_expect(strCash_Expect);
				
				if(TextUtils.isEmpty(strCoupon_Complete_Total)){					
					m_Aquery.id(R.id.textView_main_cashback_expect).visible().text(UserInfo.getCashback_expect());
				}else{										
					m_Aquery.id(R.id.textView_main_cashback_expect).visible().text(strCoupon_Complete_Total + "(" + UserInfo.getCashback_expect() + ")");
				}
				
			}catch(JSONException e){
				e.printStackTrace();
			}			
		}
		break;
		case CommandDefine.COMMAND_CASHBACK_INFO_EMPTY:
		{
			try{
				// An empty list sets the expected amount to "0" and shows it.
				// strCoupon_Complete_Total keeps its previous value.
				String strCash_Expect = "0";
				UserInfo.setCashback_expect(strCash_Expect);
				m_Aquery.id(R.id.textView_main_cashback_expect).visible().text(UserInfo.getCashback_expect());
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		break;
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branches test resultCode, not requestCode: 1001 is login success with a returned
		// total, and 1005 is logout. requestCode 1009 only logs.
		if(resultCode == 1001){			
			Log.d(TAG, "로그인 성공 하였습니다.");
			strCoupon_Complete_Total = data.getStringExtra("strCoupon_Complete_Total");
			onMainUI_Login_Update();			
		}else if(resultCode == 1005){
			Log.d(TAG, "로그아웃 성공 하였습니다.");
			onMainUI_Logout_Update();
		}
		if(requestCode == 1009){
			Log.d(TAG, "회원가입을 성공했습니다. 로그인해주세요!");
		}
	}
	
	protected void onMainUI_Login_Update(){	
		//JPush적용
		String strConvert = UserInfo.getId().replace("@", "_");
		strConvert = strConvert.replace(".", "_");
		JPushInterface.setAliasAndTags(getApplicationContext(), strConvert, null);
		
		Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_t_mask);
		// The photo URL is built from the stored username preference, which the login reply
		// overwrites with the server's email.
		String url = "http://server.example:9192/photos/"+m_Prefence.get("PREF_KEY_USERNAME", "default")+".png";
		m_Aquery.id(R.id.imageView_photo).image(url, false, false, 0, 0, new BitmapAjaxCallback() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void callback(String url, ImageView iv, Bitmap bm,
					AjaxStatus status) {
				
				Bitmap b = BitmapFactory.decodeResource(getResources(),R.mipmap.main_photo_n);
				Bitmap bmp = null;
				if(bm==null){
					bmp = Bitmap.createScaledBitmap(b,mask.getWidth(),mask.getHeight(),true);			
				}else{
					bmp = Bitmap.createScaledBitmap(bm,mask.getWidth(),mask.getHeight(),true);
				}
				Bitmap result = Bitmap.createBitmap(mask.getWidth(),mask.getHeight(),Bitmap.Config.ARGB_8888);
				Canvas mCanvas = new Canvas(result);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				mCanvas.drawBitmap(bmp, 0,0,null);
				mCanvas.drawBitmap(mask, 0,0,paint);
				paint.setXfermode(null);
				iv.setImageBitmap(result);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setBackgroundResource(R.mipmap.main_photo_t);
			}
		});
		
		// Switches the widgets to the logged-in state: the login button and its arrow are hidden,
		// and the cashback button, its arrow and the amount text are shown.
		m_Aquery.id(R.id.imageView_arrow_login).gone();
		m_Aquery.id(R.id.button_main_login).gone();
		m_Aquery.id(R.id.button_main_cashback).visible();
		m_Aquery.id(R.id.imageView_arrow_cash).visible();
		
		if(TextUtils.isEmpty(strCoupon_Complete_Total)){
			m_Aquery.id(R.id.textView_main_cashback_expect).visible().text(UserInfo.getCashback_expect());
		}else{			
			m_Aquery.id(R.id.textView_main_cashback_expect).visible().text(strCoupon_Complete_Total + "( + " + UserInfo.getCashback_expect() + ")");
		}
	}
	
	/**
	 * Rebuilds the default masked photo, using the mask_drawable mask and background_drawable
	 * frame instead of the ones used at startup. Only the login flag is reset here; the other
	 * UserInfo fields and the socket stay as they are.
	 */
	protected void onMainUI_Logout_Update(){
		ImageView mImageView = (ImageView) findViewById(R.id.imageView_photo);
		Bitmap original = BitmapFactory.decodeResource(getResources(), R.mipmap.main_photo_n);
		Bitmap mask = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_drawable);
		
		original = Bitmap.createScaledBitmap(original, mask.getWidth(), mask.getHeight(), true);
		
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		mCanvas.drawBitmap(original, 0, 0, null);
		mCanvas.drawBitmap(mask, 0, 0, paint);
		
		paint.setXfermode(null);
		
		mImageView.setImageBitmap(result);
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setBackgroundResource(R.mipmap.background_drawable);
				
		UserInfo.setLogin_state(false);
		
		m_Aquery.id(R.id.imageView_arrow_login).visible();
		m_Aquery.id(R.id.button_main_login).visible();
		m_Aquery.id(R.id.button_main_cashback).gone();
		m_Aquery.id(R.id.imageView_arrow_cash).gone();
		m_Aquery.id(R.id.textView_main_cashback_expect).gone();
		// The username text is reset before being hidden, so it shows "no name" if something later
		// makes it visible.
		m_Aquery.id(R.id.textView_main_username).text("no name").gone();
	}
	
	
	/**
	 * Shows a long toast with its text centred and the toast centred on screen.
	 */
	protected void onMessageToast(String strMessage) {
		Toast toast = Toast.makeText(getApplicationContext(), 
		    	strMessage, Toast.LENGTH_LONG);
		
		LinearLayout layout = (LinearLayout)toast.getView();
		if (layout.getChildCount() > 0) {
			TextView tv = (TextView)layout.getChildAt(0);
			tv.setGravity(Gravity.CENTER);
		}
		
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
	}
	
	/**
	 * The pattern has no grouping separator and keeps at most three fraction digits, then "$" is
	 * appended. For example 1234.5 gives "1234.5$", 11.0 gives "11$" and 0 gives "0$".
	 */
	protected String onCommaNumberDouble(double dw){
		DecimalFormat format = new DecimalFormat("###.###");																			
		String commaString = format.format(dw) + "$";
		return commaString;
	}
	
	/**
	 * Same centred long toast as onMessageToast.
	 */
	protected void onMessage(String strMessage) {		
		
		Toast toast = Toast.makeText(getApplicationContext(), 
		    	strMessage, Toast.LENGTH_LONG);
		
		LinearLayout layout = (LinearLayout)toast.getView();
		if (layout.getChildCount() > 0) {
			TextView tv = (TextView)layout.getChildAt(0);
			tv.setGravity(Gravity.CENTER);
		}
		
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
	}
	
	// J-PUSH
	// for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    
	/**
	 * The action this screen listens for, along with the extra keys read from its intents.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    

    /**
     * A new receiver is registered at system-high priority for MESSAGE_RECEIVED_ACTION; onDestroy
     * unregisters it.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
	}
	
	private void setCostomMsg(String msg){
	}
	
	/**
	 * For a matching action it builds "message : <text>" and, when extras are not empty according
	 * to ExampleUtil.isEmpty, a second "extras : <text>" line, then passes the result to
	 * setCostomMsg.
	 */
	public class MessageReceiver extends BroadcastReceiver {		
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                setCostomMsg(showMsg.toString());
            }
        }
    }

}
