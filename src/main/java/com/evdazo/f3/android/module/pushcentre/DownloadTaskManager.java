/*
 * Keeps a process-wide registry of running tasks, keyed by name, in a static Hashtable. Adding a
 * name that is already present keeps the first entry, and looking up an absent name returns null.
 */
package com.evdazo.f3.android.module.pushcentre;

import java.util.Hashtable;

public class DownloadTaskManager {
	public static Hashtable<String, Object> objectTable = new Hashtable<String, Object>();

	public static void addTask(String name, Object thread) {
		if (!objectTable.containsKey(name)) {
			objectTable.put(name, thread);
		}
	}

	public static void removeTask(String name) {
		if (objectTable.containsKey(name)) {
			objectTable.remove(name);
		}
	}

	public static boolean checkExsitTask(String name) {
		return objectTable.containsKey(name);
	}

	public static Object getTask(String name) {
		if (checkExsitTask(name)) {
			return objectTable.get(name);
		}
		return null;
	}
}
