/*
 * Adapter over a mixed list of Stop, Trip, SearchObject and separator items. getView picks the row
 * view by the item's class and binds the item to it. View types are assigned lazily, one per class
 * in order of first appearance. setExpectingNumberOfDifferentTypes must therefore be given at
 * least the number of distinct classes the list will hold. The list methods change the items
 * without notifying, so callers follow them with notifyDataSetChanged.
 */
package net.bravito.tranquilien.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.entities.Stop;
import net.bravito.tranquilien.entities.Trip;
import net.bravito.tranquilien.views.SearchObjectRowView;
import net.bravito.tranquilien.views.SearchObjectRowView_;
import net.bravito.tranquilien.views.SeparatorItemRowView;
import net.bravito.tranquilien.views.SeparatorItemRowView_;
import net.bravito.tranquilien.views.StopRowView;
import net.bravito.tranquilien.views.StopRowView_;
import net.bravito.tranquilien.views.TripRowView;
import net.bravito.tranquilien.views.TripRowView_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * List adapter shared by the search, trips and favorites lists. The row view depends on the
 * item's class.
 */
@EBean
public class CustomAdapter extends BaseAdapter {

    @RootContext
    protected Context _context;

    /**
     * setItems keeps the given list itself, so later changes the caller makes to that list show in
     * the adapter.
     */
    private List<Object> _items = new ArrayList<Object>();

    /**
     * Item classes in order of first appearance; the index is the view type.
     */
    private List<Class<?>> _types = new ArrayList<Class<?>>();

    /**
     * Defaults to one type, which is enough for a single-class list.
     */
    private int _typeCount = 1;

    public void setExpectingNumberOfDifferentTypes(int typeCount) {
        // ListView reads this count when the adapter is set on it, so this has to be called before
        // then.
        _typeCount = typeCount;
    }

    public void setItems(List<Object> items) {
        _items = items;
    }

    /**
     * The live list: changes made through it show after notifyDataSetChanged.
     */
    public List<Object> getItems() {
        return _items;
    }

    public void append(List<Object> items) {
        _items.addAll(items);
    }

    public void prepend(List<Object> items) {
        // Inserts the items at the top, keeping their order.
        _items.addAll(0, items);
    }

    public void clear() {
        _items.clear();
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public Object getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when items are prepended or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return _typeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: items separator, Trip, Trip, separator give types 0, 1, 1, 0. A Stop appearing
        // later gets 2, which needs a type count of at least 3.
        Class<?> type = _items.get(position).getClass();
        // The list of types is never cleared, so a class keeps its index across setItems and
        // clear.
        if (!_types.contains(type)) {
            _types.add(type);
        }
        return _types.indexOf(type);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = _items.get(position);

        // convertView comes from the recycler of this item's view type, so it has the right class
        if (item instanceof Stop) {
            StopRowView row = convertView == null ? StopRowView_.build(_context) : (StopRowView) convertView;
            row.bind(item);
            return row;
        } else if (item instanceof Trip) {
            TripRowView row = convertView == null ? TripRowView_.build(_context) : (TripRowView) convertView;
            row.bind(item);
            return row;
        } else if (item instanceof SearchObject) {
            SearchObjectRowView row = convertView == null ? SearchObjectRowView_.build(_context) : (SearchObjectRowView) convertView;
            row.bind(item);
            return row;
        } else {
            // a ui.SeparatorItem
            SeparatorItemRowView row = convertView == null ? SeparatorItemRowView_.build(_context) : (SeparatorItemRowView) convertView;
            row.bind(item);
            return row;
        }
    }
}
