/*
 * Converts between the app's document records (RSS collections, channels, channel items, sites,
 * favorites, news details, web apps, cloud subscriptions, and newspaper, resource and audio
 * entries) through static methods that share no state. Every method returns null for a null
 * argument and otherwise builds a fresh target and fills it with setter calls. Target fields often
 * take a source value stored under a different name. Paired methods read those slots back, so
 * toWebAppInfo and toCollectionsInfo(WebAppInfo), toSiteInfo(RssChannelItemInfo) and
 * toChannelItemInfo(RssSiteInfo), and toNewsDetailInfo(RssSiteInfo) and
 * toSiteInfo(RssNewsDetailInfo) undo each other on the fields both sides set. Changing one slot
 * means changing its partner too.
 */
package app.document.bridge;

import android.content.Context;

import com.gartetor.document.NPChannelInfo;
import com.gartetor.document.NPSiteInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssChannelItemInfo;
import com.gartetor.document.RssCloudSubscriptionInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.document.RssNewsDetailInfo;
import com.gartetor.document.RssSiteInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.document.WebAppInfo;

import app.bookimport.AudioInfo;
import app.cache.CachePaths;

public class DocumentConverter {

    /**
     * Only author and title keep their names here. Because the cloud-subscription converter stores
     * the subscription name in cover and a cover path or pubDate in pubDate, a channel built from
     * such a collection carries that name in link and that path or date in image.
     */
    public static RssChannelInfo toChannelInfo(RssCollectionsInfo collections) {
        if (collections == null) {
            return null;
        }
        RssChannelInfo channelInfo = new RssChannelInfo();
        channelInfo.setAuthor(collections.getAuthor());
        channelInfo.setLink(collections.getCover());
        channelInfo.setImage(collections.getPubDate());
        channelInfo.setStatus(collections.getType());
        channelInfo.setTitle(collections.getTitle());
        channelInfo.setTotal(collections.getOrder());
        channelInfo.setCategory(collections.getImageUrl());
        channelInfo.setVersion(collections.getIndex());
        channelInfo.setPage(collections.getCount());
        channelInfo.setSize(collections.getPages());
        channelInfo.setPosition(collections.getRank());
        channelInfo.setSort(collections.getVersion());
        channelInfo.setLevel(collections.getRevision());
        channelInfo.setLogo(collections.getUrl());
        channelInfo.setUrl(collections.getNote());
        return channelInfo;
    }

    /**
     * The item's sourceUrl fills both url and sourceUrl, and its title fills both title and name,
     * so each pair in the result always matches.
     */
    public static SearchResultInfo toSearchResult(RssChannelItemInfo rss) {
        if (rss == null) {
            return null;
        }
        SearchResultInfo result = new SearchResultInfo();
        result.setPubDate(rss.getPubDate());
        result.setContent(rss.getContent());
        result.setSourceUrl(rss.getSourceUrl());
        result.setUrl(rss.getSourceUrl());
        result.setReadUsers(rss.getReadUsers());
        result.setSource(rss.getSource());
        result.setImageUrl(rss.getImageUrl());
        result.setCover(rss.getCover());
        result.setTitle(rss.getTitle());
        result.setName(rss.getTitle());
        result.setAuthor(rss.getAuthor());
        return result;
    }

    /**
     * The item's pubDate becomes siteId, content becomes title, summary becomes cover, source
     * becomes pubDate, cover becomes abstracts, count becomes resourceType, tag becomes source,
     * feed becomes sourceUrl and resourceType becomes version. toChannelItemInfo(RssSiteInfo)
     * reads each of these slots back to its origin. Article, article link and remark are not
     * written here.
     */
    public static RssSiteInfo toSiteInfo(RssChannelItemInfo rss) {
        if (rss == null) {
            return null;
        }
        RssSiteInfo site = new RssSiteInfo();
        site.setSiteId(rss.getPubDate());
        site.setTitle(rss.getContent());
        site.setCover(rss.getSummary());
        site.setInsertTime(rss.getInsertTime());
        site.setPubDate(rss.getSource());
        site.setAbstracts(rss.getCover());
        site.setResourceType(rss.getCount());
        site.setSource(rss.getTag());
        site.setSourceUrl(rss.getFeed());
        site.setVersion(rss.getResourceType());
        return site;
    }

