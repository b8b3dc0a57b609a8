/*
 * Declares the music player activity as a FileManager with no added behaviour.
 */
package myCom.Explorer999;

public class MusicPlayerActivity extends FileManager {
}
