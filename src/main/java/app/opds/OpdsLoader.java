/*
 * Parses OPDS Atom feeds with SAX into a list of entries plus the feed's title, summary, next-page
 * link and search url. The current feed url is a static field, so every loader instance and
 * OpdsUtils share one value. parseFeed drives OpdsHandler. With appendable true it also works out
 * the search url again, downloading the OpenSearch description through fetchSearchTemplate when
 * the feed gives no direct one.
 */
package app.opds;

import app.base.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * OpdsLoader is responsible for loading and parsing opds feeds.
 */
public class OpdsLoader {

	// The currently loaded OPDS url
	public static String url = null;

	/**
	 * The feed title, taken on each parse that reads entries.
	 */
	public String title = null;

	/**
	 * Next-page link from the latest parse; null when that parse found no entries.
	 */
	public OpdsLink feed;

	public String summary;

	public String searchUrl;

	/**
	 * parseFeed refills this same list rather than replacing it, so a list taken from getEntries
	 * stays current.
	 */
	public List<OpdsEntry> entries = new ArrayList<OpdsEntry>();

	public String searchTemplateUrl;

	public void setUrl(String url) {
		OpdsLoader.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return OpdsLoader.url;
	}

	public String getTitle() {
		return title;
	}

	private static SAXParserFactory newParserFactory() {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// The handlers match on local names, which only a namespace-aware parser reports.
		spf.setNamespaceAware(true);
		// External entities and DTD loading are switched off. A parser that rejects a feature
		// keeps its default for it.
		String[] features = { "http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features) {
			try {
				spf.setFeature(feature, false);
			} catch (Exception e) {
				// feature not supported by this parser implementation
			}
		}
		return spf;
	}

	/**
	 * Returns the Atom template from the OpenSearch document at searchTemplateUrl. It returns null
	 * when there is no such url, the download gives no stream, or parsing fails.
	 */
	public String fetchSearchTemplate() {
		String atomUrl = null;
		if (searchTemplateUrl != null) {
			SAXParserFactory spf = newParserFactory();
			try {
				SAXParser sp = spf.newSAXParser();
				OpenSearchHandler openSearch = new OpenSearchHandler();

				InputStream inputStream = OpdsUtils.openUrlStream(searchTemplateUrl);
				if (inputStream != null) {
					sp.parse(inputStream, openSearch);
					atomUrl = openSearch.getAtomUrl();
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return atomUrl;
	}

	public String getSummary() {
		return summary;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	/**
	 * Parses the opds feed and stores its entries.
	 */
	public void parseFeed(InputStream inputStream, boolean appendable) {
		List<OpdsEntry> parsedEntries = null;
		// With appendable set, old search urls are cleared so only this feed's values survive.
		if (appendable) {
			this.searchTemplateUrl = null;
			this.searchUrl = null;
		}
		if (this.feed != null) {
			this.feed = null;
		}

		SAXParserFactory spf = newParserFactory();
		try {
			SAXParser sp = spf.newSAXParser();
			OpdsHandler opdsHandler = new OpdsHandler(appendable);
			sp.parse(inputStream, opdsHandler);
			parsedEntries = opdsHandler.getEntries();
			// Feed, title, summary and search urls are taken only when the parse produced entries;
			// otherwise title and summary keep their earlier values.
			if (parsedEntries != null && !parsedEntries.isEmpty()) {
				this.feed = opdsHandler.getNextLink();
				if (appendable) {
					this.searchTemplateUrl = opdsHandler.getOpenSearchUrl();
					this.searchUrl = opdsHandler.getSearchUrl();
					if (this.searchUrl == null) {
						this.searchUrl = fetchSearchTemplate();
					}
				}
				this.title = opdsHandler.getTitle().trim();
				this.summary = opdsHandler.getSubtitle().trim();
				Logger.debug("OPDS", summary);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The list is cleared even after a parse error, which leaves it empty.
		entries.clear();
		if (parsedEntries != null) {
			entries.addAll(parsedEntries);
		}
	}

	public OpdsLink getFeed() {
		return this.feed;
	}

	public void setFeed(OpdsLink previousLink) {
		this.feed = previousLink;
	}

	public List<OpdsEntry> getEntries() {
		return entries;
	}
}
