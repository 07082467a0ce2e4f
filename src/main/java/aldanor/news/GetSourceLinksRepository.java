package aldanor.news;

public interface GetSourceLinksRepository {
    /**
     * Implementations pass the requested key back as forWhat, so one callback can serve several
     * requests.
     */
    public interface Callback {
        void sourcesLoaded(String sources, String forWhat);
        void loadingError(String forWhat);
        void showErrorMessage(String message);
    }
}
