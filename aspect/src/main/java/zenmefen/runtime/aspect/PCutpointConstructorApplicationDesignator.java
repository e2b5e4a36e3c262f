package zenmefen.runtime.aspect;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.RuntimeContext;
import zenmefen.util.generators.JavaGenerator;

import java.util.Hashtable;

/**
 * Base of the pointcut designators: evaluated against a joinpoint, either statically (check) or at
 * runtime, and able to generate the Java code that rebuilds it.
 */
public abstract class PCutpointConstructorApplicationDesignator {
	protected static final String NEWLINE = JavaGenerator.NEWLINE;
	private static int argCounter = 0;

	private PCutpointConstructorApplicationDesignator param;
	private PCutpointConstructorApplicationDesignator param2;

	public PCutpointConstructorApplicationDesignator(PCutpointConstructorApplicationDesignator param) {
		this(param, null);
	}

	public PCutpointConstructorApplicationDesignator(PCutpointConstructorApplicationDesignator param1,
			PCutpointConstructorApplicationDesignator param2) {
		this.param = param1;
		this.param2 = param2;
	}

	public PCutpointConstructorApplicationDesignator getParameter() {
		return param;
	}

	public PCutpointConstructorApplicationDesignator getParameter2() {
		return param2;
	}

	public abstract boolean eval(MethodJoinpoint joinpoint, Hashtable matchers, boolean check);

	/**
	 * Java statements that build an equivalent designator and assign it to the variable result.
	 */
	public abstract String generateCreateCode(String result);

	public abstract String toDescString();

	/**
	 * True when the result may differ for the same joinpoint, so it must not be cached.
	 */
	public boolean doNotCache() {
		return false;
	}

	/**
	 * A variable name not given out before, for generated code.
	 */
	protected static synchronized String getNextArgName() {
		return "pcArg" + argCounter++;
	}

	protected RuntimeContext getRuntimeContext(MethodJoinpoint joinpoint) {
		return new RuntimeContext(joinpoint);
	}
}
