package com.cyrorel.data;

import android.content.Context;
import android.util.Log;

import com.cyrorel.os.MyEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The second store of the encrypted account list: a private file in the app's files directory,
 * apart from the billing configuration's preferences. The engine's context must already be set.
 */
public class AccountFile
{
    private static final String TAG = "@CyroRel." + AccountFile.class.getSimpleName();

    private static final String FILE_NAME = "cyrorel_account";

    private final File file;

    public AccountFile()
    {
        Context context = MyEngine.getEngine().getContext();
        file = new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * Returns "" when the file is missing or cannot be read.
     */
    public String getAccount()
    {
        if(!file.exists())
        {
            return "";
        }
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while((n = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
        catch(IOException e)
        {
            Log.e(TAG, "read failed", e);
            return "";
        }
        finally
        {
            close(in);
        }
    }

    /**
     * Replaces the file's content. A failed write is only logged.
     */
    public void setAccount(String value)
    {
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            out.write((value == null ? "" : value).getBytes("UTF-8"));
        }
        catch(IOException e)
        {
            Log.e(TAG, "write failed", e);
        }
        finally
        {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable)
    {
        if(closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch(IOException e)
            {
            }
        }
    }
}
