/*
 * Joins two designators with short-circuit disjunction and emits source that builds both operands
 * and then the Or node.
 */
package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;

public class PCutpointConstructorOr extends PCutpointConstructorApplicationDesignator {
	public PCutpointConstructorOr(PCutpointConstructorApplicationDesignator param1, PCutpointConstructorApplicationDesignator param2) {
		super(param1, param2);
	}

	public boolean eval(
			MethodJoinpoint joinpoint,
			java.util.Hashtable matchers,
			boolean check) {
		// The second operand runs only when the first returns false, so any effect it has happens
		// only in that case.
		return (getParameter().eval(joinpoint, matchers, check) || getParameter2().eval(joinpoint, matchers, check));
	}

	public String generateCreateCode(String result) {
		StringBuilder sb = new StringBuilder();
		// Both variable names are drawn before either operand's code is generated, and that code
		// assigns them before the final constructor call uses them.
		String argName = getNextArgName();
		String argName2 = getNextArgName();
	
		sb.append("PCutpointConstructorApplicationDesignator ");
		sb.append(argName).append(", ").append(argName2).append(";").append(NEWLINE);
		 
		sb.append(getParameter().generateCreateCode(argName));
		sb.append(getParameter2().generateCreateCode(argName2));
		sb.append(result).append(" = ").append("new PCutpointConstructorOr(").append(argName).append(", ").append(argName2).append(");");
		sb.append(NEWLINE);
		return sb.toString();
	}

	public String toDescString() {
		// No parentheses are added, so nested operands read flat, e.g. a || b || !c.
		return getParameter().toDescString() + " || " + getParameter2().toDescString();
	}
	
} // PCutpointConstructorOr
