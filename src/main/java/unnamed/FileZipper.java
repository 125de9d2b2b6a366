/*
 * Writes one file into a new ZIP archive as its only entry, named after the source file without
 * its directories.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileZipper {

    /**
     * Returns true after every byte of f has been copied. Returns false when f is null or missing,
     * or when opening, reading or writing throws. Any existing file at fileName is overwritten,
     * and partial output left by a failure is not deleted.
     */
    public boolean zipFile(File f, File fileName) {
        boolean result = false;
        int cnt = 0;
        if (f != null && f.exists()) {
            byte[] buf = new byte[8192];
            FileInputStream cpInput = null;
            BufferedInputStream in = null;
            ZipOutputStream out = null;
            try {
                cpInput = new FileInputStream(f);
                in = new BufferedInputStream(cpInput, buf.length);
                out = new ZipOutputStream(
                        new BufferedOutputStream(new
                                FileOutputStream(fileName)));
                out.putNextEntry(new ZipEntry(f.getName()));

                // Copies in chunks of up to 8 KB until read returns -1 at end of file.
                while (true) {
                    cnt = in.read(buf, 0, buf.length);
                    if (cnt == -1) break;
                    out.write(buf, 0, cnt);
                }
                result = true;

                out.close();
                cpInput.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the streams again on every path; closing a stream that is already closed
                // has no effect.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (cpInput != null) {
                        cpInput.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
