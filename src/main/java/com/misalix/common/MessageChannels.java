package com.misalix.common;

public class MessageChannels {

	/** Payload of a hub message; the meaning of each field depends on the channel. */
	public static class Message {
		/**
		 * Every listener of a send gets this same object, so changes show to later listeners.
		 */
		public String s;
		public int i, i2;
		public long l, l2;
		public float f;
	}
}
