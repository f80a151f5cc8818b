package net.bravito.tranquilien.utils;

import android.util.Log;

public class Logger {

    /**
     * Tag is "Tranquilien:" plus the caller's fully qualified class name. context must be
     * non-null, or getClass() throws.
     */
    public static void info(Object context, String message){
        info("Tranquilien:" + context.getClass().getName(),message);
    }

    public static void info(String tag, String message){
        Log.i(tag,message);
    }

    public static void debug(Object context, String message){
        debug("Tranquilien:" + context.getClass().getName(),message);
    }

    public static void debug(String tag, String message){
    }

    public static void error(Object context, String message){
        error("Tranquilien:" + context.getClass().getName(),message);
    }

    public static void error(String tag, String message){
    }
}
