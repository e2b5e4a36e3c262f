/*
 * Negates one wrapped designator, which is held as the parameter passed to the base constructor.
 */
package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;

public class PCutpointConstructorNot extends PCutpointConstructorApplicationDesignator {
	public PCutpointConstructorNot(PCutpointConstructorApplicationDesignator param) {
		super(param);
	}
	
	public boolean eval(
			MethodJoinpoint joinpoint, 
			java.util.Hashtable matchers,
			boolean check) {
		// A static check answers true without asking the operand, since negating an operand's
		// optimistic true would rule out a match that may still happen.
		if (check)
			return true;
		return !getParameter().eval(joinpoint, matchers, check);
	}
	
	public String generateCreateCode(String result) {
		StringBuilder sb = new StringBuilder();
		String argName = getNextArgName();

		sb.append("PCutpointConstructorApplicationDesignator ");
		sb.append(argName).append(";").append(NEWLINE);
		 
		// The operand's creation code comes before the Not constructor, so its variable is
		// assigned when it is passed in.
		sb.append(getParameter().generateCreateCode(argName));
		sb.append(result).append(" = ").append("new PCutpointConstructorNot(").append(argName).append(");");
		sb.append(NEWLINE);
		return sb.toString();
	}

	public String toDescString() {
		return "!" + getParameter().toDescString();
	}
	
	public boolean doNotCache() {
		return true;
	}

	
}
