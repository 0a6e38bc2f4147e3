/*
 * Drives the account screens end to end under Robolectric against the socket server. A test joins
 * a member by email, logs in from the home screen, and walks from the home photo to
 * AccountActivity and on to one sub-screen. Each screen is built from the intent the previous
 * activity started, so every step depends on the app's own startActivity calls. Input checks are
 * read back through the toasts they raise, counted before and after each press. Saved values are
 * checked in the static UserInfo state after each save.
 */
package com.lorriria.hanguoking;

import static com.lorriria.hanguoking.AppTestSupport.PASSWORD;
import static com.lorriria.hanguoking.AppTestSupport.assertTextsFit;
import static com.lorriria.hanguoking.AppTestSupport.home;
import static com.lorriria.hanguoking.AppTestSupport.logIn;
import static com.lorriria.hanguoking.AppTestSupport.reply;
import static com.lorriria.hanguoking.AppTestSupport.startNext;
import static com.lorriria.hanguoking.AppTestSupport.text;
import static com.lorriria.hanguoking.AppTestSupport.uniqueEmail;
import static com.lorriria.hanguoking.AppTestSupport.waitFor;
import static com.lorriria.hanguoking.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * A fixed account, unlike the uniqueEmail ones, so it can be joined on every run. Its repeat
     * join answers 1012, which joined accepts only for this address, and its cashback rows are the
     * four that the first test expects.
     */
    private static final String CASHBACK = "cashback@member.example";

    /** Cashback: the member's rows with their labels and the two totals; a member with none gets the empty toast. */
    @Test
    public void cashbackListsTheMembersRowsAndTotals() {
        // joined returns the home screen it used, and logIn signs in on that same screen.
        MainActivity main = logIn(joined(CASHBACK), CASHBACK);
        main.findViewById(R.id.button_main_cashback).performClick();
        CashBackActivity cash = startNext(main, CashBackActivity.class);
        ListView list = (ListView) cash.findViewById(R.id.listView_cashback_info);
        // The rows arrive after the screen opens, so the test polls until the adapter holds all
        // four.
        waitFor("the cashback rows", () -> list.getAdapter().getCount() == 4);
        // Expected status labels in row order. The socket test lists the same rows as accept,
        // complete, complete with a coupon, and complete with a cash refund.
        int[] labels = {R.string.string_cashback_accept, R.string.string_cashback_complete,
                R.string.string_cashback_coupon, R.string.string_cashback_refund};
        for (int i = 0; i < 4; i++) {
            assertEquals(cash.getString(labels[i]), text(list.getAdapter().getView(i, null, list), R.id.textView_cashback_status));
        }
        // Row 2 is the coupon row. Its reward date is expected in parentheses, as "(2024.02.29)".
        View coupon = list.getAdapter().getView(2, null, list);
        assertEquals("(2024.02.29)", text(coupon, R.id.textView_cashback_reward_date));
        assertTextsFit(list, coupon, R.id.textView_cashback_date, R.id.textView_cashback_reward_date,
                R.id.textView_cashback_cash, R.id.textView_cashback_status);
        // The two totals are read from the activity's whole view tree, outside the list rows.
        assertEquals("17000$(10000$)", text(cash.getWindow().getDecorView(), R.id.textView_cashback_total));
        assertEquals("5000$", text(cash.getWindow().getDecorView(), R.id.textView_cashback_expect));

        // A freshly joined member has no cashback rows, so the test expects the empty toast in
        // place of a list.
        String email = uniqueEmail("nocash");
        MainActivity other = logIn(joined(email), email);
        other.findViewById(R.id.button_main_cashback).performClick();
        startNext(other, CashBackActivity.class);
        waitForToast(other.getString(R.string.string_toast_cashback_info_empty));
    }

    /** Account: id and name, its three buttons, and logout back to a logged-out home. */
    @Test
    public void accountShowsTheMemberOpensItsScreensAndLogsOut() {
        MainActivity main = home();
        String email = uniqueEmail("account");
        // A nanoTime suffix gives every run an SNS id that has not joined yet.
        String snsid = "wx" + System.nanoTime();
        // 1010 is also the first-join answer that the socket test expects for an SNS join.
        assertEquals(1010, reply(() -> ActoySocketIO.onEvent_Join_SNS("Wechat", email, snsid, PASSWORD, "Kim Account", "male", "")).what);
        // The photo starts AccountActivity for a result, so the home screen can react to the code
        // that screen finishes with.
        logIn(main, email).findViewById(R.id.imageView_photo).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric only records started activities. The account screen is built from the
        // captured intent and taken through setup() by hand.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, forResult.intent).setup().get();
        assertEquals(email, text(account.getWindow().getDecorView(), R.id.textView_account_id));
        assertEquals("Kim Account", text(account.getWindow().getDecorView(), R.id.textView_account_name));
        int[] buttons = {R.id.button_account_bank, R.id.button_account_immigration, R.id.button_account_drop};
        Class<?>[] screens = {BankAccountActivity.class, ImmigrationActivity.class, DropMemberActivity.class};
        // Each button must start its matching screen, checked through the next intent that the
        // account screen started. The three screens themselves are not opened here.
        for (int i = 0; i < 3; i++) {
            account.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
        account.findViewById(R.id.button_account_logout).performClick();
        // The test waits for isFinishing because the finish is not assumed to happen inside
        // performClick.
        waitFor("the logout", account::isFinishing);
        assertEquals(1005, shadowOf(account).getResultCode());
        // Robolectric does not deliver results by itself. Handing result code 1005 and the account
        // screen's result intent back to main runs its onActivityResult, after which the
        // logged-out buttons are checked.
        shadowOf(main).receiveResult(forResult.intent, 1005, shadowOf(account).getResultIntent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_main_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.button_main_cashback).getVisibility());
        assertTrue(!UserInfo.getLogin_State());
    }

    /**
     * Bank account change: bank list by country, the input toasts, a wrong password, then the saved
     * account; the screen opened again shows the saved choices and keeps them when only the name changes.
     */
    @Test
    public void bankAccountChangeIsCheckedAndSaved() {
        // open joins and logs in a fresh member, then goes from the photo to the account screen
        // and presses the bank button.
        BankAccountActivity bank = open(uniqueEmail("bank"), R.id.button_account_bank, BankAccountActivity.class);
        ((Spinner) bank.findViewById(R.id.spinner_account_type)).setSelection(1);
        ((Spinner) bank.findViewById(R.id.spinner_account_country)).setSelection(3);
        Spinner banks = (Spinner) bank.findViewById(R.id.spinner_account_bankname);
        // The bank list depends on the country chosen just above and fills in later, so the test
        // polls until the first entry is the expected first bank, then expects four entries.
        waitFor("the Korean banks", () -> "국민은행".equals(String.valueOf(banks.getAdapter().getItem(0))));
        assertEquals(4, banks.getAdapter().getCount());
        banks.setSelection(1);
        // Fields are filled one at a time between presses, so each press shows which check fires
        // next: missing name, missing number, missing password, wrong password, then success.
        type(bank, R.id.editText_account_account_number, "110-123-456");
        assertEquals(bank.getString(R.string.string_toast_edittext_input), toast(bank, R.id.button_info_modify));
        type(bank, R.id.editText_account_name, "KIM");
        // Clearing the number while the name is set shows that the number is checked on its own,
        // not only the name.
        type(bank, R.id.editText_account_account_number, "");
        assertEquals(bank.getString(R.string.string_toast_edittext_input), toast(bank, R.id.button_info_modify));
        type(bank, R.id.editText_account_account_number, "110-123-456");
        assertEquals(bank.getString(R.string.string_hint_password), toast(bank, R.id.button_info_modify));
        type(bank, R.id.editText_account_password_confirm, "wrong");
        assertEquals(bank.getString(R.string.string_toast_password_failed), toast(bank, R.id.button_info_modify));
        type(bank, R.id.editText_account_password_confirm, PASSWORD);
        assertEquals(bank.getString(R.string.string_toast_bank_modify_success), toast(bank, R.id.button_info_modify));
        assertTrue(bank.isFinishing());
        // Type position 1, country position 3 and bank position 1 come back from UserInfo as the
        // stored type, country and bank in this expected string.
        assertEquals("한국|신한은행|KIM|110-123-456|카드", UserInfo.getAccount_country() + "|" + UserInfo.getBankname() + "|"
                + UserInfo.getAccount_name() + "|" + UserInfo.getAccount_number() + "|" + UserInfo.getAccount_type());

        // A second screen, built with no extras, must start with the saved bank selected once its
        // list has loaded.
        BankAccountActivity again = Robolectric.buildActivity(BankAccountActivity.class).setup().get();
        Spinner savedBanks = (Spinner) again.findViewById(R.id.spinner_account_bankname);
        // The spinner has a child view for its selected item only after layout, so the check waits
        // for one before reading its text.
        waitFor("the saved bank", () -> savedBanks.getChildCount() > 0 && "신한은행".equals(text(savedBanks, android.R.id.text1)));
        type(again, R.id.editText_account_name, "LEE");
        type(again, R.id.editText_account_password_confirm, PASSWORD);
        // Only the name and password are typed, so the earlier country, bank and type must survive
        // this save unchanged.
        assertEquals(again.getString(R.string.string_toast_bank_modify_success), toast(again, R.id.button_info_modify));
        assertEquals("한국|신한은행|LEE|카드", UserInfo.getAccount_country() + "|" + UserInfo.getBankname() + "|"
                + UserInfo.getAccount_name() + "|" + UserInfo.getAccount_type());
    }

    /** Immigration info: the two date dialogs, required fields, wrong password, unknown recommend id, then saved. */
    @Test
    public void immigrationInfoIsCheckedAndSaved() {
        ImmigrationActivity imm = open(uniqueEmail("imm"), R.id.button_account_immigration, ImmigrationActivity.class);
        imm.findViewById(R.id.button_imm_entry_date).performClick();
        DatePickerDialog entry = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so updateDate(2024, 2, 7) is shown as "2024.03.07".
        entry.updateDate(2024, 2, 7);
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the entry date", () -> "2024.03.07".equals(text(imm.getWindow().getDecorView(), R.id.button_imm_entry_date)));
        imm.findViewById(R.id.button_imm_departure_date).performClick();
        // Departure uses a custom alert with its own date and time pickers and a done button
        // instead of the standard positive button.
        AlertDialog departure = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) departure.findViewById(R.id.datepicker)).updateDate(2024, 2, 10);
        ((TimePicker) departure.findViewById(R.id.timepicker)).setHour(9);
        ((TimePicker) departure.findViewById(R.id.timepicker)).setMinute(5);
        // Hour 9 and minute 5 are expected zero-padded as "09:05" after the date.
        departure.findViewById(R.id.done).performClick();
        // No wait is used here, unlike the entry date, so the done button must update the text
        // within the click.
        assertEquals("2024.03.10 09:05", text(imm.getWindow().getDecorView(), R.id.button_imm_departure_date));

        type(imm, R.id.editText_imm_passport_name, "KIM TEST");
        type(imm, R.id.editText_imm_passport_number, "M1234567");
        // Name and number alone are not enough, and the flight number is still required.
        assertEquals(imm.getString(R.string.string_toast_edittext_input), toast(imm, R.id.button_immigration_modify));
        type(imm, R.id.editText_imm_departure_air_no, "KE123");
        assertEquals(imm.getString(R.string.string_hint_password), toast(imm, R.id.button_immigration_modify));
        type(imm, R.id.editText_imm_password_confirm, "wrong");
        assertEquals(imm.getString(R.string.string_toast_password_failed), toast(imm, R.id.button_immigration_modify));
        type(imm, R.id.editText_imm_password_confirm, PASSWORD);
        // With the password right, an unknown recommend id is the last check left, answered with
        // its own toast.
        type(imm, R.id.editText_imm_recommend_id, "nobody");
        assertEquals(imm.getString(R.string.string_not_recommend_id), toast(imm, R.id.button_immigration_modify));
        // 90001 is the same recommend id that the socket test accepts for a join.
        type(imm, R.id.editText_imm_recommend_id, "90001");
        assertEquals(imm.getString(R.string.string_toast_immingration_modify_success), toast(imm, R.id.button_immigration_modify));
        assertTrue(imm.isFinishing());
        // Both date texts are stored exactly as the buttons show them.
        assertEquals("KIM TEST|M1234567|2024.03.07|2024.03.10 09:05|KE123|90001", UserInfo.getPassport_name() + "|"
                + UserInfo.getPassport_number() + "|" + UserInfo.getEntry_date() + "|" + UserInfo.getDeparture_date() + "|"
                + UserInfo.getDeparture_air_number() + "|" + UserInfo.getRecommend_id());
    }

    /** Member drop: password toast, the two confirm messages, a wrong password, then the member is gone. */
    @Test
    public void memberDropConfirmsAndRemovesTheMember() {
        String email = uniqueEmail("drop");
        MainActivity main = joined(email);
        // The bank account is saved through the server before logging in, so the drop screen opens
        // for a member with bank details.
        assertEquals(1022, reply(() -> ActoySocketIO.onEvent_Bank_Account_Modify(email, PASSWORD, "은행 계좌", "한국", "국민은행",
                "KIM", "110-123-456")).what);
        DropMemberActivity drop = open(logIn(main, email), R.id.button_account_drop, DropMemberActivity.class);
        assertEquals(drop.getString(R.string.string_hint_password), toast(drop, R.id.button_member_drop_confirm));
        type(drop, R.id.editText_drop_password, "wrong");
        // The dialog message follows editText_drop_03. With that field as the screen leaves it,
        // the first message appears; once the test clears the field, the second one does.
        assertEquals(drop.getString(R.string.string_toast_password_failed), confirm(drop, R.string.string_account_member_drop_message_01));
        // A refused drop empties the password field.
        assertEquals("", text(drop.getWindow().getDecorView(), R.id.editText_drop_password));
        type(drop, R.id.editText_drop_03, "");
        type(drop, R.id.editText_drop_password, PASSWORD);
        assertEquals(drop.getString(R.string.string_account_member_drop_success), confirm(drop, R.string.string_account_member_drop_message_02));
        assertTrue(drop.isFinishing());
        // After the drop, the member id in UserInfo is empty and auto-login is off, so the
        // restarted app comes up logged out.
        assertEquals("", UserInfo.getId());
        assertTrue(!new ACPreference(drop).get("PREF_KEY_AUTO_LOGIN", true));
        Intent restart = shadowOf(drop).peekNextStartedActivity();
        // NEW_TASK with CLEAR_TASK removes the earlier screens, so only the new home remains in
        // the task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        MainActivity fresh = startNext(drop, MainActivity.class);
        // The new home opens its own connection, and the test waits for it before sending a
        // request.
        waitFor("the connection", () -> ActoySocketIO.getSocket().isConnected());
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.button_main_login).getVisibility());
        // The dropped member's login now answers 1002, the same code a wrong password gets in the
        // socket test.
        assertEquals(1002, reply(() -> ActoySocketIO.onEvent_Login(email, PASSWORD, "0000")).what);
    }

    /**
     * Joins and logs in a new member and then opens the requested screen from the account screen.
     */
    private static <T extends Activity> T open(String email, int button, Class<T> screen) {
        return open(logIn(joined(email), email), button, screen);
    }

    /**
     * The photo starts AccountActivity for a result. This helper builds that screen from the
     * intent, presses one of its buttons, and returns the screen that button started.
     */
    private static <T extends Activity> T open(MainActivity main, int button, Class<T> screen) {
        main.findViewById(R.id.imageView_photo).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        account.findViewById(button).performClick();
        return startNext(account, screen);
    }

    /** A connected home with the member joined by email (1011; 1012 when the cashback member is taken). */
    private static MainActivity joined(String email) {
        MainActivity main = home();
        // Base-36 nanoTime gives a short sub id that is new on every run. For example, nanoTime
        // 1000000 becomes "a" + "lfls".
        String subid = "a" + Long.toString(System.nanoTime(), 36);
        int code = reply(() -> ActoySocketIO.onEvent_Join_Email(email, PASSWORD, subid, "male", "+86", "01012345678", "",
                "1990.01.01", "0000")).what;
        // && binds tighter than ||, so 1012 passes only for the cashback account, which earlier
        // runs may already have joined. Every other email must get a fresh 1011.
        assertTrue(code == 1011 || code == 1012 && email.equals(CASHBACK));
        return main;
    }

    /** Presses the drop confirm, checks the dialog's message, confirms and returns the toast that follows. */
    private static String confirm(DropMemberActivity drop, int message) {
        // Counting toasts before the press lets the wait tell a new toast from one left by an
        // earlier step.
        int shown = ShadowToast.shownToastCount();
        drop.findViewById(R.id.button_member_drop_confirm).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(drop.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses a button and returns the toast it brings, at once or from the server. */
    private static String toast(Activity activity, int button) {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(button).performClick();
        waitFor("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }
}
