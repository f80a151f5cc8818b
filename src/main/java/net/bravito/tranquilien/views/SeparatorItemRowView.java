/*
 * Renders a section separator row, showing either the separator's own name or, when it has none,
 * the text of its string resource id.
 */
package net.bravito.tranquilien.views;

import android.content.Context;
import android.widget.LinearLayout;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.ui.SeparatorItem;
import net.bravito.tranquilien.widgets.CustomTextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_separator)
public class SeparatorItemRowView extends LinearLayout
{

    public SeparatorItemRowView(Context context) {
        super(context);
    }

    @ViewById
    protected CustomTextView name;

    public void bind(Object item) {

        SeparatorItem separatorItem = (SeparatorItem) item;

        // hasName picks the setText overload: the CharSequence one for a plain name, otherwise the
        // int one that resolves a string resource.
        if(separatorItem.hasName()) {
            name.setText(separatorItem.getName());
        } else {
            name.setText(separatorItem.getResId());
        }
    }
}
