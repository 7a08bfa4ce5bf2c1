/*
 * Checks that JobTypeLoader turns its asset into one flat row list, with each group header
 * followed by its types, and that JobCategoryAdapter changes the tree's checked codes when rows
 * are clicked. The first test reads rows by position and names by code, then sets and clears the
 * checked codes directly. The second test binds the same kind of tree to a laid-out RecyclerView
 * and clicks header and item views, reading the tree's checked codes after each click. Each test
 * loads its own tree from the application context, so checks made in one test don't reach the
 * other.
 */
package app.jobtype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.adapter.JobCategoryAdapter;

import com.calralix.job.arbeit.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobTypeLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void assetTreeIsOneListOfGroupHeadersAndTheirTypes() throws Exception {
        JobTypeTree tree = new JobTypeLoader().loadTree(context);
        // Rows: 0 飲食・フード, 1-3 its types, 4 販売, 5-7, 8 オフィスワーク, 9-11, 12 軽作業, 13-14, 15 教育, 16-17.
        assertEquals(5, tree.getGroups().size());
        // Position 4 is the second header because the first group's three types fill rows 1-3.
        // Position 15 is the fifth header, so isItem is false there.
        assertTrue(tree.isGroupHeader(4));
        assertFalse(tree.isItem(15));
        assertEquals("販売", tree.getGroup(4).getName());
        assertEquals("02", tree.getGroup(4).getParentCode());
        // A header row has a group but no item, so getItem gives null here.
        assertNull(tree.getItem(4));
        assertEquals("コンビニ", tree.getItem(5).getName());
        assertEquals("家庭教師", tree.getItem(17).getName());
        assertEquals("データ入力", tree.getNameByCode("0302"));

        tree.setChecked(new ArrayList<>(List.of("0402", "0101")));
        // The codes come back with "0101" first, not in the order they were passed, where "0402"
        // came first.
        assertEquals(List.of("0101", "0402"), tree.getCheckedCodes());
        tree.clearChecked();
        assertTrue(tree.getCheckedCodes().isEmpty());
    }

    /** The row at a position as the dialog shows it, after the list has been laid out again. */
    private static View row(RecyclerView list, int position) {
        // The view holder lookup only finds rows that have been bound, so the list is measured and
        // laid out first. At 4000 pixels tall all 18 rows are attached; without the layout, the
        // lookup returns null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void groupHeaderSelectsAndClearsItsWholeGroup() throws Exception {
        JobTypeTree tree = new JobTypeLoader().loadTree(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new JobCategoryAdapter(context, tree));
        // There are 18 adapter rows: 5 headers plus 13 types, matching the row map in the first
        // test.
        assertEquals(18, list.getAdapter().getItemCount());

        // With nothing checked, clicking the header of group "02" checks all three of its types
        // and switches its label to the clear-all text.
        row(list, 4).findViewById(R.id.job_title_section).performClick();
        assertEquals(List.of("0201", "0202", "0203"), tree.getCheckedCodes());
        assertEquals("すべて解除", ((TextView) row(list, 4).findViewById(R.id.job_name_textView_section_Text)).getText());
        // Row 6 is the type "0202". Unchecking it puts the header back to select-all, even though
        // two of the group's types stay checked.
        row(list, 6).findViewById(R.id.job_button).performClick();
        assertEquals(List.of("0201", "0203"), tree.getCheckedCodes());
        assertEquals("すべて選択", ((TextView) row(list, 4).findViewById(R.id.job_name_textView_section_Text)).getText());
        // On a partly checked group, the header checks every type again. A second click on the now
        // fully checked group clears it.
        row(list, 4).findViewById(R.id.job_title_section).performClick();
        assertEquals(List.of("0201", "0202", "0203"), tree.getCheckedCodes());
        row(list, 4).findViewById(R.id.job_title_section).performClick();
        assertTrue(tree.getCheckedCodes().isEmpty());
    }
}
