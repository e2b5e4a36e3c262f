package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.distribution.DistributedZenmefenMethod;
import zenmefen.util.logging.Logger;

import java.util.Iterator;
import java.util.Vector;

import org.jgroups.protocols.TransportedVectorTime;

/**
 * Regular (state machine) pointcut whose transitions may carry guards that compare the joinpoint's
 * vector time with the time recorded for the last matched joinpoint.
 */
public class PCutpointConstructorCausalSequence extends PCutpointConstructorRegular {

	public org.jgroups.protocols.TransportedVectorTime vectorTimeOfLastMatchedJoinPoint=null;
	Logger log=Logger.getInstance();
	
	/**
	 * Emits only the instantiation line. generateCreateCode then adds states and transitions to
	 * the variable named by res.
	 */
	protected String generateClassCreateCode(String res) {
		StringBuilder sb = new StringBuilder();
		sb.append(res).append(" = ").append("new PCutpointConstructorCausalSequence();")
		.append(NEWLINE);
		return sb.toString();
	}

	
	
	
	/**
	 * Emits Java source that rebuilds this automaton: declare, instantiate, assign to result, then
	 * add states and transitions. Whichever state is current at generation time becomes the start
	 * state of the rebuilt automaton.
	 */
	public String generateCreateCode(String result) {
		StringBuilder sb = new StringBuilder();
		
		String classArgName = getNextArgName();
		
		String classArgDecl = "PCutpointConstructorCausalSequence " + classArgName + " = null;";
		sb.append(classArgDecl).append(NEWLINE);
	
		sb.append(generateClassCreateCode(classArgName));
	
		sb.append(result).append(" = ").append(classArgName).append(";").append(NEWLINE);
	
		// states
		Iterator iter = states.iterator();
		while(iter.hasNext()) {
			State state = (State) iter.next();
			
			sb.append("State ").append(state.getLabel()).append(" = new State(\"").append(state.getLabel()).append("\", ").append(state.getID()).append(");").append(NEWLINE);
			if (state == current) {
				sb.append(classArgName).append(".setStartState(").append(state.getLabel()).append(");").append(NEWLINE);
			} else {
				sb.append(classArgName).append(".addState(").append(state.getLabel()).append(");").append(NEWLINE);
			}
		}
	
		// transitions
		java.util.TreeMap applicationDesignators = new java.util.TreeMap();
		// Transitions with the same label share one designator variable. Its creation code is
		// emitted only the first time the label is seen, keyed by the label as a string.
		iter = allTransitions().iterator();
		while(iter.hasNext()) {
			Transition trans = (Transition) iter.next();
			
			String argName = (String) applicationDesignators.get(trans.getLabel() + "");
			if (argName == null) {
				// we haven't got the app desig
				argName = getNextArgName();
				applicationDesignators.put(trans.getLabel() + "", argName);
				
				String argDecl = "PCutpointConstructorApplicationDesignator " + argName + " = null;";
				sb.append(argDecl).append(NEWLINE);
				
				sb.append(trans.getParam().generateCreateCode(argName));
			}
	
			State start = trans.getStartState();
			State dest = trans.getDestState();
			sb.append(classArgName).append(".addTransition(").append(start.getLabel())
			.append(", ").append(trans.getLabel())
			.append(", ").append(argName).append(", ").append(dest.getLabel())
			.append(");").append(NEWLINE);
		}
	
	return sb.toString();
	}




