/*
 * Wraps the Article that ArticleAdapter2 posts after four quick taps; getTopArticle returns it.
 */
package aldanor.news;

public class BusEventShowTopNewsDialog {

    Article mArticle;

    public BusEventShowTopNewsDialog(Article article) {
        this.mArticle = article;
    }

    public Article getTopArticle() {
        return mArticle;
    }
}
