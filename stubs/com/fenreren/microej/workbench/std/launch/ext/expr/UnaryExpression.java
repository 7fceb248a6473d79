/*
 * Stand-in for the IDE launch dialog's API (a host that can't be had): a
 * unary operator on a condition: NOT (1).
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

public class UnaryExpression implements Expression {

	public static final int NOT = 1;

	private final int operator;
	private final Expression operand;

	public UnaryExpression(int operator, Expression operand) {
		this.operator = operator;
		this.operand = operand;
	}

	@Override
	public boolean evaluate() {
		return operator == NOT ? !operand.evaluate() : operand.evaluate();
	}
}
