package com.zensatra.jzmy;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zensatra.jzmy.kit.LogKit;

public class JzmyWebViewClient extends WebViewClient {
    private MainActivity mContext=null;

    public JzmyWebViewClient(MainActivity context) {
        mContext=context;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // The flag is reset before clearing, so history is cleared only for the navigation after a
        // reload, not on every later page.
        if (mContext.needClearHistory){
            mContext.needClearHistory = false;
            view.clearHistory();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mContext.showErrorPage();
        super.onReceivedError(view, errorCode, description, failingUrl);

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        //SSL认证失败，取消访问
        handler.cancel();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Whatever cacheRes returns becomes the response; a null return lets WebView fetch the URL
        // normally.
        return SaveRes.cacheRes(mContext,url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        boolean retVal = true;
        // Returning false lets the WebView load network URLs itself; every other scheme keeps true
        // and is handled here instead.
        if (URLUtil.isNetworkUrl(url)) {
            retVal=false;
        } else {
            String urlTemp = url.trim();
            Uri uri = Uri.parse(urlTemp);
            if (uri.getScheme().equals("jsb"))
            {
                String authority = uri.getAuthority();
                if (authority.equals("closeWebView"))
                {
                    mContext.exitForce();
                }
            }else{
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }catch (Exception e){
                    LogKit.debug(e.toString());
                }
            }
        }
        return retVal;

    }
}
