/*
 * SAX handler that builds a `PathBookInfo` from a path-server XML reply. Character data collects
 * in `textBuffer`. `endElement` copies it into the field matching the local name and then clears
 * the buffer. `startElement` reads URL attributes from `Url` and `ZipUrl`, and for `Reference` it
 * reads the start page and section page counts. Matching is by `localName`, so the parser must be
 * namespace-aware; read `getResult` after parsing finishes.
 */
package app.pathserver;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class PathServerXmlHandler extends DefaultHandler {

	public PathBookInfo result;
	public StringBuffer textBuffer;
	/**
	 * Becomes true when an `Error` element starts and stays true for the rest of the parse.
	 */
	public boolean inError = false;

	public PathServerXmlHandler() {
		result = new PathBookInfo();
		textBuffer = new StringBuffer();
	}


	public PathBookInfo getResult() {
		return result;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// no ignore white space
		textBuffer.append(ch, start, length);
	}

	@Override
	public void endDocument() {

	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (localName.equals("Code")) {
			// Only newlines are removed before parsing, so `"\n404\n"` gives 404. Spaces or other
			// text make `Integer.valueOf` throw `NumberFormatException` out of the parse.
			int errCode = Integer.valueOf(textBuffer.toString().replace("\n", ""));
			result.setErrorCode(errCode);
		} else if (localName.equals("Message")) {
			result.setErrorMsg(textBuffer.toString());
		} else if (localName.equals("Title")) {
			result.setBookName(textBuffer.toString());
		} else if (localName.equals("Creator")) {
			result.setAuthor(textBuffer.toString());
		} else if (localName.equals("SSID")) {
			result.setSsId(textBuffer.toString());
		} else if (localName.equals("Publisher")) {
			result.setPublisher(textBuffer.toString());
		} else if (localName.equals("Date")) {
			result.setPublishDate(textBuffer.toString());
		} else if (localName.equals("Pages")) {
			int pages = Integer.valueOf(textBuffer.toString().replace("\n", ""));
			result.setPages(pages);
		} else if (localName.equals("MediaType")) {
			result.setMediaType(textBuffer.toString());
		} else if (localName.equals("Auth")) {
			result.setBookAuth(textBuffer.toString());
		}

		// Cleared after every end tag, matched or not, so each field gets only the text since the
		// previous end tag.
		textBuffer.setLength(0);
	}

	@Override
	public void error(SAXParseException e) {
		e.getMessage();
	}

	@Override
	public void fatalError(SAXParseException e) {
		e.getMessage();
	}

	@Override
	public void startDocument() {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
	                         Attributes atts) {


		if (localName.equals("Error")) {
			inError = true;
		} else if (localName.equals("Url")) {
			String pdg = atts.getValue("herf");
			result.setBookUrl(pdg);
		} else if (localName.equals("ZipUrl")) {
			String pdz = atts.getValue("href");
			result.setPdzUrl(pdz);
		} else if (localName.equals("Reference")) {

			String refType = atts.getValue("Type");
			// A `Reference` without a `Type` attribute makes this call throw
			// `NullPointerException`.
			if (refType.compareToIgnoreCase("text") == 0) {
				String url = atts.getValue("href");
				// Default start page. For example, href `000012.pdg` loses `.pdg` and parses to
				// 12. An href that does not start with `0`, does not end in `.pdg`, or parses to 0
				// keeps 1. A non-numeric stem throws.
				int sPage = 1;
				if (url != null) {
					if (url.length() > 0) {
						if (url.startsWith("0")) {
							if (url.endsWith(".pdg")) {
								url = url.substring(0, url.length() - 4);
								if (url != null) {
									if (url.length() > 0) {
										int spage = Integer.parseInt(url);
										if (spage > 0) {
											sPage = spage;
										}
									}
								}
							}
						}

					}

				}
				result.setStartPage(sPage);
			}
			// Page counts are recorded for every `Reference`, whatever its type.
			String pages = atts.getValue("pages");
			recordPageType(refType, pages);

		}

	}


	/**
	 * 记录页面类型及对应页数
	 */
	public final void recordPageType(String type, String pages) {
		// An empty or null type records nothing. Otherwise `pages` must parse as an integer, or
		// `parseInt` throws.
		if ((type == null) || (type.length() == 0)) {
			return;
		}

		int iPage = Integer.parseInt(pages);
		// `j` is the next free index. For example, cover then text gives `pageType` {0:1, 1:6}.
		// Types like `att`, `bac` or unknown ones add nothing and do not advance the index.
		int j = result.pageType.size();
		if (type.equalsIgnoreCase("cover")) {
			result.pageType.put(j, 1);
			result.pageInfo.put(1, iPage);
		}
		if (type.equalsIgnoreCase("title-page")) {
			result.pageType.put(j, 2);
			result.pageInfo.put(2, iPage);
		}
		if (type.equalsIgnoreCase("copyright-page")) {
			result.pageType.put(j, 3);
			result.pageInfo.put(3, iPage);
		}
		if (type.equalsIgnoreCase("preface")) {
			result.pageType.put(j, 4);
			result.pageInfo.put(4, iPage);
		}
		if (type.equalsIgnoreCase("toc")) {
			result.pageType.put(j, 5);
			result.pageInfo.put(5, iPage);
		}
		if (type.equalsIgnoreCase("text")) {
			result.pageType.put(j, 6);
			result.pageInfo.put(6, iPage);
		}
		if (type.equalsIgnoreCase("att")) {
		}
		if (type.equalsIgnoreCase("bac")) {
		}
	}

}
