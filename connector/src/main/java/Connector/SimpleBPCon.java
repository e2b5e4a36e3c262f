/*
 * A singleton connector that holds one hook, hook0, registered against a signature naming the
 * invoke method of a replication interceptor class. load stores the filename, rebuilds the
 * cutpoint and method tables through initAspects, registers the connector and notifies every
 * cutpoint, all under the instance lock. At runtime findCutpointForMethod applies the enabled and
 * per-instance filters, tests each cutpoint against the method table at the same index, and passes
 * the matches through the combination strategies. cutpoints and methodHashtableVector are parallel
 * vectors and must be filled in matching order.
 */
package Connector;

import zenmefen.runtime.ConnectorPersistance;
import zenmefen.runtime.ConnectorRegistry;
import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.aspect.HookPropertyChangeEvent;
import zenmefen.runtime.connector.CombinationStrategy;
import zenmefen.runtime.connector.CombinedMethodSignature;
import zenmefen.runtime.connector.Connector;
import zenmefen.runtime.connector.CutpointExecutionElement;
import zenmefen.runtime.connector.HookElement;
import zenmefen.runtime.connector.HookList;
import zenmefen.runtime.connector.MethodSignature;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jbcachebp.SimpleMethodCallbp;
import jbcachebp.SimpleMethodCallbp_simplehook;

public class SimpleBPCon implements Connector {
	private Vector methods = new Vector();
	private Vector combinationStrategies = new Vector();
	private Vector instances = new Vector();
	/**
	 * Instance fields run before this static initializer, so hook0 already exists when the static
	 * block names it.
	 */
	private static SimpleBPCon myinstance = new SimpleBPCon();
	private boolean isClassAdapter = true;
	private boolean isEnabled = true;
	private boolean doNotCache = false;

	private Vector cutpoints = new Vector();
	/**
	 * Holds one Hashtable per cutpoint, at the same index as in cutpoints; getMethodHashtable(int)
	 * depends on this alignment.
	 */
	private Vector methodHashtableVector = new Vector();
	private String filename;
	private int priority;
	public final SimpleMethodCallbp SimpleMethodCallbp = new SimpleMethodCallbp();
	public final SimpleMethodCallbp_simplehook hook0 = new SimpleMethodCallbp_simplehook(
			SimpleMethodCallbp);

	/**
	 * Its name "hook0" matches the cutpoint name that the static block gives the hook.
	 */
	private HookElement hook0_cutpoint = new HookElement(hook0,
			new CutpointExecutionElement(true, 0),
			new CutpointExecutionElement(false, -1),
			new CutpointExecutionElement(false, -1), "hook0");

	static {
		myinstance.hook0._Zenmefen_setCutpointName("hook0");
	}

	//---------- Connector methods ------------------
	private static void addCombinationStrategy(CombinationStrategy strategy) {
		myinstance.combinationStrategies.addElement(strategy);
	}

	public void addInstance(Object instance) {
		instances.addElement(instance);
	}

	public void removeInstance(Object instance) {
		instances.removeElement(instance);
	}

	public static SimpleBPCon getConnector() {
		return myinstance;
	}

	public boolean adaptOnClasses() {
		return isClassAdapter;
	}

	public String getName() {
		return "SimpleBPCon";
	}

	/**
	 * The Impl variant only changes the flag and notifies the cutpoints; this setter also saves
	 * the connector afterwards.
	 */
	public void setAdaptOnClasses(boolean newClassState) {
		setAdaptOnClassesImpl(newClassState);
		ConnectorPersistance.saveConnector(this);
	}

	public void setAdaptOnClassesImpl(boolean newAdaptOnClasses) {
		isClassAdapter = newAdaptOnClasses;
		// The events fired here use code 1 for adapt-on-classes, 2 for enabled, and 3 after load.
		firePropertyChangeEvent(new HookPropertyChangeEvent(
				1, new Boolean(
						newAdaptOnClasses)));
	}

	public Enumeration getMethods() {
		return methods.elements();
	}

	public Hashtable getMethodHashtable(int cutpointIndex) {
		return ((Hashtable) methodHashtableVector.elementAt(cutpointIndex));
	}

	public Hashtable getMethodHashtable(HookElement cutpoint) {
		// If the cutpoint is not registered, indexOf gives -1 and elementAt throws
		// ArrayIndexOutOfBoundsException.
		int cutpointIndex = cutpoints.indexOf(cutpoint);
		return ((Hashtable) methodHashtableVector.elementAt(cutpointIndex));
	}

	public int indexOf(HookElement cutpoint) {
		return cutpoints.indexOf(cutpoint);
	}

