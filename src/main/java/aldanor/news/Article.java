package aldanor.news;

import java.util.Date;

/**
 * One row of a news list: a feed item parsed by XMLParser, the top-news node read from the
 * database, or, when ads is set, the place of an ad.
 */
public class Article {
    private String title;
    private String link;
    private String description;
    private Date pubDate;
    private boolean ads;

    public Article() {
    }

    public Article(boolean ads) {
        this.ads = ads;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public boolean getAds() {
        return ads;
    }
}
