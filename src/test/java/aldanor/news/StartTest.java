/*
 * Drives the launcher activity, the main screen and WebActivity under Robolectric in a Russian
 * configuration, with Fixtures writing the database content and serving feeds on a local base URL.
 * launch writes a special status into the database, starts the activity that the manifest names as
 * launcher and returns it; movedOn then tells whether it started the main screen and is finishing.
 * Every test begins with Fixtures.reset. Tests that need the news tabs point both database feeds
 * at a served path with nothing registered behind it. The last test opens WebActivity directly by
 * intent.
 */
package aldanor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The launcher screen, the main screen that it opens, and WebActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class StartTest {
    /**
     * Database JSON for launch, where %s becomes specialStatus.currentStatus and the update flag,
     * message and video link stay fixed. For example, launch("no") gives currentStatus "no" with
     * message "Сегодня эфир" and immediateUpdate "yes".
     */
    static final String STATUS = "{\"immediateUpdate\": \"yes\", \"specialStatus\": {\"currentStatus\": \"%s\","
            + " \"message\": \"Сегодня эфир\", \"videoTitleLink\": \"http://video.example/a/clip.mp4\"}}";

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    /** Starts the launcher activity of the manifest on a database with this special status. */
    static WelcomeActivity launch(String status) throws Exception {
        Fixtures.database(String.format(STATUS, status));
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Guards that the manifest still names WelcomeActivity as launcher, so the tests start
        // what Android would start.
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so whatever the activity does
        // on starting has happened before it is returned.
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    static boolean movedOn(WelcomeActivity welcome) {
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // All three must hold: an intent was queued, it targets Main2Activity, and the launcher
        // called finish. getNextStartedActivity removes the intent it returns, so a later call
        // sees only intents started afterwards.
        return next != null && next.getComponent().getClassName().equals(Main2Activity.class.getName()) && welcome.isFinishing();
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideRussianLocalesTheLauncherGoesStraightToTheMainScreen() throws Exception {
        assertTrue(movedOn(launch("message")));
    }

    @Test
    public void messageStatusShowsTheMessageUntilNextIsTapped() throws Exception {
        WelcomeActivity welcome = launch("message");

        assertEquals(View.VISIBLE, welcome.findViewById(R.id.specialFrame).getVisibility());
        assertEquals("Сегодня эфир", ((TextView) welcome.findViewById(R.id.specialMessage)).getText().toString());
        // Until next is tapped nothing may be started; this null also means the movedOn below sees
        // only the intent produced by the tap.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        welcome.findViewById(R.id.next).performClick();
        assertTrue(movedOn(welcome));
    }

    @Test
    public void noStatusMovesOnAndKeepsTheUpdateAndVideoLink() throws Exception {
        WelcomeActivity welcome = launch("no");

        assertTrue(movedOn(welcome));
        // With status "no" the special frame is hidden, yet the update flag and video link from
        // the same record are still saved.
        assertEquals(View.GONE, welcome.findViewById(R.id.specialFrame).getVisibility());
        LocalStore store = new LocalStore(welcome);
        assertEquals("yes", store.updateNow());
        assertEquals("http://video.example/a/clip.mp4", store.getVideoTitleLink());
    }

    @Test
    public void otherStatusesFollowTheirLocalStoreBranches() throws Exception {
        // Each launch builds a new WelcomeActivity, and onlineAir, an unknown status and an
        // unwatched video all move straight on.
        assertTrue(movedOn(launch("onlineAir")));
        assertTrue(movedOn(launch("anything")));
        assertTrue(movedOn(launch("video")));

        // With clip.mp4, the file name at the end of the video link, recorded as watched, the same
        // video status keeps the launcher on its special frame and starts nothing.
        new LocalStore(RuntimeEnvironment.getApplication()).storeStartVideoWatched("clip.mp4");
        WelcomeActivity watched = launch("video");
        assertEquals(View.VISIBLE, watched.findViewById(R.id.specialFrame).getVisibility());
        assertNull(shadowOf(watched).getNextStartedActivity());
    }

    @Test
    public void mainScreenPagesEightTabsInRussianAndFourElsewhereAboveTheAdsFragment() throws Exception {
        // No path is registered with the server, so /none.xml has no content behind it, and both
        // feeds point there so the screen starts with no articles.
        String none = Fixtures.serve(new HashMap<>()) + "/none.xml";
        Fixtures.newsDatabase(none, none);
        Main2Activity main = Fixtures.startMain();

        assertEquals(8, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        Fragment ads = main.getSupportFragmentManager().findFragmentById(R.id.betweenAdsContainer);
        assertTrue(ads instanceof BetweenAdsFragment && ads.isAdded());

        // Only the JVM default locale changes while the ru-rRU qualifier stays, and the next main
        // screen has four tabs, so the tab count follows Locale.getDefault.
        Locale.setDefault(Locale.US);
        Fixtures.newsDatabase(none, none);
        assertEquals(4, ((ViewPager) Fixtures.startMain().findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void firstStartStoresTheLightThemeAndListsWithArticleAdapter2() throws Exception {
        String none = Fixtures.serve(new HashMap<>()) + "/none.xml";
        Fixtures.newsDatabase(none, none);
        Main2Activity main = Fixtures.startMain();

        // The first start must save "light" as the colour theme.
        assertEquals("light", new LocalStore(main).getColorTheme());
        RecyclerView list = Fixtures.loadedTab(main, 0).getView().findViewById(R.id.newsList);
        assertTrue(list.getAdapter() instanceof ArticleAdapter2);
    }

    @Test
    public void closedScreensStopListeningToTheDatabaseAndTheBus() throws Exception {
        Fixtures.database(String.format(STATUS, "no"));
        // Built without an intent, unlike launch, so this also covers starting the launcher
        // directly.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(movedOn(welcome.get()));
        welcome.destroy();
        // This write changes the status that the launcher was reading. The launcher has been
        // destroyed, so it must queue no new activity; a database listener left in place would be
        // caught here.
        FirebaseDatabase.getInstance().getReference().child("specialStatus").child("currentStatus").setValue("other");
        // movedOn already removed the first intent, so only an intent caused by the write above
        // could appear.
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());

        String none = Fixtures.serve(new HashMap<>()) + "/none.xml";
        Fixtures.newsDatabase(none, none);
        ActivityController<Main2Activity> main = Robolectric.buildActivity(Main2Activity.class).setup();
        // The tab and the ads fragment are kept in locals before destroy so that their bus
        // registration can be checked afterwards.
        NewsFragment tab = Fixtures.loadedTab(main.get(), 0);
        Fragment ads = main.get().getSupportFragmentManager().findFragmentById(R.id.betweenAdsContainer);
        main.destroy();
        // After the activity is destroyed, neither may stay registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(tab) || EventBus.getDefault().isRegistered(ads));
    }

    @Test
    public void webActivityOpensTheLinkUnderItsTitle() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("link", "http://news.example/1").putExtra("title", "Суд");

        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();

        // The WebView must be the first child of the content frame, that is, the content view
        // itself and not nested in a layout.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://news.example/1", shadowOf(page).getLastLoadedUrl());
        assertEquals("Суд", web.getTitle().toString());
    }
}
