package myCommon;

/**
 * Empty link in the helper class chain; adds nothing to Settings2.
 */
public class MessageBase extends Settings2 {}
