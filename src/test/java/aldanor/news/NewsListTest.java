/*
 * Robolectric tests, run in a Russian locale unless a test overrides it, that start Main2Activity
 * against feeds served by Fixtures on the loopback address and a JSON database file. They then
 * check the lists the news tabs build: filtering, ordering, ad rows, reloads, search, row binding
 * and the activities that rows start. setUp gives each test a fresh bus and server. sources puts
 * feed bodies into the served map, which the server reads on every request, so feeds can be added
 * after serve. newsTab wires those feeds to every tab except "top" and returns the loaded second
 * tab, whose rows Fixtures.titles reads with "[ad]" for ad rows.
 */
package aldanor.news;

import static aldanor.news.Fixtures.feed;
import static aldanor.news.Fixtures.item;
import static aldanor.news.Fixtures.many;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The news tabs as Main2Activity's pager creates them, with feeds served on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class NewsListTest {
    static final String L = Fixtures.L;
    /**
     * The server's handler looks paths up in this same map per request, so entries added after
     * setUp are still served.
     */
    final Map<String, String> served = new HashMap<>();
    String base;

    @Before
    public void setUp() throws Exception {
        // Must precede startMain: a fresh default bus keeps earlier tests' screens from receiving
        // this test's events, and no purchase is on record.
        Fixtures.reset();
        base = Fixtures.serve(served);
    }

    /** Serves the feeds (as /0.xml, /1.xml, ...; null: none) and returns their addresses as a source list. */
    String sources(String... feeds) {
        // Each address uses the list size before the add, so feed i is /i.xml; a null feed still
        // takes its index, e.g. sources(null, f) serves f as /1.xml while /0.xml answers 404.
        List<String> urls = new ArrayList<>();
        for (String feed : feeds) {
            if (feed != null) served.put("/" + urls.size() + ".xml", feed);
            urls.add(base + "/" + urls.size() + ".xml");
        }
        return String.join(", ", urls);
    }

    /** Starts the main screen with these feeds on every tab but "top" and returns its second tab. */
    NewsFragment newsTab(String... feeds) throws Exception {
        // /none.xml is never served, so the "top" tab's only feed answers 404.
        Fixtures.newsDatabase(base + "/none.xml", sources(feeds));
        // Position 1 is the first tab after "top", the one that reads the given feeds.
        return Fixtures.loadedTab(Fixtures.startMain(), 1);
    }

    @Test
    public void topTabKeepsOnlyAllowedItemsNewestFirstUnderTheTopNews() throws Exception {
        // The expected list drops the link on the host named under excludetweets, the title with
        // the letter і, the Latin title that has a description and the twitter.com item quoting
        // 'Tweet'; it keeps the Latin title without a description and the empty title.
        String first = feed(
                item("Новость дня", L + "1", "текст", 10),
                item("Исключённая", "http://excluded.example/2", "текст", 11),
                item("Новини \u0456 події", L + "3", "текст", 12),
                item("Latin title", L + "4", "text", 13),
                item("user: 'Твит'", "https://twitter.com/user/status/1", "текст", 14),
                item("пользователь: 'Tweet'", "https://twitter.com/user/status/2", "text", 15),
                item("No description", L + "7", null, 16),
                item("Да", "https://twitter.com/user/status/3", "текст", 8),
                item("", L + "9", "текст", 7));
        // "Новость дня" repeats with the same link, yet the expected list holds it once.
        String second = feed(item("Новость дня", L + "1", "текст", 10), item("Вторая", L + "8", "текст", 9));
        Fixtures.newsDatabase(sources(first, second), base + "/none.xml");

        NewsFragment top = Fixtures.loadedTab(Fixtures.startMain(), 0);

        // The top news comes first, then items by hour, newest first: 16, 14, 10, 9, 8, 7.
        assertEquals(Arrays.asList(Fixtures.TOP_TITLE, "No description", "user: 'Твит'", "Новость дня", "Вторая", "Да", ""), Fixtures.titles(top));
    }

    @Test
    public void otherTabsFilterTelegramPostsAndSkipAFailingFeed() throws Exception {
        // The null keeps /0.xml unserved, so the tab must still show the other two feeds.
        NewsFragment news = newsTab(null, feed(
                item("Карикатура", "https://t.me/s/elkincartoon/1", "<img src=\"https://notifier.example/1.jpg\">", 10),
                item("Без картинки", "https://t.me/s/elkincartoon/2", "текст", 11),
                item("Пост", "https://t.me/s/channel/3", "Простой пост", 12),
                item("Со ссылкой", "https://t.me/s/channel/4", "<a href=\"x\">ссылка</a>", 13),
                item("С каналом", "https://t.me/s/channel/5", "см. t.me/other", 14),
                item("Latin title", L + "6", "text", 15)), feed(item("Без описания", L + "7", null, 16)));

        // Newest first: no description (16), Latin (15), plain post (12), cartoon with image (10).
        // Dropped are the elkincartoon post without an image, the post with a link tag and the
        // post naming another t.me channel; unlike on the top tab, the Latin title passes here.
        assertEquals(Arrays.asList("Без описания", "Latin title", "Пост", "Карикатура"), Fixtures.titles(news));
    }

    @Test
    public void isoPublicationDatesAreReadInAnyLocale() throws Exception {
        // An ISO-style date with a numeric offset, unlike the RFC 822 form that item() writes.
        NewsFragment news = newsTab(feed("<item><title>Суд</title><link>" + L + "1</link><description>т</description>"
                + "<pubDate>2026-12-16T10:00:00+0300</pubDate></item>"));

        assertEquals(Arrays.asList("Суд"), Fixtures.titles(news));
        // The expected instant is 10:00 at +03:00, i.e. 07:00 UTC, so the offset must be applied.
        assertEquals(1797404400000L, news.allArticles.get(0).getPubDate().getTime());
    }

    @Test
    public void adRowGoesBeforeEveryTwelfthArticleUnlessAdsAreOff() throws Exception {
        NewsFragment news = newsTab(feed(many(30)));

        List<String> titles = Fixtures.titles(news);
        // 30 articles plus 2 ad rows.
        assertEquals(32, titles.size());
        // 12 articles (0–11), an ad at 12, 12 more (13–24), an ad at 25, then the last 6; a third
        // ad would need 36 articles.
        assertEquals(Arrays.asList(12, 25), Arrays.asList(titles.indexOf("[ad]"), titles.lastIndexOf("[ad]")));
        // Binding the ad position shows the ad view and hides the article frame.
        View adRow = Fixtures.row(news, 12);
        assertEquals(View.VISIBLE, adRow.findViewById(R.id.adViewInNews).getVisibility());
        assertEquals(View.GONE, adRow.findViewById(R.id.articleContentFrame).getVisibility());

        // The stored flag applies to a newly started screen, whose tab lists no ad row.
        new LocalStore(RuntimeEnvironment.getApplication()).storeDontShowAds(true);
        assertTrue(!Fixtures.titles(Fixtures.loadedTab(Fixtures.startMain(), 1)).contains("[ad]"));
    }

    @Test
    public void busReloadKeepsAdsOutAndSwipeRefreshBringsThemBack() throws Exception {
        NewsFragment news = newsTab(feed(many(13)));
        assertTrue(Fixtures.titles(news).contains("[ad]"));

        // A bus reload rebuilds the list without ad rows, leaving only the 13 articles.
        EventBus.getDefault().post(new BusEventReloadNews());
        Fixtures.awaitLoaded(news);
        assertEquals(13, Fixtures.titles(news).size());

        // The refresh listener is read from the layout's private field and called directly, as a
        // swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(news.getView().findViewById(R.id.container))).onRefresh();
        Fixtures.awaitLoaded(news);
        // 13 articles plus one ad at position 12: a swipe refresh brings ad rows back.
        assertEquals(14, Fixtures.titles(news).size());
        assertEquals("[ad]", Fixtures.titles(news).get(12));
    }

    @Test
    public void reloadWhileFeedsLoadListsEachArticleOnce() throws Exception {
        // Two feeds, so the tab can be caught with one loaded and one pending.
        Fixtures.newsDatabase(base + "/none.xml", sources(feed(item("Суд", L + "1", "т", 10)), feed(item("Пикет", L + "2", "т", 11))));
        Main2Activity main = Fixtures.startMain();
        ViewPager pager = main.findViewById(R.id.pager);
        NewsFragment news = (NewsFragment) pager.getAdapter().instantiateItem(pager, 1);
        // Waits for the progress text reporting one of two feeds done, then reloads mid-load.
        Fixtures.await(() -> news.getView() != null && ((TextView) news.getView().findViewById(R.id.progressBar)).getText().toString().contains("1 из 2"));

        EventBus.getDefault().post(new BusEventReloadNews());
        Fixtures.awaitLoaded(news);

        // Even with the reload during loading, each article is listed once, newest first.
        assertEquals(Arrays.asList("Пикет", "Суд"), Fixtures.titles(news));
    }

    @Test
    public void fiveQuickTapsShowSearchThatFiltersTitles() throws Exception {
        // 14 articles, so an ad at 12 gives 15 entries.
        NewsFragment news = newsTab(feed(item("Пикеты в Москве", L + "a", "т", 10), item("Суд", L + "b", "т", 11),
                item("Новые пикеты", L + "c", "т", 12), many(11)));
        EditText search = news.getView().findViewById(R.id.search_news);
        assertEquals(View.GONE, search.getVisibility());

        View row = Fixtures.row(news, 0);
        // Five clicks on one row in quick succession reveal the search field.
        for (int i = 0; i < 5; i++) row.performClick();
        Fixtures.await(() -> search.getVisibility() == View.VISIBLE);

        // The upper-case query matches both "Пикеты" and "пикеты", so matching ignores case.
        search.setText("ПИКЕТ");
        // Sleeping without idling the main looper lets any background filtering finish; the list
        // must stay unchanged until the looper runs.
        Thread.sleep(3000);
        assertEquals("the list changes on the main thread only", 15, news.allArticles.size());
        Fixtures.await(() -> news.allArticles.size() == 2);
        assertEquals(Arrays.asList("Новые пикеты", "Пикеты в Москве"), Fixtures.titles(news));

        search.setText("");
        // Clearing the query restores all 15 entries, the ad row included.
        Fixtures.await(() -> news.allArticles.size() == 15);
        assertTrue(Fixtures.titles(news).contains("[ad]"));
    }

    @Test
    public void scrollTopEventScrollsTheListUp() throws Exception {
        NewsFragment news = newsTab(feed(many(30)));
        RecyclerView list = news.getView().findViewById(R.id.newsList);
        // Moves the list away from the top, so the event has something to scroll back.
        list.scrollToPosition(25);

        EventBus.getDefault().post(new BusEventScrollTop());

        assertTrue(list.getLayoutManager().isSmoothScrolling());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void topNewsComesFirstInTheHighlightedStyle() throws Exception {
        // In en-US the database uses sourcesEN and topNewsEn; the feeds go to the "top" tab.
        Fixtures.newsDatabase(base + "/none.xml", sources(feed(item("Court hearing", L + "1", "text", 10), item("Verdict", L + "2", "text", 18))));
        NewsFragment news = Fixtures.loadedTab(Fixtures.startMain(), 0);

        // English titles pass on this top tab; Verdict (18) precedes Court hearing (10).
        assertEquals(Arrays.asList(Fixtures.TOP_TITLE, "Verdict", "Court hearing"), Fixtures.titles(news));
        int accent = ContextCompat.getColor(news.getContext(), R.color.colorAccent);
        // Only the top-news row gets the accent card colour; other rows are transparent.
        assertEquals(accent, card(Fixtures.row(news, 0)).getDefaultColor());
        assertEquals(Color.TRANSPARENT, card(Fixtures.row(news, 1)).getDefaultColor());
    }

    static ColorStateList card(View row) {
        return ((MaterialCardView) row.findViewById(R.id.tweetBack)).getCardBackgroundColor();
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void unreadableDatabaseFallsBackToTheSourcesDownload() throws Exception {
        // The feed address is put into a sources download served at the fixed path.
        String feeds = sources(feed(item("Court hearing", L + "1", "text", 10)));
        // Lists sources only for news and fakenewscensorship, under a plain "sources" key even in
        // this English locale.
        served.put("/s/0000000000000000/aldanorSources.txt", "{\"sources\": {\"news\": \"" + feeds + "\", \"fakenewscensorship\": \"" + feeds + "\"}}");
        // With no database file set, the tab has to get its sources from the download.
        System.clearProperty("firebase.database");

        NewsFragment news = Fixtures.loadedTab(Fixtures.startMain(), 0);

        // The first tab lists only the feed's item, with no top-news row.
        assertEquals(Arrays.asList("Court hearing"), Fixtures.titles(news));
    }

    @Test
    public void tapOnArticleOpensItInWebActivity() throws Exception {
        NewsFragment news = newsTab(feed(item("Суд", L + "1", "текст", 10)));

        Fixtures.row(news, 0).performClick();

        // The click starts WebActivity with the link and title extras that WebActivity reads.
        Intent opened = awaitStarted(news);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(L + "1", opened.getStringExtra("link"));
        assertEquals("Суд", opened.getStringExtra("title"));
    }

    static Intent awaitStarted(NewsFragment news) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the intent out; polling runs the looper in
        // case the start is posted.
        Fixtures.await(() -> (started[0] = shadowOf(news.getActivity()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void tweetRowShowsItsEmbedInADialog() throws Exception {
        // Served before the screen starts, since oembed.baseUrl points at this server.
        served.put("/oembed", "{\"html\": \"<blockquote>Твит</blockquote>\"}");
        // The status link carries a query string; the dialog must still show the served embed.
        NewsFragment news = newsTab(feed(item("user: 'Твит'", "https://twitter.com/user/status/1234567890123456789?s=20", "т", 10)));

        Fixtures.row(news, 0).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView tweet = dialog.findViewById(R.id.tweetWebView);
        // The embed arrives asynchronously, so the test polls until the WebView has loaded data.
        Fixtures.await(() -> shadowOf(tweet).getLastLoadDataWithBaseURL() != null);
        assertEquals("<blockquote>Твит</blockquote>", shadowOf(tweet).getLastLoadDataWithBaseURL().data);
        // The HTML is loaded with the twitter.com root as its base URL.
        assertEquals("https://twitter.com/", shadowOf(tweet).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void shareOffersOnlyTheListedApps() throws Exception {
        // Two apps registered for text/plain sends; only the messenger package is expected as the
        // target.
        for (String app : new String[]{"org.telegram.messenger", "com.example.notes"}) {
            ComponentName share = new ComponentName(app, app + ".Share");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType("text/plain");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(share, filter);
        }
        NewsFragment news = newsTab(feed(item("Суд", L + "1", "текст", 10)));

        Fixtures.row(news, 0).findViewById(R.id.shareArticle).performClick();

        // The chooser's target is fixed to that package and has no initial intents, so the other
        // app is not offered.
        Intent chooser = shadowOf(news.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.telegram.messenger", target.getPackage());
        // The shared text starts with the title, a space, a newline and the link.
        assertTrue(target.getStringExtra(Intent.EXTRA_TEXT).startsWith("Суд \n" + L + "1"));
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void telegramRowShowsCleanedPostImageAndAuthor() throws Exception {
        NewsFragment news = newsTab(feed(item("Пост", "https://t.me/s/channel/5",
                "Первая<br>\n<br>\nвторая <img src=\"https://notifier.example/p.jpg\">", 10),
                item("Фото", "https://t.me/s/channel/6", "Фото <img src=\"https://cdn.example/p.png\">", 9),
                item("Жирный", "https://t.me/s/channel/7", "Текст <b class=\"c\">жирный</b>", 8),
                item("Суд", L + "1", "текст", 7)));

        View row = Fixtures.row(news, 0);

        // The <br> runs collapse to a single newline and the img tag is removed, leaving the
        // trailing space.
        assertEquals("Первая\nвторая ", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
        // t.me rows show the image, hide share, and show an @channel author taken from the link
        // path.
        assertEquals(View.GONE, row.findViewById(R.id.shareArticle).getVisibility());
        TextView author = row.findViewById(R.id.author);
        assertEquals("@channel", author.getText().toString());
        author.performClick();
        // Tapping the author opens the post link with ACTION_VIEW.
        Intent opened = shadowOf(news.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://t.me/s/channel/5", opened.getDataString());

        // Both themes' adapters, one holder bound to the rows in turn as the list recycles it.
        RecyclerView list = news.getView().findViewById(R.id.newsList);
        // The same checks for the list's adapter and a second ArticleAdapter on R.layout.row; one
        // holder is bound to rows 1–3 in turn, so state left by the previous row must be reset.
        for (RecyclerView.Adapter adapter : Arrays.asList(list.getAdapter(), new ArticleAdapter(news.allArticles, R.layout.row, news.getContext()))) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, 1);
            // The cdn.example image is expected hidden, unlike the notifier.example one in row 0.
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.image).getVisibility());
            adapter.bindViewHolder(holder, 2);
            // A <b> with an attribute stays as literal text, unlike the <br> and <img> of row 0.
            assertEquals("Текст <b class=\"c\">жирный</b>", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
            adapter.bindViewHolder(holder, 3);
            // Share reappears for the plain link after the t.me rows hid it.
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.shareArticle).getVisibility());
        }
    }

    @Test
    public void darkThemeBindsRowsWithArticleAdapter() throws Exception {
        // The theme is stored before start, so the tab binds its rows with ArticleAdapter.
        new LocalStore(RuntimeEnvironment.getApplication()).storeColorTheme("dark");
        NewsFragment news = newsTab(feed(item("Суд", L + "1", "текст", 10)));
        RecyclerView list = news.getView().findViewById(R.id.newsList);
        assertTrue(list.getAdapter() instanceof ArticleAdapter);

        View row = Fixtures.row(news, 0);
        TextView title = row.findViewById(R.id.title);
        assertEquals("Суд", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        row.performClick();
        assertEquals(L + "1", awaitStarted(news).getStringExtra("link"));

        // Searching must notify the dark adapter's observers so the list redraws.
        boolean[] changed = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        ((EditText) news.getView().findViewById(R.id.search_news)).setText("Суд");
        Fixtures.await(() -> changed[0]);
    }
}
