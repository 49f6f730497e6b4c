/*
 * Shows the about page in a WebView. Creating AboutPresenter registers it as this screen's
 * presenter, and loadContent then fetches the URL and passes it back through loadUrl. The
 * WebViewClient shows the loading dialog while each page loads and hides it when the page
 * finishes.
 */
package com.brisatra.mtc.ui.about;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatra.mtc.R;
import com.brisatra.mtc.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity<AboutContract.AboutPresenterContract> implements
        AboutContract.AboutView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void showApiError(String message) {
        showError(message);
    }

    public void initToolbar() {
        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setTitle(getString(R.string.about_us));
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Stored so BaseActivity.onDestroy can release the bindings.
        setUnbinder(ButterKnife.bind(this));
        // The constructor calls setPresenter(this), so the presenter field is set even though the
        // result is discarded. This must run before loadContent.
        new AboutPresenter(this);
        initToolbar();
        // The client is set before loading starts so the first page also shows the spinner.
        // Returning false keeps tapped links inside the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // showLoading first hides any open dialog, so consecutive page starts do not stack
                // dialogs.
                showLoading();
            }
        });
        presenter.loadContent();
    }
}
