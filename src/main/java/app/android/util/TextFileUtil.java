/*
 * Reads text from assets and from the app's private files, and writes text to the private files,
 * always as UTF-8. Both readers share read, which copies the whole stream into memory. I/O errors
 * are printed and swallowed, never thrown to the caller.
 */
package app.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * UTF-8 text from the app's assets and private files. A read that fails gives "".
 */
public class TextFileUtil {

    public static String readAsset(Context context, String fileName) {
        try {
            // A missing asset makes open throw IOException, which is turned into "".
            return read(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readFile(Context context, String fileName) {
        try {
            return read(context.openFileInput(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeFile(Context context, String text, String fileName) {
        try {
            // MODE_PRIVATE replaces any existing content instead of appending, so the file ends up
            // holding exactly text.
            OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            os.write(text.getBytes("UTF-8"));
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in 8192-byte chunks until read returns -1, then decodes all bytes at once.
     * A multi-byte UTF-8 character split across two chunks is therefore still decoded correctly.
     */
    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        is.close();
        return out.toString("UTF-8");
    }
}
