// Stand-in for the ad SDK's app-open ad: the ad service is not rebuilt here.
// No ad is ever in stock, so showAd calls back at once.
package ads;

import android.app.Activity;

public class AppOpenAdManager {

    /** Shows the app-open ad, then runs onDone; with no ad onDone runs at once. */
    public void showAd(Activity activity, Runnable onDone) {
        onDone.run();
    }
}
