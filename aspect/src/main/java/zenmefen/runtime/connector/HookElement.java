package zenmefen.runtime.connector;

import zenmefen.runtime.MethodJoinpoint;
import zenmefen.runtime.aspect.Hook;
import zenmefen.runtime.aspect.HookPropertyChangeEvent;

import java.util.Hashtable;

/**
 * A cutpoint: a hook bound by a connector, with its three advice slots.
 */
public class HookElement {
	private Hook hook;
	private CutpointExecutionElement[] executionElements;
	private String name;
	private boolean enabled = true;

	public HookElement(Hook hook, CutpointExecutionElement first, CutpointExecutionElement second,
			CutpointExecutionElement third, String name) {
		this.hook = hook;
		this.executionElements = new CutpointExecutionElement[] { first, second, third };
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public CutpointExecutionElement[] getExecutionElements() {
		return executionElements;
	}

	/**
	 * Evaluates the hook's pointcut designator with the connector's matchers; never while the
	 * cutpoint is disabled.
	 */
	public boolean isApplicable(Hashtable matchers, MethodJoinpoint joinpoint, boolean check) {
		return enabled && hook.getPointcut().eval(joinpoint, matchers, check);
	}

	/**
	 * A copy for the same hook whose enabled slots have their order raised by cleanCounter.
	 */
	public HookElement transformOrder(int cleanCounter) {
		CutpointExecutionElement[] e = new CutpointExecutionElement[3];
		for (int i = 0; i < e.length; i++) {
			boolean on = executionElements[i].isEnabled();
			e[i] = new CutpointExecutionElement(on, on ? executionElements[i].getOrder() + cleanCounter : -1);
		}
		return new HookElement(hook, e[0], e[1], e[2], name);
	}

	/**
	 * Keeps the enabled state that an enabled event (type 2) carries.
	 */
	public void globalPropertyChangeEvent(HookPropertyChangeEvent event) {
		if (event.getType() == 2)
			enabled = ((Boolean) event.getValue()).booleanValue();
	}
}
