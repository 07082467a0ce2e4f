/*
 * Shows a list of Article titles in a RecyclerView and opens an article's link in WebActivity when
 * its row is tapped. The adapter keeps the caller's list by reference, so changes to that list
 * must be followed by the usual notify calls. Each bind restyles the row and installs a click
 * listener. The listener starts the activity, then logs an "openNavalny" event with the title to
 * both Answers and Firebase Analytics.
 */
package aldanor.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class NavalnyAdapter extends RecyclerView.Adapter<NavalnyAdapter.ViewHolder> {

    private ArrayList<Article> articles;
    private int rowLayout;
    private Context mContext;
    FirebaseAnalytics mFirebaseAnalytics;
    Activity activity;

    public NavalnyAdapter(ArrayList<Article> articles, int rowLayout, Context context, Activity activity) {
        this.articles = articles;
        this.rowLayout = rowLayout;
        this.mContext = context;
        this.activity = activity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout articleContentView;
        MaterialCardView articleCard;
        TextView title;
        ImageView image;

        /**
         * The row layout passed to the adapter must contain these ids. Title and image are used on
         * every bind, so a layout lacking them fails there.
         */
        public ViewHolder(View v) {
            super(v);
            articleCard = v.findViewById(R.id.articleCard);
            title = v.findViewById(R.id.title);
            image = v.findViewById(R.id.image);
            articleContentView = v.findViewById(R.id.articleContentFrame);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Article currentArticle = articles.get(position);
        // Holders are recycled, so visibility, size and typeface are reset on every bind rather
        // than kept from the previous row.
        holder.title.setVisibility(View.VISIBLE);
        holder.image.setVisibility(View.GONE);
        holder.title.setText(currentArticle.getTitle());
        // getDimension already returns pixels, so the size is set in px units to avoid scaling it
        // a second time.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textSize16));
        holder.title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The listener captures this bind's article. Rebinding a recycled holder replaces the
        // listener, so taps always use the current row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("link", currentArticle.getLink());
                mContext.startActivity(intent);
                CustomEvent event = new CustomEvent("openNavalny");
                event.putCustomAttribute("title", currentArticle.getTitle());
                Answers.getInstance().logCustom(event);
                Bundle bundle = new Bundle();
                bundle.putString("title", currentArticle.getTitle());
                mFirebaseAnalytics.logEvent("openNavalny", bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it names a slot, not an article. After an insertion
        // above it, the same article gets a different id.
        return position;
    }

}
