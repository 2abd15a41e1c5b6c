package com.pelveno.pdfmaster.viewer.free.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.modules.converter.ConverterActivity;
import com.pelveno.pdfmaster.viewer.free.modules.index.IndexActivity;
import com.pelveno.pdfmaster.viewer.free.modules.upload.UploadedActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 3: Home "choose file", FileCatalogDialog and ConverterActivity. */
@RunWith(RobolectricTestRunner.class)
public class FileCatalogDialogTest {

    private final File root = Environment.getExternalStorageDirectory();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private File file(String path) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        if (path.endsWith(".pdf")) {
            try (PDDocument doc = new PDDocument()) {
                doc.addPage(new PDPage());
                doc.save(f);
            }
        } else {
            f.createNewFile();
        }
        return f;
    }

    /** Clicks the row whose label is name in the activity's list. */
    private static void click(Activity activity, int recyclerId, String name) {
        RecyclerView list = activity.findViewById(recyclerId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_file_name)).getText().toString().equals(name)) {
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + labels(activity, recyclerId));
    }

    private static List<String> labels(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString());
        }
        return labels;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_base_message)).getText().toString();
    }

    /** Opens Home and taps "choose file". */
    private static IndexActivity tapChooseFile() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        idle();
        index.findViewById(R.id.layout_choose_file).performClick();
        idle();
        return index;
    }

    private static FileCatalogDialog openCatalog(IndexActivity index) {
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(FileCatalogDialog.class.getName(), next.getComponent().getClassName());
        FileCatalogDialog dialog = Robolectric.buildActivity(FileCatalogDialog.class, next).setup().get();
        idle();
        return dialog;
    }

    @Test
    public void pdfsGoThroughConverterToEachTool() throws Exception {
        file("docs/a.pdf");
        file("docs/b.pdf");
        ShadowEnvironment.setIsExternalStorageManager(true);
        FileCatalogDialog dialog = openCatalog(tapChooseFile());
        System.out.println("ROOT " + labels(dialog, R.id.catalog_recycler));
        click(dialog, R.id.catalog_recycler, "docs");
        System.out.println("DOCS " + labels(dialog, R.id.catalog_recycler));
        click(dialog, R.id.catalog_recycler, "a.pdf");
        click(dialog, R.id.catalog_recycler, "b.pdf");
        dialog.findViewById(R.id.tv_catalog_confirm).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        assertEquals(ConverterActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("FILES " + next.getStringArrayListExtra("filesList"));
        assertTrue(dialog.isFinishing());
    }
}
