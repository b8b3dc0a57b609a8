package myCommon.data;

import java.util.ArrayList;
import java.util.List;

import myCommon.FileItem3;

/**
 * The folder tree as a flat list: each node's children follow it, one itemType deeper.
 * childCounts holds one entry per node (-1 while unknown, 0 without subfolders, 1 with some), as
 * the tree adapter reads it to draw "+" and "-".
 */
public class TreeState {
	public List<FileItem3> nodes = new ArrayList<FileItem3>();
	public List<Integer> childCounts = new ArrayList<Integer>();

	/**
	 * Checks the node at index and unchecks every other; -1 leaves none checked.
	 */
	public void setSelectedIndex(int index) {
		for (int i = 0; i < nodes.size(); i++) {
			nodes.get(i).checked = (i == index);
		}
	}
}
