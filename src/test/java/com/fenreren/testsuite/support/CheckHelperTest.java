/*
 * Tests the report that CheckHelper prints on standard output. Starting a class, running checks
 * and ending the class prints OK and NOK counters and a verdict line, and CheckHelperMath adds
 * comparisons that accept a one-ULP error or an interval. Each test captures System.out through
 * run and searches the captured text.
 */
package com.fenreren.testsuite.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CheckHelperTest {

	/**
	 * Redirects System.out to an autoflushing buffer and restores it in finally, even when the
	 * suite throws, so JUnit and later tests write to the real stream again.
	 */
	private static String run(Runnable suite) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			suite.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void suiteReportsPassedAndFailedChecks() {
		String report = run(() -> {
			CheckHelper.startCheck(CheckHelperTest.class);
			CheckHelper.check(CheckHelperTest.class, "sum", "1 + 2", 1 + 2, 3);
			// Integer division makes 7 / 2 equal 3, so this check fails, and its error line shows
			// the actual 3 before the expected 4.
			CheckHelper.check(CheckHelperTest.class, "div", "7 / 2", 7 / 2, 4);
			CheckHelper.endCheck(CheckHelperTest.class);
		});
		assertTrue(report.contains("Error : " + CheckHelperTest.class.getName() + " div\n (7 / 2 == 3 ) , expected 4"), report);
		assertTrue(report.contains("@ASSERTIONS_OK:1#"), report);
		assertTrue(report.contains("@ASSERTIONS_NOK:1#"), report);
		assertTrue(report.contains(CheckHelperTest.class.getName() + " FAILED"), report);
		// getState is true again after endCheck, so a failed run does not carry over into the next
		// test.
		assertTrue(CheckHelper.getState(), "a closed run resets its state");
	}

	@Test
	void nestedClassEndsLocallyAndRunEndsWithOwner() {
		String report = run(() -> {
			CheckHelper.startCheck(CheckHelperTest.class);
			// String.class never started, yet its check ends with its own OK line while the run
			// stays open; endCheckFail on the owner then prints one OK and one NOK.
			CheckHelper.check(String.class, "ok", true);
			CheckHelper.endCheck(String.class);
			assertTrue(CheckHelper.getState());
			CheckHelper.endCheckFail(CheckHelperTest.class);
		});
		assertTrue(report.contains("java.lang.String OK"), report);
		assertTrue(report.contains("@ASSERTIONS_OK:1#\n@ASSERTIONS_NOK:1#"), report);
	}

	@Test
	void tolerantCheckAcceptsOneUlpAndRejectsFarValues() {
		// Tolerant is a static flag, so the finally block resets it and every other test sees
		// strict comparisons.
		CheckHelperMath.Tolerant = true;
		try {
			String report = run(() -> {
				// 1.9999999999999998 is the double just below 2.0, one ULP away, so it passes in
				// both directions; the four pairs after it are off by half, by sign, by a factor
				// of two and by a factor of 2^64, and all fail.
				CheckHelperMath.tolerantCheck(null, "ulp", "ulp", 2.0, 1.9999999999999998);
				CheckHelperMath.tolerantCheck(null, "ulp up", "ulp up", 1.9999999999999998, 2.0);
				assertTrue(CheckHelper.getState());
				CheckHelperMath.tolerantCheck(null, "far", "far", 2.0, 2.5);
				CheckHelperMath.tolerantCheck(null, "sign", "sign", 2.0, -2.0);
				CheckHelperMath.tolerantCheck(null, "twice", "twice", 1.0, 2.0);
				CheckHelperMath.tolerantCheck(null, "2^64", "2^64", 1.0, 0x1p64);
				assertFalse(CheckHelper.getState());
				CheckHelper.endCheck("math");
			});
			assertTrue(report.contains("@ASSERTIONS_OK:2#\n@ASSERTIONS_NOK:4#"), report);
		} finally {
			CheckHelperMath.Tolerant = false;
		}
	}

	@Test
	void strictAndIntervalChecks() {
		String report = run(() -> {
			// With Tolerant false, the same one-ULP pair fails. In the interval checks 1.05 lies
			// within 0.1 of 1.0, NaN against NaN passes and 1.2 fails, which leaves exactly two
			// error lines.
			CheckHelperMath.tolerantCheck(null, "strict", "strict", 2.0, 1.9999999999999998);
			CheckHelperMath.check(null, "in", "in", 1.05, 1.0, 0.1);
			CheckHelperMath.check(null, "nan", "nan", Double.NaN, Double.NaN, 0.1);
			CheckHelperMath.check(null, "out", "out", 1.2, 1.0, 0.1);
			CheckHelper.endCheck("math");
		});
		assertEquals(2, report.split("Error : ").length - 1, report);
		assertTrue(report.contains("Error : strict") && report.contains("Error : out"), report);
	}
}
