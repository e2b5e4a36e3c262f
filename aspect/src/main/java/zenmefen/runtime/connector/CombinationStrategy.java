package zenmefen.runtime.connector;

/**
 * Filters the hooks found for one joinpoint.
 */
public interface CombinationStrategy {
	public HookList validateCombinations(HookList hooks);
}
