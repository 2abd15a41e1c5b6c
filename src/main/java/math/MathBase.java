package math;

/**
 * Common base of the math constant holders.
 */
public class MathBase {
}
