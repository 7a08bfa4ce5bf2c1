package app.area.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RentDatabaseHelperTest {

    @Test
    public void insertsCityRowsAndDeletesThemAll() {
        RentDatabaseHelper helper = RentDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<ContentValues> rows = new ArrayList<>();
        rows.add(RentDatabaseHelper.buildValues("table_city", new String[] {"03", "関東", "Kanto", "13", "東京都", "Tokyo",
                "1301", "23区", "13101", "千代田区", "Chiyoda", "0"}));
        assertTrue(helper.insertAll("table_city", rows));

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT cityName FROM table_city WHERE prefectureCode = ?", new String[] {"13"});
        assertTrue(cursor.moveToFirst());
        assertEquals("千代田区", cursor.getString(0));
        cursor.close();

        assertEquals(1, helper.deleteAll("table_city"));
    }
}
