/*
 * Holds pi and e as compile-time double constants.
 */
package math;

public final class MathSymbols extends MathBase {
	public static final double PI  = 3.14159265358979323846;
	public static final double E   = 2.7182818284590452354;

}
