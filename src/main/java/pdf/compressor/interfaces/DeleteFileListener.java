/*
 * PdfFilesListAdapter calls this right after deleting a file from disk.
 */
package pdf.compressor.interfaces;

public interface DeleteFileListener {

    void onDelete();
}
