/*
 * Hosts the news pager above the ads fragment, learns from the billing library whether the no-ads
 * subscription is held, and answers events that other screens post on the bus. After billing setup
 * succeeds, a held subscription stores the no-ads flag and posts the hide event; otherwise the
 * show event is posted. Setup also fetches the subscription's details, which
 * onEventStartSubscription needs before it can launch a purchase. A completed purchase repeats the
 * no-ads step and asks the tabs to reload. The top-news dialog checks what the user enters against
 * the password from the repository callback, and onDestroy releases the bus, the repository
 * listener and the billing connection that onCreate set up.
 */
package aldanor.news;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the pager of news tabs above the ads fragment. It handles what the screens post
 * on the bus: the no-ads subscription and the hidden top-news dialog.
 */
public class Main2Activity extends AppCompatActivity implements PurchasesUpdatedListener, GetTopNewsPassRepository.Callback {
    /**
     * Product id used both for the details query and for recognising a purchase in isSubscribed.
     */
    static final String NO_ADS_SKU = "noads";

    LocalStore localStore;
    BillingClient billingClient;
    /**
     * Null until the details query succeeds; while it is null, a request to subscribe does
     * nothing.
     */
    SkuDetails noAdsSkuDetails;
    GetTopNewsPassRepository getTopNewsPassRepository;
    /**
     * Set only by passLoaded; while it is null, the dialog always shows the field and refuses
     * every password.
     */
    String topNewsPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        localStore = new LocalStore(this);
        // NewsFragment compares the stored theme with "dark", so a first start needs one.
        if (localStore.getColorTheme() == null) localStore.storeColorTheme("light");

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new NewsPagerNoAdsAdapter(getSupportFragmentManager()));
        // Only on a fresh start: after recreation the fragment manager restores the ads fragment
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.betweenAdsContainer, new BetweenAdsFragment()).commit();
        }

        // Lets the @Subscribe methods receive events; onDestroy must unregister, or the bus keeps
        // calling this destroyed screen.
        EventBus.getDefault().register(this);
        // This screen is the repository's callback, so its results arrive in passLoaded,
        // loadingError and showErrorMessage.
        getTopNewsPassRepository = new GetTopNewsPassRepositoryImpl(this);

        // This screen is also the purchases listener, so results of the billing flow come back in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup leaves the stored flag and the button as they were, and
                // noAdsSkuDetails stays null.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                // Only subscription-type purchases are checked, matched on NO_ADS_SKU.
                if (isSubscribed(billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList())) {
                    noAdsBought();
                } else {
                    EventBus.getDefault().post(new BusEventShowHideAdsButton());
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(NO_ADS_SKU)).setType(BillingClient.SkuType.SUBS).build();
                billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        // An empty list keeps the field null, so subscribing stays disabled until
                        // a later start.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && !skuDetailsList.isEmpty()) {
                            noAdsSkuDetails = skuDetailsList.get(0);
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing to redo: the subscription is asked for again at the screen's next start.
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes any database listener the repository holds, so no callback reaches this
        // destroyed screen.
        getTopNewsPassRepository.detachDatabaseReadListener();
        billingClient.endConnection();
        super.onDestroy();
    }

    /**
     * Returns true as soon as any purchase carries the no-ads product id; a null or empty list
     * gives false.
     */
    private boolean isSubscribed(List<Purchase> purchases) {
        if (purchases != null) for (Purchase purchase : purchases) if (purchase.getSku().equals(NO_ADS_SKU)) return true;
        return false;
    }

    private void noAdsBought() {
        // Stored before the event is posted, so code that reads LocalStore when handling the event
        // already sees ads as off.
        localStore.storeDontShowAds(true);
        EventBus.getDefault().post(new BusEventHideHideAdsButton());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventStartSubscription(BusEventStartSubscription event) {
        // Ignored until the details have arrived, because the billing flow is built from them.
        if (noAdsSkuDetails == null) return;
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(noAdsSkuDetails).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled or failed results, and purchases of other products, change nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && isSubscribed(purchases)) {
            noAdsBought();
            // The tabs reload; NewsFragment adds no ad rows on such a reload.
            EventBus.getDefault().post(new BusEventReloadNews());
        }
    }

    /**
     * Four quick taps on a row: the article becomes the top news once the password is confirmed.
     * The field is not shown again while the kept password equals the one in the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowTopNewsDialog(BusEventShowTopNewsDialog event) {
        final Article article = event.getTopArticle();
        // The field is shown when no database password is known yet or the kept one differs from
        // it; for example, kept "x" and database "x" skip it, and a database change to "y" shows
        // it again.
        final boolean askPass = topNewsPass == null || !topNewsPass.equals(localStore.getTopNewsPass());
        final EditText passField = new EditText(this);
        passField.setHint(R.string.top_news_password);
        passField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(article.getTitle());
        // Without askPass, the dialog holds only the title and the two buttons.
        if (askPass) builder.setView(passField);
        builder.setPositiveButton(R.string.top_news_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without the field, the kept password is checked again, so it must still equal
                // the current database one.
                String pass = askPass ? passField.getText().toString() : localStore.getTopNewsPass();
                if (topNewsPass != null && topNewsPass.equals(pass)) {
                    // Kept only after a match, so the next dialog can skip the field.
                    localStore.setTopNewsPass(pass);
                    String localeName = Locale.getDefault().toString();
                    // Only these six language_country forms choose the Russian key; a plain "ru"
                    // locale with no country, or one with a script or variant, goes to the English
                    // key.
                    boolean isRussianSystemLanguage = localeName.equals("ru_BY") || localeName.equals("ru_KG") || localeName.equals("ru_KZ") || localeName.equals("ru_MD") || localeName.equals("ru_RU") || localeName.equals("ru_UA");
                    // The article is written whole under the chosen key, replacing what was stored
                    // there.
                    FirebaseDatabase.getInstance().getReference().child(isRussianSystemLanguage ? "topNews" : "topNewsEn").setValue(article);
                } else {
                    Toast.makeText(Main2Activity.this, R.string.top_news_wrong_password, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void passLoaded(String pass) {
        topNewsPass = pass;
    }

    @Override
    public void loadingError(String error) {
        // Only logged: topNewsPass keeps its value, so if no password ever arrived the dialog
        // keeps refusing.
        Log.w("Main2Activity", "topNewsPass: " + error);
    }

    @Override
    public void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
