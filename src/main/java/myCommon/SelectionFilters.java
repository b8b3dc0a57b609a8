/*
 * Holds FilterMode, which picks folders, files or both for selection.
 */
package myCommon;

public class SelectionFilters extends Dialogs
{
	public static enum FilterMode
	{
		BOTH, FOLDER, FILE
	}
}
