/*
 * Walks the tool flow under Robolectric: the tools tab of IndexActivity, the UploadActivity a tool
 * opens, the storage access check, the CatalogActivity file list and the UploadedActivity started
 * on confirm. Before each test a fixed tree of empty files is created under the shadow external
 * storage root. Robolectric only records each start request, so every screen is built from the
 * intent the previous one asked for, found through the Screens helpers. The tests check that each
 * tool passes on its title, convert mode and multi-select flag, that the catalog lists folders
 * plus only that tool's file types, that merge keeps several picks while split keeps only the
 * last, and the all-files access round trip through Settings.
 */
package com.pelveno.pdfmaster.viewer.free.modules.catalog;

import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.allFilesAccess;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.click;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.idle;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.rows;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.started;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.string;
import static com.pelveno.pdfmaster.viewer.free.dialog.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.modules.index.IndexActivity;
import com.pelveno.pdfmaster.viewer.free.modules.upload.UploadActivity;
import com.pelveno.pdfmaster.viewer.free.modules.upload.UploadedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Tools grid -> UploadActivity -> storage access -> CatalogActivity -> UploadedActivity. */
@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

    private File root;

    @Before
    public void storage() throws Exception {
        // Gives the shadow environment an external storage directory, which the next line reads as
        // the root of the file tree.
        ShadowEnvironment.addExternalDir("sdcard");
        root = Environment.getExternalStorageDirectory();
        // docs holds as many entries as the root, so any root index is also a docs index.
        for (String name : "docs/c.pdf docs/1.txt docs/2.txt docs/3.txt docs/4.txt docs/5.txt a.pdf b.pdf x.xlsx p.jpg s.pptx w.docx".split(" ")) {
            // For files in the root the parent is the root itself, so mkdirs has nothing to create
            // there; for docs entries it creates the folder.
            new File(root, name).getParentFile().mkdirs();
            new File(root, name).createNewFile();
        }
    }

    private static IndexActivity toolsTab() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Lets pending main-thread work run before the tab is tapped, and again before the grid is
        // read.
        idle(100);
        index.findViewById(R.id.tv_tools).performClick();
        idle(100);
        return index;
    }

    /** Taps the tool at position in the grid and returns the UploadActivity it opens. */
    private static UploadActivity tool(IndexActivity index, int position) {
        RecyclerView grid = index.findViewById(R.id.pdf_tools_recycler);
        // Scrolls first because findViewHolderForAdapterPosition returns null for an item that is
        // not laid out, which would throw on the next line.
        grid.scrollToPosition(position);
        idle(100);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click only records the start request; started() returns that intent and
        // UploadActivity is built and set up from it.
        return Robolectric.buildActivity(UploadActivity.class, started(index, UploadActivity.class)).setup().get();
    }

    private static CatalogActivity catalog(UploadActivity upload) {
        // The tap on the upload area requests CatalogActivity, which is then built from that
        // intent in the same way.
        upload.findViewById(R.id.layout_upload_pdf).performClick();
        CatalogActivity catalog = Robolectric.buildActivity(CatalogActivity.class, started(upload, CatalogActivity.class)).setup().get();
        idle(100);
        return catalog;
    }

    private static List<String> files(Activity catalog) {
        List<String> rows = rows(catalog, R.id.file_recycler, R.id.tv_file_name);
        rows.remove("PDFMaster"); // the app's own folder, once made
        // Sorted so the check does not depend on adapter order; every expected string in the tool
        // table is already in sorted order.
        Collections.sort(rows);
        return rows;
    }

    /**
     * Taps each named row in turn, confirms, and returns the UploadedActivity intent; which taps
     * survive depends on the tool's selection mode.
     */
    private static Intent upload(CatalogActivity catalog, String... names) {
        for (String name : names) {
            click(catalog, R.id.file_recycler, R.id.tv_file_name, name);
        }
        catalog.findViewById(R.id.tv_confirm_upload).performClick();
        return started(catalog, UploadedActivity.class);
    }

    /** A tool's title, convert mode and multi-select flag, as handed on. */
    private static void extras(Object[] tool, Intent intent) {
        assertEquals(string((int) tool[0]), intent.getStringExtra("titleName"));
        // -1 matches no expected mode, so a missing extra fails instead of passing.
        assertEquals(tool[2], intent.getIntExtra("convertMode", -1));
        // The default is the opposite of the expected flag, so a missing extra fails instead of
        // passing by chance.
        assertEquals(tool[3], intent.getBooleanExtra("isMultiSelectMode", !(boolean) tool[3]));
    }

    @Test
    public void eachToolOpensUploadAndACatalogOfItsFileTypes() {
        // Row layout: title string, heading icon, convert mode, multi-select flag, and the sorted
        // names the catalog should show. Rows are in grid order, because the row index is also the
        // grid position tapped.
        Object[][] tools = {
                {R.string.tv_merge, R.mipmap.icon_tool_merge, 0, true, "a.pdf b.pdf docs"},
                {R.string.tv_split, R.mipmap.icon_tool_split, 0, false, "a.pdf b.pdf docs"},
                {R.string.tv_compress, R.mipmap.icon_tool_compress, 0, false, "a.pdf b.pdf docs"},
                {R.string.tv_excel_pdf, R.mipmap.icon_tool_excel_pdf, 1, false, "docs x.xlsx"},
                {R.string.tv_jpg_pdf, R.mipmap.icon_tool_jpg_pdf, 2, false, "docs p.jpg"},
                {R.string.tv_ppt_pdf, R.mipmap.icon_tool_ppt_pdf, 3, false, "docs s.pptx"},
                {R.string.tv_word_pdf, R.mipmap.icon_tool_word_pdf, 4, false, "docs w.docx"},
                {R.string.tv_pdf_jpg, R.mipmap.icon_tool_pdf_jpg, 0, false, "a.pdf b.pdf docs"},
                {R.string.tv_pdf_word, R.mipmap.icon_tool_pdf_word, 0, false, "a.pdf b.pdf docs"}};
        IndexActivity index = toolsTab();
        // Ties the grid size to the table, so an added or removed tool fails here before positions
        // drift.
        assertEquals(tools.length, ((RecyclerView) index.findViewById(R.id.pdf_tools_recycler)).getAdapter().getItemCount());
        for (int i = 0; i < tools.length; i++) {
            String title = string((int) tools[i][0]);
            UploadActivity upload = tool(index, i);
            extras(tools[i], upload.getIntent());
            TextView heading = upload.findViewById(R.id.tv_title);
            assertEquals(title, heading.getText().toString());
            // The heading's left compound drawable must come from the tool's own icon resource.
            assertEquals((int) tools[i][1], shadowOf(heading.getCompoundDrawables()[0]).getCreatedFromResId());
            CatalogActivity catalog = catalog(upload);
            extras(tools[i], catalog.getIntent());
            // The tool title is the assertion message, so a failure names the tool.
            assertEquals(title, Arrays.asList(((String) tools[i][4]).split(" ")), files(catalog));
        }
    }

    @Test
    public void mergePicksSeveralOtherToolsOne() {
        IndexActivity index = toolsTab();
        CatalogActivity merge = catalog(tool(index, 0));
        click(merge, R.id.file_recycler, R.id.tv_file_name, "a.pdf");
        click(merge, R.id.file_recycler, R.id.tv_file_name, "docs");
        // Inside docs the list is two navigation rows and c.pdf; the five .txt files are filtered
        // out.
        assertEquals(Arrays.asList(string(R.string.catalog_return_root), string(R.string.catalog_return_level), "c.pdf"),
                rows(merge, R.id.file_recycler, R.id.tv_file_name));
        // The pick in the root is left behind with it.
        merge.findViewById(R.id.tv_confirm_upload).performClick();
        // Confirming here only shows the not-supported toast and starts no activity.
        assertEquals(string(R.string.catalog_not_support), toast());
        assertNull(shadowOf(merge).getNextStartedActivity());
        // Back to the root through the navigation row before picking again.
        click(merge, R.id.file_recycler, R.id.tv_file_name, string(R.string.catalog_return_root));
        Intent uploaded = upload(merge, "a.pdf", "b.pdf");
        assertEquals(string(R.string.tv_merge), uploaded.getStringExtra("titleName"));
        List<String> paths = uploaded.getStringArrayListExtra("filesList");
        // Sorted because only which paths are sent matters, not their order.
        Collections.sort(paths);
        assertEquals(Arrays.asList(new File(root, "a.pdf").getPath(), new File(root, "b.pdf").getPath()), paths);

        // Split is single-select: tapping a.pdf then b.pdf leaves only b.pdf, the last tap.
        uploaded = upload(catalog(tool(index, 1)), "a.pdf", "b.pdf");
        assertEquals(string(R.string.tv_split), uploaded.getStringExtra("titleName"));
        assertEquals(Collections.singletonList(new File(root, "b.pdf").getPath()), uploaded.getStringArrayListExtra("filesList"));
    }

    @Test
    public void uploadAsksForAccessOnTheSettingsPage() {
        // Access off before the tap, so the upload screen asks for it instead of opening the
        // catalog.
        allFilesAccess(false);
        UploadActivity upload = tool(toolsTab(), 0);
        upload.findViewById(R.id.layout_upload_pdf).performClick();
        Intent settings = shadowOf(upload).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // The settings page is aimed at this app through a package: URI.
        assertEquals("package:" + upload.getPackageName(), settings.getDataString());
        // The settings page answers with no result intent.
        shadowOf(upload).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Access is still off, so the screen shows the storage toast and opens nothing.
        assertEquals(string(R.string.tv_permission_storage), toast());
        assertNull(shadowOf(upload).getNextStartedActivity());

        upload.findViewById(R.id.layout_upload_pdf).performClick();
        // Access is granted while Settings is open; the same cancelled result now leads on to the
        // catalog, so the screen goes by current access and not by the result code.
        allFilesAccess(true);
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The catalog receives the merge title, as tool 0 was opened.
        assertEquals(string(R.string.tv_merge), started(upload, CatalogActivity.class).getStringExtra("titleName"));
    }
}
