package aldanor.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, the way Android does: the launcher intent of the
 * manifest, then the screen that it opens. The database stand-in reads stubs/start/database.json
 * and the feeds that it names are served from stubs/start/feeds on 127.0.0.1. Prints the number
 * of tabs and the titles of the first tab's rows. -Dstart.locale=en-US starts in English.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Locale.setDefault(Locale.forLanguageTag(System.getProperty("start.locale", "ru-RU")));
        Map<String, String> feeds = new HashMap<>();
        File[] files = new File("stubs/start/feeds").listFiles();
        for (File feed : files) feeds.put("/feeds/" + feed.getName(), read(feed));
        String base = Fixtures.serve(feeds);
        for (Map.Entry<String, String> feed : feeds.entrySet()) feed.setValue(feed.getValue().replace("http://FEEDS", base));
        Fixtures.database(read(new File("stubs/start/database.json")).replace("http://FEEDS", base));

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(launch);
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) activity = start(next);
        System.out.println("Screen: " + activity.getClass().getSimpleName());

        ViewPager pager = activity.findViewById(R.id.pager);
        System.out.println("Tabs: " + pager.getAdapter().getCount());
        for (String title : Fixtures.titles(Fixtures.loadedTab((Main2Activity) activity, 0))) System.out.println("  " + title);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
