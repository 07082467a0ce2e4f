package aldanor.news;

/**
 * One video that LocalStore.storeVideos keeps in its JSON array and getPreviousVideos reads back.
 */
public class VideoEntry {
    private String title;
    private String videoId;

    public VideoEntry(String title, String videoId) {
        this.title = title;
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }
}
