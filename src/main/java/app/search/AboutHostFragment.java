/*
 * Shows the About screen as a master-detail pair, with AboutFragment as the master once the view
 * exists. Each key-value pick from the master is routed here. A key that starts with the market
 * scheme string is opened as a URI by any app that can view it, and the store web URL is the
 * fallback. Any other key becomes the argument, built with WebViewFragmentBase.createArguments, of
 * a SimpleMenuFragment detail.
 */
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
		if (key.startsWith(getString(R.string.scheme_market))) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(key));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            	Logger.warning("AboutDetailFragment", e.toString());

            	String storeUrl = getString(R.string.link_store_url);
            	intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            	// The fallback starts only if some activity resolves the web intent. When none
            	// does, the pick ends with just the logged warning and nothing is thrown.
            	if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                    startActivity(intent);
            	}
            }
		} else {
            showDetail("AboutDetailFragment", SimpleMenuFragment.class, 
            		WebViewFragmentBase.createArguments(key, null));
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);

		if (savedInstanceState == null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.action_about));
		}
	}
}
