package com.dorritec.safe.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class ByteUtils {

	public static byte[] uuidToByteArray(UUID uuid) {
		return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
				.putLong(uuid.getLeastSignificantBits()).array();
	}
}
