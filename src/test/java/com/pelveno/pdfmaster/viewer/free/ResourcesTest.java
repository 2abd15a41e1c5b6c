/*
 * Walks every nested R class by reflection and asks the runtime resource table for the same type
 * and name, checking that each committed int id matches what the table returns. A fixed total
 * guards against fields that get skipped or added without notice.
 */
package com.pelveno.pdfmaster.viewer.free;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** Every id of the committed R.java names the resource of that name in the linked table. */
    @Test
    public void committedIdsMatchTheResourceTable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // styleable holds int arrays and attribute indexes, not resource ids, so it is not
            // looked up.
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() != int.class) {
                    continue;
                }
                String name = field.getName();
                int id = res.getIdentifier(name, type.getSimpleName(), context.getPackageName());
                // Dots in style names become underscores in R, so a miss is retried with dots:
                // PDF_Theme_Dialog is looked up as PDF.Theme.Dialog.
                if (id == 0 && type.getSimpleName().equals("style")) {
                    id = res.getIdentifier(name.replace('_', '.'), "style", context.getPackageName());
                }
                assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), id);
                checked++;
            }
        }
        // This total changes whenever a resource is added or removed, so it must be updated along
        // with R.
        assertEquals(498, checked);
        assertEquals("PDF Master", context.getString(R.string.app_name));
    }
}
