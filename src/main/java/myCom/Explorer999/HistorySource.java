/*
 * Names the display modes; FolderHistory passes EXPLORER to setDisplayMode.
 */
package myCom.Explorer999;

public enum HistorySource {
	EXPLORER,
	WEB_1,
	WEB_2,
	Manual,
	SEARCH_RESULT;

}
