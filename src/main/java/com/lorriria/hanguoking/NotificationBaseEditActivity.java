/*
 * Lets the user write a new notice-board post or edit an existing one, with an optional photo from
 * the camera or the gallery. onCreate reads the intent to choose add or modify mode. The register
 * button sends the text over ActoySocketIO and, when a photo is pending, uploads it in parallel
 * over HTTP with AQuery. Socket replies reach onHandleMessage through the handler that onResume
 * installs. The activity finishes only after both the socket success and any photo upload have
 * completed, coordinated through m_bNoticeboardRegSuccess and m_bitmap_photo.
 */
package com.lorriria.hanguoking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.lorriria.hanguoking.base.ACPreference;
import com.lorriria.hanguoking.base.UserInfo;
import com.lorriria.hanguoking.network.ActoySocketIO;
import com.lorriria.hanguoking.network.ActoySocketIOCallback;
import com.lorriria.hanguoking.network.CommandDefine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds both modes; which one runs is decided once in onCreate from the "edittype" extra and kept
 * in m_strEditType for the button handlers.
 */
public class NotificationBaseEditActivity extends ActionBarActivity {

    /**
     * AQuery instance bound to this activity, used for view binding, thumbnail loading and the
     * multipart photo uploads.
     */
    private AQuery m_Aquery;
    private ACPreference m_Prefence;

    static final String TAG = "NoticeBaseEditActivity";

    private Context ctx;
    /**
     * Photo waiting to be uploaded. It is non-null from the moment a picture is picked until its
     * upload returns 200 or the picture is deleted, and the finish logic reads it as "upload still
     * pending".
     */
    private Bitmap m_bitmap_photo = null;
    private String m_strTitle = "";
    private ProgressBar m_Spinner;

    /**
     * Set when the server confirms the add or modify over the socket; the upload callback checks
     * it so that the later of the two replies is the one that finishes the activity.
     */
    private boolean m_bNoticeboardRegSuccess = false;

    private String m_strEditType = "";
    /**
     * Server id of the notice being modified; stays empty in add mode and is sent with modify and
     * picture-delete requests.
     */
    private String m_strPrimary_id = "";
    /**
     * File name of the notice's picture on the server. It comes from the intent in modify mode, is
     * replaced by the new upload name when a photo is sent, and is cleared when the server
     * confirms a delete.
     */
    private String m_strPicture = "";

    private String m_strNoticeType = "";


    /**
     * Static, so registerHomeKeyReceiver and unregisterHomeKeyReceiver share one instance;
     * onResume registers a new one and onPause unregisters it.
     */
    private static MyReceiver mHomeKeyReceiver = null;

