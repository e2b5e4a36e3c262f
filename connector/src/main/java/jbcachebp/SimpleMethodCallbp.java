package jbcachebp;

/**
 * The aspect whose hook SimpleBPCon binds to ReplicationInterceptor.invoke.
 */
public class SimpleMethodCallbp {
	public SimpleMethodCallbp() {
	}
}
