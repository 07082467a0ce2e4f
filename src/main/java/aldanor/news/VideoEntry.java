package aldanor.news;

/**
 * One video in the JSON array that LocalStore.storeVideos keeps and getPreviousVideos reads back.
 */
public class VideoEntry {
    private String title;
    private String videoId;
}
