package zenmefen.runtime.distribution;

import zenmefen.options.Options;

public class Host {
	private String name;

	public Host(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * True when the name is the setting zenmefen.host.
	 */
	public boolean isLocalHost() {
		return name.equals(Options.getHost());
	}
}
