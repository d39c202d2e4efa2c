/*
 * Keeps an ordered list of episodes and a cursor into it; next and previous move the cursor
 * cyclically and return the episode it lands on, and getItems hands out the live list for callers
 * to fill.
 */
package com.elnoren.video.player;

import java.util.ArrayList;
import java.util.List;

import app.video.db.AudioItem;

/**
 * The episodes of one series in play order and the index of the one playing; next and previous
 * wrap around at the ends.
 */
public class Playlist {
	private final List<AudioItem> items = new ArrayList<AudioItem>();
	/**
	 * Not checked against the list's size by the setter; getCurrentItem gives null whenever the
	 * index falls outside the list.
	 */
	private int currentIndex = 0;

	public List<AudioItem> getItems() {
		return items;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public AudioItem getCurrentItem() {
		if (currentIndex < 0 || currentIndex >= items.size()) {
			return null;
		}
		return items.get(currentIndex);
	}

	public AudioItem next() {
		if (items.isEmpty()) {
			return null;
		}
		// With 3 items, index 2 moves to (2 + 1) % 3 = 0.
		currentIndex = (currentIndex + 1) % items.size();
		return getCurrentItem();
	}

	public AudioItem previous() {
		if (items.isEmpty()) {
			return null;
		}
		// Adding size first keeps the sum non-negative: with 3 items, index 0 becomes (0 - 1 + 3)
		// % 3 = 2.
		currentIndex = (currentIndex - 1 + items.size()) % items.size();
		return getCurrentItem();
	}
}
