/*
 * Builds a system chooser for picking a PDF document. CATEGORY_OPENABLE limits the results to
 * content that can be opened as a stream.
 */
package pdf.compressor.util;

import android.app.Activity;
import android.content.Intent;

public class FileUtils {

    public FileUtils(Activity activity) {
    }

    public Intent getFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return Intent.createChooser(intent, "Select a PDF file");
    }
}
