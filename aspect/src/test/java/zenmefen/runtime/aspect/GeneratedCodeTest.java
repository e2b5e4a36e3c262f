/*
 * Checks that each designator's `generateCreateCode` output is valid Java that rebuilds an
 * equivalent designator. `designators()` builds eight sample designators. The test wraps each
 * one's generated code in a static method `d<i>` of a class `Rebuilt`, compiles it with the system
 * compiler and loads it. It then compares each rebuilt object with its original by class,
 * regenerated code and description. Both kinds of text go through `normalized` first.
 */
package zenmefen.runtime.aspect;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.jgroups.protocols.TransportedVectorTime;
import org.junit.Test;

public class GeneratedCodeTest {
	/**
	 * Generated code numbers its temporary variables, so a rebuild may emit `pcArg7` where the
	 * original emitted `pcArg3`; collapsing every `pcArg<digits>` to `pcArg` lets the two texts
	 * compare equal.
	 */
	static String normalized(String code) {
		return code.replaceAll("pcArg\\d+", "pcArg");
	}

	static PCutpointConstructorApplicationDesignator[] designators() {
		PCutpointConstructorComplement complement = DistributionTest.chain(
				new PCutpointConstructorComplement(new PCutpointConstructorExecutionEqualsJoinpointHost()), false);
		// Adds a self-loop on the complement's current state that matches everything, so the
		// generated code must also reproduce a transition that was added after construction.
		complement.addTransition(complement.current, 1, new PCutpointConstructorMatchAll(), complement.current);
		return new PCutpointConstructorApplicationDesignator[] {
				new PCutpointConstructorOr(new PCutpointConstructorNot(new PCutpointConstructorExecute("0", true)),
						new PCutpointConstructorCflow("1")),
				new PCutpointConstructorPHost("a,b"),
				new PCutpointConstructorExecutionHost("a,b", "roundrobin"),
				new PCutpointConstructorExecutionHost("c"),
				DesignatorTest.twoStates(new PCutpointConstructorMatchAll()),
				complement,
				DistributionTest.chain(new PCutpointConstructorCausalSequence(), false),
				DistributionTest.chain(new PCutpointConstructorOrderedCausalSequence(), false) };
	}

	@Test
	public void generatedCodeCompilesAndRebuildsAnEqualDesignator() throws Exception {
		PCutpointConstructorApplicationDesignator[] designators = designators();
		// Each generated snippet assigns to a variable called `result`, which every `d<i>` method
		// declares before the snippet and returns after it.
		StringBuilder source = new StringBuilder("import zenmefen.runtime.aspect.*;\npublic class Rebuilt {\n");
		for (int i = 0; i < designators.length; i++) {
			source.append("public static PCutpointConstructorApplicationDesignator d").append(i)
					.append("() {\nPCutpointConstructorApplicationDesignator result;\n")
					.append(designators[i].generateCreateCode("result")).append("return result;\n}\n");
		}
		Path dir = Files.createTempDirectory("rebuilt");
		Path file = Files.writeString(dir.resolve("Rebuilt.java"), source.append("}\n"));
		// The compile classpath needs the directories or jars holding the aspect classes and the
		// JGroups `TransportedVectorTime` class.
		String classpath = location(PCutpointConstructorRegular.class) + File.pathSeparator + location(TransportedVectorTime.class);
		// A zero exit status from the compiler means the whole generated class compiled; any
		// nonzero value fails here before anything is loaded.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classpath, file.toString()));

		assertEquals("!execution(pcArg) || cflow(pcArg)", normalized(designators[0].toDescString()));
		try (URLClassLoader loader = new URLClassLoader(new java.net.URL[] { dir.toUri().toURL() }, getClass().getClassLoader())) {
			Class rebuilt = loader.loadClass("Rebuilt");
			for (int i = 0; i < designators.length; i++) {
				PCutpointConstructorApplicationDesignator copy = (PCutpointConstructorApplicationDesignator) rebuilt.getMethod("d" + i).invoke(null);
				assertEquals(designators[i].getClass(), copy.getClass());
				assertEquals(normalized(designators[i].generateCreateCode("result")), normalized(copy.generateCreateCode("result")));
				assertEquals(normalized(designators[i].toDescString()), normalized(copy.toDescString()));
			}
		}
	}

	static String location(Class c) throws Exception {
		// Turns the class's code source URL into a file path: the jar or class directory it was
		// loaded from.
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}
}
