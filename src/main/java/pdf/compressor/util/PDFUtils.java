/*
 * Compresses a PDF by re-encoding every image XObject on each page as JPEG and saving the result
 * to a new path. compressPDF reports the start at once on the calling thread, does the work on a
 * new background thread, and posts the end back to the main looper, so listeners may touch views.
 * The output path doubles as the success flag, since a null result means failure.
 */
package pdf.compressor.util;

import android.os.Handler;
import android.os.Looper;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;

import pdf.compressor.interfaces.OnPDFCompressedInterface;

public class PDFUtils {

    // Reports (null, false) for a PDF that cannot be opened or saved, such as a password-protected one.
    public void compressPDF(String input, String output, int quality, OnPDFCompressedInterface listener) {
        listener.pdfCompressionStarted();
        Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String result = compress(input, output, quality);
            mainThread.post(() -> listener.pdfCompressionEnded(result, result != null));
        }).start();
    }

    private String compress(String input, String output, int quality) {
        try (PDDocument document = PDDocument.load(new File(input))) {
            for (PDPage page : document.getPages()) {
                PDResources resources = page.getResources();
                for (COSName name : resources.getXObjectNames()) {
                    if (resources.getXObject(name) instanceof PDImageXObject image) {
                        // Quality is a percentage, so quality 60 gives JPEG quality 0.6f. Only
                        // images listed directly in the page resources are replaced; images nested
                        // inside form XObjects keep their encoding.
                        resources.put(name, JPEGFactory.createFromImage(document, image.getImage(), quality / 100f));
                    }
                }
            }
            document.save(output);
            return output;
        } catch (IOException | IllegalStateException e) {
            return null;
        }
    }
}
