package zenmefen.runtime.aspect;

/**
 * A transition that fired for a joinpoint in a state, and the state it led to.
 */
public class CachedRegularResult {
	private Transition transition;
	private State dest;

	public CachedRegularResult(Transition transition, State dest) {
		this.transition = transition;
		this.dest = dest;
	}

	State getDestState() {
		return dest;
	}
}
