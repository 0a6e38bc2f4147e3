/*
 * Shows the urgency screen with a pink action bar and one button that opens the phone dialer
 * prefilled with a fixed number, leaving the user to place the call. On each resume it marks the
 * app as foreground in the shared CommandDefine state, sending the foreground event through
 * ActoySocketIO only when the flag was false. It then records its simple class name as the
 * selected activity and registers a receiver for close-system-dialogs broadcasts, which onPause
 * unregisters. The action bar's Up button finishes the activity.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;

public class UrgencyActivity extends ActionBarActivity {
	static final String TAG = "UrgencyActivity";
	private Context ctx;
	/*
	 * 여기에 홈키 등록
	 * * */
	private static MyReceiver mHomeKeyReceiver = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urgency);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		
		ctx = this;
		

		Button button_call = (Button) findViewById(R.id.button_urgency_call);
        button_call.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try{
					
                    // ACTION_DIAL only fills in the dialer and does not need call permission; the
                    // catch covers startActivity throwing when no app can handle the intent.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "+821000000000"));
                    startActivity(intent);

				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
        
        
	}

	/**
	 * 홈키 이벤트 받을 레지스터 생짜 만드는거
	 * * */
	private static void registerHomeKeyReceiver(Context context) {
		// A new receiver replaces the static reference on every resume, so each registration must
		// be matched by the unregister in onPause or the earlier receiver stays registered with no
		// reference left to remove it.
		mHomeKeyReceiver = new MyReceiver();
		final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}
	
	/**
	 * 홈키 이벤트 받을 레지스터 해제
	 * * */
	private static void unregisterHomeKeyReceiver(Context context) {
		// The field is null until the first registration, so unregistering is skipped in that
		// case.
		if (null != mHomeKeyReceiver) {
			
			context.unregisterReceiver(mHomeKeyReceiver);
			
		}
	}
	
	@Override
	protected void onResume() {
		// Setting the flag before sending means repeated resumes send the foreground event only
		// once while the flag stays true.
		if( CommandDefine.IS_FOREGROUND == false){
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
		}

		/* 액티비티가 활성화 되었을때 */
		super.onResume();
		String strActivityName = this.getClass().getSimpleName();
		// Written on every resume so the shared name follows whichever activity most recently came
		// to the front.
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

		//레지스터 홈키
		registerHomeKeyReceiver(this);
	}
	
	@Override
	protected void onPause() {
		/* 액티비티가 비활성화 되었을때 */
		
		//리시버 해제
		unregisterHomeKeyReceiver(this);
		// The receiver is removed before the base pause so no broadcast reaches it while the
		// activity is leaving the foreground.
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }else if (id == android.R.id.home) { // Respond to the action bar's Up/Home button

        	// Up simply closes this screen and returns to whatever is under it on the back stack.
        	finish();
            return true;

    	}

        return super.onOptionsItemSelected(item);
    }
    
}
