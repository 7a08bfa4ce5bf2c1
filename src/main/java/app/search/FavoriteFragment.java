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

public class FavoriteFragment extends BaseMenuFragment implements KeyDownListener, ArbeitSelectionListener, androidx.fragment.app.h_2.b_2 {


    private Fragment currentFragment;
    private androidx.fragment.app.h_2 fragmentManager;

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Keys reach the child only when it is a KeyDownListener. Otherwise the result is false.
        return currentFragment != null
               && currentFragment instanceof KeyDownListener
               && ((KeyDownListener)currentFragment).onKeyDown(keyCode, event);
    }

    @Override
    public void x0(final Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        E1(true);

        fragmentManager = I();
        fragmentManager.a(this);
    }

    @Override
    public View B0(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container, container, false);
    }

    @Override
    public boolean L0(final MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.sort) {
            Logger.verbose("PhoneFavoriteFragment",
                    "\u691c\u7d22\u7d50\u679c\u4e26\u3079\u66ff\u3048\u30dc\u30bf\u30f3\u304c\u62bc\u3055\u308c\u307e\u3057\u305f");
            openSortScreen();
            return true;
        }

        return super.L0(item);
    }

    private void openSortScreen() {
        final Intent intent = new Intent(C(), SortActivity.class);
        // The caller's simple class name is passed so SortActivity can tell which screen opened
        // it.
        intent.putExtra("className", this.getClass().getSimpleName());
        // Request codes 112 here and 113 in onArbeitSelected reach the child through s0.
        P1(intent, 112);
    }

    @Override
    public void W0(final View view, final Bundle savedInstanceState) {
        super.W0(view, savedInstanceState);

        final androidx.fragment.app.h_2 fm = this.I();
        currentFragment = fm.f("Container");
        if (currentFragment == null) {
            currentFragment = new FavoriteListFragment();
            currentFragment.G1(this.m0());

            fm
                    .b()
                    .c(R.id.container, currentFragment, "Container")
                    .h();
        }
    }

    @Override
    public CharSequence getTitle(Context context) {
        final BaseMenuFragment f = (BaseMenuFragment)this.I()
                                                         .f("Container");

        return f == null
               ? context.getResources()
                        .getString(R.string.action_favorite)
               : f.getTitle(this.C());
    }

    @Override
    public void onArbeitSelected(final JobDetail jobDetail) {
        final Intent detail = ArbeitDetailActivity.O(this.C(), jobDetail, FavoriteFragment.class.getSimpleName());
        this.P1(detail, 113);
    }

    @Override
    public void r() {
        AppCompatActivity activity = (AppCompatActivity)this.C();
        activity.F().B(this.getTitle(this.C()));

        // The home button is updated with the back-stack count from I().h().
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).updateHomeButton(I().h());
        }
    }

    @Override
    public void s0(final int requestCode, final int resultCode, final Intent data) {
        super.s0(requestCode, resultCode, data);

        // forward the result to the contained child fragment
        final Fragment fragment = I().f("Container");
        // The child is looked up by tag on each result, so a child replaced since the request
        // still receives it.
        if (fragment != null) {
            fragment.s0(requestCode, resultCode, data);
        }
    }
}
