/*
 * The one test shared by single and combined signature patterns.
 */
package zenmefen.runtime.connector;

import zenmefen.runtime.MethodJoinpoint;

public interface ISignatureMatcher {
	public boolean matchesJoinpoint(MethodJoinpoint joinpoint);
}
