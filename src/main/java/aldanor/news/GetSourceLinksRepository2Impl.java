/*
 * Downloads one JSON document over HTTP and passes the string stored under the key forWhat inside
 * its "sources" object to a Callback, tagged with that same key. The constructor builds the
 * Retrofit client and starts the request immediately. The anonymous Observer sends the result
 * through handleResponse and any failure through showErrorMessage. Every callback runs on the
 * Android main thread, and this class never calls loadingError.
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

public class GetSourceLinksRepository2Impl implements GetSourceLinksRepository {

    private Callback repositoryCallback;
    String forWhat;

    public GetSourceLinksRepository2Impl(Callback callback, final String forWhat) {
        repositoryCallback = callback;
        this.forWhat = forWhat;
        // The sources.baseUrl system property overrides the default host. With no converter
        // factory, the body is read raw and parsed with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("sources.baseUrl", "https://dl.dropboxusercontent.com/"))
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
                    JSONObject result = new JSONObject(responseBody.string());
                    // Example: the body {"sources":{"a":"x"}} with forWhat "a" gives
                    // sourcesLoaded("x", "a"). If "sources" or the key is absent, the JSONException
                    // is printed and its message goes to showErrorMessage.
                    handleResponse(result.getJSONObject("sources").getString(forWhat));
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    showErrorMessage(e);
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

        // The whole document is fetched each time, and forWhat only selects an entry afterwards. A
        // reply slower than 40 seconds becomes an error whose message goes to showErrorMessage.
        api.getSources()
                .timeout(40, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void handleResponse(String sources) {
        repositoryCallback.sourcesLoaded(sources, forWhat);
    }

    private void showErrorMessage(Throwable e) {
        repositoryCallback.showErrorMessage(e.getMessage());
    }
}