    public static RssChannelItemInfo toChannelItemInfo(RssSiteInfo rss) {
        if (rss == null) {
            return null;
        }
        // Undoes toSiteInfo(RssChannelItemInfo). For example, an item with pubDate p was stored as
        // siteId p and comes back here with pubDate p. The site's cover fills both title and
        // summary, and author is set to null.
        RssChannelItemInfo item = new RssChannelItemInfo();
        item.setTitle(rss.getCover());
        item.setAuthor(null);
        item.setDigest(rss.getArticle());
        item.setCover(rss.getAbstracts());
        item.setPubDate(rss.getSiteId());
        item.setInsertTime(rss.getInsertTime());
        item.setSummary(rss.getCover());
        item.setArticle(rss.getArticleLink());
        item.setCount(rss.getResourceType());
        item.setSource(rss.getPubDate());
        item.setContent(rss.getTitle());
        item.setTag(rss.getSource());
        item.setFeed(rss.getSourceUrl());
        item.setRemark(rss.getRemark());
        item.setResourceType(rss.getVersion());
        return item;
    }

    /**
     * The collection's author becomes title, imageUrl becomes author, order becomes type, count
     * becomes state, pages becomes version, rank becomes count, index becomes rank, version
     * becomes position, pubDate becomes icon and url becomes link. Cover keeps its name.
     */
    public static WebAppInfo toWebAppInfo(RssCollectionsInfo rss, Context context) {
        if (rss == null) {
            return null;
        }
        WebAppInfo info = new WebAppInfo();
        info.setTitle(rss.getAuthor());
        info.setCover(rss.getCover());
        info.setAuthor(rss.getImageUrl());
        info.setType(rss.getOrder());
        info.setState(rss.getCount());
        info.setVersion(rss.getPages());
        info.setCount(rss.getRank());
        info.setRank(rss.getIndex());
        info.setPosition(rss.getVersion());
        info.setIcon(rss.getPubDate());
        info.setLink(rss.getUrl());
        return info;
    }

    /**
     * Reads back the slots toWebAppInfo filled. A collection with author "A" and rank 5 becomes a
     * web app with title "A" and count 5, and this method returns author "A" and rank 5 again.
     * Title is not set.
     */
    public static RssCollectionsInfo toCollectionsInfo(WebAppInfo webApp) {
        if (webApp == null) {
            return null;
        }
        RssCollectionsInfo collectionsInfo = new RssCollectionsInfo();
        collectionsInfo.setAuthor(webApp.getTitle());
        collectionsInfo.setCover(webApp.getCover());
        collectionsInfo.setOrder(webApp.getType());
        // The collection's type does not survive the trip through toWebAppInfo, because it is
        // derived here from the enabled flag.
        collectionsInfo.setType(webApp.getEnabled() ? 10 : 0);
        collectionsInfo.setImageUrl(webApp.getAuthor());
        collectionsInfo.setIndex(webApp.getRank());
        collectionsInfo.setCount(webApp.getState());
        collectionsInfo.setPages(webApp.getVersion());
        collectionsInfo.setRank(webApp.getCount());
        collectionsInfo.setVersion(webApp.getPosition());
        collectionsInfo.setPubDate(webApp.getIcon());
        collectionsInfo.setUrl(webApp.getLink());
        return collectionsInfo;
    }

    public static RssCollectionsInfo toCollectionsInfo(
            RssCloudSubscriptionInfo cloudSubscription) {
        if (cloudSubscription == null) {
            return null;
        }
        RssCollectionsInfo collectionsInfo = new RssCollectionsInfo();
        collectionsInfo.setImageUrl(cloudSubscription.getImageUrl());
        collectionsInfo.setLink(cloudSubscription.getLink());
        String cover = CachePaths.getSiteCoverPath(cloudSubscription.getAuthor());
        // Types 2 and 3 keep the subscription's own pubDate. Any other type stores the cached site
        // cover path that was derived from the author.
        if (cloudSubscription.getType() == 2 || cloudSubscription.getType() == 3) {
            collectionsInfo.setPubDate(cloudSubscription.getPubDate());
        } else {
            collectionsInfo.setPubDate(cover);
        }
        // Date, state and read count are zeroed whatever the subscription holds.
        collectionsInfo.setDate(0L);
        collectionsInfo.setState(0);
        collectionsInfo.setReadCount(0);
        collectionsInfo.setType(cloudSubscription.getType());
        // The author falls back to the summary only when the author is null or empty. If both are
        // null, the author is left unset. The cover path above was still derived from the raw
        // author.
        if (cloudSubscription.getAuthor() != null
                && !cloudSubscription.getAuthor().equals("")) {
            collectionsInfo.setAuthor(cloudSubscription.getAuthor());
        } else if (cloudSubscription.getSummary() != null) {
            collectionsInfo.setAuthor(cloudSubscription.getSummary());
        }
        // The name goes where the grid reads it (the cover field), as for channels added in the app.
        collectionsInfo.setCover(cloudSubscription.getName());
        collectionsInfo.setTitle(cloudSubscription.getName());
        return collectionsInfo;
    }

