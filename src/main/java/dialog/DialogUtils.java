/*
 * Inflates the view_dialog_waiting layout, puts the message in it, shows it as a dialog and
 * returns that dialog. The caller keeps the only reference and hands it back to dismissDialog
 * later.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelveno.pdfmaster.viewer.free.R;

/**
 * Loading dialog shown while a screen waits for work to finish.
 */
public class DialogUtils {

    /**
     * Shows a spinner with the message under it. Back and outside taps do not close it; the
     * caller dismisses it through dismissDialog.
     */
    public static AlertDialog showLoadingDialog(Context context, String message) {
        // With no parent given, the layout's own root layout attributes are not applied, and the
        // dialog window lays the view out.
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_waiting, null);
        TextView tipText = view.findViewById(R.id.tv_wait_tip);
        tipText.setText(message);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.PDF_Theme_Dialog)
                .setView(view)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A null dialog, or one no longer showing, is skipped, so repeated calls do nothing.
     */
    public static void dismissDialog(AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
