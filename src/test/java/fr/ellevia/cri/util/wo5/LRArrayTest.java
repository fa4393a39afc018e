/*
 * Checks that the add, remove and clean methods of LRArray change the array in place and return
 * it, so calls can be chained. It also checks that remove drops both copies of a value, that add
 * refuses null, and that emptyArray always returns the same instance.
 */
package fr.ellevia.cri.util.wo5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class LRArrayTest {

	@Test
	void addRemoveAndCleanChainOnTheSameArray() {
		LRArray array = LRArray.newArray("a");
		assertSame(array, array.add("b").add("a").add("c").remove("a"));
		assertEquals("(\"b\", \"c\")", array.toString());
		assertSame(array, array.clean());
		assertEquals(0, array.count());
		assertThrows(IllegalArgumentException.class, () -> array.add(null));
		assertSame(LRArray.emptyArray(), LRArray.emptyArray());
	}
}
