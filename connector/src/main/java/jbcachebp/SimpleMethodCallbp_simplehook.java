package jbcachebp;

import zenmefen.runtime.aspect.Hook;
import zenmefen.runtime.aspect.PCutpointConstructorExecute;

/**
 * The aspect's hook: the executions of the methods that the connector's matcher "0" names.
 */
public class SimpleMethodCallbp_simplehook extends Hook {
	private SimpleMethodCallbp aspect;

	public SimpleMethodCallbp_simplehook(SimpleMethodCallbp aspect) {
		super(new PCutpointConstructorExecute("0", false));
		this.aspect = aspect;
	}
}
