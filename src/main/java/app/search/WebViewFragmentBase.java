/*
 * Hosts a WebView inside a fragment, with a progress bar and an options menu for back, forward,
 * reload, stop, share and open-in-browser. onCreate reads the start URL and share flag from the
 * arguments, and onViewCreated builds and configures the WebView. onViewCreated then either loads
 * that URL or restores the saved history. PageWebViewClient and ProgressChromeClient report page
 * events back through shared fields: isLoading, progressBar and the menu items. updateMenuState
 * turns that state into enabled or visible menu items. onDestroyView tears the WebView down and
 * nulls the view fields, so later callbacks see null.
 */
package app.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.android.util.Logger;
import app.useragent.NetworkUtil;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.ui.ArbeitDetailActivity;

public class WebViewFragmentBase extends BaseMenuFragment {

	/**
	 * Chooses between the share and no-share menu resources in onCreateOptionsMenu; it is set only
	 * from the arguments in onCreate.
	 */
	protected boolean isShareEnabled;

	/**
	 * The start URL from the arguments, or "about:blank" when there are none; it is also the share
	 * fallback when the WebView has no current URL.
	 */
	protected String url;
	
	protected WebView webView;

	protected WebSettings webSettings;

	protected PageWebViewClient webViewClient;

	protected ProgressChromeClient webChromeClient;
	
	/**
	 * True between onPageStarted and onPageFinished; updateMenuState shows the stop item while it
	 * is true and the refresh item otherwise.
	 */
	protected boolean isLoading;
	protected ProgressBar progressBar;
	/**
	 * The menu items stay null until onCreateOptionsMenu runs, and each stays null if the inflated
	 * menu resource lacks its id.
	 */
	protected MenuItem backMenuItem;
	protected MenuItem forwardMenuItem;
	protected MenuItem refreshMenuItem;
	protected MenuItem stopMenuItem;
	protected MenuItem shareItem;
	protected MenuItem shareOverflowItem;
	protected MenuItem openBrowserOverflowItem;
	protected Resources resources;
	protected int orientation;
	/**
	 * Taken from the host activity in onCreate when it implements ExitListener; it is called to
	 * close the screen when there is nothing to go back to.
	 */
	protected ExitListener exitListener;
	protected LinearLayout subDetailLayout;
	protected TextView expiredTextView;
	
	public static interface ExitListener {
		public void onExit();
	}
	
	/** 
	 * ページの読み込み開始時に呼ばれる.
	 */
	public void onUrlStarted(String url) {
	}
	
	/** 
	 * ページの読み込み完了時に呼ばれる.
	 */
	public void onUrlFinished(String url) {
	}
	
	/**
	 * The share flag is always written as false here, so fragments built from these arguments get
	 * the no-share menu.
	 */
	public static Bundle createArguments(String url, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		bundle.putBoolean("is_enable_share", false);
		return bundle;
	}
	
	public static WebViewFragmentBase newInstance(String url, String title) {
		WebViewFragmentBase fragment = new WebViewFragmentBase();
		fragment.setArguments(createArguments(url, title));
		return fragment;
	}

	@Override
	public CharSequence getTitle(Context context) {
		// Always an empty title, whatever the URL or the "title" argument.
		return "";
	}

	class PageWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Logger.verbose("WebViewFragmentBase", "onPageFinished() が呼ばれました.");
			
			progressBar.setVisibility(View.GONE);
			// Resets to the 10 baseline, so the bar starts from the same point when it is shown
			// for the next page.
			progressBar.setProgress(10);
			
