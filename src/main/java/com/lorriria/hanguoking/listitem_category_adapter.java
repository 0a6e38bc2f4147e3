/*
 * Builds one row per category and shows either its Korean or its Chinese title, based on the saved
 * language preference, which is read again for every row and defaults to "zh" when unset. Each
 * call inflates a fresh row instead of reusing convertView.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.lorriria.hanguoking.base.ACPreference;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;

public class listitem_category_adapter extends ArrayAdapter<listitem_category> {
    private int resource;
    private LayoutInflater inflater;
    private Context context;

    public listitem_category_adapter(Context context, int resouceId,
                                    List<listitem_category> objects) {
        super(context, resouceId, objects);

        resource = resouceId;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScalableLayout layout;

            layout = (ScalableLayout) inflater.inflate(resource, null);


        listitem_category messages = getItem(position);

        AQuery aq = new AQuery(layout);
        ACPreference pref = new ACPreference(layout.getContext());
        String strLang = pref.get("PREF_KEY_LANGUAGE","zh");
        // Only "kr" and "zh" set the text; any other stored value leaves the title view with
        // whatever text the layout defines.
        if (strLang.equals("kr")){
            aq.id(R.id.textView_title1).text(messages.getTitle());
        } else if (strLang.equals("zh")) {
            aq.id(R.id.textView_title1).text(messages.getTitle_cn());
        }

        return layout;
    }
}
