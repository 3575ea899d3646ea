/*
 * Drives board hardware through sysfs attribute files: GPIO pins, a Wiegand interface, a relay,
 * LEDs and the wb/hm switches. Every operation builds a path, turns its value into decimal text
 * and hands both to the native write or read helper. Most wrappers return that native result
 * unchanged. Pin names go through composePinPath, and five board labels are first mapped to fixed
 * pin names. WiegandCfg and SetWb write a mode, wait 40 ms, then re-register a UEventObserver.
 * Switch events are recorded into the shared static wbcard array, which callers must prepare
 * beforehand.
 */
package android.os;

import android.content.Context;

public class Gpio {

	public static final String TAG = "GPIO";
	/**
	 * Root of the per-pin directories; the uppercased pin name and one of the suffixes below are
	 * appended, e.g. "/sys/class/gpio_sw/" + "GPIO5B3" + "/data".
	 */
	private static final String mPathstr = "/sys/class/gpio_sw/";
	private static final String mDataName = "/data";
	private static final String mPullName = "/pull";
	/**
	 * SetGpioInput writes 0 to this cfg file, SetGpioOutput writes 1 and SetGpioIrqInput writes 2.
	 */
	private static final String mMulSelName = "/cfg";


	/**
	 * Only static members exist, so the private constructor prevents instances.
	 */
	private Gpio(){
	}
	/**
	 * Paths are absolute sysfs files and values are decimal strings built with Integer.toString.
	 */
	private static native int nativeWriteGpio(String CfgPath, String value);
	private static native int nativeReadGpio(String Path);


	public static int wb_cnt = 0;
	/**
	 * Stopping before starting means repeated calls leave one registration for the "Wiegand="
	 * match instead of stacking duplicates.
	 */
	public static void  MyObserverStart() {  //注册韦根监听
		myObserver.stopObserving();
		myObserver.startObserving("Wiegand=");
	}
	/**
	 * Same stop-then-start pattern as MyObserverStart, matching "WBDET=" events.
	 */
	public static void  MyObserverStartwb() {  //注册微动监听
		myObserverwb.stopObserving();
		myObserverwb.startObserving("WBDET="); 
	}
	public static UEventObserver myObserver = new UEventObserver() {//监听程序
		@Override
		public void onUEvent(UEventObserver.UEvent event) {
			// Events without a Wiegand key give null and are ignored.
			String eventstr =  event.get("Wiegand");

			if(eventstr != null ){
				try{
					byte[] typedev = new byte[4];
					// A value shorter than eight bytes throws IndexOutOfBoundsException, which is
					// caught so the observer keeps receiving events.
					typedev[0]=(byte)(eventstr.getBytes()[7] -  0x30);
				}catch(NullPointerException r){
				}catch (IndexOutOfBoundsException e) {
				}

			}
		}
	};
	/*
	 * 韦根模式配置, 0：关闭，26：韦根26位，34：韦根34位
	 */
	public static int WiegandCfg(int val,Context context) {
		// Only 26 and 34 select a mode (1 and 2); 0 and every other value write 0, so val 30
		// behaves like 0.
		int cfg = 0;
		// A null context keeps the previously stored one rather than clearing it.
		if(context !=null)
		{
			wmContext = context;
		}
		if(val == 26) cfg = 1;
		else if(val == 34) cfg = 2;
		else if(val == 0) cfg = 0;
		else  cfg = 0;	

		String dataPath = "/sys/class/wiegand/wiegand/wiegand";
		int reg = nativeWriteGpio(dataPath , Integer.toString(cfg));
		try
		{
			// Waits 40 ms between the mode write and re-registering the observer; an interrupted
			// sleep is swallowed and the method continues.
			Thread.sleep(40);
		}
		catch(Exception ex)
		{
			
		}
		//打开监听
		MyObserverStart();

		// Returns the native write result; the observer registration does not affect it.
		return reg;
	}
	//发送数据
	public static int WiegandSend26(String val) {
		int reg=0;
		// Long.valueOf throws on non-numeric text. The limit 16777215 is 2^24 - 1, so the value
		// must fit in 24 bits before 2424 is returned.
		if (Long.valueOf(val) > 16777215) return 2424;
			// The text is written exactly as passed, so "-5" passes the limit check and reaches
			// the driver unchanged.
			final String filename = "/sys/class/wiegand/wiegand/wiegand_send26";
			reg = nativeWriteGpio(filename, val);

		return reg;
	}
	//发送数据
	public static int WiegandSend34(String val) {
		int reg=0;
		// 4294967295 is 2^32 - 1, so "4294967296" returns 3232 without any write; non-numeric text
		// throws NumberFormatException.
		if (Long.valueOf(val)  > 4294967295L) return 3232;
			final String filename = "/sys/class/wiegand/wiegand/wiegand_send34";
			reg = nativeWriteGpio(filename, val);
		return reg;
	}
	//继电器
	public static int RelayOnOff(int val) {
		int cfg = 0;

		// The relay value is inverted: 1 writes "0", while 0 and any other value write "1".
		if(val == 1) cfg = 0;
		else if(val == 0) cfg = 1;	
		else cfg = 1;	

		String dataPath = "/sys/class/wiegand/wiegand/relay";
		int reg = nativeWriteGpio(dataPath , Integer.toString(cfg));
               
		return reg;
	}

