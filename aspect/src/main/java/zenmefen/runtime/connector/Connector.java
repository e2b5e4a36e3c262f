package zenmefen.runtime.connector;

/**
 * A connector, as the registry and the persistence see it.
 */
public interface Connector {
	public String getName();

	public String getFilename();

	public boolean isEnabled();

	public boolean adaptOnClasses();

	public int getPriority();
}
