package aldanor.news;

/**
 * Holds the developer API key.
 */
public class DeveloperKey {

    /**
     * A compile-time constant is inlined into callers, so recompile them after changing it.
     */
    public static final String DEVELOPER_KEY = "YOUR_API_KEY";

}
