package myCommon;

/**
 * The file list's sort keys, in the order of FileItem.sortIndex 1..4.
 */
public enum SortField {
	NAME, SIZE, DATE, EXT
}
