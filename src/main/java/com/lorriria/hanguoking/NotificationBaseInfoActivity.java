/*
 * Web screen choosing its page by saved language: "zh" gives URL_NOTICE_CN, and any other value,
 * including the "kr" default when unset, gives URL_NOTICE.
 */
package com.lorriria.hanguoking;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.network.CommandDefine;

/** 공지사항 안내 페이지, in the saved language */
public class NotificationBaseInfoActivity extends WebActivity {

	@Override
	protected String getUrl() {
		String strLang = new ACPreference(this).get(ACPreference.PREF_KEY_LANGUAGE, "kr");
		return strLang.equals("zh") ? CommandDefine.URL_NOTICE_CN : CommandDefine.URL_NOTICE;
	}
}
