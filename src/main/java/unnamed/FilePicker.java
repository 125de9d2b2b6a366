/*
 * Opens a system picker for one file of the given MIME type, with the result returned under
 * requestCode. If starting ACTION_PICK throws, it retries with ACTION_GET_CONTENT; a second
 * failure is only printed.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public class FilePicker {

    public static void pickFile(int requestCode,
                                Activity activity,
                                String mimeType) {
        Intent p = new Intent(Intent.ACTION_PICK);
        p.setType(mimeType);
        try {
            activity.startActivityForResult(p, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            p = new Intent(Intent.ACTION_GET_CONTENT);
            p.setType(mimeType);

            try {
                activity.startActivityForResult(p, requestCode);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