	//微动
	public static int SetHm(int OnOff) {
		String dev = "/sys/class/param/jld_param/hm";
		int value = 0;

		// Only exactly 1 enables; 2 or -1 both write 0.
		if(OnOff ==1) value=1;
		else value=0;
		
		return nativeWriteGpio(dev, Integer.toString(value));
	}

	public static Context wmContext;  
	public static Context wbContext;  
	public static String wcard[];
	
	public static String wbcard[];
	public static String savewbcard[];

	//微动检测
	public static UEventObserver myObserverwb = new UEventObserver() {//监听程序
		@Override
		public void onUEvent(UEventObserver.UEvent event) {
			String eventstr =  event.get("WBDET");

			if(eventstr != null ){
				try{

					// Scans only the first 20 slots for the placeholder "00000000" and fills the
					// first one found. Callers must first fill wbcard with at least 20 such
					// strings. A null array, null slot or shorter array throws, the exception is
					// swallowed and the event is lost. With no free slot the event is dropped.
					for(int i=0;i<20;i++)
					{
						if(wbcard[i].equals("00000000"))
						{
							// The slot becomes seven zeros plus the eighth character of the value,
							// e.g. "abcdefg3" stores "00000003"; break ensures each event fills at
							// most one slot.
							wbcard[i] = "0000000"+eventstr.substring(7,8);
							break;
						}
					}
				}
				catch(NullPointerException r)
				{
				}
				catch (IndexOutOfBoundsException e) 
				{
				}
			}
		}
	};

	//微动配置，目前只有开关，不能配置是什么类型
	public static int SetWb(int OnOff,Context context) {
		String dev = "/sys/class/param/jld_param/wb";
		int value = 0;

		// As in WiegandCfg, a null context leaves wbContext as it was.
		if(context !=null)
		{
			wbContext = context;
		}
		
		// Only exactly 1 enables the switch; any other value writes 0.
		if(OnOff ==1) value=1;
		else value=0;

		int reg = nativeWriteGpio(dev, Integer.toString(value));
		try
		{
			// Same 40 ms pause and re-registration order as WiegandCfg, with the interruption
			// swallowed.
			Thread.sleep(40);
		}
		catch(Exception ex)
		{
			
		}
		
		//打开监听
		MyObserverStartwb();
		
		return reg;
	}
    //微动LED
	public static int SetWb_Cont_Led(int On) {
		String dev = "/sys/class/param/jld_param/wb_led";
		
        // Unlike SetWb, On is not normalized, so any int reaches the driver as text.
        int reg = nativeWriteGpio(dev, Integer.toString(On));

		return reg;
	}
	

	//led
	public static int Set_Led(int On) {
		int reg=0;
		// A fixed pin path that bypasses composePinPath and the label mapping.
		String dev = "/sys/class/gpio_sw/GPIO0B5/data";

		reg =nativeWriteGpio(dev, Integer.toString(On));
		return reg;
	}



