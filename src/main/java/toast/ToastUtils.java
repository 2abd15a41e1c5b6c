/*
 * Inflates view_base_toast, puts the message into tv_base_message and shows it as a short Toast.
 * The screen tests read the text back from that same view, so the id must stay.
 */
package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelveno.pdfmaster.viewer.free.R;

/**
 * Short toasts drawn with the app's own view_base_toast layout.
 */
public class ToastUtils {

    /**
     * Shows the message for a short time. Callers off the main thread (network callbacks) are
     * moved onto it, since a Toast can only be made on a looper thread.
     */
    public static void show(Context context, String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The call returns at once; the toast is made later, when the main looper runs this
            // posted retry on the main-thread path.
            new Handler(Looper.getMainLooper()).post(() -> show(context, message));
            return;
        }
        // The application context keeps the toast from holding the caller's activity, which may
        // finish while the toast is still up.
        Context appContext = context.getApplicationContext();
        View view = LayoutInflater.from(appContext).inflate(R.layout.view_base_toast, null);
        TextView messageText = view.findViewById(R.id.tv_base_message);
        messageText.setText(message);
        Toast toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
