package board;

import static org.junit.Assert.assertEquals;

import android.os.Gpio;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GpioTest {

	@Test
	public void sendsOverTheLimitAreRefused() {
		assertEquals(2424, Gpio.WiegandSend26("16777216"));
		assertEquals(3232, Gpio.WiegandSend34("4294967296"));
	}
}
