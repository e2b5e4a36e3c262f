/*
 * Runs `SimpleBPCon` by hand and prints what it finds for `invoke` and for `resetStatistics`. It
 * then disables the connector and prints the state file and an empty lookup, then enables it
 * again. Next it steps a two-state automaton over a four-joinpoint trace, printing whether each
 * step fired and the state reached. Finally it prints the automaton's description and the Java
 * code that recreates it.
 */
package example;

import Connector.SimpleBPCon;
import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.aspect.PCutpointConstructorExecute;
import zenmefen.runtime.aspect.PCutpointConstructorNot;
import zenmefen.runtime.aspect.PCutpointConstructorRegular;
import zenmefen.runtime.aspect.State;
import zenmefen.runtime.connector.CutpointExecutionElement;
import zenmefen.runtime.connector.HookElement;
import zenmefen.runtime.connector.MethodSignature;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Loads SimpleBPCon, asks it for cutpoints before and after disabling it, and runs a regular
 * automaton over the connector's matchers.
 */
public class ConnectorExample {
	public static void main(String[] args) throws Exception {
		File state = File.createTempFile("SimpleBPCon", ".properties");
		SimpleBPCon.load(state.getPath());
		SimpleBPCon con = SimpleBPCon.getConnector();

		String interceptor = "org.jboss.cache.interceptors.ReplicationInterceptor";
		MethodJoinpoint invoke = new MethodJoinpoint(MethodSignature.build("void", interceptor, "invoke",
				new String[] { "org.jboss.cache.marshall.MethodCall" }, new String[] {}, 0), true, null);
		MethodJoinpoint other = new MethodJoinpoint(MethodSignature.build("void", interceptor, "resetStatistics",
				new String[] {}, new String[] {}, 0), true, null);

		// Order 5 asked here shows up as the first slot order in `print`'s output.
		print(invoke, con.findCutpointForMethod(null, invoke, 5, false));
		print(other, con.findCutpointForMethod(null, other, 5, false));
		con.setEnabled(false);
		System.out.println("after setEnabled(false), saved to " + state + ":");
		// Prints the state file as `setEnabled(false)` has just written it.
		System.out.print(new String(Files.readAllBytes(state.toPath())));
		print(invoke, con.findCutpointForMethod(null, invoke, 5, false));
		// Re-enabled because the automaton below evaluates against this connector's matcher table.
		con.setEnabled(true);

		PCutpointConstructorRegular regular = new PCutpointConstructorRegular();
		State s0 = new State("s0", 0);
		State s1 = new State("s1", 1);
		regular.setStartState(s0);
		regular.addState(s1);
		// From `s0`, an execution that matcher "0" accepts moves to `s1`; from `s1`, any joinpoint
		// it rejects moves back. The trace `other, invoke, invoke, other` visits both transitions
		// and repeats a kind of joinpoint in a row.
		regular.addTransition(s0, 1, new PCutpointConstructorExecute("0", false), s1);
		regular.addTransition(s1, 2, new PCutpointConstructorNot(new PCutpointConstructorExecute("0", false)), s0);
		MethodJoinpoint[] trace = { other, invoke, invoke, other };
		for (int i = 0; i < trace.length; i++) {
			// Each step consults the connector's matcher table 0, the same table `SimpleBPConTest`
			// gives `isApplicable`.
			boolean fired = regular.eval(trace[i], con.getMethodHashtable(0), false);
			System.out.println("regular eval " + trace[i].getSignature() + ": " + fired + ", now in state "
					+ regular.getCurrentStateID());
		}
		System.out.println(regular.toDescString());
		System.out.print(regular.generateCreateCode("result"));
	}

	private static void print(MethodJoinpoint joinpoint, Vector cutpoints) {
		System.out.println("cutpoints for " + joinpoint.getSignature() + ": " + cutpoints.size());
		for (int i = 0; i < cutpoints.size(); i++) {
			HookElement cutpoint = (HookElement) cutpoints.elementAt(i);
			CutpointExecutionElement[] slots = cutpoint.getExecutionElements();
			// Reads exactly three slots, the number the finder filled in this connector; unused
			// ones print -1.
			System.out.println("  " + cutpoint.getName() + " slot orders " + slots[0].getOrder() + ", "
					+ slots[1].getOrder() + ", " + slots[2].getOrder());
		}
	}
}
