/*
 * Holds the phone search screen. A SearchResultFragment tagged "Container" sits in a child
 * fragment manager whose back stack this fragment drives. Back key and home presses pop that
 * stack, and each stack change updates the activity's home button and title from the child in the
 * container. A confirmed sort, or an options change, empties the stack and replaces the container
 * with a fresh result fragment that has isSort set. Selecting a job opens its detail screen.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.android.util.Logger;
import app.jobtype.JobDetail;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.model.ArbeitSearchOptions;
import com.calralix.job.arbeit.android.ui.ArbeitDetailActivity;
import com.calralix.job.arbeit.android.ui.SortActivity;

/**
 * 検索画面 (スマホ用) のコンテナフラグメント
 */
public class PhoneSearchFragment extends BaseMenuFragment implements KeyDownListener,
		ArbeitSelectionListener, FragmentManager.OnBackStackChangedListener, SearchOptionsListener {

	private static final String TAG = "PhoneSearchFragment";

	// ソート画面を開く際の requestCode
	private static final int REQUEST_CODE_SORT = 111;

	private FragmentManager fm;
	private Fragment contentFragment;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setHasOptionsMenu(true);

		fm = getChildFragmentManager();
		// Registered here so onBackStackChanged runs on every change to the child stack.
		fm.addOnBackStackChangedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.activity_container, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);

		// 中身のフラグメントをaddする
		FragmentManager fm = getChildFragmentManager();
		// After recreation the child manager brings back the tagged fragment, so a new one is
		// added only when none is found. This avoids stacking two result fragments.
		contentFragment = fm.findFragmentByTag("Container");
		if (contentFragment == null) {
			// 初回のみaddする
			contentFragment = new SearchResultFragment();

			fm.beginTransaction()
					.add(R.id.container, contentFragment, "Container")
					.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The child gets the key first. If it consumes it, nothing is popped.
		if (contentFragment != null && contentFragment instanceof KeyDownListener) {
			if (((KeyDownListener) contentFragment).onKeyDown(keyCode, event)) {
				return true;
			}
		}
		// While child entries remain, every key event is consumed, but only a back key-down pops
		// an entry. With an empty stack it returns false, so the host handles the key.
		if (getChildFragmentManager().getBackStackEntryCount() > 0) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
				getChildFragmentManager().popBackStack();
			}
			return true;
		}
		return false;
	}

	/*
	 * 検索条件変更のCallback
	 */
	@Override
	public void onOptionsChanged(ArbeitSearchOptions options) {
		// 子フラグメントへ通知する
		if (!isAdded() && contentFragment instanceof SearchOptionsListener) {
			((SearchOptionsListener) contentFragment).onOptionsChanged(options);
		} else {
			// Pops down to and including the first entry, which empties the child stack. The pop
			// is executed at once so the replace below applies to the base container.
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			fm.executePendingTransactions();

			Fragment resultFragment = new app.search.SearchResultFragment();
			contentFragment = resultFragment;
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSort", true);
			resultFragment.setArguments(bundle);

			// commitAllowingStateLoss does not throw if the state has already been saved. The cost
			// is that this replace can be lost if the saved state is later restored.
			fm.beginTransaction()
					.replace(R.id.container, resultFragment, "Container")
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Logger.verbose(TAG, "onDestroy() が呼ばれました");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Logger.verbose(TAG, "onDestroyView() が呼ばれました");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();

		Logger.verbose(TAG, "onPause() が呼ばれました");
	}

	@Override
	public void onResume() {
		super.onResume();

		Logger.verbose(TAG, "onResume() が呼ばれました");
	}

	@Override
	public void onStop() {
		super.onStop();

		Logger.verbose(TAG, "onStop() が呼ばれました");
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home pops one child entry. onBackStackChanged then refreshes the home button and
				// title.
				fm.popBackStack();
				return true;
			case R.id.sort:
				Logger.verbose(TAG, "検索結果並べ替えボタンが押されました");

				openSortScreen();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onArbeitSelected(JobDetail jobDetail) {
		startActivity(ArbeitDetailActivity.createIntent(
				getActivity(),
				jobDetail,
				PhoneSearchFragment.class.getSimpleName()
		));
	}

	private void openSortScreen() {
		Intent intent = new Intent(getActivity(), SortActivity.class);
		// The sort screen is told which screen opened it by this class's simple name.
		intent.putExtra("className", this.getClass().getSimpleName());
		startActivityForResult(intent, REQUEST_CODE_SORT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.verbose(TAG, "onActivityResult() が呼ばれました");

		switch (requestCode) {
			case REQUEST_CODE_SORT:
				if (resultCode == Activity.RESULT_OK) {
					// A confirmed sort passes null options to onOptionsChanged, which rebuilds the
					// result list.
					onOptionsChanged(null);
				}
				break;
			default:
				break;
		}
	}

	/*
	 * タイトルの取得
	 */
	@Override
	public CharSequence getTitle(Context context) {
		// The child in the container must extend BaseMenuFragment for this cast. With no child
		// yet, the generic search title is used.
		BaseMenuFragment fragment = (BaseMenuFragment) getChildFragmentManager().findFragmentByTag("Container");
		if (fragment == null) {
			return context.getResources().getString(R.string.action_search);
		} else {
			return fragment.getTitle(getActivity());
		}
	}

	/**
	 * バックスタック変更時にホームボタンとタイトルを更新する
	 */
	@Override
	public void onBackStackChanged() {
		// The host must be MainActivity. The home button is updated from the child stack depth,
		// for example 0 on the base result list.
		MainActivity activity = (MainActivity) getActivity();
		activity.updateHomeButton(fm.getBackStackEntryCount());

		ActionBar actionbar = activity.getSupportActionBar();
		actionbar.setTitle(getTitle(getActivity()));
	}

}
