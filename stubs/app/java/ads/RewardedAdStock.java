// Stand-in for the ad SDK's rewarded-ad inventory: the ad service is not rebuilt here.
// No ad is ever in stock; only a test's own call to setReadyForTest puts one in.
package ads;

import android.app.Activity;
import android.os.Message;

import com.pelveno.pdfmaster.viewer.free.R;

import bus.MessageBus;
import toast.ToastUtils;

public class RewardedAdStock {

    private static boolean ready;

    /** Test hook: puts one rewarded ad in stock (true) or empties the stock (false). */
    public static void setReadyForTest(boolean value) {
        ready = value;
    }

    /**
     * Plays the ad in stock, using it up, and once watched posts {@code earned} then {@code done},
     * both with arg1. With no ad in stock it toasts tv_ad_not_prepared and posts nothing.
     */
    static void show(Activity activity, int earned, int done, int arg1) {
        if (!ready) {
            ToastUtils.show(activity, activity.getString(R.string.tv_ad_not_prepared));
            return;
        }
        ready = false;
        post(earned, arg1);
        post(done, arg1);
    }

    private static void post(int what, int arg1) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        MessageBus.getDefault().post(message);
    }
}
