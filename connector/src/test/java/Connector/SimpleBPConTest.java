/*
 * Exercises the `SimpleBPCon` connector: loading from a properties file, finding cutpoints for
 * `ReplicationInterceptor.invoke`, enabling and disabling, per-instance adaptation, priority order
 * in the registry, and state written back to the file. The connector is a single shared instance,
 * so `load` resets it to enabled and class-level adaptation before every test.
 */
package Connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import zenmefen.runtime.ConnectorRegistry;
import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.connector.Connector;
import zenmefen.runtime.connector.CutpointExecutionElement;
import zenmefen.runtime.connector.HookElement;
import zenmefen.runtime.connector.MethodSignature;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class SimpleBPConTest {
	static final String INTERCEPTOR = "org.jboss.cache.interceptors.ReplicationInterceptor";

	File file;
	SimpleBPCon con = SimpleBPCon.getConnector();

	/**
	 * The joinpoint is always a void method on the interceptor taking one `MethodCall`. The flag
	 * chooses an execution joinpoint (true) or a non-execution one (false), and only the former
	 * finds `hook0`.
	 */
	static MethodJoinpoint joinpoint(String method, boolean execution) {
		return new MethodJoinpoint(MethodSignature.build("void", INTERCEPTOR, method,
				new String[] { "org.jboss.cache.marshall.MethodCall" }, new String[] {}, 0), execution, null);
	}

	Vector find(Object target) {
		// Passes 3 as the order, which the finder stores in the first slot of the matching
		// cutpoint.
		return con.findCutpointForMethod(target, joinpoint("invoke", true), 3, false);
	}

	@Before
	public void load() throws Exception {
		// A new empty temporary file for each test gives `load` a fresh place to write the
		// connector's state.
		file = File.createTempFile("SimpleBPCon", ".properties");
		file.deleteOnExit();
		SimpleBPCon.load(file.getPath());
		con.setEnabled(true);
		con.setAdaptOnClasses(true);
	}

	@Test
	public void loadBuildsHook0AndRegistersTheConnectorOnce() {
		// Loading a second time must neither duplicate `hook0` nor register the connector twice.
		SimpleBPCon.load(file.getPath());
		List cutpoints = Collections.list(con.getCutpoints());
		assertEquals(1, cutpoints.size());
		assertEquals("hook0", ((HookElement) cutpoints.get(0)).getName());
		assertEquals(1, Collections.frequency(Collections.list(ConnectorRegistry.getConnectors()), con));
	}

	@Test
	public void findsHook0ForInvokeExecutionsOnly() {
		Vector found = find(null);
		assertEquals(1, found.size());
		HookElement hook0 = (HookElement) found.elementAt(0);
		assertEquals("hook0", hook0.getName());
		CutpointExecutionElement[] slots = hook0.getExecutionElements();
		assertEquals(3, slots[0].getOrder());
		assertTrue(slots[0].isEnabled());
		// Only the first slot is filled; the other two keep order -1.
		assertEquals(-1, slots[1].getOrder());
		assertEquals(-1, slots[2].getOrder());
		assertEquals(0, con.findCutpointForMethod(null, joinpoint("invoke", false), 3, false).size());
		assertEquals(0, con.findCutpointForMethod(null, joinpoint("resetStatistics", true), 3, false).size());
	}

	@Test
	public void aDisabledConnectorFindsNothing() {
		con.setEnabled(false);
		assertEquals(0, find(null).size());
		HookElement hook0 = (HookElement) con.getCutpoints().nextElement();
		// Disabling also makes the hook report itself inapplicable, not only the finder return
		// nothing.
		assertFalse("the cutpoint is told", hook0.isApplicable(con.getMethodHashtable(0), joinpoint("invoke", true), false));
		con.setEnabled(true);
		assertEquals(1, find(null).size());
	}

	@Test
	public void perInstanceAdaptationFindsOnlyAddedTargets() {
		Object target = new Object();
		con.setAdaptOnClasses(false);
		// With class-level adaptation off, a concrete target matches only after `addInstance`,
		// while a null target still finds the hook.
		assertEquals(0, find(target).size());
		assertEquals(1, find(null).size());
		con.addInstance(target);
		assertEquals(1, find(target).size());
		con.removeInstance(target);
		assertEquals(0, find(target).size());
	}

	@Test
	public void priorityReordersTheRegistry() {
		// A second connector at priority 5 lets the test move `con` above it (10) and below it
		// (0). This shows the registry lists higher priorities first.
		Connector other = new Connector() {
			public String getName() { return "other"; }
			public String getFilename() { return null; }
			public boolean isEnabled() { return true; }
			public boolean adaptOnClasses() { return true; }
			public int getPriority() { return 5; }
		};
		ConnectorRegistry.registerConnector(other);
		con.setPriority(10);
		assertSame(con, ConnectorRegistry.getConnectors().nextElement());
		con.setPriority(0);
		assertSame(other, ConnectorRegistry.getConnectors().nextElement());
	}

	@Test
	public void theLoadedFileHoldsTheSavedState() throws Exception {
		// The setters alone update the file; no explicit save is called before it is read back.
		con.setEnabled(false);
		con.setAdaptOnClasses(false);
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			saved.load(in);
		}
		assertEquals("SimpleBPCon", saved.getProperty("name"));
		assertEquals("false", saved.getProperty("enabled"));
		assertEquals("false", saved.getProperty("adaptOnClasses"));
		assertEquals(String.valueOf(con.getPriority()), saved.getProperty("priority"));
	}
}
