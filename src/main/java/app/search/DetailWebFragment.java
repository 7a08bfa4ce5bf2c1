/*
 * Shows one job's detail page in a web view and sends analytics events for it. onCreate records a
 * detail view and subscribes to read-info changes. The options menu toggles the favorite and
 * shares the job. Each finished page load is rewritten into a generic URL and checked for a
 * completion page, and pages can also report completion through JsBridge. Analytics labels join
 * the job's acl, Search or Bookmark (chosen from class_name), and, for weban jobs with a non-empty
 * aht, that aht.
 */
package app.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.android.util.Analytics;
import app.android.util.Logger;
import app.area.search.ConversionChecker;
import app.area.search.FavoriteBroadcaster;
import app.area.search.FavoriteProvider;
import app.area.search.ReadInfoProvider;
import app.area.search.SearchOptionsStore;
import app.jobtype.JobDetail;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.model.Favorite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class DetailWebFragment extends WebViewFragmentBase implements Observer {

	private static final String TAG = DetailWebFragment.class.getSimpleName();

	private SearchOptionsStore history;

	protected MenuItem favoriteMenuItem;
	private ReadInfoProvider readInfoObservable;
	/**
	 * Identity hash set in onAttach and sent with each favorite broadcast, so the receiver made
	 * there can drop events this fragment caused.
	 */
	private int observerId;
	private FavoriteBroadcaster.FavoriteChangeReceiver broadcastListener;
	private Analytics tracker;
	private boolean isTablet;
	/**
	 * URLs already sent as conversions; trackPage skips a URL found here, so the same page is
	 * counted once per fragment instance.
	 */
	private ArrayList<String> loadedUrls = new ArrayList<String>();
	/**
	 * Count of finished page loads; together with firstPageShown it picks out the second load for
	 * a page-transition event.
	 */
	private int pageLoadCount = 0;
	private boolean firstPageShown = false;
	/**
	 * Last URL passed to onUrlFinished; the JsBridge methods get no URL and track this one.
	 */
	public String currentUrl = "";

	/**
	 * On tablets, the master list fragment when it implements FavoriteChangeListener; while it is
	 * null, no add or remove callbacks are made.
	 */
	private FavoriteChangeListener favoriteListener = null;
	/**
	 * If starting the ACTION_SEND activity throws, a warning is logged and nothing is shared.
	 */
	private void shareText(String title) {
		try {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, title);
			startActivity(i);
		} catch (Exception e) {
			Logger.warning(TAG, "アルバイト詳細共有:Intent送信できません.");
		}
	}

	/**
	 * The other methods read these keys back, so arbeit_info must be present. class_name chooses
	 * Search labels when it equals the simple name of PhoneSearchFragment or SearchMasterFragment,
	 * and Bookmark labels for any other value.
	 */
	public static Bundle createArguments(final String url, final String title, final JobDetail info, final String classname) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("url", url);
		args.putBoolean("is_enable_share", false);
		args.putParcelable("arbeit_info", info); //アルバイト詳細
		args.putString("class_name", classname); //一覧データを表示しているFragment名

		return args;
	}

	public static DetailWebFragment newInstance(final String url, final String title, final JobDetail info, final String classname) {
		DetailWebFragment fragment = new DetailWebFragment();
		fragment.setArguments(createArguments(url, title, info, classname));
		return fragment;
	}

	public DetailWebFragment() {

	}

	/**
	 * Synchronized because it is called from onUrlFinished and from JsBridge methods, which the
	 * WebView runs on its own thread, and both paths change loadedUrls.
	 */
	private synchronized void trackPage(String url){
		JobDetail info = getArguments().getParcelable("arbeit_info");
		String classname = getArguments().getString("class_name");
		Boolean alreadyTracked = false;

		String siteCode = info.getAcl();

		//トラッキング済みのURLかどうか
		if(loadedUrls.size() != 0) {
			// Checks every entry and does not stop at the first hit; the result is true once any
			// entry equals the URL.
			for (int i = 0; i < loadedUrls.size(); i++) {
				if (loadedUrls.get(i).equals(url)) {
					alreadyTracked = true;
				}
			}
		}else{ alreadyTracked = false; }

		if(!alreadyTracked) {

			if(history == null){
				history = SearchOptionsStore.getInstance(this.getActivity().getApplicationContext());
			}
			ArbeitSearchOptions query = history.getCurrent();
			query.sendShowThanksQuery(this.getActivity().getApplicationContext(),info);

			Map<String, String> param = new HashMap<String, String>();
			// Example: acl weban with aht A1 opened from a search list gives weban_Search_A1;
			// weban with an empty aht gives weban_Search; another acl such as foo gives
			// foo_Search, or foo_Bookmark when opened from other screens.
			if(classname.equals(PhoneSearchFragment.class.getSimpleName()) || classname.equals(SearchMasterFragment.class.getSimpleName()) ){
				loadedUrls.add(url);
				Logger.verbose(TAG, "URL Thanksページマッチ IP：" + siteCode);
				if(siteCode != null && siteCode.equals("weban") && info.getAht() != null && !info.getAht().equals("")) {
					tracker.trackConversion(siteCode + "_Search_" + info.getAht());
				}else{
					tracker.trackConversion(siteCode + "_Search");
				}
			} else {
				loadedUrls.add(url);
				Logger.verbose(TAG, "URL Thanksページマッチ IP：" + siteCode);
				if(siteCode != null && siteCode.equals("weban") && info.getAht() != null && !info.getAht().equals("")) {
					tracker.trackConversion(siteCode + "_Bookmark_" + info.getAht());
				}else{
					tracker.trackConversion(siteCode + "_Bookmark");
				}
			}
		}else{
			Logger.verbose(TAG, "URL トラッキング済みのため、トラッキングを行いません");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		JobDetail aInfo = getArguments().getParcelable("arbeit_info");

		// On tablets the parent must be a MasterDetailFragment. Its master list is kept so that it
		// can refresh when the favorite is toggled here.
		if(isTablet){
			final Fragment fragment = ((MasterDetailFragment)getParentFragment()).getMasterFragment();
			if(fragment instanceof FavoriteChangeListener){
				this.favoriteListener = (FavoriteChangeListener) fragment;
			}
		}
		inflater.inflate(R.menu.arbeit_detail_webview, menu);
		inflater.inflate(R.menu.webview_favorite, menu);

		// The icon shows the stored favorite state of this job's aid each time the menu is built.
		favoriteMenuItem = menu.findItem(R.id.menuItemFavoriteWebView);

		//お気に入り情報判定
		boolean isFavorite = FavoriteProvider.getInstance(this.getActivity()).isFavorite(aInfo.getAid());

		//お気に入りマークのセット
		favoriteMenuItem.setIcon(isFavorite ? R.drawable.ic_menu_favorite_on : R.drawable.ic_menu_favorite_off);
		updateExpireText();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with addObserver in onCreate so the shared ReadInfoProvider stops calling this fragment.
		this.readInfoObservable.deleteObserver(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		this.readInfoObservable = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		String classname = getArguments().getString("class_name");

		// Toggle: a saved job is removed. Otherwise it is added, unless the favorite store is
		// full; then only the max-size dialog is shown and nothing is stored.
		if (id == R.id.menuItemFavoriteWebView) {
			JobDetail aInfo = this.getArguments().getParcelable("arbeit_info");
			FavoriteProvider favoriteProvider = FavoriteProvider.getInstance(this.getActivity());       //お気に入りデータベースの取得

			Favorite f = new Favorite();
			String arbeitid = aInfo.getAid();

			boolean is_faved = favoriteProvider.isFavorite(arbeitid);    // isFavorite = true->remove, false->save

			if (is_faved) {
				if (classname.equals(PhoneSearchFragment.class.getSimpleName()) || classname.equals(SearchMasterFragment.class.getSimpleName()) ){
					//一覧からの場合
					tracker.sendEvent("Bookmark", "Delete", "求人詳細画面", null);
				}else{
					//お気に入り一覧から
					tracker.sendEvent("Bookmark", "Delete", "キープ詳細画面", null);
				}

				//お気に入り状態の解除
				f.setStatus(0);
				favoriteProvider.removeFavorite(arbeitid);
				favoriteMenuItem.setIcon(R.drawable.ic_menu_favorite_off);
				// Passing observerId lets this fragment's own receiver skip the broadcast, while
				// other screens that show the same aid update their icons.
				FavoriteBroadcaster.getInstance(this.getActivity()).notifyChanged(this.observerId, arbeitid);

				if(is_faved) {
					Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.toast_favorite_remove),
							Toast.LENGTH_SHORT).show();
				}

				if(this.favoriteListener != null){
					this.favoriteListener.onFavoriteRemoved();
				}
			} else {
				if (favoriteProvider.isFavoriteFull()) {
					MessageDialogFragment.showFavoriteMaxSizeDialog(getActivity().getSupportFragmentManager());
				}else{
					if (classname.equals(PhoneSearchFragment.class.getSimpleName()) || classname.equals(SearchMasterFragment.class.getSimpleName()) ){
						//一覧からの場合
						tracker.sendEvent("Bookmark", "Add", "求人詳細画面", null);
					}else{
						//お気に入り一覧から
						tracker.sendEvent("Bookmark", "Add", "キープ詳細画面", null);
					}


					//お気に入り状態の登録
					f.setStatus(1);
					f.setAid(arbeitid);
					favoriteProvider.addFavorite(f, aInfo);

					favoriteMenuItem.setIcon(R.drawable.ic_menu_favorite_on);
					FavoriteBroadcaster.getInstance(this.getActivity()).notifyChanged(this.observerId, arbeitid);

					if(!is_faved) {
						Toast.makeText(getActivity(),
								getActivity().getResources().getString(R.string.toast_favorite_save),
								Toast.LENGTH_SHORT).show();
					}

					if(this.favoriteListener != null){
						this.favoriteListener.onFavoriteAdded();
					}
				}
			}
		} else if (id == R.id.menuItemOpenBrowserWebView) {
			// This branch only sends the analytics event. The item is not handled here and goes on
			// to the superclass call at the end.
			if (classname.equals(PhoneSearchFragment.class.getSimpleName()) || classname.equals(SearchMasterFragment.class.getSimpleName()) ){
				//一覧からの場合
				tracker.sendEvent("ActionSheat", "SafariTo", "求人詳細画面", null);
			}else{
				//お気に入り一覧から
				tracker.sendEvent("ActionSheat", "SafariTo", "キープ詳細画面", null);
			}
		} else if (id == R.id.menuItemShareWebView) {
			// The shared text is the job title, a newline, the page URL, a blank line, then the
			// store message and the store link separated by a space.
			shareText(((JobDetail)this.getArguments().getParcelable("arbeit_info")).getTitle() + "\n" + url + "\n\n"
					+ getResources().getString(R.string.message_link_store) + " "
					+ getResources().getString(R.string.link_store_url));

			if (classname.equals(PhoneSearchFragment.class.getSimpleName()) || classname.equals(SearchMasterFragment.class.getSimpleName()) ){
				//一覧からの場合
				tracker.sendEvent("ActionSheat", "LineTo", "求人詳細画面", null);
			}else{
				//お気に入り一覧から
				tracker.sendEvent("ActionSheat", "LineTo", "キープ詳細画面", null);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Paired with register in onResume, so favorite broadcasts reach this fragment only while
		// it is resumed.
		FavoriteBroadcaster.getInstance(this.getActivity()).unregister(this.broadcastListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		FavoriteBroadcaster.getInstance(this.getActivity()).register(this.broadcastListener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 準備をします
		WebSettings webSettings = webView.getSettings();

		// JavaScriptを動かします
		webSettings.setJavaScriptEnabled(true);

		// Exposes JsBridge to page scripts as the object android, so a page can call door or homes
		// on it to report a completion page.
		webView.addJavascriptInterface(new JsBridge(), "android");
	}

	@Override
	public void onUrlStarted(String url) {
		// Only a load that starts after exactly one finished load sets the flag, so the first
		// page's own start, at count 0, is ignored.
		if(pageLoadCount == 1){
			firstPageShown = true; //2回目のページ読み込み開始を記録
		}
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void onUrlFinished(String url) {

		JobDetail info = getArguments().getParcelable("arbeit_info");
		String classname = getArguments().getString("class_name");

		String siteCode = info.getAcl();

		currentUrl = url; //Javascriptから呼ぶとき用に現在のURLで上書き

		//2回目のページ読み込み完了時のみ
		if(pageLoadCount == 1 && firstPageShown){

			// Trace: the first load finishes at count 0 and is skipped, and the count becomes 1.
			// The next start sets firstPageShown. That load finishes at count 1, hides the
			// sub-detail area and sends one page-transition event. The count then becomes 2 and
			// never matches again.
			subDetailLayout.setVisibility(View.GONE);

			Map<String, String> param = new HashMap<String, String>();
			if(classname.equals(PhoneSearchFragment.class.getSimpleName()) || classname.equals(SearchMasterFragment.class.getSimpleName()) ){
				if(info.getAht() != null && info.getAcl() != null && info.getAcl().equals("weban") && !info.getAht().equals("")) {
					tracker.trackPageTransition(info.getAcl() + "_Search_" + info.getAht());
				}else{
					tracker.trackPageTransition(siteCode + "_Search");
				}
			} else {
				if(info.getAht() != null && info.getAcl() != null && info.getAcl().equals("weban") && !info.getAht().equals("")) {
					tracker.trackPageTransition(info.getAcl()+"_Bookmark_"+ info.getAht());
				}else{
					tracker.trackPageTransition(siteCode + "_Bookmark");
				}
			}
			Logger.verbose(TAG, "最初のページ遷移です");
		}
		// Incremented after the check, so the test above sees the number of loads that finished
		// before this one.
		pageLoadCount++;

		// Job-specific parts of the URL become TMPJOBID so that ConversionChecker can compare the
		// URL for this acl. A URL the pattern does not match is passed on unchanged.
		String mainPageAfterOpenInURL = "";

		if(info.getAcl().equals("workgate")) {
			//ワークの場合URL形式に差異あり。処理を分離
			Pattern pattern = Pattern.compile("/apply/.{6}/complete/$");
			Matcher matcher = pattern.matcher(url);
			mainPageAfterOpenInURL = matcher.replaceAll("/apply/TMPJOBID/complete/");
		}else if(info.getAcl().equals("journal")) {
			// The greedy .+ spans from the first /ap/ to the last /complete, so all segments
			// between them fold into one TMPJOBID.
			Pattern pattern = Pattern.compile("/ap/.+/complete");
			Matcher matcher = pattern.matcher(url);
			mainPageAfterOpenInURL = matcher.replaceAll("/ap/TMPJOBID/complete");
		}else{
			// Replaces the host and the three path segments before /complete/ with a fixed host
			// and three TMPJOBID segments.
			Pattern pattern = Pattern.compile("arbeit\\.nifty\\.com.*?/.+?/.+?/.+?/complete/");
			Matcher matcher = pattern.matcher(url);
			mainPageAfterOpenInURL =  matcher.replaceAll("arbeit.calralix.com/TMPJOBID/TMPJOBID/TMPJOBID/complete/");
		}

		// Called for its side effect before the static check; the returned instance is not kept.
		ConversionChecker.getInstance(this.getActivity().getApplicationContext());
		boolean isThanksMatching = ConversionChecker.matchesPreference(info.getAcl(), mainPageAfterOpenInURL);

		Logger.verbose(TAG, "URL Thanksページチェック IP：" + siteCode);

		if (isThanksMatching) {
			trackPage(url);
		}else {
			Logger.verbose(TAG, "Thanksページマッチしませんでした");
		}
	}

	/**
	 * Methods that page JavaScript can call. Each one ends in trackPage with currentUrl when it
	 * judges the page to be a completion page.
	 */
	class JsBridge {
		/*
			jsから操作するメソッド
		*/
		@JavascriptInterface
		public void door(String errorNum, String titleStr, String bodyStr){
			Logger.verbose(TAG, "URL Thanksページチェック (doorロジック)");

			boolean isThanksMatching = false;
			int statusNum;

			// errorNum must be empty, meaning the page script failed, or an integer string, where
			// 0 marks a completion page.
			if("".equals(errorNum)) {
				Logger.verbose(TAG, "Javascript実行エラー");
			}else {
				statusNum = Integer.valueOf(errorNum);
				isThanksMatching = statusNum == 0;
			}

			//タイトルか本文に「問い合わせ完了」があれば対象ページとする
			isThanksMatching = titleStr.indexOf("問い合わせ完了") != -1 || bodyStr.indexOf("問い合わせ完了") != -1 ? true : isThanksMatching;

			if(!"".equals(errorNum)) {
				Logger.verbose(TAG, "Javascript実行 対象IP:door コンバージョン対象ページ判定結果:" + isThanksMatching);
			}

			// A match comes from errorNum 0 or from the completion phrase in the title or body, so
			// door can still track a page when the script reported an error.
			if(isThanksMatching){
				trackPage(currentUrl);
			}else {
				Logger.verbose(TAG, "Thanksページマッチしませんでした");
			}
		}

		@JavascriptInterface
		public void homes(String errorNum){
			Logger.verbose(TAG, "URL Thanksページチェック");
			boolean isThanksMatching = false;
			if("".equals(errorNum)) {
				Logger.verbose(TAG, "Javascript実行エラー");
			}else {
				// Unlike door, there is no text fallback: only errorNum 0 counts.
				isThanksMatching = Integer.valueOf(errorNum) == 0;
				Logger.verbose(TAG, "Javascript実行 コンバージョン対象ページ判定結果:" + isThanksMatching);
			}

			if(isThanksMatching){
				trackPage(currentUrl);
			}else {
				Logger.verbose(TAG, "Thanksページマッチしませんでした");
			}
		}
	}

	/**
	 * Ignores aids other than this job's and reads the stored favorite state again instead of
	 * trusting the event. The menu item stays null until the options menu is built.
	 */
	protected void updateFavoriteIcon(final String arbeitid) {
		JobDetail aInfo = this.getArguments().getParcelable("arbeit_info");

		if (arbeitid != null && arbeitid.equals(aInfo.getAid())) {
			boolean isFavorite = FavoriteProvider.getInstance(this.getActivity()).isFavorite(aInfo.getAid());

			if (this.favoriteMenuItem != null) {
				this.favoriteMenuItem.setIcon(isFavorite ? R.drawable.ic_menu_favorite_on : R.drawable.ic_menu_favorite_off);
			}
		}
	}

	/**
	 * 既読情報がある場合に掲載期限の表示を更新する
	 */
	protected void updateExpireText() {
		JobDetail job = this.getArguments().getParcelable("arbeit_info");

		if (job != null) {
			// Does nothing before onCreate sets readInfoObservable or after onDetach clears it,
			// and does nothing for jobs without read info.
			if(this.readInfoObservable != null) {
				boolean isRead = this.readInfoObservable.getReadInfo(job.getAid()) != null ? true : false;
				if(isRead){
					// m1 looks for one or two characters that are ASCII digits, full-width digits
					// or spaces; m2 looks for the month character.
					Pattern p1 = Pattern.compile("([0-9 ０-９]{1,2})");			//日付で数値の場合
					Matcher m1 = p1.matcher(job.getExpiredv());
					Pattern p2 = Pattern.compile("月");							//日付で"月"の場合
					Matcher m2 = p2.matcher(job.getExpiredv());

					// Example: a value with digits and the month character, such as 3月31日, is
					// shown as it is. A value such as 5 is shown in red after the fixed deadline
					// prefix. A value without digits leaves the text unchanged.
					if(m1.find()){
						if (m2.find()) {
							//そのまま表示
							this.expiredTextView.setText(job.getExpiredv());
						} else {
							//通常
							String body      = "掲載期限まで<font color=\"red\">" + job.getExpiredv() + "</font>";
							this.expiredTextView.setText(Html.fromHtml(body));
						}
					}

					// Whether the sub-detail area shows depends only on whether the value is
					// empty, whichever branch above ran.
					if(job.getExpiredv().equals("")){
						this.subDetailLayout.setVisibility(View.GONE);
					}else{
						this.subDetailLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.observerId = System.identityHashCode(this);

		this.broadcastListener = new FavoriteBroadcaster.FavoriteChangeReceiver() {

			@Override
			public void onFavoriteChanged(Context context, Intent intent, FavoriteBroadcaster.FavoriteChangeEvent e) {
				// Events this fragment sent itself are skipped, because onOptionsItemSelected
				// already set the icon.
				if (observerId == e.getId()) {
					return;
				}
				updateFavoriteIcon(e.getAid());
			}
		};
	}

	@Override
	public void update(Observable observable, Object data) {

		// Only ReadInfoProvider notifications with a non-null payload refresh the expiry text; the
		// payload itself is not read.
		if ((observable instanceof ReadInfoProvider) && data != null) {
			updateExpireText();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read once here; onCreateOptionsMenu uses it to decide whether to treat the parent as a
		// MasterDetailFragment.
		this.isTablet = this.getResources().getBoolean(R.bool.is_tablet);

		JobDetail info = getArguments().getParcelable("arbeit_info");
		String classname = getArguments().getString("class_name");

		Map<String, String> param = new HashMap<String, String>();
		// Observer registered here; removed in onDestroy and the reference cleared in onDetach.
		this.readInfoObservable = ReadInfoProvider.getInstance(this.getActivity());
		this.readInfoObservable.addObserver(this);

		// A detail view is tracked on each onCreate, so a recreated fragment records another view.
		// Labels follow the same Search, Bookmark and weban aht rule as trackPage.
		tracker = Analytics.getInstance(this.getActivity().getApplicationContext());
		if(classname.equals(PhoneSearchFragment.class.getSimpleName()) || classname.equals(SearchMasterFragment.class.getSimpleName()) ){
			if(info.getAht() != null && info.getAcl() != null && info.getAcl().equals("weban") && !info.getAht().equals("")) {
				tracker.trackDetailView(info.getAcl()+"_Search_"+ info.getAht());
			}else{
				tracker.trackDetailView(info.getAcl() + "_Search");
			}
		} else {
			if(info.getAht() != null && info.getAcl() != null && info.getAcl().equals("weban") && !info.getAht().equals("")) {
				tracker.trackDetailView(info.getAcl()+"_Bookmark_"+ info.getAht());
			}else{
				tracker.trackDetailView(info.getAcl() + "_Bookmark");
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
