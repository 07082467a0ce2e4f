/*
 * Fetches the embed HTML for one tweet URL and hands it to a Callback. The constructor does all
 * the work: it builds a Retrofit client and starts the request at once, and the anonymous Observer
 * routes the reply to handleResponse or a failure to showErrorMessage. Network work runs on the io
 * scheduler, and every Callback method is called on the Android main thread.
 */
package aldanor.news;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class GetEmbededTweetRepositoryImpl implements GetEmbededTweetRepository {

    private Callback repositoryCallback;
    String tweetUrl;

    public GetEmbededTweetRepositoryImpl(Callback callback, final String tweetUrl) {
        repositoryCallback = callback;
        this.tweetUrl = tweetUrl;
        // The host can be replaced through the oembed.baseUrl system property. No converter
        // factory is added, so the reply arrives as a raw ResponseBody and is parsed by hand
        // below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("oembed.baseUrl", "https://publish.twitter.com/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        API api = retrofit.create(API.class);
        Observer<ResponseBody> observer = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }


            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // The body can be read only once. If the reply has no "html" key, or reading
                    // fails, the exception is printed and the callback's loadingError is called.
                    JSONObject tweet = new JSONObject(responseBody.string());
                    handleResponse(tweet.getString("html"));
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    repositoryCallback.loadingError();
                }
            }

            @Override
            public void onError(Throwable e) {
                showErrorMessage(e);
            }

            @Override
            public void onComplete() {

            }
        };

        // A reply slower than 40 seconds ends in onError, and its message, which may be null, goes
        // to showErrorMessage.
        api.getTweet(tweetUrl, 0, 0, "dark")
                .timeout(40, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void handleResponse(String embeddedTweetHtml) {
        repositoryCallback.tweetLoaded(embeddedTweetHtml);
    }

    private void showErrorMessage(Throwable e) {
        repositoryCallback.showErrorMessage(e.getMessage());
    }
}
