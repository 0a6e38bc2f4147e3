/*
 * Shows the user's cashback records with running totals. onCreate binds an empty list to the list
 * view, shows the spinner and asks the socket layer for this user's cashback info. onResume
 * installs a Handler as the shared socket callback target, so the reply reaches onHandleMessage on
 * the UI thread. On success, each JSON record is added to the list and folded into cash,
 * expected-cash, coupon and refund sums, which onCommaNumberDouble formats into two text views. A
 * failure or empty reply hides the spinner and shows a centered toast instead.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CashBackActivity extends ActionBarActivity
{
    static final String TAG = "CashBackActivity";

    private AQuery m_Aquery;

    private Context ctx;
    private ProgressBar m_Spinner;

    /**
     * Backing list for m_Apdater; the adapter is given this same instance, so rows added in
     * onHandleMessage appear once notifyDataSetChanged is called.
     */
    private List<listitem_cashback> m_cashbackList;
    private ArrayAdapter<listitem_cashback> m_Apdater = null;
    private ListView m_listView_Cashback;

    /**
     * Sum of reward_amount for rows below coupon_type 1000 with a refund of zero and a status
     * other than "accept"; cash refunds are subtracted from it only when it is displayed.
     */
    private double m_double_cash_total;
    /**
     * Sum of reward_amount for rows below coupon_type 1000 with a refund of zero and status
     * "accept"; it is shown in parentheses beside the cash total and stored in UserInfo.
     */
    private double m_double_cash_expect;
    /**
     * Sum of reward_amount for rows with coupon_type 1000 or more and a refund of zero.
     */
    private double m_double_coupon_total;

    /**
     * Sum of positive refund values whose refund_type is "cash"; type "coupon" goes to the next
     * field, and any other type is not counted.
     */
    private double m_double_refund_cash_total;
    private double m_double_refund_coupon_total;

    /**
     * Static, so one receiver slot is shared by every instance of this activity; it is refilled in
     * onResume and unregistered in onPause.
     */
    private static MyReceiver mHomeKeyReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash_back);

        m_cashbackList = new ArrayList<listitem_cashback>();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));
        actionBar.setTitle(R.string.title_activity_cash_back);

        m_Spinner = (ProgressBar) findViewById(R.id.progressBar1);
        m_Spinner.setVisibility(View.GONE);

        ctx = this;

        m_Aquery = new AQuery(this);

        // The sums are zeroed only here, so each success message adds onto whatever earlier
        // messages left in them and in the list.
        m_double_cash_total = 0;
        m_double_cash_expect = 0;

        m_double_coupon_total = 0;

        m_double_refund_cash_total = 0;
        m_double_refund_coupon_total = 0;

        m_listView_Cashback = (ListView)findViewById(R.id.listView_cashback_info);
        m_Apdater = new listitem_cashback_adapter(ctx, R.layout.listitem_cashback, m_cashbackList);
        m_listView_Cashback.setAdapter(m_Apdater);

        // The spinner stays up until onHandleMessage receives a success, failure or empty reply.
        m_Spinner.setVisibility(View.VISIBLE);

        // 캐쉬백 조회
        ActoySocketIO.onEvent_Cashback_Info(UserInfo.getId());
    }

    // 시스템 Key(Ie 홈키) 이벤트 처리를 위한 리시버를 등록한다.
    private static void registerHomeKeyReceiver (Context context) {
        // A new receiver replaces the stored reference on each call, so registration in onResume
        // and unregistration in onPause must stay paired.
        mHomeKeyReceiver = new MyReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private static void unregisterHomeKeyReceiver (Context context) {
        // Skips unregistering while no receiver has been created yet.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    protected void onResume()
    {
        // IS_FOREGROUND lives in shared CommandDefine state, so the foreground event is sent once
        // when the app comes back, not again as the user moves between activities that check the
        // same flag.
        if(CommandDefine.IS_FOREGROUND == false)
        {
            CommandDefine.IS_FOREGROUND = true;
            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
        }

        super.
        onResume();

        String strActivityName = getClass().getSimpleName();
        CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

        // Replaces the shared callback handler so socket replies go to this activity; the
        // no-argument Handler binds to the main looper because onResume runs there, which lets
        // onHandleMessage touch views.
        ActoySocketIOCallback.handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                onHandleMessage(msg);
            }
        };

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

        // Returns true without inflating any menu resource.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // The Up arrow enabled in onCreate closes this screen directly.
        if(id == android.R.id.home){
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
        JSONArray jsonArray;

        // message.what picks the reply type; on success, message.obj must be a JSONArray of
        // cashback records.
        switch(message.what)
        {
            // 캐쉬백 정보
            case CommandDefine.COMMAND_CASHBACK_INFO_SUCCESS:
            {
                try
                {
                    m_Spinner.setVisibility(View.GONE);

                    jsonArray = (JSONArray)message.obj;
                    // An empty array adds no rows and leaves the sums unchanged, but the total
                    // text views are still rewritten.
                    int nCount = jsonArray.length();

                    String strEmail;
                    String strDate;
                    String strBarcode;
                    String strPurchase_Office;
                    String strPurchase_Amount;
                    String strPurchase_model;
                    String strRebate_Amount;
                    String strReward_Rate;
                    String strReward_Amount;
                    String strReward_Date;
                    String strStatus;

                    // Every record must hold each key read below; a missing key, or a non-numeric
                    // coupon_type or refund, throws JSONException, which skips the remaining
                    // records, the list refresh and the total update.
                    for(int i = 0; i < nCount; i++)
                    {
                        strEmail = jsonArray.getJSONObject(i).getString("email");
                        jsonArray.getJSONObject(i).getString("name");
                        strDate = jsonArray.getJSONObject(i).getString("date");
                        strBarcode = jsonArray.getJSONObject(i).getString("barcode");
                        strPurchase_Office = jsonArray.getJSONObject(i).getString("purchasing_office");
                        strPurchase_Amount = jsonArray.getJSONObject(i).getString("purchase_amount");
                        strPurchase_model = jsonArray.getJSONObject(i).getString("purchase_model");
                        strRebate_Amount = jsonArray.getJSONObject(i).getString("rebate_amount");
                        strReward_Rate = jsonArray.getJSONObject(i).getString("reward_rate");
                        strReward_Amount = jsonArray.getJSONObject(i).getString("reward_amount");
                        strReward_Date = jsonArray.getJSONObject(i).getString("reward_date");
                        strStatus = jsonArray.getJSONObject(i).getString("status");


                        int     nCoupon_type;
                        String  strRefund_type;
                        Double  nRefund;

                        nCoupon_type = jsonArray.getJSONObject(i).getInt("coupon_type");
                        strRefund_type = jsonArray.getJSONObject(i).getString("refund_type");
                        nRefund = jsonArray.getJSONObject(i).getDouble("refund");

                        Log.d(TAG, "쿠폰 타입 : " + nCoupon_type);
                        Log.d(TAG, "환급 타입 : " + strRefund_type);
                        Log.d(TAG, "환급 금액 : " + nRefund);

                        //- 리펀드가 있을 경우
                        if(nRefund > 0)
                        {
                            //- 캐시
                            if(strRefund_type.equals("cash"))
                            {
                                // A positive refund counts only toward its refund total; the row
                                // adds nothing to the reward sums, because each reward branch
                                // below requires a refund of exactly zero.
                                m_double_refund_cash_total += nRefund;
                            }
                            else if(strRefund_type.equals("coupon"))
                            {
                                m_double_refund_coupon_total += nRefund;
                            }
                        }

                        //- 쿠폰 타입
                        if(nCoupon_type >= 1000)
                        {
                            // For example, coupon_type 1200 with refund 0 and reward_amount "5"
                            // adds 5 to the coupon total; reward_amount must parse as a number,
                            // since a NumberFormatException is not caught by the JSONException
                            // handler.
                            if(nRefund == 0)
                            {
                                m_double_coupon_total += Double.parseDouble(strReward_Amount);
                            }
                        }
                        else
                        {
                            if(nRefund == 0)
                            {
                                // For example, coupon_type 3, refund 0, status "accept" and
                                // reward_amount "10" add 10 to the expected cash; any other status
                                // sends the amount to the cash total.
                                if(strStatus.equals("accept"))
                                {
                                    m_double_cash_expect += Double.parseDouble(strReward_Amount);
                                }
                                else
                                {
                                    m_double_cash_total += Double.parseDouble(strReward_Amount);
                                }
                            }
                        }

                        // Index i is the record's position within this reply; the string fields
                        // are stored exactly as received.
                        m_cashbackList.add(new listitem_cashback( i
                                , strEmail
                                , strDate
                                , strBarcode
                                , strPurchase_Office
                                , strPurchase_Amount
                                , strPurchase_model
                                , strRebate_Amount
                                , strReward_Rate
                                , strReward_Amount
                                , strReward_Date
                                , strStatus
                                , nCoupon_type
                                , strRefund_type
                                , nRefund));
                    }

                    // Redraws the list after every record in the reply has been appended.
                    m_Apdater.notifyDataSetChanged();

                    // ************** 캐쉬에 대한 환급 ************** //

                    // 캐쉬
                    String cash_total_string = onCommaNumberDouble(m_double_cash_total - m_double_refund_cash_total);
                    // 캐쉬(예상캐쉬백)
                    String cash_expect_string = onCommaNumberDouble(m_double_cash_expect);

                    // Shown cash is cash total minus cash refunds, with expected cash in
                    // parentheses; for example, 120.5 cash, 20 refunded and 10 expected give
                    // "100.5$(10$)".
                    m_Aquery.id(R.id.textView_cashback_total).text(cash_total_string+"("+cash_expect_string+")");

                    // ************** 쿠폰에 대한 환급 ************** //

                    // 쿠폰 (환급분 제외)
                   m_Aquery.id(R.id.textView_cashback_expect).text(onCommaNumberDouble(m_double_coupon_total - m_double_refund_coupon_total));

                    // The coupon view above shows coupon total minus coupon refunds; the
                    // expected-cash string, including its "$" suffix, is saved into UserInfo.
                    UserInfo.setCashback_expect(cash_expect_string);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            }
            // 캐쉬백 정보 조회 실패
            case CommandDefine.COMMAND_CASHBACK_INFO_FAILED:
            {
                try
                {
                    // The failure and empty cases both hide the spinner, then center the first
                    // child of the toast's default LinearLayout view before centering the toast
                    // itself on screen.
                    m_Spinner.setVisibility(View.GONE);

                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_cashback_info_faild), Toast.LENGTH_SHORT);
                    LinearLayout layout = (LinearLayout) toast.getView();
                    if (layout.getChildCount() > 0)
                    {
                        TextView tv = (TextView) layout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            // 캐쉬백 정보 없음
            case CommandDefine.COMMAND_CASHBACK_INFO_EMPTY:
            {
                try
                {
                    m_Spinner.setVisibility(View.GONE);

                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_toast_cashback_info_empty), Toast.LENGTH_SHORT);
                    LinearLayout layout = (LinearLayout) toast.getView();
                    if (layout.getChildCount() > 0)
                    {
                        TextView tv = (TextView) layout.getChildAt(0);
                        tv.setGravity(Gravity.CENTER);
                    }

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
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
     * Parses s as a double and formats it the same way as onCommaNumberDouble; a non-numeric
     * string throws NumberFormatException.
     */
    protected String onCommaNumberString(String s)
    {
        double value = Double.parseDouble(s);
        DecimalFormat format = new DecimalFormat("###.###");
        String formatString = format.format(value)+"$";

        return formatString;
    }

    protected String onCommaNumberDouble(double d)
    {
        // Pattern "###.###" keeps at most three fraction digits and adds no grouping separators,
        // then "$" is appended: 1234.5678 gives "1234.568$" and 12.5 gives "12.5$".
        DecimalFormat format = new DecimalFormat("###.###");
        String formatString = format.format(d)+"$";

        return formatString;
    }

}
