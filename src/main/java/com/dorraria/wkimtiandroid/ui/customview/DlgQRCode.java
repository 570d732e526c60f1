/*
 * Shows a caller-supplied QR bitmap as a circular rounded drawable in a dialog, and writes it as a
 * PNG to external storage when the save label is tapped. The bitmap lives in mBitmap. It is set by
 * setQRCodeImage or restored from the saved-state bundle in onCreate, and both the image view and
 * the save handler read it. setMeetingId should be called before a save, since its value prefixes
 * the file name built by _generateFilePath. A successful save recycles the bitmap, so the dialog
 * has nothing to show or save until a new bitmap is set.
 */
package com.dorraria.wkimtiandroid.ui.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraria.wkimtiandroid.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DlgQRCode extends Dialog {

    /**
     * Key under which onSaveInstanceState stores the bitmap and onCreate reads it back.
     */
    public static final String BUNDLE_KEY_QRCODE = "qrCode";

    private Context mContext;
    private Bitmap mBitmap;
    private ImageView mIvQRCode;
    private String mstrMeetingId;

    public DlgQRCode(@NonNull Context context) {
        super(context);
        mContext = context;
        // Registering an Activity context as owner lets the save handler check whether that
        // activity is finishing or destroyed before dismissing; for other contexts no owner is set
        // and the handler never dismisses.
        if(context instanceof Activity){ setOwnerActivity((Activity)context); }
    }

    public DlgQRCode(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        if(context instanceof Activity){ setOwnerActivity((Activity)context); }
    }

    @NonNull
    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        // A recycled bitmap can't be parcelled or drawn, so only a live one is stored.
        if(mBitmap != null && !mBitmap.isRecycled()){
            bundle.putParcelable( BUNDLE_KEY_QRCODE, mBitmap );
        }
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A bitmap restored from state replaces the field; with no saved entry, a bitmap passed
        // earlier through setQRCodeImage is kept.
        if(savedInstanceState != null){
            Bitmap bitmap = savedInstanceState.getParcelable( BUNDLE_KEY_QRCODE );
            if( bitmap != null ){ mBitmap = bitmap; }
        }

        setContentView(R.layout.dlg_qrcode);
        mIvQRCode = (ImageView) findViewById(R.id.iv_qrcode);
        TextView tvSave = (TextView) findViewById(R.id.tv_qrcode_save);

        // setQRCodeImage may have run before onCreate, while mIvQRCode was still null, so the
        // image is applied here once the view exists.
        if(mBitmap != null && !mBitmap.isRecycled()) {
            RoundedBitmapDrawable rbd = getRoundedBitmapDrawable();
            mIvQRCode.setImageDrawable( rbd );
        }

        tvSave.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                if( getOwnerActivity() != null
                 && !getOwnerActivity().isFinishing()
                 && !getOwnerActivity().isDestroyed()){
                    dismiss(); // 弹出保存成功提示之前,会先隐藏自己【避免用户连续快速点击按扭】
                }

                // The dismiss above runs even when there is nothing to save, so a tap without a
                // live bitmap just closes the dialog.
                if(mBitmap == null ||  mBitmap.isRecycled() ){ return; }

                // Each call gives a new millisecond-stamped name, so the exists check below
                // returns early only when the same name was already used, such as the same meeting
                // id within the same millisecond.
                String path = DlgQRCode.this._generateFilePath();
                FileOutputStream fos = null;
                try {
                    File f = new File(path);
                    // an already existing file is left untouched
                    if( f.exists() ){
                        return;
                    }
                    f.createNewFile();
                    fos = new FileOutputStream(f);
                    mBitmap.compress( Bitmap.CompressFormat.PNG, 50, fos );
                    fos.flush();
                    // From here on, onSaveInstanceState stores nothing, the image view shows nothing,
                    // and another save needs a new bitmap passed to setQRCodeImage.
                    mIvQRCode.setImageDrawable(null);
                    mBitmap.recycle();
                    mBitmap = null;
                    Toast.makeText(mContext, R.string.wb_toast_save_wb_success, Toast.LENGTH_LONG).show();

                    // refresh Gallery
                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(f.getPath()))));

                } catch (FileNotFoundException e) {
                    // Failures only print a stack trace; no toast is shown and the bitmap stays
                    // set, so the image can still be saved if the dialog is shown again.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {

                    // fos stays null when the file already existed or could not be created, so
                    // close is skipped on those paths.
                    if(fos != null){
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } );
    }

    /**
     * Builds <external root>/dorraria/qrCode/<meetingId>_<millis>.png, for example
     * "m1_1000.png", and creates the folder if needed. If the meeting id was never set, the name
     * starts with "null_".
     */
    private String _generateFilePath() {

        String type = ".png";
        File fileDir = Environment.getExternalStorageDirectory();
        String rootPath = fileDir.getAbsolutePath();

        String dir = "dorraria" + "/" + "qrCode" + "/";
        File fileFullPath = new File(rootPath, dir);

        //保存文件夹的路径是否存在，如果没有，则创建文件夹
        if (!fileFullPath.exists()) {
            fileFullPath.mkdirs();
        }

        long time = System.currentTimeMillis();
        String name = mstrMeetingId + "_" + time + type;
        String path = fileFullPath.getPath() + File.separator + name;
        return path;
    }

    /**
     * 将外部二维码图片显示出来
     * */
    public void setQRCodeImage(Bitmap bitmap) {
        // The bitmap is stored as given, so after a save the caller's reference points to the
        // same, now recycled, bitmap.
        mBitmap = bitmap;
        // Before onCreate the view is still null; onCreate then shows the stored bitmap itself.
        if( mIvQRCode != null){
            RoundedBitmapDrawable rbd = getRoundedBitmapDrawable();
            mIvQRCode.setImageDrawable( rbd );
        }
    }

    /**
     * Needs a non-null mBitmap, since its width sets the corner radius through integer division;
     * for example a 390-pixel-wide bitmap gives 390/20 = 19.
     */
    private RoundedBitmapDrawable getRoundedBitmapDrawable() {
        RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(getContext().getResources(), mBitmap);
        rbd.setCircular(true); // 分别设置则失效( rbd.setCornerRadius(30); 将失效 )
        rbd.setAntiAlias(true);
        rbd.setCornerRadius( mBitmap.getWidth()/20 );
        return rbd;
    }

    /**
     * The id becomes the file-name prefix in _generateFilePath; a later call changes the names of
     * later saves only.
     */
    public void setMeetingId( String meetingId ) {
        mstrMeetingId = meetingId;
    }
}
