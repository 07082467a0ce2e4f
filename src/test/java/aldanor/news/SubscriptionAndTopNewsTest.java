/*
 * Exercises how Main2Activity reacts to the no-ads purchase and to the top-news dialog, with 13
 * served articles on each tab and the database kept in a file that tests read back. start serves
 * one feed, points both database feeds at it, opens the main screen and waits for tab 1. It stores
 * the database file, the activity and the tab in fields that the tests and helpers share, so every
 * test must call start first. After each dialog button click the main looper is idled so that
 * posted callbacks run before asserting.
 */
package aldanor.news;

import static aldanor.news.Fixtures.feed;
import static aldanor.news.Fixtures.many;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What Main2Activity does with the events that the screens post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru-rRU")
public class SubscriptionAndTopNewsTest {
    /**
     * File written by Fixtures.newsDatabase; tests parse or compare its content to see what the
     * app saved.
     */
    File database;
    Main2Activity main;
    NewsFragment news;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    /** Starts the main screen with 13 articles on each tab and waits for the second tab. */
    void start() throws Exception {
        Map<String, String> served = new HashMap<>();
        served.put("/feed.xml", feed(many(13)));
        String feed = Fixtures.serve(served) + "/feed.xml";
        database = Fixtures.newsDatabase(feed, feed);
        main = Fixtures.startMain();
        // Tab 1 is the one whose rows are tapped and counted; tab 0 is loaded only where the top
        // news is checked.
        news = Fixtures.loadedTab(main, 1);
    }

    View noAdsButton() {
        return main.findViewById(R.id.noads_button);
    }

    /**
     * Taps the button and confirms the dialog, then idles, because the billing stub posts its
     * connection and purchase callbacks to the main looper; without idling the result would not
     * arrive before the assertions.
     */
    void buyNoAds() {
        noAdsButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noAdsButtonShowsWhileUnpaid() throws Exception {
        start();

        assertEquals(View.VISIBLE, noAdsButton().getVisibility());
    }

    @Test
    public void unpaidPurchaseChangesNothing() throws Exception {
        start();

        buyNoAds();

        // The billing stub answers USER_CANCELED unless paid is set, so the flag stays false, the
        // button stays visible and the list keeps its "[ad]" row.
        assertFalse(new LocalStore(main).getDontShowAds());
        assertEquals(View.VISIBLE, noAdsButton().getVisibility());
        assertTrue(Fixtures.titles(news).contains("[ad]"));
    }

    @Test
    public void paidPurchaseHidesTheButtonAndReloadsWithoutAds() throws Exception {
        // The stub reads this static flag when launchBillingFlow runs, so the purchase below
        // completes with OK and the product is added to the stub's owned list.
        BillingClient.setPaidForTest(true);
        start();
        assertTrue(Fixtures.titles(news).contains("[ad]"));

        buyNoAds();

        assertTrue(new LocalStore(main).getDontShowAds());
        assertEquals(View.INVISIBLE, noAdsButton().getVisibility());
        // Waits for the reload that the purchase triggers; afterwards the list holds exactly the
        // 13 served articles and no "[ad]" row.
        Fixtures.awaitLoaded(news);
        assertEquals(13, Fixtures.titles(news).size());
        assertFalse(Fixtures.titles(news).contains("[ad]"));
    }

    /** The dialog's password field, or null when it asks for none. */
    static EditText passwordField(AlertDialog dialog) {
        // Expects the field directly in the dialog's custom panel as its first child; a field
        // wrapped in another layout would fail the cast.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        return custom.getChildCount() == 0 ? null : (EditText) custom.getChildAt(0);
    }

    @Test
    public void fourQuickTapsAndTheRightPasswordMakeTheArticleTheTopNews() throws Exception {
        start();
        Article tapped = news.allArticles.get(0);
        View row = Fixtures.row(news, 0);
        // Four clicks in a row with no wait count as the quick taps that open the dialog, and
        // await then waits until a dialog is shown.
        for (int i = 0; i < 4; i++) row.performClick();
        Fixtures.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tapped.getTitle(), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // 2718 is the password the test treats as right.
        passwordField(dialog).setText("2718");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the database file again; topNews.title and topNews.link must now hold the tapped
        // article.
        JsonObject top = JsonParser.parseString(new String(Files.readAllBytes(database.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("topNews");
        assertEquals(tapped.getTitle(), top.get("title").getAsString());
        assertEquals(tapped.getLink(), top.get("link").getAsString());
        NewsFragment topTab = Fixtures.loadedTab(main, 0);
        // The reload event makes tab 0 fetch again, and the tapped article must come first in it.
        EventBus.getDefault().post(new BusEventReloadNews());
        Fixtures.awaitLoaded(topTab);
        assertEquals(tapped.getTitle(), topTab.allArticles.get(0).getTitle());

        EventBus.getDefault().post(new BusEventShowTopNewsDialog(tapped));
        // Once the right password has been given, a new dialog asks for none.
        assertEquals(null, passwordField((AlertDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void wrongPasswordWritesNothing() throws Exception {
        start();
        // Raw bytes kept so the file can be compared exactly after the wrong password.
        byte[] before = Files.readAllBytes(database.toPath());

        EventBus.getDefault().post(new BusEventShowTopNewsDialog(news.allArticles.get(0)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        passwordField(dialog).setText("1111");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The wrong password shows this toast and leaves the database file unchanged, character
        // for character.
        assertEquals("Неверный пароль", ShadowToast.getTextOfLatestToast());
        assertEquals(new String(before, StandardCharsets.UTF_8), new String(Files.readAllBytes(database.toPath()), StandardCharsets.UTF_8));
    }
}
