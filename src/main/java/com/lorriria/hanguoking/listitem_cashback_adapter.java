/*
 * Fills one list row per cashback record: the date, the reward amount formatted with up to three
 * decimals and a trailing dollar sign, the reward date, and a colored status label. The label is
 * chosen in priority order: a positive refund first, then a coupon type of 1000 or more, then the
 * status string. Each call inflates a fresh row and never reuses convertView.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.text.DecimalFormat;
import java.util.List;

public class listitem_cashback_adapter extends ArrayAdapter<listitem_cashback> {
    private int resource;
    private LayoutInflater inflater;
    private Context contex;

    public listitem_cashback_adapter(Context context, int resouceId,
                                      List<listitem_cashback> objects) {
        super(context, resouceId, objects);

        resource = resouceId;
        inflater = LayoutInflater.from(context);
        this.contex = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScalableLayout layout;
        layout = (ScalableLayout) inflater.inflate(resource, null);

        listitem_cashback messages = getItem(position);

        AQuery aq = new AQuery(layout);
        aq.id(R.id.textView_cashback_date).text(messages.getDate());
        String reward = messages.getReward_amount();
        // The reward amount must be a numeric string; parseDouble throws NumberFormatException for
        // other text and NullPointerException for null, and the row then fails to build.
        double val = Double.parseDouble(reward);
        // Drops trailing zeros and keeps at most three decimals: "10.00" becomes "10$", "12.5"
        // becomes "12.5$", and "3.14159" becomes "3.142$".
        DecimalFormat formatter = new DecimalFormat("###.###");
        String formatted = formatter.format(val);
        formatted = formatted + "$";
        aq.id(R.id.textView_cashback_cash).text(formatted);
        aq.id(R.id.textView_cashback_reward_date).text(messages.getReward_date());

        // For example, a refund of 2.0 with coupon type 1000 shows the refund label, because the
        // refund is checked first.
        if (messages.getRefund() > 0) {
            String tmp = layout.getResources().getString(R.string.string_cashback_refund);
            aq.id(R.id.textView_cashback_status).text(tmp).textColor(Color.parseColor("#252525"));
        } else if (messages.getCoupon_type() >= 1000) {
            String tmp = layout.getResources().getString(R.string.string_cashback_coupon);
            aq.id(R.id.textView_cashback_status).text(tmp).textColor(Color.parseColor("#36baaa"));

            // An empty or null reward date clears the field so no bare "()" appears.
            if(TextUtils.isEmpty(messages.getReward_date())){
                aq.id(R.id.textView_cashback_reward_date).text("");
            }else {
                aq.id(R.id.textView_cashback_reward_date).text("(" + messages.getReward_date() + ")");
            }
        } else {
            // Status must be non-null here; every value except "accept" shows the complete label.
            if (messages.getStatus().equals("accept")) {
                String tmp = layout.getResources().getString(R.string.string_cashback_accept);
                aq.id(R.id.textView_cashback_status).text(tmp).textColor(Color.parseColor("#888888"));
            } else {
                String tmp = layout.getResources().getString(R.string.string_cashback_complete);
                aq.id(R.id.textView_cashback_status).text(tmp).textColor(Color.parseColor("#ef436e"));
            }
        }

        return layout;
    }
}
