package aldanor.news;

/**
 * Defines only the callback contract for embedded tweet results.
 */
public interface GetEmbededTweetRepository {

    /**
     * ArticleAdapter2 implements this and renders the HTML given to tweetLoaded.
     */
    interface Callback {
        void tweetLoaded(String embeddedTweetHtml);

        void loadingError();

        void showErrorMessage(String message);
    }
}
