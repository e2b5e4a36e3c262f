/*
 * Matches a distributed joinpoint whose host is unset or is the local host; for a joinpoint that
 * is not distributed it logs an error and returns false.
 */
package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.distribution.DistributedZenmefenMethod;
import zenmefen.util.generators.JavaGenerator;
import zenmefen.util.logging.Logger;

import java.util.Hashtable;

public class PCutpointConstructorExecutionEqualsJoinpointHost extends PCutpointConstructorApplicationDesignator {

	public PCutpointConstructorExecutionEqualsJoinpointHost() {
		super(null);
	}
	
	/**
	 * There is no shortcut for check here, so static and dynamic evaluation run the same host
	 * test.
	 */
	public boolean eval(MethodJoinpoint joinpoint, Hashtable matchers, boolean check) {
		if (!(joinpoint instanceof DistributedZenmefenMethod)) {
			// bad, this is not a distributed deployment
			Logger.getInstance().showError("Distribution pointcut phost, but non distributed deployment! " + joinpoint.getSignature());
			return false;
		} else {
			DistributedZenmefenMethod djm = (DistributedZenmefenMethod) joinpoint;
			// A null host counts as local, so a distributed joinpoint that carries no host always
			// matches.
			return (djm.getHost() == null) || (djm.getHost().isLocalHost());
		}
	}
	
	public String generateCreateCode(String result) {
		StringBuilder sb = new StringBuilder();
		// create the class
		sb.append(result).append(" = new PCutpointConstructorExecutionEqualsJoinpointHost();").append(JavaGenerator.NEWLINE);
		
		return sb.toString();
	}

	public String toDescString() {
		// The description is a fixed string because this designator takes no arguments.
		return "executionhost(joinpointhost)";
	}
	
}
