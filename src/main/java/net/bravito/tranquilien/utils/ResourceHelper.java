package net.bravito.tranquilien.utils;

import android.content.Context;
import android.content.res.Resources;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class ResourceHelper {

    /**
     * Set from the application context, so this single shared bean outlives any one screen.
     */
    @RootContext
    protected Context _context;

    public int getStringIdentifier(String string) {
        return getIdentifier(string, "string");
    }

    public int getDrawableIdentifier(String string) {
        return getIdentifier(string, "drawable");
    }

    public int getColorIdentifier(String string) {
        return getIdentifier(string, "color");
    }

    /**
     * Looks the name up among this app's own resources of the given type. Returns 0 when none
     * matches.
     */
    private int getIdentifier(String string, String area) {
        Resources res = _context.getResources();
        return res.getIdentifier(string, area, _context.getPackageName());
    }

}
