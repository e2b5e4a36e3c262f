package zenmefen.runtime;

import zenmefen.runtime.connector.ISignatureMatcher;

/**
 * The control flow of a joinpoint: the chain of its enclosing joinpoints.
 */
public class RuntimeContext {
	private MethodJoinpoint joinpoint;

	public RuntimeContext(MethodJoinpoint joinpoint) {
		this.joinpoint = joinpoint;
	}

	/**
	 * True when the matcher matches one of the enclosing joinpoints; the joinpoint itself is not
	 * enclosing.
	 */
	public boolean containsMethodName(ISignatureMatcher matcher) {
		for (MethodJoinpoint j = joinpoint.getEnclosing(); j != null; j = j.getEnclosing()) {
			if (matcher.matchesJoinpoint(j))
				return true;
		}
		return false;
	}
}
