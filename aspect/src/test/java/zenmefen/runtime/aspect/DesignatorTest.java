/*
 * Exercises the pointcut designators against hand-built joinpoints in one thread. Helpers build
 * void signatures, execution joinpoints whose enclosing chain sets up the control flow, and a
 * matcher table keyed by name. Each test calls eval at runtime (check false) or as a static check
 * (check true) and asserts the match and, for automata, the current state ID.
 */
package zenmefen.runtime.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.connector.CombinedMethodSignature;
import zenmefen.runtime.connector.MethodSignature;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class DesignatorTest {
	/**
	 * Void return, no exception types and modifiers 0; the varargs become the argument types, so
	 * passing none gives a method without parameters.
	 */
	static MethodSignature sig(String cls, String method, String... args) {
		return MethodSignature.build("void", cls, method, args, new String[] {}, 0);
	}

	static MethodJoinpoint exec(String method, MethodJoinpoint enclosing) {
		// Every joinpoint built here executes a method of a.A with one x.Y argument, so the
		// patterns of matchers() tell them apart by method name alone.
		return new MethodJoinpoint(sig("a.A", method, "x.Y"), true, enclosing);
	}

	/** "0" names a.A.m0(*), "1" names a.A.m1(*). */
	static Hashtable matchers() {
		Hashtable matchers = new Hashtable();
		Vector m0 = new Vector();
		m0.add(sig("a.A", "m0", "*"));
		// Key 0 goes through a CombinedMethodSignature and key 1 is a bare MethodSignature, so
		// both kinds of matcher get looked up.
		matchers.put("0", new CombinedMethodSignature(m0));
		matchers.put("1", sig("a.A", "m1", "*"));
		return matchers;
	}

	@Test
	public void executionMatchesExecutionsOfTheNamedMethodsOnly() {
		PCutpointConstructorExecute execute = new PCutpointConstructorExecute("0", false);
		assertTrue(execute.eval(exec("m0", null), matchers(), false));
		assertFalse(execute.eval(new MethodJoinpoint(sig("a.A", "m0", "x.Y"), false, null), matchers(), false));
		assertFalse(execute.eval(exec("m1", null), matchers(), false));
	}

	@Test
	public void signaturePatternMatchesEachPartWithStarForAnyOneName() {
		MethodJoinpoint joinpoint = new MethodJoinpoint(sig("a.A", "m", "x.Y", "int"), true, null);
		assertTrue(sig("a.A", "m", "*", "int").matchesJoinpoint(joinpoint));
		assertTrue(sig("*", "*", "x.Y", "*").matchesJoinpoint(joinpoint));
		assertFalse(sig("a.B", "m", "x.Y", "int").matchesJoinpoint(joinpoint));
		// Argument counts must be equal, so a single "*" does not stand for two arguments.
		assertFalse(sig("a.A", "m", "*").matchesJoinpoint(joinpoint));
		assertFalse(sig("a.A", "m", "x.Y", "long").matchesJoinpoint(joinpoint));
	}

	@Test
	public void cflowMatchesAnEnclosingJoinpointAtRuntime() {
		PCutpointConstructorCflow cflow = new PCutpointConstructorCflow("0");
		MethodJoinpoint outer = exec("m0", null);
		// m1 runs inside m2 inside m0; the enclosing chain is walked two levels up to reach m0.
		assertTrue(cflow.eval(exec("m1", exec("m2", outer)), matchers(), false));
		assertFalse("the joinpoint itself is not enclosing", cflow.eval(outer, matchers(), false));
		assertFalse(new PCutpointConstructorCflow("missing").eval(exec("m1", outer), matchers(), false));
		// The static check is expected to answer true even where the runtime answer for the same
		// joinpoint is false.
		assertTrue("static check", cflow.eval(outer, matchers(), true));
	}

	@Test
	public void notNegatesAtRuntimeOnlyAndOrShortCircuits() {
		PCutpointConstructorNot not = new PCutpointConstructorNot(new PCutpointConstructorExecute("0", false));
		assertFalse(not.eval(exec("m0", null), matchers(), false));
		assertTrue(not.eval(exec("m1", null), matchers(), false));
		assertTrue("static check", not.eval(exec("m0", null), matchers(), true));

		PCutpointConstructorApplicationDesignator m0 = new PCutpointConstructorExecute("0", false);
		PCutpointConstructorApplicationDesignator m1 = new PCutpointConstructorExecute("1", false);
		assertTrue(new PCutpointConstructorOr(m0, m1).eval(exec("m1", null), matchers(), false));
		assertFalse(new PCutpointConstructorOr(m0, m1).eval(exec("m2", null), matchers(), false));
		// An automaton whose first transition fires on anything serves as a probe: evaluating it
		// would move it from state 0 to 1.
		PCutpointConstructorRegular second = twoStates(new PCutpointConstructorMatchAll());
		assertTrue(new PCutpointConstructorOr(m0, second).eval(exec("m0", null), matchers(), false));
		// Since m0 already matched, state 0 here shows the or never evaluated its second operand.
		assertEquals("second designator not evaluated", 0, second.getCurrentStateID());
	}

	@Test
	public void matchAllMatchesEverything() {
		MethodJoinpoint call = new MethodJoinpoint(sig("b.B", "n"), false, null);
		assertTrue(new PCutpointConstructorMatchAll().eval(call, new Hashtable(), false));
	}

	/** s0 -1:first-> s1 -2:m1-> s0. */
	static PCutpointConstructorRegular twoStates(PCutpointConstructorApplicationDesignator first) {
		PCutpointConstructorRegular regular = new PCutpointConstructorRegular();
		State s0 = new State("s0", 0);
		State s1 = new State("s1", 1);
		regular.setStartState(s0);
		regular.addState(s1);
		regular.addTransition(s0, 1, first, s1);
		regular.addTransition(s1, 2, new PCutpointConstructorExecute("1", false), s0);
		return regular;
	}

	@Test
	public void regularAutomatonMovesOnEachFireAndStaysOtherwise() {
		PCutpointConstructorRegular regular = twoStates(new PCutpointConstructorExecute("0", false));
		// In s0 only the transition to s1 is tried, and its designator names m0, so m1 fails and
		// the state stays 0.
		assertFalse(regular.eval(exec("m1", null), matchers(), false));
		assertEquals(0, regular.getCurrentStateID());
		assertTrue(regular.eval(exec("m0", null), matchers(), false));
		assertEquals(1, regular.getCurrentStateID());
		// check true iterates allTransitions, including the one m0 fires out of s0, yet current
		// stays at s1.
		assertTrue("static check tries every transition", regular.eval(exec("m0", null), matchers(), true));
		assertEquals("and moves nothing", 1, regular.getCurrentStateID());
		assertTrue(regular.eval(exec("m1", null), matchers(), false));
		assertEquals(0, regular.getCurrentStateID());
		assertTrue(regular.definesName("s1"));
		assertFalse(regular.definesName("s2"));
	}

	@Test
	public void regularCachesResultsPerStateUnlessTheDesignatorSaysDoNotCache() {
		MethodJoinpoint m0 = exec("m0", null);
		PCutpointConstructorRegular cached = twoStates(new PCutpointConstructorExecute("0", false));
		assertTrue(cached.eval(m0, matchers(), false));
		assertTrue(cached.eval(exec("m1", null), matchers(), false));
		Hashtable m0Unnamed = matchers();
		m0Unnamed.put("0", sig("a.A", "other", "*"));
		// The first eval stored this same m0 object in s0's cache, so the cached result answers
		// and moves to s1 without consulting the new table where key 0 names a.A.other.
		assertTrue("cached in s0", cached.eval(m0, m0Unnamed, false));
		assertEquals(1, cached.getCurrentStateID());

		MethodJoinpoint inM0 = exec("m1", exec("m0", null));
		// The test expects the cflow designator to opt out of caching, so the second eval in s0
		// consults m0Unnamed and fails.
		PCutpointConstructorRegular uncached = twoStates(new PCutpointConstructorCflow("0"));
		assertTrue(uncached.eval(inM0, matchers(), false));
		assertTrue(uncached.eval(exec("m1", null), matchers(), false));
		assertFalse(uncached.eval(inM0, m0Unnamed, false));
	}

	@Test
	public void complementMatchesWhenItsSetDoesAndReportsTheAutomatonState() {
		Hashtable matchers = matchers();
		matchers.put("c", sig("a.A", "*", "*"));
		PCutpointConstructorComplement complement = new PCutpointConstructorComplement(new PCutpointConstructorExecute("c", false));
		State s0 = new State("s0", 0);
		State s2 = new State("s2", 2);
		complement.setStartState(s0);
		complement.addState(s2);
		complement.addTransition(s0, 1, new PCutpointConstructorExecute("0", false), s2);

		MethodJoinpoint outside = new MethodJoinpoint(sig("b.B", "m0", "x.Y"), true, null);
		assertFalse(complement.eval(outside, matchers, false));
		assertEquals(-1, complement.getCurrentStateID());
		// Inside the set but with no transition firing for m1, the expected result is a match with
		// state ID 1.
		assertTrue(complement.eval(exec("m1", null), matchers, false));
		assertEquals(1, complement.getCurrentStateID());
		assertTrue(complement.eval(exec("m0", null), matchers, false));
		assertEquals(2, complement.getCurrentStateID());
		assertTrue(complement.definesName(PCutpointConstructorComplement.COMPLEMENT_NAME));
	}
}
