/*
 * Hosts a WebView that loads the pay URL and watches navigation for the outcome. Each URL the
 * WebView asks to load is checked by prefix against the guard URL, meaning success, and the failed
 * URL, meaning failure with an "error" parameter. Other URLs load normally. Success finishes with
 * 0 and the order number, or, for a tourist session whose isPoint flag is 0, shows BindDialog.
 * Load errors finish with -2.
 */
package com.misaza.global.ui.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.misaza.global.R;
import com.misaza.global.account.AccountManager2;
import com.misaza.global.third.LoginType;
import com.misaza.global.ui.dialog.BindDialog;
import com.misaza.global.ui.dialog.PayTipDialog;
import com.misaza.global.ui.dialog.manger.DialogManager;
import com.misaza.global.ui.layout.manager.BaseLayout;
import com.misaza.global.util.DataCleaner;
import com.misaza.global.util.Logger;
import com.misaza.global.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

public class PayWebLayout extends BaseLayout {

    private final boolean autoFinish = false;
    /**
     * 支付URL
     */
    private String payUrl;

    /**
     * Prefix that marks success. When it is null, no URL counts as success.
     */
    private String guardUrl;

    /**
     * Prefix that marks failure. When it is null, no URL counts as failure.
     */
    private String failedUrl;


    private WebView webView;

    private ProgressBar progressBar;

    private int pageLoadCount = 0;

    private String orderNum;

    public PayWebLayout(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hg_sdk_layout_payweb;
    }

    @Override
    protected int getToolbarId() {
        return 0;
    }

    /**
     * Splits on & and then on =, URL-decoding each side as UTF-8. A part with one = stores its
     * value, and a bare key stores an empty string. A part with two or more = is dropped; for
     * example, "a=1&b&c=x=y" gives a="1" and b="". A null query gives an empty Bundle.
     */
    public static Bundle parseQuery(String query) {
        Bundle parameters = new Bundle();
        if (query != null) {
            String[] parts = query.split("&");
            for (String part : parts) {
                String[] keyValValues = part.split("=");
                try {
                    if (keyValValues.length == 2) {
                        parameters.putString(URLDecoder.decode(keyValValues[0], "UTF-8"),
                                URLDecoder.decode(keyValValues[1], "UTF-8"));
                    } else if (keyValValues.length == 1) {
                        parameters.putString(URLDecoder.decode(keyValValues[0], "UTF-8"), "");
                    }
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return parameters;
    }

    /**
     * For a tourist session whose isPoint is 0, it reports the result, switches to PayEmptyLayout,
     * sets isPoint and ispay and shows BindDialog. Otherwise it finishes with 0 and the order
     * number.
     */
    private void handleSuccess(Bundle bundle) {
        if (AccountManager2.getInstance().getSession().getUserType() == LoginType.TOURIST
                .getCode() && DataCleaner.getInt(activity, "isPoint", 0) == 0) {
            AccountManager2.getInstance().notifyPayResult(0, orderNum);
            startLayout(PayEmptyLayout.class, true);
            DataCleaner.putInt(activity, "isPoint", 1);
            DataCleaner.putInt(activity, "ispay", 1);
			DialogManager.show(activity, BindDialog.class,
					DialogManager.newParams().putExtra("key_overlay",true));
        } else {
            finishWithResult(0, orderNum);
        }
    }

    private void handleFailure(Bundle bundle, String error) {
        finishWithResult(-2, error);
    }

    /**
     * Fragment values overwrite query values with the same key; for example, a URL ending
     * "?error=a#error=b" gives error "b". A malformed URL yields an empty Bundle.
     */
    private static Bundle parseUrlParams(String url) {
        try {
            URL u = new URL(url);
            Bundle b = parseQuery(u.getQuery());
            b.putAll(parseQuery(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findView(R.id.progressbar);

        webView = (WebView) findView(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The WebViewClient decides the payment outcome from navigation, while the chrome client
        // only drives the progress bar.
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // payUrl comes from setParams, so parameters must be set before initView.
        webView.loadUrl(payUrl);
        webView.getSettings().setSavePassword(false);//去除保存密码弹出提示框

    }

    @Override
    public void setParams(Map<String, Object> data) {
        super.setParams(data);
        payUrl = (String) getParam("url");
        guardUrl = (String) getParam("url_guard");
        failedUrl = (String) getParam("url_failed");
        orderNum = (String) getParam("hgOrderNum");
    }

    @Override
    public boolean onBackPressed() {
        // Back walks the web history first and shows PayTipDialog only at its start. The press is
        // consumed either way.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {

            new PayTipDialog(activity).show();
        }
        return true;
    }


    private class PayWebViewClient extends WebViewClient {

        /**
         * Returning true stops the WebView from loading a guard or failed URL, since the layout
         * finishes instead. The guard prefix is tested first, so a URL matching both counts as
         * success.
         */
        private boolean handleRedirect(WebView view, String url) {
            Logger.debug("Redirect URL: " + url);
            if (guardUrl != null && url.startsWith(guardUrl)) {
                // 交易成功
                Logger.debug("交易成功：SUCCESS!");
                Bundle params = parseUrlParams(url);
                handleSuccess(params);
                return true;
            } else if (failedUrl != null && url.startsWith(failedUrl)) {
                // 交易失败
                Logger.debug("交易失败：Failed!");
                Bundle params = parseUrlParams(url);
                String error = params.getString("error");
                if (StringUtils.isEmpty(error)) {
                    error = "pay failed";
                }
                handleFailure(params, error);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug("onPageFinished");
            // Loading is hidden after every finished page, not only the first.
            hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("onPageStarted url: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.debug("onReceivedError");
            // Any reported load error ends the payment with -2 and the WebView's description as
            // the message.
            Bundle params = parseUrlParams(failingUrl);
            handleFailure(params, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            Logger.debug("onReceivedSslError");
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Logger.debug("shouldOverrideUrlLoading url:" + url);
            return handleRedirect(webView, url);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            if (progressBar == null) {
                return;
            }

            // Values below 20 are raised to 20, so 5 is drawn as 20. At 100 the bar hides, and a
            // later value below 100 shows it again.
            if (progress < 20) {
                progress = 20;
            }
            if (progress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
        }
    }
}