    /**
     * The favorite's siteId becomes pubDate, pubData becomes source, title becomes content, source
     * becomes tag, sourceUrl becomes feed and version becomes resourceType. Its cover fills both
     * title and summary, its link fills sourceUrl and its articleLink fills imageUrl. Article is
     * set to null.
     */
    public static RssChannelItemInfo toChannelItemInfo(RssFavoriteInfo rss) {
        if (rss == null) {
            return null;
        }
        RssChannelItemInfo item = new RssChannelItemInfo();
        item.setTitle(rss.getCover());
        item.setFlag(rss.getFlag());
        item.setAuthor(rss.getAuthor());
        item.setCover(rss.getAbstract());
        item.setPubDate(rss.getSiteId());
        item.setInsertTime(rss.getInsertTime());
        item.setSummary(rss.getCover());
        item.setArticle(null);
        item.setSource(rss.getPubData());
        item.setCount(rss.getCount());
        item.setContent(rss.getTitle());
        item.setDigest(rss.getDigest());
        item.setSourceUrl(rss.getLink());
        item.setReadUsers(rss.getReadUsers());
        item.setImageUrl(rss.getArticleLink());
        item.setTag(rss.getSource());
        item.setFeed(rss.getSourceUrl());
        item.setResourceType(rss.getVersion());
        return item;
    }

    /**
     * A news detail with pubDate p yields newsId, siteId and pubData all equal to p.
     * toNewsDetailInfo(RssFavoriteInfo) reads pubData back as pubDate.
     */
    public static RssFavoriteInfo toFavoriteInfo(RssNewsDetailInfo rss) {
        if (rss == null) {
            return null;
        }
        RssFavoriteInfo favorite = new RssFavoriteInfo();
        favorite.setAbstract(rss.getAbstracts());
        favorite.setDigest(rss.getDigest());
        favorite.setCover(rss.getCover());
        favorite.setInsertTime(rss.getInsertTime());
        // Keyed like the stores read it back: the item id (pubDate) as news and site id, the
        // content as title.
        favorite.setNewsId(rss.getPubDate());
        favorite.setSiteId(rss.getPubDate());
        favorite.setPubData(rss.getPubDate());
        favorite.setTitle(rss.getContent());
        favorite.setSource(rss.getSource());
        favorite.setSourceUrl(rss.getSourceUrl());
        favorite.setAuthor(rss.getAuthor());
        favorite.setFlag(rss.getFlag());
        favorite.setVersion(rss.getVersion());
        return favorite;
    }

    /**
     * The site's cover fills both cover and image, and its article becomes digest.
     * toSiteInfo(RssNewsDetailInfo) reads image back into cover and digest back into article, so
     * all eleven fields set here survive the round trip. Author is set to null.
     */
    public static RssNewsDetailInfo toNewsDetailInfo(RssSiteInfo rss) {
        if (rss == null) {
            return null;
        }
        RssNewsDetailInfo news = new RssNewsDetailInfo();
        news.setCover(rss.getCover());
        news.setAuthor(null);
        news.setAbstracts(rss.getAbstracts());
        news.setSiteId(rss.getSiteId());
        news.setInsertTime(rss.getInsertTime());
        news.setImage(rss.getCover());
        news.setArticleLink(rss.getArticleLink());
        news.setPubDate(rss.getPubDate());
        news.setTitle(rss.getTitle());
        news.setDigest(rss.getArticle());
        news.setSource(rss.getSource());
        news.setSourceUrl(rss.getSourceUrl());
        news.setVersion(rss.getVersion());
        return news;
    }

