/*
 * Holds the cells of one match as a list, with membership checks, a middle cell and a printable
 * form.
 */
package com.solratro.jewellink;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class Match extends ArrayList<Coord> {
	
	/*
	 * ============================================================
	 * Functions
	 * ============================================================
	 */
	
	/*
	 * whether the coordinate in matched 
	 */
	public boolean isMatched(Coord c) {
		// Coord does not override equals, so this finds only the same object, not a copy with
		// equal fields.
		return contains(c);
	}
	
	/*
	 * return the middle square of the match
	 */
	
	public Coord getMidSquare() {
		if (size() > 0) {
			// Even sizes give the upper middle, e.g. size 4 gives index 2.
			return get(size() / 2);
		} else {
			return null;
		} 
	}
	
	public String toString() {
		String string = new String("Matches: ");
		
		for (int i = 0; i < size(); i++) {
			string += new String(
					"(" + get(i).x + ", " + get(i).y + ")");
		}
		
		return string;
	}

}
