/*
 * PdfFilesListAdapter calls these before it opens, deletes or shares a file.
 */
package pdf.compressor.interfaces;

public interface SavedFilesListener {

    void open();

    void delete();

    void share();
}
