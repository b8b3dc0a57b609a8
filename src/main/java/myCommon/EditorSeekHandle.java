package myCommon;

/**
 * The text editor's scroll grip: drawn and set up like the player's (setup(size, color),
 * setHighlighted).
 */
public class EditorSeekHandle extends PlayerSeekHandle {
}
