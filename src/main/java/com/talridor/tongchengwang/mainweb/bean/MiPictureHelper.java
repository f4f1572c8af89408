/*
 * Turns a picked image's Uri into a file path: file Uris give their path directly, content Uris
 * are looked up in the media store.
 */
package com.talridor.tongchengwang.mainweb.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 作用：由相册返回的Uri得到图片的文件路径
 */
public class MiPictureHelper {
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // content类型：查询MediaStore的DATA列，没有时为null
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // Only the first row is read; no row leaves the path null, and the cursor is closed
            // either way.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
