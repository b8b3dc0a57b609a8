/*
 * Orders file items by lastModified. Folders always come first and are ordered by ascending name,
 * whatever the direction. Files with equal times fall back to case-insensitive name in the chosen
 * direction.
 */
package myCommon.sort;

import java.util.Comparator;

import myCommon.FileItem3;

public  class TimeComparator implements Comparator<FileItem3>
{
    boolean descending = false;
    public TimeComparator(boolean descend){
        this.descending = descend;
    }
    @Override
    public int compare(FileItem3 left, FileItem3 right) {
        if(left.isDirectory && !right.isDirectory){
            return -1;
        }
        if(!left.isDirectory && right.isDirectory){
            return 1;
        }
        if(left.isDirectory && right.isDirectory){
            return (left.fileName.toUpperCase().compareTo(right.fileName.toUpperCase()));
        }
        if(left.lastModified == right.lastModified){
            if(!descending)
                return left.fileName.toUpperCase().compareTo(right.fileName.toUpperCase());
            else
                return right.fileName.toUpperCase().compareTo(left.fileName.toUpperCase());
        }
        // Only the sign of the result is used. With lastModified values 5 and 9, ascending returns
        // -10, so the item with 5 comes first; descending returns 10, which puts it after.
        if(!descending) {
            if ( left.lastModified < right.lastModified)
                return -10;
            else
                return 10;
        }
        else{
            if(right.lastModified < left.lastModified)
                return -10;
            else
                return 10;
        }
    }
}
