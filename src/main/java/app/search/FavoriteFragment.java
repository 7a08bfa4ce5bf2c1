/*
 * Wraps a FavoriteListFragment as the single child under the tag "Container" and passes key
 * events, the sort action, job selection and activity results to it. A sort tap opens SortActivity
 * and a selected job opens ArbeitDetailActivity, both for a result; because this fragment starts
 * them, onActivityResult passes each result on to the child. The action-bar title is the child's
 * getTitle when a child exists. Each back-stack change of the child manager refreshes that title
 * and, when the host is MainActivity, the home button.
 */
package app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.android.util.Logger;
import app.jobtype.JobDetail;
import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.ui.ArbeitDetailActivity;
import com.calralix.job.arbeit.android.ui.SortActivity;

public class FavoriteFragment extends BaseMenuFragment implements KeyDownListener, ArbeitSelectionListener, androidx.fragment.app.FragmentManager.OnBackStackChangedListener {


    /**
     * The child found or created in onViewCreated; onKeyDown delegates to it.
     */
    private Fragment currentFragment;
    /**
     * Child fragment manager, registered in onCreate so that onBackStackChanged hears its changes.
     */
    private androidx.fragment.app.FragmentManager fragmentManager;

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // True only when the child exists, is a KeyDownListener and consumes the key; otherwise
        // the key is left to the caller.
        return currentFragment != null
               && currentFragment instanceof KeyDownListener
               && ((KeyDownListener)currentFragment).onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        fragmentManager = getChildFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id = item.getItemId();

        // Only the sort item is consumed here; every other item goes to the superclass.
        if (id == R.id.sort) {
            Logger.verbose("PhoneFavoriteFragment",
                    "\u691c\u7d22\u7d50\u679c\u4e26\u3079\u66ff\u3048\u30dc\u30bf\u30f3\u304c\u62bc\u3055\u308c\u307e\u3057\u305f");
            openSortScreen();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openSortScreen() {
        final Intent intent = new Intent(getActivity(), SortActivity.class);
        // The simple class name, "FavoriteFragment", is passed to SortActivity under "className".
        intent.putExtra("className", this.getClass().getSimpleName());
        // Request codes 112 here and 113 in onArbeitSelected reach the child through onActivityResult.
        startActivityForResult(intent, 112);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final androidx.fragment.app.FragmentManager fm = this.getChildFragmentManager();
        currentFragment = fm.findFragmentByTag("Container");
        // A child restored under "Container" is reused; a new list is added only on a fresh start.
        if (currentFragment == null) {
            currentFragment = new FavoriteListFragment();
            // The child copies this fragment's menu visibility, so its options-menu items are
            // shown or hidden along with the parent's.
            currentFragment.setMenuVisibility(this.isMenuVisible());

            fm
                    .beginTransaction()
                    .add(R.id.container, currentFragment, "Container")
                    .commit();
        }
    }

    @Override
    public CharSequence getTitle(Context context) {
        // The cast requires whatever sits under "Container" to be a BaseMenuFragment. Before any
        // child is added the lookup gives null, and the fixed favorite title is used.
        final BaseMenuFragment f = (BaseMenuFragment)this.getChildFragmentManager()
                                                         .findFragmentByTag("Container");

        return f == null
               ? context.getResources()
                        .getString(R.string.action_favorite)
               : f.getTitle(this.getActivity());
    }

    @Override
    public void onArbeitSelected(final JobDetail jobDetail) {
        // The intent carries the selected job and this class's simple name; the result comes back
        // with request code 113.
        final Intent detail = ArbeitDetailActivity.createIntent(this.getActivity(), jobDetail, FavoriteFragment.class.getSimpleName());
        this.startActivityForResult(detail, 113);
    }

    @Override
    public void onBackStackChanged() {
        // The cast requires an AppCompatActivity host. The title is resolved through getTitle, so
        // it follows the child that is now on top.
        AppCompatActivity activity = (AppCompatActivity)this.getActivity();
        activity.getSupportActionBar().setTitle(this.getTitle(this.getActivity()));

        // The home button is updated with the back-stack count from getChildFragmentManager().getBackStackEntryCount().
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).updateHomeButton(getChildFragmentManager().getBackStackEntryCount());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // forward the result to the contained child fragment
        final Fragment fragment = getChildFragmentManager().findFragmentByTag("Container");
        // The tag lookup rather than currentFragment is used, so the child is found even after
        // recreation; with no child, the result is dropped.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
