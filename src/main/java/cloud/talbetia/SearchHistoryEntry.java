/*
 * Holds one search history row: a keyword, its channel, a count and a search time, the last used
 * as the sort key when reading.
 */
package cloud.talbetia;

public class SearchHistoryEntry  {
	public String keyword;
	public int channel;
	public int count;
	public long searchTime;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}



	public long getSearchTime() {
		return searchTime;
	}

	public void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}

	/**
	 * Two entries are equal when both keywords are non-null and equal and the channels match.
	 * Count and searchTime are ignored. An entry with a null keyword equals nothing, not even
	 * itself.
	 */
	public boolean equals(Object object) {
		boolean result = false;
		if (object instanceof SearchHistoryEntry) {
			SearchHistoryEntry another = (SearchHistoryEntry) object;
			result = keyword != null && another.getKeyword() != null && keyword.equals(another.getKeyword()) && channel == another.getChannel();
		}
		return result;
	}

}
