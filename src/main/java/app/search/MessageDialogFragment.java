/*
 * Shows an alert with a title, a message and one OK button that only closes it. The static `show*`
 * helpers build the fragment with `newInstance` from string resource IDs. They show it under the
 * shared tag "dialog_fragment" only when the manager holds no fragment with that tag, so while one
 * such dialog is up the others are skipped. `onAttach` stores the activity and `onCreate` copies
 * its resources and the arguments into fields; `onCreateDialog` then picks resource IDs or plain
 * text depending on `useResources`.
 */
package app.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.android.util.Logger;

import com.calralix.job.arbeit.android.R;

/**
 * このクラスでは、メッセージとOKボタンがあるだけのダイアログを表示します。
 * 
 */
public class MessageDialogFragment extends DialogFragment {

	/** 文字列リソースを使うか否か **/
	protected boolean useResources;

	/** メッセージの文字列リソースID **/
	protected int messageResId;

	/** タイトルの文字列リソースID **/
	protected int titleResId;

	/** タイトル **/
	protected String titleText;

	/** メッセージ **/
	protected String messageText;

	/**
	 * Set in `onAttach` and used in `onCreate` to reach resources; cleared in `onDetach`.
	 */
	private Activity activity;

	/**
	 * Used by `onCreateDialog` to look up the OK label.
	 */
	private Resources resources;

	/**
	 * Blank strings are stored as well, so onCreate reads non-null text fields even in resource mode.
	 */
	public static MessageDialogFragment newInstance(int titleResId, int messageResId) {
		Bundle args = new Bundle();
		args.putString("title_string","");
		args.putString("message_string","");
		args.putInt("title_resid", titleResId);
		args.putInt("message_resid", messageResId);
		// Makes `onCreateDialog` use the resource IDs rather than the blank strings.
		args.putBoolean("use_resources", true);
		
		MessageDialogFragment fragment = new MessageDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * お気に入り上限のダイアログを表示
	 * @param fragmentManager
	 */
	public static void showFavoriteMaxSizeDialog(FragmentManager fragmentManager) {
		// Any fragment already holding the tag blocks this call, including a dialog opened by a
		// different helper.
		Fragment prev = fragmentManager.findFragmentByTag("dialog_fragment");
		if (prev == null) {
			newInstance(R.string.dialog_title_favorite_max_size, R.string.dialog_message_favorite_max_size).show(fragmentManager, "dialog_fragment");
		}
	}
	
	/**
	 * ネットワーク接続不可などのネットワークエラー時のダイアログを表示
	 * @param fragmentManager
	 */
	public static void showNetworkFailedDialog(FragmentManager fragmentManager) {
		Fragment prev = fragmentManager.findFragmentByTag("dialog_fragment");
		if (prev == null) {
			newInstance(R.string.dialog_title_error_network_failed, R.string.dialog_message_error_network_failed).
				show(fragmentManager, "dialog_fragment");
			Logger.verbose("", " showNetWorkFailedDialog show ");
		}
	}
	
	/**
	 * ネットワーク未接続のダイアログを表示
	 * @param fragmentManager
	 */
	public static void showNetworkNotConnectedDialog(FragmentManager fragmentManager) {
		Fragment prev = fragmentManager.findFragmentByTag("dialog_fragment");
		if (prev == null) {
			newInstance(R.string.dialog_title_error_network_notconnected, R.string.dialog_message_error_network_notconnected).
			show(fragmentManager, "dialog_fragment");
		}
	}
	
	/**
	 * 検索結果無しのダイアログを表示
	 * @param fragmentManager
	 */
	public static void showNoSearchResultDialog(FragmentManager fragmentManager) {
		Fragment prev = fragmentManager.findFragmentByTag("dialog_fragment");
		if (prev == null) {
			newInstance(R.string.dialog_title_no_search_result, R.string.dialog_message_no_search_result).show(fragmentManager, "dialog_fragment");
			Logger.verbose("", " showNoSearchResultError show ");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		resources = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Without arguments this branch runs with the blank strings set in `onCreate`.
		if (useResources) {
			builder.setTitle(titleResId);
			builder.setMessage(messageResId);
		} else {
			builder.setTitle(titleText);
			builder.setMessage(messageText);
		}

		// The OK label is looked up by name at runtime; an ID of 0 means the string is absent, so
		// the literal "OK" is used instead.
		int okResourceId = resources.getIdentifier("alert_dialog_button_ok", "string", getActivity().getPackageName());
		String ok = okResourceId != 0 ? resources.getString(okResourceId) : "OK";

		// The empty handler leaves the default behaviour, where the positive button just dismisses
		// the dialog.
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		return builder.create();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on onAttach having set activity. resources is cleared in onDestroy, so onCreateDialog must run in
		// between.
		resources = activity.getResources();

		Bundle args = getArguments();

		if (args != null) {
			// `getInt` returns 0 when a key is absent.
			titleResId = args.getInt("title_resid");
			messageResId = args.getInt("message_resid");
			titleText = args.getString("title_string");
			messageText = args.getString("message_string");
			useResources = args.getBoolean("use_resources");
		} else {
			titleText = "";
			messageText = "";

			titleResId = 0;
			messageResId = 0;

			useResources = false;
		}
	}
}
