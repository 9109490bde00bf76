package com.MiviVio;

import android.os.StatFs;

/**
 * Free and total space of a file system, in megabytes.
 */
public class MyMemory {
	static final float MB = 1024 * 1024;

	/**
	 * @param path - папка файловой системы
	 * @return свободное место, доступное приложениям
	 */
	public float MemoryVn(String path) {
		return new StatFs(path).getAvailableBytes() / MB;
	}

	/**
	 * @param path - папка файловой системы
	 * @return всего места
	 */
	public float memoryVsego(String path) {
		return new StatFs(path).getTotalBytes() / MB;
	}
}
