/*
 * Binds a list of Article objects to RecyclerView rows, and each row becomes an ad, a news or
 * tweet card, or a post built from the article's description HTML. Rows whose Article reports ads
 * load a NativeExpressAdView. Other rows branch on the link: links containing "t.me/" become
 * text-and-image posts with an author handle, and the rest get a title, a date and a share button,
 * with twitter.com links styled as tweets. Tapping a tweet opens a dialog whose WebView is filled
 * later through the Callback methods, and tapping other news feeds a tap counter whose one-second
 * timer opens WebActivity or posts EventBus events. The article list, tap counter, timer and tweet
 * WebView are held by the adapter and shared by all rows.
 */
package aldanor.news;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
 * Implements the tweet callback itself, so a repository created from a row click reports back to
 * this adapter and not to any row.
 */
public class ArticleAdapter2 extends RecyclerView.Adapter<ArticleAdapter2.ViewHolder> implements GetEmbededTweetRepository.Callback {

    /**
     * Same list object the caller passed in, so clearData empties the caller's list as well.
     */
    private ArrayList<Article> articles;

    String localeName;
    /**
     * Set once in the constructor. It decides which selection value gives position 0 the main-item
     * style.
     */
    boolean isRussianSystemLanguage;

    /**
     * One counter for the whole adapter, not per row, so taps on different non-tweet rows within
     * the same window add up.
     */
    int triggerCount=0;
    /**
     * Replaced on every tap, so only the task scheduled by the latest tap can run.
     */
    Timer timer;
    String currentSelection;
    private int rowLayout;
    private Context mContext;
    GetEmbededTweetRepository getEmbededTweetRepository;
    /**
     * Holds only the WebView of the tweet dialog opened last. tweetLoaded always writes into
     * this one.
     */
    WebView tweetWebView;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Overwritten on every bind, so it holds the holder bound last.
     */
    ViewHolder viewHolder;

    /**
     * Empties the list in place without notifying the RecyclerView. getItemCount returns 0 after
     * this.
     */
    public void clearData()  {
        if(articles!=null) {
            articles.clear();
        }

    }

