package com.fenreren.testsuite.support;

/**
 * Helper class to report offline errors
 */
public class CheckHelper {
    
    /**
     * Same markers as the literal ones in the totals printed by endCheck.
     */
    private static final String BENCH_FIRST_TAG = "@";
    private static final String BENCH_SEPARATOR_TAG = ":";
    private static final String BENCH_LAST_TAG = "#";

    /**
     * Boolean.getBoolean is true only when the system property is set to "true", ignoring case.
     */
    public static boolean verboseMode = Boolean.getBoolean("com.fenreren.testsuite.support.verbose");

    /**
     * okCheckGlobal covers the whole run up to the closing endCheck; okCheckLocal covers the
     * checks since the last endCheck of any kind.
     */
    private static boolean okCheckGlobal = true;
    private static boolean okCheckLocal = true;

    private static Thread idleActivityThread = null;

    public static void idleActivity() {
        // Only one idle thread is started; further calls do nothing while the field is non-null.
        if (idleActivityThread == null) {
            idleActivityThread = new Thread(new Runnable() {
                public void run() {
                    // Runs until endCheck clears the field, or until this thread is the only
                    // active one in its group. The idle thread counts itself in activeCount, so ">
                    // 1" means another thread is still alive.
                    while ((idleActivityThread != null) && (Thread.activeCount() > 1)) {
                        System.out.println("Idle Activity");
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            });
            idleActivityThread.start();
        }
    }

    /**
     * Version Basique de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, String resultDescription, boolean value, boolean expectedValue) {
        return printComment(cl, errorName, resultDescription, new Boolean(value), new Boolean(expectedValue), (value == expectedValue));
    }

    /**
     * Version Basique de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, boolean value, boolean expectedValue) {
        return printComment(cl, errorName, "", new Boolean(value), new Boolean(expectedValue), (value == expectedValue));
    }

    /**
     * Version Basique de la classe, compare la valeur pass&eacute;e &agrave; true.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     */
    public static boolean check(Class cl, String errorName, boolean value) {
        // The expected value defaults to true, so only a false value is reported as a failure.
        return check(cl, errorName, "", value, true);
    }

    /**
     * Version Basique de la classe, compare la valeur pass&eacute;e &agrave; true.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     */
    public static boolean check(Class cl, String errorName, String resultDescription, boolean value) {
        return check(cl, errorName, resultDescription, value, true);
    }

    /**
     * Version Basique pour les byte de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, String resultDescription, byte value, byte expectedValue) {
        return printComment(cl, errorName, resultDescription, new Byte(value), new Byte(expectedValue), (value == expectedValue));
    }

    /**
     * Version Basique pour les byte de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, byte value, byte expectedValue) {
        return printComment(cl, errorName, "", new Byte(value), new Byte(expectedValue), (value == expectedValue));
    }

    /**
     * Version Basique pour les int de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, String resultDescription, int value, int expectedValue) {
        return printComment(cl, errorName, resultDescription, new Integer(value), new Integer(expectedValue), (value == expectedValue));
    }

    /**
     * Version Basique pour les int de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, int value, int expectedValue) {
        return check(cl, errorName, "", value, expectedValue);
    }

    /**
     * Version Basique pour les long de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, String resultDescription, long value, long expectedValue) {
        return printComment(cl, errorName, resultDescription, new Long(value), new Long(expectedValue), (value == expectedValue));
    }

    /**
     * Version Basique pour les long de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, long value, long expectedValue) {
        return check(cl, errorName, "", value, expectedValue);
    }

    /**
     * Version Basique pour les Object de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, String resultDescription, Object value, Object expectedValue) {
        // Identity or equals: null against null passes, and a null value against a non-null
        // expected fails without calling equals. A non-null value against a null expected depends
        // on value.equals(null).
        return printComment(cl, errorName, resultDescription, value, expectedValue, value == expectedValue || (value != null && value.equals(expectedValue)));
    }

    /**
     * Version Basique pour les Object de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param testValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, Object value, Object testValue) {
        return check(cl, errorName, "", value, testValue);
    }

    /**
     * Version Basique pour les short de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, String resultDescription, short value, short expectedValue) {
        return printComment(cl, errorName, resultDescription, new Short(value), new Short(expectedValue), (value == expectedValue));
    }

    /**
     * Version Basique pour les float de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, String resultDescription, float value, float expectedValue) {
        // value != value holds only for NaN, so two NaNs pass, which == alone would reject. ==
        // also treats +0.0 and -0.0 as equal.
        boolean pass = (value != value) && (expectedValue != expectedValue);
        pass = pass || (value == expectedValue);
        return printComment(cl, errorName, resultDescription, new Float(value), new Float(expectedValue), pass);
    }

    /**
     * Version Basique pour les float de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param testValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, float value, float testValue) {
        return check(cl, errorName, "", value, testValue);
    }

    /**
     * Version Basique pour les double de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, String resultDescription, double value, double expectedValue) {
        boolean pass = (value != value) && (expectedValue != expectedValue);
        pass = pass || (value == expectedValue);
        return printComment(cl, errorName, resultDescription, new Double(value), new Double(expectedValue), pass);
    }

    /**
     * Version Basique pour les double de la classe, compare deux valeurs.
     * 
     * @param cl
     *            Permet de savoir quelle classe de test a caus&eacute; l'erreur.
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param testValue
     *            la valeur attendue.
     */
    public static boolean check(Class cl, String errorName, double value, double testValue) {
        return check(cl, errorName, "", value, testValue);
    }

    /**
     * Permet d'envoyer des messages &agrave; la fin d'une classe de test.
     * 
     * @param clss
     *            la classe de test qui est termin&eacute;.
     */
    public static void endCheck(Class clss) {
        endCheck(clss.getName(), clss);
    }

    public static void endCheckFail(Class clss) {
        // Records one failed check before closing, so the run reports FAILED and NB_FAILURES grows
        // by one.
        check(clss, "ErrEND", false);
        endCheck(clss);
    }

    public static void endCheckFail() {
        // Same as above for the class-less form; it closes the run only if no class is registered.
        check("ErrEND", false);
        endCheck();
    }

    public static void endCheck(String msg) {
        endCheck(msg, null);
    }

    /**
     * Closes either the whole run or one nested class. When clss is the class registered by
     * startCheck, or none is registered, it prints the totals and resets every counter and flag.
     * Otherwise it prints only a local OK/NOK and resets the local flag, so totals keep
     * accumulating until the registering class ends.
     */
    private static void endCheck(String msg, Class clss) {
        try {
            // Interrupting ends the idle thread's sleep, and its loop then breaks. If idleActivity
            // was never started or has already been stopped, the field is null; the resulting
            // NullPointerException is caught and ignored.
            idleActivityThread.interrupt();
            idleActivityThread = null;
        } catch (NullPointerException e) {
        }
        // The String-only overloads pass a null class, so they close the run only when no class is
        // registered; otherwise they print a local result.
        if ((CheckedClass == clss) || (CheckedClass == null)) {
            // Output example: 10 checks with 2 failures print "@ASSERTIONS_OK:8#" and then
            // "@ASSERTIONS_NOK:2#".
            System.out.println("@ASSERTIONS_OK:" + (NB_TESTS - NB_FAILURES) + "#");
            System.out.println("@ASSERTIONS_NOK:" + NB_FAILURES + "#");
            System.out.println(msg + (okCheckGlobal ? " PASSED" : " FAILED"));
                        okCheckLocal = true;
                        okCheckGlobal = true;
                        CheckedClass = null;
                        NB_FAILURES = 0;
                        NB_TESTS = 0;
        } else {
            System.out.println(msg + (okCheckLocal ? " OK" : " NOK"));
            okCheckLocal = true;
        }
    }

    /**
     * Stays false after any failure until endCheck closes the whole run.
     */
    public static boolean getState() {
        return okCheckGlobal;
    }

    public static void showActivity() {
        System.out.print('.');
        // nbDot reaches 17 before the reset, so each line holds 17 dots.
        if (++nbDot > 16) {
            System.out.println();
            nbDot = 0;
        }
    }

    private static int nbDot = 0;

    public static void endCheck() {
        endCheck("");
    }

    /**
     * Set by startCheck; null means no class owns the run.
     */
    private static Class CheckedClass;
    
    private static int NB_TESTS = 0;
    
    private static int NB_FAILURES = 0; 

    public static void startCheck(Class clss) {
        // Only the first registered class is kept; later calls are ignored until endCheck with
        // that class resets it to null.
        if (CheckedClass == null)
            CheckedClass = clss;
    }

    /**
     * ********************************
     * Version interne sans classes
     * ********************************
     */

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, String resultDescription, int value, int expectedValue) {
        // These class-less overloads return nothing but still count in NB_TESTS and NB_FAILURES.
        printComment(null, errorName, resultDescription, new Integer(value), new Integer(expectedValue), (value == expectedValue));
    }

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, int value, int expectedValue) {
        check(errorName, "", value, expectedValue);
    }

