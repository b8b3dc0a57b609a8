/*
 * Orders file items by sizeBytes. Folders always come first and are ordered by ascending name,
 * whatever the direction. Files of equal size fall back to case-insensitive name in the chosen
 * direction.
 */
package myCommon.sort;

import java.util.Comparator;

import myCommon.FileItem3;

public class SizeComparator implements Comparator<FileItem3>
{
    boolean descending = false;
    public SizeComparator(boolean descend){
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
            return left.fileName.toUpperCase().compareTo(right.fileName.toUpperCase());
        }
        if(left.sizeBytes == right.sizeBytes){
            if(!descending)
                return left.fileName.toUpperCase().compareTo(right.fileName.toUpperCase());
            else
                return right.fileName.toUpperCase().compareTo(left.fileName.toUpperCase());
        }
        // A Comparator only uses the sign of the result. For sizes 100 and 200, ascending returns
        // -10, so the 100-byte file comes first; descending returns 10, so it goes after.
        if(!descending) {
            if (left.sizeBytes < right.sizeBytes)
                return -10;
            else
                return 10;

        }else {
            if (right.sizeBytes < left.sizeBytes)
                return -10;
            else
                return 10;
        }
    }
}
