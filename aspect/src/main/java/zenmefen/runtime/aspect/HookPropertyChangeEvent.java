package zenmefen.runtime.aspect;

/**
 * A change of a connector's property, sent to its cutpoints. Types: 1 adaptOnClasses, 2 enabled,
 * 3 loaded.
 */
public class HookPropertyChangeEvent {
	private int type;
	private Object value;

	public HookPropertyChangeEvent(int type, Object value) {
		this.type = type;
		this.value = value;
	}

	public HookPropertyChangeEvent(int type) {
		this(type, null);
	}

	public int getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}
