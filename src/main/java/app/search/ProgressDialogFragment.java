/*
 * Shows a ProgressDialog that cannot be cancelled, with an optional title and message given as
 * resource ids in the arguments, which onCreate reads. newInstance stores only the message id, so
 * the title id reads back as 0 and no title is set.
 */
package app.search;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

public class ProgressDialogFragment extends androidx.fragment.app.DialogFragment {
    private static final String KEY_TITLE_RESID = "title_resid";
    private static final String KEY_MESSAGE_RESID = "message_resid";

    /**
     * A value of 0 means no title or message is set on the dialog.
     */
    protected int titleResId;
    protected int messageResId;

    public static ProgressDialogFragment newInstance(int messageResId) {
        Bundle args = new Bundle();
        args.putInt(KEY_MESSAGE_RESID, messageResId);

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // Both the dialog and the DialogFragment are set non-cancelable, so back presses and
        // outside touches never dismiss it; only a call from code can.
        setCancelable(false);

        if (titleResId != 0) {
            dialog.setTitle(titleResId);
        }

        if (messageResId != 0) {
            dialog.setMessage(getResources().getString(messageResId));
        }

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 for a missing key, so an absent title or message falls into the same
        // no-text case as missing arguments.
        Bundle args = getArguments();
        if (args != null) {
            titleResId = args.getInt(KEY_TITLE_RESID);
            messageResId = args.getInt(KEY_MESSAGE_RESID);
        } else {
            titleResId = 0;
            messageResId = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
