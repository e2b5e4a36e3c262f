/*
 * Wraps the vector of cutpoint elements that a CombinationStrategy receives and returns.
 */
package zenmefen.runtime.connector;

import java.util.Vector;

public class HookList {
	private Vector cutpointElements;

	public HookList(Vector cutpointElements) {
		this.cutpointElements = cutpointElements;
	}

	public Vector getCutpointElements() {
		return cutpointElements;
	}
}
