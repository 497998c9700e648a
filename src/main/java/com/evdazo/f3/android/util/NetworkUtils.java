/*
 * Downloads the content at a URL into a local file, creating the parent directories and replacing
 * any existing file first. It returns true once the copy loop finishes and false when any step
 * throws.
 */
package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.base.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class NetworkUtils
{

    /**
     * Reads the stream one byte at a time and closes both streams in the finally block. If
     * getContent yields a null stream, an empty file is still created and true is returned.
     */
    public static boolean getRemoteFile(String strUrl, String toFileName)
    {
        LogManager.d("开始下载: " + toFileName);
        LogManager.d("url:" + strUrl);
        boolean downloadOk = false;
        int c;
        InputStream in = null;
        FileOutputStream out = null;
        try
        {
            URL url = new URL(strUrl);
            in = (InputStream) url.getContent();
            File file = new File(toFileName);
            FileUtils.createDirs(file.getParent(), true);
            if (file.exists())
            {
                file.delete();
            }
            out = new FileOutputStream(file);
            if (in != null)
            {
                while ((c = in.read()) != -1)
                {
                    out.write(c);
                }
            }
            // Only reached when nothing above threw, so this flag is the whole success signal.
            downloadOk = true;
        } catch (Exception e)
        {
            LogManager.logEx(e);
        } finally
        {
            // Close failures are swallowed so they cannot change a result that has already been
            // decided.
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e)
            {
            }
        }
        return downloadOk;
    }
}
