/*
 * Shows chat entries from a caller-owned list, choosing a right bubble, left bubble or
 * date-divider layout from each entry's position code. Bubble rows load the sender's photo by URL
 * and cut it into the shape of a bundled mask image before display, then fill in message, name and
 * timestamp. Date rows show only the entry's message text.
 */
package com.lorriria.hanguoking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.util.ArrayList;

public class listitem_chat_adapter extends BaseAdapter {
    private ArrayList<listitem_chat> m_list;
    private LayoutInflater inflater;
    private Context context;

    public listitem_chat_adapter(Context context, ArrayList<listitem_chat> list) {

    	this.m_list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() {
        return m_list.size();
    }

    public long getItemId(int pos) {
        return pos;
    }
    
    public listitem_chat getItem(int pos) {
        return m_list.get(pos);
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
        
    	listitem_chat item = getItem(pos);
    	
    	int nPostion = item.getPostion();
    	// A fresh layout is inflated for codes 1 to 3; any other code keeps the convertView that
    	// was passed in.
    	if(nPostion == 1){
            convertView = (LinearLayout) inflater.inflate(R.layout.listitem_message_right, null);
    	}else if(nPostion == 2){
            convertView = (LinearLayout) inflater.inflate(R.layout.listitem_message_left, null);
    	}else if(nPostion == 3){
            convertView = (LinearLayout) inflater.inflate(R.layout.listitem_message_date, null);
    	}
    	
        AQuery aq = new AQuery(convertView);
        if(nPostion == 1 || nPostion == 2 ){
        	// The mask is decoded for every bubble row, and its width and height set the size of
        	// the finished avatar.
        	final Bitmap mask = BitmapFactory.decodeResource(convertView.getResources(), R.mipmap.chat_photo_n);
        	// The address is the photo base path followed by the entry's face value and ".png".
        	String url = "http://chat-server.example:9192/photos/"+item.getFace()+".png";
			
        	// In the AQuery call, memory caching is on, file caching is off, a target width of 0
        	// keeps full size, and 0 sets no fallback image, so the callback below does all of the
        	// drawing.
        	aq.id(R.id.iv_userhead).image(url, true, false, 0, 0, new BitmapAjaxCallback() {
        	    @Override
        	    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status){
        	        // A failed download shows the bundled default photo, as the board's own avatar does.
        	        if (bm == null) bm = BitmapFactory.decodeResource(iv.getResources(), R.mipmap.main_photo_n);
        	        // Crop the downloaded face into the mask shape
        	        Bitmap faceBitmap = Bitmap.createScaledBitmap(bm, mask.getWidth(), mask.getHeight(), true);
        	        // DST_IN keeps the face pixels only where the mask is opaque, scaling their
        	        // alpha by the mask's alpha. The face must therefore be drawn first as the
        	        // destination; drawing in the other order would leave a plain mask.
        	        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        	        Canvas mCanvas = new Canvas(result);
        	        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
        	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); 
        	        mCanvas.drawBitmap(faceBitmap, 0, 0, null); 
        	        mCanvas.drawBitmap(mask, 0, 0, paint); 
        	        paint.setXfermode(null); 
        	        iv.setImageBitmap(result);
        	        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        	    }
        	});
        	
			
        	// Both bubble layouts must define these same view ids, because one code path fills
        	// both sides.
        	aq.id(R.id.tv_chat_right).text(item.getMessage());
        	aq.id(R.id.textView_chat_name).text(item.getName());
        	aq.id(R.id.textView_chat_timestamp).text(item.getTimestamp());
		}else if(nPostion == 3){
			// Date rows keep their display text in the message field rather than the date field.
			aq.id(R.id.textView_message_date).text(item.getMessage());
		}

        return convertView;
    }		
}
