package zenmefen.runtime.aspect;

import zenmefen.runtime.connector.Connector;

/**
 * Base of the generated hooks: the pointcut designator that selects the hook's joinpoints, and the
 * cutpoint name and connector that bind it.
 */
public abstract class Hook {
	private PCutpointConstructorApplicationDesignator pointcut;
	private String cutpointName;
	private Connector connector;

	protected Hook(PCutpointConstructorApplicationDesignator pointcut) {
		this.pointcut = pointcut;
	}

	public PCutpointConstructorApplicationDesignator getPointcut() {
		return pointcut;
	}

	public void _Zenmefen_setCutpointName(String cutpointName) {
		this.cutpointName = cutpointName;
	}

	public void _Zenmefen_setConnector(Connector connector) {
		this.connector = connector;
	}
}
