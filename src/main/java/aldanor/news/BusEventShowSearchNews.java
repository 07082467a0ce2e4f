/*
 * Empty event that ArticleAdapter2 posts after five quick taps on news rows.
 */
package aldanor.news;

public class BusEventShowSearchNews {
    public BusEventShowSearchNews() {
    }
}
