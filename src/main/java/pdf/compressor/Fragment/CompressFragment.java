/*
 * Runs the compress screen in three steps. The user picks a PDF through a file chooser, names the
 * output in a dialog, and PDFUtils compresses it and reports back through the
 * OnPDFCompressedInterface callbacks. The buttons change in a fixed order: choose, then compress,
 * then the progress GIF, then choose again. AppController.fileSelectedIcon and
 * AppController.converting record the same state. The views, the chosen File and the main text are
 * static so that FilesFragment can reach them and restore this screen from those flags.
 */
package pdf.compressor.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.Objects;

import pdf.compressor.R;
import pdf.compressor.activity.IndexScreen;
import pdf.compressor.analytics.Analytics;
import pdf.compressor.application.AppController;
import pdf.compressor.customdialog.PasswordProtectedDialog;
import pdf.compressor.interfaces.OnPDFCompressedInterface;
import pdf.compressor.util.FileUtils;
import pdf.compressor.util.PDFUtils;
import pdf.compressor.util.RealPathUtil;
import pdf.compressor.util.StringUtils;
import pdf.compressor.util.Utility;

import pl.droidsonroids.gif.GifImageButton;
import pl.droidsonroids.gif.GifImageView;

public class CompressFragment extends Fragment implements View.OnClickListener, OnPDFCompressedInterface {

    /**
     * Static so FilesFragment can change them; they point at the views of the most recently
     * created instance.
     */
    static ImageButton chooseFile;
    static ImageButton compressFile;
    private Utility utility;
    static GifImageView compressing_gif;
    /**
     * File system path of the picked PDF, set in onActivityResult and cleared when compression
     * ends, so compressPDF shows the invalid-entry toast until another file is picked.
     */
    private String mPath;
    private String renamedFileName;
    private Analytics analytics;
    private PDFUtils mPDFUtils;
    private FileUtils mFileUtils;
    private static final int INTENT_REQUEST_PICKFILE_CODE = 10;
    /**
     * The picked PDF. fileRenameDialog and FilesFragment read its name, so both depend on a
     * successful pick having happened first.
     */
    static File file;
    static TextView mainText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compress, container, false);
        analytics = new Analytics(getActivity());
        analytics.sendScreenAnalytics(getActivity(), "Working Screen");
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        mPDFUtils = new PDFUtils();
        mFileUtils = new FileUtils(getActivity());
        utility = new Utility(getActivity());

        GifImageButton rateUs = view.findViewById(R.id.rateUs);
        compressing_gif = view.findViewById(R.id.compressing_gif);
        chooseFile = view.findViewById(R.id.chooseFile);
        compressFile = view.findViewById(R.id.compressFile);

        chooseFile.setOnClickListener(this);
        compressFile.setOnClickListener(this);
        rateUs.setOnClickListener(this);

        mainText = view.findViewById(R.id.main_text);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.chooseFile:
                analytics.sendEventAnalytics("Choose File Button", "Tapped");
                pickFileIntent();
                break;

            case R.id.compressFile:
                analytics.sendEventAnalytics("Compress File Button", "Tapped");
                fileRenameDialog();
                break;

            case R.id.rateUs:
                utility.rateUs(Objects.requireNonNull(getActivity()));
                break;
        }

    }

    private void pickFileIntent() {

        Intent pickFile = mFileUtils.getFileChooser();
        // The chosen file comes back in onActivityResult under this request code.
        startActivityForResult(pickFile, INTENT_REQUEST_PICKFILE_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A chooser that is backed out of can return no data, and this return guards the
        // data.getData() call below.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == INTENT_REQUEST_PICKFILE_CODE) {

                Uri fileUri = data.getData();
                // Turns the content Uri into a path; a null path leaves the screen as it was and
                // shows no message.
                mPath = RealPathUtil.getInstance().getRealPath(getContext(), fileUri);
                if (mPath != null) {

                    // A substring test, so a path such as "/docs/report.pdf" passes and any path
                    // without ".pdf" gets the toast.
                    if (mPath.contains(".pdf")) {

                        file = new File(mPath);
                        mainText.setText(file.getName());
                        chooseFile.setVisibility(View.INVISIBLE);
                        compressFile.setVisibility(View.VISIBLE);
                        // Lets FilesFragment restore the compress button and file name when it
                        // builds its view.
                        AppController.fileSelectedIcon = true;
                    } else {

                        Utility.showToast(getActivity(), "Please Select a Pdf File");
                    }
                }
            }
        }
    }
    @Override
    public void pdfCompressionStarted() {

        // Hides the compress button while the job runs, so it can't be tapped a second time.
        compressFile.setVisibility(View.INVISIBLE);
        AppController.fileSelectedIcon = false;
        compressing_gif.setVisibility(View.VISIBLE);
        AppController.converting = true;
        mainText.setText(R.string.processing);

    }

    @Override
    public void pdfCompressionEnded(String output, Boolean pdfCompressedSuccessful) {

        AppController.converting = false;
        compressing_gif.setVisibility(View.GONE);
        chooseFile.setVisibility(View.VISIBLE);
        compressFile.setVisibility(View.GONE);
        AppController.fileSelectedIcon = false;
        mainText.setText(R.string.tap_to_choose_file);
        // Success needs all three: the flag, a non-null output and a path still set. Any other
        // outcome opens the password-protected dialog, whatever the cause.
        if (pdfCompressedSuccessful && output != null && mPath != null) {
            AppController.showInterstitial();
            // Switches IndexScreen's shared pager to its second page after a successful run.
            IndexScreen.viewPager.setCurrentItem(1);
            Utility.showToast(getActivity(), "Pdf File Compressed Successfully");
        } else {
            PasswordProtectedDialog pdd = new PasswordProtectedDialog(getActivity());
            pdd.setCancelable(false);
            pdd.show();
        }
        // Clearing the path means a finished file must be picked again before another compression.
        mPath = null;
    }

    private void compressPDF(String reportNameValue) {

        try {
            if (mPath != null) {
                String filePath = Utility.getReportPath(reportNameValue);
                // The output goes to the path Utility builds from the typed name. This fragment is
                // passed as the listener, so the start and end callbacks above run on it.
                mPDFUtils.compressPDF(mPath, filePath, 50, this);
            } else {
                Utility.showToast(getActivity(), getString(R.string.invalid_entry));
            }

        } catch (NumberFormatException nfe) {
            StringUtils.getInstance().showSnackbar(getActivity(), R.string.invalid_entry);
        }
    }

    private void fileRenameDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        final EditText edittext = new EditText(getActivity());
        alertDialogBuilder.setTitle("Rename The File");
        // Prefills the picked file's name, extension included; this needs file to be set by an
        // earlier pick.
        edittext.setText(file.getName());
        edittext.setTextColor(getResources().getColor(R.color.gray));
        alertDialogBuilder.setView(edittext);

        alertDialogBuilder.setPositiveButton("Compress",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        renamedFileName = edittext.getText().toString().trim();
                        // matches("") is true only for an empty string. Because of the trim, a
                        // name of only spaces also counts as empty, so the dialog closes with a
                        // toast and nothing is compressed.
                        if (renamedFileName.matches("")) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "Empty file name", Toast.LENGTH_SHORT).show();
                        } else {
                            compressPDF(renamedFileName);
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.show();
    }


}
