// Stand-in for the billing SDK and its rewarded ad: the billing and ad services are not rebuilt
// here. Premium answers unpaid and no ad is ever in stock (see RewardedAdStock).
package ads;

import android.app.Activity;

public class PremiumHelper {

    /** Loads the premium offer; there is nothing to load. */
    public static void load(Activity activity) {
    }

    /** Shows the premium offer; the user stays unpaid, so nothing unlocks. */
    public static void show(Activity activity) {
    }

    /** Loads the rewarded ad; none is ever in stock. */
    public static void loadRewardedAd(Activity activity) {
    }

    /** Plays the rewarded ad; once watched posts 1008 then 1009. */
    public static void showRewardedAd(Activity activity) {
        RewardAdHelper.show(activity);
    }
}
