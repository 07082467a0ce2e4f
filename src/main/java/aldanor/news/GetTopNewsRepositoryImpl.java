/*
 * Watches the top news node of the Firebase Realtime Database and hands each value, mapped to an
 * Article, to a Callback. The constructor only chooses the node by device locale. Nothing is read
 * until attachDatabaseReadListener is called, and detachDatabaseReadListener or a cancelled read
 * stops updates. Because detaching resets the listener field, the caller can attach again later.
 */
package aldanor.news;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Locale;

public class GetTopNewsRepositoryImpl implements GetTopNewsRepository {

    private Callback repositoryCallback;
    private ValueEventListener mValueEventListener;
    private DatabaseReference mTopNewsDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    boolean isRussianSystemLanguage;
    String localeName;

    public GetTopNewsRepositoryImpl(Callback callback) {
        repositoryCallback = callback;
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        localeName = Locale.getDefault().toString();
        // Only these six exact locale strings choose "topNews"; any other, including plain "ru",
        // chooses "topNewsEn". The choice stays fixed for the life of the instance.
        isRussianSystemLanguage = localeName.equals("ru_BY") || localeName.equals("ru_KG") || localeName.equals("ru_KZ") || localeName.equals("ru_MD") || localeName.equals("ru_RU") || localeName.equals("ru_UA");
        if (isRussianSystemLanguage) {
            mTopNewsDatabaseReference = mFirebaseDatabase.getReference().child("topNews");
        } else {
            mTopNewsDatabaseReference = mFirebaseDatabase.getReference().child("topNewsEn");
        }
    }

    @Override
    public void attachDatabaseReadListener() {
        if (mValueEventListener == null) {
            mValueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Firebase maps the node's children onto Article's fields. If the node does
                    // not exist, the result is null and topNewsLoaded receives null.
                    handleResponse(dataSnapshot.getValue(Article.class));
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    handleError(error);
                }
            };
            mTopNewsDatabaseReference.addValueEventListener(mValueEventListener);
        }
    }

    @Override
    public void detachDatabaseReadListener() {
        if (mValueEventListener != null) {
            mTopNewsDatabaseReference.removeEventListener(mValueEventListener);
            mValueEventListener = null;
        }
    }

    private void handleResponse(Article topNews) {
        repositoryCallback.topNewsLoaded(topNews);
    }

    private void handleError(DatabaseError databaseError) {
        detachDatabaseReadListener();
        repositoryCallback.loadingError(databaseError.getMessage());
    }
}
