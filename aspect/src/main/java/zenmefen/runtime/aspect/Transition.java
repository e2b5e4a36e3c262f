package zenmefen.runtime.aspect;

import java.util.Vector;

/**
 * A transition of a regular pointcut, fired when its designator matches and its guards pass.
 */
public class Transition {
	private State start;
	private int label;
	private PCutpointConstructorApplicationDesignator param;
	private State dest;
	private Vector guards = new Vector();

	public Transition(State start, int label, PCutpointConstructorApplicationDesignator param, State dest) {
		this.start = start;
		this.label = label;
		this.param = param;
		this.dest = dest;
	}

	public int getLabel() {
		return label;
	}

	public PCutpointConstructorApplicationDesignator getParam() {
		return param;
	}

	public State getStartState() {
		return start;
	}

	public State getDestState() {
		return dest;
	}

	/**
	 * The names of the guards; callers add to it.
	 */
	public Vector getGuards() {
		return guards;
	}
}
