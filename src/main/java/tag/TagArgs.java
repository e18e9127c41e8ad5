/*
 * Declares no fields or methods, so it holds nothing.
 */
package tag;

public class TagArgs {
}
