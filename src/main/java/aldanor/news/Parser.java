package aldanor.news;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Downloads one feed in the background and parses it with XMLParser. Back on the main thread the
 * articles go to onTaskCompleted, or onError is called when the download or the parse failed.
 */
public class Parser extends AsyncTask<String, Void, ArrayList<Article>> implements Observer {

    public interface OnTaskCompleted {
        void onTaskCompleted(ArrayList<Article> list);
        void onError();
    }

    private static final OkHttpClient client = new OkHttpClient();
    private OnTaskCompleted onTaskCompleted;
    private ArrayList<Article> articles;

    public void onFinish(OnTaskCompleted onTaskCompleted) {
        this.onTaskCompleted = onTaskCompleted;
    }

    @Override
    protected ArrayList<Article> doInBackground(String... urls) {
        try (Response response = client.newCall(new Request.Builder().url(urls[0]).build()).execute()) {
            if (!response.isSuccessful()) return null;
            XMLParser xmlParser = new XMLParser();
            xmlParser.addObserver(this);
            xmlParser.parseXML(response.body().string());
            return articles;
        } catch (IOException | XmlPullParserException | IllegalArgumentException e) {
            // IllegalArgumentException: the source is not an http(s) URL.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * XMLParser hands over its articles when the document ends.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable observable, Object articles) {
        this.articles = (ArrayList<Article>) articles;
    }

    @Override
    protected void onPostExecute(ArrayList<Article> articles) {
        if (articles != null) onTaskCompleted.onTaskCompleted(articles);
        else onTaskCompleted.onError();
    }
}
