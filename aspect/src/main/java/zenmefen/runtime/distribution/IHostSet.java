package zenmefen.runtime.distribution;

/**
 * A set of hosts with a strategy that selects among them; toString gives back the text it was
 * built from.
 */
public interface IHostSet {
	public boolean contains(Host host);

	public boolean containsLocalHost();

	public IHostSet selectHostsByStrategy();
}
