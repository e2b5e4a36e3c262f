package zenmefen.runtime;

import zenmefen.runtime.connector.Connector;
import zenmefen.util.logging.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Saves a connector's state as properties to its file.
 */
public class ConnectorPersistance {

	/**
	 * Writes name, enabled, adaptOnClasses and priority; writes nothing while the filename is null.
	 */
	public static void saveConnector(Connector connector) {
		if (connector.getFilename() == null)
			return;
		Properties properties = new Properties();
		properties.setProperty("name", connector.getName());
		properties.setProperty("enabled", String.valueOf(connector.isEnabled()));
		properties.setProperty("adaptOnClasses", String.valueOf(connector.adaptOnClasses()));
		properties.setProperty("priority", String.valueOf(connector.getPriority()));
		try (OutputStream out = new FileOutputStream(connector.getFilename())) {
			properties.store(out, null);
		} catch (IOException e) {
			Logger.getInstance().showError("cannot save connector " + connector.getName() + ": " + e.getMessage());
		}
	}
}
