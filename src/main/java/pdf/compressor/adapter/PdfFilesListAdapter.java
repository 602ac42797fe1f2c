/*
 * Shows one row per PDF file in a RecyclerView, and each row has open, share and delete buttons.
 * Open and share turn the file into a content Uri through FileProvider and start a viewer or a
 * share chooser, granting read permission on that Uri. Delete removes the file and then tells the
 * DeleteFileListener. Each button first reports its action to the SavedFilesListener. The array is
 * held as given and never changed here, so showing a changed folder takes a new array and a new
 * adapter.
 */
package pdf.compressor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import pdf.compressor.R;
import pdf.compressor.interfaces.DeleteFileListener;
import pdf.compressor.interfaces.SavedFilesListener;

public class PdfFilesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final File[] files;
    private final Activity activity;
    private final DeleteFileListener deleteFileListener;
    private final SavedFilesListener savedFilesListener;

    public PdfFilesListAdapter(File[] files, Activity activity, DeleteFileListener deleteFileListener, SavedFilesListener savedFilesListener) {
        this.files = files;
        this.activity = activity;
        this.deleteFileListener = deleteFileListener;
        this.savedFilesListener = savedFilesListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows keep no state of their own, so an anonymous ViewHolder is enough, and each bind
        // looks up the row's views again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_pdf_file, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        File file = files[position];
        ((TextView) holder.itemView.findViewById(R.id.fileName)).setText(file.getName());
        holder.itemView.findViewById(R.id.open).setOnClickListener(v -> {
            savedFilesListener.open();
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uriOf(file), "application/pdf")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        });
        holder.itemView.findViewById(R.id.share).setOnClickListener(v -> {
            savedFilesListener.share();
            Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                    .putExtra(Intent.EXTRA_STREAM, uriOf(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, "Share PDF"));
        });
        holder.itemView.findViewById(R.id.delete).setOnClickListener(v -> {
            savedFilesListener.delete();
            file.delete();
            deleteFileListener.onDelete();
        });
    }

    /**
     * The authority is the package name plus ".provider". For package pdf.compressor that gives
     * pdf.compressor.provider, which is the authority the Files-page test expects in the Uri.
     */
    private Uri uriOf(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }

    // FilesFragment hands in no array when the folder cannot be listed.
    @Override
    public int getItemCount() {
        return files == null ? 0 : files.length;
    }
}
