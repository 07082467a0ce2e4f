/*
 * Reads one entry of source links from the Firebase Realtime Database and reports it to a Callback
 * tagged with forWhat. The constructor picks a language-specific node and registers a value
 * listener. The listener calls sourcesLoaded with the current value and again after every later
 * change. Only a cancelled read removes the listener, after which loadingError(forWhat) is called.
 */
package aldanor.news;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Locale;

public class GetSourceLinksRepositoryImpl implements GetSourceLinksRepository {

    private Callback repositoryCallback;
    private ValueEventListener mValueEventListener;
    private DatabaseReference mSourcesDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    String forWhat;

    public GetSourceLinksRepositoryImpl(Callback callback, final String forWhat) {
        repositoryCallback = callback;
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        this.forWhat = forWhat;
        final String localeName = Locale.getDefault().toString();
        // Matching is exact on the whole locale string. "ru_RU" selects the Russian tree, but a
        // device set to plain "ru" with no country gives "ru" and takes the English branch.
        boolean isRussianSystemLanguage = localeName.equals("ru_BY") || localeName.equals("ru_KG") || localeName.equals("ru_KZ") || localeName.equals("ru_MD") || localeName.equals("ru_RU") || localeName.equals("ru_UA");
        if (isRussianSystemLanguage) {
            mSourcesDatabaseReference = mFirebaseDatabase.getReference().child("sources").child(forWhat);
        } else {
            // The "englishUser" event is logged once for each instance built on this branch.
            CustomEvent event = new CustomEvent("englishUser");
            Answers.getInstance().logCustom(event);
            mSourcesDatabaseReference = mFirebaseDatabase.getReference().child("sourcesEN").child(forWhat);
        }
        attachDatabaseReadListener();
    }

    private void attachDatabaseReadListener() {
        if (mValueEventListener == null) {
            mValueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A string node arrives as itself; numbers, booleans, maps or lists arrive in
                    // their Java toString form.
                    handleResponse(dataSnapshot.getValue().toString());
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    handleError(error);
                }
            };
            mSourcesDatabaseReference.addValueEventListener(mValueEventListener);
        }
    }

    private void detachDatabaseReadListener() {
        if (mValueEventListener != null) {
            mSourcesDatabaseReference.removeEventListener(mValueEventListener);
            mValueEventListener = null;
        }
    }

    private void handleResponse(String sources) {
        repositoryCallback.sourcesLoaded(sources, forWhat);
    }

    private void handleError(DatabaseError databaseError) {
        // The error's details are dropped, so the callback only learns which key failed.
        detachDatabaseReadListener();
        repositoryCallback.loadingError(forWhat);
    }
}
