/*
 * Adds floating-point comparisons with a tolerance to CheckHelper. Every check ends in
 * printComment, so each one counts as a test, and a failed one clears the pass flags and prints an
 * error line. The checks offer three kinds of closeness: an explicit range (ecart), nearness of
 * the significand bits when Tolerant is set, and a string-prefix match. The IEEE 754 field
 * accessors pull apart the double bit patterns that tolerantCheck compares.
 */
package com.fenreren.testsuite.support;

/**
 * Helper class to report offline errors on math results
 */
public class CheckHelperMath extends CheckHelper {

    /**
     * When false, the tolerantCheck methods pass only on exact ==, on two NaNs, or on exact string
     * equality with the first expected value.
     */
    public static boolean Tolerant = false;
    
    /**
     * The largest absolute difference allowed between two aligned significands in the double
     * tolerantCheck.
     */
    public static long DOUBLE_MAX_FRAC_DIFF = 20592851764L;  

    public static void check(String errorName, String resultDescription, double value, double testValue, double ecart) {
        check(null, errorName, resultDescription, value, testValue, ecart);
        }

    public static void check(Class clss, String errorName, String resultDescription, double value, double testValue, double ecart) {
        // value != value is true only for NaN, so two NaNs pass even though NaN == NaN is false.
        boolean pass = (value != value) && (testValue != testValue);
        // The range is inclusive. With testValue 1.0 and ecart 0.1, a value of 1.05 passes and 1.2
        // fails. A negative ecart leaves the range empty.
        pass = pass || ((value >= (testValue - ecart)) && (value <= (testValue + ecart)));
        printComment(clss, errorName, resultDescription, new Double(value), new Double(testValue), pass);
        }

    public static void check(String errorName, String resultDescription, float value, float testValue, double ecart) {
        check(null, errorName, resultDescription, value, testValue, ecart);
        }

    /**
     * The float arguments are widened to double for the range test, but the values are reported as
     * Float.
     */
    public static void check(Class clss, String errorName, String resultDescription, float value, float testValue, double ecart) {
        boolean pass = (value != value) && (testValue != testValue);
        pass = pass || ((value >= (testValue - ecart)) && (value <= (testValue + ecart)));
        printComment(clss, errorName, resultDescription, new Float(value), new Float(testValue), pass);
        }

    public static void tolerantCheck(String errorName, String resultDescription, double value, double testValue) {
        tolerantCheck(null, errorName, resultDescription, value, testValue);
        }

    public static void tolerantCheck(Class clss, String errorName, String resultDescription, double value, double testValue) {
        boolean pass = (value != value) && (testValue != testValue);
        if (!pass) {
            if (Tolerant) {
                long lvalue = Double.doubleToLongBits (value);
                long ltestValue = Double.doubleToLongBits (testValue);

                int exp = getExponent (lvalue);
                int testExp = getExponent (ltestValue);
                // Setting bit 52 restores the implicit leading 1 of a normal number. For 1.0, the
                // exponent field is 1023, the fraction is 0, and frac becomes 1L << 52.
                long frac = getFraction (lvalue) | (1L << EXP_OFFSET);
                long testFrac = getFraction (ltestValue) | (1L << EXP_OFFSET);

                // If the signs differ, pass stays false, so 0.0 against -0.0 fails in this mode
                // but passes when Tolerant is off.
                if (isNegative (lvalue) == isNegative (ltestValue))
                    {
                    // The significand with the smaller exponent is shifted right to share the
                    // other's scale. The cap of 63 is needed because Java masks long shift counts
                    // to six bits, so a shift of 64 would act as 0. For 2.0 against 1.0, expDiff
                    // is -1, testFrac becomes 1L << 51, and fracDiff is 1L << 51, far over the
                    // limit.
                    int expDiff = testExp - exp;
                    if (expDiff < 0)
                        testFrac = testFrac >> Math.min(-expDiff, 63);
                    else if (expDiff > 0)
                        frac = frac >> Math.min(expDiff, 63);

                    long fracDiff = frac - testFrac;
                    pass = ((fracDiff <= DOUBLE_MAX_FRAC_DIFF) && (fracDiff >= -DOUBLE_MAX_FRAC_DIFF));
                    if (!pass)
                        {
                        System.out.println("fracDiff = " + fracDiff + " exp = " + exp);
                        System.out.println(frac + " <> " + testFrac);
                        }
                    }
                }
            else
                {
                pass = value == testValue;
                }
            }
        printComment(clss, errorName, resultDescription, new Double(value), new Double(testValue), pass);
        }

