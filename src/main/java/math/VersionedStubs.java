package math;

import e4.d1_2;

/**
 * Both methods are empty, so calling them has no effect.
 */
public class VersionedStubs {
    @d1_2(version = "1.2")
    public static void noOpFirst() {
        // no-op
    }

    @d1_2(version = "1.2")
    public static void noOpSecond() {
        // no-op
    }
}
