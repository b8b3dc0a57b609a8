/*
 * A protected MyLayout subclass that passes null as its context.
 */
package myCommon.settings;

public class DefaultLayout extends MyLayout {
	protected DefaultLayout() {
		super(null);
	}
}
