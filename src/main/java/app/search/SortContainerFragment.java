/*
 * Wraps a SortFragment in its own child container and passes on the className argument it was
 * given. It forwards key events to that child. It clears the menu it is shown with, sets the
 * action bar title to the sort label on first creation, and reports the same label as its title.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calralix.job.arbeit.android.R;

public class SortContainerFragment extends BaseMenuFragment implements KeyDownListener {

    private Fragment contentFragment;

    /*
     * 既存メニューの削除
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing before super removes the items already in the menu, such as those the host
        // added, so the sort screen does not show them.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // The title is set only on first creation and is skipped on recreation. The host must be
        // an AppCompatActivity with a support action bar.
        if (savedInstanceState == null) {
            // ActionBarの変更
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            actionBar.setTitle(getResources().getString(R.string.action_sort));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 中身のフラグメントをaddする
        FragmentManager fm = getChildFragmentManager();
        contentFragment = fm.findFragmentByTag("Container");
        if (contentFragment == null) {
            // The SortFragment is created by class name, and its arguments are set before the add
            // is committed.
            contentFragment = Fragment.instantiate(
                    getActivity(),
                    SortFragment.class.getName(),
                    null);

            // This fragment must have arguments. The className value, which may be null, is copied
            // unchanged into the child's own Bundle.
            String className = getArguments().getString("className");
            Bundle bundle = new Bundle();
            bundle.putString("className", className);
            contentFragment.setArguments(bundle);

            // 初回のみaddする
            fm.beginTransaction()
                    .add(R.id.container, contentFragment, "Container")
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (contentFragment != null && contentFragment instanceof KeyDownListener) {
            // The child's answer is returned directly. Without a KeyDownListener child, the key
            // goes unhandled.
            return ((KeyDownListener) contentFragment).onKeyDown(keyCode, event);
        }

        return false;
    }

    @Override
    public CharSequence getTitle(Context context) {
        return context.getResources().getString(R.string.action_sort);
    }
}
