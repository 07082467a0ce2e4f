/*
 * Contract for a top-news Article listener that the caller starts and stops explicitly.
 */
package aldanor.news;

public interface GetTopNewsRepository {

    void attachDatabaseReadListener();
    void detachDatabaseReadListener();

    public interface Callback {
        void topNewsLoaded(Article topNews);
        void loadingError(String error);
        void showErrorMessage(String message);
    }

}
