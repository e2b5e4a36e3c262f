package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Regular pointcut gated by a complement set. A joinpoint matches whenever the set matches; the
 * automaton's outcome only selects the reported state ID.
 */
public class PCutpointConstructorComplement extends PCutpointConstructorRegular {
	
	public static final String COMPLEMENT_NAME = "complement";
	
	private PCutpointConstructorApplicationDesignator complementSet;
	/**
	 * Stays -1 until a runtime evaluation has matched the complement set.
	 */
	private int currentStateId = -1;
	
	public PCutpointConstructorComplement(PCutpointConstructorApplicationDesignator complementSet) {
		this.complementSet = complementSet;
	}
	
	public Vector allPointcuts() {
		// combine what the regular expressions do with the complement set
		Vector allpc = super.allPointcuts();
		// The complement set is reported alongside the automaton's own designators.
		allpc.add(complementSet);
		return allpc;
	}
	
	public String generateClassCreateCode(String res) {
		StringBuilder sb = new StringBuilder();
		
		// generate code for the complement set
		String argName = getNextArgName();			
		String argDecl = "PCutpointConstructorApplicationDesignator " + argName + " = null;";
		sb.append(argDecl).append(NEWLINE);
		
		// The set's creation code must come before the constructor call that takes its variable.
		sb.append(complementSet.generateCreateCode(argName));
		
		sb.append(res).append("= new PCutpointConstructorComplement(").append(argName).append(");").append(NEWLINE);
		
		return sb.toString();
	}
	
	public boolean eval(MethodJoinpoint joinpoint, Hashtable matchers, boolean check) {
		/* A pointcut for an ComplementRegular quantification is expressed as
		 *      ComplementPointcutDesignator(RegularPointcutDesignator)
		 */
		
		// first, evaluate the joinpoint pointcut (static or dynamic, in some order...
		// -- PLEASE make sure it is side effect free, else we change the order of evaluation
		// and our functionality will fail b/c the sets of predetermined state transitions
		// may have changed from what we predicted originally (i.e. we would re-analyze what
		// to do, which is confusing to you, and to the class...). note, side effect free
		// doesn't mean stateless, but there are many other reasons to consider that a bad idea
		if (complementSet.eval(joinpoint, matchers, check)) {
	
			// evaluate our regular expression part of ourself
			boolean res = super.eval(joinpoint, matchers, check);
			
			// cache base redefined result, only if we are not doing a static check
			if (! check) {
				// After a fire, the automaton's state ID is reported; otherwise the fixed ID 1 is
				// used, so transitions off the initial state are counted.
				if (res) {
					// we invoked the base eval, and it fired, so get our predetermined state leaving that invocation
					currentStateId = super.getCurrentStateID();
				} else {
					// we invoked the base eval, and it didn't fire at all, so return a predetermined state,  n ote its a new state or so that
					// transitions off of the initial state will be counted
					currentStateId = 1;
				}
			}
			// cached or new evaluation res of the first clause -- we will return true
			return true;
		}
		// complement pointcut didn't hold
		return false;
	}
	
	/**
	 * Returns the ID recorded by the last runtime eval, not the automaton's own state.
	 */
	public int getCurrentStateID() {
		return currentStateId;
	}
	
	public boolean definesName(String label) {
		// "complement" is reserved, in addition to the names the automaton defines.
		if (label.equals(COMPLEMENT_NAME))
			return true;
		else
			return super.definesName(label);
	}
	
	
}
