package aldanor.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

/** What the tests and StartApp share: feeds served on this machine, a database file, waiting. */
final class Fixtures {
    private static HttpServer server;

    /**
     * Serves each path's body on 127.0.0.1 (other paths answer 404), points the sources and oEmbed
     * downloads at it, and returns its base URL.
     */
    static String serve(Map<String, String> bodies) throws IOException {
        if (server != null) server.stop(0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("sources.baseUrl", base + "/");
        System.setProperty("oembed.baseUrl", base + "/");
        return base;
    }

    /** Points the database stand-in at a new file holding this JSON. */
    static File database(String json) throws IOException {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database", file.getPath());
        return file;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** A new default bus, so no screen of an earlier test gets this test's events; nothing bought. */
    static void reset() throws ReflectiveOperationException {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        BillingClient.setPaidForTest(false);
    }

    /**
     * A database for the current locale only (sources and topNews in Russian, sourcesEN and
     * topNewsEn otherwise) whose "top" tab reads topFeeds and every other tab otherFeeds.
     */
    static File newsDatabase(String topFeeds, String otherFeeds) throws IOException {
        StringBuilder tabs = new StringBuilder("\"excludetweets\": \"excluded.example\", \"top\": \"" + topFeeds + "\"");
        for (String tab : new String[]{"news", "opinions", "fakenewscensorship", "pressure", "reports", "conclusions", "elkin"}) {
            tabs.append(", \"").append(tab).append("\": \"").append(otherFeeds).append('"');
        }
        String top = "{\"title\": \"" + TOP_TITLE + "\", \"link\": \"http://top.example/1\", \"description\": \"-\", \"pubDate\": 0}";
        boolean ru = Locale.getDefault().getLanguage().equals("ru");
        return database("{\"" + (ru ? "sources" : "sourcesEN") + "\": {" + tabs + "}, \"topNewsPass\": \"2718\", \""
                + (ru ? "topNews" : "topNewsEn") + "\": " + top + "}");
    }

    static final String TOP_TITLE = "Главная новость";

    /** An RSS item published on 16 Dec 2026 at the hour; a null description is left out. */
    static String item(String title, String link, String description, int hour) {
        return "<item><title>" + title + "</title><link>" + link + "</link>"
                + (description == null ? "" : "<description><![CDATA[" + description + "]]></description>")
                + String.format("<pubDate>Wed, 16 Dec 2026 %02d:00:00 GMT</pubDate></item>", hour);
    }

    static final String L = "http://news.example/";

    /** That many feed items, titled "Новость 0", "Новость 1", ... */
    static String many(int count) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < count; i++) items.append(item("Новость " + i, L + i, "текст", i % 24));
        return items.toString();
    }

    static String feed(String... items) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>Feed</title>" + String.join("", items) + "</channel></rss>";
    }

    static Main2Activity startMain() {
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /** The pager's tab at the position, once its feeds have loaded. */
    static NewsFragment loadedTab(Main2Activity main, int position) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.pager);
        NewsFragment tab = (NewsFragment) pager.getAdapter().instantiateItem(pager, position);
        awaitLoaded(tab);
        return tab;
    }

    static void awaitLoaded(NewsFragment tab) throws InterruptedException {
        await(() -> tab.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    /** The titles of the tab's list, "[ad]" for an ad row. */
    static List<String> titles(NewsFragment tab) {
        List<String> titles = new ArrayList<>();
        for (Article article : tab.allArticles) titles.add(article.getAds() ? "[ad]" : article.getTitle());
        return titles;
    }

    /** A row of the tab's list bound to the article at the position, as the list binds it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View row(NewsFragment tab, int position) {
        RecyclerView list = tab.getView().findViewById(R.id.newsList);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
