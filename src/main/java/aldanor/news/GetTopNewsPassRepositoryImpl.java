/*
 * Delivers the string value of the "topNewsPass" database node to a Callback through a persistent
 * Firebase value listener. The constructor registers the listener, so passLoaded fires with the
 * current value and after every change until detachDatabaseReadListener stops it.
 */
package aldanor.news;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Listens to the "topNewsPass" node from construction on, until its owner detaches it or an error
 * occurs.
 */
public class GetTopNewsPassRepositoryImpl implements GetTopNewsPassRepository {

    private Callback repositoryCallback;
    private ValueEventListener mValueEventListener;
    private DatabaseReference mTopNewsPassDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;

    public GetTopNewsPassRepositoryImpl(Callback callback) {
        repositoryCallback = callback;
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mTopNewsPassDatabaseReference = mFirebaseDatabase.getReference().child("topNewsPass");
        attachDatabaseReadListener();
    }

    /**
     * This method is private and called only from the constructor, so once the listener is
     * detached this instance cannot listen again and a new instance is needed.
     */
    private void attachDatabaseReadListener() {
        if (mValueEventListener == null) {
            mValueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    handleResponse(dataSnapshot.getValue().toString());
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    handleError(error);
                }
            };
            mTopNewsPassDatabaseReference.addValueEventListener(mValueEventListener);
        }
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field keeps the listener from
     * being removed twice.
     */
    public void detachDatabaseReadListener() {
        if (mValueEventListener != null) {
            mTopNewsPassDatabaseReference.removeEventListener(mValueEventListener);
            mValueEventListener = null;
        }
    }

    private void handleResponse(String pass) {
        repositoryCallback.passLoaded(pass);
    }

    private void handleError(DatabaseError databaseError) {
        // Detaching first means no further passLoaded calls follow the error report.
        detachDatabaseReadListener();
        repositoryCallback.loadingError(databaseError.getMessage());
    }
}
