/*
 * Singleton that writes one object per named file in the app's private storage with an
 * ObjectOutputStream and reads it back with an ObjectInputStream. A missing, unreadable or
 * incompatible file reads as null. An object that can't be serialized fails at writeObject with an
 * IOException, which is logged.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Stores objects with Java serialization in the app's private files
 */
@EBean(scope = EBean.Scope.Singleton)
public class FileStorageHelper {

    @RootContext
    protected Context _context;

    /**
     * @return the stored object, or null when there is none or it can't be read
     */
    public Object loadFromFile(String name) {
        try (ObjectInputStream in = new ObjectInputStream(_context.openFileInput(name))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Saving null deletes the file, so the next load gives null.
     */
    public void saveToFile(String name, Object o) {
        if (o == null) {
            _context.deleteFile(name);
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(_context.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(o);
        } catch (IOException e) {
            // A failed write is only logged, and the caller goes on as if the object were saved.
            Logger.info(this, "Could not save " + name + ": " + e);
        }
    }
}
