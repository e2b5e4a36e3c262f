package zenmefen.runtime;

import zenmefen.runtime.connector.MethodSignature;

/**
 * A method joinpoint: the signature of the method, whether it is its execution (rather than a
 * call), and the enclosing joinpoint, null at the top of the control flow.
 */
public class MethodJoinpoint {
	private MethodSignature signature;
	private boolean execution;
	private MethodJoinpoint enclosing;

	public MethodJoinpoint(MethodSignature signature, boolean execution, MethodJoinpoint enclosing) {
		this.signature = signature;
		this.execution = execution;
		this.enclosing = enclosing;
	}

	public boolean isExecution() {
		return execution;
	}

	public MethodSignature getSignature() {
		return signature;
	}

	public MethodJoinpoint getEnclosing() {
		return enclosing;
	}
}