    /**
     * Works like the site version, but the favorite's abstract and pubData feed abstracts and
     * pubDate. Author is set to null.
     */
    public static RssNewsDetailInfo toNewsDetailInfo(RssFavoriteInfo rss) {
        if (rss == null) {
            return null;
        }
        RssNewsDetailInfo news = new RssNewsDetailInfo();
        news.setCover(rss.getCover());
        news.setAuthor(null);
        news.setAbstracts(rss.getAbstract());
        news.setSiteId(rss.getSiteId());
        news.setInsertTime(rss.getInsertTime());
        news.setImage(rss.getCover());
        news.setArticleLink(rss.getArticleLink());
        news.setPubDate(rss.getPubData());
        news.setTitle(rss.getTitle());
        news.setDigest(rss.getDigest());
        news.setSource(rss.getSource());
        news.setSourceUrl(rss.getSourceUrl());
        news.setVersion(rss.getVersion());
        return news;
    }

    public static RssSiteInfo toSiteInfo(RssNewsDetailInfo rss) {
        if (rss == null) {
            return null;
        }
        RssSiteInfo site = new RssSiteInfo();
        site.setSiteId(rss.getSiteId());
        site.setTitle(rss.getTitle());
        // The cover comes from image rather than from the news detail's cover, and the article
        // comes from digest.
        site.setCover(rss.getImage());
        site.setInsertTime(rss.getInsertTime());
        site.setPubDate(rss.getPubDate());
        site.setAbstracts(rss.getAbstracts());
        site.setArticle(rss.getDigest());
        site.setArticleLink(rss.getArticleLink());
        site.setSource(rss.getSource());
        site.setSourceUrl(rss.getSourceUrl());
        site.setVersion(rss.getVersion());
        return site;
    }

    /**
     * Copies each field under the same name. The item's title, author, digest, sourceUrl and
     * imageUrl are not copied.
     */
    public static NPSiteInfo toNPSiteInfo(RssChannelItemInfo news) {
        if (news == null) {
            return null;
        }
        NPSiteInfo site = new NPSiteInfo();
        site.setPubDate(news.getPubDate());
        site.setContent(news.getContent());
        site.setSummary(news.getSummary());
        site.setInsertTime(news.getInsertTime());
        site.setSource(news.getSource());
        site.setCount(news.getCount());
        site.setCover(news.getCover());
        site.setArticle(news.getArticle());
        site.setTag(news.getTag());
        site.setFeed(news.getFeed());
        site.setResourceType(news.getResourceType());
        site.setRemark(news.getRemark());
        return site;
    }

    public static RssChannelInfo toChannelInfo(NPChannelInfo channel) {
        if (channel == null) {
            return null;
        }
        RssChannelInfo rss = new RssChannelInfo();
        // Every newspaper channel converted here gets this same fixed title.
        rss.setTitle("报纸");
        rss.setLink(channel.getLink());
        rss.setAuthor(channel.getAuthor());
        rss.setImage(channel.getImage());
        rss.setSummary(channel.getSummary());
        // Status records which converter built the channel: 2 for newspaper channels, 3 for
        // resources and 4 for audio.
        rss.setStatus(2);
        return rss;
    }

    public static RssChannelInfo toChannelInfo(ResourceInfo resource) {
        if (resource == null) {
            return null;
        }
        RssChannelInfo rss = new RssChannelInfo();
        rss.setTitle(resource.getPublisher());
        // Resource fields go into other channel slots: date as link, name as image, url as author,
        // id as summary and category as url.
        rss.setLink(resource.getDate());
        rss.setImage(resource.getName());
        rss.setAuthor(resource.getUrl());
        rss.setStatus(3);
        rss.setSummary(resource.getId());
        rss.setUrl(resource.getCategory());
        return rss;
    }

    public static RssChannelInfo toChannelInfo(AudioInfo audioInfo) {
        if (audioInfo == null) {
            return null;
        }
        RssChannelInfo rss = new RssChannelInfo();
        rss.setTitle(audioInfo.getTitle());
        // The audio name is kept in link, while title, author, summary and url keep their own
        // names.
        rss.setLink(audioInfo.getName());
        rss.setAuthor(audioInfo.getAuthor());
        rss.setStatus(4);
        rss.setSummary(audioInfo.getSummary());
        rss.setUrl(audioInfo.getUrl());
        return rss;
    }

}
