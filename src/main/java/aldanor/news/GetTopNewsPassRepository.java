/*
 * Contract for receiving a top-news pass string and stopping further updates.
 */
package aldanor.news;

public interface GetTopNewsPassRepository {

    void detachDatabaseReadListener();

    public interface Callback {
        void passLoaded(String pass);
        void loadingError(String error);
        void showErrorMessage(String message);
    }

}
