package app.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calralix.job.arbeit.android.R;

import app.android.util.Logger;

public class AboutHostFragment extends MasterDetailFragment implements KeyValueListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showMaster("AboutMasterFragment", AboutFragment.class, null);
    }

	@Override
	public CharSequence getTitle(Context context) {
		return context.getResources().getString(R.string.action_about);
	}

	@Override
	public void onKeyValue(String key, String value) {
		// Store links are opened in the store app; otherwise the web store page is tried if an app
		// can show it.
		if (key.startsWith(c0(R.string.scheme_market))) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(key));
            try {
                N1(intent);
            } catch (ActivityNotFoundException e) {
            	Logger.warning("AboutDetailFragment", e.toString());

            	String storeUrl = c0(R.string.link_store_url);
            	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            	// The fallback is started only when some activity can handle it, so no second
            	// exception is thrown.
            	if (intent.resolveActivity(v1().getPackageManager()) != null) {
                    N1(intent);
            	}
            }
		} else {
            // Any other key is treated as a page to load in the detail pane.
            showDetail("AboutDetailFragment", SimpleMenuFragment.class, 
            		WebViewFragmentBase.createArguments(key, null));
        }
	}

	@Override
	public void x0(Bundle savedInstanceState) {
		super.x0(savedInstanceState);
		E1(false);

		// Title is set only on first creation; after recreation the action bar keeps its own.
		if (savedInstanceState == null) {
            ((AppCompatActivity) C()).F().B(W().getString(R.string.action_about));
		}
	}
}
