/*
 * Drives the regular-expression automaton with distributed joinpoints in causal order, judged by
 * their vector times. A timed joinpoint that arrives before the joinpoints it depends on is held
 * in waitingQueue. After each evaluation, the head of the queue is replayed for as long as it is
 * causally next. The lock object serializes eval, its queue changes and its updates of
 * vectorTimeOfLastMatchedJoinPoint. generateCreateCode writes the states and transitions out as
 * source.
 */
package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.distribution.DistributedZenmefenMethod;

import java.util.Iterator;
import java.util.LinkedList;

import org.jgroups.protocols.TransportedVectorTime;

public class PCutpointConstructorOrderedCausalSequence extends PCutpointConstructorRegular {
	
	/**
	 * Vector time of the last joinpoint whose evaluation fired; while it is null, every joinpoint
	 * is evaluated at once.
	 */
	public org.jgroups.protocols.TransportedVectorTime vectorTimeOfLastMatchedJoinPoint=null;
	/**
	 * Delayed joinpoints, each inserted before the first entry whose time is greater than or equal
	 * to its own.
	 */
	private LinkedList waitingQueue = new LinkedList();
	private Object lock = new Object();

	protected String generateClassCreateCode(String res) {
		StringBuilder sb = new StringBuilder();
		sb.append(res).append(" = ").append("new PCutpointConstructorOrderedCausalSequence();")
			.append(NEWLINE);
		return sb.toString();
	}




	
	/**
	 * Declarations follow dependency order: the automaton, then each state (the current one
	 * through setStartState), then one designator per distinct transition label, followed by its
	 * addTransition call.
	 */
	public String generateCreateCode(String result) {
		StringBuilder sb = new StringBuilder();
		
		String classArgName = getNextArgName();
		
		String classArgDecl = "PCutpointConstructorOrderedCausalSequence " + classArgName + " = null;";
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
		iter = allTransitions().iterator();
		while(iter.hasNext()) {
			Transition trans = (Transition) iter.next();
			
			// Designators are keyed by the label's string form, so later transitions with an equal
			// label reuse the first one's designator variable.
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

	
	public boolean eval(
			MethodJoinpoint joinpoint,
			java.util.Hashtable matchers,
			boolean check) {
		TransportedVectorTime time = null;
		boolean result1 = false;
		boolean result2 = false;
		
		if (joinpoint instanceof DistributedZenmefenMethod) {
			DistributedZenmefenMethod j = (DistributedZenmefenMethod) joinpoint;
			time = j.vectorTime;
		}
		
		synchronized(lock) {
			// isNext is true when nothing has matched yet or the time is causally next; a null
			// time alone never sets it.
			boolean isNext = ( (vectorTimeOfLastMatchedJoinPoint == null) || ( (time != null) && (isCausallyNext(time)) ) );
	
			// Joinpoints with no vector time skip ordering and are evaluated at once; only timed
			// joinpoints that are not next are delayed.
			if (   (vectorTimeOfLastMatchedJoinPoint == null)
				 || (time == null)
				 || (isNext)
    	){
    		result1 = super.eval(joinpoint, matchers, check);
			} else {
				if (time != null) {
					addToDelayQueue((DistributedZenmefenMethod)joinpoint);
				}
			}
			
			if (result1) {
				System.out.println(this.getClass() + " Causally dependent, " + "old event: " + vectorTimeOfLastMatchedJoinPoint
						+ " new event: " + time);
				// The fired joinpoint's time becomes the reference that the queued joinpoints are
				// compared with.
				vectorTimeOfLastMatchedJoinPoint = time;
			}
			
			//now look if in our delay-queue there is a following event
			DistributedZenmefenMethod next = null;
			// The loop repeats because each replayed match moves vectorTimeOfLastMatchedJoinPoint
			// forward, which can make the new head next. A head that is next but does not fire is
			// dropped and leaves the time unchanged.
			while (!(waitingQueue.isEmpty())
					&& isCausallyNext( ( (DistributedZenmefenMethod) waitingQueue.getFirst()).vectorTime)) {
				next = (DistributedZenmefenMethod) waitingQueue.getFirst();
				waitingQueue.remove(next);
				
				if (super.eval(next, matchers, check)) {
					result2 = true;
					System.out.println(this.getClass() + " Causally dependent, " + "queued event: " + vectorTimeOfLastMatchedJoinPoint
							+ " new event: " + time);
					vectorTimeOfLastMatchedJoinPoint = next.vectorTime;
				}
			}
				
		// The result is true if the incoming joinpoint or any replayed one fired.
		return result1 || result2;
		}
	}

	private void addToDelayQueue(DistributedZenmefenMethod j) {
		// Example: queued times [1,0] and [2,2] with j at [1,1]: [1,1] is not <= [1,0] but is <=
		// [2,2], so j goes to index 1. The method returns right after the add, so the open
		// iterator is not used again.
		java.util.ListIterator listIter = waitingQueue.listIterator(0);
		DistributedZenmefenMethod current = null;
		
		while (listIter.hasNext()) {
			current = (DistributedZenmefenMethod) listIter.next();
			if (j.vectorTime.lessThanOrEqual(current.vectorTime)) {
				// insert and break
				waitingQueue.add(listIter.previousIndex(), j);
				return;
			}
		}
		
		// no later event queued, append at the end
		waitingQueue.add(j);
	}
	
	//assuming fixed group size
	/**
	* precondition: vectorTime has the correct size (equal size with all vectorTimes)
	* idea is: nextEvent is msg from process i (with vector d) 
	* iff
	* vectorLastEvent[i]+1 == d[i] (means this is the next message from process i) 
	* AND (means we dont miss messages from other processes) 
	* the time at every other index is not greater than that of the last matched event
	*/
	public synchronized boolean isCausallyNext(org.jgroups.protocols.TransportedVectorTime time) {
		// Example: last {2,0,1}, sender 1. Time {2,1,1} is next. Time {2,2,1} misses a message
		// from sender 1, and {3,1,1} depends on an unseen event at index 0, so neither is next.
		boolean isNext = true;
		
		if (vectorTimeOfLastMatchedJoinPoint == null) {
			isNext = true;
		} else {
			int msgFromProcessIdx = time.getSenderIndex();
			
			boolean okThisMsg = false;
			boolean dependantMsgs = false;
			int[] own = this.vectorTimeOfLastMatchedJoinPoint.getValues();
			int[] other = time.getValues();
			
			if (other.length != own.length) {
				// show warning, shouldnt happen ...
				System.out.println("isCausallyNext: got message with wrong time vector length: "
						+ other.length + ", expected: " + own.length);
				// A length mismatch is reported and then treated as next.
				return true;
			}
			
			for (int idx = 0; idx < own.length; idx++) {
				if ( (okThisMsg == false) && (idx == msgFromProcessIdx)
						&& (other[idx] == (1 + own[idx]))) {
					okThisMsg = true;
				} else if (other[idx] > own[idx]) {
					dependantMsgs = true;
				}
			}
			
			// Next only when the sender's slot moved forward by exactly one and no other slot is
			// ahead of the last matched time.
			isNext = okThisMsg && !dependantMsgs;
		}
		
		return isNext;
	}
}
