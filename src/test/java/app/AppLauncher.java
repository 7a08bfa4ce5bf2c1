package app;

import static app.AppTestSupport.waitUntil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calralix.job.arbeit.android.MainActivity;
import com.calralix.job.arbeit.android.R;
import com.calralix.job.arbeit.android.view.PullAndLoadListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here, not part of the test run (see the README's start command): Robolectric
 * creates MainActivity as Android would, the main looper runs until the first result page has come
 * from the stub job server, then the texts on the screen are printed and a screenshot is saved as
 * app/target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView rows = ((PullAndLoadListView) activity.findViewById(R.id.listView)).getRefreshableView();
        // An adapter alone is not enough: the wait lasts until it holds more than one row, so the
        // results are there when the screen is drawn.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        View root = activity.getWindow().getDecorView();
        // 411dp and 891dp at xxhdpi's factor of three give 1233 by 2673 pixels, so the view fills
        // the configured screen exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2673, View.MeasureSpec.EXACTLY));
        // Measure alone sets no positions; layout places every view inside the same 1233 by 2673
        // frame before drawing.
        root.layout(0, 0, 1233, 2673);
        printTexts(root);
        // Same size as the layout, so nothing is cut off or left blank.
        Bitmap bitmap = Bitmap.createBitmap(1233, 2673, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist there or
        // the stream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target/screenshot.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new File("target/screenshot.png").getAbsolutePath());
    }

    /**
     * Prints non-empty texts depth-first in child order; an invisible or gone view is skipped
     * together with everything under it.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
