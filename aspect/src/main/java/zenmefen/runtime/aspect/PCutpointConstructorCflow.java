package zenmefen.runtime.aspect;

import zenmefen.runtime.connector.ISignatureMatcher;

/**
	CFlow pointcut designator
*/
public class PCutpointConstructorCflow extends PCutpointConstructorApplicationDesignator {	

	private String context;
	
	public PCutpointConstructorCflow(String context) {
		super(null);
		this.context = context;		
	}
		
	/**
	 * A static check cannot know the call stack, so it answers true. At runtime the matcher
	 * registered under the context name must exist and match an enclosing method.
	 */
	public boolean eval(
			zenmefen.runtime.MethodJoinpoint joinpoint, 
			java.util.Hashtable matchers,
			boolean check) {
	
		// if we're running statically, return true, since were unsure if match will occur or not
		if (check)
			return true;
		
			// get the matcher
			ISignatureMatcher sigMatcher = (ISignatureMatcher) matchers.get(context);
			
			try {
				// get the runtime context and see if any enclosing method name matches the matcher
				if (sigMatcher == null)
					return false;
				else
					return (getRuntimeContext(joinpoint).containsMethodName(sigMatcher));
			} catch(Exception e) {
				// An exception during the context lookup is printed, and the method falls through
				// to true.
				System.err.println(e.getMessage());
				e.printStackTrace();
			}
		
		return true;
	}
	
	public String generateCreateCode(String result) {
		StringBuilder sb = new StringBuilder();
		sb.append(result).append(" = ").append("new PCutpointConstructorCflow(\"").append(context).append("\");");
		sb.append(NEWLINE);
		return sb.toString();
	}
	
	public String toDescString() {
		return "cflow(" + getNextArgName() + ")";
	}

	/**
	 * The result depends on the call stack, so it must never be cached per joinpoint.
	 */
	public boolean doNotCache() {
		return true;
	}

} // PCutpointConstructorCflow
