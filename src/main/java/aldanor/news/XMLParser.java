/*
 * Parses an RSS-style XML string into a list of Article objects and hands the list to registered
 * observers. parseXML walks pull-parser events: an item start tag turns on collection, and title,
 * link and description text is copied into the article being built only inside an item. pubDate
 * text is turned into a Date. An item end tag appends that article and starts a fresh one, and
 * after the document ends triggerObserver notifies observers with the list.
 */
package aldanor.news;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser extends Observable {

    /**
     * Never cleared, so calling parseXML again appends to the same list and observers receive
     * every article parsed so far.
     */
    private ArrayList<Article> articles = new ArrayList<>();
    private Article currentArticle = new Article();

    public void parseXML(String xml) throws XmlPullParserException, IOException {
        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        parserFactory.setNamespaceAware(false);  //xml без namespace
        XmlPullParser parser = parserFactory.newPullParser(); //инициация парсера
        parser.setInput(new StringReader(xml));
        int event = parser.getEventType();
        // True between an item start tag and its end tag; title, link and description elements
        // outside any item are skipped.
        boolean isCurrent = false;
        while (event != XmlPullParser.END_DOCUMENT){
            if(event == XmlPullParser.START_TAG){
                if (parser.getName().equalsIgnoreCase("item")){
                    isCurrent = true;
                }else if (parser.getName().equalsIgnoreCase("title")){
                    if (isCurrent){
                        // nextText returns the element text and leaves the parser on its end tag,
                        // so the next() at the loop end moves past it.
                        currentArticle.setTitle(parser.nextText());
                    }
                } else if (parser.getName().equalsIgnoreCase("link")){
                    if (isCurrent){
                        currentArticle.setLink(parser.nextText());
                    }
                } else if (parser.getName().equalsIgnoreCase("description")){
                    if (isCurrent){
                        currentArticle.setDescription(parser.nextText());
                    }
                } else if (parser.getName().equalsIgnoreCase("pubDate")){
                    String s = parser.nextText();
                    Date t;
                    try {
                        // Date(String) accepts RFC-style text with weekday, day, month name, year,
                        // time and zone; other forms throw IllegalArgumentException.
                        t = new Date(s);
                    } catch(IllegalArgumentException e){
                        try {
                            // Fallback for ISO style with a numeric zone such as "+0300". It is
                            // reformatted to RFC style, in English and GMT, so Date(String) can
                            // read it. If that fails too, pubDate is null.
                            Date parsedTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(s);
                            SimpleDateFormat rfcFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                            rfcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String rfcText = rfcFormat.format(parsedTime);
                            t = new Date(rfcText);
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                            t = null;
                        }
                    }
                    currentArticle.setPubDate(t);
                }
            }else if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("item")){
                // The finished article is added and a new one started, so fields set for one item
                // never carry into the next.
                articles.add(currentArticle);
                currentArticle = new Article();
                isCurrent = false;
            }
            event = parser.next();
        }

        triggerObserver();
    }

    private void triggerObserver() {
        // Without setChanged, notifyObservers returns without calling any observer.
        setChanged();
        notifyObservers(articles);
    }
}
