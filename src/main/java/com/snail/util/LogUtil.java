/*
 * Filters Android log calls through one static threshold and can also append timestamped lines to
 * a file on external storage. Each wrapper logs only when LEVEL is at or below its own constant,
 * so raising LEVEL silences the lower levels and NOTHING silences all of them.
 */
package com.snail.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	
	public static final String APPLICATION_NAME = "";
	
	/**
	 * This order puts INFO below DEBUG: with LEVEL set to DEBUG, d, w and e are written while i
	 * and v are skipped.
	 */
	public static final int VERBOSE = 1;
	public static final int INFO = 2;
	public static final int DEBUG = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	public static final int NOTHING = 6;
	
	/**
	 * LEVEL can be changed at run time; the default WARN lets only w and e through.
	 */
	public static int LEVEL = WARN;
	
    public static void v(String tag, String msg)
    {
        // The tag has APPLICATION_NAME prepended, as in every wrapper here.
        if(LEVEL <= VERBOSE)
            Log.v(APPLICATION_NAME + tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr)
    {
        if(LEVEL <= VERBOSE)
            Log.v(APPLICATION_NAME + tag, msg, tr);
    }

    public static void i(String tag, String msg)
    {
        if(LEVEL <= INFO)
            Log.i(APPLICATION_NAME + tag, msg);
    }

    public static void i(String tag, String msg,Throwable tr)
    {
        if(LEVEL <= INFO)
            Log.i(APPLICATION_NAME + tag, msg,tr);
    }

    public static void d(String tag, String msg)
    {
        if(LEVEL <= DEBUG)
            Log.d(APPLICATION_NAME + tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr)
    {
        if(LEVEL <= DEBUG)
            Log.d(APPLICATION_NAME + tag, msg, tr);
    }

    public static void w(String tag, String msg)
    {
        if(LEVEL <= WARN)
            Log.w(APPLICATION_NAME + tag, msg);
    }

    public static void w(String tag, Throwable tr)
    {
        if(LEVEL <= WARN)
            Log.w(APPLICATION_NAME + tag, tr);
    }

    public static void e(String tag,String msg)
    {
        if(LEVEL <= ERROR)
            Log.e(APPLICATION_NAME + tag, msg);
    }
    
    public static void e(String tag, String msg,Throwable tr)
    {
        if(LEVEL <= ERROR)
            Log.e(APPLICATION_NAME + tag, msg, tr);
    }

    @SuppressLint("SimpleDateFormat")
    public static void logToSDCard(String content) {
        	// File logging uses the DEBUG gate, so it is off under the default WARN.
        	if(LEVEL <= DEBUG){	
		        File file = new File(Environment.getExternalStorageDirectory()+"/snail.log");
		        //  Append to file
		        BufferedWriter bw = null;
		        try {
		            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss");
		            String currentTime = sdf.format(new Date());
		            // Opening in append mode keeps earlier lines. Each call adds one line made of
		            // the timestamp, two spaces and the content.
		            FileWriter fw = new FileWriter(file, true);
		            bw = new BufferedWriter(fw);
		            bw.write(currentTime + "  " + content + "\n");
		            bw.flush();
		        } catch(IOException e) {
		            // Write failures are only printed and are never thrown to the caller.
		            e.printStackTrace();
		        } finally {
		            // bw stays null if the writer could not be opened, so only an opened writer is
		            // closed.
		            if(bw != null) {
		                try {
		                    bw.close();
		                } catch(IOException ex) {
		                    ex.printStackTrace();
		                }
		            }
		        }
        	}
    }
    
}