	////////////////////////GPIO配置///////////
	public static int SetGpioIrqInput(String gpio_name,int irq_type)
	{
		String MulSelPath = null;
		String pullPath = null;
		int val = 2;

		// GPIO3, GPIO4, GPIO5, GPIO6 and OUT-2 map to fixed pins; any other name is uppercased and
		// used directly, e.g. "gpio4a1" becomes GPIO4A1.
		if("GPIO3".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B3").concat(mMulSelName);
			pullPath = composePinPath("GPIO5B3").concat(mPullName);
		}
		else if("GPIO4".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B2").concat(mMulSelName);
			pullPath = composePinPath("GPIO5B2").concat(mPullName);
		}
		else if("GPIO5".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5C3").concat(mMulSelName);
			pullPath = composePinPath("GPIO5C3").concat(mPullName);
		}
		else if("GPIO6".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B4").concat(mMulSelName);
			pullPath = composePinPath("GPIO5B4").concat(mPullName);
		}
		else if("OUT-2".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B5").concat(mMulSelName);
			pullPath = composePinPath("GPIO5B5").concat(mPullName);
		}
		else
		{
			MulSelPath = composePinPath(gpio_name).concat(mMulSelName);
			pullPath = composePinPath(gpio_name).concat(mPullName);
		}
		if(MulSelPath ==null || pullPath == null)
			return 999;
		// Pull is written before cfg and its result is discarded; only the cfg write's result is
		// returned.
		nativeWriteGpio(pullPath, Integer.toString(irq_type));
		int reg = nativeWriteGpio(MulSelPath, Integer.toString(val));
		return reg;
	}
	/**
	 * Uses the same label mapping as SetGpioIrqInput, but writes 0 to cfg and leaves pull
	 * untouched.
	 */
	public static int SetGpioInput(String gpio_name)
	{
		String MulSelPath = null;
		int val = 0;
		if("GPIO3".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B3").concat(mMulSelName);
		}
		else if("GPIO4".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B2").concat(mMulSelName);
		}
		else if("GPIO5".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5C3").concat(mMulSelName);
		}
		else if("GPIO6".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B4").concat(mMulSelName);
		}
		else if("OUT-2".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B5").concat(mMulSelName);
		}
		else
		{
			MulSelPath = composePinPath(gpio_name).concat(mMulSelName);
		}
		if(MulSelPath ==null)
			return 999;
		int reg = nativeWriteGpio(MulSelPath, Integer.toString(val));
		return reg;
	}

	/**
	 * Only the mode is set here; the level is written separately by SetGpioOutputHigh or
	 * SetGpioOutputLow through the data file.
	 */
	public static int SetGpioOutput(String gpio_name)
	{
		String MulSelPath = null;
		int val = 1;
		if("GPIO3".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B3").concat(mMulSelName);
		}
		else if("GPIO4".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B2").concat(mMulSelName);
		}
		else if("GPIO5".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5C3").concat(mMulSelName);
		}
		else if("GPIO6".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B4").concat(mMulSelName);
		}
		else if("OUT-2".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B5").concat(mMulSelName);
		}
		else
		{
			MulSelPath = composePinPath(gpio_name).concat(mMulSelName);
		}
		if(MulSelPath ==null)
			return 999;
		int reg = nativeWriteGpio(MulSelPath, Integer.toString(val));
		return reg;
	}

	public static int SetGpioOutputHigh(String gpio_name)
	{
		String dataPath = null;
		int val = 1;
		if("GPIO3".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B3").concat(mDataName);
		}
		else if("GPIO4".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B2").concat(mDataName);
		}
		else if("GPIO5".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5C3").concat(mDataName);
		}
		else if("GPIO6".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B4").concat(mDataName);
		}
		else if("OUT-2".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B5").concat(mDataName);
		}
		else
		{
			dataPath = composePinPath(gpio_name).concat(mDataName);
		}
		if(dataPath ==null)
			return 999;
		int reg = nativeWriteGpio(dataPath, Integer.toString(val));
		return reg;
	}


