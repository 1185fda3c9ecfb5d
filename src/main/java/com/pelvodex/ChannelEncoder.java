package com.pelvodex;

/**
 * Encodes the channel id written to the shared channel file p.dat.
 */
public class ChannelEncoder {

	/**
	 * Same output as StringEncoder.encode for the same id.
	 */
	public static String encode(String channelId) {
		return StringEncoder.encode(channelId);
	}
}
