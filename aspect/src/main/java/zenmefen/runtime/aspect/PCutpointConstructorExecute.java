/*
 * Matches a joinpoint only when it is a method execution and the signature matcher stored in
 * matchers under the method key accepts it, and emits Java source that rebuilds this designator.
 */
package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.connector.ISignatureMatcher;

/**
	Execution pointcut designator
*/
public class PCutpointConstructorExecute extends PCutpointConstructorApplicationDesignator {	

	private String method;
	private boolean fix = false;
	
	public PCutpointConstructorExecute(String method, boolean fix) {
		super(null);
		this.method = method;
		this.fix = fix;
	}
	
	public String getCalledMethod() { return method; }
	
	public boolean eval(
			MethodJoinpoint joinpoint, 
			java.util.Hashtable matchers,
			boolean check) {

		boolean bRet = true;
		ISignatureMatcher sigMatcher = (ISignatureMatcher) matchers.get(method);
		
		// The execution test runs first, so a joinpoint that is not an execution returns false
		// without the matcher being consulted.
		if (bRet) bRet = joinpoint.isExecution();
		// check to see if the signature "matchesJoinpoint"
		if (bRet)
			bRet = sigMatcher.matchesJoinpoint(joinpoint);	
		
			
		return bRet;
		
		
	}
	
	public String generateCreateCode(String result) {
		StringBuilder sb = new StringBuilder();
		// method is written as a string literal and fix as a bare boolean, e.g. method foo and fix
		// true give new PCutpointConstructorExecute("foo", true);
		sb.append(result).append(" = ").append("new PCutpointConstructorExecute(\"").append(method).append("\", " + fix + ");");
		sb.append(NEWLINE);
		return sb.toString();
	}
	
	public String toDescString() {
		return "execution(" + getNextArgName() + ")";
	}
	
} // PCutpointConstructorExecute
