/*
 * Declares the Retrofit endpoints, each returning the raw response body as an RxJava Observable:
 * one fetches a fixed sources text file, and the other asks an oEmbed endpoint for a tweet's embed
 * markup.
 */
package aldanor.news;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {

    @GET("s/0000000000000000/aldanorSources.txt?dl=0")
    Observable<ResponseBody> getSources();


    @GET("oembed")
    Observable<ResponseBody> getTweet(@Query("url") String url,
                                 @Query("hide_media") int hide_media,
                                 @Query("hide_thread") int hide_thread,
                                 @Query("theme") String theme
                              );

}