    public static void tolerantCheck(String errorName, String resultDescription, float value, float testValue) {
        boolean pass = (value != value) && (testValue != testValue);
        if (!pass) {
            if (Tolerant) {
                int lvalue = Float.floatToIntBits (value);
                int ltestValue = Float.floatToIntBits (testValue);
                // For two floats of the same sign, neighbouring representable values differ by 1
                // in these bit patterns, so up to 128 such steps are allowed.
                int diff = lvalue - ltestValue;
                pass = ((diff <= 128) && (diff >= -128));
                if (!pass)
                    {
                    System.out.println(lvalue + " <> " + ltestValue);
                    }
                }
            else
                {
                pass = value == testValue;
                }
            }
        // This float overload takes no class, so the error line carries no class name.
        printComment(null, errorName, resultDescription, new Float(value), new Float(testValue), pass);
        }

    public static void tolerantCheck(Class clss, String errorName, String resultDescription, String expectedFloatValue1, String expectedFloatValue2, String testFloatValue) {
        boolean pass;
        if (Tolerant) {
            // A prefix match against either expected string is enough. The report always shows
            // expectedFloatValue1 as the expected value.
            pass = (testFloatValue.startsWith(expectedFloatValue1) || testFloatValue.startsWith(expectedFloatValue2));
        } else {
            pass = testFloatValue.equals(expectedFloatValue1);
        }
        printComment(clss, errorName, resultDescription, testFloatValue, expectedFloatValue1, pass);
     }

    //
    // IEEE 754 double bit field accessors
    //
    public static boolean isNegative(long d) {
        return(d & CheckHelperMath.SIGN_MASK) != 0L;
        }

    public static int getExponent(long d) {
        // EXP_MASK excludes the sign bit, so the shifted result stays between 0 and 2047.
        return(int)((d & CheckHelperMath.EXP_MASK) >> EXP_OFFSET);
        }

    public static long getFraction(long d) {
        return d & CheckHelperMath.FRAC_MASK;
        }

    private static final long   SIGN_MASK = 0x8000000000000000L;
    private static final long   EXP_MASK = 0x7FF0000000000000L;
    private static final int    EXP_OFFSET = 52;
    private static final long   FRAC_MASK = 0x000FFFFFFFFFFFFFL;

    /**
     * Float.equals compares bit patterns, so it tells 0.0f apart from -0.0f, which == cannot do.
     */
    private static Float FZeroPositive = new Float(0.0f);
    private static Float FZeroNegative = new Float(-0.0f);

    public static void checkIsFloatZero(Class clss, String errorName, float f, boolean negative) {
        CheckHelper.check(clss, errorName+" [!="+(negative?"-":"+")+"0.0]", (negative?FZeroNegative.equals(new Float(f)):FZeroPositive.equals(new Float(f))));
        }

    private static Double DZeroPositive = new Double(0.0);
    private static Double DZeroNegative = new Double(-0.0);

    public static void checkIsDoubleZero(Class clss, String errorName, double d, boolean negative) {
        CheckHelper.check(clss, errorName+" [!="+(negative?"-":"+")+"0.0]", (negative?DZeroNegative.equals(new Double(d)):DZeroPositive.equals(new Double(d))));
        }
    }
