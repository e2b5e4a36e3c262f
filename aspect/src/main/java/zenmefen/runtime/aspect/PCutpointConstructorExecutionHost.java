package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.distribution.IHostSet;
import zenmefen.runtime.distribution.IHostSetBuilder;
import zenmefen.util.generators.JavaGenerator;

import java.util.Hashtable;

public class PCutpointConstructorExecutionHost extends PCutpointConstructorApplicationDesignator {

	private IHostSet host;
	private String strategy;
	
	public PCutpointConstructorExecutionHost(String host) {
		this(host, null);
	}
	
	/**
	 * The host set is built once. The strategy is kept only so the generated code can pass it
	 * back.
	 */
	public PCutpointConstructorExecutionHost(String host, String strategy) {
		super(null);
		this.host = IHostSetBuilder.buildFrom(host, strategy);
		this.strategy = strategy;
	}
	
	/**
	 * The strategy selects hosts on every runtime eval, so the outcome may differ between calls;
	 * that is why doNotCache is true.
	 */
	public boolean eval(MethodJoinpoint joinpoint, Hashtable matchers, boolean check) {
		if (check) {
			// if we're doing a static check, we can't say, be safe
			return true;
		}
		
		// match if the hosts selected by the strategy include the local host
		return host.selectHostsByStrategy().containsLocalHost();
	}

	public boolean doNotCache() {
		return true;
	}
	
	public String generateCreateCode(String result) {
		StringBuilder sb = new StringBuilder();
		// create the class, args, and add the flags
		sb.append(result).append(" = new PCutpointConstructorExecutionHost(\"").append(host.toString()).append("\"");
		
		// With a null strategy, the single-argument constructor is emitted.
		if(strategy!=null)
			sb.append(", \""+strategy+"\"");
		
		sb.append(");").append(JavaGenerator.NEWLINE);
		return sb.toString();
	}

	public String toDescString() {
		return "executionhost(" + host.toString() + ")";
	}
	
	public IHostSet getHost() {
		return host;
	}
}
