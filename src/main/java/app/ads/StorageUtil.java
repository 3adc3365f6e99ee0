/*
 * Reports whether external storage is in the mounted, read-write state.
 */
package app.ads;

import android.os.Environment;

public class StorageUtil {
	public static boolean isExternalAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
