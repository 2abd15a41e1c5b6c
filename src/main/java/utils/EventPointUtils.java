/*
 * Logs a Firebase Analytics event under eventName, putting id under "content" and name under
 * "content_type" in the parameter bundle.
 */
package utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventPointUtils {

    public static FirebaseAnalytics analytics;

    public static void logEvent(Context context, String eventName, String id, String name) {
        try {
            // The instance is fetched on the first call and cached in the static field for later
            // calls.
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(context);
            }
        } catch (Exception e) {
            Logger.logError("EventPointUtils-->addPermanent-->" + e);
        }
        Bundle epBundle = new Bundle();
        epBundle.putString("content", id);
        epBundle.putString("content_type", name);
        analytics.logEvent(eventName, epBundle);
    }
}
