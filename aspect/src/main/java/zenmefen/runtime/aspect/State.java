/*
 * Holds one automaton state for PCutpointConstructorRegular, which adds its outgoing transitions
 * and, at runtime, walks them and reads and writes the per-joinpoint cache kept here.
 */
package zenmefen.runtime.aspect;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A state of a regular pointcut: its outgoing transitions and the results cached per joinpoint.
 */
public class State {
	private String label;
	private int id;
	private Vector transitions = new Vector();
	/**
	 * Keyed by the joinpoint object through its equals and hashCode; Hashtable throws
	 * NullPointerException for a null key or result.
	 */
	private Hashtable cachedResults = new Hashtable();

	public State(String label, int id) {
		this.label = label;
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public int getID() {
		return id;
	}

	public Iterator getTransitions() {
		return transitions.iterator();
	}

	void addTransition(Transition transition) {
		transitions.addElement(transition);
	}

	public CachedRegularResult getCachedResult(Object joinpoint) {
		return (CachedRegularResult) cachedResults.get(joinpoint);
	}

	public void storeResult(Object joinpoint, CachedRegularResult result) {
		cachedResults.put(joinpoint, result);
	}
}
