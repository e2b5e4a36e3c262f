/*
 * One shared instance from getInstance; each message is printed as a single line prefixed with
 * WARNING: or ERROR:.
 */
package zenmefen.util.logging;

/**
 * Shows warnings and errors on standard error.
 */
public class Logger {
	private static final Logger instance = new Logger();

	public static Logger getInstance() {
		return instance;
	}

	public void showWarning(String message) {
		System.err.println("WARNING: " + message);
	}

	public void showError(String message) {
		System.err.println("ERROR: " + message);
	}
}
