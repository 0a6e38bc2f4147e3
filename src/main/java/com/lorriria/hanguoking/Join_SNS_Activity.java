/*
 * Completes a sign-up that starts from a social login: the platform, gender, picture, name and id
 * arrive as intent extras, and the user adds an email, a password typed twice and two ticks before
 * the join request goes to the server. Ticking the email box sends an availability check, and the
 * join button sends the join event only after every field and tick passes. Server replies reach
 * onHandleMessage through the handler that onResume installs on ActoySocketIOCallback, so they are
 * routed here once this screen has resumed. A join success forwards the email and password to
 * MainActivity and closes this screen.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import org.json.JSONObject;

public class Join_SNS_Activity extends ActionBarActivity {

    protected  Button m_button_join_sns;
    protected  Button m_button_terms_preview;
    protected CheckBox m_checkBox_terms_agree;
    protected CheckBox m_checkBox_mail_check;
    /**
     * Preference store holding the auto-login flag, which is written by the toggle and read back
     * in onResume, and the member code, which is read when the join succeeds.
     */
    private ACPreference m_Prefence;
    private String m_strPlatform;
    private String m_strGender;
    private String m_strName;
    private String m_strPicture;
    /**
     * Email and password are copied into these two fields only at the moment the join request is
     * sent, so the success reply can forward exactly the values that were submitted.
     */
    private String m_strEmail_id;
    /**
     * Account id supplied by the social platform through the intent; it is sent to the server as a
     * separate field beside the typed email.
     */
    private String m_strId;
    private String m_strPassword;
    protected  ToggleButton m_toggleButton_auto_login;

    static final String TAG = "==> Join_SNS_Activity";

    /* receives system dialog close (home key) broadcasts */
    private static MyReceiver mHomeKeyReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_sns);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));

        m_Prefence = new ACPreference(this);

        Intent intent = getIntent();

        if(intent != null)
        {
            // The caller chooses the action bar title through the "title" extra, and the other
            // extras describe the social account being joined.
            actionBar.setTitle(intent.getStringExtra("title"));
            m_strPlatform = intent.getStringExtra("platform");
            m_strGender = intent.getStringExtra("gender");
            m_strPicture = intent.getStringExtra("picture");
            m_strName = intent.getStringExtra("name");
            m_strId = intent.getStringExtra("id");
        }

        Button buttonPhoto = (Button)findViewById(R.id.button_join_photo);
        m_button_join_sns = (Button)findViewById(R.id.button_join_sns);
        m_button_terms_preview = (Button)findViewById(R.id.button_join_terms_preview);

        /* 사진을 마스크 모양으로 자르기 */
        Bitmap photo = BitmapFactory.decodeResource(getResources(), R.mipmap.photo); //사진을 비트 맵으로 만듦.
        Bitmap frame = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_drawable_2); //마스크 비트 맵
        photo = Bitmap.createScaledBitmap(photo, frame.getWidth(), frame.getHeight(), true); //마스크 크기로 스케일 하고
        Bitmap output = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888); //아웃풋을 만듬.
        Canvas mCanvas = new Canvas(output);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));  //마스크 모양 안쪽의 사진만 남김.
        mCanvas.drawBitmap(photo, 0, 0, null);
        mCanvas.drawBitmap(frame, 0, 0, mPaint);
        mPaint.setXfermode(null);
        /* 사진을 마스크 모양으로 자르기 끝 */

        m_button_join_sns.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: email filled, availability box ticked, password
                // filled, confirmation filled, the two passwords equal, terms ticked. The first
                // check that fails shows its toast and stops the click, so the join is sent only
                // when all six pass.
                Log.d(TAG, "추가 정보 입력");
                EditText edittext_login_email = (EditText) findViewById(R.id.editText_login_email);

                if (edittext_login_email.getText().length() == 0) {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_hint_email), Toast.LENGTH_SHORT);

                    // Toast.getView() returns the default toast layout, whose first child is the
                    // message TextView; its text is centred here, while setGravity below centres
                    // the toast itself on screen. Every toast in this class uses the same pattern.
                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout.getChildCount() > 0) {
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setGravity(Gravity.CENTER);
                    }

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                else{
                    if(!m_checkBox_mail_check.isChecked())
                    {
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_email_check_msg), Toast.LENGTH_SHORT);

                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        if (toastLayout.getChildCount() > 0) {
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setGravity(Gravity.CENTER);
                        }

                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else {
                        EditText edittext_login_pw = (EditText) findViewById(R.id.editText_login_pw);


                        if (edittext_login_pw.getText().length() == 0) {
                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_hint_password), Toast.LENGTH_SHORT);

                            LinearLayout toastLayout = (LinearLayout) toast.getView();
                            if (toastLayout.getChildCount() > 0) {
                                TextView toastTV = (TextView) toastLayout.getChildAt(0);
                                toastTV.setGravity(Gravity.CENTER);
                            }

                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            EditText edittext_login_pwconfirm = (EditText) findViewById(R.id.editText_login_pwconfirm);

                            if (edittext_login_pwconfirm.getText().length() == 0) {
                                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_hint_password_confirm), Toast.LENGTH_SHORT);

                                LinearLayout toastLayout = (LinearLayout) toast.getView();
                                if (toastLayout.getChildCount() > 0) {
                                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                                    toastTV.setGravity(Gravity.CENTER);
                                }

                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                // Compares the full strings exactly, so for example "abc" against
                                // "abc " with a trailing space counts as a mismatch.
                                if (!edittext_login_pw.getText().toString().equals(edittext_login_pwconfirm.getText().toString())) {
                                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_pw_pwconfirm_check), Toast.LENGTH_SHORT);

                                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                                    if (toastLayout.getChildCount() > 0) {
                                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                                        toastTV.setGravity(Gravity.CENTER);
                                    }

                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else if(!m_checkBox_terms_agree.isChecked()){
                                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_terms_agree_check), Toast.LENGTH_SHORT);

                                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                                    if (toastLayout.getChildCount() > 0) {
                                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                                        toastTV.setGravity(Gravity.CENTER);
                                    }

                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                                else {
                                    m_strEmail_id = edittext_login_email.getText().toString();
                                    m_strPassword = edittext_login_pw.getText().toString();
                                    // Gender "f" is sent as "female" and every other value as
                                    // "male". Nothing else happens on this click; the outcome
                                    // arrives later as a COMMAND_JOIN_SNS_SUCCESS or
                                    // COMMAND_JOIN_FAILED message handled in onHandleMessage.
                                    ActoySocketIO.onEvent_Join_SNS(m_strPlatform, m_strEmail_id, m_strId, m_strPassword, m_strName, m_strGender.equals("f") ? "female" : "male", m_strPicture);
                                }
                            }
                        }
                    }
                }
            }
        });

        m_button_terms_preview.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"약관페이지 가기");

                // The terms screen opens on top of this one without finishing it, so the typed
                // fields and ticks are still there on return.
                Intent intent = new Intent(getApplicationContext(), TermsActivity.class);
                startActivity(intent);
            }
        });

        // These are looked up after the join listener is attached; that works because the listener
        // reads them only when clicked, which happens after onCreate has finished.
        m_checkBox_terms_agree = (CheckBox)findViewById(R.id.checkBox_terms_agree);
        m_checkBox_mail_check = (CheckBox)findViewById(R.id.checkBox_mail_check);

        m_checkBox_mail_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only ticking the box asks the server; the email is re-read on every tick, so
                // whatever text is current is what gets checked.
                if (!isChecked) return;
                // The email is read and sent as typed, without trimming.
                EditText editText_email_check = (EditText)findViewById(R.id.editText_login_email);
                String strEmail = editText_email_check.getText().toString();
                if(strEmail.length() == 0){
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_hint_email), Toast.LENGTH_SHORT);

                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout.getChildCount() > 0) {
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setGravity(Gravity.CENTER);
                    }

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Unticking after an empty email keeps the join button's availability check
                    // failing until a real check succeeds; the early return above means this
                    // untick sends nothing.
                    m_checkBox_mail_check.setChecked(false);
                }
                else {
                    // The box stays ticked while the request is out; the COMMAND_ID_CHECK reply in
                    // onHandleMessage then confirms it or unticks it.
                    ActoySocketIO.onEvent_Id_Check(strEmail);
                }
            }
        });

        m_toggleButton_auto_login = (ToggleButton)findViewById(R.id.switch_join_email_autologin);
        m_toggleButton_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle writes straight to preferences, so the flag is stored even if the
                // join never completes.
                m_Prefence.put("PREF_KEY_AUTO_LOGIN", isChecked);
            }
        });
    }


    /**
     * Creates a fresh receiver on each call and keeps it in the static field, so
     * unregisterHomeKeyReceiver removes the one most recently registered; onResume calls this and
     * onPause undoes it.
     */
    private static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new MyReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * The null check makes this a no-op when no receiver has been registered yet.
     */
    private static void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onResume() {
        // IS_FOREGROUND is shared static state; the foreground event is sent only on its
        // false-to-true change, so moving between screens that are already in the foreground does
        // not send it again.
        if(!CommandDefine.IS_FOREGROUND) {
            CommandDefine.IS_FOREGROUND = true;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
        }

        super.onResume();


        String strActivityName = this.getClass().getSimpleName();
        // Records this screen's simple class name, "Join_SNS_Activity", as the currently selected
        // activity in shared static state.
        CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

        boolean bAutoLogin = m_Prefence.get("PREF_KEY_AUTO_LOGIN", false);
        // setChecked fires the toggle listener when the state changes, which writes the same value
        // back to preferences.
        m_toggleButton_auto_login.setChecked(bAutoLogin);

        // Replaced on every resume so socket replies go to this instance. A Handler built without
        // a Looper argument binds to the Looper of the thread creating it, here the main thread,
        // so handleMessage may update views directly.
        ActoySocketIOCallback.handler = new Handler()
        {
            @Override
            public void handleMessage(Message message) {
                onHandleMessage(message);
            }
        };

        // Registering on every resume and unregistering on every pause keeps one receiver
        // registration per visible period.
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        unregisterHomeKeyReceiver(this);

        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the action bar carries no items besides the up
        // arrow enabled in onCreate.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item, if present, is consumed with no action.
            return true;
        } else if (id == android.R.id.home) {
            // The up arrow simply closes this screen, returning to whatever launched it.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches server replies by message.what; codes not listed below are ignored.
     */
    protected void onHandleMessage(Message message){
        switch (message.what)
        {
            case CommandDefine.COMMAND_ID_CHECK:
                try{
                    JSONObject jsonReceive = (JSONObject)message.obj;

                    // use_check true means the email is free, so the box is ticked and a
                    // confirming toast shown. A missing key or an obj that is not a JSONObject
                    // throws, is caught below and leaves the box and screen unchanged with no
                    // toast.
                    boolean bUse_Check = jsonReceive.getBoolean("use_check");
                    if(bUse_Check){
                        Log.d(TAG,"사용할수 있는 이메일입니다.");
                        m_checkBox_mail_check.setChecked(true);

                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_email_check_ok), Toast.LENGTH_SHORT);

                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        if (toastLayout.getChildCount() > 0) {
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setGravity(Gravity.CENTER);
                        }

                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else
                    {
                        Log.d(TAG,"사용할수 없는 이메일입니다.");
                        // Unticking fires the checkbox listener, but its early return on an
                        // unchecked state means no new request is sent; the user must tick again
                        // to retry with another email.
                        m_checkBox_mail_check.setChecked(false);

                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_email_check_no), Toast.LENGTH_SHORT);

                        LinearLayout toastLayout = (LinearLayout) toast.getView();
                        if (toastLayout.getChildCount() > 0) {
                            TextView toastTV = (TextView) toastLayout.getChildAt(0);
                            toastTV.setGravity(Gravity.CENTER);
                        }

                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }
                catch (Exception e) {e.printStackTrace();}
                break;
            case CommandDefine.COMMAND_JOIN_SNS_SUCCESS:
                try {

                    Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.string_toast_joinsuccess), Toast.LENGTH_LONG);

                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout.getChildCount() > 0) {
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setGravity(Gravity.CENTER);
                    }

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                    // MainActivity instance in the task, so the user lands back on it rather than
                    // stacking a second copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("join_success", true);
                    intent.putExtra("id", m_strEmail_id);
                    intent.putExtra("pw", m_strPassword);
                    // The member code is read from preferences at this moment and is null if none
                    // has been stored.
                    intent.putExtra("member_code", m_Prefence.get("PREF_KEY_MEMBER_CODE", null));
                    startActivity(intent);
                    // Finishing here means the back key from MainActivity does not return to this
                    // sign-up form.
                    finish();
                }catch(Exception e){e.printStackTrace();
                }
                break;
            case CommandDefine.COMMAND_JOIN_FAILED:
                try
                {
                    // A failed join only shows a toast; the fields and ticks stay as they are, so
                    // pressing the join button again resends the same data.
                    Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.string_toast_joinfailed), Toast.LENGTH_LONG);

                    LinearLayout toastLayout = (LinearLayout) toast.getView();
                    if (toastLayout.getChildCount() > 0) {
                        TextView toastTV = (TextView) toastLayout.getChildAt(0);
                        toastTV.setGravity(Gravity.CENTER);
                    }

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }catch(Exception e){e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
