package zenmefen.runtime.connector;

/**
 * One advice slot of a cutpoint: whether it runs, and its order (-1 when disabled).
 */
public class CutpointExecutionElement {
	private boolean enabled;
	private int order;

	public CutpointExecutionElement(boolean enabled, int order) {
		this.enabled = enabled;
		this.order = order;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getOrder() {
		return order;
	}
}
