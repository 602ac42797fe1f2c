/*
 * Small helpers: a short toast, the output path for a compressed PDF, and a store link for the
 * app.
 */
package pdf.compressor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class Utility {

    public Utility(Activity activity) {
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the CompressedPdf folder under external storage when it is missing and appends .pdf
     * unless the name already ends with it, so "small" and "small.pdf" both map to
     * CompressedPdf/small.pdf.
     */
    public static String getReportPath(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), "CompressedPdf");
        folder.mkdirs();
        return new File(folder, name.endsWith(".pdf") ? name : name + ".pdf").getPath();
    }

    public void rateUs(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
