/*
 * A fixed-text alert whose only button, OK, dismisses it. The password test checks that it is the
 * latest dialog after a failed compression.
 */
package pdf.compressor.customdialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Tells the user that the PDF could not be compressed because it is password-protected.
 */
public class PasswordProtectedDialog extends AlertDialog {

    public PasswordProtectedDialog(Activity activity) {
        super(activity);
        setTitle("Password Protected");
        setMessage("This PDF is password-protected and could not be compressed.");
        setButton(BUTTON_POSITIVE, "OK", (dialog, which) -> dismiss());
    }
}
