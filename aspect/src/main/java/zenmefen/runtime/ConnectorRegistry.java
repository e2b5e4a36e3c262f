package zenmefen.runtime;

import zenmefen.runtime.connector.Connector;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The loaded connectors, highest priority first.
 */
public class ConnectorRegistry {
	private static Vector connectors = new Vector();

	/**
	 * A connector registered twice stays once.
	 */
	public static synchronized void registerConnector(Connector connector) {
		if (!connectors.contains(connector))
			connectors.addElement(connector);
	}

	/**
	 * Higher priority first; the sort is stable, so equal priorities keep registration order.
	 */
	public static synchronized void reOrderConnectors() {
		connectors.sort(Comparator.comparingInt(c -> -((Connector) c).getPriority()));
	}

	public static synchronized Enumeration getConnectors() {
		return new Vector(connectors).elements();
	}
}
