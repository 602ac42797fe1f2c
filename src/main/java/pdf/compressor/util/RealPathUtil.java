/*
 * Maps a picked Uri to a file system path, trying three routes in order. A file Uri gives its own
 * path. An external storage document id is split into a volume and a relative path. Anything else
 * is asked for its DATA column through the content resolver, and a missing cursor, row or column
 * gives null.
 */
package pdf.compressor.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealPathUtil {

    private static final RealPathUtil INSTANCE = new RealPathUtil();

    public static RealPathUtil getInstance() {
        return INSTANCE;
    }

    // The file system path behind a picked Uri, or null where none can be found.
    public String getRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // For example, document id "primary:Download/a.pdf" becomes the external storage
            // directory plus "/Download/a.pdf", and any other volume gives null. The split limit
            // of 2 keeps further colons inside the relative path.
            return "primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return column < 0 ? null : cursor.getString(column);
            }
        }
        return null;
    }
}
