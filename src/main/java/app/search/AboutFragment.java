/*
 * Builds a fixed twelve-row app info list (app name, version, link rows, gray separator rows and a
 * footer) and opens the link behind a tapped row. Row order is set by the order of the
 * `aItems.add` calls, and the same indices are hard-coded in the click switch, in
 * `AboutAdapter.getView` and in `isEnabled`, so adding or moving a row means changing all of them
 * together. On tablets the chosen URL goes to a `KeyValueListener`, which `onAttach` finds by
 * walking up the parent fragments and then the activity. On phones, market-scheme links start a
 * view intent with a store-URL fallback, and other links open `OtherWebViewActivity`.
 */
package app.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.android.util.Analytics;
import app.android.util.Logger;
import app.useragent.NetworkUtil;

import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.ui.OtherWebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * アプリ情報を表示します。
 */
public class AboutFragment extends MasterDetailFragment {

	/**
	 * Used as the log tag when the market intent finds no handler.
	 */
	private String tag=AboutFragment.class.getSimpleName();

	/**
	 * Holds the link from the last tap and is reused by the initial tablet notification; it is
	 * never reset, only overwritten.
	 */
	private String url = "";

	/**
	 * Read from the `is_tablet` resource in `onCreateView`, so it is only valid once the view
	 * exists.
	 */
	private boolean tablet;
	/**
	 * Set in `onAttach` and cleared in `onDetach`; the click handler calls it on tablets.
	 */
	private KeyValueListener listener;

	/**
	 * One list row; a title of "-" marks a separator, and only the version row has a non-empty
	 * value.
	 */
	class AboutItem {

		String title;

		String value;

		public AboutItem(String title, String value) {
			this.title = title;
			this.value = value;
		}
	}

	/**
	 * Row view references, attached to each row as its tag by `getView`.
	 */
	static class RowHolder {

		TextView titleView;

		TextView valueView;
	}

