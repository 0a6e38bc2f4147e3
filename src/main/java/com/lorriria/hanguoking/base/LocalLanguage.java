/*
 * Reads the saved language code and switches both the JVM default locale and the application
 * resources' configuration: Chinese for "zh", Korean for anything else, including no saved value.
 * Strings loaded after the call come from the matching resources.
 */
package com.lorriria.hanguoking.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the saved language (PREF_KEY_LANGUAGE: "kr", the default, or "zh") as the app's locale.
 */
public class LocalLanguage {

	private Context m_context;

	public LocalLanguage(Context context) {
		m_context = context;
	}

	public void onLoadLang() {
		String strLang = new ACPreference(m_context).get(ACPreference.PREF_KEY_LANGUAGE, "kr");
		Locale locale = strLang.equals("zh") ? Locale.CHINESE : Locale.KOREAN;
		Locale.setDefault(locale);
		Resources res = m_context.getApplicationContext().getResources();
		Configuration config = res.getConfiguration();
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
