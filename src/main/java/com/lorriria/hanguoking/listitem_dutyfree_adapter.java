/*
 * Turns each duty-free item into a list row. It inflates the row layout, downloads the item's
 * thumbnail and cuts it to the shape of a bundled mask image, then picks the title variant that
 * matches the device language. getView does all the work for each position. The constructor only
 * stores the layout resource and an inflater for it.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.List;
import java.util.Locale;

public class listitem_dutyfree_adapter extends ArrayAdapter<listitem_dutyfree>
{

    private int resource;
    private LayoutInflater inflater;
    private Context context;


    public listitem_dutyfree_adapter(Context ctx, int resourceId,
                                List<listitem_dutyfree> objects) {
        super(ctx, resourceId, objects);

        resource = resourceId;
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not used, so no view state from
        // an earlier row carries over.
        final ScalableLayout static_layout = (ScalableLayout) inflater.inflate(resource, null);
        final listitem_dutyfree dutyfree = getItem(position);

        AQuery aQuery = new AQuery(static_layout);

        // The mask is decoded before the download starts because the callback needs its width and
        // height to scale the image.
        final Bitmap mask = BitmapFactory.decodeResource(static_layout.getResources(), R.mipmap.mask_drawable_2);

        final String url = "http://app-server.example:9192/upload/" + dutyfree.getImage_thumb();
        // The callback overrides AQuery's default display, so the view shows the bitmap only once
        // it has been masked.
        aQuery.id(R.id.imageView_dutyfree_image).image(url, true, false, 0, 0, new BitmapAjaxCallback()
        {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
            {
                // A failed download keeps the layout's own image.
                if (bm == null) return;

                // Scaling ignores the aspect ratio. For example, a 640x480 download with a 200x200
                // mask becomes a 200x200 image, squeezed horizontally.
                Bitmap original = Bitmap.createScaledBitmap(bm, mask.getWidth(), mask.getHeight(), true);

                Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
                /* Image를 마스크를 이용하여 둥근 형태로 만들기 */
                Canvas mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_IN keeps the photo already drawn on the canvas only where the mask is
                // opaque, so the result takes the mask's outline and alpha.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mCanvas.drawBitmap(original, 0, 0, null);
                mCanvas.drawBitmap(mask, 0, 0, paint);
                paint.setXfermode(null);
                iv.setImageBitmap(result);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        Locale systemLocal = static_layout.getResources().getConfiguration().locale;
        String strLanguage = systemLocal.getLanguage();
        // Korean matches either code. Any language not listed falls back to the Chinese title, so
        // a French locale, for example, shows title_cn.
        if( strLanguage.equals("kr") || strLanguage.equals("ko") )
        {
            aQuery.id(R.id.textView_title).text(dutyfree.getTitle());
        }
        else if(strLanguage.equals("zh") )
        {
            aQuery.id(R.id.textView_title).text(dutyfree.getTitle_cn());
        }
        else if(strLanguage.equals("ja") )
        {
            aQuery.id(R.id.textView_title).text(dutyfree.getTitle_jp());
        }
        else if(strLanguage.equals("en") )
        {
            aQuery.id(R.id.textView_title).text(dutyfree.getTitle_en());
        }
        else
        {
            aQuery.id(R.id.textView_title).text(dutyfree.getTitle_cn());
        }

        return static_layout;
    }
}
