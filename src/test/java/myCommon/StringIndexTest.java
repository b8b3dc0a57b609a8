/*
 * Checks that StringIndex.intern numbers new strings from 1 in the order first seen and returns a
 * repeated string's first number, which getIndex also gives.
 */
package myCommon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringIndexTest {
	@Test
	public void repeatedStringsKeepTheirFirstIndex() {
		StringIndex index = new StringIndex();
		assertEquals(1, index.intern("mp3"));
		assertEquals(2, index.intern("txt"));
		assertEquals(1, index.intern("mp3"));
		assertEquals(2, index.getIndex("txt"));
	}
}
