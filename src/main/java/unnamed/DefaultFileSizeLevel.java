/*
 * Buckets a byte count into levels 1 to 5, splitting at 1, 5, 50 and 100 MiB with strict
 * less-than, so exactly 1 MiB gives 2; media type, name and size string are ignored.
 */
package unnamed;

public class DefaultFileSizeLevel implements FileSizeLevelProvider {
    @Override
    public int classify(int mediaType, String name, String size, long fileSize) {
        if (fileSize < 1 * 1024 * 1024L) {
            return 1;
        } else if (fileSize < 5 * 1024 * 1024L) {
            return 2;
        } else if (fileSize < 50 * 1024 * 1024L) {
            return 3;
        } else if (fileSize < 100 * 1024 * 1024L) {
            return 4;
        } else {
            return 5;
        }
    }
}
