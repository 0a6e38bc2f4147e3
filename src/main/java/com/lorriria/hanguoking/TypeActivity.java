/*
 * Decides where the app starts. With a travel code already saved, the visitor goes straight to the
 * home screen; otherwise the choice layout is shown. The individual button stores the default
 * member code as both the travel and member code and then continues home, while the group button
 * hands over to the alliance screen. Every route finishes this screen, so Back does not lead to
 * it.
 */
package com.lorriria.hanguoking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.LocalLanguage;
import com.lorriria.hanguoking.network.CommandDefine;

/**
 * First screen: the visitor travels alone ("individual") or with a travel group. Once a travel code
 * is saved, the next start goes straight to the home screen.
 */
public class TypeActivity extends Activity {

	static final String TAG = "==> TypeActivity";

	private ACPreference m_Prefence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		m_Prefence = new ACPreference(this);
		// Any non-empty code counts, so once the individual button has saved one, this layout is
		// not shown again. The early return skips setContentView and the button wiring.
		if (m_Prefence.get("PREF_KEY_TRAVEL_CODE", "").length() > 0) {
			onStartMain();
			return;
		}
		setContentView(R.layout.activity_type);

		Button button_individual = (Button) findViewById(R.id.button_type_individual);
		Button button_group = (Button) findViewById(R.id.button_type_group);

		button_individual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 개인 여행자는 추천인이 없는 기본 코드를 쓴다.
				m_Prefence.put("PREF_KEY_TRAVEL_CODE", CommandDefine.MEMBER_CODE);
				m_Prefence.put("PREF_KEY_MEMBER_CODE", CommandDefine.MEMBER_CODE);
				onStartMain();
			}
		});

		button_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TypeActivity.this, AllianceActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void onStartMain() {
		// The saved language is applied before MainActivity starts, so the home screen is built in
		// that locale.
		new LocalLanguage(this).onLoadLang();
		Intent intent = new Intent(TypeActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
