/*
 * Exercises ReadPDFActivity, which gets a PDF path in the "file" extra and shows the document in a
 * CoolPDFView. Before each test, setUp points Robolectric's external storage root at
 * AppConstants.externalStorageRoot, so that folders built from AppConstants.appRootDirPath resolve
 * under the storage the activity sees. The first test checks three things: one child view per
 * page, the file name in the title bar, and a share action. That action wraps ACTION_SEND in a
 * chooser and carries a content URI from the app's FileProvider, which the test reads back through
 * the declared provider. The second test checks that a file holding no PDF gives the
 * loading-failed toast and finishes the activity.
 */
package com.pelveno.pdfmaster.viewer.free.modules.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.dialog.Screens;
import com.yxl.pdfview.CoolPDFView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadPDFActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder is relative to the app root path and is created in setUp; mkdirs leaves an
     * existing folder alone.
     */
    private final File folder = new File(AppConstants.appRootDirPath + "Merge20250101_120000");

    @Before
    public void setUp() {
        // On a device the storage root never moves; here AppConstants fixed it when first loaded.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.externalStorageRoot));
        folder.mkdirs();
    }

    private static ReadPDFActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadPDFActivity.class)
                .putExtra("file", file.getPath());
        ReadPDFActivity activity = Robolectric.buildActivity(ReadPDFActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsThePdfAndSharesItThroughTheFileProvider() throws Exception {
        File pdf = new File(folder, "merged.pdf");
        try (PDDocument doc = new PDDocument()) {
            // Two blank 60 by 80 point pages; only their count is checked.
            doc.addPage(new PDPage(new PDRectangle(60, 80)));
            doc.addPage(new PDPage(new PDRectangle(60, 80)));
            doc.save(pdf);
        }
        ReadPDFActivity activity = open(pdf);
        CoolPDFView view = activity.findViewById(R.id.coolPdfView);
        // The view's first child is a ViewGroup with one child per page, so two pages give two
        // children.
        assertEquals(2, ((ViewGroup) view.getChildAt(0)).getChildCount());
        // The title shows the bare file name, without its folder.
        assertEquals("merged.pdf", ((TextView) activity.findViewById(R.id.tv_bar_title)).getText().toString());

        activity.findViewById(R.id.tv_bar_title_right).performClick();
        // getNextStartedActivity removes and returns the recorded intent, so a second call would
        // not see the chooser again.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read grant the app picked in the chooser could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".fileprovider", so the manifest declaration and
        // the code must agree on it.
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        // The provider, as the manifest declares it, hands out the very file.
        ProviderInfo declared = app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        // Creating FileProvider from that ProviderInfo registers it for the authority, so the
        // resolver call below goes through the real path mapping.
        Robolectric.buildContentProvider(FileProvider.class).create(declared);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            // The bytes read through the URI must equal the file on disk, which proves the URI
            // maps back to this very file.
            assertArrayEquals(Files.readAllBytes(pdf.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aFileThatIsNoPdfToastsAndCloses() throws Exception {
        File notPdf = new File(folder, "broken.pdf");
        Files.write(notPdf.toPath(), "not a pdf".getBytes());
        ReadPDFActivity activity = open(notPdf);
        // The toast must be the loading-failed string resource.
        assertEquals(app.getString(R.string.tv_loading_failed),
                Screens.toast());
        // isFinishing turns true once the activity has called finish().
        assertTrue(activity.isFinishing());
    }
}
