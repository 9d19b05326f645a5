/*
 * Shows a web page in a WebView inside this activity. The page address comes from the "url" intent
 * extra, and the "title" extra, when present, goes into the header text. onCreate sets up the view
 * and then loads the page. The inner client keeps link navigation inside the same view and turns
 * load errors into short toasts. btn_back closes the screen.
 */
package bnb.korapp.zigcou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import bnb.korapp.zigcou.common.BB;

public class Custom_WebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom__web_view);

        // The title extra is read twice, once for the check and once for the text, so tv_title
        // keeps its layout text unless BB.isSet accepts the value.
        String url = getIntent().getStringExtra("url");
        if (BB.isSet(getIntent().getStringExtra("title")))
            ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));

        WebView web = (WebView) findViewById(R.id.webview);
        // A plain WebChromeClient is attached so that JavaScript dialogs and similar browser UI
        // are handled by the platform defaults instead of being dropped.
        web.setWebChromeClient(new WebChromeClient());
        // The activity is passed in so the client has a Context for the error toasts it shows.
        web.setWebViewClient(new CustomWebViewClient(this));
        WebSettings set = web.getSettings();
        // JavaScript and DOM storage are switched on so script-driven pages and ones using
        // localStorage can run.
        set.setJavaScriptEnabled(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        // Zoom is off in both forms, so the page stays at its laid-out scale.
        set.setBuiltInZoomControls(false);
        set.setSupportMultipleWindows(false);
        set.setSupportZoom(false);
        set.setBlockNetworkImage(false);
        set.setLoadsImagesAutomatically(true);
        set.setAllowContentAccess(true);
        // With the wide viewport and overview mode off, the page is laid out to the WebView's own
        // width and is not zoomed out to fit.
        set.setUseWideViewPort(false);
        set.setLoadWithOverviewMode(false);
        set.setDomStorageEnabled(true);

        web.loadUrl(url);
    }

    public class CustomWebViewClient extends WebViewClient {
        /**
         * The host activity, used only as the Context for toasts.
         */
        Activity ACT;

        public CustomWebViewClient(Activity act) {
            this.ACT = act;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        /**
         * Every navigation is reloaded into this same view and reported as handled by returning
         * true, so links never open in another app or browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        /**
         * Maps the WebViewClient ERROR_* code to a short English message. For example,
         * ERROR_HOST_LOOKUP shows "Server or proxy hostname lookup failed".
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Any other code shows no toast.
            switch (errorCode) {
                case ERROR_UNKNOWN:
                    Toast.makeText(this.ACT, "Generic error  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_HOST_LOOKUP:
                    Toast.makeText(this.ACT, "Server or proxy hostname lookup failed  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_UNSUPPORTED_AUTH_SCHEME:
                    Toast.makeText(this.ACT, "Unsupported authentication scheme (not basic or digest)  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_AUTHENTICATION:
                    Toast.makeText(this.ACT, "User authentication failed on server  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_PROXY_AUTHENTICATION:
                    Toast.makeText(this.ACT, "User authentication failed on proxy  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_CONNECT:
                    Toast.makeText(this.ACT, "Failed to connect to the server  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_IO:
                    Toast.makeText(this.ACT, "Failed to read or write to the server  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_TIMEOUT:
                    Toast.makeText(this.ACT, "Connection timed out  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_REDIRECT_LOOP:
                    Toast.makeText(this.ACT, "Too many redirects  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_UNSUPPORTED_SCHEME:
                    Toast.makeText(this.ACT, "Unsupported URI scheme  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_FAILED_SSL_HANDSHAKE:
                    Toast.makeText(this.ACT, "Failed to perform SSL handshake  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_BAD_URL:
                    Toast.makeText(this.ACT, "Malformed URL ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_FILE:
                    Toast.makeText(this.ACT, "Generic file error  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_FILE_NOT_FOUND:
                    Toast.makeText(this.ACT, "File not found  ", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR_TOO_MANY_REQUESTS:
                    Toast.makeText(this.ACT, "Too many requests during this load  ", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Finishes the activity, which returns to whatever screen started it.
     */
    public void btn_back(View v) {
        finish();
    }
}
