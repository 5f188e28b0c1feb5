/*
 * Stores Serializable objects as files under one directory and reads them back, each wrapped in an
 * ObjectFile that records when it was wrapped. initInstance must run before getInstance, which
 * otherwise returns null, and each call replaces the shared instance and its directory.
 */
package com.valmefen.jobexpress.file;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class ObjectCacheManager {

	private String path;

	private static ObjectCacheManager mInstance;

	/**
	 * 初始化磁盘缓存路径
	 * 
	 * @param path
	 *            ： 路径
	 */
	public static ObjectCacheManager initInstance(String path) {
		mInstance = new ObjectCacheManager();
		// The slash lets callers pass bare file names, so "/cache" and "jobs" give "/cache/jobs".
		mInstance.path = path + "/";
		return mInstance;
	}

	public static ObjectCacheManager getInstance() {
		return mInstance;
	}

	public String getPath() {
		return path;
	}

	public boolean cleanOnDish(String fileName) {
		return IOUtilities.cleanOnDish(path + fileName);
	}

	/**
	 * Returns false both for a null object and when the write throws IOException.
	 */
	public synchronized boolean cacheOnDish(Serializable obj, String fileName) {
		if (obj != null) {
			ObjectFile file = new ObjectFile(obj);
			try {
				IOUtilities.writeOnDish(file, path + fileName);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public ObjectFile loadFromDish(String fileName) {
		try {
			File file = new File(path + fileName);

			// A missing file gives null without calling the reader, and a read or cast failure
			// also gives null.
			if (!file.exists()) {
				return null;
			}

			return (ObjectFile) IOUtilities.readOnDish(path
					+ fileName);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static class ObjectFile implements Serializable {
	
		
		private static final long serialVersionUID = -8012832261870667247L;
		public long stamp;
		public Object obj;

		public ObjectFile() {
		}

		public ObjectFile(Object obj) {
			this.obj = obj;
			// Milliseconds since the epoch at the moment of wrapping.
			stamp = System.currentTimeMillis();
		}
	}
}
