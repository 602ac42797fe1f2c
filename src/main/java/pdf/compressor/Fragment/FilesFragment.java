/*
 * Lists the files in the CompressedPdf folder on external storage in a RecyclerView, with a
 * placeholder image when there are none. The folder is read when the view is built and again on
 * swipe-to-refresh or after a delete, each time with a new PdfFilesListAdapter. Building the view
 * also resets the compress screen's static views from AppController's flags, so that screen shows
 * progress, the selected file or the choose button as the flags say. Open, delete and share taps
 * from the adapter are logged to analytics.
 */
package pdf.compressor.Fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;

import pdf.compressor.R;
import pdf.compressor.adapter.PdfFilesListAdapter;
import pdf.compressor.analytics.Analytics;
import pdf.compressor.application.AppController;
import pdf.compressor.interfaces.DeleteFileListener;
import pdf.compressor.interfaces.SavedFilesListener;

public class FilesFragment extends Fragment implements DeleteFileListener, SwipeRefreshLayout.OnRefreshListener, SavedFilesListener {

    private ImageView noFilesFound;
    private RecyclerView recyclerView;
    /**
     * Last listing of the folder. It is null until the folder is first found and keeps its
     * previous value if the folder later disappears.
     */
    private File[] listOfSavedFiles;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Analytics analytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);

        getSavedFiles(view);

        // Works on CompressFragment's static views, so a CompressFragment view must already have
        // been created, or these fields are still null.
        if (AppController.converting) {

            CompressFragment.mainText.setText(R.string.processing);
            CompressFragment.compressing_gif.setVisibility(View.VISIBLE);

        } else {
            CompressFragment.compressing_gif.setVisibility(View.INVISIBLE);
        }
        if (AppController.fileSelectedIcon) {
            CompressFragment.compressFile.setVisibility(View.VISIBLE);
            // Reads CompressFragment.file, which is set in the same step that sets
            // fileSelectedIcon to true.
            CompressFragment.mainText.setText(CompressFragment.file.getName());
            CompressFragment.chooseFile.setVisibility(View.INVISIBLE);
        } else {
            CompressFragment.compressFile.setVisibility(View.INVISIBLE);
            CompressFragment.chooseFile.setVisibility(View.VISIBLE);
        }
        analytics = new Analytics(getActivity());
        analytics.sendScreenAnalytics(getActivity(), "Saved Files Screen");

        return view;
    }

    private void initializeRecyclerview(View view) {

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        PdfFilesListAdapter adapter = new PdfFilesListAdapter(listOfSavedFiles, getActivity(), this, this);
        recyclerView.setAdapter(adapter);

    }

    private void getSavedFiles(View view) {

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        noFilesFound = view.findViewById(R.id.noFilesFound);
        File reportDir = new File(Environment.getExternalStorageDirectory(), "CompressedPdf");

        // If the folder is missing, listOfSavedFiles stays null and the list starts empty, so a
        // refresh can still fill it.
        if (reportDir.exists()) {
            listOfSavedFiles = reportDir.listFiles();
            noFilesFound.setVisibility(View.GONE);
        } else {
            noFilesFound.setVisibility(View.VISIBLE);
        }
        initializeRecyclerview(view);
        // Only a folder that exists but is empty reaches this case; a missing folder already shows
        // the placeholder.
        if (listOfSavedFiles != null && listOfSavedFiles.length == 0) {
            noFilesFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelete() {
        loadRecyclerViewData();
    }

    @Override
    public void onRefresh() {
        loadRecyclerViewData();
    }

    private void loadRecyclerViewData() {
        // Stops the refresh spinner at once, because the listing below runs on this thread before
        // returning.
        swipeRefreshLayout.setRefreshing(false);
        File reportDir = new File(Environment.getExternalStorageDirectory(), "CompressedPdf");

        if (reportDir.exists()) {
            listOfSavedFiles = reportDir.listFiles();
        }
        // Empty folder: placeholder shown. Files present: placeholder hidden. Null listing, when
        // the folder was never found: visibility stays as it was.
        if (listOfSavedFiles != null && listOfSavedFiles.length == 0) {
            noFilesFound.setVisibility(View.VISIBLE);
        } else if (listOfSavedFiles != null) {
            noFilesFound.setVisibility(View.GONE);
        }
        // A new adapter on every reload instead of a change notification; this fragment is passed
        // as both its delete listener and its saved-files listener.
        PdfFilesListAdapter adapter = new PdfFilesListAdapter(listOfSavedFiles, getActivity(), this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void open() {
        analytics.sendEventAnalytics("Open File Button", "Tapped");
    }

    @Override
    public void delete() {
        analytics.sendEventAnalytics("Delete File Button", "Tapped");
        // A delete tap also shows an interstitial through AppController, besides the analytics
        // event.
        AppController.showInterstitial();
    }

    @Override
    public void share() {

        analytics.sendEventAnalytics("Share File Button", "Tapped");

    }

}
