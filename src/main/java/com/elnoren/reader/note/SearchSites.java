/*
 * Pairs site names with search URL templates in two parallel lists, which add keeps the same
 * length; getUrl finds a name's URL by its position.
 */
package com.elnoren.reader.note;

import java.util.LinkedList;

/**
 * The web sites a selection can be searched on: their names, and for each a URL in which %s
 * stands for the word.
 */
public class SearchSites {
	private final LinkedList<String> names = new LinkedList<String>();
	private final LinkedList<String> urls = new LinkedList<String>();

	public void add(String name, String url) {
		names.add(name);
		urls.add(url);
	}

	public int getCount() {
		return names.size();
	}

	public LinkedList<String> getNames() {
		return names;
	}

	/** The URL of the named site, or null. */
	public String getUrl(String name) {
		// With duplicate names, the first one added wins.
		int i = names.indexOf(name);
		return i < 0 ? null : urls.get(i);
	}
}
