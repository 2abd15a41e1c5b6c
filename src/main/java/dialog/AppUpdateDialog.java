/*
 * Builds and shows a new dialog on each call. The text views take version_name and message from
 * the AppInfoBean. The update button dismisses the dialog and opens url with ACTION_VIEW through
 * AppStatistics.startActivitySafely, and the close icon only dismisses.
 */
package dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.bean.AppInfoBean;

import utils.AppStatistics;

/**
 * Tells the user a newer version exists; its update button opens the version's url.
 */
public class AppUpdateDialog {

    public static void show(Activity activity, AppInfoBean appInfo) {
        AppCompatDialog dialog = new AppCompatDialog(activity, R.style.PDF_Theme_Dialog);
        dialog.setContentView(R.layout.view_dialog_update);
        // These lookups work only after setContentView. If the layout lacks these ids, they return
        // null and the setText calls below throw.
        TextView versionText = dialog.findViewById(R.id.tv_update_version);
        TextView contentText = dialog.findViewById(R.id.tv_update_content);
        versionText.setText(appInfo.version_name);
        contentText.setText(appInfo.message);
        dialog.findViewById(R.id.tv_update).setOnClickListener(view -> {
            dialog.dismiss();
            // Uri.parse throws on a null url, so appInfo.url must be set before the button is
            // tapped.
            AppStatistics.startActivitySafely(activity,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.url)));
        });
        dialog.findViewById(R.id.image_close_update_dialog).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }
}
