/*
 * Hosts one child fragment, an AboutFragment, inside R.id.container under the tag "Container", and
 * hands key events on to it. onCreate turns on the options menu and sets the action-bar title only
 * on a fresh start. onViewCreated reuses a child restored under that tag, or adds a new one.
 * onCreateOptionsMenu empties the menu before the superclass fills it.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.calralix.job.arbeit.android.R;

public class ContainerFragment extends BaseMenuFragment implements KeyDownListener {

    private Fragment contentFragment;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        // The tag lookup comes first so that a child restored after recreation is reused; adding a
        // new one unconditionally would stack a second AboutFragment in the container.
        contentFragment = fragmentManager.findFragmentByTag("Container");
        if (contentFragment == null) {
            contentFragment = new AboutFragment();
            fragmentManager.beginTransaction()
                           .add(R.id.container, contentFragment, "Container")
                           .commit();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returns true only when the child exists, implements KeyDownListener and consumes the key
        // itself; otherwise returns false so the caller handles the key.
        return this.contentFragment != null
               && this.contentFragment instanceof KeyDownListener
               && ((KeyDownListener)contentFragment).onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // savedInstanceState is null only on first creation, so the title is not set again on
        // recreation. The cast requires an AppCompatActivity host with a support action bar.
        if (savedInstanceState == null) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.action_about));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container, container, false);
    }

    @Override
    public CharSequence getTitle(final Context context) {
        return context.getResources().getString(R.string.action_about);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        // Clearing first drops any items already in the menu, so only what the superclass adds
        // remains.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }
}
