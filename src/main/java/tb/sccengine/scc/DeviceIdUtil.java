/*
 * Returns a per-install ID: a random UUID is written once to a file in the app's files directory,
 * read back on the first call in each process, and kept in a static field. The method is
 * synchronized, so concurrent first calls cannot write two different IDs. Clearing app data or
 * deleting the file yields a new ID.
 */
package tb.sccengine.scc;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class DeviceIdUtil {
    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";
    private static String cachedDeviceId = null;

    public DeviceIdUtil() {
        super();
    }

    public synchronized static String getDeviceID(Context context) {
        if (cachedDeviceId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try {
                // A zero-length file is treated like a missing one and rewritten, so an empty file
                // left by a failed write gets replaced.
                if (!installation.exists() || installation.length() == 0)
                    writeInstallationFile(installation);
                cachedDeviceId = readInstallationFile(installation);
            } catch (Exception e) {
                // I/O failures become unchecked. The cache stays null, so the next call tries
                // again.
                throw new RuntimeException(e);
            }
        }
        return cachedDeviceId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes;
        try {
            bytes = new byte[(int) f.length()];
            f.readFully(bytes);
        } finally {
            f.close();
        }
        // The default charset is used for both writing and reading. The UUID text is 36 ASCII
        // characters, so it round-trips unchanged.
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }
}
