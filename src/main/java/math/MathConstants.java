package math;

import kotlin.jvm.JvmField;
import org.jetbrains.annotations.NotNull;

/**
 * Floating-point constants derived from {@code java.lang.Math}.
 *
 * <ul>
 *     <li><code>ULP_ONE</code> - distance from 1.0 to the next larger double (1 ULP of 1.0)</li>
 *     </ul>
 */
public final class MathConstants {
	public static final @NotNull MathConstants INSTANCE  = new MathConstants();
	public static final @JvmField double LN2  = Math.log(2.0);
	/**
	 * ULP_ONE = 2^-52 ≈ 2.22e-16, SQRT_ULP = 2^-26 ≈ 1.49e-8, SQRT_SQRT_ULP = 2^-13 ≈ 1.22e-4.
	 */
	public static final @JvmField double ULP_ONE  = Math.ulp(1.0);
	public static final @JvmField double SQRT_ULP  = Math.sqrt(ULP_ONE);
	public static final @JvmField double SQRT_SQRT_ULP  = Math.sqrt(SQRT_ULP);

	/**
	 * These are exact powers of two: 2^26 = 67108864 and 2^13 = 8192.
	 */
	public static final @JvmField double INV_SQRT_ULP  = 1 / SQRT_ULP;
	public static final @JvmField double INV_SQRT_SQRT_ULP  = 1 / SQRT_SQRT_ULP;

}
