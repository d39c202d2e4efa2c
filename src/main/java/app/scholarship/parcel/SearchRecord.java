/*
 * Holds one search history entry (keyword, channel, count and search time) that the history DAO
 * maps to and from table rows.
 */
package app.scholarship.parcel;

public class SearchRecord {
    public int channel; //频道
    public String keyword;  //搜索词
    public long searchTime;  //搜索时间
    public int count;

    public int getChannel() {
        return channel;
    }

    public int getCount() {
        return count;
    }

    public String getKeyword() {
        return keyword;
    }

    public long getSearchTime() {
        return searchTime;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchRecord)) {
            return false;
        }
        SearchRecord other = (SearchRecord) o;
        // Equality uses only keyword and channel, ignoring count and search time; a null keyword
        // on either side makes the result false, even when a record is compared with itself.
        if (keyword != null && other.getKeyword() != null && keyword.equals(other.getKeyword()) && channel == other.getChannel()) {
            return true;
        }
        return false;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