	public void setEnabled(boolean state) {
		setEnabledImpl(state);
		ConnectorPersistance.saveConnector(this);
	}

	public void setEnabledImpl(boolean aEnabled) {
		isEnabled = aEnabled;
		firePropertyChangeEvent(new HookPropertyChangeEvent(
				2, new Boolean(aEnabled)));
	}

	public void firePropertyChangeEvent(HookPropertyChangeEvent event) {
		// This local shadows the cutpoints field and walks a live enumeration of that Vector.
		Enumeration cutpoints = getCutpoints();

		while (cutpoints.hasMoreElements()) {
			HookElement cp = (HookElement) cutpoints.nextElement();
			cp.globalPropertyChangeEvent(event);
		}
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public boolean doNotCache() {
		return doNotCache;
	}

	/**
	 * Unlike setEnabled, this neither saves the connector nor fires an event.
	 */
	public void setDoNotCache(boolean state) {
		doNotCache = state;
	}

	public Enumeration getCutpoints() {
		return cutpoints.elements();
	}

	public Enumeration getCombinationStrategies() {
		return combinationStrategies.elements();
	}

	public Enumeration getHooks() {
		return getCutpoints();
	}

	public Enumeration getInstances() {
		return instances.elements();
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String name) {
		filename = name;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int p) {
		priority = p;
		// A priority change makes the registry reorder all connectors.
		ConnectorRegistry.reOrderConnectors();
	}

	public final SimpleMethodCallbp_simplehook hook0() {
		return hook0;
	}

	//---------- Connector methods ends ------------------
	public Vector findCutpointForMethod(Object target, MethodJoinpoint joinp,
			int cleanCounter, boolean filter) {
		HookElement cutpoint;
		Hashtable hashtable;
		Vector newCutpoints = new Vector();

		// A disabled connector returns an empty Vector, never null.
		if (!isEnabled())
			return newCutpoints;

		// When adapting on instances, the target must have been added through addInstance; a null
		// target skips this check.
		if (!adaptOnClasses() && target != null && !instances.contains(target))
			return newCutpoints;

		int index;

		for (index = 0; index < cutpoints.size(); index++) {
			cutpoint = (HookElement) cutpoints.elementAt(index);
			hashtable = getMethodHashtable(index);
			// With the state built by initAspects, index 0 pairs hook0_cutpoint with the table
			// holding key "0".
			if (cutpoint.isApplicable(hashtable, joinp, filter))
				newCutpoints.addElement(cutpoint.transformOrder(cleanCounter));
		}
		// Each strategy may reshape the list; with no strategies, as after initAspects clears
		// them, the matches come back unchanged.
		return verifyCombinations(new HookList(newCutpoints))
				.getCutpointElements();
	}

	protected static void initAspects() {
		// Clearing first means a repeated load rebuilds the tables instead of appending duplicate
		// cutpoints.
		myinstance.methods.clear();
		myinstance.combinationStrategies.clear();
		Hashtable hashtable;

		CombinedMethodSignature combinedMethodSignature;
		myinstance.cutpoints.clear();
		myinstance.methodHashtableVector.clear();

		myinstance.hook0._Zenmefen_setConnector(myinstance);
		hashtable = new Hashtable();
		Vector mSigVector0 = new Vector();

		mSigVector0.add(MethodSignature.build("void",
				"org.jboss.cache.interceptors.ReplicationInterceptor",
				"invoke", new String[] { "*", }, new String[] {}, 0));
		combinedMethodSignature = new CombinedMethodSignature(mSigVector0);
		hashtable.put("0", combinedMethodSignature);

		// These three adds keep cutpoints and methodHashtableVector index-aligned.
		myinstance.cutpoints.addElement(myinstance.hook0_cutpoint);
		myinstance.methodHashtableVector.addElement(hashtable);
		myinstance.methods.addElement(combinedMethodSignature);
	}

	public static void load(String filename) {
		// Locking the singleton keeps two loads from interleaving their clearing and rebuilding of
		// the shared vectors.
		synchronized (myinstance) {
			getConnector().setFilename(filename);
			initAspects();
			ConnectorRegistry.registerConnector(myinstance);
			myinstance
					.firePropertyChangeEvent(new HookPropertyChangeEvent(
							3));
		}
	}

	// passes the hook list through every registered combination strategy
	protected HookList verifyCombinations(HookList hooks) {
		CombinationStrategy cs;

		Enumeration e = combinationStrategies.elements();
		while (e.hasMoreElements()) {
			cs = (CombinationStrategy) e.nextElement();
			// Each strategy receives the previous strategy's output, so the order in which
			// strategies were added shapes the result.
			hooks = cs.validateCombinations(hooks);
		}
		return hooks;
	}
}
