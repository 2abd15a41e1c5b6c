// Stand-in for the ad SDK's banner loader: the ad service is not rebuilt here.
// No ad is ever in stock, so a banner container stays empty.
package ads;

import android.content.Context;
import android.view.ViewGroup;

public class AdLoader {

    /** Loads a banner for the given unit into the container. No ad is in stock: nothing is added. */
    public static void load(Context context, ViewGroup container, String adUnitId) {
    }

    /** Same as {@link #load}. */
    public static void loadBanner(Context context, ViewGroup container, String adUnitId) {
        load(context, container, adUnitId);
    }
}
