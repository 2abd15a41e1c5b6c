/*
 * Robolectric tests that drive the file-choosing flow from the home screen through the catalog
 * activity to the converter and upload screens, reading recorded intents instead of really
 * navigating. Before each test, the emulated external storage gets two PDFs in docs and one loose
 * file of each of four other types. Each test builds screens with setup, idles the main looper and
 * taps rows through Screens. It then checks the started intents' extras and the toasts. Further
 * tests cover the two storage-permission paths and how three catalog adapters bind thumbnails.
 */
package com.pelveno.pdfmaster.viewer.free.dialog;

import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.allFilesAccess;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.click;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.idle;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.rows;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.started;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.string;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.modules.catalog.CatalogsAdapter;
import com.pelveno.pdfmaster.viewer.free.modules.converter.ConverterActivity;
import com.pelveno.pdfmaster.viewer.free.modules.index.IndexActivity;
import com.pelveno.pdfmaster.viewer.free.modules.upload.UploadedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Home "choose file" -> storage access -> FileCatalogDialog -> ConverterActivity or UploadedActivity. */
@RunWith(RobolectricTestRunner.class)
public class FileCatalogDialogTest {

    /**
     * Both legacy storage permissions in the order the screen is expected to request them; answer
     * compares each request with this array.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The emulated primary external storage directory, set again before every test.
     */
    private File root;

