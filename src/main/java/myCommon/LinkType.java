package myCommon;

/**
 * Kind of link a file item stands for; plain files and folders are NONE.
 */
public enum LinkType {
	NONE
}
