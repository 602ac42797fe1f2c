/*
 * A shared singleton that shows a long toast from a string resource id.
 */
package pdf.compressor.util;

import android.app.Activity;
import android.widget.Toast;

public class StringUtils {

    private static final StringUtils INSTANCE = new StringUtils();

    public static StringUtils getInstance() {
        return INSTANCE;
    }

    // A Toast stands in for a Snackbar: com.google.android.material does not resolve here.
    public void showSnackbar(Activity activity, int message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
