/*
 * Saves an exception's toString text to a new file in the external storage root, named exp- plus
 * the current time in milliseconds and .txt.
 */
package android.misalix.face;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class ExceptionFile {

    public static void log(Exception e) {
        try {
            File root = Environment.getExternalStorageDirectory();
            String fileName = String.format(Locale.US, "exp-%d.txt", System.currentTimeMillis());
            File file = new File(root, fileName);
            // Below API 19 nothing is written, though the file name is still built.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try (FileWriter filewriter = new FileWriter(file)) {
                    filewriter.write(e.toString());
                    filewriter.flush();
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
}
