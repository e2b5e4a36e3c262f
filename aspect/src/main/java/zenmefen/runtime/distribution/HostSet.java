/*
 * Parses a comma-separated host list into trimmed, nonblank names and answers membership against
 * them; with the roundrobin strategy each selection hands out a one-host set, cycling through the
 * names.
 */
package zenmefen.runtime.distribution;

import java.util.Vector;

class HostSet implements IHostSet {
	static final String ROUND_ROBIN = "roundrobin";

	private String text;
	private String strategy;
	private Vector names = new Vector();
	private int next = 0;

	HostSet(String text, String strategy) {
		this.text = text;
		this.strategy = strategy;
		// For " b, ,c" the blank middle part is dropped, leaving b and c.
		String[] parts = text.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].trim().length() > 0)
				names.addElement(parts[i].trim());
		}
	}

	public boolean contains(Host host) {
		return host != null && names.contains(host.getName());
	}

	public boolean containsLocalHost() {
		for (int i = 0; i < names.size(); i++) {
			if (new Host((String) names.elementAt(i)).isLocalHost())
				return true;
		}
		return false;
	}

	public synchronized IHostSet selectHostsByStrategy() {
		if (!ROUND_ROBIN.equals(strategy))
			return this;
		// next advances under the lock, so for a,b successive calls give a, b, a; the one-host set
		// has no strategy and selects itself. With no names, the modulo throws
		// ArithmeticException.
		return new HostSet((String) names.elementAt(next++ % names.size()), null);
	}

	public String toString() {
		return text;
	}
}
