/*
 * Resolves a picked image's Uri to a file-system path. File URIs give their path directly.
 * Document URIs are looked up in the external images table by the part of their document id after
 * the colon. Any other URI is queried itself for its DATA column. The result is null when the
 * query returns no row.
 */
package com.galvanor.launcher.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file behind a picked image's URI: a file URI's path, or the media store's data column of a
 * content or document URI.
 */
public class RealPathFromUriUtils {

    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            // A document id such as "image:42" becomes the _ID argument "42". An id without a
            // colon is used whole, since indexOf gives -1 and substring(0) keeps the full string.
            return dataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?",
                    new String[]{id.substring(id.indexOf(':') + 1)});
        }
        return dataColumn(context, uri, null, null);
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // The resolver may return a null cursor; that case and an empty cursor both fall through
        // to null.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; getColumnIndexOrThrow throws when the result has no
                // DATA column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            if (cursor != null) {
                // Closed on every path, including the return from inside the try.
                cursor.close();
            }
        }
        return null;
    }
}
