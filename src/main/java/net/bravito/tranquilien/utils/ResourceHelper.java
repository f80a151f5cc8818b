/*
 * Looks up resource ids by name in the app's own package for strings, drawables and colors, using
 * one shared instance that holds the root context.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class ResourceHelper {

    @RootContext
    protected Context _context;

    public int getStringIdentifier(String name) {
        return getIdentifier(name, "string");
    }

    public int getDrawableIdentifier(String name) {
        return getIdentifier(name, "drawable");
    }

    public int getColorIdentifier(String name) {
        return getIdentifier(name, "color");
    }

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, so callers
     * should treat 0 as "not found".
     */
    private int getIdentifier(String name, String type) {
        return _context.getResources().getIdentifier(name, type, _context.getPackageName());
    }

}
