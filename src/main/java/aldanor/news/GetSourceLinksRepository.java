package aldanor.news;

public interface GetSourceLinksRepository {
    /**
     * Implementations pass the requested key back as who, so one callback can serve several
     * requests.
     */
    public interface Callback {
        void sourcesLoaded(String link, String who);
        void loadingError(String who);
        void showErrorMessage(String bookGetUrl);
    }
}