			isLoading = false;
			updateMenuState();
			WebViewFragmentBase.this.onUrlFinished(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Logger.verbose("WebViewFragmentBase", "onPageStarted() が呼ばれました.");
			
			progressBar.setVisibility(View.VISIBLE);
			// The bar runs from 10 to 110 (see onViewCreated), so 10 is the visible "just started"
			// mark before any progress report arrives.
			progressBar.setProgress(10);
			
			isLoading = true;
			updateMenuState();
			WebViewFragmentBase.this.onUrlStarted(url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.verbose("WebViewFragmentBase", "shouldOverrideUrlLoading() が呼ばれました.");
			Logger.verbose("WebViewFragmentBase", "Navigating URL: " + url);

			// Returning true cancels the WebView's own navigation, so while offline the link is
			// blocked and only the dialog appears.
			if(!NetworkUtil.isConnected(getActivity())) {
				//ネットワークに接続していない
				MessageDialogFragment.showNetworkNotConnectedDialog(getChildFragmentManager());
				return true;
			}
			
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			// For example, "tel:123" or "mailto:a@b" has a scheme other than http or https, so it
			// is handed to an external app as ACTION_VIEW and never loaded in the WebView.
			if (!"http".equals(scheme) && !"https".equals(scheme)) {
				//http,https以外の場合は、外部アプリで開く
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					
					startActivity(intent);
					
					// getUrl() is null when this link was the very first navigation, so no page is
					// on screen and the screen closes instead of staying blank.
					if (view != null && view.getUrl() == null) {
						// 表示中のページが無い場合は画面を閉じる
						if (WebViewFragmentBase.this.exitListener != null) {
							WebViewFragmentBase.this.exitListener.onExit();
						}
					}
				} catch (ActivityNotFoundException e) {
				
				}
				
				// Still returns true when no app can handle the URI, so the WebView never tries to
				// load an unsupported scheme.
				return true;
			}
			
			// For http and https the default client behaviour lets the WebView load the page
			// itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			//認証要求は処理しない
		}

	}

	class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Shifts the 0 to 100 progress into the 10 to 110 range set by setMax(110); for
			// example, 50% shows as 60.
			progressBar.setProgress(newProgress + 10);
		}
		
		
	}
	
	/**
	 * メニュー項目状態を更新する
	 */
	private void updateMenuState() {
		// Page callbacks can arrive before the options menu is created, so each item is checked
		// for null; the check on webView covers calls after onDestroyView has cleared it.
		if(webView == null)
		{
			return;
		}
		
		if(backMenuItem != null)
		{
			backMenuItem.setEnabled(webView.canGoBack());
		}
		if(forwardMenuItem != null)
		{
			forwardMenuItem.setEnabled(webView.canGoForward());
		}
		if(refreshMenuItem != null)
		{
			refreshMenuItem.setEnabled(!isLoading);
			refreshMenuItem.setVisible(!isLoading);
		}
		if(stopMenuItem != null)
		{
			stopMenuItem.setEnabled(isLoading);
			stopMenuItem.setVisible(isLoading);
		}
	}
	
	/**
	 * Webページブラウジングに関するメニュー初期化
	 * 
	 * 【StopItem】
	 * stopLoading()
	 * 【ReloadItem】
	 * reload()
	 * 【GoBackItem】
	 * canGoBack()
	 * goBack()
	 * 【GoForwardItem】
	 * canGoForward()
	 * goForward()
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		int menuResId;
		if(isShareEnabled) {
			//共有できるWebViewの場合
			menuResId = R.menu.activity_webviewbase_share;
		} else {
			//共有できないWebViewの場合
			menuResId = R.menu.activity_webviewbase_noshare;
		}
		// Both menu resources are read through the same ids below; an id missing from the chosen
		// resource simply gives a null item, which is skipped.
		inflater.inflate(menuResId, menu);
		
		backMenuItem = menu.findItem(R.id.menuItemBackWebView);
		forwardMenuItem = menu.findItem(R.id.menuItemFrowardWebView);
		refreshMenuItem = menu.findItem(R.id.menuItemRefreshWebView);
		stopMenuItem = menu.findItem(R.id.menuItemStopWebView);
		shareItem = menu.findItem(R.id.menuItemShareWebView);
		shareOverflowItem = menu.findItem(R.id.menuItemShareMenuWebView);
		openBrowserOverflowItem = menu.findItem(R.id.menuItemOpenBrowserWebView);
		
		//■戻る■
		if(backMenuItem != null) {
			backMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return onGoBackClicked(item);
				}
			});
		}
		
		//■進む■
		if(forwardMenuItem != null) {
			forwardMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return onGoForwardClicked(item);
				}
			});
		}
		
		//■再読み込み■
		if(refreshMenuItem != null) {
			refreshMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return onRefreshClicked(item);
				}
			});
		}
		
		//■停止■
		if(stopMenuItem != null) {
			stopMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return onStopClicked(item);
				}
			});
		}
		
		// ■　共有　■
		if(shareItem != null) {
			shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return onShareClicked(item);
				}
			});
		}
		
		// ■　共有（メニュー表示用）　■
		if (shareOverflowItem != null) {
			shareOverflowItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return onShareClicked(item);
				}
			});
		}
		
		// ■　ブラウザで開く　■
		if (openBrowserOverflowItem != null) {
			openBrowserOverflowItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return onOpenBrowserClicked(item);
				}
			});
		}
		
		// Syncs the new items with the current loading state and history, because page callbacks
		// may already have run before the menu existed.
		updateMenuState();
	}
	
	public boolean onGoBackClicked(MenuItem item){
		if (webView.canGoBack()) {
			webView.goBack();
		}
		// Returning false does not consume the click, so it is also passed on to
		// onOptionsItemSelected; the same holds for forward, refresh and open-in-browser.
		return false;
	}
	
	public boolean onGoForwardClicked(MenuItem item){
		if (webView.canGoForward()) {
			webView.goForward();
		}
		return false;
	}

	public boolean onRefreshClicked(MenuItem item){
		webView.reload();
		return false;
	}
	
	public boolean onStopClicked(MenuItem item){
		webView.stopLoading();
		// Returning true consumes the click, so onOptionsItemSelected is not reached; share does
		// the same.
		return true;
	}
	
	public boolean onShareClicked(MenuItem item) {
		String url = webView.getUrl();
		// The WebView may report no URL, for example before the first page commits; the argument
		// URL is shared instead.
		if(url==null) {
			//仕様上のイレギュラー対応
			url = this.url;
		}
		shareText(url);
		return true;
	}
	
	/**
	 * URLをOSの共有ダイアログで共有する.
	 */
	private void shareText(String url) {
		// A missing share target or any other failure in startActivity is only logged, so the menu
		// click never crashes the fragment.
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, url);
			startActivity(intent);
		} catch (Exception e) {
			Logger.warning("WebViewFragmentBase", "記事を共有する:Intent送信できません.");
		}
	}
	
	private void openInBrowser(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			Logger.warning("WebViewFragmentBase", "ブラウザで開く:Intent送信できません.");
		}
	}
	
	public boolean onOpenBrowserClicked(MenuItem item) {
		openInBrowser(webView.getUrl());
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* 詳細画面・メイン画面は別レイアウト */
		if(getActivity()!=null &&
			(getActivity().getClass().getSimpleName().equals(ArbeitDetailActivity.class.getSimpleName()) ||
			getActivity().getClass().getSimpleName().equals(MainActivity.class.getSimpleName()))
		) {
			return inflater.inflate(R.layout.fragment_arbeit_detail_webview, container, false);
		}
		return inflater.inflate(R.layout.fragment_webview, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.verbose("WebViewFragmentBase", "onDestroy() が呼ばれました.");
		resources = null;
		exitListener = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.verbose("WebViewFragmentBase", "onDestroyView() が呼ばれました.");
		//WebViewの終了、破棄処理
		//WebViewのスーパービューからのデタッチ
		ViewParent parent = webView.getParent();
		if(parent != null && parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(webView);
			Logger.info("WebViewFragmentBase", "WebViewのスーパービューからのデタッチに成功しました");			
		} else {
			Logger.debug("WebViewFragmentBase", "WebViewのスーパービューからのデタッチに失敗しました");
		}
		
		webView.removeAllViews();
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webSettings = null;
		webViewClient = null;
		webChromeClient = null;
		webView.destroy();

		progressBar = null;
		// After this, updateMenuState returns early, and any method that calls webView directly
		// must not run until onViewCreated assigns it again.
		webView = null;
		rootView = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.verbose("WebViewFragmentBase", "onPause() が呼ばれました.");
	}

	/**
	 * The fragment's inflated root view, set in onViewCreated and cleared in onDestroyView.
	 */
	ViewGroup rootView;
	@Override
	public void onResume() {
		super.onResume();
		Logger.verbose("WebViewFragmentBase", "onResume() が呼ばれました.");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(webView!=null) {
			// WebView history is not kept by the fragment framework, so it is written into the
			// same Bundle that onViewCreated and onViewStateRestored later pass to restoreState.
			webView.saveState(outState); // 個別のWebViewをSaveする必要あり
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.verbose("WebViewFragmentBase", "onStart() が呼ばれました.");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.verbose("WebViewFragmentBase", "onStop() が呼ばれました.");
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Activity activity = this.getActivity();
		
		/* 詳細画面・メイン画面のみのビュー */
		if(activity.getClass().getSimpleName().equals(ArbeitDetailActivity.class.getSimpleName()) ||
			activity.getClass().getSimpleName().equals(MainActivity.class.getSimpleName())
		) {
			subDetailLayout = (LinearLayout)view.findViewById(R.id.subDetail);
			expiredTextView = (TextView)view.findViewById(R.id.webViewExpiredTextView);
		}
		
		rootView = (ViewGroup)view;
		webView = (WebView) view.findViewById(R.id.webView);

		progressBar = (ProgressBar) view.findViewById(R.id.progressBarWebView);
		webViewClient = new PageWebViewClient();
		webChromeClient = new ProgressChromeClient();

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);

		webSettings = webView.getSettings();
		// JavaScript and DOM storage are switched on, and the zoom controls work by pinch gesture
		// while the on-screen buttons stay hidden.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		
		//WebStorageAPI有効化
		webSettings.setDomStorageEnabled(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		
		String ua = null; 
		// The user-agent suffix comes from the app's manifest meta-data; any failure, such as a
		// missing package or missing meta-data, is caught and leaves ua null.
		try {
			PackageManager pm = activity.getPackageManager();
			String packageName = activity.getPackageName();
			ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			ua = metaData.getString("NIFTY_WEBVIEW_USER_AGENT");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A null or empty configured value keeps the WebView's default user agent; otherwise the
		// default and the configured value are combined by NetworkUtil.buildUserAgent.
		if(ua!=null && !"".equals(ua)) {
			ua = NetworkUtil.buildUserAgent(activity, webSettings.getUserAgentString(), ua);
			webSettings.setUserAgentString(ua);
			Logger.verbose("WebViewFragmentBase", "Override User Agent : " + webSettings.getUserAgentString());
		}
		
		// The loading flag is reset here; the progress bar is then shown at its 10 baseline with
		// max 110, so the first progress reports map as in ProgressChromeClient.
		isLoading = false;
		
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setMax(110);
		progressBar.setProgress(10);

		// On recreation the saved history replaces a fresh load, so the user returns to the page
		// they were on rather than the start URL.
		if(savedInstanceState != null) {
			//既存Webviewデータの回復(comeback時)
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(url);
			Logger.verbose("WebViewFragmentBase", "Navigating: " + url);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if(webView!=null) {
			// webView is null until onViewCreated has run; when it exists, the state is restored again from
			// the same Bundle.
			webView.restoreState(savedInstanceState);
		}
	}

	/**
	 * Returns true when the key was consumed. Back steps through the WebView history first; when
	 * there is no history it closes through exitListener, and it returns false when there is no
	 * listener so the caller can use its default back handling.
	 */
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				if (exitListener != null) {
					exitListener.onExit();
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the latest orientation; onCreate sets its first value from the current resources.
		orientation = newConfig.orientation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.verbose("WebViewFragmentBase", "onCreate() が呼ばれました.");
		
		// The listener is tied to the current host activity, and onDestroy clears it.
		if (getActivity() instanceof ExitListener) {
			exitListener = (ExitListener) getActivity();
		} else {
			exitListener = null;
		}
		
		resources = getResources();
		orientation = resources.getConfiguration().orientation;
		//Fragmentのarguments(Bundle)から、URLを求める
		Bundle argument = getArguments();
		if(argument != null) {
			url = argument.getString("url");
			isShareEnabled = argument.getBoolean("is_enable_share", false);
		} else {
			url = "about:blank";
			isShareEnabled = false;
		}
		
		// Needed so that onCreateOptionsMenu is called at all; without it none of the browsing
		// menu items would be created.
		setHasOptionsMenu(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items whose click listener returned false reach this point and fall through to the
		// superclass handling.
		return super.onOptionsItemSelected(item);
	}
}
