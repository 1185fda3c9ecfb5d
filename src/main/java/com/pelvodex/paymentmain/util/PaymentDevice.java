package com.pelvodex.paymentmain.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brinetec.android.plugin.util.DeviceUtils;
import com.brinetec.android.plugin.util.StreamUtil;
import com.brinetec.android.plugin.util.xml.XmlParser;

/**
 * Device ids (through the plugin's DeviceUtils) and the channels shipped in
 * assets/paycenter_channel.xml (read with the plugin's XmlParser).
 */
public class PaymentDevice {
	/**
	 * Read from the app's assets, so changing a channel means building the package again.
	 */
	private static final String CHANNEL_FILE = "paycenter_channel.xml";

	/**
	 * The channel id; "" when the file or the entry is missing.
	 */
	public static String getChanelFromXml(Context context) {
		return readChannel(context, "channelId");
	}

	public static String getAdChannel(Context context) {
		return readChannel(context, "adChannel");
	}

	public static String getMarketChannel(Context context) {
		return readChannel(context, "marketChannel");
	}

	/**
	 * Each call opens and parses the whole file again; any error, such as a missing file or
	 * malformed XML, gives "" instead of an exception.
	 */
	private static String readChannel(Context context, String name) {
		try {
			String xml = StreamUtil.readString(context.getAssets().open(CHANNEL_FILE), "utf-8");
			String value = XmlParser.selectValue(XmlParser.parse(xml), name);
			// Trimmed, so whitespace around the value in the XML is dropped.
			return value == null ? "" : value.trim();
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentDevice", e);
			return "";
		}
	}

	public static String getImei(Context context) {
		return DeviceUtils.getImei(context);
	}

	public static String getWlanMacAddress(Context context) {
		return DeviceUtils.getMacAddress(context);
	}

	/**
	 * The app's versionCode as text.
	 */
	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string, not null, when the package info cannot be found.
			return "";
		}
	}
}
