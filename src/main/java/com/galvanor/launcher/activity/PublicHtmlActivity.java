/*
 * Builds the page address from the type extra and either a given postfix or a studentId and
 * classId query, then loads it in a WebView with JavaScript on. The WebViewClient moves between
 * three states. While loading, the progress layout is shown and the page is visible. When done,
 * the progress layout is hidden. On failure, the page and progress are hidden and the error
 * picture is shown. Meanwhile the WebChromeClient feeds the load percentage into the progress bar.
 */
package com.galvanor.launcher.activity;

import android.graphics.Bitmap;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galvanor.launcher.R;
import com.galvanor.launcher.base.BaseActivity;

/**
 * Shows the web page of the type it is given (homework, wrong answers, self study, English,
 * and the settings' pages), for the pupil and class of its extras. A progress bar runs while the
 * page loads; an error picture replaces a page that fails.
 */
public class PublicHtmlActivity extends BaseActivity {
    private static final String PAGES = "http://www.edu-portal.example/h5/";
    /**
     * Indexed directly by the type extra, so type must lie between 0 and 12. Each name's position
     * is its type number, so inserting an entry shifts every later type.
     */
    private static final String[] PAGE_OF_TYPE = {"homework", "wrong", "self", "english", "order",
            "analysis", "coupon", "", "feedback", "joinclass", "", "mine", "test"};

    WebView wbvHtml;
    ContentLoadingProgressBar mProgressBar;
    RelativeLayout mProgressbarLayout;
    ImageView mErrorImage;
    LinearLayout mHtmlLayout;
    FrameLayout mContainerTv;

    @Override
    public int initContentView() {
        return R.layout.activity_public_html;
    }

    @Override
    public void initAllView() {
        int type = getIntent().getIntExtra("type", 0);
        String postfix = getIntent().getStringExtra("postfix");
        // A given postfix is appended as it stands right after .html, so it must carry its own
        // query marker. Without one the query is built here, and missing ids default to 0; for
        // example, studentId 5 and classId 3 give ?studentId=5&classId=3.
        if (postfix == null) {
            postfix = "?studentId=" + getIntent().getIntExtra("studentId", 0)
                    + "&classId=" + getIntent().getIntExtra("classId", 0);
        }
        wbvHtml.getSettings().setJavaScriptEnabled(true);
        wbvHtml.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every new load, including a retry after an error, returns to the loading state
                // and hides the error picture again.
                mProgressbarLayout.setVisibility(View.VISIBLE);
                mErrorImage.setVisibility(View.GONE);
                wbvHtml.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressbarLayout.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failure of the page itself swaps in the error picture; a failed image or
                // script inside a loaded page leaves the page shown.
                if (request.isForMainFrame()) {
                    mProgressbarLayout.setVisibility(View.GONE);
                    wbvHtml.setVisibility(View.GONE);
                    mErrorImage.setVisibility(View.VISIBLE);
                }
            }
        });
        wbvHtml.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }
        });
        // For example, type 1 with no postfix, studentId 5 and classId 3 loads PAGES followed by
        // wrong.html?studentId=5&classId=3.
        wbvHtml.loadUrl(PAGES + PAGE_OF_TYPE[type] + ".html" + postfix);
    }
}
