/*
 * Combines several signature patterns into one matcher, trying them in vector order and stopping
 * at the first match.
 */
package zenmefen.runtime.connector;

import zenmefen.runtime.MethodJoinpoint;

import java.util.Vector;

/**
 * Matches when any of its method signatures does.
 */
public class CombinedMethodSignature implements ISignatureMatcher {
	private Vector signatures;

	public CombinedMethodSignature(Vector signatures) {
		this.signatures = signatures;
	}

	public boolean matchesJoinpoint(MethodJoinpoint joinpoint) {
		for (int i = 0; i < signatures.size(); i++) {
			if (((ISignatureMatcher) signatures.elementAt(i)).matchesJoinpoint(joinpoint))
				return true;
		}
		// An empty vector matches nothing.
		return false;
	}
}
