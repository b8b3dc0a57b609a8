/*
 * Orders file items by name with folders kept together. Ascending puts folders first and sorts
 * each group by case-insensitive name; descending puts files first and reverses the name order
 * within each group.
 */
package myCommon.sort;

import java.util.Comparator;

import myCommon.FileItem3;

public  class DirFirstComparator implements Comparator<FileItem3>
{
    boolean descending = false;
    public DirFirstComparator(boolean descend){
        this.descending = descend;
    }
    @Override
    public int compare(FileItem3 left, FileItem3 right) {
        if(!descending) {
            if (left.isDirectory && !right.isDirectory)
                return -1;
            if (!left.isDirectory && right.isDirectory)
                return 1;
            return (left.fileName.toUpperCase().compareTo(right.fileName.toUpperCase()));
        }
        if(left.isDirectory && !right.isDirectory)
            return 1;
        if(!left.isDirectory && right.isDirectory)
            return (-1);
        return (right.fileName.toUpperCase().compareTo(left.fileName.toUpperCase()));
    }
}
