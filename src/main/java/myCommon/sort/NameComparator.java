/*
 * Orders file items by extension. Folders always come first and are ordered by ascending name,
 * whatever the direction. Files compare by case-insensitive extension, then by full name;
 * descending reverses both of these but not the folder rule.
 */
package myCommon.sort;

import java.util.Comparator;

import myCommon.FileItem3;
import myCommon.FileUtil;

public  class NameComparator implements Comparator<FileItem3>
{

    boolean descending = false;
    public NameComparator(boolean descend){
        this.descending = descend;
    }
    @Override
    public int compare(FileItem3 left, FileItem3 right) {
        try {
            if (left.isDirectory && !right.isDirectory) {
                return -1;
            }
            if (!left.isDirectory && right.isDirectory) {
                return 1;
            }
            if (left.isDirectory && right.isDirectory) {
                return (left.fileName.toUpperCase().compareTo(right.fileName.toUpperCase()));
            }
            // Two files whose extensions are both empty are ordered by ascending name, whatever
            // the direction.
            if (FileUtil.getExtension(left.fileName).equals("") &&
                    FileUtil.getExtension(right.fileName).equals(""))
                return left.fileName.toUpperCase().compareTo(right.fileName.toUpperCase());

            // A file with an empty extension sorts before a.txt when ascending and after it when
            // descending.
            if (!descending) {
                if (FileUtil.getExtension(left.fileName).equals("") &&
                        !FileUtil.getExtension(right.fileName).equals(""))
                    return (-1);
                if (!FileUtil.getExtension(left.fileName).equals("") &&
                        FileUtil.getExtension(right.fileName).equals(""))
                    return 1;
            }
            else{
                if (FileUtil.getExtension(right.fileName).equals("") &&
                        !FileUtil.getExtension(left.fileName).equals(""))
                    return (-1);
                if (!FileUtil.getExtension(right.fileName).equals("") &&
                        FileUtil.getExtension(left.fileName).equals(""))
                    return 1;

            }
            // When the extensions match ignoring case, as with A.TXT and b.txt, the full names
            // decide; otherwise the extensions do.
            if (!descending) {
                if (FileUtil.getExtension(left.fileName).toUpperCase().compareTo(
                        FileUtil.getExtension(right.fileName).toUpperCase()) == 0)
                    return (left.fileName.toUpperCase().compareTo(right.fileName.toUpperCase()));
                return (FileUtil.getExtension(left.fileName).toUpperCase().compareTo(FileUtil.getExtension(right.fileName).toUpperCase()));
            }
            else {
                if (FileUtil.getExtension(left.fileName).toUpperCase().compareTo(
                        FileUtil.getExtension(right.fileName).toUpperCase()) == 0)
                    return (right.fileName.toUpperCase().compareTo(left.fileName.toUpperCase()));
                return (FileUtil.getExtension(right.fileName).toUpperCase().compareTo(FileUtil.getExtension(left.fileName).toUpperCase()));

            }
        }catch(Exception x){
            // Any exception thrown while comparing makes the pair compare as equal instead of
            // ending the sort.
            x.getMessage();
            return 0;
        }
    }

}
