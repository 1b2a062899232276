package com.dorritec.safe.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Java serialisation of objects (the stored companies) to files. */
public final class StorageUtil {
	private static final String TAG = "StorageUtil";

	public static void SerializeToFile(Object object, String path) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
			out.writeObject(object);
		} catch (Exception e) {
			Logger.e(TAG, "Error to write " + path, e);
		}
	}

	/** The object stored in the file, or null when the file is missing or unreadable. */
	public static Object FileToObject(File file) {
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			Logger.e(TAG, "Error to read " + file, e);
			return null;
		}
	}
}
