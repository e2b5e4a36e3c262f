package zenmefen.runtime.distribution;

/**
 * Builds host sets from host names separated by commas.
 */
public interface IHostSetBuilder {
	public static IHostSet buildFrom(String hosts) {
		return buildFrom(hosts, null);
	}

	/**
	 * Strategy null selects all the hosts; "roundrobin" selects one, the next in turn at each call.
	 */
	public static IHostSet buildFrom(String hosts, String strategy) {
		return new HostSet(hosts, strategy);
	}
}
