// Stand-in for the ad SDK's rewarded ad that lifts the file limits: the ad service is not rebuilt
// here. No ad is ever in stock (see RewardedAdStock).
package ads;

import android.app.Activity;

public class RewardAdHelper {

    /** Loads the rewarded ad; none is ever in stock. */
    public static void load(Activity activity) {
    }

    /** Plays the rewarded ad; once watched posts 1008 then 1009. */
    public static void show(Activity activity) {
        RewardedAdStock.show(activity, 1008, 1009, 0);
    }
}
