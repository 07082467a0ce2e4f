/*
 * Supplies one NewsFragment per pager tab, each given a "currentSelection" argument naming its
 * feed. Which selections appear, and in what order, depends on whether the default locale string
 * is one of six Russian-language locales: eight tabs if so, four otherwise. getItem and getCount
 * repeat the same locale test, so the count always matches the cases the switch handles.
 */
package aldanor.news;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Locale;

public class NewsPagerNoAdsAdapter extends FragmentStatePagerAdapter {
    /**
     * Both fields hold only the most recently built tab; each getItem call replaces them with new
     * objects.
     */
    Bundle bundle;
    NewsFragment newsFragment;

    public NewsPagerNoAdsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Android Locale language.toString()
        String localeName = Locale.getDefault().toString();
        // Same six exact locale strings as in NewsFragment; keeping the two lists equal keeps the
        // tab layout and the fragment's per-locale behaviour in step.
        boolean isRussianSystemLanguage = localeName.equals("ru_BY") ||
                localeName.equals("ru_KZ") ||
                localeName.equals("ru_KG") ||
                localeName.equals("ru_MD") ||
                localeName.equals("ru_RU") ||
                localeName.equals("ru_UA");

        // Eight selections in tab order from 0 to 7; the fragment uses "top" for extra filtering
        // and for the top-news article in this locale.
        if (isRussianSystemLanguage){
            switch (position) {
                case 0:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "top");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
                case 1:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "news");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
                case 2:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "opinions");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
                case 3:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "fakenewscensorship");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
                case 4:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "pressure");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
                case 5:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "reports");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
                case 6:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "conclusions");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
                case 7:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "elkin");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
            }
        } else {
            // Four selections; here "news" is first and is the tab that receives the top-news
            // article.
            switch (position) {
                case 0:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "news");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
                case 1:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "fakenewscensorship");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
                case 2:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "opinions");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
                case 3:
                    bundle = new Bundle();
                    bundle.putString("currentSelection", "reports");
                    newsFragment = new NewsFragment();
                    newsFragment.setArguments(bundle);
                    return newsFragment;
            }
        }

        // Reached only for a position outside the cases of the chosen switch.
        return null;
    }

    @Override
    public int getCount() {
        // Android Locale language.toString()
        String localeName = Locale.getDefault().toString();
        boolean isRussianSystemLanguage = localeName.equals("ru_BY") ||
                localeName.equals("ru_KZ") ||
                localeName.equals("ru_KG") ||
                localeName.equals("ru_MD") ||
                localeName.equals("ru_RU") ||
                localeName.equals("ru_UA");

        // Must equal the number of cases in the matching switch of getItem, or the pager would
        // request a position that returns null.
        if (isRussianSystemLanguage) return 8;
        else return 4;
    }
}