	/**
	 * Only the first guard is consulted, and an empty guard list always passes.
	 */
	public boolean evalGuards(zenmefen.runtime.MethodJoinpoint joinpoint, Vector guards)
			{
		
		if (guards.size() == 0)
			return true;
		String guard = (String) guards.iterator().next();
		
		TransportedVectorTime time = null;
		if (joinpoint instanceof DistributedZenmefenMethod) {
			DistributedZenmefenMethod j = (DistributedZenmefenMethod) joinpoint;
			time   = j.vectorTime;
		}
		// Joinpoints carrying no vector time, including non-distributed ones, never pass a guarded
		// transition.
		if (time == null)
			return false; //nth to check
		// Until a match has been recorded there is nothing to compare against, so any timed
		// joinpoint passes.
		if (vectorTimeOfLastMatchedJoinPoint==null)
			return true; //actually nth to check
		
		// "causal" holds when the recorded time is lessThanOrEqual the joinpoint's time, "concurrent"
		// when neither time is lessThanOrEqual the other.
		if (guard.equals("causal")) {
			return vectorTimeOfLastMatchedJoinPoint.lessThanOrEqual(time);
		}
		if (guard.equals("concurrent")) {
			return (!vectorTimeOfLastMatchedJoinPoint.lessThanOrEqual(time) && !time.lessThanOrEqual(vectorTimeOfLastMatchedJoinPoint));
		}

		
		// Any other guard name fails.
		return false;
	}
	
	public boolean eval(
			MethodJoinpoint joinpoint,
			java.util.Hashtable matchers,
			boolean check) {

		
		/* ask the (single) current state and see if it produces an 
		 * outgoing transition which can safely fire (evaluated with respect
		 * to the joinpoint...) */
		
		Iterator transitions;
	
		// try retrieving a cached result if we're not doing a static check
		if (! check) {
			// A cached hit for this joinpoint in the current state skips guard and designator
			// evaluation, and also skips merging the vector time.
			CachedRegularResult crr =  current.getCachedResult(joinpoint);
			if (crr != null) {
				// what a find! -- move to the next state and return
				moveState(crr);
				return true;
			}
		}
		
	
		// otherwise, do things the normal way, iterate over the outgoing transitions.
		// note, this either checks outgoing transitions from the current state only
		transitions = current.getTransitions();
		// or in the case of a static check, checks all transactions in the whole automaton
		if (check)
			transitions = allTransitions().iterator();
		
		Transition trans;
		PCutpointConstructorApplicationDesignator transAppDesignator;
		while (transitions.hasNext()) {
			trans = (Transition) transitions.next();
			 
			// evaluate the application designator
			transAppDesignator = trans.getParam();
			if(evalGuards(joinpoint,trans.getGuards()))
				if (transAppDesignator.eval(joinpoint, matchers, check)) {
					// if we weren't checking statically, the moveState is just done
					if (! check) {
						// Designators whose outcome varies at runtime opt out; otherwise a later
						// equal joinpoint would reuse a stale transition.
						if (! transAppDesignator.doNotCache()) {
							// create a CachedRegularResult and cache it
							CachedRegularResult crr =  new CachedRegularResult(trans, trans.getDestState());
							current.storeResult(joinpoint, crr);
						}
						moveState(trans);
						TransportedVectorTime time = null;
						if (joinpoint instanceof DistributedZenmefenMethod) {
							DistributedZenmefenMethod j = (DistributedZenmefenMethod) joinpoint;
							time   = j.vectorTime;
						}
						this.max(time);
					}
		
					return true;
				}
			}
	
		// nothing worked
		return false;	
		
	}
	
	/**
	 * Keeps the per-process maximum in place in the recorded array: own {2,0,1} and other {1,3,1}
	 * give {2,3,1}. Vectors of different length are ignored with a warning. The first fire records
	 * a copy of the time; a null time changes nothing.
	 */
	public synchronized void max(TransportedVectorTime time){
		if (time == null)
			return;
		if (this.vectorTimeOfLastMatchedJoinPoint == null) {
			this.vectorTimeOfLastMatchedJoinPoint = new TransportedVectorTime(time.getSenderIndex(), time.getValues().clone());
			return;
		}
		int[] other= time.getValues();
		int[] own = this.vectorTimeOfLastMatchedJoinPoint.getValues();
		if (other.length != own.length) {
			log.showWarning("max: got message with wrong time vector length: " + other.length + ", expected: " + own.length);
			return;
		}
		for (int i=0;i<own.length;i++) {			
			if (other[i]>own[i]){
				own[i]=other[i];
			}
		}
	}




}
