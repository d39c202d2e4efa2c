/*
 * Parses an OPDS Atom feed with SAX, collecting entries, the feed title and subtitle, the
 * next-page link and the search links. startElement records the current tag and sets the in-entry,
 * in-name and in-content flags. characters appends text to fields chosen by those flags, and
 * endElement files links and finished entries. Link hrefs that do not start with http are resolved
 * against the OpdsUtils server root or parent path. An entry is kept only when one of its links
 * was chosen as its self link, and a ranking of acquisition links decides which link that is.
 */
package app.opds;

import java.util.ArrayList;
import java.util.List;

import app.document.parse.AppConfig;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class OpdsHandler extends DefaultHandler {
    public boolean inEntry = false;
    public OpdsEntry currentEntry = null;
    public OpdsLink currentLink = null;

    public List<OpdsEntry> entries = null;
    public OpdsLink nextLink;
    public String searchUrl;
    public String openSearchUrl;

    /**
     * Holds a feed-level next or search link from its start tag until its end tag files it into
     * nextLink, searchUrl or openSearchUrl.
     */
    public OpdsLink pendingNextLink = null;
    public boolean inContent;
    public List<OpdsLink> links;

    public boolean inName;
    /**
     * Local name of the most recent start tag. It is not reset at end tags, so text after a
     * closing tag is credited to the last element opened.
     */
    public String currentTag = null;

    /**
     * Both flags are reset for each entry. hasPrimaryAcquisition marks that an EPUB link was
     * chosen, and hasAcquisitionLink that an EPUB, PDF, TXT, subsection or signup link was chosen.
     */
    public boolean hasAcquisitionLink = false;
    public boolean hasPrimaryAcquisition = false;
    public boolean searchEnabled;

    public String title = "";
    public String subtitle = "";

    /**
     * Summary text of the current entry, reset at each entry start. It replaces a short subtitle
     * when the entry ends.
     */
    public String summary = "";

    public OpdsHandler(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public List<OpdsEntry> getEntries() {
        return entries;
    }

    public OpdsLink getNextLink() {
        return nextLink;
    }

    public String getOpenSearchUrl() {
        return openSearchUrl;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one text node across several calls, so each field is appended to rather
        // than assigned.
        String str = new String(ch, start, length);

        // Title text goes to the feed title outside entries. Inside an entry it goes to the
        // entry's author field.
        if (currentTag.equals("title")) {
            if (!inEntry) {
                title += str;
            } else {
                currentEntry.author += str;
            }
        }

        // Text inside an entry's name element is added to the entry id, and text inside content is
        // added to its subtitle.
        if (inName) {
            currentEntry.id += str;
        }

        if (inContent) {
            currentEntry.subtitle += str;
        }

        if (currentTag.equals("summary")) {
            summary += str;
        }

        // Issued text goes to published and publisher text to the entry's content field. Subtitle
        // text goes to the feed subtitle.
        if (currentTag.equals("issued")) {
            currentEntry.published += str;
        }

        if (currentTag.equals("publisher")) {
            currentEntry.content += str;
        }

        if (currentTag.equals("subtitle")) {
            subtitle += str;
        }
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public void startDocument() {

        // initialise list
        entries = new ArrayList<OpdsEntry>();
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {

        if (localName.equals("entry")) {
            inEntry = false;
            // An entry without a self link is not added, and currentEntry stays set until the next
            // entry start replaces it.
            if (currentEntry != null && currentEntry.getSelfLink() != null) {

                currentEntry.id = currentEntry.id.trim();
                currentEntry.author = currentEntry.author.trim();

                // A summary longer than 10 characters replaces a subtitle shorter than 10. For
                // example, a 40-character summary and a 3-character subtitle leave the summary as
                // the subtitle.
                if (summary.length() > 10 && currentEntry.subtitle.length() < 10) {
                    currentEntry.subtitle = summary;
                }
                entries.add(currentEntry);

                currentEntry = null;
            }
        } else if (localName.equals("link") && !inEntry) {

            if (pendingNextLink != null) {
                if (pendingNextLink.linkrel.equals("next")) {
                    nextLink = pendingNextLink;
                } else if (pendingNextLink.linkrel.equals("search")) {
                    // A search link whose type is an OpenSearch description goes to openSearchUrl;
                    // any other search link goes to searchUrl.
                    if (pendingNextLink.linktype.contains("application/opensearchdescription+xml")) {
                        openSearchUrl = pendingNextLink.linkhref;
                    } else {
                        searchUrl = pendingNextLink.linkhref;
                    }
                }
                pendingNextLink = null;
            }

        } else if (localName.equals("link") && inEntry) {

            if (currentLink != null && currentEntry != null) {

                // The kinds are checked in this order, and only the first match applies. Entry
                // links are collected, image links become the next link, alternate links are
                // skipped, and then the acquisition kinds compete for the self link.
                if (OpdsUtils.isEntryLink(currentLink)) {
                    currentEntry.links.add(currentLink);
                } else if (OpdsUtils.isImageLink(currentLink)) {
                    currentEntry.setNextLink(currentLink);
                } else if (currentLink.linkrel.equals("alternate")) {
                    //alternate link
                } else if (OpdsUtils.isEpubLink(currentLink)) {
                    // An EPUB link takes the self link and sets both flags, so later PDF, TXT,
                    // subsection and signup links no longer replace it. A later EPUB link still
                    // does.
                    currentEntry.setSelfLink(currentLink);
                    hasPrimaryAcquisition = true;
                    hasAcquisitionLink = true;
                } else if (OpdsUtils.isPdfLink(currentLink) && !hasPrimaryAcquisition) {
                    // Before any EPUB link, a PDF or TXT link takes the self link, and a later
                    // PDF, TXT or EPUB link overwrites it.
                    currentEntry.setSelfLink(currentLink);
                    hasAcquisitionLink = true;
                } else if(OpdsUtils.isTxtLink(currentLink) && !hasPrimaryAcquisition) {
                    currentEntry.setSelfLink(currentLink);
                    hasAcquisitionLink = true;
                }
                else if (OpdsUtils.isSubsectionLink(currentLink) && !hasAcquisitionLink) {
                    // Subsection links, and signup links when AppConfig allows them, fill the self
                    // link only while no ranked acquisition link has been chosen.
                    currentEntry.setSelfLink(currentLink);
                    hasAcquisitionLink = true;
                } else if (OpdsUtils.isSignupLink(currentLink) && !hasAcquisitionLink && AppConfig.signupLinksEnabled) {
                    currentEntry.setSelfLink(currentLink);
                    hasAcquisitionLink = true;
                } else if (!hasAcquisitionLink && currentLink.linkrel.contains("http://opds-spec.org/acquisition")) {
                    // A generic acquisition link fills the self link but leaves hasAcquisitionLink
                    // false, so a later PDF, TXT, subsection or signup link can still replace it.
                    currentEntry.setSelfLink(currentLink);
                }
            }

            currentLink = null;
        } else if (localName.equals("name") && inEntry) {
            inName = false;
        } else if (localName.equals("content") && inEntry) {
            inContent = false;
        }
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
        String type;
        String rel;
        String href;
        // This local title starts as a single space, hides the feed title field inside this
        // method, and becomes the link's title.
        String title = " ";

        if (localName.equals("feed")) {
            inEntry = false;
        } else if (localName.equals("entry")) {
            // Entries are not nested; inEntry is cleared when the entry element closes, so later
            // feed-level links are handled as feed links.
            if (!inEntry) {
                inEntry = true;
            }
            // Per-entry state is reset at each entry start. Entry links are then collected in
            // currentEntry.links, not in this links list.
            summary = "";
            currentEntry = new OpdsEntry();
            links = new ArrayList<OpdsLink>();
            hasAcquisitionLink = false;
            hasPrimaryAcquisition = false;
        } else if (localName.equals("name") && inEntry) {
            inName = true;
        } else if (localName.equals("content") && inEntry) {
            inContent = true;
        } else if (localName.equals("link")) {

            // Missing type, rel and href attributes become a single space, so the equals and
            // contains checks below never receive null.
            type = (atts.getValue("type") != null) ? atts.getValue("type") : " ";
            rel = (atts.getValue("rel") != null) ? atts.getValue("rel") : " ";
            href = (atts.getValue("href") != null) ? atts.getValue("href") : " ";

            if (atts.getValue("title") != null) {
                title = atts.getValue("title");
            }

            //处理请求链接href不带主机域名的情况
            if(!href.startsWith("http")){
                // A root-relative href such as /catalog/new gets the server root in front. Any
                // other relative href, such as page2.xml, is joined to the parent path with a
                // slash.
                if(href.startsWith("/")){
                    href = OpdsUtils.getServerRoot() + href;
                }else{
                    href = OpdsUtils.getUrlParentPath() + "/" + href;
                }
            }

            if (!inEntry) {
                // Outside entries, only next links with an Atom type are kept as pending. When
                // search is enabled, search links matched by rel or by an href of search are kept
                // as well.
                if (rel.equals("next") && type.contains("application/atom+xml")) {
                    pendingNextLink = new OpdsLink(href, type, rel);
                } else if (rel.equals("search") && searchEnabled) {
                    pendingNextLink = new OpdsLink(href, type, rel);
                } else if (href.equals("search") && searchEnabled) {
                    pendingNextLink = new OpdsLink(href, type, rel);
                }
            } else {

                // Inside an entry, every link becomes currentLink and is classified when its end
                // tag arrives.
                currentLink = new OpdsLink();
                currentLink.setLinkhref(href);
                currentLink.setLinkrel(rel);
                currentLink.setLinktype(type);
                currentLink.setTitle(title);
            }
        }

        // currentTag is set after the branches for every element, so characters sees the name of
        // the element just opened.
        currentTag = localName;

    }

}
