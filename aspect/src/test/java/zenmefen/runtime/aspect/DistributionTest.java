/*
 * Tests the host and vector-time designators on DistributedZenmefenMethod joinpoints. Before each
 * test the zenmefen.host property is set to a, which Host.isLocalHost compares against. on()
 * builds joinpoints carrying only a host, and at() builds joinpoints carrying only a vector time,
 * given as sender index and values. chain() builds a five-state automaton whose transitions fire
 * on any joinpoint, so only the sequence designators' timing rules decide whether a step is taken.
 */
package zenmefen.runtime.aspect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.distribution.DistributedZenmefenMethod;
import zenmefen.runtime.distribution.Host;

import java.util.Hashtable;

import org.jgroups.protocols.TransportedVectorTime;
import org.junit.Before;
import org.junit.Test;

public class DistributionTest {
	@Before
	public void localHostIsA() {
		System.setProperty("zenmefen.host", "a");
	}

	static DistributedZenmefenMethod on(String host) {
		return new DistributedZenmefenMethod(DesignatorTest.sig("a.A", "m0"), true, null,
				host == null ? null : new Host(host), null);
	}

	static DistributedZenmefenMethod at(int sender, int... time) {
		return new DistributedZenmefenMethod(DesignatorTest.sig("a.A", "m0"), true, null, null,
				new TransportedVectorTime(sender, time));
	}

	@Test
	public void phostMatchesDistributedJoinpointsOnItsHosts() {
		// HostSet trims each name, so the space after the comma does not stop c from matching.
		PCutpointConstructorPHost phost = new PCutpointConstructorPHost("b, c");
		assertTrue(phost.eval(on("c"), new Hashtable(), false));
		assertFalse(phost.eval(on("a"), new Hashtable(), false));
		assertFalse(phost.eval(DesignatorTest.exec("m0", null), new Hashtable(), false));
		assertTrue("static check", phost.eval(DesignatorTest.exec("m0", null), new Hashtable(), true));
	}

	@Test
	public void executionHostMatchesWhenTheSelectedHostsIncludeTheLocalHost() {
		MethodJoinpoint joinpoint = DesignatorTest.exec("m0", null);
		assertTrue(new PCutpointConstructorExecutionHost("b,a").eval(joinpoint, new Hashtable(), false));
		assertFalse(new PCutpointConstructorExecutionHost("b").eval(joinpoint, new Hashtable(), false));
		// With roundrobin the names are picked as names[next++ % 2], so successive evaluations
		// select a, b, a, and only a is local.
		PCutpointConstructorExecutionHost roundRobin = new PCutpointConstructorExecutionHost("a,b", "roundrobin");
		assertTrue(roundRobin.eval(joinpoint, new Hashtable(), false));
		assertFalse(roundRobin.eval(joinpoint, new Hashtable(), false));
		assertTrue(roundRobin.eval(joinpoint, new Hashtable(), false));
	}

	@Test
	public void executionEqualsJoinpointHostMatchesUnsetOrLocalHosts() {
		PCutpointConstructorExecutionEqualsJoinpointHost designator = new PCutpointConstructorExecutionEqualsJoinpointHost();
		// A joinpoint with no host is expected to count as local.
		assertTrue(designator.eval(on(null), new Hashtable(), false));
		assertTrue(designator.eval(on("a"), new Hashtable(), false));
		assertFalse(designator.eval(on("b"), new Hashtable(), false));
		assertFalse(designator.eval(DesignatorTest.exec("m0", null), new Hashtable(), true));
	}

	/** s0 -1-> s1 -2-> s2 -3-> s3 -4-> s4, every transition on any joinpoint. */
	static <R extends PCutpointConstructorRegular> R chain(R regular, boolean causal) {
		State from = new State("s0", 0);
		regular.setStartState(from);
		for (int i = 1; i <= 4; i++) {
			State to = new State("s" + i, i);
			regular.addState(to);
			Transition trans = regular.addTransition(from, i, new PCutpointConstructorMatchAll(), to);
			// Only the transitions s0 to s1 and s1 to s2 get the causal guard; the last two stay
			// unguarded.
			if (causal && i < 3)
				trans.getGuards().add("causal");
			from = to;
		}
		return regular;
	}

