package tb.mtguiengine.mtgui.view.whiteboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 白板插入图片: 从相册选择图片, 解析返回结果中的图片路径
 */
public class SccPhotoUtil {
    /**
     * 拍照图片的保存路径 (request code 2)
     */
    public static String path_photo;

    /**
     * Opens the gallery; the picked image comes back to the activity's onActivityResult with
     * request code 3.
     */
    public static void chooseFromGallery(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 3);
    }

    /**
     * The file path of the image in a gallery result: a file uri's path, or the media store's
     * data column of a content uri; null when there is none.
     */
    public static String getImagePathFromUri(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
