/*
 * Fills each home menu row from its listitem_main_menu, putting the entry's title into the row's
 * textView_title through AQuery.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;

import java.util.List;

/**
 * Shows one home menu title per row.
 */
public class listitem_main_menu_adapter extends ArrayAdapter<listitem_main_menu> {

    /**
     * Layout id given by the caller, inflated again for every row.
     */
    private int resource;
    private LayoutInflater inflater;

    public listitem_main_menu_adapter(Context context, int resouceId, List<listitem_main_menu> objects) {
        super(context, resouceId, objects);
        resource = resouceId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and returned with only its title set, so nothing
        // carries over from one position to another.
        View layout = inflater.inflate(resource, null);
        new AQuery(layout).id(R.id.textView_title).text(getItem(position).getTitle());
        return layout;
    }
}
