/*
 * Robolectric tests that drive the app from the main menu through the sale screens (store list,
 * immigration form, coupon) and the four SNS chat channels. They run against a live chat server,
 * and manager() posts staff replies to it over HTTP. The server keeps history per account and
 * channel, so each test signs in with a fresh uniqueEmail and starts with nothing given and
 * nothing said. menu() and stores() walk the lists to a screen. rows() flattens a chat list into
 * "position:message" strings so a whole conversation is compared in one assertEquals.
 */
package com.lorriria.hanguoking;

import static com.lorriria.hanguoking.AppTestSupport.PASSWORD;
import static com.lorriria.hanguoking.AppTestSupport.assertTextsFit;
import static com.lorriria.hanguoking.AppTestSupport.home;
import static com.lorriria.hanguoking.AppTestSupport.homeLoggedIn;
import static com.lorriria.hanguoking.AppTestSupport.reply;
import static com.lorriria.hanguoking.AppTestSupport.startNext;
import static com.lorriria.hanguoking.AppTestSupport.text;
import static com.lorriria.hanguoking.AppTestSupport.uniqueEmail;
import static com.lorriria.hanguoking.AppTestSupport.waitFor;
import static com.lorriria.hanguoking.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.LocalLanguage;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaleSnsTest {

    /** Sale: categories and stores in the saved language, immigration first, then one coupon per store. */
    @Test
    public void saleListsStoresAndGivesOneCouponPerStore() {
        // The language must be saved and loaded before the home screen is built, because the rows
        // asserted below are rendered in it.
        Context app = RuntimeEnvironment.getApplication();
        new ACPreference(app).put(ACPreference.PREF_KEY_LANGUAGE, "zh");
        new LocalLanguage(app).onLoadLang();
        // A fresh account means no coupon has been given yet for any store, so the first provide
        // must succeed and the second must fail.
        SaleCategoryActivity sale = menu(homeLoggedIn(uniqueEmail("sale")), 0, SaleCategoryActivity.class);
        ListView stores = stores(sale);
        ListView categories = (ListView) sale.findViewById(R.id.listView_category);
        assertEquals("免税店", text(categories.getAdapter().getView(0, null, categories), R.id.textView_title1));
        View category = categories.getAdapter().getView(1, null, categories);
        assertEquals("购物中心", text(category, R.id.textView_title1));
        assertTextsFit(categories, category, R.id.textView_title1);
        // Row 1 is checked for text and thumbnail, while row 0 is the one clicked below, so both
        // rows of the two-store list are exercised.
        View row = stores.getAdapter().getView(1, null, stores);
        assertEquals("釜山免税店", text(row, R.id.textView_title));
        assertTextsFit(stores, row, R.id.textView_title);
        // The thumbnail loads asynchronously, so waitFor polls until the ImageView holds a
        // drawable.
        waitFor("the thumbnail", () -> ((ImageView) row.findViewById(R.id.imageView_dutyfree_image)).getDrawable() != null);

        shadowOf(stores).performItemClick(0);
        Intent intent = shadowOf(sale).peekNextStartedActivity();
        assertEquals(1001, intent.getIntExtra("status", -1));
        // Four extras are joined with "|" so that one assertion shows every mismatch at once.
        assertEquals("101|서울 면세점|首尔免税店|store_101.png", intent.getStringExtra("storenumber") + "|"
                + intent.getStringExtra("storename") + "|" + intent.getStringExtra("title_cn") + "|" + intent.getStringExtra("image_main"));
        ImmigrationActivity imm = startNext(sale, ImmigrationActivity.class);
        type(imm, R.id.editText_imm_passport_name, "KIM SALE");
        type(imm, R.id.editText_imm_passport_number, "M7654321");
        // The date buttons get their text set directly, so no picker is opened; the values are in
        // the same yyyy.MM.dd form the screen shows.
        type(imm, R.id.button_imm_entry_date, "2024.03.07");
        type(imm, R.id.button_imm_departure_date, "2024.03.10 09:05");
        type(imm, R.id.editText_imm_departure_air_no, "KE123");
        type(imm, R.id.editText_imm_password_confirm, PASSWORD);
        imm.findViewById(R.id.button_immigration_modify).performClick();
        // The saved state is detected by the screen finishing itself, not by a toast.
        waitFor("the saved immigration info", imm::isFinishing);
        ProvideActivity provide = startNext(imm, ProvideActivity.class);
        // The title comes from the title_cn extra the store click passed along the chain.
        assertEquals("首尔免税店", text(provide.getWindow().getDecorView(), R.id.textView_provide_title));
        provide.findViewById(R.id.button_provide).performClick();
        waitForToast(provide.getString(R.string.string_toast_coupon_provide_success));
        assertTrue(provide.isFinishing());

        // The second click on the same store skips the immigration screen because the info is now
        // saved, and it goes straight to ProvideActivity.
        shadowOf(stores).performItemClick(0);
        ProvideActivity again = startNext(sale, ProvideActivity.class);
        again.findViewById(R.id.button_provide).performClick();
        // The server refuses a second coupon for the same store and account, so the failure toast
        // appears.
        waitForToast(again.getString(R.string.string_toast_coupon_provide_failed));
    }

    /** Logged out, a store or a chat channel only asks the visitor to log in. */
    @Test
    public void loggedOutVisitorIsAskedToLogIn() {
        MainActivity main = home();
        SaleCategoryActivity sale = menu(main, 0, SaleCategoryActivity.class);
        ListView stores = stores(sale);
        // The toast is reset so that the latest toast must come from this click and not from an
        // earlier screen.
        ShadowToast.reset();
        shadowOf(stores).performItemClick(0);
        assertEquals(main.getString(R.string.button_main_login), ShadowToast.getTextOfLatestToast());
        // A logged-out click must only toast, and must start no activity.
        assertNull(shadowOf(sale).getNextStartedActivity());
        SNSActivity sns = menu(main, 1, SNSActivity.class);
        ListView channels = (ListView) sns.findViewById(R.id.listView_sns);
        assertEquals(4, channels.getAdapter().getCount());
        ShadowToast.reset();
        // Channel 2 stands in for any channel; every row is expected to give the same login
        // prompt.
        shadowOf(channels).performItemClick(2);
        assertEquals(main.getString(R.string.button_main_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sns).getNextStartedActivity());
    }

    /** SNS: each channel loads its history, sends typed text, shows only its own staff replies and reloads in place. */
    @Test
    public void snsChannelsChatWithTheStaff() throws Exception {
        String email = uniqueEmail("sns");
        SNSActivity sns = menu(homeLoggedIn(email), 1, SNSActivity.class);
        ListView channels = (ListView) sns.findViewById(R.id.listView_sns);
        // Array index i is the channel number, so click i on the channel list must open
        // screens[i].
        Class<?>[] screens = {SNSDetail01Activity.class, SNSDetail02Activity.class, SNSDetail03Activity.class, SNSDetail04Activity.class};
        // Channel 0 gets a staff message before it is opened. Each later pass posts "to i+1" to
        // the next channel, so every channel has one staff row when first loaded. The last pass,
        // with i = 3, posts "to 4" to channel (3+1)%4 = 0.
        manager(email, 0, "to 0");
        Activity chat = null;
        for (int i = 0; i < 4; i++) {
            shadowOf(channels).performItemClick(i);
            chat = startNext(sns, screens[i].asSubclass(Activity.class));
            Activity screen = chat;
            ListView list = (ListView) chat.findViewById(R.id.listView_sns01);
            waitFor("the history", () -> screen.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
            // Row 0 is the date row the server stamps, so its date is read back rather than
            // computed here.
            String day = ((listitem_chat) list.getAdapter().getItem(0)).getDate();
            // 3 marks a date row, 2 a staff message and 1 the user's own message. For example,
            // pass 1 expects "[3:<day>, 2:to 1]".
            assertEquals("[3:" + day + ", 2:to " + i + "]", rows(list).toString());
            type(chat, R.id.et_sendmessage, "hi " + i);
            chat.findViewById(R.id.btn_sns_send).performClick();
            waitFor("the sent message", () -> rows(list).size() == 3);
            assertEquals("", text(chat.getWindow().getDecorView(), R.id.et_sendmessage));
            // Sending with the field empty must add no row; the size 4 and the exact rows below
            // allow only one "hi".
            chat.findViewById(R.id.btn_sns_send).performClick();
            // A message for another channel is posted before this channel's reply. If it leaked
            // into this list, it would be row 4 instead of "reply i", and the assertion would
            // fail.
            manager(email, (i + 1) % 4, "to " + (i + 1));
            manager(email, i, "reply " + i);
            waitFor("the staff reply", () -> rows(list).size() == 4);
            String shown = "[3:" + day + ", 2:to " + i + ", 1:hi " + i + ", 2:reply " + i + "]";
            assertEquals(shown, rows(list).toString());
            // Back from the home key, the history asked again replaces the rows shown.
            chat.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            // Idling the main looper delivers the broadcast before the pause.
            shadowOf(Looper.getMainLooper()).idle();
            // Forcing the progress bar visible makes the next waitFor pass only after the reload
            // hides it again.
            chat.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(chat);
            ShadowInstrumentation.getInstrumentation().callActivityOnResume(chat);
            waitFor("the history again", () -> screen.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
            // The same four rows after the reload mean the history replaced the list instead of
            // being appended to it.
            assertEquals(shown, rows(list).toString());
        }
        // This echo of a sent message goes to channel 3, the chat still open from the last pass.
        // It is dated later than today, so the list must start a new date row.
        JSONObject echo = new JSONObject().put("id", email).put("msg", "late").put("snstype", "3").put("managerid", "")
                .put("date", "2099.01.01").put("time", "00:01");
        new ActoySocketIOCallback().on("onEvent_Message_Send_Success", null, echo);
        ListView list = (ListView) chat.findViewById(R.id.listView_sns01);
        // Four rows plus one date row plus one message gives six.
        waitFor("the next day's message", () -> rows(list).size() == 6);
        assertEquals("[3:2099.01.01, 1:late]", rows(list).subList(4, 6).toString());
        for (int i = 0; i < 4; i++) {
            String channel = String.valueOf(i);
            JSONArray history = (JSONArray) reply(() -> ActoySocketIO.onEvent_Member_Get_Message(email, channel)).obj;
            List<String> texts = new ArrayList<String>();
            for (int n = 0; n < history.length(); n++) {
                texts.add(history.getJSONObject(n).getString("message"));
            }
            // The server history holds messages only, with no date rows. "late" is absent because
            // it was injected locally and never sent. Channel 0 also holds the "to 4" posted on
            // the last pass.
            assertEquals("[to " + i + ", hi " + i + ", reply " + i + (i == 0 ? ", to 4]" : "]"), texts.toString());
        }
    }

    /**
     * Clicks a main-menu row and returns the activity it started, cast to the expected screen.
     */
    private static <T extends Activity> T menu(MainActivity main, int position, Class<T> screen) {
        shadowOf((ListView) main.findViewById(R.id.listView_main_menu)).performItemClick(position);
        return startNext(main, screen);
    }

    /** Waits for the categories, picks the first and waits for its stores. */
    private static ListView stores(SaleCategoryActivity sale) {
        ListView categories = (ListView) sale.findViewById(R.id.listView_category);
        // The server's data gives two categories and two stores; waiting for those exact counts
        // also proves the loads finished.
        waitFor("the categories", () -> categories.getAdapter().getCount() == 2);
        shadowOf(categories).performItemClick(0);
        ListView stores = (ListView) sale.findViewById(R.id.listView_dutyfree);
        waitFor("the stores", () -> stores.getAdapter().getCount() == 2);
        return stores;
    }

    /**
     * getPostion is the item's own spelling. The position tells date (3), staff (2) and own (1)
     * rows apart.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listitem_chat row = (listitem_chat) list.getAdapter().getItem(i);
            rows.add(row.getPostion() + ":" + row.getMessage());
        }
        return rows;
    }

    /** A staff reply through the server's manager call. */
    private static void manager(String email, int channel, String msg) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://chat-server.example:9192/manager/message").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("id", email).put("snstype", String.valueOf(channel)).put("msg", msg)
                    .put("managerid", "staff").toString().getBytes(StandardCharsets.UTF_8));
        }
        // Asserting 200 makes a failed post stop the test here, instead of later as a waitFor
        // timeout.
        assertEquals(200, c.getResponseCode());
    }

    private static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }
}
