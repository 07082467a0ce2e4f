package aldanor.news;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the "link" extra in a WebView. The "title" extra, when given, is the screen's title.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String title = getIntent().getStringExtra("title");
        if (title != null) setTitle(title);
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
