/*
 * Pairs a title with a path. The pair is set directly, or taken from the first two trimmed entries
 * of a string array.
 */
package myCommon;

public class FilePair {
	public String title="";
	public String path="";
	
	public FilePair() {
		
	}

	public FilePair(String _title) {
		title=_title;
	}
	
	public FilePair(String _title,String _path) {
		title=_title;
		path=_path;
	}
	public FilePair fromArray(String [] _vals) {
		return new FilePair(_vals);
	}
	
	/**
	 * Trims the caller's array in place. Missing entries leave the fields empty, and a fourth
	 * entry that is not an integer throws NumberFormatException.
	 */
	public FilePair(String [] _vals) {
		for(int i=0;i<_vals.length;i++) {
			_vals[i]=_vals[i].trim();
		}
		if(_vals.length>=1)
			title=_vals[0].trim();
		else
			title="";
		
		if(_vals.length>=2)
			path=_vals[1].trim();
		else
			path="";
		if(_vals.length>=3)
			_vals[2].trim();
		else
			;
		if(_vals.length>=4) 
			Integer.parseInt(_vals[3].trim());
		else
			;
	}
	
}
