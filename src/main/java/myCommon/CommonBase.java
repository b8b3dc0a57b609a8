/*
 * Empty subclass of TextUtil; StringUtil extends it to inherit TextUtil's members.
 */
package myCommon;

public class CommonBase extends TextUtil {
}
