/*
 * Limit dialog that fills its title, info and hint texts from the caller and routes all three
 * tappable controls to one shared listener. The close icon dismisses the dialog before forwarding.
 * The unlock and process rows leave closing to the listener, which must tell the three apart by
 * view id.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.pelveno.pdfmaster.viewer.free.R;

/**
 * Shown when a job is over the free limits (a large file, or a merge of more than 3 files).
 * Clicks on its unlock row (layout_unlock_limit), its process row (layout_process) and its close
 * icon all reach the caller's listener, which decides between a rewarded ad and the premium
 * offer (the reward flag it passed) and merges the first 3 files on process.
 */
public class UnlockDialog extends AppCompatDialog {

    /**
     * Receives the tapped view itself, so it has to branch on that view's id to learn which
     * control was used.
     */
    public final View.OnClickListener listener;

    public UnlockDialog(Context context, String title, String message, String submit,
                        boolean reward, View.OnClickListener listener) {
        super(context, R.style.PDF_Theme_Dialog);
        this.listener = listener;
        setContentView(R.layout.view_dialog_unlock_limit);
        TextView titleText = findViewById(R.id.tv_title);
        TextView messageText = findViewById(R.id.tv_info);
        TextView submitText = findViewById(R.id.tv_hint);
        titleText.setText(title);
        messageText.setText(message);
        submitText.setText(submit);
        // "Process the first 3" only makes sense when there are too many files.
        View processLayout = findViewById(R.id.layout_process);
        // The row shows only when the message equals the tv_file_much string exactly. A caller
        // showing the too-many-files case must therefore pass that resource's text; any other
        // message hides the row.
        processLayout.setVisibility(context.getString(R.string.tv_file_much).equals(message)
                ? View.VISIBLE : View.GONE);
        processLayout.setOnClickListener(this::onClick);
        findViewById(R.id.layout_unlock_limit).setOnClickListener(this::onClick);
        findViewById(R.id.image_close_unlock).setOnClickListener(this::onClick);
    }

    private void onClick(View view) {
        // Dismissing comes first, so on the close icon the listener runs with the dialog already
        // closed.
        if (view.getId() == R.id.image_close_unlock) {
            dismiss();
        }
        listener.onClick(view);
    }
}
