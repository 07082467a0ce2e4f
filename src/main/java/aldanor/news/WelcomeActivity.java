/*
 * Shows a startup screen that decides, from values in Firebase Realtime Database, whether to show
 * a special message frame or move straight on to Main2Activity. Listeners are attached only when
 * the default locale is one of six listed Russian-language locales. In that case the update flag
 * and video link are copied into LocalStore and the message text is shown. Once the message
 * listener has fired or been cancelled, a status listener picks the outcome. Each listener field
 * stays null until attached, which keeps every attach to a single time, and onDestroy detaches
 * whichever are still set.
 */
package aldanor.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Locale;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Persists the values read from the database and the start-video flags that getStatus checks;
     * it is created in onCreate before any listener can write to it.
     */
    LocalStore localStore;

    /**
     * Latest values copied from the snapshots; videoTitleLink is read again by the status listener
     * to build the file name it compares.
     */
    String message = "";
    String videoTitleLink = "";
    String update = "";

    /**
     * The references below are assigned only in the locale branch; in the other branch they and
     * all listeners stay null, so the null checks in onDestroy skip them.
     */
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mCurrentSpecialStatusDatabaseReference;
    private DatabaseReference mMessageDatabaseReference;
    private DatabaseReference mVideoTitleLinkDatabaseReference;
    private DatabaseReference mUpdateDatabaseReference;

    /**
     * Each listener is kept in a field so onCancelled and onDestroy can detach it; onCancelled
     * also sets its field back to null.
     */
    private ValueEventListener mCurrentSpecialValueEventListener;
    private ValueEventListener mMessageValueEventListener;
    private ValueEventListener mVideoTitleLinkValueEventListener;
    private ValueEventListener mUpdateValueEventListener;

    /**
     * Container that getStatus makes visible for the "message" status or for a video whose file
     * name is already stored as watched.
     */
    RelativeLayout specialFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Built before any listener is attached, because every callback writes into it.
        localStore = new LocalStore(this);

        mFirebaseDatabase = FirebaseDatabase.getInstance();

        specialFrame = findViewById(R.id.specialFrame);
        TextView specialMessage = findViewById(R.id.specialMessage);
        TextView next = findViewById(R.id.next);

        // The "next" view lets the user leave the message frame by the same path as the automatic
        // cases.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });

        // Locale.toString gives language and country joined by an underscore, such as "ru_RU"; a
        // bare "ru" or any unlisted country fails the whole-string match and goes straight to
        // goNext without reading the database.
        String localeName = Locale.getDefault().toString();
            if (localeName.equals("ru_BY") || localeName.equals("ru_KG") || localeName.equals("ru_KZ") || localeName.equals("ru_MD") || localeName.equals("ru_RU") || localeName.equals("ru_UA")){
                mCurrentSpecialStatusDatabaseReference = mFirebaseDatabase.getReference().child("specialStatus").child("currentStatus");
                mMessageDatabaseReference = mFirebaseDatabase.getReference().child("specialStatus").child("message");
                mVideoTitleLinkDatabaseReference = mFirebaseDatabase.getReference().child("specialStatus").child("videoTitleLink");
                mUpdateDatabaseReference = mFirebaseDatabase.getReference().child("immediateUpdate");

                // The null check keeps this to one listener even if this code runs again while the
                // field is set.
                if (mUpdateValueEventListener == null){
                    mUpdateValueEventListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // addValueEventListener fires once with the current value and again on
                            // every change, so LocalStore is updated each time.
                            update = dataSnapshot.getValue().toString();
                            localStore.storeUpdateNow(update);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Removing and nulling here means onDestroy will not try to detach it
                            // a second time.
                            if (mUpdateValueEventListener != null) {
                                mUpdateDatabaseReference.removeEventListener(mUpdateValueEventListener);
                                mUpdateValueEventListener = null;
                            }
                        }
                    };
                    mUpdateDatabaseReference.addValueEventListener(mUpdateValueEventListener);
                }

                if (mVideoTitleLinkValueEventListener == null){
                    mVideoTitleLinkValueEventListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            videoTitleLink = dataSnapshot.getValue().toString();
                            localStore.storeVideoTitleLink(videoTitleLink);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (mVideoTitleLinkValueEventListener != null) {
                                mVideoTitleLinkDatabaseReference.removeEventListener(mVideoTitleLinkValueEventListener);
                                mVideoTitleLinkValueEventListener = null;
                            }
                        }
                    };
                    mVideoTitleLinkDatabaseReference.addValueEventListener(mVideoTitleLinkValueEventListener);
                }

                // The message listener is attached last, and the status listener is attached only
                // from its callbacks, so the status is read after the message text is set.
                getMessage(specialMessage);
            } else {
                goNext();
        }

    }
    /**
     * The TextView is passed in because the anonymous listener captures it for setText.
     */
    private void getMessage(TextView specialMessage) {
        if (mMessageValueEventListener == null){
            mMessageValueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    message = dataSnapshot.getValue().toString();
                    specialMessage.setText(message);
                    // Runs on every message change, but getStatus attaches its listener only while
                    // the field is null, so there is a single status listener.
                    getStatus(specialFrame);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (mMessageValueEventListener != null) {
                        mMessageDatabaseReference.removeEventListener(mMessageValueEventListener);
                        mMessageValueEventListener = null;
                    }
                    // Even when the message read is cancelled, the status is still read, so the
                    // screen can still move on.
                    getStatus(specialFrame);
                }
            };
            mMessageDatabaseReference.addValueEventListener(mMessageValueEventListener);
        }
    }

    /**
     * Maps the status string to an action: "message" shows the frame, "no" or any unknown value
     * clears the video flag and goes next, and "onlineAir" and "video" continue only when
     * startWithVideo(true) returns true.
     */
    private void getStatus(final RelativeLayout specialFrame) {
        if (mCurrentSpecialValueEventListener == null){
            mCurrentSpecialValueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.getValue().toString().equals("message")){
                        localStore.startWithVideo(false);
                        specialFrame.setVisibility(View.VISIBLE);

                    } else if (dataSnapshot.getValue().toString().equals("no")) {
                        localStore.startWithVideo(false);
                        goNext();

                    } else if (dataSnapshot.getValue().toString().equals("onlineAir")){
                        // Goes next only when both startWithVideo(true) and startVideoIsAir(true)
                        // return true; otherwise nothing changes on screen.
                        if (localStore.startWithVideo(true)){
                            if (localStore.startVideoIsAir(true)){
                                goNext();
                            }
                        }
                    } else if (dataSnapshot.getValue().toString().equals("video")){
                        if (localStore.startWithVideo(true)){
                            if (localStore.startVideoIsAir(false)){
                                // The text after the last slash, such as "media/intro.mp4" giving
                                // "intro.mp4"; with no slash lastIndexOf returns -1, so the whole
                                // string is used.
                                String fileName = videoTitleLink.substring(videoTitleLink.lastIndexOf("/")+1);
                                // A stored name equal to fileName clears the video flag and shows
                                // the frame; a different name or none stored goes next.
                                if (localStore.getStartVideoWatched() != null){
                                    if (localStore.getStartVideoWatched().equals(fileName)){
                                        localStore.startWithVideo(false);
                                        specialFrame.setVisibility(View.VISIBLE);
                                    } else {
                                        goNext();
                                    }
                                } else {
                                    goNext();
                                }
                            }
                        }
                    } else {
                        // Any value other than the four known ones is handled like "no".
                        localStore.startWithVideo(false);
                        goNext();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (mCurrentSpecialValueEventListener != null) {
                        mCurrentSpecialStatusDatabaseReference.removeEventListener(mCurrentSpecialValueEventListener);
                        mCurrentSpecialValueEventListener = null;
                    }
                }
            };
            // Attaching delivers the current status at once, then again on each change.
            mCurrentSpecialStatusDatabaseReference.addValueEventListener(mCurrentSpecialValueEventListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are detached before super.onDestroy so their callbacks stop after the activity
        // is gone; the fields are not reset.
        if (mUpdateValueEventListener != null) mUpdateDatabaseReference.removeEventListener(mUpdateValueEventListener);
        if (mVideoTitleLinkValueEventListener != null) mVideoTitleLinkDatabaseReference.removeEventListener(mVideoTitleLinkValueEventListener);
        if (mMessageValueEventListener != null) mMessageDatabaseReference.removeEventListener(mMessageValueEventListener);
        if (mCurrentSpecialValueEventListener != null) mCurrentSpecialStatusDatabaseReference.removeEventListener(mCurrentSpecialValueEventListener);
        super.onDestroy();
    }

    /**
     * Finishing this activity after starting Main2Activity keeps it out of the back stack.
     */
    private void goNext() {
        startActivity(new Intent(this, Main2Activity.class));
        this.finish();
    }
}
