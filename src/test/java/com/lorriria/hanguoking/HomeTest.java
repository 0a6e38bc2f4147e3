/*
 * Robolectric tests of the home screen: where its menu and buttons lead, the server notice taken
 * from package.json, the language switch, and the background and foreground reports. Two helpers
 * change what the app talks to. recordSent swaps in a socket that logs every emitted event, and
 * homeWithNotice rewrites the served package.json for one start and then restores it. Every test
 * needs the running server and its files directory under the working directory.
 */
package com.lorriria.hanguoking;

import static com.lorriria.hanguoking.AppTestSupport.home;
import static com.lorriria.hanguoking.AppTestSupport.joinByEmail;
import static com.lorriria.hanguoking.AppTestSupport.logIn;
import static com.lorriria.hanguoking.AppTestSupport.startNext;
import static com.lorriria.hanguoking.AppTestSupport.text;
import static com.lorriria.hanguoking.AppTestSupport.uniqueEmail;
import static com.lorriria.hanguoking.AppTestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;

import io.socket.SocketIO;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The path is relative to the working directory; it is the file the server serves, which
     * homeWithNotice rewrites for a while.
     */
    private static final Path PACKAGE_JSON = Paths.get("stubs/server/files/package.json");

    /** The home connects (1000); its menu rows, help, emergency dial screens and settings open what they should. */
    @Test
    public void homeOpensItsScreens() {
        MainActivity main = home();
        ListView menu = (ListView) main.findViewById(R.id.listView_main_menu);
        // The order must match the menu's rows, since row i is clicked and compared with rows[i].
        Class<?>[] rows = {SaleCategoryActivity.class, SNSActivity.class, InfoActivity.class, NotificationActivity.class};
        for (int i = 0; i < rows.length; i++) {
            shadowOf(menu).performItemClick(i);
            assertEquals(rows[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.imageButton_help).performClick();
        // Help shows only a toast and starts no screen.
        assertEquals(main.getString(R.string.string_toast_while_ready), ShadowToast.getTextOfLatestToast());

        // The three arrays run in parallel by index; the first and third buttons both open
        // UrgencyActivity and dial the same number.
        int[] buttons = {R.id.button_emergency01, R.id.button_emergency02, R.id.button_emergency03};
        List<Class<? extends Activity>> screens = List.of(UrgencyActivity.class, Urgency02Activity.class, UrgencyActivity.class);
        String[] numbers = {"tel:+821000000000", "tel:+82200000000", "tel:+821000000000"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // startNext consumes the start, so each round checks only the screen that its own
            // button opened.
            Activity dial = startNext(main, screens.get(i));
            dial.findViewById(R.id.button_urgency_call).performClick();
            Intent call = shadowOf(dial).getNextStartedActivity();
            // ACTION_DIAL only fills in the dialer and places no call.
            assertEquals(Intent.ACTION_DIAL, call.getAction());
            assertEquals(numbers[i], call.getDataString());
        }
        main.findViewById(R.id.button_setting).performClick();
        startNext(main, SettingActivity.class);
    }

    /** A newer package.json with status 5 shows its Korean notice, and confirming keeps the app open. */
    @Test
    public void serverNoticeOfStatusFiveKeepsTheAppOpen() throws Exception {
        MainActivity main = homeWithNotice("5");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("한국 방문을 환영합니다.", shadowOf(notice).getMessage().toString());
        // Confirming the status 5 notice must leave the home screen running.
        confirm(notice);
        assertFalse(main.isFinishing());
    }

    /** Choosing Chinese saves and applies "zh", tells the server, and category titles and server notices follow it. */
    @Test
    public void chineseSettingReachesTitlesAndNotices() throws Exception {
        String email = uniqueEmail("lang");
        MainActivity main = home();
        joinByEmail(email);
        logIn(main, email);
        // Recording starts after the login, so the list holds only events sent from the language
        // choice onward.
        List<String> sent = recordSent();
        main.findViewById(R.id.button_setting).performClick();
        SettingActivity setting = startNext(main, SettingActivity.class);
        setting.findViewById(R.id.radioButton_zh).performClick();
        assertEquals("zh", new ACPreference(setting).get(ACPreference.PREF_KEY_LANGUAGE, ""));
        assertEquals(Locale.CHINESE, Locale.getDefault());
        // The whole list is compared, so any other event sent after the choice fails the test.
        assertEquals("[onEvent_Mobile_Language[{\"id\":\"" + email + "\",\"lang\":\"zh\"}]]", sent.toString());

        shadowOf((ListView) main.findViewById(R.id.listView_main_menu)).performItemClick(0);
        SaleCategoryActivity sale = startNext(main, SaleCategoryActivity.class);
        ListView categories = (ListView) sale.findViewById(R.id.listView_category);
        // The categories come from the server, hence the wait for both rows before reading the
        // first title.
        waitFor("the categories", () -> categories.getAdapter().getCount() == 2);
        assertEquals("免税店", text(categories.getAdapter().getView(0, null, categories), R.id.textView_title1));

        // The language saved above still applies, so the notice for status 2 comes in Chinese, and
        // confirming it finishes the screen.
        MainActivity next = homeWithNotice("2");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("服务器维护中，请稍后再试。", shadowOf(notice).getMessage().toString());
        confirm(notice);
        assertTrue(next.isFinishing());
    }

    /** After 中文 the login screen and the next start's home show no Korean of the app's own; 한국어 brings it back. */
    @Test
    public void chosenLanguageShowsOnLaterScreens() {
        MainActivity main = home();
        main.findViewById(R.id.button_setting).performClick();
        SettingActivity setting = startNext(main, SettingActivity.class);
        setting.findViewById(R.id.radioButton_zh).performClick();
        main.findViewById(R.id.button_main_login).performClick();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        // "[]" means that no text or hint on the screen holds Hangul.
        assertEquals("[]", koreanTexts(Robolectric.buildActivity(LoginActivity.class, login).setup().get()).toString());
        assertEquals("[]", koreanTexts(nextStart()).toString());

        // Switching back to Korean must bring the app's own Korean texts back on the next start.
        setting.findViewById(R.id.radioButton_kr).performClick();
        assertTrue(koreanTexts(nextStart()).contains(main.getString(R.string.string_emergency_01)));
    }

    /** The home key reports background once; the next resumed screen reports foreground once. */
    @Test
    public void homeKeyReportsBackgroundThenForegroundOnce() throws Exception {
        MainActivity main = home();
        List<String> sent = recordSent();
        // The "homekey" reason is the extra that the broadcast carries; idling delivers it to the
        // registered receiver before the next screens start.
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.button_setting).performClick();
        startNext(main, SettingActivity.class);
        main.findViewById(R.id.button_emergency02).performClick();
        startNext(main, Urgency02Activity.class);
        // Only the status part of each foreground event is kept, so the check expects exactly one
        // false and then one true, in that order.
        List<String> states = sent.stream().filter(e -> e.startsWith("onEvent_Mobile_Foreground"))
                .map(e -> e.substring(e.indexOf("\"status\""))).collect(Collectors.toList());
        assertEquals("[\"status\":false}], \"status\":true}]]", states.toString());
    }


    /** The home that the launcher opens when the app is started again. */
    private static MainActivity nextStart() {
        // A fresh TypeActivity forwards to the home once a choice has been saved, as LaunchTest
        // shows, so this is the home of a new start.
        return startNext(Robolectric.buildActivity(TypeActivity.class).setup().get(), MainActivity.class);
    }

    /** The texts and hints on a screen that hold Hangul. */
    private static List<String> koreanTexts(Activity screen) {
        List<String> found = new ArrayList<String>();
        // Walks the tree breadth first by index while the list grows; an iterator here would throw
        // a ConcurrentModificationException.
        List<View> views = new ArrayList<View>(List.of(screen.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    views.add(((ViewGroup) view).getChildAt(c));
                }
            } else if (view instanceof TextView) {
                // Both the text and the hint are checked, because an empty field can still show
                // Korean through its hint.
                for (CharSequence text : Arrays.asList(((TextView) view).getText(), ((TextView) view).getHint())) {
                    // (?s) lets the match run across line breaks in multi-line texts; \p{IsHangul}
                    // matches any character of the Hangul script.
                    if (text != null && text.toString().matches("(?s).*\\p{IsHangul}.*")) {
                        found.add(text.toString());
                    }
                }
            }
        }
        return found;
    }

    /** The home built while a changed package.json (version 1.0.1, given server_status01) is served. */
    private static MainActivity homeWithNotice(String status) throws Exception {
        // The original bytes are written back in finally, even when home() fails, so later tests
        // see the file unchanged.
        byte[] original = Files.readAllBytes(PACKAGE_JSON);
        try {
            // The replacements work only if the file holds exactly "1.0.0" and this spacing for
            // server_status01; otherwise the file is left as it was and the wait for the notice
            // times out.
            Files.write(PACKAGE_JSON, new String(original, UTF_8).replace("\"1.0.0\"", "\"1.0.1\"")
                    .replace("\"server_status01\": \"0\"", "\"server_status01\": \"" + status + "\"").getBytes(UTF_8));
            MainActivity main = home();
            // Waiting for the dialog before restoring the file makes sure the server has already
            // sent the changed file.
            waitFor("the server's notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            return main;
        } finally {
            Files.write(PACKAGE_JSON, original);
        }
    }

    private static void confirm(AlertDialog dialog) {
        // Idling runs whatever the click posts, such as finishing the screen, before the caller
        // checks the result.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Replaces the app's socket with a connected one that records each event it sends. */
    private static List<String> recordSent() throws Exception {
        List<String> sent = new ArrayList<String>();
        // The old socket is disconnected first, so it sends nothing more beside the recording one.
        ActoySocketIO.onDisconnect();
        ActoySocketIO.setSocket(new SocketIO("http://chat-server.example:9192", new ActoySocketIOCallback()) {
            @Override
            public void emit(String event, Object... args) {
                // Each event is recorded before it is forwarded, so the list keeps the order of
                // sending even if the real emit throws.
                sent.add(event + Arrays.toString(args));
                super.emit(event, args);
            }
        });
        return sent;
    }
}
