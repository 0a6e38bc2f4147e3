/*
 * Tests the first-launch choice in TypeActivity between an individual traveller and a travel
 * group. Each test checks the codes saved through ACPreference and the screen that opens next.
 * Preferences persist within a test, so a second TypeActivity sees the choice that the first one
 * saved and skips straight to the home.
 */
package com.lorriria.hanguoking;

import static com.lorriria.hanguoking.AppTestSupport.startNext;
import static com.lorriria.hanguoking.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lorriria.hanguoking.base.ACPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** "individual" saves the codes "0000" and opens the home menu; the next start skips the choice. */
    @Test
    public void individualTravellerReachesTheHomeMenu() {
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        type.findViewById(R.id.button_type_individual).performClick();

        // startNext fails if the click opened anything other than the home screen.
        MainActivity main = startNext(type, MainActivity.class);
        ACPreference pref = new ACPreference(main);
        assertEquals("0000", pref.get("PREF_KEY_TRAVEL_CODE", ""));
        assertEquals("0000", pref.get("PREF_KEY_MEMBER_CODE", ""));

        ListView menu = (ListView) main.findViewById(R.id.listView_main_menu);
        // Each title is read by inflating its row through the adapter, since rows of a list that
        // has not been laid out may not exist as views.
        String[] titles = new String[menu.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = text(menu.getAdapter().getView(i, null, menu), R.id.textView_title);
        }
        assertEquals(4, titles.length);
        assertEquals(main.getString(R.string.title_activity_sale), titles[0]);
        assertEquals(main.getString(R.string.title_activity_sns), titles[1]);
        assertEquals(main.getString(R.string.title_activity_info), titles[2]);
        assertEquals(main.getString(R.string.title_activity_notification), titles[3]);

        // With the codes saved, a second launch finishes at once and forwards to the home without
        // showing the choice.
        TypeActivity again = Robolectric.buildActivity(TypeActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** "travel group" lists the groups; Next saves the checked row's codes and opens the home; Prev goes back. */
    @Test
    public void travelGroupSavesTheCheckedRowsCodes() {
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        type.findViewById(R.id.button_type_group).performClick();
        AllianceActivity alliance = startNext(type, AllianceActivity.class);

        ListView list = (ListView) alliance.findViewById(R.id.listView_travel);
        // The list's rows must come from this resource array: the count and the third row's text
        // are checked against it.
        String[] groups = alliance.getResources().getStringArray(R.array.string_array_travle_cn);
        assertEquals(groups.length, list.getAdapter().getCount());
        assertEquals(groups[2], list.getAdapter().getItem(2).toString());

        // Clicking row 2 checks it; the codes asserted below are the ones that Next saves for that
        // row.
        shadowOf(list).performItemClick(2);
        alliance.findViewById(R.id.button_next).performClick();
        startNext(alliance, MainActivity.class);
        ACPreference pref = new ACPreference(alliance);
        assertEquals("90003", pref.get("PREF_KEY_TRAVEL_CODE", ""));
        assertEquals("8003", pref.get("PREF_KEY_MEMBER_CODE", ""));

        // Prev goes back by starting TypeActivity again, checked here through the intent it
        // starts.
        alliance.findViewById(R.id.button_prev).performClick();
        assertEquals(TypeActivity.class.getName(), shadowOf(alliance).getNextStartedActivity().getComponent().getClassName());
    }
}
