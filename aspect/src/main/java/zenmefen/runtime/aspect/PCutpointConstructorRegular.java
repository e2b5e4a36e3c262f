package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Regular (state machine) pointcut: a joinpoint matches when a transition out of the current state
 * fires for it, and the automaton then moves to that transition's destination.
 */
public class PCutpointConstructorRegular extends PCutpointConstructorApplicationDesignator {
	/**
	 * In insertion order.
	 */
	protected Vector states = new Vector();
	protected State current;
	private Vector transitions = new Vector();

	public PCutpointConstructorRegular() {
		super(null);
	}

	public void setStartState(State state) {
		addState(state);
		current = state;
	}

	public void addState(State state) {
		if (!states.contains(state))
			states.addElement(state);
	}

	public Transition addTransition(State start, int label, PCutpointConstructorApplicationDesignator param, State dest) {
		Transition trans = new Transition(start, label, param, dest);
		start.addTransition(trans);
		transitions.addElement(trans);
		return trans;
	}

	public Vector allTransitions() {
		return transitions;
	}

	public Vector allPointcuts() {
		Vector pointcuts = new Vector();
		for (int i = 0; i < transitions.size(); i++)
			pointcuts.addElement(((Transition) transitions.elementAt(i)).getParam());
		return pointcuts;
	}

	public void moveState(Transition trans) {
		current = trans.getDestState();
	}

	public void moveState(CachedRegularResult result) {
		current = result.getDestState();
	}

	public int getCurrentStateID() {
		return current.getID();
	}

	public boolean definesName(String label) {
		for (int i = 0; i < states.size(); i++) {
			if (((State) states.elementAt(i)).getLabel().equals(label))
				return true;
		}
		return false;
	}

	/**
	 * At runtime only the current state's transitions are tried, and a result cached for the
	 * joinpoint in the current state is reused. A static check tries every transition and moves
	 * nothing.
	 */
	public boolean eval(MethodJoinpoint joinpoint, Hashtable matchers, boolean check) {
		if (!check) {
			CachedRegularResult crr = current.getCachedResult(joinpoint);
			if (crr != null) {
				moveState(crr);
				return true;
			}
		}
		Iterator iter = check ? allTransitions().iterator() : current.getTransitions();
		while (iter.hasNext()) {
			Transition trans = (Transition) iter.next();
			PCutpointConstructorApplicationDesignator transAppDesignator = trans.getParam();
			if (transAppDesignator.eval(joinpoint, matchers, check)) {
				if (!check) {
					if (!transAppDesignator.doNotCache())
						current.storeResult(joinpoint, new CachedRegularResult(trans, trans.getDestState()));
					moveState(trans);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Emits only the instantiation line; generateCreateCode adds the states and transitions.
	 */
	protected String generateClassCreateCode(String res) {
		return res + " = new PCutpointConstructorRegular();" + NEWLINE;
	}

	/**
	 * Declares and builds the automaton, then adds its states (the current one as start state) and
	 * its transitions; transitions with the same label share one designator variable.
	 */
	public String generateCreateCode(String result) {
		StringBuilder sb = new StringBuilder();
		String classArgName = getNextArgName();
		sb.append("PCutpointConstructorRegular ").append(classArgName).append(" = null;").append(NEWLINE);
		sb.append(generateClassCreateCode(classArgName));
		sb.append(result).append(" = ").append(classArgName).append(";").append(NEWLINE);

		for (int i = 0; i < states.size(); i++) {
			State state = (State) states.elementAt(i);
			sb.append("State ").append(state.getLabel()).append(" = new State(\"").append(state.getLabel())
					.append("\", ").append(state.getID()).append(");").append(NEWLINE);
			sb.append(classArgName).append(state == current ? ".setStartState(" : ".addState(")
					.append(state.getLabel()).append(");").append(NEWLINE);
		}

		TreeMap applicationDesignators = new TreeMap();
		for (int i = 0; i < transitions.size(); i++) {
			Transition trans = (Transition) transitions.elementAt(i);
			String argName = (String) applicationDesignators.get(trans.getLabel() + "");
			if (argName == null) {
				argName = getNextArgName();
				applicationDesignators.put(trans.getLabel() + "", argName);
				sb.append("PCutpointConstructorApplicationDesignator ").append(argName).append(" = null;").append(NEWLINE);
				sb.append(trans.getParam().generateCreateCode(argName));
			}
			sb.append(classArgName).append(".addTransition(").append(trans.getStartState().getLabel())
					.append(", ").append(trans.getLabel()).append(", ").append(argName).append(", ")
					.append(trans.getDestState().getLabel()).append(");").append(NEWLINE);
		}
		return sb.toString();
	}

	/**
	 * The transitions, each as start -designator-> destination.
	 */
	public String toDescString() {
		StringBuilder sb = new StringBuilder("regular(");
		for (int i = 0; i < transitions.size(); i++) {
			Transition trans = (Transition) transitions.elementAt(i);
			if (i > 0)
				sb.append(", ");
			sb.append(trans.getStartState().getLabel()).append(" -").append(trans.getParam().toDescString())
					.append("-> ").append(trans.getDestState().getLabel());
		}
		return sb.append(")").toString();
	}
}
