/*
 * Two-control dialog: both its unlock row and its close icon forward to the caller's listener, and
 * the close icon dismisses first. The listener tells them apart by view id.
 */
package dialogs;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.pelveno.pdfmaster.viewer.free.R;

/**
 * Offers the medium and high compression levels for a rewarded ad. Clicks on the unlock row
 * (layout_unlock) and the close icon reach the caller's listener, which shows the ad.
 */
public class CompressUnlockDialog extends AppCompatDialog {

    public final View.OnClickListener listener;

    public CompressUnlockDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.PDF_Theme_Dialog);
        this.listener = listener;
        setContentView(R.layout.view_dialog_unlock_ratio);
        findViewById(R.id.layout_unlock).setOnClickListener(this::onClick);
        findViewById(R.id.image_close_unlock).setOnClickListener(this::onClick);
    }

    private void onClick(View view) {
        // Only the close icon closes the dialog here; a tap on the unlock row leaves it open for
        // the listener to handle.
        if (view.getId() == R.id.image_close_unlock) {
            dismiss();
        }
        listener.onClick(view);
    }
}
