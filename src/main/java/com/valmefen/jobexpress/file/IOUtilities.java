/*
 * Stores and loads one object per file with Java serialization, and deletes such files.
 */
package com.valmefen.jobexpress.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象的磁盘序列化
 */
public class IOUtilities {

	public static boolean cleanOnDish(String path) {
		// Returns false when the file could not be deleted, including when it does not exist.
		return new File(path).delete();
	}

	public static void writeOnDish(Object obj, String path) throws IOException {
		// Replaces any existing file; obj and everything it references must be Serializable.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		try {
			out.writeObject(obj);
		} finally {
			out.close();
		}
	}

	public static Object readOnDish(String path) throws IOException, ClassNotFoundException {
		FileInputStream fin = new FileInputStream(path);
		try {
			// If the stream header is unreadable, the ObjectInputStream constructor throws, and
			// the finally block still closes the file.
			return new ObjectInputStream(fin).readObject();
		} finally {
			fin.close();
		}
	}
}
