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

    private Fragment containerFragment;

    @Override
    public void W0(final View view, final Bundle savedInstanceState) {
        super.W0(view, savedInstanceState);

        androidx.fragment.app.h_2 fragmentManager = I();
        // Reuses the child already registered under "Container", so recreation does not add a
        // second AboutFragment.
        containerFragment = fragmentManager.f("Container");
        if (containerFragment == null) {
            fragmentManager.b()
                           .c(R.id.container, new AboutFragment(), "Container")
                           .h();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return this.containerFragment != null
               && this.containerFragment instanceof KeyDownListener
               && ((KeyDownListener)containerFragment).onKeyDown(keyCode, event);
    }

    @Override
    public void x0(final Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        E1(true);
        // The action bar title is set only on first creation, not after restore.
        if (savedInstanceState == null) {
            ((AppCompatActivity)C()).F().B(W().getString(R.string.action_about));
        }
    }

    @Override
    public View B0(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container, container, false);
    }

    @Override
    public CharSequence getTitle(final Context context) {
        return context.getResources().getString(R.string.action_about);
    }

    @Override
    public void A0(final Menu menu, final MenuInflater inflater) {

        // Existing menu items are cleared before the superclass adds its own.
        menu.clear();
        super.A0(menu, inflater);
    }
}
