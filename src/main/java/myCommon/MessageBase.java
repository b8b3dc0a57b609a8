package myCommon;

/**
 * Empty link in the helper class chain; the root of the static helper chain.
 */
public class MessageBase {}
