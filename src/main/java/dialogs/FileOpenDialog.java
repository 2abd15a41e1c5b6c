/*
 * All the work happens in the constructor: it sets the layout, gives the pager an adapter over the
 * list and wires the close icon to dismiss. Nothing is left to call before show.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;

import androidx.viewpager2.widget.ViewPager2;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.dialog.ImagePagerAdapter;

import java.io.File;
import java.util.List;

/**
 * Full-screen viewer that pages through the image files, starting at the tapped one.
 */
public class FileOpenDialog extends Dialog {

    public FileOpenDialog(Context context, int position, List<File> files) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.view_dialog_image_viewer);
        ViewPager2 viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter(context, files));
        // This runs after the adapter is set, because the pager needs its items to move to
        // position; false jumps there without animating.
        viewPager.setCurrentItem(position, false);
        findViewById(R.id.image_close).setOnClickListener(view -> dismiss());
    }
}
