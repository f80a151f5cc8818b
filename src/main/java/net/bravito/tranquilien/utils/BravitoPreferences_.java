/*
 * Reads and writes the app's preferences by key in the private "BravitoPreferences" file. Each
 * accessor returns a field that reads its key with a default, and edit() returns an editor whose
 * fields write the same keys. Reads go through the outer class and writes through the nested
 * editor, so a key string must match in both places, or a write lands where no reader looks.
 */
package net.bravito.tranquilien.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class BravitoPreferences_
        extends SharedPreferencesHelper
{

    /**
     * Stored here but not read by any of the methods below.
     */
    private Context context_;

    /**
     * Values live in the private file "BravitoPreferences". Renaming it leaves stored values behind
     * in the old file.
     */
    public BravitoPreferences_(Context context) {
        super(context.getSharedPreferences("BravitoPreferences", Context.MODE_PRIVATE));
        context_ = context;
    }
    
    /**
     * Each call returns a new editor over the same file. Writes made through it follow the
     * library's EditorHelper rules and are saved only when apply() is called.
     */
    public BravitoPreferencesEditor_ edit() {
        return new BravitoPreferencesEditor_(getSharedPreferences());
    }

    /**
     * A new field object is built on every call; the value is read from the file when the field is
     * read, not when this method runs.
     */
    public StringPrefField etag() {
        return stringField("etag", "");
    }

    public BooleanPrefField canTrackLocation() {
        return booleanField("canTrackLocation", false);
    }

    public BooleanPrefField hasShownTripsInfoScreen() {
        return booleanField("hasShownTripsInfoScreen", false);
    }

    public BooleanPrefField hasShownCheckinInfoScreen() {
        return booleanField("hasShownCheckinInfoScreen", false);
    }

    public BooleanPrefField optinExperimentDone() {
        return booleanField("optinExperimentDone", false);
    }

    public BooleanPrefField hasShownOptinScreen() {
        return booleanField("hasShownOptinScreen", false);
    }

    public BooleanPrefField canShowRateScreen() {
        // The only flag that defaults to true, so the rate screen can show until false is written.
        return booleanField("canShowRateScreen", true);
    }

    public StringPrefField lastLaunchDate() {
        return stringField("lastLaunchDate", "");
    }

    /**
     * Read as 0 until a count has been stored.
     */
    public IntPrefField numDaysApplicationLaunched() {
        return intField("numDaysApplicationLaunched", 0);
    }

    public IntPrefField optinScreenRandomNumber() {
        // The default must stay outside 0 to 11 so OptinScreenUtils can tell an unset number from
        // a drawn one.
        return intField("optinScreenRandomNumber", -1);
    }

    /**
     * Setters on each field return this editor, so several puts can be chained before one apply().
     */
    public final static class BravitoPreferencesEditor_
            extends EditorHelper<BravitoPreferencesEditor_>
    {


        /**
         * Package-private, so callers outside this package get an editor only through edit().
         */
        BravitoPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Takes no default, because an editor field only writes values.
         */
        public StringPrefEditorField<BravitoPreferencesEditor_> etag() {
            return stringField("etag");
        }

        public BooleanPrefEditorField<BravitoPreferencesEditor_> canTrackLocation() {
            return booleanField("canTrackLocation");
        }

        public BooleanPrefEditorField<BravitoPreferencesEditor_> hasShownTripsInfoScreen() {
            return booleanField("hasShownTripsInfoScreen");
        }

        public BooleanPrefEditorField<BravitoPreferencesEditor_> hasShownCheckinInfoScreen() {
            return booleanField("hasShownCheckinInfoScreen");
        }

        public BooleanPrefEditorField<BravitoPreferencesEditor_> optinExperimentDone() {
            return booleanField("optinExperimentDone");
        }

        public BooleanPrefEditorField<BravitoPreferencesEditor_> hasShownOptinScreen() {
            return booleanField("hasShownOptinScreen");
        }

        public BooleanPrefEditorField<BravitoPreferencesEditor_> canShowRateScreen() {
            return booleanField("canShowRateScreen");
        }

        public StringPrefEditorField<BravitoPreferencesEditor_> lastLaunchDate() {
            return stringField("lastLaunchDate");
        }

        public IntPrefEditorField<BravitoPreferencesEditor_> numDaysApplicationLaunched() {
            return intField("numDaysApplicationLaunched");
        }

        public IntPrefEditorField<BravitoPreferencesEditor_> optinScreenRandomNumber() {
            return intField("optinScreenRandomNumber");
        }

    }

}
