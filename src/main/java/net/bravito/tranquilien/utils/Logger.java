package net.bravito.tranquilien.utils;

import android.util.Log;

public class Logger {

    /**
     * Tag is "Tranquilien:" plus the caller's fully qualified class name. caller must be
     * non-null, or getClass() throws.
     */
    public static void info(Object caller, String message){
        info("Tranquilien:" + caller.getClass().getName(),message);
    }

    public static void info(String tag, String message){
        Log.i(tag,message);
    }

    public static void debug(Object caller, String message){
        debug("Tranquilien:" + caller.getClass().getName(),message);
    }

    public static void debug(String tag, String message){
    }

    public static void error(Object caller, String message){
        error("Tranquilien:" + caller.getClass().getName(),message);
    }

    public static void error(String tag, String message){
    }
}