	/**
	 * { アプリ名, バージョン, リリースノート, ヘルプ, 評価, お問い合わせ,
	 * 会社情報, プライバシーポリシー, フッター } を表示します。
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// データ作成
		List<AboutItem> aItems = new ArrayList<>();

		// アプリ名
		aItems.add(new AboutItem(getString(R.string.list_app_name), ""));

		// バージョン
		aItems.add(new AboutItem(getString(R.string.list_version), getAppVersion(getActivity())));

		// 区切り線
		aItems.add(new AboutItem("-", ""));

		// リリースノート
		aItems.add(new AboutItem(getString(R.string.list_notes), ""));

		// ヘルプ
		aItems.add(new AboutItem(getString(R.string.list_help), ""));

		// 区切り線
		aItems.add(new AboutItem("-", ""));

		// 評価
		aItems.add(new AboutItem(getString(R.string.list_review), ""));

		// お問い合わせ
		aItems.add(new AboutItem(getString(R.string.list_feedback), ""));

		// 区切り線
		aItems.add(new AboutItem("-", ""));

		// 会社情報
		aItems.add(new AboutItem(getString(R.string.list_company), ""));

		// プライバシーポリシー
		aItems.add(new AboutItem(getString(R.string.list_privacy_policy), ""));

		// フッター
		aItems.add(new AboutItem(getString(R.string.list_footer), ""));

		// The layout ID is kept by the adapter, which inflates rows itself instead of using
		// `ArrayAdapter`'s default layout.
		AboutAdapter adapter = new AboutAdapter(getActivity(), R.layout.list_about_row, aItems);

		View fragmentView = inflater.inflate(R.layout.fragment_about_list, container, false);

		// アダプタをセット
		ListView aboutList = (ListView) fragmentView.findViewById(R.id.aboutList);
		aboutList.setAdapter(adapter);
		tablet=getResources().getBoolean(R.bool.is_tablet);

		// タッチイベント
		aboutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Any enabled row needs the network, so with no connection the dialog is shown and
				// no link is opened.
				if (!NetworkUtil.isConnected(getActivity())) {
					MessageDialogFragment.showNetworkNotConnectedDialog(getChildFragmentManager());
					return;
				}

				// Only the review case sends an event.
				Analytics analytics=Analytics.getInstance(getActivity().getApplicationContext());

				// アイテムからURLに変換
				switch(position){
				// Cases are indices into `aItems`: 3 notes, 4 help, 6 review, 7 feedback, 9
				// company, 10 privacy; every other position is disabled by `isEnabled`, so it
				// never reaches this switch.
				case 3:
					// リリースノート
					url = getString(R.string.link_notes);
					break;
				case 4:
					// ヘルプ
					url = getString(R.string.link_help);
					break;
				case 6:
					// レビュー
					url = getString(R.string.link_review);
					analytics.sendEvent("Review","FromAppInfo","アプリ情報から",null);
					break;
				case 7:
					// フィードバック
					url = getString(R.string.link_feedback);
					break;
				case 9:
					// 会社情報
					url = getString(R.string.link_company);
					break;
				case 10:
					// プライバシーポリシー
					url = getString(R.string.link_privacy_policy);
					break;
				}

				if(tablet){
					// The fragment's simple class name is sent as the key along with the URL.
					listener.onKeyValue(url, getClass().getSimpleName());
				}else{
					// The market prefix comes from a string resource, so only links that start
					// with it try a store app first.
					if(url.startsWith(getString(R.string.scheme_market))){
						// マーケットを起動
						try{
							Uri uri = Uri.parse(url);
							Intent intent=new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}catch(ActivityNotFoundException e){
							// With no app for the market URI, the field is overwritten with the
							// store web URL, and `resolveActivity` makes the fallback do nothing
							// when no app can open that either.
							Logger.warning(tag,e.toString());
							// URLからマーケットを起動
							url = getString(R.string.link_store_url);
							Uri uri = Uri.parse(url);
							Intent intent=new Intent(Intent.ACTION_VIEW, uri);
							if(intent.resolveActivity(requireActivity().getPackageManager()) != null){
								startActivity(intent);
							}
						}
					}else{
						// アイテムからタイトル
						AboutItem item = adapter.getItem(position);
						// The row's own title goes with the URL, so for example tapping row 4
						// opens the help link titled with the help label.
						String title = item.title;

						// WebViewで表示
						Intent intent = new Intent(getActivity(), OtherWebViewActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title", title);
						startActivity(intent);
					}
				}
			}
		});

		// On a tablet the detail pane starts on release notes, but only once a listener has been
		// found in `onAttach`.
		if(tablet && listener!=null){
			url = getString(R.string.link_notes);
			listener.onKeyValue(url,getClass().getSimpleName());
		}

		return fragmentView;
	}

	public class AboutAdapter extends ArrayAdapter<AboutItem> {

		private LayoutInflater inflater;

		private int layoutId;

		public AboutAdapter(Context context, int layoutId, List<AboutFragment.AboutItem> objects) {
			// Passes 0 as the layout because `getView` is overridden and inflates `layoutId`
			// itself.
			super(context, 0, objects);
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.layoutId = layoutId;
		}

		/**
		 * Inflates a new row on every call without reusing `convertView`; rows 2, 5 and 8 are
		 * blank gray separators, row 11 is the footer in small dark gray text, and every other row
		 * shows its title and value.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Viewを作成
			View row = inflater.inflate(layoutId, parent, false);

			// Viewを保持
			RowHolder holder = new RowHolder();
			holder.titleView = (TextView) row.findViewById(R.id.row_title);
			holder.valueView = (TextView) row.findViewById(R.id.row_value);
			row.setTag(holder);

			switch (position) {
			case 2: // 区切り線
			case 5:
			case 8:
				row.setBackgroundColor(Color.LTGRAY);
				holder.titleView.setText("");
				holder.valueView.setText("");
				break;

			case 11:
				row.setBackgroundColor(Color.LTGRAY);

				// データを取得
				AboutItem item = getItem(position);

				holder.titleView.setText(item.title);
				holder.titleView.setTextSize(11);
				holder.titleView.setTextColor(Color.DKGRAY);

				holder.valueView.setText("");
				break;

			default:
				// データを取得
				AboutItem content = getItem(position);

				holder.titleView.setText(content.title);
				holder.valueView.setText(content.value);
				break;
			}

			return row;
		}

		/**
		 * Only rows 3, 4, 6, 7, 9 and 10 are enabled, matching the click switch; the name,
		 * version, separators and footer ignore taps.
		 */
		@Override
		public boolean isEnabled(int position) {
			// リストのタッチを有効／無効にする
			if (position == 0 || position == 1 || position == 2 || position == 5 || position == 8 || position == 11) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Returns the installed `versionName`, or "" if the package lookup throws
	 * `NameNotFoundException`.
	 */
	public static String getAppVersion(Context context){
		String appVersion = "";
		PackageManager pm = context.getPackageManager();
		try{
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			appVersion = packageInfo.versionName;
		}catch(NameNotFoundException e1){
			e1.printStackTrace();
		}
		return appVersion;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The nearest ancestor fragment that implements `KeyValueListener` wins; the activity is
		// used only when no ancestor does.
		Fragment parent=this;
		while(parent!=null){
			parent=parent.getParentFragment();
			if(parent!=null && parent instanceof KeyValueListener){
				listener = (KeyValueListener) parent;
				break;
			}
		}

		if(listener==null && activity instanceof KeyValueListener){
			listener = (KeyValueListener) activity;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped here so nothing calls back into a host the fragment has left.
		listener=null;
	}
}
