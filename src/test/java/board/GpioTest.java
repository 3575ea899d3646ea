/*
 * Checks that each Gpio call writes the expected text to the expected node and returns the
 * expected code, with every node a file in a fresh temporary folder. Before each test, layOutNodes
 * points ShadowGpio.root at that folder, creates every node empty and resets Gpio.wbcard, so no
 * node text or card slot carries over from one test to the next. Tests read nodes back through
 * read and inspect Gpio's static fields directly. Uevents are sent with
 * ShadowUEventObserver.raise, which returns once the observer thread has handled them.
 */
package board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Gpio;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpioTest {

	/**
	 * These are absolute paths; new File(root, path) places them under the temporary folder.
	 */
	private static final String WIEGAND = "/sys/class/wiegand/wiegand/";
	private static final String PARAM = "/sys/class/param/jld_param/";
	private static final String PINS = "/sys/class/gpio_sw/";

	/**
	 * Each test gets its own new folder, which is deleted after the test.
	 */
	@Rule public TemporaryFolder board = new TemporaryFolder();
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void layOutNodes() throws IOException {
		ShadowGpio.root = board.getRoot();
		for (String node : new String[] {WIEGAND + "wiegand", WIEGAND + "wiegand_send26",
				WIEGAND + "wiegand_send34", WIEGAND + "relay", PARAM + "hm", PARAM + "wb",
				PARAM + "wb_led", PINS + "GPIO0B5/data", PINS + "GPIO4D5/pull"}) {
			node(node, "");
		}
		// These are the pins that the board labels and raw names below resolve to; each one gets
		// data, cfg and pull nodes.
		for (String pin : new String[] {"GPIO5B3", "GPIO5B2", "GPIO5C3", "GPIO5B4", "GPIO5B5", "GPIO1A2"}) {
			node(PINS + pin + "/data", "");
			node(PINS + pin + "/cfg", "");
			node(PINS + pin + "/pull", "");
		}
		Gpio.wbcard = new String[20];
		Arrays.fill(Gpio.wbcard, "00000000");
	}

	/**
	 * Creates any missing parent folders and replaces whatever text the file already holds.
	 */
	private void node(String path, String text) throws IOException {
		File file = new File(board.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	private String read(String path) throws IOException {
		return Files.readString(new File(board.getRoot(), path).toPath());
	}

	@Test
	public void wiegandCfgWritesTheModeAndKeepsTheContext() throws IOException {
		// The calls map 26 to "1", 34 to "2" and any other width to "0". A null context leaves the
		// context stored earlier in place.
		assertEquals(0, Gpio.WiegandCfg(26, context));
		assertEquals("1", read(WIEGAND + "wiegand"));
		assertSame(context, Gpio.wmContext);
		Gpio.WiegandCfg(34, null);
		assertEquals("2", read(WIEGAND + "wiegand"));
		assertSame(context, Gpio.wmContext);
		Gpio.WiegandCfg(7, context);
		assertEquals("0", read(WIEGAND + "wiegand"));
	}

	@Test
	public void wiegandSendsWriteTheNumber() throws IOException {
		// These are the largest values each call accepts. The next test shows that one more is
		// refused with a non-zero code and nothing is written.
		assertEquals(0, Gpio.WiegandSend26("16777215"));
		assertEquals("16777215", read(WIEGAND + "wiegand_send26"));
		assertEquals(0, Gpio.WiegandSend34("4294967295"));
		assertEquals("4294967295", read(WIEGAND + "wiegand_send34"));
	}

	@Test
	public void sendsOverTheLimitAreRefused() throws IOException {
		assertEquals(2424, Gpio.WiegandSend26("16777216"));
		assertEquals(3232, Gpio.WiegandSend34("4294967296"));
		assertEquals("", read(WIEGAND + "wiegand_send26"));
		assertEquals("", read(WIEGAND + "wiegand_send34"));
	}

	@Test
	public void relayIsInverted() throws IOException {
		// The relay level is inverted: 1 writes "0", and both 0 and 5 write "1".
		assertEquals(0, Gpio.RelayOnOff(1));
		assertEquals("0", read(WIEGAND + "relay"));
		Gpio.RelayOnOff(0);
		assertEquals("1", read(WIEGAND + "relay"));
		Gpio.RelayOnOff(5);
		assertEquals("1", read(WIEGAND + "relay"));
	}

	@Test
	public void microSwitchWritesItsNodesAndFillsWbcard() throws Exception {
		assertEquals(0, Gpio.SetHm(1));
		assertEquals("1", read(PARAM + "hm"));
		assertEquals(0, Gpio.SetWb(1, context));
		assertEquals("1", read(PARAM + "wb"));
		assertSame(context, Gpio.wbContext);
		assertEquals(0, Gpio.SetWb_Cont_Led(5));
		assertEquals("5", read(PARAM + "wb_led"));
		// Slot 0 is taken, so the detected value is expected in slot 1 while slot 2 keeps
		// "00000000". The ACTION pair shows that other keys in the same message do no harm.
		Gpio.wbcard[0] = "00000001";
		assertTrue(ShadowUEventObserver.raise("ACTION=change\0WBDET=00000003\0"));
		assertEquals("00000003", Gpio.wbcard[1]);
		assertEquals("00000000", Gpio.wbcard[2]);
	}

	@Test
	public void wbdetIsDroppedWhenAllSlotsAreTaken() throws Exception {
		// raise still returns true because the observer handled the message, but with every slot
		// taken the value is stored nowhere.
		Gpio.SetWb(1, context);
		Arrays.fill(Gpio.wbcard, "00000001");
		assertTrue(ShadowUEventObserver.raise("WBDET=00000003\0"));
		assertTrue(Arrays.stream(Gpio.wbcard).allMatch("00000001"::equals));
	}

	@Test
	public void wbdetIsHandledOnceAfterTwoSetWbCalls() throws Exception {
		// A second SetWb must not lead to the value being stored twice, so slot 1 stays empty.
		Gpio.SetWb(1, context);
		Gpio.SetWb(1, context);
		assertTrue(ShadowUEventObserver.raise("WBDET=00000003\0"));
		assertEquals("00000003", Gpio.wbcard[0]);
		assertEquals("00000000", Gpio.wbcard[1]);
	}

	@Test
	public void ledWritesItsNode() throws IOException {
		assertEquals(0, Gpio.Set_Led(1));
		assertEquals("1", read(PINS + "GPIO0B5/data"));
	}

	@Test
	public void pinSetUpByBoardLabel() throws IOException {
		// GPIO3 maps to GPIO5B3. An IRQ input writes its second argument to pull and "2" to cfg.
		assertEquals(0, Gpio.SetGpioIrqInput("GPIO3", 3));
		assertEquals("3", read(PINS + "GPIO5B3/pull"));
		assertEquals("2", read(PINS + "GPIO5B3/cfg"));
		Gpio.SetGpioInput("GPIO4");
		assertEquals("0", read(PINS + "GPIO5B2/cfg"));
		Gpio.SetGpioOutput("GPIO5");
		assertEquals(1, Gpio.GetGpioCfgValue("GPIO5"));
		assertEquals("1", read(PINS + "GPIO5C3/cfg"));
	}

	@Test
	public void pinLevelByBoardLabel() throws IOException {
		Gpio.SetGpioOutputHigh("GPIO6");
		assertEquals("1", read(PINS + "GPIO5B4/data"));
		assertEquals(1, Gpio.GetGpioDataValue("GPIO6"));
		Gpio.SetGpioOutputLow("OUT-2");
		assertEquals("0", read(PINS + "GPIO5B5/data"));
	}

	@Test
	public void rawPinNamesAreUpperCased() throws IOException {
		// The lowercase name must be upper-cased to match the GPIO1A2 folder. Each read returns
		// what the matching write just left.
		assertEquals(0, Gpio.writeGpio("gpio1a2", 1));
		assertEquals("1", read(PINS + "GPIO1A2/data"));
		assertEquals(1, Gpio.readGpio("gpio1a2"));
		assertEquals(0, Gpio.setMulSel("gpio1a2", 1));
		assertEquals("1", read(PINS + "GPIO1A2/cfg"));
		assertEquals(1, Gpio.getMulSel("gpio1a2"));
		assertEquals(0, Gpio.SetGpioInput("gpio1a2"));
		assertEquals("0", read(PINS + "GPIO1A2/cfg"));
	}

	@Test
	public void buzzerUsesThePullNode() throws IOException {
		// The buzzer name is routed to GPIO4D5's pull node rather than a data node.
		assertEquals(0, Gpio.writeGpio("buzzer", 1));
		assertEquals("1", read(PINS + "GPIO4D5/pull"));
		assertEquals(1, Gpio.readGpio("buzzer"));
	}

	@Test
	public void aNodeTheBoardLacksGivesMinusOne() {
		// No GPIO9Z9 folder exists, so the shadow returns -1 for both the write and the read.
		assertEquals(-1, Gpio.SetGpioOutputHigh("GPIO9Z9"));
		assertEquals(-1, Gpio.GetGpioDataValue("GPIO9Z9"));
	}
}
