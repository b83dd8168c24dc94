/*
 * Shows a web page inside the app, using the webTitle extra as the title and loading the webUrl
 * extra.
 */
package com.ixrolio.part.time.onlinenew.ui.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrolio.part.time.onlinenew.R;
import com.ixrolio.part.time.onlinenew.ui.TitleBarActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 网页：标题为 webTitle，在页内打开 webUrl
 */
public class WebViewActivity extends TitleBarActivity {

    @BindView(id = R.id.web_view)
    private WebView mWebView;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mTvTitle.setText(getIntent().getStringExtra("webTitle"));
        // Setting a WebViewClient makes links followed on the page load in this view instead of
        // being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }
}
