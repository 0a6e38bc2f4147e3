/*
 * Shows a fixed menu of four notification entries and opens the matching screen when one is
 * tapped. The first row opens a web view of a bundled map image, and the other three open
 * NotificationBaseActivity with a notice type and intro text. The row titles come from string
 * resources added to a list in onCreate, and the click handler reads the same list by position, so
 * the list order and the switch cases must stay in step. While resumed, it reports foreground
 * state through the shared CommandDefine flags and holds a receiver for the close-system-dialogs
 * broadcast, registered in onResume and released in onPause.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.CommandDefine;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends ActionBarActivity {
    static final String TAG = "NotificationActivity";

    private Context ctx;

    private ListView m_listView_Notification;
    private ArrayAdapter<listitem_notification> m_Apdater = null;
    /**
     * Holds the rows built in onCreate; the click handler indexes it by position to get the title
     * it forwards.
     */
    private List<listitem_notification> m_notificationList = new ArrayList<listitem_notification>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
        actionBar.setTitle(R.string.title_activity_notification);

        ctx = this;

        // Row order here sets the positions the click switch relies on: resource 01 is position 0,
        // 08 is 1, 09 is 2 and 10 is 3.
        m_notificationList.add(new listitem_notification(
                getResources().getString(R.string.string_notification_01)
        ));

        m_notificationList.add(new listitem_notification(
                getResources().getString(R.string.string_notification_08)
        ));

        m_notificationList.add(new listitem_notification(
                getResources().getString(R.string.string_notification_09)
        ));

        m_notificationList.add(new listitem_notification(
                getResources().getString(R.string.string_notification_10)
        ));

        m_listView_Notification = (ListView) findViewById(R.id.listView_notification);
        m_Apdater = new listitem_notification_adapter(ctx, R.layout.listitem_notification, m_notificationList);
        m_listView_Notification.setAdapter(m_Apdater);
        m_listView_Notification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "Position : " + position);
                String strTitle = m_notificationList.get(position).getTitle();
                // Positions 1 to 3 map to notice types "0" to "2", one less than the position; for
                // example, tapping the third row (position 2) sends noticetype "1" with
                // string_notification_info_02. Any other position matches no case and does
                // nothing.
                switch (position) {
                    case 0:
                        String strURL = "file:///android_asset/map_china_2.png";
                        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                        intent.putExtra("title", strTitle);
                        intent.putExtra("url", strURL);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(getApplicationContext(), NotificationBaseActivity.class);
                        intent1.putExtra("title", strTitle);
                        intent1.putExtra("noticetype", "0");
                        intent1.putExtra("info", getString(R.string.string_notification_info_01));
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getApplicationContext(), NotificationBaseActivity.class);
                        intent2.putExtra("title", strTitle);
                        intent2.putExtra("noticetype", "1");
                        intent2.putExtra("info", getString(R.string.string_notification_info_02));
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getApplicationContext(), NotificationBaseActivity.class);
                        intent3.putExtra("title", strTitle);
                        intent3.putExtra("noticetype", "2");
                        intent3.putExtra("info", getString(R.string.string_notification_info_03));
                        startActivity(intent3);
                        break;
                }

            }
        });
    }

    /**
     * Static, so it is shared by every instance of this class; each registration overwrites it
     * with a fresh receiver.
     */
    private static MyReceiver mHomeKeyReceiver = null;

    private static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new MyReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private static void unregisterHomeKeyReceiver(Context context) {
        // Skips unregistering when no receiver has been created yet.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onResume() {
        // The event is sent only when the shared flag is still false, so moving between screens
        // that check the same flag does not resend it.
        if (CommandDefine.IS_FOREGROUND == false) {
            CommandDefine.IS_FOREGROUND = true;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
        }
        super.onResume();

        String strActivityName = this.getClass().getSimpleName();
        // Records the simple class name, "NotificationActivity", as the screen currently in front.
        CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

        // Registered on every resume and paired with the unregister in onPause, so the receiver is
        // only active while this screen is in the foreground.
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated; returning true still lets the options menu be created.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
