/*
 * Shows one scrollable news list for the selection string passed in the fragment arguments, fed by
 * repositories that report back through the callback methods here. A source-links repository
 * returns a ", "-separated list of source URLs to sourcesLoaded. For "top" it is first asked for
 * "excludetweets", and that answer then triggers the request for "top" itself. loadFeed parses the
 * sources one after another, filters each result into allArticles and re-sorts it. After the last
 * source it may insert ad placeholders, copies the list into backupAllArticles for the search box
 * and refreshes the attached adapter. EventBus events scroll the list, toggle the search box or
 * restart the load, and topNewsLoaded puts one extra article at the head once a load has finished.
 */
package aldanor.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends Fragment implements GetSourceLinksRepository.Callback, GetTopNewsRepository.Callback {
    View fragmentView;
    private RecyclerView newsRecyclerView;
    private ArticleAdapter newsAdapter;
    private ArticleAdapter2 newsAdapter2;
    String currentSelection, colorTheme;
    /**
     * allUrl is the source list of the load in progress, and callbacks compare against this exact
     * object to tell whether they are current. excludeTweets holds link substrings that mark an
     * item as excluded; entries are appended on every "excludetweets" answer and never cleared.
     */
    ArrayList<String> allUrl, excludeTweets;
    /**
     * allArticles is never reassigned after onViewCreated, only changed in place, and both
     * adapters are built on it. backupAllArticles holds the full result of the last finished load
     * and is what the search filter starts from.
     */
    ArrayList<Article> allArticles, backupAllArticles;
    Timer timer;
    EditText searchNews;
    LocalStore localStore;
    /**
     * Links already added for "top", each followed by a comma, e.g. "a,b,"; read only by the
     * duplicate test in loadFeed.
     */
    String allArticlesLinks = "";
    private TextView progressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Position in allUrl of the source being parsed; reset to 0 when a new source list arrives and
     * advanced by one per finished or failed source.
     */
    int loadLinkIndex = 0;
    /**
     * Keeps the ad pass to once; only a swipe refresh sets it back to false, so after a reload
     * through BusEventReloadNews no placeholders are inserted again.
     */
    boolean adsChecked = false;
    ShimmerFrameLayout shimmerFrame;
    Pattern latinLetter;
    String localeName;
    /**
     * Decides the language of the progress text and which selection receives the top-news article:
     * "top" when true, "news" when false.
     */
    boolean isRussianSystemLanguage;
    GetSourceLinksRepository getSourceLinksRepository;
    GetTopNewsRepository getTopNewsRepository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_news, container, false);
        localeName = Locale.getDefault().toString();
        // Only these six exact locale strings count; a plain "ru" or any other region gives false,
        // e.g. "ru_RU" is true and "ru" is false.
        isRussianSystemLanguage = localeName.equals("ru_BY") ||
                localeName.equals("ru_KZ") ||
                localeName.equals("ru_KG") ||
                localeName.equals("ru_MD") ||
                localeName.equals("ru_RU") ||
                localeName.equals("ru_UA");
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        localStore = new LocalStore(getContext());

        // The registration check avoids registering twice when the view is rebuilt for the same
        // fragment instance; onDestroyView undoes it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Expects arguments carrying "currentSelection", as the pager adapter sets them; every
        // later branch compares against this value.
        currentSelection = getArguments().getString("currentSelection");
        colorTheme = localStore.getColorTheme();
        excludeTweets = new ArrayList<>();

        progressBar = fragmentView.findViewById(R.id.progressBar);
        shimmerFrame = fragmentView.findViewById(R.id.shimmer_view_container);
        newsRecyclerView = fragmentView.findViewById(R.id.newsList);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        allUrl = new ArrayList<>();
        allArticles = new ArrayList<>();
        backupAllArticles = new ArrayList<>();
        // Both adapters are built on the same list and only one is attached. Every later notify
        // picks the adapter with the same colorTheme test, so the choice made here must agree with
        // them.
        newsAdapter = new ArticleAdapter(allArticles, R.layout.row, getContext());
        newsAdapter2 = new ArticleAdapter2(allArticles, R.layout.row2, currentSelection, getContext());

        if (colorTheme.equals("dark")) newsRecyclerView.setAdapter(newsAdapter);
        else newsRecyclerView.setAdapter(newsAdapter2);

        shimmerFrame.startShimmer();
        shimmerFrame.setVisibility(View.VISIBLE);
        // Creating the repository is the fragment's whole request; answers arrive through
        // sourcesLoaded or loadingError. For "top", "excludetweets" is asked for first so the
        // exclusions exist before any item is filtered.
        if (currentSelection.equals("top")) getSourceLinksRepository = new GetSourceLinksRepositoryImpl(this, "excludetweets");
        else getSourceLinksRepository = new GetSourceLinksRepositoryImpl(this, currentSelection);

        mSwipeRefreshLayout = fragmentView.findViewById(R.id.container);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Lets the ad pass run again at the end of the reload.
                adsChecked = false;

                // Reset Navalny
                EventBus.getDefault().post(new BusEventReloadNavalny());

                progressBar.setVisibility(View.VISIBLE);
                if (currentSelection.equals("top")) {
                    // Stops top-news delivery while the list is rebuilt; it is attached again only
                    // after the last source has been processed.
                    if (getTopNewsRepository != null) getTopNewsRepository.detachDatabaseReadListener();
                    getSourceLinksRepository = new GetSourceLinksRepositoryImpl(NewsFragment.this, "excludetweets");
                }
                else getSourceLinksRepository = new GetSourceLinksRepositoryImpl(NewsFragment.this, currentSelection);
                shimmerFrame.startShimmer();
                shimmerFrame.setVisibility(View.VISIBLE);
            }
        });

        // Used with lookingAt, so only a title's first character is tested.
        latinLetter = Pattern.compile("[A-Za-z]");
        searchNews = fragmentView.findViewById(R.id.search_news);
        searchNews.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(final Editable text) {
                // Debounce: each edit cancels the pending run. 2500 ms after the last change the
                // Timer thread posts the filter to the main thread, only while the fragment is
                // added, so the list changes where the adapter reads it.
                if (timer != null) timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each run starts again from the full list. An empty query
                                        // leaves everything, ad placeholders included; otherwise
                                        // only non-ad items whose title contains the query,
                                        // ignoring case, stay, e.g. "abc" matches "xABCy".
                                        allArticles.clear();
                                        allArticles.addAll(backupAllArticles);

                                        if (text.length() != 0) {
                                            ArrayList<Article> matches = new ArrayList<>();
                                            for (Article article : allArticles)
                                                if (!article.getAds() && article.getTitle().toLowerCase().contains(text.toString().toLowerCase())) matches.add(article);
                                            allArticles.clear();
                                            allArticles.addAll(matches);
                                        }
                                        if (colorTheme.equals("dark")) newsAdapter.notifyDataSetChanged();
                                        else newsAdapter2.notifyDataSetChanged();
                                    }
                                });
                            }
                        },
                        2500 // delay in milliseconds
                );
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated so events stop reaching a fragment without
        // a view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventScrollTop(BusEventScrollTop busEventScrollTop) {
        newsRecyclerView.smoothScrollToPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowSearchNews(BusEventShowSearchNews busEventShowSearchNews) {
        // Clearing the text while hiding fires the text watcher, which restores the full list
        // after its delay.
        if (searchNews.getVisibility() == View.VISIBLE) {
            searchNews.setText("");
            searchNews.setVisibility(View.GONE);
        } else {
            searchNews.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReloadNews(BusEventReloadNews busEventReloadNews) {
        // Same restart as the swipe refresh, except that adsChecked is left as it is.
        progressBar.setVisibility(View.VISIBLE);
        if (currentSelection.equals("top")) {
            if (getTopNewsRepository != null) getTopNewsRepository.detachDatabaseReadListener();
            getSourceLinksRepository = new GetSourceLinksRepositoryImpl(this, "excludetweets");
        }
        else getSourceLinksRepository = new GetSourceLinksRepositoryImpl(this, currentSelection);
        shimmerFrame.startShimmer();
        shimmerFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void sourcesLoaded(String sources, String source) {
        // The answer for this fragment's own selection restarts the feed; an "excludetweets"
        // answer only stores exclusions and then requests the selection's sources. Answers with
        // any other source name are ignored.
        if (source.equals(currentSelection)) {
            allArticles.clear();
            allArticlesLinks = "";
            if (colorTheme.equals("dark")) {
                newsAdapter.clearData();
                newsAdapter.notifyDataSetChanged();
            } else {
                newsAdapter2.clearData();
                newsAdapter2.notifyDataSetChanged();
            }
            loadLinkIndex = 0;
            // Example: "a, b" gives ["a", "b"]. An empty string still gives one empty entry, so
            // the retry branch runs only when the split yields nothing, e.g. for ", ".
            String[] sourceEntries = sources.split(", ");
            // A new list, so callbacks of a load that is still running see it is not theirs.
            allUrl = new ArrayList<>(Arrays.asList(sourceEntries));

            if (allUrl.size() != 0) {
                loadFeed(allUrl);
            } else {
                // No sources to parse, so the same selection is requested again.
                getSourceLinksRepository = new GetSourceLinksRepositoryImpl(this, currentSelection);
            }
        } else if (source.equals("excludetweets")) {
            String[] sourceEntries = sources.split(", ");
            excludeTweets.addAll(Arrays.asList(sourceEntries));

            // Load Sources
            getSourceLinksRepository = new GetSourceLinksRepositoryImpl(this, currentSelection);
            // Created here for the "top" path; its read listener is attached only when loadFeed
            // reaches its last source.
            getTopNewsRepository = new GetTopNewsRepositoryImpl(this);
        }
    }

    @Override
    public void topNewsLoaded(Article lastNewsArticle) {
        // Only the tab chosen by locale takes the article. Detaching first means one article is
        // inserted per attach, and index 0 puts it above the already sorted list.
        if (isRussianSystemLanguage) {
            if (currentSelection.equals("top")) {
                getTopNewsRepository.detachDatabaseReadListener();
                allArticles.add(0, lastNewsArticle);

                if (colorTheme.equals("dark")) newsAdapter.notifyDataSetChanged();
                else newsAdapter2.notifyDataSetChanged();
            }
        } else {
            if (currentSelection.equals("news")) {
                getTopNewsRepository.detachDatabaseReadListener();
                allArticles.add(0, lastNewsArticle);

                if (colorTheme.equals("dark")) newsAdapter.notifyDataSetChanged();
                else newsAdapter2.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void loadingError(String errorMsg) {
        // The error message goes to a second repository type, with this fragment again as the
        // callback.
        getSourceLinksRepository = new GetSourceLinksRepository2Impl(this, errorMsg);
    }

    @Override
    public void showErrorMessage(String errorMsg) {
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    public void loadFeed(final ArrayList<String> urlArray) {
        // Example text: "checked sources 3 out of 10", meaning 3 sources have been processed so
        // far.
        if (isAdded()) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRussianSystemLanguage) progressBar.setText("Загрузка новостей... (источники " + loadLinkIndex + " из " + urlArray.size() + ")");
                else progressBar.setText("Loading... (checked sources " + loadLinkIndex + " out of " + urlArray.size() + ")");
            }
        });

        // An empty list or a finished index starts nothing, so no completion code runs for it.
        if (loadLinkIndex != urlArray.size()) {
            Log.i(currentSelection, "INDEX = " + loadLinkIndex + "; SIZE = " + urlArray.size() + " LINK = " + urlArray.get(loadLinkIndex));

            Parser parser = new Parser();
            // A single Parser per source; the next one starts only from this parser's completion
            // or error callback, so sources are fetched one at a time and never in parallel.
            parser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlArray.get(loadLinkIndex));
            parser.onFinish(new Parser.OnTaskCompleted() {
                @Override
                public void onTaskCompleted(ArrayList<Article> list) {
                    // A newer sourcesLoaded has replaced allUrl, so this result belongs to an
                    // older load; it is dropped and that chain stops here.
                    if (urlArray != allUrl) return;
                    for (int index = 0; index < list.size(); index++) {
                        // Items with a description are filtered by selection. For "top", an item
                        // is kept only if its title has no U+0456 character, its link matches no
                        // exclusion, its title does not start with a Latin letter and its link is
                        // not already listed. Links with twitter.com are judged on the text after
                        // ": '", other links on the whole title.
                        if (list.get(index).getDescription() != null) {
                            if (currentSelection.equals("top")) {
                                if (list.get(index).getLink().contains("twitter.com")) {
                                    boolean isContainsExcluded = isContainsExcluded(list, index);
                                    String articleTitle = list.get(index).getTitle();
                                    // Keeps the text after the first ": '". Example: "abc: 'xyz'"
                                    // gives "xyz'". With no such marker, indexOf returns -1, so
                                    // the first two characters are dropped instead (all of a
                                    // shorter title).
                                    String onlyTitle = articleTitle.substring(Math.min(articleTitle.indexOf(": '") + 3, articleTitle.length()), articleTitle.length());
                                    if (onlyTitle.contains("\u0456")) {
                                        Log.i("CHECKUA", onlyTitle);
                                    } else {
                                        if (!isContainsExcluded) {
                                            // Titles whose first character is a Latin letter are
                                            // dropped; an empty one is kept.
                                            if (!latinLetter.matcher(onlyTitle).lookingAt()) {
                                                // Duplicate check for "top": links are joined with
                                                // commas into one string, and a link counts as
                                                // already seen when it stands whole between two
                                                // commas there. Other selections skip this check.
                                                if (!("," + allArticlesLinks).contains("," + list.get(index).getLink() + ",")) {
                                                    allArticles.add(list.get(index));
                                                    allArticlesLinks += list.get(index).getLink() + ",";
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    boolean isContainsExcluded = isContainsExcluded(list, index);
                                    String articleTitle = list.get(index).getTitle();
                                    if (articleTitle.contains("\u0456")) {
                                        Log.i("CHECKUA", articleTitle);
                                    } else {
                                        if (!isContainsExcluded) {
                                            if (!latinLetter.matcher(articleTitle).lookingAt()) {
                                                if (!("," + allArticlesLinks).contains("," + list.get(index).getLink() + ",")) {
                                                    allArticles.add(list.get(index));
                                                    allArticlesLinks += list.get(index).getLink() + ",";
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Outside "top", links with t.me/ are filtered by description:
                                // elkincartoon items need an "img src", and other t.me/ items are
                                // dropped when the description has "<a href" or "t.me/". Every
                                // other link is kept, without duplicate checks.
                                if (list.get(index).getLink().contains("t.me/")) {
                                    // Telegram channels
                                    if (list.get(index).getLink().contains("elkincartoon")) {
                                        if (list.get(index).getDescription().contains("img src")) {
                                            allArticles.add(list.get(index));
                                        }
                                    } else {
                                        if (!list.get(index).getDescription().contains("<a href") && !list.get(index).getDescription().contains("t.me/")) allArticles.add(list.get(index));
                                    }
                                } else {
                                    // Other sources
                                    allArticles.add(list.get(index));
                                }
                            }
                        } else {
                            // Items without a description: "top" applies the U+0456, exclusion and
                            // duplicate tests but no Latin-letter test, and other selections keep
                            // every item.
                            if (currentSelection.equals("top")) {
                                boolean isContainsExcluded = isContainsExcluded(list, index);
                                String articleTitle = list.get(index).getTitle();
                                if (articleTitle.contains("\u0456")) {
                                    Log.i("CHECKUA", articleTitle);
                                } else {
                                    if (!isContainsExcluded) {
                                        if (!("," + allArticlesLinks).contains("," + list.get(index).getLink() + ",")) {
                                            allArticles.add(list.get(index));
                                            allArticlesLinks += list.get(index).getLink() + ",";
                                        }
                                    }
                                }
                            } else {
                                allArticles.add(list.get(index));
                            }
                        }
                    }

                    // Re-sorted newest first after every source, so the list stays in date order
                    // as sources arrive. A single item needs no sorting.
                    if (allArticles != null && allArticles.size() > 1) {
                        Collections.sort(allArticles, new Comparator<Article>() {
                            public int compare(Article p1, Article p2) {
                                Date date1 = p1.getPubDate();
                                Date date2 = p2.getPubDate();
                                // Arguments are swapped to get descending order, so the newest
                                // date comes first.
                                return date2.compareTo(date1);
                            }
                        });
                    }

                    // The refresh spinner stops as soon as the first source answers.
                    mSwipeRefreshLayout.setRefreshing(false);
                    loadLinkIndex++;
                    // The chain goes on by calling loadFeed again from inside this callback, with
                    // the same list object.
                    if (loadLinkIndex < urlArray.size()) loadFeed(urlArray);
                    else {
                        // Walks down from the last index to 1 and inserts a placeholder at every
                        // multiple of 12. Example: 30 items get inserts at 24 and then 12; the
                        // first shifts to 25, leaving placeholders at 12 and 25. Walking downward
                        // means earlier inserts never move an index still to be visited, and index
                        // 0 is skipped, so the list never starts with an ad.
                        if (!adsChecked) {
                            adsChecked = true;
                            // Add Ads
                            if (!localStore.getDontShowAds()) {
                                int adsIndex = 12;
                                for (int index = allArticles.size() - 1; index > 0; index--) {
                                    if (index % adsIndex == 0) allArticles.add(index, new Article(true));
                                }
                            }
                        }

                        // The copy is taken after the ads are placed, so the search base holds
                        // them too; the filter drops them only for a non-empty query.
                        backupAllArticles.clear();
                        backupAllArticles.addAll(allArticles);

                        if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                shimmerFrame.stopShimmer();
                                shimmerFrame.setVisibility(View.GONE);

                                if (colorTheme.equals("dark")) newsAdapter.notifyDataSetChanged();
                                else newsAdapter2.notifyDataSetChanged();
                            }
                        });

                        // Attaching now, after sorting, keeps the inserted top-news article at
                        // index 0. For the Russian locale the repository exists only if the
                        // "excludetweets" path created it; otherwise a new one is created here for
                        // "news".
                        if (isRussianSystemLanguage) {
                            if (currentSelection.equals("top")) {
                                if (getTopNewsRepository != null) getTopNewsRepository.attachDatabaseReadListener();
                            }
                        } else {
                            if (currentSelection.equals("news")) {
                                getTopNewsRepository = new GetTopNewsRepositoryImpl(NewsFragment.this);
                                if (getTopNewsRepository != null) getTopNewsRepository.attachDatabaseReadListener();
                            }
                        }
                    }
                }

                @Override
                public void onError() {
                    // Same stale-load check as on completion. A failing source is skipped and the
                    // chain moves on; the last step repeats the finishing work but does not attach
                    // the top-news listener.
                    if (urlArray != allUrl) return;
                    if (loadLinkIndex < urlArray.size()) {
                        Log.i(currentSelection, "INDEX = " + loadLinkIndex + "; SIZE = " + urlArray.size() + " " + urlArray.get(loadLinkIndex) + " ERROR");

                        if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        loadLinkIndex++;
                        if (loadLinkIndex < urlArray.size()) loadFeed(urlArray);
                        else {
                            if (!adsChecked) {
                                adsChecked = true;
                                // Add Ads
                                if (!localStore.getDontShowAds()) {
                                    int adsIndex = 12;
                                    for (int index = allArticles.size() - 1; index > 0; index--) {
                                        if (index % adsIndex == 0) allArticles.add(index, new Article(true));
                                    }
                                }
                            }

                            backupAllArticles.clear();
                            backupAllArticles.addAll(allArticles);

                            if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    shimmerFrame.stopShimmer();
                                    shimmerFrame.setVisibility(View.GONE);

                                    if (colorTheme.equals("dark")) newsAdapter.notifyDataSetChanged();
                                    else newsAdapter2.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * True when the item's link contains any exclusion entry as a substring; every entry is
     * checked, with no early exit. The loop body runs before its test, so it reads entry 0 even
     * for an empty list and therefore needs at least one entry.
     */
    private boolean isContainsExcluded(ArrayList<Article> list, int index) {
        boolean isContainsExcluded = false;

        int i = 0;
        do {
            if (list.get(index).getLink().contains(excludeTweets.get(i))) isContainsExcluded = true;
            i++;
        } while (i < excludeTweets.size());
        return isContainsExcluded;
    }
}