    /**
     * Runs before each test, so every test starts from the same six files.
     */
    @Before
    public void storage() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard"); // the primary volume all-files access is judged on
        root = Environment.getExternalStorageDirectory();
        // mkdirs makes docs for the first two names, and root itself if needed, so createNewFile
        // always has a folder to write in.
        for (String name : new String[]{"docs/a.pdf", "docs/B.PDF", "w.docx", "x.xlsx", "p.jpg", "s.pptx"}) {
            new File(root, name).getParentFile().mkdirs();
            new File(root, name).createNewFile();
        }
    }

    /**
     * Absolute path under root, in the form the screens are expected to put in filesList extras.
     */
    private String path(String name) {
        return new File(root, name).getPath();
    }

    private static IndexActivity home() {
        // setup runs create, start and resume; the idle then lets posted startup work finish
        // before anything is tapped.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        idle(100);
        return index;
    }

    /**
     * Builds a fresh catalog activity from an intent recorded earlier, so one launch intent can
     * open several independent dialogs.
     */
    private static FileCatalogDialog catalog(Intent intent) {
        FileCatalogDialog dialog = Robolectric.buildActivity(FileCatalogDialog.class, intent).setup().get();
        idle(100);
        return dialog;
    }

    private static void pick(Activity dialog, String... names) {
        for (String name : names) {
            // Each tap idles the looper, so the list has settled before the next name is looked
            // up.
            click(dialog, R.id.catalog_recycler, R.id.tv_file_name, name);
        }
        // The confirm tap is the step that either starts the next screen or shows a toast.
        dialog.findViewById(R.id.tv_catalog_confirm).performClick();
    }

    private static List<String> sorted(List<String> list) {
        // The copy keeps the input untouched: extras lists and subList views are sorted without
        // changing their source, and a fixed-size Arrays.asList list would reject the remove.
        List<String> copy = new ArrayList<>(list);
        copy.remove("PDFMaster"); // the app's own folder, once made
        // Natural String order puts upper case first, which is why B.PDF comes before a.pdf in the
        // expected lists.
        Collections.sort(copy);
        return copy;
    }

    /**
     * The full path: browse into docs and back, choose both PDFs, then check that every converter
     * tool opens the upload screen with the right title and files.
     */
    @Test
    public void pdfsGoToConverterWhoseToolsOpenUploaded() {
        IndexActivity index = home();
        // With the default shadow state the choose-file tap goes straight to the catalog.
        index.findViewById(R.id.layout_choose_file).performClick();
        FileCatalogDialog dialog = catalog(started(index, FileCatalogDialog.class));
        // The root level lists the folder and the four loose files, with no return rows.
        assertEquals(Arrays.asList("docs", "p.jpg", "s.pptx", "w.docx", "x.xlsx"), sorted(rows(dialog, R.id.catalog_recycler, R.id.tv_file_name)));
        click(dialog, R.id.catalog_recycler, R.id.tv_file_name, "docs");
        List<String> docs = rows(dialog, R.id.catalog_recycler, R.id.tv_file_name);
        // Inside a folder two navigation rows come first, one to root and one a level up, followed
        // by the folder's contents.
        assertEquals(Arrays.asList(string(R.string.catalog_return_root), string(R.string.catalog_return_level)), docs.subList(0, 2));
        assertEquals(Arrays.asList("B.PDF", "a.pdf"), sorted(docs.subList(2, docs.size())));
        click(dialog, R.id.catalog_recycler, R.id.tv_file_name, string(R.string.catalog_return_level));
        // Going up a level shows root's path as the catalog title.
        assertEquals(root.getPath(), ((TextView) dialog.findViewById(R.id.tv_catalog_name)).getText().toString());
        click(dialog, R.id.catalog_recycler, R.id.tv_file_name, "docs");
        pick(dialog, "a.pdf", "B.PDF");
        Intent toConverter = started(dialog, ConverterActivity.class);
        List<String> pdfs = Arrays.asList(path("docs/B.PDF"), path("docs/a.pdf"));
        // Only the set of picked paths is checked, not their order, hence the sort.
        assertEquals(pdfs, sorted(toConverter.getStringArrayListExtra("filesList")));

        ConverterActivity converter = Robolectric.buildActivity(ConverterActivity.class, toConverter).setup().get();
        idle(100);
        // Single-file tools are expected to get the first entry of filesList, whichever PDF that
        // is.
        String first = toConverter.getStringArrayListExtra("filesList").get(0);
        for (int tool : new int[]{R.string.tv_merge, R.string.tv_split, R.string.tv_compress, R.string.tv_pdf_jpg, R.string.tv_pdf_word}) {
            // Each tool tap must start exactly one UploadedActivity; started pops that launch, so
            // the next tool's launch is read fresh.
            click(converter, R.id.pdf_converter_recycler, R.id.tv_converter_name, string(tool));
            Intent uploaded = started(converter, UploadedActivity.class);
            assertEquals(string(tool), uploaded.getStringExtra("titleName"));
            // Merge carries every chosen PDF, while split, compress and the two PDF conversions
            // carry only the first.
            assertEquals(tool == R.string.tv_merge ? pdfs : Collections.singletonList(first), sorted(uploaded.getStringArrayListExtra("filesList")));
        }
    }

    /**
     * A converter started directly with only a Word file: a PDF tool must toast
     * catalog_not_support and launch nothing.
     */
    @Test
    public void converterWithoutAPdfOpensNoTool() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConverterActivity.class)
                .putStringArrayListExtra("filesList", new ArrayList<>(Collections.singletonList(path("w.docx"))));
        ConverterActivity converter = Robolectric.buildActivity(ConverterActivity.class, intent).setup().get();
        idle(100);
        click(converter, R.id.pdf_converter_recycler, R.id.tv_converter_name, string(R.string.tv_split));
        assertEquals(string(R.string.catalog_not_support), toast());
        // getNextStartedActivity returns null when no launch was recorded.
        assertNull(shadowOf(converter).getNextStartedActivity());
    }

    /**
     * Each single non-PDF pick opens the upload screen with its matching tool, while an empty pick
     * or a mix of types only toasts.
     */
    @Test
    public void oneOtherTypeOpensUploadedWithItsToolElseToasts() {
        IndexActivity index = home();
        index.findViewById(R.id.layout_choose_file).performClick();
        Intent open = started(index, FileCatalogDialog.class);
        // Each pair is a file to pick and the title the upload screen must get for it: Word,
        // Excel, JPG and PowerPoint to PDF.
        String[][] picks = {{"w.docx", string(R.string.tv_word_pdf)}, {"x.xlsx", string(R.string.tv_excel_pdf)},
                {"p.jpg", string(R.string.tv_jpg_pdf)}, {"s.pptx", string(R.string.tv_ppt_pdf)}};
        for (String[] pick : picks) {
            // A new catalog for every pick, since a successful pick navigates away from the
            // dialog.
            FileCatalogDialog dialog = catalog(open);
            pick(dialog, pick[0]);
            Intent uploaded = started(dialog, UploadedActivity.class);
            assertEquals(pick[1], uploaded.getStringExtra("titleName"));
            assertEquals(Collections.singletonList(path(pick[0])), uploaded.getStringArrayListExtra("filesList"));
        }
        FileCatalogDialog dialog = catalog(open);
        // Confirming with nothing chosen toasts catalog_not_support.
        pick(dialog);
        assertEquals(string(R.string.catalog_not_support), toast());
        // Cleared so the next read must come from the mixed-type confirm; if that confirm showed
        // no toast, toast() would fail instead of passing on the old one.
        ShadowToast.reset();
        pick(dialog, "w.docx", "x.xlsx");
        // The mixed-type refusal is a literal message rather than a string resource, so it is
        // matched as text.
        assertEquals("只能选择一种类型文档", toast());
        assertNull(shadowOf(dialog).getNextStartedActivity());
        // A refused pick keeps the dialog open so the user can choose again.
        assertFalse(dialog.isFinishing());
    }

    /**
     * On Android 11 and later, with all-files access off, choosing a file must open this package's
     * system page for all-files access.
     */
    @Test
    public void accessIsAskedOnTheSettingsPage() {
        allFilesAccess(false);
        IndexActivity index = home();
        index.findViewById(R.id.layout_choose_file).performClick();
        Intent settings = shadowOf(index).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:" + index.getPackageName(), settings.getDataString());
        // Both rounds return RESULT_CANCELED, so the screen must judge by the access state it
        // finds on return, not by the result code.
        shadowOf(index).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(string(R.string.tv_permission_storage), toast());
        assertNull(shadowOf(index).getNextStartedActivity());

        // Second round: access is granted while the user is on the settings page, so coming back
        // opens the catalog.
        index.findViewById(R.id.layout_choose_file).performClick();
        allFilesAccess(true);
        shadowOf(index).receiveResult(shadowOf(index).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        started(index, FileCatalogDialog.class);
    }

    /** The system's permission dialog answers the screen's last request, as the host does. */
    private static void answer(Activity screen, int result) {
        // Fails when the screen asked for anything other than both storage permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
        // Popped so that later started checks see only the screen's own launches.
        shadowOf(screen).getNextStartedActivity(); // the dialog
        // One result per requested permission, so both get the same answer.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        // Delivered as an activity result under the request-permissions key, which the Activity
        // routes to its permission-result callback with the original request code.
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data);
    }

    /**
     * Below Android 11 the two runtime storage permissions are requested instead; a denial toasts
     * and a grant opens the catalog.
     */
    @Test
    public void belowAndroid11TheRuntimePermissionsAreAsked() {
        IndexActivity index = home();
        int sdk = Build.VERSION.SDK_INT;
        // Forces the older branch by making the screen believe it runs on Android 10 (Q).
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            index.findViewById(R.id.layout_choose_file).performClick();
            answer(index, PackageManager.PERMISSION_DENIED);
            assertEquals(string(R.string.tv_permission_storage), toast());
            assertNull(shadowOf(index).getNextStartedActivity());

            index.findViewById(R.id.layout_choose_file).performClick();
            // The grant is also recorded in the shadow, so a later permission check agrees with
            // the callback's answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            answer(index, PackageManager.PERMISSION_GRANTED);
            started(index, FileCatalogDialog.class);
        } finally {
            // Restored because SDK_INT is a static field shared with later tests in the same JVM.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Binds a.pdf and then the folder into one row, and locked.pdf into another; gives the
     * resource each row's preview shows once every thumbnail is done.
     */
    private static <H extends RecyclerView.ViewHolder> List<Integer> previews(RecyclerView.Adapter<H> adapter, ExecutorService thumbnails) throws Exception {
        // A real RecyclerView parent, so onCreateViewHolder can inflate rows with proper layout
        // params.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        H reused = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(reused, 0);
        // The same holder is rebound to the folder row while a.pdf's thumbnail may still be
        // loading. The folder icon expected for it shows that a late result must not land in the
        // wrong row.
        adapter.onBindViewHolder(reused, 1);
        H locked = adapter.onCreateViewHolder(parent, 0);
        // locked.pdf needs a password, so its row is expected to keep the plain PDF icon.
        adapter.onBindViewHolder(locked, 2);
        // shutdown lets queued thumbnails finish and awaitTermination waits for them; the
        // adapter's executor cannot take new work afterwards.
        thumbnails.shutdown();
        assertTrue(thumbnails.awaitTermination(30, TimeUnit.SECONDS));
        // Results posted back to the main thread are applied during this idle.
        idle(100);
        List<Integer> shown = new ArrayList<>();
        for (H holder : Arrays.asList(reused, locked)) {
            Drawable preview = ((ImageView) holder.itemView.findViewById(R.id.iv_file_preview)).getDrawable();
            // The resource the drawable was made from, or null when the preview has no drawable.
            shown.add(preview == null ? null : shadowOf(preview).getCreatedFromResId());
        }
        return shown;
    }

    /**
     * Three catalog adapters, fed the same five names, must each show four rows and put the right
     * preview in each row.
     */
    @Test
    public void pdfListsTakeAnyCaseAndThumbnailsKeepToTheirRows() throws Exception {
        List<String> names = Arrays.asList("a.pdf", "sub", "locked.pdf", "C.PDF", "c.txt");
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            paths.add(path(name));
        }
        // a.pdf is a real one-page PDF, sub is a folder and locked.pdf is password-protected;
        // C.PDF and c.txt have paths but no files on disk.
        Screens.pdf(new File(paths.get(0)), null);
        new File(paths.get(1)).mkdir();
        Screens.pdf(new File(paths.get(2)), "user");
        // The first holder ends bound to the folder and the second to the locked PDF.
        List<Integer> expected = Arrays.asList(R.mipmap.icon_catalog_folder, R.mipmap.icon_file_pdf);

        FileCatalogAdapter files = new FileCatalogAdapter(RuntimeEnvironment.getApplication(), 0, names, paths, true, null);
        // Of the five names, only c.txt is neither a folder nor a .pdf in some letter case. A
        // count of 4 therefore checks that C.PDF is kept and c.txt is dropped.
        assertEquals(4, files.getItemCount());
        assertEquals(expected, previews(files, files.executor));
        // The same checks run on two more adapters, each a new instance, because previews shuts
        // down the executor it is given.
        CatalogueAdapter catalogue = new CatalogueAdapter(RuntimeEnvironment.getApplication(), 0, names, paths, true, null);
        assertEquals(4, catalogue.getItemCount());
        assertEquals(expected, previews(catalogue, catalogue.executor));
        CatalogsAdapter catalogs = new CatalogsAdapter(RuntimeEnvironment.getApplication(), 0, names, paths, true, null);
        assertEquals(4, catalogs.getItemCount());
        assertEquals(expected, previews(catalogs, catalogs.executor));
    }
}
