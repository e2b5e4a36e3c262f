/*
 * Matches a distributed joinpoint whose host belongs to a host set built from the constructor
 * string. A static check answers true. A joinpoint that is not distributed prints diagnostics,
 * logs an error and fails.
 */
package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.distribution.DistributedZenmefenMethod;
import zenmefen.runtime.distribution.IHostSet;
import zenmefen.runtime.distribution.IHostSetBuilder;
import zenmefen.util.generators.JavaGenerator;
import zenmefen.util.logging.Logger;

import java.util.Hashtable;

public class PCutpointConstructorPHost extends PCutpointConstructorApplicationDesignator {

	private IHostSet hostset;
	
	
	
	public PCutpointConstructorPHost(String hostset) {
		super(null);
		// The set is built once here, and its string form is what generateCreateCode and
		// toDescString write back.
		this.hostset = IHostSetBuilder.buildFrom(hostset);
	}
	
	public boolean eval(MethodJoinpoint joinpoint, Hashtable matchers, boolean check) {
		if (check) {
			// if we're doing a static check, we can't say, be safe
			return true;
		}
		
		if (!(joinpoint instanceof DistributedZenmefenMethod)) {
			//bad, this is not a distributed deployment
			System.out.println(zenmefen.options.Options.isDistributed());
			// The stack trace shows which caller evaluated a host pointcut in a deployment that is
			// not distributed.
			new Exception().printStackTrace();
			Logger.getInstance().showError("Distribution pointcut phost, but non distributed deployment! " + joinpoint.getSignature());
			return false;
		} else {
			DistributedZenmefenMethod djm = (DistributedZenmefenMethod)joinpoint;
			// The host is taken from each joinpoint, so two calls with the same signature can give
			// different answers.
			return hostset.contains(djm.getHost());
			
			
		}
	}

	public boolean doNotCache() {
		// Marking this uncacheable keeps an automaton that honours doNotCache from storing a
		// result and reusing it for a joinpoint from another host.
		return true;
	}
	
	public String generateCreateCode(String result) {
		StringBuilder sb = new StringBuilder();
		// create the class, args, and add the flags
		sb.append(result).append(" = ").append("new PCutpointConstructorPHost(\"").append(hostset.toString()).append("\");").append(JavaGenerator.NEWLINE);
		return sb.toString();
	}

	public String toDescString() {
		return "joinpointhost(" + hostset.toString() + ")";
	}
	
}
