/*
 * SAX handler that picks the Atom search template out of an OpenSearch description. startElement
 * records the type and template of each Url element. endElement keeps the template when the type
 * names application/atom+xml, so the last such Url wins.
 */
package app.opds;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * OpenSearchHandler extends DefaultHandler and reads the Atom url template
 * from an OpenSearch description.
 * 
 */
public class OpenSearchHandler extends DefaultHandler {

	public String currentType = null;
	public String atomUrl = null;
	public String currentTemplate = null;

	public String getAtomUrl() {
		return atomUrl;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String name, String qName) {
		if (name.equals("Url") && currentType != null && currentTemplate != null) {
			if (currentType.contains("application/atom+xml")) {
				this.atomUrl = currentTemplate;
			}
		}
		// Reset at every end tag so values from one Url never carry over to another.
		currentType = null;
		currentTemplate = null;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) {
		if (name.equals("Url")) {
			currentType = atts.getValue("type");
			currentTemplate = atts.getValue("template");
		}
	}
}
