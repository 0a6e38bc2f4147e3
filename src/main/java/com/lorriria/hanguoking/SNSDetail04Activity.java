/*
 * Runs one chat screen. onCreate builds the message list and send button, shows a spinner, and
 * asks for the message history with the argument "3". onResume makes the shared
 * ActoySocketIOCallback.handler forward to onHandleMessage. That method turns callbacks into rows
 * of m_listitem_chat: a history array that rebuilds the list, a send confirmation that adds the
 * user's message, and a COMMAND_MANAGER_MESSAGE_SNS04 push that adds a manager message. Rows of
 * different days are split by separator rows. A home-key receiver is registered on each resume and
 * unregistered on each pause.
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

public class SNSDetail04Activity extends ActionBarActivity {

	static final String TAG = "SNSDetail04Activity";
	private Context ctx;

	private AQuery m_Aqeury;
	private ProgressBar m_Spinner;
	/**
	 * Static, so it holds whichever receiver this class registered last; each resume replaces it.
	 */
	private static MyReceiver mHomeKeyReceiver = null;
	private listitem_chat_adapter m_apdater;
	/**
	 * Handed to the adapter in onCreate; every branch of onHandleMessage edits it and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<listitem_chat> m_listitem_chat = new ArrayList<listitem_chat>();
	private ListView m_listView_chat;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_snsdetail01);

		this.ctx = this;
		
		m_Aqeury = new AQuery(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#e9295c")));
		
		m_Spinner = (ProgressBar)findViewById(R.id.progressBar1);
		m_Spinner.setVisibility(View.GONE);	
		
		Button button_send = (Button)findViewById(R.id.btn_sns_send);
		button_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String strMessage;
				
				// Empty input sends nothing. The field is cleared only when
				// COMMAND_MESSAGE_SEND_SUCCESS arrives, so unconfirmed text stays in place.
				strMessage = m_Aqeury.id(R.id.et_sendmessage).getText().toString();
				
				if(strMessage.length() > 0) {
					// The "3" is the same second argument used for the history requests in
					// onCreate and onResume.
					ActoySocketIO.onEvent_Member_SendMessage(UserInfo.getId(), "3", strMessage, "");
				}
			}
		});
		
		m_Aqeury.id(R.id.textView_sns_info).visibility(View.VISIBLE).text(getString(R.string.string_sns_info));
		
		m_listView_chat = (ListView) findViewById(R.id.listView_sns01);
		
		m_apdater = new listitem_chat_adapter(ctx, m_listitem_chat);
		m_listView_chat.setAdapter(m_apdater);
		m_listView_chat.setOnScrollListener(new ListScrollListener());
		m_listView_chat.setSelection(m_apdater.getCount()-1);
		
		// Stays visible until the history branch of onHandleMessage hides it.
		m_Spinner.setVisibility(View.VISIBLE);
		
		ActoySocketIO.onEvent_Member_Get_Message(UserInfo.getId(), "3");
	}
	private static void registerHomeKeyReceiver(Context context) {
	    mHomeKeyReceiver = new MyReceiver();    
	    IntentFilter homeFilter = new IntentFilter(
	            Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	    context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}
	private static void unregisterHomeKeyReceiver(Context context) {
	    if (null != mHomeKeyReceiver) {
	        context.unregisterReceiver(mHomeKeyReceiver);
	    }
	}
	@Override
	protected void onResume() {
		
		// IS_FOREGROUND is shared global state. A false value on resume makes this screen report
		// the foreground state and request the history again, and the history branch then rebuilds
		// the list.
		if(!CommandDefine.IS_FOREGROUND) {
			CommandDefine.IS_FOREGROUND = true;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
			ActoySocketIO.onEvent_Member_Get_Message(UserInfo.getId(), "3");
		}
		
		super.onResume();
		
		String strActivityName = this.getClass().getSimpleName();
		// Stores the runtime class name so shared state shows which screen is current.
		CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;
		
		ActoySocketIO.onEvent_Mobile_Position(UserInfo.getId(), CommandDefine.APP_POSITION_SNS_04);
		
		// Each resume swaps in a new Handler on the main thread. Anything posted through the
		// shared static field then reaches this instance's onHandleMessage.
		ActoySocketIOCallback.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	onHandleMessage(msg);
            }
        };
        
        // Registered here and unregistered in onPause, so the receiver lives only between resume
        // and pause.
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
		} else if(id == android.R.id.home) {
			// The up arrow enabled in onCreate finishes this screen.
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	private class ListScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			
		}

	}	
	
	// Chat item types: 3 = date separator, 1 = user's message, 2 = manager's message
	protected void onHandleMessage(Message msg) {
		
		switch(msg.what)
        {
        case CommandDefine.COMMAND_MESSAGE_SEND_SUCCESS:
            {
            	try {
            		// Every key read below must exist, including the discarded "snstype" and
            		// "managerid". A missing key throws JSONException and no row is added.
            		JSONObject jObject = (JSONObject)msg.obj;
            		Log.d(TAG, "message : " + jObject.getString("msg"));
            		String strID = jObject.getString("id");
            		String strMessage = jObject.getString("msg");
            		jObject.getString("snstype");
            		jObject.getString("managerid");
            		String strDate = jObject.getString("date");
            		String strTime = jObject.getString("time");
            		
            		// A separator goes in first when the list is empty or its last row has another
            		// date. For example, a last row dated D1 and a message dated D2 gives [...,
            		// separator D2, message]; a matching date adds the message alone.
            		if(m_listitem_chat.size() > 0) {
            			
            			int nIndex = m_listitem_chat.size() - 1;
            			if(!(m_listitem_chat.get(nIndex).getDate().equals(strDate))) {
            				m_listitem_chat.add(new listitem_chat(0, 3, "", "", strDate, "", strDate));
            			}
            		}
            		else {
            			m_listitem_chat.add(new listitem_chat(0, 3, "", "", strDate, "", strDate));
            		}
            		
            		m_listitem_chat.add(new listitem_chat(0, 1, strID, strID, strMessage, strTime, strDate));
            		m_apdater.notifyDataSetChanged();
            		
            		// The input is emptied only once the server has confirmed the send.
            		m_Aqeury.id(R.id.et_sendmessage).text("");
            		
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            }
            break;
        case CommandDefine.COMMAND_MANAGER_MESSAGE_SNS04:
        {
        	try {
        		JSONObject jObject = (JSONObject)msg.obj;
        		jObject.getString("id");
        		String strMessage = jObject.getString("msg");
        		// The manager row uses "select_manager_id"; "id" is read only to require the key.
        		String strManagerID = jObject.getString("select_manager_id");
        		jObject.getString("snstype");
        		String strDate = jObject.getString("date");
        		String strTime = jObject.getString("time");
        		
        		// Same separator rule as the send branch, applied before the manager row.
        		if(m_listitem_chat.size() > 0) {
        			
        			int nIndex = m_listitem_chat.size() - 1;
        			if(!(m_listitem_chat.get(nIndex).getDate().equals(strDate))) {
        				m_listitem_chat.add(new listitem_chat(0, 3, "", "", strDate, "", strDate));
        			}
        		}
        		else {
        			m_listitem_chat.add(new listitem_chat(0, 3, "", "", strDate, "", strDate));
        		}
        		
        		m_listitem_chat.add(new listitem_chat(0, 2, strManagerID, strManagerID, strMessage, strTime, strDate));
        		m_apdater.notifyDataSetChanged();
        		
        		
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        }
        break;
        case CommandDefine.COMMAND_GET_MESSAGE_LIST_SUCCESS:
        {
        	
        	try {
        		// Hidden before any parsing, so a parse error still removes the spinner.
        		m_Spinner.setVisibility(View.GONE);
                
        		JSONArray jObject = (JSONArray)msg.obj;
        		// The history replaces the rows shown, also when a return from the background asks again.
        		m_listitem_chat.clear();
        		int length = jObject.length();
        		for(int i = 0; i < length; i++) {
        			
        			String strID = jObject.getJSONObject(i).getString("userid");
            		String strManagerID = jObject.getJSONObject(i).getString("managerid");
            		String strMessage = jObject.getJSONObject(i).getString("message");
            		String strChat_Pos = jObject.getJSONObject(i).getString("chat_pos");
            		jObject.getJSONObject(i).getString("snstype");
            		String strDate = jObject.getJSONObject(i).getString("date");
            		String strTime = jObject.getJSONObject(i).getString("time");
            		// Read only to require these keys and types; a missing key or wrong type
            		// throws JSONException.
            		jObject.getJSONObject(i).getInt("sns_badge_count");
            		jObject.getJSONObject(i).getBoolean("sns_state");
        			
            		// The first entry is always preceded by a separator; later ones come from the
            		// look-ahead below.
            		if(i == 0) {
            			m_listitem_chat.add(new listitem_chat(0, 3, "", "", strDate, "", strDate));
            		}
            		
            		// chat_pos 1 builds a user row from userid, and 2 builds a manager row from
            		// managerid. Other values add no message row, but the separator check still
            		// runs.
            		if(Integer.parseInt(strChat_Pos) == 1) {
            			m_listitem_chat.add(new listitem_chat(0, 1, strID, strID, strMessage, strTime, strDate));
            		}
            		else if(Integer.parseInt(strChat_Pos) == 2) {
            			m_listitem_chat.add(new listitem_chat(0, 2, strManagerID, strManagerID, strMessage, strTime, strDate));
            		}
            		
            		// Adds a separator when the next entry's date differs. Dates X, Y, Y give
            		// separator X, message, separator Y, message, message: the look-ahead at i=0
            		// sees the change, and the one at i=1 does not.
            		if(i+1 < length) {
            			String strNextDate = jObject.getJSONObject(i+1).getString("date");
            			if(!(strDate.equals(strNextDate))) {
            				m_listitem_chat.add(new listitem_chat(0, 3, "", "", strNextDate, "", strNextDate));
            			}
            		}
            		
        		}
        		
        		// Reached only after every entry parsed. A JSONException leaves the rows added so
        		// far and skips this redraw call.
        		m_apdater.notifyDataSetChanged();
        		
        		
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        	
        }
        break;
        	
        }
	}
}
