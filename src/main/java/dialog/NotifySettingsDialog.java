/*
 * Dialog whose settings link opens this package's system notification page. The same tap first
 * writes false under the first-access preference key. The dialog stays open, because nothing here
 * dismisses it.
 */
package dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;

import utils.AppConstants;
import utils.PrefsUtils;

/**
 * Asks the user to turn notifications on. The content is set in the constructor, so callers can
 * find its views (tv_notify_settings) before show.
 */
public class NotifySettingsDialog extends AppCompatDialog {

    public NotifySettingsDialog(Context context) {
        super(context, R.style.PDF_Theme_Dialog);
        setContentView(R.layout.view_dialog_notify);
        findViewById(R.id.tv_notify_settings).setOnClickListener(this::onSettingsClick);
    }

    /**
     * Opens the system notification settings of this app and clears the first-access flag, so
     * the launch prompt is not shown again.
     */
    private void onSettingsClick(View view) {
        // This is written before the settings screen starts, so the flag is stored even when
        // starting that screen throws.
        PrefsUtils.putBoolean(PDFMaster.getPreferences(), AppConstants.firstNotifyAccessKey, false);
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // EXTRA_APP_PACKAGE tells the settings screen which app's page to open; the package comes
        // from the dialog's own context.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
        getContext().startActivity(intent);
    }
}
