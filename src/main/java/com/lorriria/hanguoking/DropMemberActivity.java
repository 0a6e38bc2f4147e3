/*
 * Lets the signed-in user drop their account after typing their password. onCreate copies five
 * account fields from UserInfo into edit texts and wires the confirm and cancel buttons. Confirm
 * checks that a password was entered, picks a warning depending on whether any account field is
 * blank, and on approval sends the drop request over the socket. onResume routes socket replies to
 * onHandleMessage. A wrong password or failure clears the password box; success clears the user,
 * turns off auto login and restarts at MainActivity in a fresh task.
 */
package com.lorriria.hanguoking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

public class DropMemberActivity extends ActionBarActivity
{
    static final String TAG = "==> DropMemberActivity";

    private AQuery m_Aquery;
    /**
     * Preference wrapper used here only to store false under the auto-login key after a successful
     * drop.
     */
    private ACPreference m_Prefence;

    /**
     * Static, so one receiver slot is shared by every instance; it is refilled in onResume and
     * unregistered in onPause.
     */
    private static MyReceiver mHomeKeyReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_member);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
        actionBar.setTitle(R.string.string_account_drop);

        m_Prefence = new ACPreference(this);

        m_Aquery = new AQuery(this);
        // These values are read back by the confirm handler only to choose which warning message
        // to show.
        m_Aquery.id(R.id.editText_drop_01).text(UserInfo.getAccount_type());
        m_Aquery.id(R.id.editText_drop_02).text(UserInfo.getAccount_country());
        m_Aquery.id(R.id.editText_drop_03).text(UserInfo.getBankname());
        m_Aquery.id(R.id.editText_drop_04).text(UserInfo.getAccount_name());
        m_Aquery.id(R.id.editText_drop_05).text(UserInfo.getAccount_number());

        EditText editText = (EditText)findViewById(R.id.editText_drop_password);
        // Each reply case clears the password box and turns off its focusability; this listener
        // turns focusability back on at the next touch and returns false, so the EditText still
        // handles the touch itself.
        editText.setOnTouchListener( new View.OnTouchListener()
        {
            @Override public boolean onTouch( View v, MotionEvent event )
            {
                v.setFocusable( true );
                v.setFocusableInTouchMode( true );
                return false;
            }
        } );

        Button button_confirm = (Button)findViewById(R.id.button_member_drop_confirm);
        Button button_cancel = (Button)findViewById(R.id.button_member_drop_cancel);

        button_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 확인
                String str01, str02, str03, str04, str05;

                // The five account values are only tested for emptiness below.
                str01 = m_Aquery.id(R.id.editText_drop_01).getEditText().getText().toString();
                str02 = m_Aquery.id(R.id.editText_drop_02).getEditText().getText().toString();
                str03 = m_Aquery.id(R.id.editText_drop_03).getEditText().getText().toString();
                str04 = m_Aquery.id(R.id.editText_drop_04).getEditText().getText().toString();
                str05 = m_Aquery.id(R.id.editText_drop_05).getEditText().getText().toString();

                String strPassword = m_Aquery.id(R.id.editText_drop_password).getEditText().getText().toString();

                String strMessage = getString(R.string.string_account_member_drop_message_01);

                // 패스워드 입력 체크
                if (strPassword.length() == 0)
                {
                    // An empty password stops here with a hint toast and no dialog; a password of
                    // spaces still counts as entered.
                    onMessageToast(getString(R.string.string_hint_password));
                }
                else
                {
                    // 계좌 정보가 비어있는 경우 메세지 다르게 처리
                    if(str01.length() == 0
                            || str02.length() == 0
                            || str03.length() == 0
                            || str04.length() == 0
                            || str05.length() == 0)
                    {
                        // Message 02 replaces message 01 when any of the five account fields is
                        // blank.
                        strMessage = getString(R.string.string_account_member_drop_message_02);
                    }

                    AlertDialog.Builder alert = new AlertDialog.Builder(DropMemberActivity.this);
                    // Not cancelable, so the dialog closes only through its confirm or cancel
                    // button.
                    alert.setMessage(strMessage)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.string_confirm), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    // 회원탈퇴 이벤트 호출
                                    String strPW = m_Aquery.id(R.id.editText_drop_password).getEditText().getText().toString();
                                    // The password is read again at click time, so whatever is in
                                    // the box then is sent with the user id; the outcome arrives
                                    // later through onHandleMessage.
                                    ActoySocketIO.onEvent_Member_Drop(UserInfo.getId(), strPW);
                                }
                            })
                            .setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener()
                            {
                                // Cancel only dismisses the dialog, leaving the typed password in
                                // place.
                                public void onClick(DialogInterface dialog, int id)
                                {
                                }
                            });
                    alert.create();
                    alert.show();
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 취소
                finish();
            }
        });
    }

    // 시스템 Key(Ie 홈키) 이벤트 처리를 위한 리시버를 등록한다.
    private static void registerHomeKeyReceiver (Context context) {
        // A fresh receiver overwrites the static reference each time, so this must stay paired
        // with the unregister call in onPause.
        mHomeKeyReceiver = new MyReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private static void unregisterHomeKeyReceiver (Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onResume()
    {
        // Sends the foreground event only when the shared IS_FOREGROUND flag is still false, then
        // sets the flag so other screens skip it.
        if(CommandDefine.IS_FOREGROUND == false)
        {
            CommandDefine.IS_FOREGROUND = true;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
        }

        super.onResume();

        String strActivityName = getClass().getSimpleName();
        CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

        // Installs this activity as the target for socket replies; the Handler binds to the main
        // looper, so onHandleMessage can update views.
        ActoySocketIOCallback.handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                onHandleMessage(msg);
            }
        };

        // Registered on each resume and undone in onPause, so one registration is live while the
        // screen is visible.
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause()
    {
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if(id == android.R.id.home){

            // The Up arrow enabled in onCreate simply closes this screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 핸들러메세지
     *
     * @param message
     */
    protected void onHandleMessage(Message message)
    {
        // Each reply shows a long centered toast; an exception inside a case is printed and the
        // case is abandoned.
        switch(message.what)
        {
            // 비밀번호 불일치
            case CommandDefine.COMMAND_PASSWORD_FAILED:
            {
                try
                {
                    String str = getResources().getString(R.string.string_toast_password_failed);
                    onMessageToast(str);

                    // 비밀번호 입력창 초기화
                    EditText editText = (EditText)findViewById(R.id.editText_drop_password);
                    // Dropping focusability along with the text means the user must touch the box
                    // again, reaching the onCreate listener, before retyping.
                    editText.setFocusableInTouchMode(false);
                    editText.setFocusable(false);
                    editText.setText("");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            // 회원탈퇴 성공
            case CommandDefine.COMMAND_MEMBER_DROP_SUCCESS:
            {
                try
                {
                    String str = getResources().getString(R.string.string_account_member_drop_success);
                    onMessageToast(str);

                    // 비밀번호 입력창 초기화
                    EditText editText = (EditText)findViewById(R.id.editText_drop_password);
                    editText.setFocusableInTouchMode(false);
                    editText.setFocusable(false);
                    editText.setText("");

                    // Clears the in-memory user and stores false under PREF_KEY_AUTO_LOGIN before
                    // leaving this screen.
                    UserInfo.onClear();
                    m_Prefence.put("PREF_KEY_AUTO_LOGIN", false);

                    finish();
                    Intent intent = new Intent(DropMemberActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity already in the
                    // task, leaving MainActivity as its only screen, so Back cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            // 회원탈퇴 실패
            case CommandDefine.COMMAND_MEMBER_DROP_FAILED:
            {
                try
                {
                    String str = getResources().getString(R.string.string_account_member_drop_failed);
                    onMessageToast(str);

                    // 비밀번호 입력창 초기화
                    EditText editText = (EditText)findViewById(R.id.editText_drop_password);
                    editText.setFocusableInTouchMode(false);
                    editText.setFocusable(false);
                    editText.setText("");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Shows strMessage as a long toast centered on screen, centering the text of the first child
     * when the default toast view, cast to LinearLayout, has any children.
     */
    protected void onMessageToast(String strMessage)
    {
        Toast toast = Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_LONG);
        LinearLayout layout = (LinearLayout) toast.getView();
        if (layout.getChildCount() > 0)
        {
            TextView tv = (TextView) layout.getChildAt(0);
            tv.setGravity(Gravity.CENTER);
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
