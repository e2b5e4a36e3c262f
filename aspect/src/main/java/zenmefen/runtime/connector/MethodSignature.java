/*
 * Serves both as the signature a joinpoint carries and as a pattern matched against it:
 * matchesJoinpoint compares this pattern's return type, class, method name and argument types with
 * the joinpoint's signature, one part at a time.
 */
package zenmefen.runtime.connector;

import zenmefen.runtime.MethodJoinpoint;

/**
 * A method signature, and the pattern that matches it: each part equal, or "*" for any one name.
 */
public class MethodSignature implements ISignatureMatcher {
	private static final String ANY = "*";

	private String returnType;
	private String className;
	private String methodName;
	private String[] argTypes;
	/**
	 * Kept, not matched.
	 */
	private String[] exceptionTypes;
	/**
	 * Like the exception types, never compared by matchesJoinpoint.
	 */
	private int modifiers;

	private MethodSignature(String returnType, String className, String methodName, String[] argTypes,
			String[] exceptionTypes, int modifiers) {
		this.returnType = returnType;
		this.className = className;
		this.methodName = methodName;
		this.argTypes = argTypes;
		this.exceptionTypes = exceptionTypes;
		this.modifiers = modifiers;
	}

	public static MethodSignature build(String returnType, String className, String methodName,
			String[] argTypes, String[] exceptionTypes, int modifiers) {
		return new MethodSignature(returnType, className, methodName, argTypes, exceptionTypes, modifiers);
	}

	public boolean matchesJoinpoint(MethodJoinpoint joinpoint) {
		MethodSignature sig = joinpoint.getSignature();
		// Argument counts must be equal, so "*" stands for exactly one argument: the pattern
		// a.A.m(*) fails against a.A.m(x.Y, int).
		if (!matches(returnType, sig.returnType) || !matches(className, sig.className)
				|| !matches(methodName, sig.methodName) || argTypes.length != sig.argTypes.length)
			return false;
		for (int i = 0; i < argTypes.length; i++) {
			if (!matches(argTypes[i], sig.argTypes[i]))
				return false;
		}
		return true;
	}

	private static boolean matches(String pattern, String name) {
		// The wildcard works only on the pattern side: a joinpoint part equal to "*" matches only
		// a pattern part that is "*" as well.
		return pattern.equals(ANY) || pattern.equals(name);
	}

	public String toString() {
		// For example "void a.A.m(x.Y, int)"; exception types and modifiers are left out.
		return returnType + " " + className + "." + methodName + "(" + String.join(", ", argTypes) + ")";
	}
}
