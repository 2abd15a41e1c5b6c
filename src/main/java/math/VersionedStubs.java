/*
 * Two static methods, each tagged with Kotlin's SinceKotlin annotation, whose calls have no
 * effect.
 */
package math;

import kotlin.SinceKotlin;

public class VersionedStubs {
    @SinceKotlin(version = "1.2")
    public static void noOpFirst() {
        // no-op
    }

    @SinceKotlin(version = "1.2")
    public static void noOpSecond() {
        // no-op
    }
}
