/*
 * Declares an empty class with no fields or methods.
 */
package myCommon;

public class Placeholder {}
