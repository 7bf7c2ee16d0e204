/*
 * Groups several matches and reports whether a cell lies in any of them.
 */
package com.solratro.jewellink;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class MultipleMatch extends ArrayList<Match> {
	
	/*
	 * ============================================================
	 * Functions
	 * ============================================================
	 */
	
	/*
	 * whether a point is matched
	 */
	public boolean isMatched(Coord coord) {
		int numMatches = size();
        
        // Scans matches in order and stops at the first hit; an empty group gives false.
        for (int i = 0; i < numMatches; i++) {
        	// Uses Match.isMatched, so the same Coord object must be passed.
        	if (get(i).isMatched(coord)) {
        	   return true;
        	}
        }
        
        return false;
	}
	
}
