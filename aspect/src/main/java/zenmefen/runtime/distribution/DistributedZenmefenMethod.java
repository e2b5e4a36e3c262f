package zenmefen.runtime.distribution;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.connector.MethodSignature;

import org.jgroups.protocols.TransportedVectorTime;

/**
 * A joinpoint of a distributed deployment: the host it happens on and its vector time, either of
 * which may be null.
 */
public class DistributedZenmefenMethod extends MethodJoinpoint {
	public TransportedVectorTime vectorTime;
	private Host host;

	public DistributedZenmefenMethod(MethodSignature signature, boolean execution, MethodJoinpoint enclosing,
			Host host, TransportedVectorTime vectorTime) {
		super(signature, execution, enclosing);
		this.host = host;
		this.vectorTime = vectorTime;
	}

	public Host getHost() {
		return host;
	}
}
