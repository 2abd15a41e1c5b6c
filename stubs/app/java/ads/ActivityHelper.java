// Stand-in for the ad SDK's interstitial: the ad service is not rebuilt here.
// No ad is ever in stock, so the flow goes on at once.
package ads;

import android.app.Activity;
import android.os.Message;

import bus.MessageBus;

public class ActivityHelper {

    /** Shows an interstitial; with none in stock it posts 102 at once, which starts the job. */
    public static void show(Activity activity) {
        Message message = Message.obtain();
        message.what = 102;
        MessageBus.getDefault().post(message);
    }
}
