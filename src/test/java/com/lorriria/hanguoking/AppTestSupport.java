/*
 * Gives the tests shared steps for driving the app under Robolectric against the server the tests
 * run: polling the main looper until a condition holds, starting the activity a screen asked for,
 * catching the server's first answer, and building a home screen that is greeted, joined and
 * logged in. Nearly every step ends in waitFor, which idles the main looper so that work posted
 * from other threads is delivered before each check. ActoySocketIOCallback.handler is a static
 * shared by all of them, which reply swaps and then restores. home must come first, because
 * joinByEmail and logIn send over the socket that it connects.
 */
package com.lorriria.hanguoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;

import io.socket.thread.EventThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the tests. The stand-in server's answers come on the socket's or AQuery's
 * threads and are posted to the main looper, which is idled until the awaited state shows (at
 * most 15 s).
 */
final class AppTestSupport {

    /**
     * The password that joinByEmail gives every member and that logIn types, so the two must share
     * it or the login will not match.
     */
    static final String PASSWORD = "pw1234";

    private AppTestSupport() {
    }

    /**
     * Each round idles the main looper before checking, so results posted from the socket or
     * AQuery threads are handled first. The check comes before the deadline test, so a state
     * reached in the last round still passes. fail throws, which ends the loop; an interrupt is
     * rethrown unchecked rather than ignored.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lays out a list's row at the list's width; each text's line must fit its view's height. A
     * line with its font padding is under 1.2 times the text size (47 px at 40 px in native
     * graphics); the LEGACY graphics that the tests run in has no real font metrics.
     */
    static void assertTextsFit(ListView list, View row, int... texts) {
        // The width is EXACTLY the list's and the height UNSPECIFIED, so the row takes its natural
        // height. For example, a 40 px text gives a 48 px line, so its view must be at least 48 px
        // tall.
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout is what sets getHeight; without it every height stays 0 and each check fails.
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        for (int id : texts) {
            TextView text = (TextView) row.findViewById(id);
            float line = text.getTextSize() * 1.2f;
            assertTrue(line + " px line in a " + text.getHeight() + " px view", line <= text.getHeight());
        }
    }

    /**
     * Looks a TextView up by id in a screen or in a detached row; a missing id gives a
     * NullPointerException and a view that is not a TextView a ClassCastException.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void waitForToast(String text) {
        // Only the latest toast counts, so a matching toast followed by another never satisfies
        // this; with no toast at all, equals against null gives false.
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Starts the activity a screen asked for, as the system would. The socket's events wait until
     * it is up, so that answers to its first requests come after its onResume, as over a network
     * and not from this machine's server at once.
     */
    static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each start can be checked only once. A
        // null intent means nothing started, and the failure then prints null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // The queued task blocks the socket's event thread on the latch, so every event queued
        // behind it waits until the activity has been set up.
        CountDownLatch up = new CountDownLatch(1);
        EventThread.exec(() -> {
            try {
                up.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            return Robolectric.buildActivity(expected, intent).setup().get();
        } finally {
            // Counting down in finally releases the event thread even when setup throws; otherwise
            // every later socket event would hang.
            up.countDown();
        }
    }

    /** Sends one request and returns the server's first answer as the app's handler gets it. */
    static Message reply(Runnable request) {
        // handleMessage runs on the main looper, and waitFor reads the list on that same thread,
        // so no locking is needed.
        final List<Message> replies = new ArrayList<Message>();
        Handler previous = ActoySocketIOCallback.handler;
        // The shared handler is replaced only for this request and restored in finally, so a
        // timed-out wait does not leave the capturing handler in place.
        ActoySocketIOCallback.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        };
        try {
            request.run();
            waitFor("the server's answer", () -> !replies.isEmpty());
            // Only the first answer is returned; any later ones go to this list and are dropped.
            return replies.get(0);
        } finally {
            ActoySocketIOCallback.handler = previous;
        }
    }

    static String uniqueEmail(String name) {
        // The nanoTime part gives each call a different address, so repeated joins against the
        // same server do not collide.
        return name + System.nanoTime() + "@member.example";
    }

    /** Joins a member by email through ActoySocketIO (code 1011); the socket must be connected. */
    static void joinByEmail(String email) {
        // Base 36 keeps the time-based subid short while still differing on each call.
        String subid = "sub" + Long.toString(System.nanoTime(), 36);
        Message message = reply(() -> ActoySocketIO.onEvent_Join_Email(email, PASSWORD, subid, "male", "+86",
                "01012345678", "", "1990.01.01", "0000"));
        // Any answer other than 1011 fails the test.
        assertEquals(1011, message.what);
    }

    /**
     * The home screen of an individual traveller once the server's greeting (code 1000, which the
     * home logs) has reached it, so that the greeting answers no later request.
     */
    static MainActivity home() {
        // The travel code is saved before the screen is built, just as the individual choice in
        // LaunchTest saves "0000".
        new ACPreference(RuntimeEnvironment.getApplication()).put("PREF_KEY_TRAVEL_CODE", "0000");
        // ShadowLog keeps older entries, so only a log written after this count can end the wait.
        int greetings = ShadowLog.getLogsForTag(MainActivity.TAG).size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the server's greeting", () -> ShadowLog.getLogsForTag(MainActivity.TAG).size() > greetings);
        return main;
    }

    /** The home screen of a member who has just joined by email and logged in. */
    static MainActivity homeLoggedIn(String email) {
        MainActivity main = home();
        joinByEmail(email);
        return logIn(main, email);
    }

    /** Logs a member in on the login screen opened from the home screen; returns the home screen. */
    static MainActivity logIn(MainActivity main, String email) {
        // The login screen is opened for a result. The test builds it from that same intent, waits
        // for it to finish, and then hands its result back to the home screen by hand through
        // receiveResult. The member must already have joined with PASSWORD.
        main.findViewById(R.id.button_main_login).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forResult.intent).setup().get();
        ((EditText) login.findViewById(R.id.editText_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.editText_login_pw)).setText(PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        // Finishing is what shows that the server accepted the login; a wrong email or password
        // makes this time out.
        waitFor("the login", login::isFinishing);
        shadowOf(main).receiveResult(forResult.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return main;
    }
}
