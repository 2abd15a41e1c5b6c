// Stand-in for the ad SDK's rewarded ad that unlocks a compression level: the ad service is not
// rebuilt here. No ad is ever in stock (see RewardedAdStock).
package ads;

import android.app.Activity;

public class UnlockAdHelper {

    /** Loads the rewarded ad; none is ever in stock. */
    public static void load(Activity activity) {
    }

    /** Plays the rewarded ad for the level; once watched posts 100 then 101, arg1 = level. */
    public static void show(Activity activity, int level) {
        RewardedAdStock.show(activity, 100, 101, level);
    }
}
