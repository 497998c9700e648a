/*
 * Keeps a shared registry of threads keyed by name. A name stays registered until removeThread is
 * called, whatever the thread's real state.
 */
package com.evdazo.f3.android.util;

import java.util.Hashtable;

public class ThreadManager
{

    private static Hashtable<String, Object> threadTable = new Hashtable<String, Object>();

    public static void addThread(Thread thread)
    {
        // When two threads share a name, the first one registered is kept and the later one is
        // ignored.
        if (!threadTable.containsKey(thread.getName()))
            threadTable.put(thread.getName(), thread);
    }

    public static void removeThread(String threadName)
    {
        if (threadTable.containsKey(threadName))
            threadTable.remove(threadName);
    }

    public static boolean checkThreadRunning(String threadName)
    {
        // Reports registration only, not whether the thread is alive.
        return threadTable.containsKey(threadName);
    }

    public static Thread getThread(String threadName)
    {
        return checkThreadRunning(threadName) ? (Thread) threadTable
                .get(threadName) : null;
    }
}
