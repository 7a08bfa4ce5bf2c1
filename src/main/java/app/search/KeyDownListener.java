/*
 * Lets a fragment handle a key event; true means consumed.
 */
package app.search;

import android.view.KeyEvent;

public interface KeyDownListener {

    public boolean onKeyDown(int keyCode, KeyEvent event);
}
