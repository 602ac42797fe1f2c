/*
 * Robolectric tests that drive the real IndexScreen through its views: picking a file, compressing
 * it, browsing saved files, rating the app and receiving push messages. Each helper performs one
 * user step and then idles the main looper, so posted work and page rebuilds finish before the
 * asserts. Test PDFs are written to Robolectric's external storage directory. The saved folder is
 * the same CompressedPdf folder that Utility.getReportPath writes into.
 */
package pdf.compressor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pdf.compressor.Firebase.MyFirebaseMessagingService;
import pdf.compressor.Fragment.FilesFragment;
import pdf.compressor.activity.IndexScreen;
import pdf.compressor.application.AppController;
import pdf.compressor.customdialog.PasswordProtectedDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private IndexScreen activity;
    private File saved;

    @Before
    public void start() {
        // The flag is static, so it is reset before each test instead of relying on a new activity
        // to clear it.
        AppController.fileSelectedIcon = false;
        saved = new File(Environment.getExternalStorageDirectory(), "CompressedPdf");
        // Launching through the package's launch intent also lets the first test check that
        // IndexScreen is the launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("pdf.compressor");
        activity = Robolectric.buildActivity(IndexScreen.class, launch).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void page(int item) {
        IndexScreen.viewPager.setCurrentItem(item);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Clicks the choose button, checks that the started chooser wraps a request for PDFs, then
     * returns the given file as a file Uri with RESULT_OK.
     */
    private void pick(File file) {
        click(R.id.chooseFile);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("application/pdf", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds a one-page PDF holding a 400 by 400 image of seeded random opaque colours. The image
     * is stored losslessly, so JPEG re-encoding shrinks it a lot. The fixed seed makes the file
     * the same on every run. When password is true, the document needs the user password "user" to
     * open.
     */
    private File pdf(String name, boolean password) throws Exception {
        int[] pixels = new int[400 * 400];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        PDDocument document = new PDDocument();
        document.addPage(new PDPage());
        try (PDPageContentStream content = new PDPageContentStream(document, document.getPage(0))) {
            content.drawImage(LosslessFactory.createFromImage(document, Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888)), 0, 0);
        }
        if (password) document.protect(new StandardProtectionPolicy("owner", "user", new AccessPermission()));
        File file = new File(Environment.getExternalStorageDirectory(), name);
        document.save(file);
        return file;
    }

    /**
     * Types the name into the dialog and confirms it, then polls up to 600 times at 50 ms each,
     * about 30 seconds, while AppController.converting is set. It idles each time so the end
     * callback posted to the main looper can run.
     */
    private void compressAs(String name) throws Exception {
        click(R.id.compressFile);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 600 && AppController.converting; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Returns the names of the rows currently laid out in the list, in child order.
     */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.fileName)).getText().toString());
        }
        return names;
    }

    /**
     * Finds the row by its shown name and clicks one of its buttons. If the name is not shown,
     * indexOf gives -1 and no row is found.
     */
    private void tap(String name, int id) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.getChildAt(rows().indexOf(name)).findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startShowsCompressAndFilesPages() {
        assertEquals(IndexScreen.class.getName(), activity.getIntent().getComponent().getClassName());
        assertEquals("Compress", IndexScreen.viewPager.getAdapter().getPageTitle(0));
        assertEquals("Files", IndexScreen.viewPager.getAdapter().getPageTitle(1));
        // After page 1 is selected, a resumed FilesFragment must exist, since the adapter resumes
        // only the current page.
        page(1);
        assertEquals(1, IndexScreen.viewPager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FilesFragment && f.isResumed()));
    }

    @Test
    public void pickingAPdfShowsItsNameAndCompressButtonAcrossPages() throws Exception {
        // A text file is refused with a toast. The PDF picked next must still show its name and
        // compress button after both pages are rebuilt by going to Files and back.
        pick(new File(Environment.getExternalStorageDirectory(), "notes.txt"));
        assertEquals("Please Select a Pdf File", ShadowToast.getTextOfLatestToast());

        pick(pdf("report.pdf", false));
        page(1);
        page(0);
        assertEquals("report.pdf", ((TextView) activity.findViewById(R.id.main_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compressFile).getVisibility());
    }

    @Test
    public void compressingWritesASmallerPdfAndShowsItInFiles() throws Exception {
        File input = pdf("big.pdf", false);
        pick(input);
        // A blank name is refused before any folder is made. The name "small" must then give
        // small.pdf, under half the input size and with one page, and switch to a Files page
        // listing only that file.
        compressAs("  ");
        assertEquals("Empty file name", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());
        compressAs("small");
        File output = new File(saved, "small.pdf");
        assertTrue(output.length() > 0 && output.length() < input.length() / 2);
        try (PDDocument document = PDDocument.load(output)) {
            assertEquals(1, document.getNumberOfPages());
        }
        assertEquals(1, IndexScreen.viewPager.getCurrentItem());
        assertEquals(List.of("small.pdf"), rows());
    }

    @Test
    public void passwordProtectedPdfShowsDialog() throws Exception {
        // The protected file cannot be opened without its password, so compression fails. The test
        // expects PasswordProtectedDialog to be shown and no file to be written.
        pick(pdf("secret.pdf", true));
        compressAs("secret");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PasswordProtectedDialog);
        assertFalse(new File(saved, "secret.pdf").exists());
    }

    @Test
    public void rateUsOpensStorePage() {
        // The test expects the market link built from the package name, not the web fallback.
        click(R.id.rateUs);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=pdf.compressor", intent.getDataString());
    }

    @Test
    public void filesPageListsOpensSharesAndDeletes() throws Exception {
        // Both files exist before page 1 is selected, so the rebuilt Files page lists them. The
        // rows are sorted so the test does not depend on listing order.
        saved.mkdirs();
        new File(saved, "a.pdf").createNewFile();
        new File(saved, "b.pdf").createNewFile();
        page(1);
        assertEquals(List.of("a.pdf", "b.pdf"), rows().stream().sorted().toList());
        // This is the content Uri expected for a.pdf under the package's provider authority, used
        // for both open and share.
        Uri uri = Uri.parse("content://pdf.compressor.provider/external/CompressedPdf/a.pdf");

        tap("a.pdf", R.id.open);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(uri, open.getData());

        tap("a.pdf", R.id.share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        tap("a.pdf", R.id.delete);
        assertFalse(new File(saved, "a.pdf").exists());
        assertEquals(List.of("b.pdf"), rows());
        // Deleting the last file must leave the list empty and show the no-files view.
        tap("b.pdf", R.id.delete);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noFilesFound).getVisibility());
    }

    @Test
    public void refreshListsAFolderMadeAfterStart() throws Exception {
        // The Files page is shown before the folder exists. Calling onRefresh must then pick up
        // the new folder and its file without any page change.
        page(1);
        saved.mkdirs();
        new File(saved, "late.pdf").createNewFile();
        activity.getSupportFragmentManager().getFragments().forEach(f -> {
            if (f instanceof FilesFragment) ((FilesFragment) f).onRefresh();
        });
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("late.pdf"), rows());
    }

    @Test
    public void pushMessagePostsNotificationOpeningIndexScreen() {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "Your PDF is ready");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The empty message goes first, so the notification read at index 0 must come from the
        // message with a body. Its content intent must open IndexScreen.
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        service.onMessageReceived(new RemoteMessage(data));
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Your PDF is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(IndexScreen.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
