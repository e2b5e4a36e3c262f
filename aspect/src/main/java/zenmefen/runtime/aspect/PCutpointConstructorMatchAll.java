/*
 * Accepts every joinpoint, in static and dynamic evaluation alike, and regenerates itself as a
 * bare constructor call.
 */
package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;

import java.util.Hashtable;

/*
  * the match all pointcut, matches every joinpoint
  */
public class PCutpointConstructorMatchAll extends PCutpointConstructorApplicationDesignator {
		
	public PCutpointConstructorMatchAll() {
		super(null);
	}

	public boolean eval(MethodJoinpoint joinpoint, Hashtable matchers, boolean check) {
		return true;
	}
	
	public String generateCreateCode(String result) {
		StringBuilder sb = new StringBuilder();
		sb.append(result).append(" = ").append("new PCutpointConstructorMatchAll();");
		sb.append(NEWLINE);
		return sb.toString();
	}

	public String toDescString() {
		// The empty description adds nothing when it is joined into a larger description.
		return "";
	}
		
} // PCutpointConstructorMatchAll
