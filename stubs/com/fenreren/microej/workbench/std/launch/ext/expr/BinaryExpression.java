/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): a
 * binary operator on two conditions: OR (2) or AND (3).
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public class BinaryExpression implements Expression {

	public static final int OR = 2;
	public static final int AND = 3;

	private final int operator;
	private final Expression left;
	private final Expression right;

	public BinaryExpression(int operator, Expression left, Expression right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	@Override
	public boolean evaluate() {
		return operator == AND ? left.evaluate() && right.evaluate() : left.evaluate() || right.evaluate();
	}
}
