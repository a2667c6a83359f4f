/*
 * Main game activity hosting one WebView that loads the game URL and exposes JavaScript bridges
 * named android and appstore. It forwards its lifecycle callbacks to PluginManager. onCreate
 * initializes plugins, resolves the URL through getAppUrl, sets the layout and calls init, which
 * wires the WebView clients. The page loads only once both initOK and GameAndroid.IS_INIT_GAME are
 * true; until then restartGame does nothing. Popup WebViews opened by window.open are kept in
 * webViewList, layered over the main view and torn down by the back key or onDestroy.
 * showErrorPage and showGamePage switch between the WebView and the disconnect view.
 */
package com.zensatra.jzmy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zensatra.jzmy.kit.JzmySystemKit;
import com.zensatra.jzmy.kit.LogKit;
import com.zensatra.jzmy.plugin.GameAndroid;
import com.zensatra.jzmy.plugin.PluginManager;
import com.zensatra.jzmy.scriptinterface.JavaScriptInterface;
import com.zensatra.jzmy.scriptinterface.PluginScriptInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MainActivity extends Activity {
    /**
     * Static game URL set by initConfig from getAppUrl, shared by restartGame and the reload
     * button.
     */
    public static String url=null;
    private WebView webView;
    private static MainActivity s_instance=null;
    /**
     * Set at the end of init; restartGame loads nothing while it is false.
     */
    public static boolean initOK=false;

    /**
     * Set by the reload button and consumed by JzmyWebViewClient.doUpdateVisitedHistory, which
     * then clears the history once.
     */
    public boolean needClearHistory = false;

    public static MainActivity getActivity()
    {
        return s_instance;
    }

    /**
     * Time in ms of the last back press that showed the exit toast; 0 before the first one.
     */
    private long backKeyDownLastTime = 0;
    /**
     * Popups in opening order; the last entry is topmost and is the one the back key acts on.
     */
    private ArrayList<WebView> webViewList = null;

    @SuppressLint("JavascriptInterface")
    private void init()
    {
        showGamePage();
        LogKit.debug("appUrl: url="+url);
        Button button=findViewById(R.id.btnReload);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView webView = findViewById(R.id.webview);
                // Clearing history after the reload keeps back navigation from returning to the
                // blank page left by showErrorPage.
                needClearHistory = true;
                webView.loadUrl(url);
                showGamePage();//顺便把错误信息、按钮等恢复
            }
        });

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new JzmyWebViewClient(this));
        webView.setWebChromeClient(new JzmyWebChromeClient(this));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes long presses, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Remote debugging of page content is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        initWebSettings(this.webView);
        // Pages reach these objects as window.android and window.appstore.
        webView.addJavascriptInterface(new JavaScriptInterface(this),"android");
        webView.addJavascriptInterface(new PluginScriptInterface(this),"appstore");
        initOK = true;
        // Loads url here only if GameAndroid.IS_INIT_GAME is already set.
        restartGame();
    }

    private void initConfig()
    {
        url=this.getAppUrl();
        SaveRes.initBaseAssets(this);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public static void initWebSettings(WebView webView){
        WebSettings webSettings = webView.getSettings();
        webView.requestFocusFromTouch();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //support zoom
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //多窗口
        webSettings.supportMultipleWindows();
        // Multiple-window support is needed for WebView to call onCreateWindow on window.open.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The HTTP cache is bypassed, but requests still pass through shouldInterceptRequest and
        // SaveRes first.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //缓存
        webSettings.setAppCacheEnabled(false);

        webSettings.setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //移除辅助功能JavaScript接口
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                //通过反射禁止file协议页面的跨域访问
                Method method = webSettings.getClass().getMethod("setAllowUniversalAccessFromFileURLs", Boolean.TYPE);
                if (method != null) {
                    LogKit.debug("refarea=" + method.toString());
                    method.invoke(webSettings, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitForce()
    {
        try{
            // finish alone would leave the process alive; System.exit ends it, and is called again
            // in the catch if finish throws.
            finish();
            System.exit(0);
        }catch (Exception e)
        {
            System.exit(0);
        }

    }

    public String getAppUrl()
    {
        //说明：优先读取自定义参数app_url；没有则使用资源文件中的url，并在有ad_id参数时附加到url后

        String url=JzmySystemKit.getCustomParam("app_url");
        // Example: with no app_url and an ad_id of "x42", substring(1) drops the first character,
        // so "?ad_id=42" is appended. A null or empty ad_id leaves the resource URL unchanged.
        if (url==null||"".equals(url))
        {
            String ad_id=JzmySystemKit.getCustomParam("ad_id");
            url=getString(R.string.app_url);
            if (ad_id!=null&&!"".equals(ad_id))
                url+="?ad_id="+ad_id.substring(1);
        }

        return url;
    }

    public WebView getWebView()
    {
        return webView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PluginManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        PluginManager.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        PluginManager.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before s_instance is assigned, so getActivity does not yet return this activity
        // during plugin initialization.
        PluginManager.init(this, savedInstanceState);
        s_instance=this;
        initConfig();
        webViewList = new ArrayList<WebView>();
        // Must come before init, which looks up btnReload, webview and disconnectView by id.
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init();
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


   @Override
    public void onDestroy() {
  	    PluginManager.onDestroy();
        // Popups are destroyed first; the main WebView is then detached from rootLayout before it
        // is destroyed.
        for (WebView popup : webViewList) {
            popup.destroy();
        }

        WebView webView = findViewById(R.id.webview);
        if (webView != null) {
            RelativeLayout rootLayout = findViewById(R.id.rootLayout);
            if (rootLayout != null) {
                rootLayout.removeView(webView);
            }

            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //存在弹出的WebView时，返回键用于其后退或关闭
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webViewList.size() > 0) {
            // Example: with two popups the back key acts on index 1. If that popup has no history,
            // it is removed from the list and the layout and destroyed, leaving index 0 on top.
            int index = this.webViewList.size() - 1;
            WebView webView = this.webViewList.get(index);
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                this.webViewList.remove(index);
                ((RelativeLayout)findViewById(R.id.rootLayout)).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }
            return true;
        } else if(keyCode == KeyEvent.KEYCODE_BACK){
            long curTime = System.currentTimeMillis();
            // Example: a press at 5000 ms shows the toast and stores 5000; a press at 5600 ms is
            // 600 ms later and calls the page's exitListener. The stored time is not updated on
            // that second press.
            if (curTime - this.backKeyDownLastTime < 1000L) {
                this.getWebView().loadUrl("javascript:Main.instance.exitListener()");
            } else {
                this.backKeyDownLastTime = curTime;
                Toast.makeText(this.getApplicationContext(), R.string.exit_tip, Toast.LENGTH_SHORT).show();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PluginManager.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        PluginManager.onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        PluginManager.onRestart();
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        PluginManager.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        PluginManager.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        PluginManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        PluginManager.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
    	PluginManager.onStop();
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    public void pushWebView (WebView webView) {
        // Added after the main WebView at full size, so the popup draws over it.
        this.webViewList.add(webView);
        ((RelativeLayout)findViewById(R.id.rootLayout)).addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void restartGame() {
        // Each call that passes the check reloads url from the start.
        if (MainActivity.initOK && GameAndroid.IS_INIT_GAME) {
            webView.loadUrl(url);
        }
    }

    public void showErrorPage()
    {
        WebView webView = findViewById(R.id.webview);
        // Loading about:blank replaces the failed page. The reload button later reloads url and
        // restores the views through showGamePage.
        webView.loadUrl("about:blank");
        webView.setVisibility(View.INVISIBLE);
        LinearLayout layout= findViewById(R.id.disconnectView);
        layout.setVisibility(View.VISIBLE);
    }

    public void showGamePage()
    {

        WebView webView = findViewById(R.id.webview);
        // The reverse of showErrorPage; it only changes visibility and loads nothing.
        webView.setVisibility(View.VISIBLE);
        LinearLayout layout= findViewById(R.id.disconnectView);
        layout.setVisibility(View.INVISIBLE);
    }
}
