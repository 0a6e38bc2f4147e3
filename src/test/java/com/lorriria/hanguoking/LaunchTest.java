package com.lorriria.hanguoking;

import static com.lorriria.hanguoking.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.lorriria.hanguoking.base.ACPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void individualTravellerReachesTheHomeMenu() {
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        type.findViewById(R.id.button_type_individual).performClick();

        MainActivity main = startNext(type, MainActivity.class);
        ACPreference pref = new ACPreference(main);
        assertEquals("0000", pref.get("PREF_KEY_TRAVEL_CODE", ""));
        assertEquals("0000", pref.get("PREF_KEY_MEMBER_CODE", ""));

        ListView menu = (ListView) main.findViewById(R.id.listView_main_menu);
        String[] titles = new String[menu.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.textView_title)).getText().toString();
        }
        assertEquals(4, titles.length);
        assertEquals(main.getString(R.string.title_activity_sale), titles[0]);
        assertEquals(main.getString(R.string.title_activity_sns), titles[1]);
        assertEquals(main.getString(R.string.title_activity_info), titles[2]);
        assertEquals(main.getString(R.string.title_activity_notification), titles[3]);
    }
}
