package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.supprot.design.widgit.R;
import android.text.format.Formatter;
import android.util.Log;

import com.torsavia.xplayer.StringCipher;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {
	/**
	 * The primary shared storage.
	 */
	public static final String primaryStoragePath = Environment.getExternalStorageDirectory().getPath();

	/**
	 * Roots of the other mounted volumes (SD card, USB drive): the readable folders under
	 * /storage other than the emulated primary storage.
	 */
	public static ArrayList<String> getStoragePaths() {
		ArrayList<String> roots = new ArrayList<>();
		File[] volumes = new File("/storage").listFiles();
		if (volumes != null) {
			for (File volume : volumes) {
				String name = volume.getName();
				if (volume.isDirectory() && volume.canRead() && !name.equals("emulated") && !name.equals("self")
						&& !volume.getPath().equals(primaryStoragePath)) {
					roots.add(volume.getPath());
				}
			}
		}
		return roots;
	}

	/**
	 * Root of the shared storage. Files kept here (the playlist backup) outlive a reinstall.
	 */
	public static String getStorageRoot() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * The app's own folder on the shared storage, where older versions kept their playlist
	 * database and favorites.
	 */
	public static File getStorageDir() {
		return new File(getStorageRoot(), StorageConfig.create().folderName);
	}

	public static String getStoragePath() {
		return getStorageDir().getAbsolutePath();
	}

	public static String getStorageUsage(Context context) {
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			long used = (totalBlocks - availableBlocks) * blockSize;
			long total = blockSize * totalBlocks;
			return context.getString(R.string.q, Formatter.formatFileSize(context, used),
					Formatter.formatFileSize(context, total));
		} catch (VerifyError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		return "";
	}

    public static String getStorageUsageAt(Context context, String path) {
        try {
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			long used = (totalBlocks - availableBlocks) * blockSize;
			long total = blockSize * totalBlocks;
			return context.getString(R.string.q, Formatter.formatFileSize(context, used),
					Formatter.formatFileSize(context, total));
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return "";
    }
    
    public static float getFreeSpaceMb() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getFreeBlocks();
            float result = blockSize * totalBlocks / 1024 / 1024f;
            Log.e(StringCipher.decrypt(""), result + StringCipher.decrypt(""));
            return result > 0f ? result : 100;
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return 100;
    }

	/**
	 * Where a file browser opens when it has no valid path: the primary shared storage.
	 */
	public static String defaultPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * A path of this device's storage that exists (a file or a folder); content and network
	 * uris are not.
	 */
	public static boolean isValidPath(String path) {
		return path != null && path.startsWith("/") && new File(path).exists();
	}
}
