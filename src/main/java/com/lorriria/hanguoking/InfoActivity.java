/*
 * Web screen that only supplies its page address, CommandDefine.URL_VISITKOREA, through getUrl.
 */
package com.lorriria.hanguoking;

import com.lorriria.hanguoking.network.CommandDefine;

/** 방문한국 페이지 */
public class InfoActivity extends WebActivity {

	@Override
	protected String getUrl() {
		return CommandDefine.URL_VISITKOREA;
	}
}
