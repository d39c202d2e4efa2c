/*
 * Plain holder for one feed: its name, url, count, next-page link and entries.
 */
package app.opds.model;

import java.util.List;

public class OpdsFeed {

    public String name;
    public String url;
    public int count;
    public String nextPage;
	public List<OpdsEntry> entries;
}
