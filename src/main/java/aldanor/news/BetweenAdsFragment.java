/*
 * Shows a native ad between other content, with a button that offers an ad-free subscription.
 * Confirming the offer dialog posts BusEventStartSubscription, and the first step, confirm and
 * refusal are each logged to both Answers and Firebase. The fragment subscribes to EventBus from
 * onViewCreated until onDestroyView, and two events show or hide the no-ads button during that
 * time.
 */
package aldanor.news;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.SkuDetails;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BetweenAdsFragment extends Fragment {
    View fragmentView;
    AdRequest requestBetween;
    MaterialButton noadsButton;

    FirebaseAnalytics mFirebaseAnalytics;
    LocalStore localStore;
    SkuDetails skuDetails;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localStore = new LocalStore(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentView= inflater.inflate(R.layout.fragment_between_ads, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFirebaseAnalytics= FirebaseAnalytics.getInstance(getContext());



        // The guard avoids registering twice, which EventBus rejects with an exception, when the
        // view is created again for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        NativeExpressAdView betweenAd = fragmentView.findViewById(R.id.adViewBetween);
        requestBetween = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        // Loaded each time the view is created, with a request that names a test device.
        betweenAd.loadAd(requestBetween);

        noadsButton= fragmentView.findViewById(R.id.noads_button);

        // The tap itself only logs the first step and asks for confirmation; nothing starts until
        // the dialog's positive button.
        noadsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {

                Answers.getInstance().logCustom(new CustomEvent("noAdsSubscriptionFirstStep"));

                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent("noAdsSubscriptionFirstStep", bundle);

                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());

                builder.setMessage(R.string.noadsoffer);

                builder.setPositiveButton(R.string.start_subscription, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The subscription flow is left to whichever subscriber handles this
                        // event.
                        EventBus.getDefault().post(new BusEventStartSubscription());

                        Answers.getInstance().logCustom(new CustomEvent("noAdsSubscriptionSecondStep"));

                        Bundle bundle = new Bundle();
                        mFirebaseAnalytics.logEvent("noAdsSubscriptionSecondStep", bundle);

                    }
                });
                // Cancel dismisses the dialog and logs the refusal; no event is posted.
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Answers.getInstance().logCustom(new CustomEvent("noAdsSubscriptionSecondRefused"));
                        Bundle bundle = new Bundle();
                        mFirebaseAnalytics.logEvent("noAdsSubscriptionSecondRefused", bundle);
                    }
                });
                builder.show();


            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is destroyed, so the handlers below never run against a
        // button whose view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    // Shows or hides the no-ads button when the matching event is posted on the EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShowHideAdsButton(BusEventShowHideAdsButton event) {




        // The handlers use the button found in onViewCreated; they are delivered on the main
        // thread.
        noadsButton.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHideHideAdsButton(BusEventHideHideAdsButton event) {



            // INVISIBLE keeps the button's space in the layout, so the content around it does not
            // shift.
            noadsButton.setVisibility(View.INVISIBLE);



    }

}
