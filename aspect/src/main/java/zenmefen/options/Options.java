package zenmefen.options;

/**
 * The runtime settings, read from system properties: zenmefen.distributed (false by default) and
 * zenmefen.host, the name of this host (localhost by default).
 */
public class Options {
	public static boolean isDistributed() {
		return Boolean.getBoolean("zenmefen.distributed");
	}

	public static String getHost() {
		return System.getProperty("zenmefen.host", "localhost");
	}
}