	@Test
	public void causalSequenceFiresOnCausallyLaterTimesAndMergesThem() {
		PCutpointConstructorCausalSequence sequence = chain(new PCutpointConstructorCausalSequence(), true);
		DistributedZenmefenMethod first = at(0, 1, 0);
		assertTrue(sequence.eval(first, new Hashtable(), false));
		// Changing the joinpoint's time after the match must leave the recorded time at [1, 0].
		first.vectorTime.getValues()[0] = 9;
		assertArrayEquals("a copy is recorded", new int[] { 1, 0 }, sequence.vectorTimeOfLastMatchedJoinPoint.getValues());
		// In s1 the guarded transition needs a time, and a joinpoint without one does not fire it.
		assertFalse(sequence.eval(on("a"), new Hashtable(), false));
		// [0, 1] is neither before nor after [1, 0], so it is not causally later.
		assertFalse(sequence.eval(at(1, 0, 1), new Hashtable(), false));
		// [1, 1] is at least [1, 0] in every entry; the recorded [1, 1] is the element-wise
		// maximum of the two times.
		assertTrue(sequence.eval(at(1, 1, 1), new Hashtable(), false));
		assertArrayEquals(new int[] { 1, 1 }, sequence.vectorTimeOfLastMatchedJoinPoint.getValues());
		assertTrue("unguarded, untimed", sequence.eval(on("a"), new Hashtable(), false));
		assertArrayEquals(new int[] { 1, 1 }, sequence.vectorTimeOfLastMatchedJoinPoint.getValues());
	}

	@Test
	public void orderedCausalSequenceHoldsAnEarlyJoinpointUntilItsPredecessorMatched() {
		PCutpointConstructorOrderedCausalSequence sequence = chain(new PCutpointConstructorOrderedCausalSequence(), false);
		assertTrue(sequence.eval(at(0, 1, 0), new Hashtable(), false));
		// Sender 0 jumps from 1 to 3, skipping 2, so the joinpoint is held rather than matched and
		// the state stays 1.
		assertFalse(sequence.eval(at(0, 3, 0), new Hashtable(), false));
		assertEquals(1, sequence.getCurrentStateID());
		// Time 2 fires s1 to s2, then the held time 3 fires s2 to s3, and 3 becomes the recorded
		// time.
		assertTrue(sequence.eval(at(0, 2, 0), new Hashtable(), false));
		assertEquals(3, sequence.getCurrentStateID());
		assertArrayEquals(new int[] { 3, 0 }, sequence.vectorTimeOfLastMatchedJoinPoint.getValues());
	}

	@Test
	public void delayQueueReleasesHeldJoinpointsInCausalOrder() {
		PCutpointConstructorOrderedCausalSequence sequence = chain(new PCutpointConstructorOrderedCausalSequence(), false);
		sequence.eval(at(0, 1, 0), new Hashtable(), false);
		// 4 arrives before 3 and both are held; once 2 fires they are released 3 first, which
		// takes the automaton to s4.
		sequence.eval(at(0, 4, 0), new Hashtable(), false);
		sequence.eval(at(0, 3, 0), new Hashtable(), false);
		assertTrue(sequence.eval(at(0, 2, 0), new Hashtable(), false));
		assertEquals(4, sequence.getCurrentStateID());

		sequence = chain(new PCutpointConstructorOrderedCausalSequence(), false);
		sequence.eval(at(0, 1, 0), new Hashtable(), false);
		sequence.eval(at(0, 2, 0), new Hashtable(), false);
		sequence.eval(at(0, 3, 0), new Hashtable(), false);
		sequence.eval(at(0, 5, 0), new Hashtable(), false);
		sequence.eval(at(0, 6, 0), new Hashtable(), false);
		sequence.vectorTimeOfLastMatchedJoinPoint = new TransportedVectorTime(0, new int[] { 4, 0 });
		// After 1, 2 and 3 the automaton sits in s3 with 5 and 6 held; with 4 recorded by hand,
		// this eval is expected to release 5 into the last transition.
		assertTrue("5 fires, 6 finds no transition", sequence.eval(at(0, 9, 0), new Hashtable(), false));
		assertEquals(4, sequence.getCurrentStateID());
	}

	@Test
	public void causallyNextNeedsTheSendersNextTimeAndNoMissingDependency() {
		PCutpointConstructorOrderedCausalSequence sequence = new PCutpointConstructorOrderedCausalSequence();
		assertTrue("nothing recorded", sequence.isCausallyNext(new TransportedVectorTime(1, new int[] { 5, 5, 5 })));
		sequence.vectorTimeOfLastMatchedJoinPoint = new TransportedVectorTime(0, new int[] { 2, 1, 0 });
		// Sender 1 advances its own entry from 1 to 2, and no other entry exceeds the recorded [2,
		// 1, 0].
		assertTrue(sequence.isCausallyNext(new TransportedVectorTime(1, new int[] { 2, 2, 0 })));
		assertFalse("index 2 ran ahead", sequence.isCausallyNext(new TransportedVectorTime(1, new int[] { 2, 2, 1 })));
		assertFalse("a message from 1 skipped", sequence.isCausallyNext(new TransportedVectorTime(1, new int[] { 2, 3, 0 })));
	}
}
