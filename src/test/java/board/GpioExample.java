/*
 * Runs each kind of Gpio call once against a temporary folder laid out like the board's /sys/class
 * and prints what each call returned next to the text left in the node it writes. ShadowGpio.root
 * must point at that folder before the first call, because the shadow resolves every node path
 * under it.
 */
package board;

import android.content.Context;
import android.os.Gpio;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uses Gpio as an app does, on the board's stand-in. Run: mvn test -Dtest=GpioExample */
@RunWith(RobolectricTestRunner.class)
public class GpioExample {

	@Test
	public void run() throws Exception {
		ShadowGpio.root = Files.createTempDirectory("board").toFile();
		// Only the nodes read or written below are created, and all start empty; the shadow
		// returns -1 for a node whose file does not exist.
		for (String node : new String[] {"wiegand/wiegand/wiegand", "wiegand/wiegand/wiegand_send26",
				"wiegand/wiegand/relay", "param/jld_param/wb", "gpio_sw/GPIO0B5/data",
				"gpio_sw/GPIO5B3/cfg", "gpio_sw/GPIO5B3/data", "gpio_sw/GPIO4D5/pull"}) {
			File file = new File(ShadowGpio.root, "sys/class/" + node);
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		Context context = RuntimeEnvironment.getApplication();

		show("WiegandCfg(26)", Gpio.WiegandCfg(26, context), "wiegand/wiegand/wiegand");
		show("WiegandSend26(\"1234567\")", Gpio.WiegandSend26("1234567"), "wiegand/wiegand/wiegand_send26");
		show("WiegandSend26(\"16777216\")", Gpio.WiegandSend26("16777216"), "wiegand/wiegand/wiegand_send26");
		show("RelayOnOff(1)", Gpio.RelayOnOff(1), "wiegand/wiegand/relay");
		// SetWb's WBDET handler stores the detected value in a slot of this array, so the array
		// needs entries before any uevent arrives.
		Gpio.wbcard = new String[20];
		Arrays.fill(Gpio.wbcard, "00000000");
		show("SetWb(1)", Gpio.SetWb(1, context), "param/jld_param/wb");
		// raise returns only after the observer thread has handled the message, so the next line
		// already sees the stored value.
		ShadowUEventObserver.raise("WBDET=00000005\0");
		System.out.println("after WBDET=00000005: wbcard[0] = " + Gpio.wbcard[0]);
		show("Set_Led(1)", Gpio.Set_Led(1), "gpio_sw/GPIO0B5/data");
		// GPIO3 is a board label; the node read back is the pin folder that GpioTest shows this
		// label maps to.
		show("SetGpioOutput(\"GPIO3\")", Gpio.SetGpioOutput("GPIO3"), "gpio_sw/GPIO5B3/cfg");
		show("SetGpioOutputHigh(\"GPIO3\")", Gpio.SetGpioOutputHigh("GPIO3"), "gpio_sw/GPIO5B3/data");
		System.out.println("GetGpioDataValue(\"GPIO3\") = " + Gpio.GetGpioDataValue("GPIO3"));
		System.out.println("GetGpioCfgValue(\"GPIO3\") = " + Gpio.GetGpioCfgValue("GPIO3"));
		show("writeGpio(\"buzzer\", 1)", Gpio.writeGpio("buzzer", 1), "gpio_sw/GPIO4D5/pull");
	}

	/**
	 * Reads the node after the call has run, so what is printed is what the call left there.
	 */
	private static void show(String call, int returned, String node) throws Exception {
		String text = Files.readString(new File(ShadowGpio.root, "sys/class/" + node).toPath());
		System.out.println(call + " = " + returned + "; /sys/class/" + node + " holds \"" + text + "\"");
	}
}