	public static int SetGpioOutputLow(String gpio_name)
	{
		String dataPath = null;
		int val = 0;
		if("GPIO3".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B3").concat(mDataName);
		}
		else if("GPIO4".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B2").concat(mDataName);
		}
		else if("GPIO5".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5C3").concat(mDataName);
		}
		else if("GPIO6".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B4").concat(mDataName);
		}
		else if("OUT-2".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B5").concat(mDataName);
		}
		else
		{
			dataPath = composePinPath(gpio_name).concat(mDataName);
		}
		if(dataPath ==null)
			return 999;
		int reg = nativeWriteGpio(dataPath, Integer.toString(val));
		return reg;
	}


	/**
	 * Reads the data file after the same label mapping and returns the native read result as is.
	 */
	public static int GetGpioDataValue(String gpio_name)
	{
		String dataPath = null;
		if("GPIO3".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B3").concat(mDataName);
		}
		else if("GPIO4".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B2").concat(mDataName);
		}
		else if("GPIO5".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5C3").concat(mDataName);
		}
		else if("GPIO6".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B4").concat(mDataName);
		}
		else if("OUT-2".equals(gpio_name))
		{
			dataPath = composePinPath("GPIO5B5").concat(mDataName);
		}
		else
		{
			dataPath = composePinPath(gpio_name).concat(mDataName);
		}
		if(dataPath ==null)
			return 999;
		int reg = nativeReadGpio(dataPath);
                    
		return reg;
	}
	
	/**
	 * Reads back the cfg value, so a caller can check the mode written by the Set methods.
	 */
	public static int GetGpioCfgValue(String gpio_name)
	{
		String MulSelPath = null;
		if("GPIO3".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B3").concat(mMulSelName);
		}
		else if("GPIO4".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B2").concat(mMulSelName);
		}
		else if("GPIO5".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5C3").concat(mMulSelName);
		}
		else if("GPIO6".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B4").concat(mMulSelName);
		}
		else if("OUT-2".equals(gpio_name))
		{
			MulSelPath = composePinPath("GPIO5B5").concat(mMulSelName);
		}
		else
		{
			MulSelPath = composePinPath(gpio_name).concat(mMulSelName);
		}
		if(MulSelPath ==null)
			return 999;
		int reg = nativeReadGpio(MulSelPath);

		return reg;
	}

	///////////////////GPIO_MAP接口///////////////////
	public static int writeGpio(String group, int value) {
		int reg=0;
		final String dataPath = composePinPath(group).concat(mDataName);
		// "buzzer" writes the pull file of GPIO4D5 instead of a data file; its composed BUZZER
		// path is not used.
		if ("buzzer".equals(group)) {
			String dev = "/sys/class/gpio_sw/GPIO4D5/pull";
			reg =nativeWriteGpio(dev, Integer.toString(value));
		} else {
			reg =nativeWriteGpio(dataPath, Integer.toString(value));
		}

		return reg;
	}

	public static int readGpio(String group) {
		final String dataPath = composePinPath(group).concat(mDataName);
		// Mirrors writeGpio: "buzzer" reads the GPIO4D5 pull file and every other group reads its
		// data file.
		if ("buzzer".equals(group)) {
			String dev = "/sys/class/gpio_sw/GPIO4D5/pull";
			return  nativeReadGpio(dev);
		}
		return  nativeReadGpio(dataPath);
	}

	public static int setMulSel(String group, int value) {
		// No label mapping here: "GPIO3" addresses /sys/class/gpio_sw/GPIO3/cfg rather than
		// GPIO5B3.
		final String dataPath = composePinPath(group).concat(mMulSelName);
		return  nativeWriteGpio(dataPath, Integer.toString(value));
	}

	public static int getMulSel(String group) {
		final String dataPath = composePinPath(group).concat(mMulSelName);
		return  nativeReadGpio(dataPath);
	}

	private static String composePinPath(String group) {
		// String.valueOf turns null into "null", giving the NULL directory, so this method never
		// returns null.
		final String pin = String.valueOf(group).toUpperCase();
		return mPathstr.concat(pin);
	}
}
