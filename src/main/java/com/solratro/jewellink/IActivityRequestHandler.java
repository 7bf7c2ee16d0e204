/*
 * Lets game code ask its host to show or hide ads.
 */
package com.solratro.jewellink;

public interface IActivityRequestHandler {
	void showAds(boolean show);
}
