/*
 * Orders file items by what FileUtil.getParentDir returns for each upper-cased path, reversed when
 * descending. Items with equal results compare as 0, and folders get no special placement.
 */
package myCommon.sort;

import java.util.Comparator;

import myCommon.FileItem3;
import myCommon.FileUtil;

public class KeyComparator implements Comparator<FileItem3>
{
    boolean descending = false;
    public KeyComparator(boolean descend){
        this.descending = descend;
    }
    @Override
    public int compare(FileItem3 left, FileItem3 right) {
        if (!descending)
            return FileUtil.getParentDir(left.path.toUpperCase()).compareTo(FileUtil.getParentDir(right.path.toUpperCase()));
        else
            return FileUtil.getParentDir(right.path.toUpperCase()).compareTo(FileUtil.getParentDir(left.path.toUpperCase()));
    }
}
