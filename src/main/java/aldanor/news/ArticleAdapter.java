/*
 * Binds a list of Article items to RecyclerView rows, and each row shows either a native ad or an
 * article card. onBindViewHolder picks one of three presentations by the link: a Twitter post, a
 * link containing "t.me/" whose HTML description is flattened into plain text with an optional
 * image, or an ordinary article. Tapping a tweet opens a dialog whose WebView is filled later
 * through the tweetLoaded callback from GetEmbededTweetRepositoryImpl. Taps on other articles go
 * through a shared one-second tap counter that either starts WebActivity or posts a
 * BusEventShowTopNewsDialog. Share buttons build a chooser limited to a fixed set of messaging and
 * mail apps.
 */
package aldanor.news;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * The adapter is itself the tweet-loading callback, so one instance receives the embed results for
 * every tweet dialog it opens.
 */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ViewHolder> implements GetEmbededTweetRepository.Callback {

    /**
     * Replaced on each tweet tap, so this field refers only to the repository for the most recent
     * tweet.
     */
    GetEmbededTweetRepository getEmbededTweetRepository;
    /**
     * WebView of the most recently opened tweet dialog; tweetLoaded renders into whatever this
     * field holds when it runs.
     */
    WebView tweetWebView;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The tap count and its timer belong to the adapter, not to a row, so taps on different
     * ordinary articles inside the same window add to one count.
     */
    int triggerCount = 0;
    Timer timer;

    /**
     * Held by reference, so clearData empties the caller's list as well.
     */
    private ArrayList<Article> articles;
    private int rowLayout;
    private Context mContext;

    /**
     * Views are looked up once per inflated row; every row carries both the article frame and the
     * ad view, and binding chooses which one is visible.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView tweetBack;
        TextView title;
        TextView pubDate;
        TextView author;
        ImageView image;

        ImageView twitterLogo;

        ImageView shareArticle;

        NativeExpressAdView adViewInNews;

        LinearLayout articleContentView;

        public ViewHolder(View v) {
            super(v);

            tweetBack = v.findViewById(R.id.tweetBack);

            title = v.findViewById(R.id.title);

            twitterLogo = v.findViewById(R.id.twitterlogo);

            shareArticle = v.findViewById(R.id.shareArticle);

            pubDate = v.findViewById(R.id.pubDate);
            author = v.findViewById(R.id.author);

            image = v.findViewById(R.id.image);

            adViewInNews = v.findViewById(R.id.adViewInNews);

            articleContentView = v.findViewById(R.id.articleContentFrame);


        }
    }
    /**
     * Holds the holder that was bound most recently.
     */
    ViewHolder viewHolder;

    public ArticleAdapter(ArrayList<Article> articles, int rowLayout, Context context) {
        this.articles = articles;
        this.rowLayout = rowLayout;
        this.mContext = context;
        // Created up front so that the first tap handler has a timer to cancel.
        timer = new Timer();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    /**
     * Does not notify the RecyclerView; with a null list nothing happens.
     */
    public void clearData() {
        if(articles != null) {
            articles.clear();
        }
    }



    @Override
    public ArticleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ArticleAdapter.ViewHolder viewHolder, int i) {

        ArticleAdapter.this.viewHolder = viewHolder;

        final Article currentArticle = articles.get(i);

        // Ad rows hide the article frame and request a fresh ad on every bind, including when a
        // recycled holder is bound again.
        if(currentArticle.getAds()) {

            viewHolder.articleContentView.setVisibility(View.GONE);
            viewHolder.adViewInNews.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
                viewHolder.adViewInNews.loadAd(adRequest);

        } else {

            viewHolder.articleContentView.setVisibility(View.VISIBLE);

            viewHolder.adViewInNews.setVisibility(View.GONE);

            // Visibility is reset here because holders are recycled: an earlier bind of a "t.me/"
            // row may have hidden the title or shown the image.
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.image.setVisibility(View.GONE);

            viewHolder.pubDate.setVisibility(View.VISIBLE);


            Locale current = Locale.getDefault();
            Locale.setDefault(current);

            Date dateOfNews = currentArticle.getPubDate();
            // With no locale given, SimpleDateFormat uses the default one, so the full month name
            // appears in the device language.
            SimpleDateFormat formatForDateNow = new SimpleDateFormat("dd MMMM yyyy HH:mm");
            String pubDate = formatForDateNow.format(dateOfNews);


            // Links without "t.me/" get tweet or article styling; the else branch handles "t.me/"
            // posts.
            if(!currentArticle.getLink().contains("t.me/")) {


                // Tweets get black normal-weight text on a white elevated card with the tinted
                // logo; other articles get bold white text on a transparent, flat card.
                if (currentArticle.getLink().contains("twitter.com")) {
                    viewHolder.twitterLogo.setVisibility(View.VISIBLE);
                    viewHolder.twitterLogo.setColorFilter(Color.parseColor("#3497ef"), android.graphics.PorterDuff.Mode.SRC_IN);
                    viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize14));
                    viewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    viewHolder.title.setTextColor(Color.BLACK);
                    viewHolder.tweetBack.setCardBackgroundColor(Color.WHITE);
                    // dpToPx(8) at density 2 gives 16 px.
                    viewHolder.tweetBack.setCardElevation(dpToPx(8));
                } else {
                    viewHolder.twitterLogo.setVisibility(View.GONE);
                    viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize16));
                    viewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    viewHolder.title.setTextColor(Color.WHITE);
                    viewHolder.tweetBack.setCardBackgroundColor(Color.TRANSPARENT);
                    viewHolder.tweetBack.setCardElevation(0);
                }

                // Titles can carry the &apos; entity, which TextView would otherwise show
                // literally.
                viewHolder.title.setText(currentArticle.getTitle().replace("&apos;", "'"));

                viewHolder.pubDate.setText(pubDate);
                // The author line is used only by "t.me/" rows, so it is hidden here.
                viewHolder.author.setVisibility(View.GONE);
                viewHolder.shareArticle.setVisibility(View.VISIBLE);

                viewHolder.shareArticle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Answers.getInstance().logCustom(new CustomEvent("shareArticle")
                                .putCustomAttribute("title", currentArticle.getTitle()));
                        Bundle logBundle = new Bundle();
                        logBundle.putString("title", currentArticle.getTitle());
                        mFirebaseAnalytics.logEvent("shareArticle", logBundle);
                        // The shared text is the title, then the link, then a footer with a store
                        // address built from this app's package name.
                        onShareClick(
                                currentArticle.getTitle() +
                                        " " + "\n" + currentArticle.getLink() + " \n" +
                                        "\n" + "Новость из приложения \"Новости без цензуры\"." + "\n" +
                                        "Установить тут https://play.google.com/store/apps/details?id=" +mContext.getPackageName(),
                                "Поделиться новостью");
                    }
                });

                // The click listener is set again on every bind, replacing the one left by
                // whatever row this holder showed before.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String finalLink = currentArticle.getLink();


                        if(finalLink.contains("twitter.com")) {
                            // keep the tweet URL up to the end of its status id
                            String tweetLink = finalLink.substring(0, finalLink.indexOf("status") + 26);

                            Dialog openTweetDialog = new Dialog(mContext);
                            openTweetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            openTweetDialog.setContentView(R.layout.tweet_dialog);

                            openTweetDialog.show();

                            // Must be assigned before the repository is created, because
                            // tweetLoaded writes into this field.
                            tweetWebView = openTweetDialog.findViewById(R.id.tweetWebView);
                            WebSettings webSettings = tweetWebView.getSettings();
                            webSettings.setJavaScriptEnabled(true);
                            webSettings.setDomStorageEnabled(true);
                            // The repository gets this adapter as its callback, so the embed HTML
                            // for tweetLink arrives in tweetLoaded.
                            getEmbededTweetRepository = new GetEmbededTweetRepositoryImpl(ArticleAdapter.this, tweetLink);

                            Answers.getInstance().logCustom(new CustomEvent("openTweet")
                                    .putCustomAttribute("title", currentArticle.getTitle()));
                            Bundle logBundle = new Bundle();
                            logBundle.putString("title", currentArticle.getTitle());
                            mFirebaseAnalytics.logEvent("openTweet", logBundle);

                        } else {

                            // one tap within a second opens the article, four taps show the top news dialog
                            triggerCount++;

                            // Each tap cancels the pending check and schedules a new one, so the
                            // count is read only after a full second with no taps. A cancelled
                            // java.util.Timer cannot schedule again, hence the new instance.
                            timer.cancel();
                            timer = new Timer();

                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    // Runs on the timer's background thread. Example: four quick
                                    // taps leave triggerCount at 4 when this fires, and the event
                                    // is posted; two, three or five taps fall into the reset
                                    // branch and open nothing.
                                    if (triggerCount == 1) {
                                        triggerCount = 0;
                                        Log.d("NEWTEST", "RESET openlink");

                                        // The link and title travel as extras, which WebActivity
                                        // reads under the keys "link" and "title".
                                        Intent intent = new Intent(mContext, WebActivity.class);
                                        intent.putExtra("link", finalLink);
                                        intent.putExtra("title", currentArticle.getTitle());
                                        mContext.startActivity(intent);
                                        Answers.getInstance().logCustom(new CustomEvent("openArticle")
                                                .putCustomAttribute("title", currentArticle.getTitle()));
                                        Bundle logBundle = new Bundle();
                                        logBundle.putString("title", currentArticle.getTitle());
                                        mFirebaseAnalytics.logEvent("openArticle", logBundle);

                                    } else {
                                        if (triggerCount == 4) {
                                            Log.d("NEWTEST", "triggercount " + triggerCount);
                                            EventBus.getDefault().post(new BusEventShowTopNewsDialog(currentArticle));
                                            Log.d("NEWTEST", "SUCCESS");
                                            triggerCount = 0;
                                        } else {
                                            Log.d("NEWTEST", "RESET");
                                            timer.cancel();
                                            triggerCount = 0;
                                        }
                                    }
                                }

                            },1000);

                        }
                    }

                });
            } else {
                // Clearing the row click stops a recycled holder from keeping an earlier tweet or
                // article handler.
                viewHolder.itemView.setOnClickListener(null);
                String description = currentArticle.getDescription();

                // Only a jpg on the notifier host is shown; any other image leaves the image view hidden.
                if (description.contains("img src") && description.contains("https://notifier") && description.lastIndexOf("jpg") > description.lastIndexOf("https://notifier")) {
                    // The URL runs from the last occurrence of the notifier prefix through the
                    // last "jpg"; adding 3 to that index takes in the three letters themselves.
                    int startPointImgSource = description.lastIndexOf("https://notifier");
                    int endPointImgSource = description.lastIndexOf("jpg") + 3;
                    String imgSourceString = description.substring(startPointImgSource, endPointImgSource);


                    viewHolder.image.setVisibility(View.VISIBLE);
                    Glide.with(mContext).setDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(false)).load(imgSourceString).into(viewHolder.image);

                    // A post that has an image but a null or empty title shows the image without a
                    // title line.
                    if(currentArticle.getTitle() == null || currentArticle.getTitle().length() == 0) {
                        viewHolder.title.setVisibility(View.GONE);
                    }

                    // Links containing "elkincartoon" show only the image, with both the date and
                    // the title hidden.
                    if (currentArticle.getLink().contains("elkincartoon")) {
                        viewHolder.pubDate.setVisibility(View.GONE);
                        viewHolder.title.setVisibility(View.GONE);
                    }

                } else {
                    viewHolder.image.setVisibility(View.GONE);
                }

                // Longer break patterns are replaced first. For example, "a<br>\n<br>\nb" becomes
                // "a\nb" here, whereas replacing "<br>" first would leave extra newlines behind.
                String text = description.replace("<br>\n <br>\n", "\n");
                text = text.replace("<br>\n<br>\n", "\n");
                text = text.replace("<br>\n", "\n");
                text = text.replace("<br>", "\n");
                // This is one non-repeating pass, so three newlines in a row become two, not one.
                text = text.replace("\n\n", "\n");

                // first is where the image tag starts, and last is just past the first closing
                // quote-bracket in the text. The cut is made only when that mark comes after the
                // tag start, and replace then removes every occurrence of the cut text.
                int first = 0;
                int last = 0;

                // Only an image tag is cut; without "<img src" the text stays whole.
                if(text.contains("<img src")) {
                    first = text.indexOf("<img src");
                }
                if(text.contains("\">")) {
                    last = text.indexOf("\">") + 2;
                }
                if(text.contains("<img src") && last>first) {
                    text = text.replace(text.substring(first, last), "");
                }

                viewHolder.title.setText(text);
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize14));
                viewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewHolder.title.setTextColor(Color.WHITE);

                viewHolder.shareArticle.setVisibility(View.GONE);
                viewHolder.tweetBack.setCardBackgroundColor(Color.TRANSPARENT);
                viewHolder.tweetBack.setCardElevation(0);


                viewHolder.pubDate.setText(pubDate);
                // The handle is the path segment before the last slash. For a link ending
                // "/channel/123", the first substring ends at "/channel", and the second keeps
                // "channel", which is shown as "@channel".
                String userName = currentArticle.getLink().substring(0, currentArticle.getLink().lastIndexOf("/"));
                userName = userName.substring(userName.lastIndexOf("/") + 1, userName.length());
                viewHolder.author.setText("@" + userName);
                viewHolder.author.setVisibility(View.VISIBLE);
                // Tapping the handle hands the post link to any app that accepts ACTION_VIEW.
                viewHolder.author.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentArticle.getLink()));
                        mContext.startActivity(browserIntent);
                    }
                });
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return articles == null ? 0 : articles.size();
    }

    /**
     * The result is truncated: 8 dp gives 12 px at density 1.5 and 21 px at density 2.625.
     */
    private int dpToPx(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }


    @Override
    public void tweetLoaded(String embeddedTweetHtml) {
        String baseSchemeURL = "https://twitter.com/";

        // The base URL gives the embed markup a twitter.com origin, so relative references inside
        // it resolve there.
        tweetWebView.loadDataWithBaseURL(baseSchemeURL, embeddedTweetHtml, "text/html; charset=UTF-8", null, null);

    }

    @Override
    public void loadingError() {
    }

    @Override
    public void showErrorMessage(String message) {
    }


    /**
     * Asks the package manager for every activity that accepts plain-text ACTION_SEND, keeps those
     * whose package name contains one of the listed fragments, and wraps each one in an explicit
     * intent.
     */
    public void onShareClick(String text, String dialogCaption) {
        List<Intent> intentShareList = new ArrayList<>();
        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("text/plain");
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intentShare, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {

                String packageName = info.activityInfo.packageName;

                // Matching is by substring, so a fragment such as "line" or "mail" also admits any
                // other package whose name contains it.
                if( packageName.contains("facebook") ||
                        packageName.contains("vkontakte") ||
                        packageName.contains("ru.ok.android") ||
                        packageName.contains("whatsapp") ||
                        packageName.contains("viber") ||
                        packageName.contains("line") ||
                        packageName.contains("skype") ||
                        packageName.contains("telegram") ||
                        packageName.contains("challegram") ||
                        packageName.contains("icq") ||
                        packageName.contains("com.tencent.mm") ||
                        packageName.contains("mail") ||
                        packageName.contains("google.android.gm") ||
                        packageName.contains("outlook") ||
                        packageName.contains("contacts") ||
                        packageName.contains("messaging") ||
                        packageName.contains("mms") ) {

                    Intent shareIntent = new Intent();
                    shareIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));

                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    shareIntent.setPackage(packageName);

                    intentShareList.add(shareIntent);

                }
            }

            // If the system offers no text sharers, or none of them match, nothing is launched.
            if (!intentShareList.isEmpty()) {
                // The first intent becomes the chooser's target and the rest are passed as initial
                // intents, so the chooser is built from the filtered apps.
                Intent chooserIntent = Intent.createChooser(intentShareList.remove(0), dialogCaption);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentShareList.toArray(new Parcelable[]{}));
                mContext.startActivity(chooserIntent);
            } else {
                System.out.println("Do not Have Intent");
            }
        }

    }

}
