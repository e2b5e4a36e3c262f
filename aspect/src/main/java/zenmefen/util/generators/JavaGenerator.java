package zenmefen.util.generators;

/**
 * Constants for generated Java code.
 */
public class JavaGenerator {
	public static final String NEWLINE = "\n";
}
