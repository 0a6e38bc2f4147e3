/*
 * Drives the login, find-password and join screens under Robolectric, and checks each screen's
 * toasts, the preferences it writes and the UserInfo state it leaves behind. Each test starts from
 * a home screen and clicks through to the screen under test. It reaches that screen either with
 * startNext or by building the activity from a captured for-result intent. Fields are filled with
 * type, and tapFor checks validation by clicking and comparing the latest toast. Answers that need
 * the server come later, so they are read through waitFor and waitForToast. UserInfo and
 * ACPreference outlive a single screen, so later steps and tests see what earlier ones stored.
 */
package com.lorriria.hanguoking;

import static com.lorriria.hanguoking.AppTestSupport.PASSWORD;
import static com.lorriria.hanguoking.AppTestSupport.home;
import static com.lorriria.hanguoking.AppTestSupport.joinByEmail;
import static com.lorriria.hanguoking.AppTestSupport.reply;
import static com.lorriria.hanguoking.AppTestSupport.startNext;
import static com.lorriria.hanguoking.AppTestSupport.text;
import static com.lorriria.hanguoking.AppTestSupport.uniqueEmail;
import static com.lorriria.hanguoking.AppTestSupport.waitFor;
import static com.lorriria.hanguoking.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJoinTest {

    /**
     * Account whose server rows give the cashback totals checked below; the test joins it first so
     * that it exists before the login.
     */
    private static final String CASHBACK = "cashback@member.example";

    /** Email login returns to a logged-in home with the cashback total; with auto-login the next start, and a reconnect, log in by themselves with the same totals. */
    @Test
    public void emailLoginShowsTheMemberAndAutoLogsInNextStart() {
        MainActivity main = home();
        // Joins through the socket handler directly rather than the join screen; the sub id
        // carries nanoTime so it differs on every run.
        int joined = reply(() -> ActoySocketIO.onEvent_Join_Email(CASHBACK, PASSWORD, "cashsub" + System.nanoTime(), "male", "+86",
                "01012345678", "", "1990.01.01", "0000")).what;
        // Either of two reply codes is accepted, so the test goes on whichever answer this join
        // gets.
        assertTrue(joined == 1011 || joined == 1012);

        main.findViewById(R.id.button_main_login).performClick();
        // The home starts login for a result; capturing that intent lets the test build the
        // LoginActivity itself and later hand its result back to the home.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forResult.intent).setup().get();
        type(login, R.id.editText_login_email, CASHBACK);
        type(login, R.id.editText_login_pw, PASSWORD);
        // Ticking auto-login here is what the second home below relies on to log in with no login
        // screen.
        login.findViewById(R.id.checkBox_auto_login).performClick();
        login.findViewById(R.id.button_login).performClick();
        // The login screen finishes only after the server answers, so this waits instead of
        // checking right after the click.
        waitFor("the login", login::isFinishing);
        assertEquals(str(R.string.string_toast_loginsuccess), ShadowToast.getTextOfLatestToast());
        // The two activities were built separately, so the login's result code and intent reach
        // the home only through this call; the logged-in checks depend on it.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertLoggedIn(main);
        // Only the prefix is checked here; the full text, bracketed part included, is waited for
        // on the next home.
        assertTrue(text(main, R.id.textView_main_cashback_expect).startsWith("22000$"));

        // A freshly built MainActivity plays the next app start; nothing here opens the login
        // screen, so its login comes from the saved auto-login choice.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the auto-login's cashback total", () -> text(next, R.id.textView_main_cashback_expect).equals("22000$(10000$)"));
        assertLoggedIn(next);
        // UserInfo is static state, so it now holds the auto-logged-in account for the rest of the
        // test.
        assertEquals(CASHBACK, UserInfo.getId());

        // A reconnect greets the home again; its auto-login counts the member's rows anew, not on top.
        ((TextView) next.findViewById(R.id.textView_main_cashback_expect)).setText("");
        // The field was blanked first, so the wait below passes only once the reconnect writes the
        // totals again; an exact match would fail if the rows were added on top of the old total.
        ActoySocketIO.onDisconnect();
        ActoySocketIO.onConnection();
        waitFor("the totals after a reconnect", () -> text(next, R.id.textView_main_cashback_expect).equals("22000$(10000$)"));
    }

    /** Login errors: empty fields, a wrong password (clears auto-login), and find password's three answers. */
    @Test
    public void loginErrorsAndFindPassword() {
        MainActivity main = home();
        String email = uniqueEmail("find");
        joinByEmail(email);
        LoginActivity login = openLogin(main);
        // Both fields are still empty on a fresh login screen, so the id/password toast is there
        // right after the click, with no server round trip.
        tapFor(login, R.id.button_login, R.string.string_toast_idpw);

        login.findViewById(R.id.checkBox_auto_login).performClick();
        ACPreference pref = new ACPreference(login);
        // The checkbox click writes the preference at once, before any login is tried.
        assertTrue(pref.get("PREF_KEY_AUTO_LOGIN", false));
        type(login, R.id.editText_login_email, email);
        type(login, R.id.editText_login_pw, "wrong");
        login.findViewById(R.id.button_login).performClick();
        waitForToast(str(R.string.string_toast_loginfaild));
        // Reading with a default of true means this passes only when the key is stored as false,
        // not when it is missing.
        assertFalse(pref.get("PREF_KEY_AUTO_LOGIN", true));
        assertFalse(UserInfo.getLogin_State());

        // An empty address is refused on the device: the hint toast is read right after the
        // dialog, with no wait.
        findPassword(login, "");
        assertEquals(str(R.string.string_hint_email), ShadowToast.getTextOfLatestToast());
        // A fresh address that never joined gets the failure answer; the joined address below gets
        // the success answer.
        findPassword(login, uniqueEmail("nobody"));
        waitForToast(str(R.string.string_password_find_failed));
        findPassword(login, email);
        waitForToast(str(R.string.string_password_find_success));
    }

    /** Email join: each check in order, the server's email and sub-id answers, the pickers, recommend id, terms; success logs the member in. */
    @Test
    public void emailJoinChecksEachFieldAndLogsTheMemberIn() {
        MainActivity main = home();
        String taken = uniqueEmail("taken");
        // Joining this address beforehand makes the email check below answer that it is taken.
        joinByEmail(taken);
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.button_login_join).performClick();
        JoinActivity choice = startNext(login, JoinActivity.class);
        choice.findViewById(R.id.button_join_email).performClick();
        Join_email_Activity join = startNext(choice, Join_email_Activity.class);
        EditText recommend = (EditText) join.findViewById(R.id.editText_imm_recommend_id);
        // The field is open here; the end of the test shows it locked once a travel code is
        // stored.
        assertTrue(recommend.isEnabled());
        CheckBox mailCheck = (CheckBox) join.findViewById(R.id.checkBox_mail_check);
        CheckBox subCheck = (CheckBox) join.findViewById(R.id.checkBox_sub_id_check);

        // Each tapFor from here fills one more field and expects the toast for the next one still
        // missing, so the steps follow the join screen's order of checks; swapping two would meet
        // the wrong toast.
        tapFor(join, R.id.button_email_join, R.string.string_hint_email);
        type(join, R.id.editText_login_email, taken);
        mailCheck.performClick();
        waitForToast(str(R.string.string_toast_email_check_no));
        // A taken email leaves the box unchecked, so the join button still asks for the email
        // check.
        assertFalse(mailCheck.isChecked());
        tapFor(join, R.id.button_email_join, R.string.string_toast_email_check_msg);
        String email = uniqueEmail("join");
        type(join, R.id.editText_login_email, email);
        mailCheck.performClick();
        waitForToast(str(R.string.string_toast_email_check_ok));
        assertTrue(mailCheck.isChecked());

        tapFor(join, R.id.button_email_join, R.string.string_hint_password);
        type(join, R.id.editText_login_pw, PASSWORD);
        tapFor(join, R.id.button_email_join, R.string.string_hint_password_confirm);
        type(join, R.id.editText_login_pwconfirm, PASSWORD + "x");
        tapFor(join, R.id.button_email_join, R.string.string_toast_pw_pwconfirm_check);
        type(join, R.id.editText_login_pwconfirm, PASSWORD);
        tapFor(join, R.id.button_email_join, R.string.string_hint_sub_id);
        type(join, R.id.editText_email_sub_id, "abc");
        // "abc" is refused by the join button at once, before the sub id check is ever asked for.
        tapFor(join, R.id.button_email_join, R.string.string_toast_sub_id_input);
        type(join, R.id.editText_email_sub_id, "12345678");
        // An all-digit sub id is refused by the check with the number toast and the box stays
        // unchecked, so the next tap again asks for the check.
        subCheck.performClick();
        waitForToast(str(R.string.string_toast_sub_id_number_check));
        assertFalse(subCheck.isChecked());
        tapFor(join, R.id.button_email_join, R.string.string_toast_email_check_msg);
        // Base 36 of nanoTime gives an id of letters and digits that differs on every run.
        type(join, R.id.editText_email_sub_id, "sub" + Long.toString(System.nanoTime(), 36));
        subCheck.performClick();
        waitForToast(str(R.string.string_toast_email_check_ok));
        assertTrue(subCheck.isChecked());

        tapFor(join, R.id.button_email_join, R.string.string_toast_email_country_number);
        join.findViewById(R.id.button_join_country).performClick();
        // Accepting the country dialog with its default choice gives "+86"; idling the main looper
        // runs the work the click posted before the button text is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+86", text(join, R.id.button_join_country));
        tapFor(join, R.id.button_email_join, R.string.string_toast_email_phone);
        type(join, R.id.editText_email_phone, "01012345678");
        tapFor(join, R.id.button_email_join, R.string.string_toast_email_birthday);
        join.findViewById(R.id.button_join_birthday).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 here is March: 1990, 2, 7 shows as
        // "1990.03.07".
        birthday.updateDate(1990, 2, 7);
        birthday.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990.03.07", text(join, R.id.button_join_birthday));
        tapFor(join, R.id.button_email_join, R.string.string_toast_terms_agree_check);
        join.findViewById(R.id.button_join_terms_preview).performClick();
        // The preview starts TermsActivity; startNext takes that start off the queue, and only the
        // checkbox counts as agreeing.
        startNext(join, TermsActivity.class);
        join.findViewById(R.id.checkBox_terms_agree).performClick();

        type(join, R.id.editText_imm_recommend_id, "nobody99");
        join.findViewById(R.id.button_email_join).performClick();
        // With every other field valid, an unknown recommend id is the last thing refused.
        waitForToast(str(R.string.string_not_recommend_id));
        type(join, R.id.editText_imm_recommend_id, "90001");
        join.findViewById(R.id.button_email_join).performClick();
        waitFor("the join", join::isFinishing);
        assertEquals(str(R.string.string_toast_joinsuccess), ShadowToast.getTextOfLatestToast());
        Intent toHome = shadowOf(join).peekNextStartedActivity();
        // The home is started with join_success set; that new home, and not the login screen, logs
        // the member in.
        assertTrue(toHome.getBooleanExtra("join_success", false));
        MainActivity home = startNext(join, MainActivity.class);
        // The login after a join is asynchronous, so this waits until UserInfo holds both the new
        // email and the logged-in state.
        waitFor("the new member's login", () -> email.equals(UserInfo.getId()) && UserInfo.getLogin_State());
        assertLoggedIn(home);

        // The choice screen is reused; a travel code stored now is picked up by the next
        // email-join screen it opens.
        new ACPreference(choice).put("PREF_KEY_TRAVEL_CODE", "90003");
        choice.findViewById(R.id.button_join_email).performClick();
        Join_email_Activity group = startNext(choice, Join_email_Activity.class);
        EditText locked = (EditText) group.findViewById(R.id.editText_imm_recommend_id);
        assertEquals("90003", locked.getText().toString());
        // With a travel code stored, the recommend field shows that code and cannot be edited.
        assertFalse(locked.isEnabled());
    }

    /** The stand-in WeChat account: login fails before it joined, joins through Join_SNS_Activity, then logs in and counts as taken. */
    @Test
    public void wechatAccountJoinsThenLogsIn() {
        LoginActivity login = openLogin(home());
        // The member code saved before the SNS join ends up in UserInfo after it, as checked
        // below.
        new ACPreference(login).put("PREF_KEY_MEMBER_CODE", "8003");
        login.findViewById(R.id.button_login_wechat).performClick();
        waitForToast(str(R.string.string_toast_loginfaild));
        // A WeChat id that has not joined yet gets the failure toast and the login screen stays
        // open.
        assertFalse(login.isFinishing());

        login.findViewById(R.id.button_login_join).performClick();
        JoinActivity choice = startNext(login, JoinActivity.class);
        choice.findViewById(R.id.button_join_wechat).performClick();
        // The SNS join screen starts only after an asynchronous step, so this waits for the start
        // before taking it.
        waitFor("the SNS join screen", () -> shadowOf(choice).peekNextStartedActivity() != null);
        Join_SNS_Activity join = startNext(choice, Join_SNS_Activity.class);
        // The join screen receives the WeChat account's platform, id, name and gender as extras.
        Intent extras = join.getIntent();
        assertEquals("Wechat", extras.getStringExtra("platform"));
        assertEquals("standin-wechat-user", extras.getStringExtra("id"));
        assertEquals("Wechat User", extras.getStringExtra("name"));
        assertEquals("m", extras.getStringExtra("gender"));

        // Same order of checks as the email join, but with no sub id, country, phone or birthday.
        tapFor(join, R.id.button_join_sns, R.string.string_hint_email);
        String email = uniqueEmail("wechat");
        type(join, R.id.editText_login_email, email);
        tapFor(join, R.id.button_join_sns, R.string.string_toast_email_check_msg);
        join.findViewById(R.id.checkBox_mail_check).performClick();
        waitForToast(str(R.string.string_toast_email_check_ok));
        tapFor(join, R.id.button_join_sns, R.string.string_hint_password);
        type(join, R.id.editText_login_pw, PASSWORD);
        tapFor(join, R.id.button_join_sns, R.string.string_hint_password_confirm);
        type(join, R.id.editText_login_pwconfirm, "other");
        tapFor(join, R.id.button_join_sns, R.string.string_toast_pw_pwconfirm_check);
        type(join, R.id.editText_login_pwconfirm, PASSWORD);
        tapFor(join, R.id.button_join_sns, R.string.string_toast_terms_agree_check);
        join.findViewById(R.id.checkBox_terms_agree).performClick();
        join.findViewById(R.id.button_join_sns).performClick();
        waitFor("the SNS join", join::isFinishing);
        MainActivity home = startNext(join, MainActivity.class);
        waitFor("the new member's login", () -> email.equals(UserInfo.getId()) && UserInfo.getLogin_State());
        assertLoggedIn(home);
        assertEquals("8003", UserInfo.getMember_code());

        // A fresh home and login screen; the member is already joined, so the WeChat button now
        // logs in.
        LoginActivity again = openLogin(home());
        again.findViewById(R.id.button_login_wechat).performClick();
        waitFor("the WeChat login", again::isFinishing);
        // The login finishes with this result code, and UserInfo holds the joined email and the
        // WeChat id.
        assertEquals(1001, shadowOf(again).getResultCode());
        assertEquals(email, UserInfo.getId());
        assertEquals("standin-wechat-user", UserInfo.getPlatform_wechat_id());

        again.findViewById(R.id.button_login_join).performClick();
        JoinActivity taken = startNext(again, JoinActivity.class);
        taken.findViewById(R.id.button_join_wechat).performClick();
        waitForToast(str(R.string.string_toast_sns_id_check_no));
        // Once the WeChat id is taken, the join choice only shows a toast and starts no join
        // screen.
        assertEquals(null, shadowOf(taken).getNextStartedActivity());
    }


    /**
     * Takes the started login screen with startNext; unlike the first test, no result is passed
     * back to the home.
     */
    private static LoginActivity openLogin(MainActivity main) {
        main.findViewById(R.id.button_main_login).performClick();
        return startNext(main, LoginActivity.class);
    }

    /**
     * The find button opens an AlertDialog whose view is the EditText; the positive button sends
     * the address, and idling runs what it posted. Callers check the toast, waiting for it when
     * the server answers.
     */
    private static void findPassword(LoginActivity login, String email) {
        login.findViewById(R.id.button_login_find).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(email);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logged in means the login button is gone and the cashback button and total are shown.
     */
    private static void assertLoggedIn(MainActivity main) {
        assertEquals(View.GONE, main.findViewById(R.id.button_main_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_main_cashback).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textView_main_cashback_expect).getVisibility());
    }

    /**
     * Reads the latest toast right after the click, so it fits only checks answered with no server
     * round trip.
     */
    private static void tapFor(Activity screen, int button, int toast) {
        screen.findViewById(button).performClick();
        assertEquals(str(toast), ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity screen, int field, String value) {
        ((EditText) screen.findViewById(field)).setText(value);
    }


    /**
     * Resolves a string resource through the application, so toasts are compared in the test's
     * locale.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
