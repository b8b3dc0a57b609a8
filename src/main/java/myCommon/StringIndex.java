package myCommon;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Assigns each distinct string a stable integer id, counting up from 1, so slot 0 of the array is
 * never used.
 */
public class StringIndex  {
	int count=0;
	String[] strings=new String[100];
	HashMap<String, Integer> indexMap =new HashMap<String,Integer>();
	
	public int getIndex(String str) {
		// Throws NullPointerException for a string that was never interned.
		return indexMap.get(str);
	}
	
	int nextIndex() {
		return ++count;
	}
	
	public int intern(String str) {
		int k=0;
		if(indexMap.containsKey(str)) {
			return getIndex(str);
		}
		k=nextIndex();
		// Doubles the array when the new id reaches its length: id 100 grows 100 slots to 200.
		if(k>=strings.length) {
			strings=Arrays.copyOf(strings, strings.length*2);
		}
		indexMap.put(str, k);
		strings[k]=str;
		
		return k;
	}
}
