/*
 * Global slot that onCreate fills with getScreenWidth()'s result.
 */
package myCommon;

public class SharedValues {
	public static int currentValue=-1;
}
