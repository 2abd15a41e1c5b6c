/*
 * Dialog with links to the policy and terms screens, a checkbox and an agree button, all sent to
 * one click handler. Tapping a link opens the matching screen and still reports the click. Every
 * click reaches the listener with the checkbox state at that moment, so the caller decides what
 * each view id means. The shown code never calls dismiss, so closing the dialog is left to the
 * caller.
 */
package dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatDialog;

import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.modules.protocol.PolicyActivity;
import com.pelveno.pdfmaster.viewer.free.modules.protocol.TermsActivity;

/**
 * First-launch consent: links to the policy and terms, a checkbox and the agree button. Every
 * click is passed on with the checkbox state; the caller acts on tv_policy_agree.
 */
public class ConsentDialog extends AppCompatDialog {

    /** Gets the checkbox state and the clicked view. */
    public interface OnConsentClickListener {
        /**
         * checked always comes from isChecked, so it is never null here.
         */
        void onClick(Boolean checked, View view);
    }

    public final Activity activity;
    public final OnConsentClickListener listener;
    public final CheckBox checkBox;

    public ConsentDialog(Activity activity, OnConsentClickListener listener) {
        super(activity, R.style.PDF_Theme_Dialog);
        this.activity = activity;
        this.listener = listener;
        setContentView(R.layout.view_dialog_policy);
        // Looked up once, after setContentView; before that, findViewById would return null.
        checkBox = findViewById(R.id.check_box_policy);
        findViewById(R.id.layout_dialog_policy).setOnClickListener(this::onClick);
        findViewById(R.id.layout_dialog_service).setOnClickListener(this::onClick);
        findViewById(R.id.tv_policy_agree).setOnClickListener(this::onClick);
    }

    private void onClick(View view) {
        if (view.getId() == R.id.layout_dialog_policy) {
            activity.startActivity(new Intent(activity, PolicyActivity.class));
        } else if (view.getId() == R.id.layout_dialog_service) {
            activity.startActivity(new Intent(activity, TermsActivity.class));
        }
        // Runs for every click, after any link screen has started. The listener therefore sees
        // policy and terms taps as well and must compare view ids.
        listener.onClick(checkBox.isChecked(), view);
    }
}