    /**
     * Looks up each child view once per inflated row. Each row layout holds both the article frame
     * and the ad view, and binding shows one and hides the other.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, pubDate, author;
        ImageView image, twitterLogo, shareArticle;

        MaterialCardView tweetBack;
        NativeExpressAdView adViewInNews;

        LinearLayout articleContentView;


        public ViewHolder(View v) {
            super(v);
            tweetBack= v.findViewById(R.id.tweetBack);
            title = v.findViewById(R.id.title);
            twitterLogo = v.findViewById(R.id.twitterlogo);
            shareArticle = v.findViewById(R.id.shareArticle);
            pubDate = v.findViewById(R.id.pubDate);
            author = v.findViewById(R.id.author);

            image = v.findViewById(R.id.image);
            adViewInNews= v.findViewById(R.id.adViewInNews);
            articleContentView= v.findViewById(R.id.articleContentFrame);
        }
    }

    public ArticleAdapter2(ArrayList<Article> articles, int rowLayout, String currentSelection, Context context) {
        this.articles = articles;
        this.rowLayout = rowLayout;
        this.mContext = context;
        this.timer = new Timer();
        this.currentSelection = currentSelection;
        mFirebaseAnalytics= FirebaseAnalytics.getInstance(mContext);
        localeName= Locale.getDefault().toString();
        // Exact match on the full locale string: "ru_RU" gives true, while plain "ru" or a pair
        // not listed gives false. The value is read once, so a later locale change is not seen.
        isRussianSystemLanguage= localeName.equals("ru_BY") || localeName.equals("ru_KG")|| localeName.equals("ru_KZ") || localeName.equals("ru_MD") || localeName.equals("ru_RU") || localeName.equals("ru_UA");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Sets visibility, size, colour and listeners on every bind because holders are recycled
     * across rows of different kinds. A property left unset keeps whatever the previously shown
     * row gave it.
     */
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {


        this.viewHolder= viewHolder;

        final Article currentArticle = articles.get(position);

        if (currentArticle.getAds()) {
            viewHolder.articleContentView.setVisibility(View.GONE);
            viewHolder.adViewInNews.setVisibility(View.VISIBLE);
            // A new request is built and loaded on every bind, so an ad row scrolled back into
            // view loads again.
            AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            viewHolder.adViewInNews.loadAd(request);
        }
        else {
            viewHolder.articleContentView.setVisibility(View.VISIBLE);
            viewHolder.adViewInNews.setVisibility(View.GONE);

            viewHolder.title.setVisibility(View.VISIBLE);
            // Hidden here and shown again only by the "t.me/" branch when the description holds a
            // matching image.
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.pubDate.setVisibility(View.VISIBLE);

            Date date = currentArticle.getPubDate();
            // No Locale is passed, so month names follow the device's default locale. A new
            // formatter is made for each bind.
            SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy HH:mm");

            String pubDateFormatted= format.format(date);

            if (!currentArticle.getLink().contains("t.me/")) {

                if (currentArticle.getLink().contains("twitter.com")) {
                    viewHolder.twitterLogo.setVisibility(View.VISIBLE);
                    // SRC_IN keeps the icon's shape and replaces its colours with the fixed blue.
                    viewHolder.twitterLogo.setColorFilter(Color.parseColor("#3497ef"), PorterDuff.Mode.SRC_IN);
                    viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize14));
                    viewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    viewHolder.title.setTextColor(Color.BLACK);
                    viewHolder.tweetBack.setCardBackgroundColor(Color.WHITE);
                    // Tweet cards are the only ones raised; the other styles set elevation to 0.
                    viewHolder.tweetBack.setCardElevation(dpToPx(8));
                }
                else {
                    viewHolder.twitterLogo.setVisibility(View.GONE);

                    // Only position 0 gets the main style, and only when the selection is "top" on
                    // the listed locales or "news" on any other locale. Every other row gets
                    // usualNewsItem.
                    if (isRussianSystemLanguage) {
                        if (!currentSelection.equals("top")) {
                            usualNewsItem(viewHolder);
                        }
                        else {
                            if (position != 0) {
                                usualNewsItem(viewHolder);
                            }
                            else {
                                mainNewsItem(viewHolder);
                            }
                        }
                    }
                    else {
                        if (!currentSelection.equals("news")) {
                            usualNewsItem(viewHolder);
                        }
                        else {
                            if (position != 0) {
                                usualNewsItem(viewHolder);
                            }
                            else {
                                mainNewsItem(viewHolder);
                            }
                        }
                    }
                }

                // Only the &apos; entity is decoded. Other entities show as they are.
                viewHolder.title.setText(currentArticle.getTitle().replace("&apos;","'"));

                viewHolder.pubDate.setText(pubDateFormatted);
                // The author line is shown only for Telegram rows, the share button only for others.
                viewHolder.author.setVisibility(View.GONE);
                viewHolder.shareArticle.setVisibility(View.VISIBLE);

                viewHolder.shareArticle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The share is logged to both Answers and Firebase with the title. The
                        // shared text is the title, the link, a fixed Russian-language promo line
                        // and a store link built from this app's package name.
                        Answers.getInstance().logCustom(new CustomEvent("shareArticle")
                                .putCustomAttribute("title",  currentArticle.getTitle()));
                        Bundle bundle = new Bundle();
                        bundle.putString("title", currentArticle.getTitle());
                        mFirebaseAnalytics.logEvent("shareArticle", bundle);

                        onShareClick(currentArticle.getTitle()+" \n"+currentArticle.getLink()
                                +" \n\nНовость из приложения \"Новости без цензуры\"."+"\nУстановить тут https://play.google.com/store/apps/details?id="+mContext.getPackageName(), "Поделиться новостью");
                    }
                });

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The link is read at tap time from the Article captured by this bind.
                        final String finalLink = currentArticle.getLink();

                        if (finalLink.contains("twitter.com")) {
                            // Cut the link right after the status id and show the embedded tweet in a dialog
                            int index = finalLink.indexOf("status") + 26;

                            final String linkForWidget = finalLink.substring(0, index);

                            Dialog dialog = new Dialog(mContext);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.tweet_dialog);
                            // The dialog is shown before its WebView is looked up; the view
                            // already exists once setContentView has run.
                            dialog.show();


                            tweetWebView= dialog.findViewById(R.id.tweetWebView);
                            // The HTML later passed to tweetLoaded is rendered in this view with
                            // scripts and DOM storage available.
                            tweetWebView.getSettings().setJavaScriptEnabled(true);
                            tweetWebView.getSettings().setDomStorageEnabled(true);






                            // This adapter is the callback, so the HTML arrives in tweetLoaded
                            // and errors in the two empty methods.
                            getEmbededTweetRepository= new GetEmbededTweetRepositoryImpl(ArticleAdapter2.this, linkForWidget);


                            // Each opened tweet is logged to both analytics services with the
                            // article title.
                            Answers.getInstance().logCustom(new CustomEvent("openTweet")
                                    .putCustomAttribute("title",  currentArticle.getTitle()));

                            Bundle bundle = new Bundle();
                            bundle.putString("title", currentArticle.getTitle());
                            mFirebaseAnalytics.logEvent("openTweet", bundle);


                        }
                        else {
                            // Taps are counted for one second: one tap opens the article, four or five taps post hidden events
                            triggerCount++;

                            // A cancelled Timer cannot schedule again and would throw
                            // IllegalStateException, so a new one is created after each cancel.
                            timer.cancel();
                            timer = new Timer();
                            // The task runs on the Timer's own background thread one second after
                            // the last tap, so it sees the count for the whole burst.
                            // startActivity and EventBus.post are called from that thread.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // A single tap opens the link in WebActivity with its title
                                    // and logs "openArticle".
                                    if (triggerCount == 1) {
                                        triggerCount = 0;
                                        Log.d("NEWTEST", "RESET openlink");
                                        Intent intent = new Intent(mContext, WebActivity.class);
                                        intent.putExtra("link", finalLink);
                                        intent.putExtra("title", currentArticle.getTitle());
                                        mContext.startActivity(intent);
                                        Answers.getInstance().logCustom(new CustomEvent("openArticle")
                                                .putCustomAttribute("title",  currentArticle.getTitle()));
                                        Bundle bundle = new Bundle();
                                        bundle.putString("title", currentArticle.getTitle());
                                        mFirebaseAnalytics.logEvent("openArticle", bundle);
                                    }
                                    else if (triggerCount == 4) {
                                        Log.d("NEWTEST", "triggercount " + triggerCount);
                                        EventBus.getDefault().post(new BusEventShowTopNewsDialog(currentArticle));
                                        Log.d("NEWTEST", "SUCCESS");
                                        triggerCount = 0;
                                    }
                                    else if (triggerCount == 5) {
                                        Log.d("NEWTEST", "triggercount " + triggerCount);
                                        EventBus.getDefault().post(new BusEventShowSearchNews());
                                        Log.d("NEWTEST", "SUCCESS");
                                        triggerCount = 0;
                                    }
                                    else {
                                        Log.d("NEWTEST", "RESET");
                                        timer.cancel();
                                        triggerCount = 0;
                                    }
                                }
                            }, 1000);


                        }
                    }
                });

            }
            else {
                // Clears a listener a recycled holder may still have from a news row, so tapping
                // this post does nothing.
                viewHolder.itemView.setOnClickListener(null);
                String imageText= currentArticle.getDescription();

                // Only a jpg on the notifier host is shown; any other image leaves the image view hidden.
                if (imageText.contains("img src") && imageText.contains("https://notifier") && imageText.lastIndexOf("jpg") > imageText.lastIndexOf("https://notifier")) {
                    int startIndex= imageText.lastIndexOf("https://notifier");
                    // Adding 3 keeps the "jpg" itself in the URL.
                    int endIndex = imageText.lastIndexOf("jpg")+3;
                    String imageUrl= imageText.substring(startIndex, endIndex);
                    viewHolder.image.setVisibility(View.VISIBLE);
                    // skipMemoryCacheOf(false) leaves Glide's memory cache on for this request.
                    Glide.with(mContext).setDefaultRequestOptions(RequestOptions.skipMemoryCacheOf(false)).load(imageUrl).into(viewHolder.image);

                    // The title view shows the cleaned description here, yet it is hidden when the
                    // article's own title is null or empty. Links containing "elkincartoon" also
                    // hide the date, which leaves only the image.
                    if (currentArticle.getTitle()==null || currentArticle.getTitle().length()==0) {
                        viewHolder.title.setVisibility(View.GONE);
                    }
                    if (currentArticle.getLink().contains("elkincartoon")) {
                        viewHolder.pubDate.setVisibility(View.GONE);
                        viewHolder.title.setVisibility(View.GONE);
                    }
                }
                else {
                    viewHolder.image.setVisibility(View.GONE);
                }

                // Longer patterns go first so that "<br>\n <br>\n" becomes one newline rather than
                // two. The last replace is a single pass: "\n\n\n" turns into "\n\n", not "\n".
                imageText= imageText.replace("<br>\n <br>\n","\n");
                imageText= imageText.replace("<br>\n<br>\n", "\n");
                imageText= imageText.replace("<br>\n", "\n");
                imageText= imageText.replace("<br>", "\n");
                imageText= imageText.replace("\n\n", "\n");



                // Removes the text from the first "<img src" to the first "\">" plus 2. If there is
                // no "<img src", or "\">" comes earlier or is missing, nothing is removed. replace
                // drops every copy of that exact tag.
                int startIndex = 0;
                int endIndex = 0;

                if (imageText.contains("<img src")) {
                    startIndex = imageText.indexOf("<img src");

                }
                if (imageText.contains("\">")) {
                    endIndex = imageText.indexOf("\">") + 2;
                }

                if (imageText.contains("<img src") && endIndex > startIndex) {

                    String imageHtml = imageText.substring(startIndex, endIndex);
                    imageText= imageText.replace(imageHtml, "");
                }


                // The title view carries the description text in this branch, in a smaller
                // normal-weight style than news titles.
                viewHolder.title.setText(imageText);
                viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize14));
                viewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.colorTextLightTheme));

                // No share button on these posts; the author handle takes its place.
                viewHolder.shareArticle.setVisibility(View.GONE);

                viewHolder.tweetBack.setCardBackgroundColor(Color.TRANSPARENT);
                // The transparent, flat card undoes the tweet styling a recycled holder may carry.
                viewHolder.tweetBack.setCardElevation(0);

                viewHolder.pubDate.setText(pubDateFormatted);
                // For a link ending in "/name/42", the first step drops "/42" and the second keeps
                // "name", which shows as "@name". A link with no "/" makes the first substring
                // throw.
                String screenName = currentArticle.getLink().substring(0, currentArticle.getLink().lastIndexOf("/"));
                screenName = screenName.substring(screenName.lastIndexOf("/") + 1, screenName.length());

                viewHolder.author.setText("@" + screenName);
                viewHolder.author.setVisibility(View.VISIBLE);


                viewHolder.author.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full post link in any app that handles ACTION_VIEW for it.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentArticle.getLink()));
                        mContext.startActivity(browserIntent);
                    }
                });



            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the date and logo, so the row height matches
     * other rows. The accent-coloured card marks it as the main item.
     */
    private void mainNewsItem(ViewHolder viewHolder) {
        viewHolder.pubDate.setVisibility(View.INVISIBLE);
        viewHolder.twitterLogo.setVisibility(View.INVISIBLE);

        viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize16));
        viewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.colorTextLightTheme));

        viewHolder.tweetBack.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
        viewHolder.tweetBack.setCardElevation(0);
    }

    /**
     * Leaves the visibility of the date and logo as the bind set them and only resets the text and
     * card style.
     */
    private void usualNewsItem(ViewHolder viewHolder) {

        viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize16));
        viewHolder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.colorTextLightTheme));
        viewHolder.tweetBack.setCardBackgroundColor(Color.TRANSPARENT);
        viewHolder.tweetBack.setCardElevation(0);
    }

    public int getItemCount() {
        // A null list counts as 0 rows.
        return articles==null ? 0 : articles.size();
    }

    /**
     * The row's position is its id, so an article's id changes whenever the list shifts.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The cast truncates; for example, 8 dp at density 2.75 is 22.0 px, and at 1.5 it is 12 px.
     */
    private int dpToPx(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    public void tweetLoaded(String embeddedTweetHtml) {
        // The base URL gives the HTML that origin, so relative script and resource links resolve
        // against it. The HTML goes into the WebView of the dialog opened last.
        tweetWebView.loadDataWithBaseURL("https://twitter.com/", embeddedTweetHtml, "text/html; charset=UTF-8", null, null);
    }

    /**
     * Errors are ignored, so the dialog stays open with an empty WebView.
     */
    @Override
    public void loadingError() {
    }

    @Override
    public void showErrorMessage(String message) {
    }

    /**
     * Builds a share chooser limited to installed apps whose package names match a fixed list of
     * substrings, each sent the text as EXTRA_TEXT.
     */
    public void onShareClick(String text, String dialogCaption) {
        List<Intent> intentList = new ArrayList<>();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        PackageManager packageManager = mContext.getPackageManager();
        // Lists every activity that accepts ACTION_SEND with plain text. If none exist, the method
        // does nothing.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

        if (!resolveInfos.isEmpty()) {

            for (ResolveInfo resInfo : resolveInfos) {

                String packageName = resInfo.activityInfo.packageName;

                // Plain substring tests, so any package whose name contains, for example, "mail"
                // or "line" anywhere qualifies.
                if (packageName.contains("facebook")
                        || packageName.contains("vkontakte")
                        || packageName.contains("ru.ok.android")
                        || packageName.contains("whatsapp")
                        || packageName.contains("viber")
                        || packageName.contains("line")
                        || packageName.contains("skype")
                        || packageName.contains("telegram")
                        || packageName.contains("challegram")
                        || packageName.contains("icq")
                        || packageName.contains("com.tencent.mm")
                        || packageName.contains("mail")
                        || packageName.contains("google.android.gm")
                        || packageName.contains("outlook")
                        || packageName.contains("contacts")
                        || packageName.contains("messaging")
                        || packageName.contains("mms")) {

                    Intent intentToAdd = new Intent();
                    // The component and package are both set, so each intent targets exactly the
                    // matched activity.
                    intentToAdd.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intentToAdd.setAction(Intent.ACTION_SEND);
                    intentToAdd.setType("text/plain");
                    intentToAdd.putExtra(Intent.EXTRA_TEXT, text);
                    intentToAdd.setPackage(packageName);
                    intentList.add(intentToAdd);
                }
            }

            if (!intentList.isEmpty()) {
                // The first match becomes the chooser's base intent and is removed from the list
                // so it is not offered twice.
                Intent chooserIntent = Intent.createChooser(intentList.remove(0), dialogCaption);
                // The other matches appear as extra chooser entries.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                mContext.startActivity(chooserIntent);
            } else {
                // When no installed app matches, nothing opens and only a console line is printed.
                System.out.println("Do not Have Intent");
            }
        }
    }
}
