package net.bravito.tranquilien.fragments.listeners;

import net.bravito.tranquilien.entities.SearchObject;

/**
 * The isEditing flag is passed along with the search object it refers to.
 */
public interface OnFavoriteAddedListener {

    void onFavoriteAdded(boolean isEditing, SearchObject searchObject);

}
