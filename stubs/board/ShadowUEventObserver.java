/*
 * Stand-in for the kernel's uevent socket behind android.os.UEventObserver. It is not the
 * kernel: the device's side raises a message with raise(), and UEventObserver's own thread takes
 * it from nativeWaitForNextEvent and hands it to the observers whose match it contains.
 */
package board;

import android.os.UEventObserver;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UEventObserver.class)
public class ShadowUEventObserver {

	private static final SynchronousQueue<String> events = new SynchronousQueue<>();
	private static final Semaphore handled = new Semaphore(0);
	private static boolean handing;

	/** Called by the observers' thread only; its next call means the last event was handed on. */
	@Implementation
	protected static String nativeWaitForNextEvent() {
		if (handing) handled.release();
		String message = null;
		try {
			// Null after one idle second; Android's native call blocks until a message arrives.
			message = events.poll(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		handing = message != null;
		return message;
	}

	/**
	 * Raises a uevent, "KEY=value" pairs separated by '\0' as the kernel sends them, and returns
	 * once the observers have had it; false when no observer thread took it within 5 seconds.
	 */
	public static boolean raise(String message) throws InterruptedException {
		return events.offer(message, 5, TimeUnit.SECONDS) && handled.tryAcquire(5, TimeUnit.SECONDS);
	}
}
