/*
 * Holds two values of possibly different types, set at construction and only read afterwards.
 */
package com.solratro.jewellink;

public class Pair<A, B> {
	private A _first;
	private B _second;

	public Pair(A first, B second) {
		_first = first;
		_second = second;
	}

	public A getFirst() {
		return _first;
	}

	public B getSecond() {
		return _second;
	}
}
