package app;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView as Android's: restoreState(null), which a fragment's fresh start passes on,
 * restores nothing instead of throwing. Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class WebViewStateShadow extends ShadowWebView {

    @Implementation
    @Override
    protected WebBackForwardList restoreState(Bundle inState) {
        // Null restores nothing and gives null, as Android does; any other bundle goes to
        // Robolectric's own shadow.
        return inState == null ? null : super.restoreState(inState);
    }
}
