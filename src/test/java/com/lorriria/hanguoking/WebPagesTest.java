/*
 * Opens each screen that hosts a WebView and checks, through Robolectric's WebView shadow, the URL
 * it last loaded. The screens are info, a notice page, the notice board's info page and the terms.
 * For the last two, each language is checked on the same open screens. Login, join and email
 * screens are passed through only to reach the terms button.
 */
package com.lorriria.hanguoking;

import static com.lorriria.hanguoking.AppTestSupport.home;
import static com.lorriria.hanguoking.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.network.CommandDefine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Info, a notice row's page, the notice board's info page and the terms, each in the saved language. */
    @Test
    public void webScreensOpenTheirPages() {
        MainActivity main = home();
        // Menu row 2 opens the info screen, which loads a fixed page regardless of language.
        assertEquals(CommandDefine.URL_VISITKOREA, url(menu(main, 2, InfoActivity.class)));
        NotificationActivity notices = menu(main, 3, NotificationActivity.class);
        ListView rows = (ListView) notices.findViewById(R.id.listView_notification);
        // Notice row 0 opens a WebActivity that shows a bundled asset and takes its title from the
        // matching string.
        shadowOf(rows).performItemClick(0);
        WebActivity web = startNext(notices, WebActivity.class);
        assertEquals(main.getString(R.string.string_notification_01), web.getSupportActionBar().getTitle());
        assertEquals("file:///android_asset/map_china_2.png", url(web));
        shadowOf(rows).performItemClick(1);
        NotificationBaseActivity board = startNext(notices, NotificationBaseActivity.class);
        // Login is started for a result, so it is built from getNextStartedActivityForResult
        // rather than through startNext.
        main.findViewById(R.id.button_main_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        login.findViewById(R.id.button_login_join).performClick();
        JoinActivity join = startNext(login, JoinActivity.class);
        join.findViewById(R.id.button_join_email).performClick();
        Join_email_Activity email = startNext(join, Join_email_Activity.class);
        // The board and email screens stay open across both languages. Each click must therefore
        // read the saved language at that moment, not when the screen was created.
        for (String lang : new String[] {"kr", "zh"}) {
            new ACPreference(main).put(ACPreference.PREF_KEY_LANGUAGE, lang);
            board.findViewById(R.id.button_notice_info).performClick();
            assertEquals(lang.equals("zh") ? CommandDefine.URL_NOTICE_CN : CommandDefine.URL_NOTICE,
                    url(startNext(board, NotificationBaseInfoActivity.class)));
            email.findViewById(R.id.button_join_terms_preview).performClick();
            assertEquals(lang.equals("zh") ? CommandDefine.URL_TERMS_CN : CommandDefine.URL_TERMS, url(startNext(email, TermsActivity.class)));
        }
    }

    private static <T extends Activity> T menu(MainActivity main, int position, Class<T> screen) {
        shadowOf((ListView) main.findViewById(R.id.listView_main_menu)).performItemClick(position);
        return startNext(main, screen);
    }

    /**
     * Returns null if the page's WebView has loaded nothing yet.
     */
    private static String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
