/*
 * Receiver each screen registers while resumed for ACTION_CLOSE_SYSTEM_DIALOGS; only the home-key
 * reason clears the shared CommandDefine.IS_FOREGROUND flag and reports the background with the
 * user's id.
 */
package com.lorriria.hanguoking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;

/**
 * Home 버튼 감지자. The home key closes the system dialogs with the reason "homekey"; the app has
 * then gone to the background, which the server is told. The next resumed screen reports the
 * foreground again.
 */
public class MyReceiver extends BroadcastReceiver {

	static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		// equals is called on the constants, so a missing action or reason extra just fails the
		// test and the broadcast is ignored.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
			CommandDefine.IS_FOREGROUND = false;
			ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), false);
		}
	}
}
