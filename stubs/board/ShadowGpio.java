/*
 * Stand-in for the board's GPIO driver: the JNI natives behind android.os.Gpio. It is not the
 * driver; each sysfs node is a plain file under the folder that ShadowGpio.root names, so that
 * /sys/class/wiegand/wiegand/relay is root/sys/class/wiegand/wiegand/relay. Nothing under the
 * machine's own /sys is touched.
 */
package board;

import android.os.Gpio;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Gpio.class, isInAndroidSdk = false)
public class ShadowGpio {

	/** The folder that stands for the board's root file system. */
	public static File root = new File(System.getProperty("java.io.tmpdir"), "board");

	/** As on sysfs, a node that the board lacks is not created: -1. */
	@Implementation
	protected static int nativeWriteGpio(String path, String value) {
		File node = new File(root, path);
		if (!node.isFile()) return -1;
		try {
			Files.writeString(node.toPath(), value);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** The node's text as an int; -1 where the node does not exist. */
	@Implementation
	protected static int nativeReadGpio(String path) {
		try {
			return Integer.parseInt(Files.readString(new File(root, path).toPath()).trim());
		} catch (IOException | NumberFormatException e) {
			return -1;
		}
	}
}
