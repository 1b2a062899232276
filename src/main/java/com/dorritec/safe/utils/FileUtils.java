package com.dorritec.safe.utils;

import com.dorritec.safe.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {

	/** Keeps a copy of a JSON answer under the given name in the app's files dir. */
	public static void copyJsonFile(String json, String fileName) throws IOException {
		File file = new File(MainApplication.getContext().getFilesDir(), fileName);
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
	}
}
