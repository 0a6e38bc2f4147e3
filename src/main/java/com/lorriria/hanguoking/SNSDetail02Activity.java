/*
 * Runs the chat screen for channel "1". It works like SNSDetail01Activity and reuses its layout
 * and view ids. It loads the history in onCreate and again on a return to the foreground. It
 * routes socket callbacks through a Handler installed in onResume to onHandleMessage, which
 * appends member, manager and date rows to the adapter's list. It reports APP_POSITION_SNS_02 and
 * listens for COMMAND_MANAGER_MESSAGE_SNS02 in place of the SNS01 values.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNSDetail02Activity extends ActionBarActivity {
	static final String TAG="SNSDetail02Activity";
	private Context ctx;
	private AQuery m_Aqeury; 
	private ListView m_listView_chat;		
	/**
	 * Kinds as in SNSDetail01Activity: 1 for the member, 2 for the manager and 3 for a date row
	 * holding the date text.
	 */
	private ArrayList<listitem_chat> m_listitem_chat = new ArrayList<listitem_chat>();
	private listitem_chat_adapter m_apdater;
	private ProgressBar m_Spinner;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// This is the layout of SNSDetail01Activity, so the ids looked up below all come from it.
		setContentView(R.layout.activity_snsdetail01);
		
		ctx = this;
		m_Aqeury = new AQuery(this);		
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
		
		m_Spinner = (ProgressBar) findViewById(R.id.progressBar1); 
		m_Spinner.setVisibility(View.GONE);
		
		Button button_send = (Button) findViewById(R.id.btn_sns_send);
		button_send.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View arg0) {			
				String strMessage = m_Aqeury.id(R.id.et_sendmessage).getText().toString();
				
				if(strMessage.length() > 0){					
					// Sends on channel "1". The input stays filled until the send confirmation
					// arrives in onHandleMessage.
					ActoySocketIO.onEvent_Member_SendMessage(UserInfo.getId(), "1",strMessage,"");
				}				
			}
		});
		m_Aqeury.id(R.id.textView_sns_info).visibility(View.VISIBLE).text(getString(R.string.string_sns_info));
		
		m_listView_chat = (ListView) findViewById(R.id.listView_sns01);
    	m_apdater = new listitem_chat_adapter(ctx, m_listitem_chat);
    	 
    	m_listView_chat.setAdapter(m_apdater);
    	m_listView_chat.setOnScrollListener(new ListScrollListener());
    	m_listView_chat.setSelection(m_apdater.getCount() - 1);
    	
    	// Hidden again by the COMMAND_GET_MESSAGE_LIST_SUCCESS case.
    	m_Spinner.setVisibility(View.VISIBLE);
    	ActoySocketIO.onEvent_Member_Get_Message(UserInfo.getId(), "1");
	}
	
	/**
	 * One static slot for all instances of this class; it is filled in onResume and released in
	 * onPause.
	 */
	private static MyReceiver mHomeKeyReceiver = null;
	private static void registerHomeKeyReceiver(Context context)
	{
	    mHomeKeyReceiver = new MyReceiver();
	    final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS); 
	    context.registerReceiver(mHomeKeyReceiver,homeFilter);
	}

	private static void unregisterHomeKeyReceiver(Context context)
	{ 
	    if (null != mHomeKeyReceiver){ context.unregisterReceiver(mHomeKeyReceiver); }
	}
	
	@Override
	protected void onResume()
	{					
		// Only a return from the background, with the shared flag cleared, resends the foreground
		// event and reloads the history for channel "1".
		if(!CommandDefine.IS_FOREGROUND){
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
			ActoySocketIO.onEvent_Member_Get_Message(UserInfo.getId(), "1");				
		}
		
		super.onResume();		
		
		final String strActivityName = getClass().getSimpleName();
		// These run on every resume so the server and the shared state name this screen as the
		// current one.
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;
		ActoySocketIO.onEvent_Mobile_Position(UserInfo.getId(), CommandDefine.APP_POSITION_SNS_02);
		
		// The handler is bound to the main thread's looper, so row changes in onHandleMessage run
		// on the UI thread.
		ActoySocketIOCallback.handler = new Handler()
		{		
			@Override
			public void handleMessage(Message msg) 
			{
				onHandleMessage(msg);
			}
		};		
		
		registerHomeKeyReceiver(this);		
	}
	
	@Override 
	protected void onPause() 
    { 
		// Undoes the registration from onResume.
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
		else if (id == android.R.id.home) {
			// The Up arrow enabled in onCreate closes this screen.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Casts msg.obj per command: a JSONObject for a single message and a JSONArray for the
	 * history. A missing key prints the JSONException and ends that case, and since every key is
	 * read before a row is added, the list stays unchanged.
	 */
	protected void onHandleMessage(Message msg) 
	{  		
		switch (msg.what) { 					     
			case CommandDefine.COMMAND_MESSAGE_SEND_SUCCESS:	// member's own message sent
				try 
				{				
					JSONObject response = (JSONObject) msg.obj;	
					Log.d(TAG, "message : " + response.getString("msg"));
					String strID = response.getString("id"); 
					String strMessage = response.getString("msg");
					String strSNStype = response.getString("snstype");
					String strManagerID= response.getString("managerid"); 				
					String strDate = response.getString("date");
					String strTime = response.getString("time");	
					
					// A date row precedes the message when the list is empty or the last row has
					// another date.
					if(m_listitem_chat.size() > 0){
						int nLastIndex = m_listitem_chat.size() - 1;
						if(m_listitem_chat.get(nLastIndex).getDate().equals(strDate) == false){
							m_listitem_chat.add(new listitem_chat(0, 3, "","", strDate,"",strDate)); 
						}					
					}
					else{
						m_listitem_chat.add(new listitem_chat(0, 3, "","", strDate,"",strDate));
					}
					m_listitem_chat.add(new listitem_chat(0, 1, strID, strID, strMessage, strTime,strDate));
					
					m_apdater.notifyDataSetChanged();
					// Emptied only after the server echoes the message back.
					m_Aqeury.id(R.id.et_sendmessage).text("");
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				break;
				
			case CommandDefine.COMMAND_MANAGER_MESSAGE_SNS02:	// manager's reply
			try 
			{				
				JSONObject response = (JSONObject) msg.obj;	
				String strId = response.getString("id"); 
				String strMessage = response.getString("msg");
				String strManager_id = response.getString("select_manager_id");
				String strSNStype = response.getString("snstype");
				String strDate = response.getString("date");
				String strTime = response.getString("time");		
		
				if(m_listitem_chat.size() > 0){
					int nLastIndex = m_listitem_chat.size() - 1;
					if(m_listitem_chat.get(nLastIndex).getDate().equals(strDate) == false){
						m_listitem_chat.add(new listitem_chat(0, 3, "","", strDate,"",strDate));
					}					
				}
				else{
					m_listitem_chat.add(new listitem_chat(0, 3, "","", strDate,"",strDate));
				}
				// Manager rows use select_manager_id in both id fields.
				m_listitem_chat.add(new listitem_chat(0, 2, strManager_id, strManager_id, strMessage, strTime,strDate));
				
				m_apdater.notifyDataSetChanged();
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
	    	break;	    	
			case CommandDefine.COMMAND_GET_MESSAGE_LIST_SUCCESS :	// message history
			try {  
				m_Spinner.setVisibility(View.GONE);
				JSONArray messageData = (JSONArray) msg.obj;			
				// The history replaces the rows shown, also when a return from the background asks again.
				m_listitem_chat.clear();
				int nCount = messageData.length();
				// With an empty array the loop does nothing, and the notify below still shows the
				// cleared list.
				for(int n =0;n<nCount;n++)
				{
					String strUserID = messageData.getJSONObject(n).getString("userid");
					String strManagerID = messageData.getJSONObject(n).getString("managerid");
					String strMessage = messageData.getJSONObject(n).getString("message");
					String strChat_pos  = messageData.getJSONObject(n).getString("chat_pos");
					String strSNStype  = messageData.getJSONObject(n).getString("snstype");
					String strDate = messageData.getJSONObject(n).getString("date");
					String strTime = messageData.getJSONObject(n).getString("time");
					int nBadge_count = messageData.getJSONObject(n).getInt("sns_badge_count");
					boolean bstate = messageData.getJSONObject(n).getBoolean("sns_state");
					// The first entry opens with its date row. The check below then adds the next
					// entry's date row whenever the date changes, so dates A, B give: date A,
					// message, date B, message.
					if(n == 0){
						m_listitem_chat.add(new listitem_chat(0, 3, "","", strDate,"",strDate));
					}					
					
					// A chat_pos of 1 makes a member row and 2 a manager row; any other value adds
					// no message row.
					if(Integer.parseInt(strChat_pos) == 1){
						m_listitem_chat.add(new listitem_chat(0, 1, strUserID, strUserID, strMessage, strTime,strDate));
					}
					else if(Integer.parseInt(strChat_pos) == 2){
						m_listitem_chat.add(new listitem_chat(0, 2, strManagerID, strManagerID, strMessage, strTime,strDate));
					}
					
					if((n+1) < messageData.length()){
						String strNextDate = messageData.getJSONObject(n+1).getString("date");
						if(strDate.equals(strNextDate) == false){
							m_listitem_chat.add(new listitem_chat(0, 3, "","", strNextDate,"",strNextDate)); 
						}							
					}					
				}
				m_apdater.notifyDataSetChanged();
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		break;
					
		}
	}
	
	/**
	 * Both callbacks are empty, so attaching this listener leaves scrolling unchanged.
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener
    {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
						
		}    	
    	
    }
}
