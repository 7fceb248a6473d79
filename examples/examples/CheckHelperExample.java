/*
 * Runs one check session for this class between startCheck and endCheck: two checks that hold, a
 * tolerant floating-point check, a check with a third numeric argument, and a last one that does
 * not hold.
 */
package examples;

import com.fenreren.testsuite.support.CheckHelper;
import com.fenreren.testsuite.support.CheckHelperMath;

/**
 * A small device test suite: passing and failing checks, then the report.
 */
public class CheckHelperExample {

	public static void main(String[] args) {
		CheckHelper.startCheck(CheckHelperExample.class);
		CheckHelper.check(CheckHelperExample.class, "sum", "1 + 2", 1 + 2, 3);
		CheckHelper.check(CheckHelperExample.class, "concat", "\"a\" + \"b\"", "a" + "b", "ab");
		CheckHelperMath.Tolerant = true;
		// Tolerant is switched on before this call, so the tolerant check runs in that mode.
		CheckHelperMath.tolerantCheck(CheckHelperExample.class, "ulp", "2.0 ~ 1.9999999999999998", 2.0, 1.9999999999999998);
		CheckHelperMath.check(CheckHelperExample.class, "sqrt", "Math.sqrt(2)", Math.sqrt(2), 1.41, 0.001);
		// Integer division gives 7 / 2 = 3, so comparing it with 4 gives the failing check.
		CheckHelper.check(CheckHelperExample.class, "division", "7 / 2", 7 / 2, 4);
		CheckHelper.endCheck(CheckHelperExample.class);
	}
}