    /**
     * Compare la valeur pass&eacute;e &agrave; true.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     */
    public static void check(String errorName, boolean value) {
        check(errorName, "", value, true);
    }

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, String resultDescription, boolean value, boolean expectedValue) {
        printComment(null, errorName, resultDescription, new Boolean(value), new Boolean(expectedValue), (value == expectedValue));
    }

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, boolean value, boolean expectedValue) {
        printComment(null, errorName, "", new Boolean(value), new Boolean(expectedValue), (value == expectedValue));
    }

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, String resultDescription, Object value, Object expectedValue) {
        printComment(null, errorName, resultDescription, value, expectedValue, value == expectedValue || (value != null && value.equals(expectedValue)));
    }

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, String resultDescription, short value, short expectedValue) {
        printComment(null, errorName, resultDescription, new Short(value), new Short(expectedValue), (value == expectedValue));
    }

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, String resultDescription, byte value, byte expectedValue) {
        printComment(null, errorName, resultDescription, new Byte(value), new Byte(expectedValue), (value == expectedValue));
    }

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, byte value, byte expectedValue) {
        printComment(null, errorName, "", new Byte(value), new Byte(expectedValue), (value == expectedValue));
    }

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, String resultDescription, long value, long expectedValue) {
        printComment(null, errorName, resultDescription, new Long(value), new Long(expectedValue), (value == expectedValue));
    }

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, long value, long expectedValue) {
        check(errorName, "", value, expectedValue);
    }

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, String resultDescription, double value, double expectedValue) {
        boolean pass = (value != value) && (expectedValue != expectedValue);
        pass = pass || (value == expectedValue);
        printComment(null, errorName, resultDescription, new Double(value), new Double(expectedValue), pass);
    }

    /**
     * Compare deux valeurs.
     * 
     * @param errorName
     *            Le nom de l'erreur.
     * @param resultDescription
     *            La description de ce que l'on compare.
     * @param value
     *            la valeur du r&eacute;sultat.
     * @param expectedValue
     *            la valeur attendue.
     */
    public static void check(String errorName, String resultDescription, float value, float expectedValue) {
        boolean pass = (value != value) && (expectedValue != expectedValue);
        pass = pass || (value == expectedValue);
        printComment(null, errorName, resultDescription, new Float(value), new Float(expectedValue), pass);
    }

    /**
     * Every call counts one test. A failure always prints and clears both the global and local
     * flags; a pass prints only in verbose mode. The comparison result is returned so callers can
     * branch on it.
     */
    protected static boolean printComment(Class testClass, String errorName, String resultDescription, Object value, Object expectedValue, boolean compare) {
        StringBuffer sb = new StringBuffer(100);
        NB_TESTS++;
        if (compare == false) {
            NB_FAILURES++;
            okCheckGlobal = false;
            okCheckLocal = false;
            sb.append("Error : ");
            if (testClass != null)
                sb.append(testClass.getName()).append(" ");
            // Failure format example: "Error : MyTest Err1\n (sum == 3 ) , expected 4"; the class
            // part is left out when testClass is null.
            sb.append(errorName).append("\n (").append(resultDescription).append(" == ").append(value).append(" ) , expected ").append(expectedValue);
            System.out.println(sb.toString());
        } else if (verboseMode) {
            if (testClass != null)
                sb.append(testClass.getName()).append(" ");
            sb.append(errorName).append(" : OK");
            System.out.println(sb.toString());
        }
        return compare;
    }

}