    private OrientationEventListener orientEventListener;
    /**
     * Last rounded device orientation (0, 90, 180 or 270) reported while the camera is open; read
     * in onActivityResult to rotate the captured photo.
     */
    private int m_Orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationbaseedit);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e9295c")));


        m_Spinner = (ProgressBar) findViewById(R.id.progressBar1);


        // The spinner is shown only while a register or modify request is in flight.
        m_Spinner.setVisibility(View.GONE);

        ctx = this;

        m_Aquery = new AQuery(this);

        m_Prefence = new ACPreference(this);

        Intent intent = getIntent();

        if (intent != null) {
            m_strEditType = intent.getStringExtra("edittype");
            m_strTitle = intent.getStringExtra("title");
            m_strNoticeType = intent.getStringExtra("noticetype");

            actionBar.setTitle(m_strTitle);

            // Only "modify" pre-fills the form with the existing text and picture; the register
            // button treats any value other than "add" as a modification.
            if (m_strEditType.equals("modify")) {
                m_strPrimary_id = intent.getStringExtra("primary_id");
                String user_id = intent.getStringExtra("userid");
                String message = intent.getStringExtra("message");
                m_strPicture = intent.getStringExtra("picture");
                String notice_type = intent.getStringExtra("noticetype");

                m_Aquery.id(R.id.button_notice_register).text(getString(R.string.string_noticeboard_modify));

                m_Aquery.id(R.id.editText_notice_edit_text).text(message);


                String url_temp = "";

                // An empty picture name means the post has no image, so no thumbnail is requested.
                if (m_strPicture.length() > 0) {
                    // The thumbnail is fetched by putting "thumb_" in front of the stored picture
                    // name under the noticeboard_images path.
                    url_temp = "http://notice-server.example:9192/noticeboard_images/thumb_" + m_strPicture;



                    // Loads with the memory cache on and the file cache off, with no target width,
                    // retrying up to three times and fading in network results; the callback draws
                    // the image itself instead of letting AQuery set it.
                    m_Aquery.id(R.id.imageView_notice_picture).image(url_temp, true, false, 0, 0, new BitmapAjaxCallback(){
                        @Override
                        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            // On an error status nothing is drawn, and the image view stays as it
                            // was.
                            if (status.getError() == null) {
                                Bitmap original;
                                Canvas mCanvas;
                                Bitmap result;

                                original = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
                                // The downloaded bitmap is drawn onto a new ARGB_8888 bitmap of
                                // the same size, which is then shown centre-cropped.
                                result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);


                                mCanvas = new Canvas(result);
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                                mCanvas.drawBitmap(original, 0, 0, null);
                                paint.setXfermode(null);

                                iv.setImageBitmap(result);
                                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }
                    }.retry(3).animation(AQuery.FADE_IN_NETWORK));
                }
            }
        }

        // Tracks device rotation only between onSelect_Camera enabling it and onActivityResult or
        // the up button disabling it, so the captured photo can be turned upright afterwards.
        orientEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN arrives when the device lies flat; skipping it keeps the
                // last known angle instead of resetting it.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Snaps the raw angle to the nearest quarter turn, e.g. 130 degrees becomes 90.
                m_Orientation = roundOrientation(orientation);

                Log.d(TAG, "Orient : " + m_Orientation);
            }
        };




        Button button_edit_register = (Button) findViewById(R.id.button_notice_register);
        Button button_edit_picture = (Button) findViewById(R.id.button_notice_picture);

        button_edit_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In add mode the photo upload and the socket request start back to back, and
                // whichever reply comes second finishes the activity. Example: if the socket
                // success arrives first, m_bNoticeboardRegSuccess becomes true but the photo is
                // still pending, so nothing closes; the upload callback then clears the photo,
                // sees the flag and finishes.
                if (m_strEditType.equals("add")) {
                    m_Spinner.setVisibility(View.VISIBLE);

                    String strPhotoFile = "";

                    // Without a photo, strPhotoFile stays empty and only the text is sent.
                    if (m_bitmap_photo != null) {
                        long now = System.currentTimeMillis();
                        Date date = new Date(now);
                        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                        String strDate = sd.format(date);

                        HashMap<String, Object> params = new HashMap<String, Object>();

                        // The name is the user id, an underscore and a 14-digit local timestamp
                        // plus ".jpg"; the same name is passed both as the upload's file_name and
                        // in the socket request below.
                        strPhotoFile = UserInfo.getId() + "_" + strDate + ".jpg";

                        params.put("file_name", strPhotoFile);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The photo is re-encoded as JPEG at quality 100 and sent as a byte array
                        // under "photo" in the same request as "file_name".
                        m_bitmap_photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        params.put("photo", byteArray);

                        m_Aquery.ajax("http://notice-server.example:9192/noticeboard_images", params, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                m_Spinner.setVisibility(View.GONE);
                                // A failed upload keeps the photo, so the notice's reply does not
                                // report it registered either.
                                if (status.getCode() != 200) {
                                    onMessage(getString(R.string.string_toast_notice_info_reg_failed));
                                    return;
                                }
                                Log.d(TAG, "Photo Upload OK");

                                // Clearing the photo marks the upload as done, which
                                // onHandleMessage checks before finishing.
                                m_bitmap_photo = null;

                                // Finishes only if the socket success has already arrived;
                                // otherwise onHandleMessage finishes once it does.
                                if (m_bNoticeboardRegSuccess) {
                                    onMessage(getString(R.string.string_toast_notice_info_reg_success));
                                    finish();   // Activity 종료
                                }
                            }
                        });
                    }

                    // The empty check runs after the upload has been started, so with a photo
                    // m_bitmap_photo is still set here and the request always goes out.
                    EditText edit_text = (EditText) findViewById(R.id.editText_notice_edit_text);

                    // Rejects a post with neither text nor photo and hides the spinner again,
                    // since no reply will come.
                    if ((edit_text.getText().toString().length() == 0) && (m_bitmap_photo == null)) {
                        m_Spinner.setVisibility(View.GONE);
                        onMessage(getString(R.string.string_toast_notice_info_empty));
                    } else {
                        ActoySocketIO.onEvent_Notice_Message_Request(m_strNoticeType, UserInfo.getId(), edit_text.getText().toString(), strPhotoFile);
                    }
                } else {
                    // Modify mode mirrors add mode, but it keys the request on m_strPrimary_id and
                    // keeps the picture name in m_strPicture, so an unchanged picture keeps its
                    // old name.
                    m_Spinner.setVisibility(View.VISIBLE);

                    if (m_bitmap_photo != null) {
                        long now = System.currentTimeMillis();
                        Date date = new Date(now);
                        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
                        String strDate = sd.format(date);

                        HashMap<String, Object> params = new HashMap<String, Object>();

                        // Overwrites the stored picture name before the upload starts, so the
                        // modify request below carries the new file name.
                        m_strPicture = UserInfo.getId() + "_" + strDate + ".jpg";

                        params.put("file_name", m_strPicture);

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        m_bitmap_photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        params.put("photo", byteArray);

                        m_Aquery.ajax("http://notice-server.example:9192/noticeboard_images", params, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject json, AjaxStatus status) {
                                m_Spinner.setVisibility(View.GONE);
                                // A failed upload keeps the photo, so the notice's reply does not
                                // report it registered either.
                                if (status.getCode() != 200) {
                                    onMessage(getString(R.string.string_toast_notice_info_reg_failed));
                                    return;
                                }
                                Log.d(TAG, "Photo Upload OK");

                                m_bitmap_photo = null;

                                if (m_bNoticeboardRegSuccess) {
                                    onMessage(getString(R.string.string_toast_notice_info_reg_success));
                                    finish();   // Activity 종료
                                }
                            }
                        });
                    }

                    EditText edit_text = (EditText) findViewById(R.id.editText_notice_edit_text);

                    // Only the text and a newly picked photo count here; the existing m_strPicture
                    // is not considered.
                    if ((edit_text.getText().toString().length() == 0) && (m_bitmap_photo == null)) {
                        m_Spinner.setVisibility(View.GONE);
                        onMessage(getString(R.string.string_toast_notice_info_empty));
                    } else {
                        // Sends the current picture name: the old one if no new photo was picked,
                        // the new upload name if one was, or empty after a confirmed delete.
                        ActoySocketIO.onEvent_Notice_Message_Modify_Request(m_strPrimary_id, edit_text.getText().toString(), m_strPicture);
                    }
                }

            }
        });

        // In add mode, or when the post has no picture, the button opens the camera/album chooser.
        // When a picture exists it first asks to delete it, so a new one can be picked only after
        // the delete succeeds.
        button_edit_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_strEditType.equals("add")) {
                    onImageFunction();
                } else {
                    if (m_strPicture.length() == 0) {
                        onImageFunction();
                    } else {
                        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(NotificationBaseEditActivity.this);
                        alert_confirm.setMessage(getString(R.string.string_noticeboard_image_delete)).setCancelable(false).setPositiveButton(getString(R.string.string_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the delete request is sent here; the picture state
                                        // is cleared when COMMAND_NOTICE_PICTURE_DELETE_SUCCESS
                                        // reaches onHandleMessage.
                                        ActoySocketIO.onEvent_Notice_Picture_Delete_Request(m_strPrimary_id);
                                    }
                                }).setNegativeButton(getString(R.string.string_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                        alert_confirm.create();
                        alert_confirm.show();
                    }
                }
            }
        });
    }

    /**
     * Listens for Intent.ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when the home or
     * recent-apps key is pressed; each call replaces the static reference with a new receiver.
     */
    private static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new MyReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * Does nothing if no receiver was ever registered.
     */
    private static void unregisterHomeKeyReceiver(Context context) {
        if(null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Offers camera, album and cancel; the index of the chosen row selects the action, so the
     * array order must match the checks in the listener.
     */
    private void onImageFunction() {
        String temp_camera = getResources().getText(R.string.string_camera).toString();
        String temp_album = getResources().getText(R.string.string_album).toString();
        String temp_cancel = getResources().getText(R.string.string_cancel).toString();


        final String[] items = { temp_camera, temp_album, temp_cancel };

        AlertDialog.Builder alert = new AlertDialog.Builder(NotificationBaseEditActivity.this);
        alert.setTitle(R.string.string_select_image);
        alert.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.d("ACTOY", "선택 : " + i);

                dialogInterface.dismiss();

                // Index 2 (cancel) only dismisses the dialog.
                if (i == 0) {
                    onSelect_Camera();
                } else if (i == 1) {
                    onSelect_Internal_Album();
                }
            }
        });
        alert.create();
        alert.show();
    }

    /**
     * Makes this activity the receiver of socket events, reports the foreground state to the
     * server, and starts listening for the home key.
     */
    @Override
    protected void onResume() {
        // CommandDefine.IS_FOREGROUND is shared across activities; the event is sent only while
        // the flag is still false, and setting it makes later resumes skip the event.
        if (!CommandDefine.IS_FOREGROUND) {
            CommandDefine.IS_FOREGROUND = true;

            ActoySocketIO.onEvent_Mobile_Foreground(UserInfo.getId(), true);
        }

        super.onResume();

        // The current activity name and the socket handler are global; replacing the handler here
        // routes every later socket message to this activity's onHandleMessage until another
        // activity resumes.
        String strActivityName = getClass().getSimpleName();
        CommandDefine.SELECT_ACTIVITY_NAME = strActivityName;

        // 소켓 메시지 핸들러 등록
        ActoySocketIOCallback.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                NotificationBaseEditActivity.this.onHandleMessage(msg);
            }
        };

        // Paired with the unregister in onPause, so the receiver stays registered only while the
        // activity is in the foreground.
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onPause() {
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }

    /**
     * Returns true without inflating any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The up button stops orientation tracking before closing, in case the camera flow left it
        // enabled.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            orientEventListener.disable();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the handler installed in onResume for socket replies identified by msg.what; any
     * other code is ignored.
     */
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // notice registered
            case CommandDefine.COMMAND_NOTICE_MESSAGE_SUCCESS:
                // When a photo is still uploading, finishing is left to the upload callback, which
                // sees this flag.
                m_bNoticeboardRegSuccess = true;

                if (m_bitmap_photo == null) {
                    onMessage(getString(R.string.string_toast_notice_info_reg_success));
                    finish();
                }
                break;

            // notice registration failed
            case CommandDefine.COMMAND_NOTICE_MESSAGE_FAILED:
                // The activity stays open so the user can try again.
                onMessage(getString(R.string.string_toast_notice_info_reg_failed));
                break;

            // notice modified
            case CommandDefine.COMMAND_NOTICE_MESSAGE_MODIFY_SUCCESS:
                // Same handshake as the add case, but without a success toast.
                m_bNoticeboardRegSuccess = true;

                if (m_bitmap_photo == null) {
                    finish();
                }
                break;

            // notice picture deleted
            case CommandDefine.COMMAND_NOTICE_PICTURE_DELETE_SUCCESS:
                // Forgets both the server picture name and any pending photo, so the next press of
                // the picture button opens the chooser instead of the delete prompt.
                m_strPicture = "";
                m_bitmap_photo = null;

                m_Aquery.id(R.id.imageView_notice_picture).image("@null");
                break;

        }
    }

    /**
     * Shows a long toast centred on screen with centred text.
     */
    protected void onMessage(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);

        // Relies on the default toast view being a LinearLayout whose first child is the message
        // TextView.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        if (toastLayout.getChildCount() > 0) {
            TextView toastTV = (TextView) toastLayout.getChildAt(0);
            toastTV.setGravity(Gravity.CENTER);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Maps a degree value to the nearest multiple of 90 in 0..270. Each band spans 45 degrees on
     * either side: 44 gives 0, 45 gives 90, 134 gives 90, 135 gives 180, and 315 through 359 wrap
     * back to 0.
     */
    public static int roundOrientation(int orientation) {
        // -1 is the listener's unknown value and is treated as 0.
        if (orientation == -1) {
            orientation = 0;
        }
        // Folds 360 and above into 0..359, e.g. 370 becomes 10 and rounds to 0.
        orientation = orientation % 360;
        int retVal;
        if (orientation < (0 * 90) + 45) {
            retVal = 0;
        } else if (orientation < (1 * 90) + 45) {
            retVal = 90;
        } else if (orientation < (2 * 90) + 45) {
            retVal = 180;
        } else if (orientation < (3 * 90) + 45) {
            retVal = 270;
        } else {
            retVal = 0;
        }

        return retVal;
    }


    /**
     * Request codes for startActivityForResult; onActivityResult switches on them.
     */
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_INTERNAL_ALBUM = 1;
    private static final int PICK_FROM_EXTERNAL_ALBUM = 2;
    private static final int PICK_FROM_CROP = 3;

    /**
     * Target of the camera capture, or after an album pick the temporary copy of the chosen image;
     * onActivityResult decodes from this path.
     */
    private Uri mImageCaptureUri;

    /**
     * Resolves a content URI to a file by reading its DATA column, the file path, from the media
     * store; returns null if the query yields nothing.
     */
    private File getImageFile(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};

        if (uri == null) {
            // A null URI queries the whole external image collection, and with the newest-first
            // sort the first row is then the most recently modified image.
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        Cursor mCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if (mCursor == null || mCursor.getCount() < 1) {
            if (mCursor != null) {
                mCursor.close();
            }
            return null; // no cursor or no record.
        }

        int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        mCursor.moveToFirst();

        // Only the first row is used, so for a single-item URI it is that item.
        String path = mCursor.getString(column_index);

        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }

        return new File(path);
    }

    /**
     * Returns true only if the whole stream was copied; any IOException, including a failure to
     * open the source, yields false. The input is always closed.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean result = false;

        try {
            InputStream in = new FileInputStream(srcFile);
            try {
                result = copyToFile(in, destFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }

        return result;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and always closes the output; an existing
     * destination is overwritten.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds a URI for a unique "tmp_<millis>.jpg" in the root of external storage; the file
     * itself is created later by whatever writes to it.
     */
    private Uri createSaveCropFile() {
        Uri uri;
        String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));

        return uri;
    }

    /**
     * A cancelled or failed result only switches orientation tracking off; otherwise the request
     * code chooses how the result is decoded and shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            orientEventListener.disable();
            return;
        }

        switch (requestCode) {

            case PICK_FROM_CAMERA: {
                orientEventListener.disable();

                int nRotate;

                // A reading of 0 rotates by 90; any other rounded angle rotates by itself, e.g.
                // 180 by 180.
                if (m_Orientation == 0) {
                    nRotate = 90;
                } else {
                    nRotate = m_Orientation;
                }

                String path = mImageCaptureUri.getPath();

                int scale = 1;

                // read only the bounds first to choose a sample size
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                // Doubles the sample size while both halved sides would still be at least 800 px.
                // Example: a 3264x2448 photo at scale 1 halves to 1632x1224, so scale becomes 2.
                // At scale 2 the halves are 816x612, and the height is under 800, so decoding uses
                // 2 and yields 1632x1224.
                while ((options.outWidth / scale / 2 >= 800) && (options.outHeight / scale / 2 >= 800)) {
                    scale *= 2;
                }

                // inJustDecodeBounds must be reset, otherwise the second decode would again return
                // only the size.
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                Bitmap photo = BitmapFactory.decodeFile(path, options);
                m_bitmap_photo = photo;

                ImageView imageView = (ImageView) findViewById(R.id.imageView_notice_picture);

                Bitmap original;
                Bitmap result;
                Canvas mCanvas;

                BitmapFactory.decodeResource(getResources(), R.mipmap.mask_drawable_2);

                original = Bitmap.createScaledBitmap(photo, photo.getWidth(), photo.getHeight(), true);

                Matrix matrix = new Matrix();
                // Rotates about the centre. createBitmap with the matrix swaps width and height
                // for 90 and 270, and the rotated bitmap replaces the downsampled one as the photo
                // to upload.
                matrix.setRotate(nRotate, original.getWidth() / 2.0F, original.getHeight() / 2.0F);
                original = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                m_bitmap_photo = original;

                // The image view shows this ARGB_8888 copy, while the upload uses m_bitmap_photo.
                result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);

                mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                mCanvas.drawBitmap(original, 0, 0, null);
                paint.setXfermode(null);

                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                break;
            }

            case PICK_FROM_INTERNAL_ALBUM: {
                // The picked content URI is resolved to a real file and copied to a new temporary
                // file, and the copy is what gets decoded.
                mImageCaptureUri = data.getData();

                File original_file = getImageFile(mImageCaptureUri);

                mImageCaptureUri = createSaveCropFile();
                File copy_file = new File(mImageCaptureUri.getPath());

                // A gallery item without a file path, or a failed copy, leaves the previous photo
                // and preview unchanged.
                if (original_file == null || !copyFile(original_file, copy_file)) {
                    break;
                }

                String path = mImageCaptureUri.getPath();
                // Decoded at full size, without the sampling or rotation applied to camera shots.
                Bitmap photo = BitmapFactory.decodeFile(path);
                m_bitmap_photo = photo;

                ImageView imageView = (ImageView) findViewById(R.id.imageView_notice_picture);

                Bitmap original;
                Bitmap result;
                Canvas mCanvas;

                BitmapFactory.decodeResource(getResources(), R.mipmap.mask_drawable_2);

                original = Bitmap.createScaledBitmap(photo, photo.getWidth(), photo.getHeight(), true);

                result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);

                mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                mCanvas.drawBitmap(original, 0, 0, null);
                paint.setXfermode(null);

                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                break;
            }

            case PICK_FROM_CROP: {
                String path = mImageCaptureUri.getPath();
                Bitmap photo = BitmapFactory.decodeFile(path);
                m_bitmap_photo = photo;

                ImageView imageView = (ImageView) findViewById(R.id.imageView_notice_picture);

                Bitmap original;
                Bitmap result;
                Canvas mCanvas;

                Bitmap mask_drawable = BitmapFactory.decodeResource(getResources(), R.mipmap.mask_drawable_2);

                original = Bitmap.createScaledBitmap(photo, mask_drawable.getWidth(), mask_drawable.getHeight(), true);

                result = Bitmap.createBitmap(mask_drawable.getWidth(), mask_drawable.getHeight(), Bitmap.Config.ARGB_8888);

                mCanvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                mCanvas.drawBitmap(original, 0, 0, null);
                mCanvas.drawBitmap(mask_drawable, 0, 0, paint);
                paint.setXfermode(null);

                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundResource(R.mipmap.background_drawable_2);


                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("file_name", UserInfo.getId() + ".png");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                m_bitmap_photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                params.put("photo", byteArray);

                m_Aquery.ajax("http://notice-server.example:9192/photos", params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        Log.d(TAG, "Photo Upload OK");
                    }
                });

                break;
            }
        }
    }



    /**
     * Starts orientation tracking before launching the camera, so m_Orientation reflects how the
     * device is held when the shot is taken. The camera output is pointed at a new temporary file.
     */
    protected void onSelect_Camera() {
        orientEventListener.enable();

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        mImageCaptureUri = createSaveCropFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Opens any app that returns an image via ACTION_GET_CONTENT; the result URI is handled in the
     * PICK_FROM_INTERNAL_ALBUM case.
     */
    protected void onSelect_Internal_Album() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_FROM_INTERNAL_ALBUM);
    }
}
