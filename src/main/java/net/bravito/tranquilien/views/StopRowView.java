/*
 * Renders one stop as a list row by copying the stop's name into the single stopName text view
 * when bind receives a Stop.
 */
package net.bravito.tranquilien.views;

import android.content.Context;
import android.widget.LinearLayout;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.widgets.CustomTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_stop)
public class StopRowView extends LinearLayout
{

    @ViewById
    protected CustomTextView stopName;

    public StopRowView(Context context)
    {
        super(context);
    }

    /**
     * The item must be a Stop; the cast throws otherwise.
     */
    public void bind(Object item)
    {
        Stop stop = (Stop) item;
        stopName.setText(stop.getName());
    }
}
