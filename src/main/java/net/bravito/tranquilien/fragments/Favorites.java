/*
 * Lists the saved favorite searches and manages them. Tapping one returns it to the calling
 * activity as a result and goes back. The menu's add action opens a dialog on the current search.
 * A long press starts an action mode whose remove and edit actions work on the pressed row's
 * index. Every add, edit or removal sets or cancels that favorite's alarm and reloads the list
 * from the favorites store.
 */
package net.bravito.tranquilien.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ly.count.android.api.Countly;

import net.bravito.tranquilien.R;
import net.bravito.tranquilien.adapters.CustomAdapter;
import net.bravito.tranquilien.entities.FavoriteObj;
import net.bravito.tranquilien.entities.SearchObject;
import net.bravito.tranquilien.fragments.dialogs.AddFavoriteDialog;
import net.bravito.tranquilien.fragments.listeners.OnFavoriteAddedListener;
import net.bravito.tranquilien.ui.UserItems;
import net.bravito.tranquilien.utils.AlarmHelper;
import net.bravito.tranquilien.widgets.CustomTextView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EFragment (R.layout.fragment_favorites)
public class Favorites extends BaseFragment implements OnFavoriteAddedListener, AdapterView.OnItemLongClickListener, ActionMode.Callback
{
	@Bean
	protected CustomAdapter _adapter;
	@Bean
	protected FavoriteObj _favoriteObj;
	@ViewById
	protected ListView list;
	@Bean
	protected UserItems _userItems;
	@ViewById
	protected CustomTextView hintDelete;
	private ActionMode activeMode;
	private int selectedPosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@AfterInject
	protected void afterInject()
	{
		// The adapter is told to expect two distinct row types.
		_adapter.setExpectingNumberOfDifferentTypes(2);
	}
	
	@AfterViews
	protected void afterViews()
	{
		list.setAdapter(_adapter);
		list.setLongClickable(true);
		list.setOnItemLongClickListener(this);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Reloads on every start, so changes made while the screen was away show up.
		setData();
	}
	
	private void setData()
	{
		List<Object> items = new ArrayList<Object>();
		items.addAll(_favoriteObj.getFavorites());
		_adapter.setItems(items);
		_adapter.notifyDataSetChanged();
		// The delete hint shows only when at least one favorite exists.
		hintDelete.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
	}
	
	@ItemClick
	protected void listItemClicked(Object o)
	{
		if (o instanceof SearchObject)
		{
			SearchObject searchObject = (SearchObject) o;
			Intent intent = new Intent();
			// Sent under the literal key "EXTRA_RESPONSE", cast to Parcelable.
			intent.putExtra("EXTRA_RESPONSE", (Parcelable) searchObject);
			
			Countly.sharedInstance().recordEvent("Select favorite", 1);
			
			getActivity().setResult(Activity.RESULT_OK, intent);
			// Leaves the screen through the host activity after the result is set.
			_listener.backPressed();
		}
	}
	
	// --------- FavoriteListener ------------
	@Override
	public void onFavoriteAdded(boolean editing, SearchObject searchObject)
	{
		int notificationId;
		// An edited favorite is saved as is and keeps its existing notification id, while a new
		// one gets its id from addFavorite. Either way, the alarm is then added or updated with
		// that id.
		if (editing)
		{
			_favoriteObj.save();
			notificationId = searchObject.getFavoriteNotificationId();
			setData();
		}
		else
		{
			notificationId = _favoriteObj.addFavorite(searchObject);
			setData();
			
			// Add Countly tag
			Countly.sharedInstance().recordEvent("Add favorite", 1);
		}
		AlarmHelper.addUpdateAlarm(searchObject, notificationId, getActivity().getApplicationContext());
	}
	
	// --------- End of FavoriteListener ------------
	
	public static Favorites newInstance()
	{
		return Favorites_.builder().build();
	}
	
	// ------------------------- Menu ------------------------------ //
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.favorites, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_add_favorite:
				showAddFavoriteDialog();
				break;
		}
		// Returns true for every item, handled or not.
		return true;
	}
	
	private void showAddFavoriteDialog()
	{
		// Without a current search there is nothing to save, so a dialog explaining this is shown
		// instead.
		if (_userItems.getCurrentSearch() == null)
		{
			// show No Trip information dialog
			showNoTripDialog();
		}
		else
		{
			// show add favorite dialog
			AddFavoriteDialog dialog = new AddFavoriteDialog(this, _userItems
					.getCurrentSearch().clone(), false);
			// The dialog gets this fragment and editing set to false, the flag that
			// onFavoriteAdded branches on.
			dialog.show(getActivity().getSupportFragmentManager(), "favorite_dialog");
		}
	}
	
	private void showNoTripDialog()
	{
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// 2. Chain together various setter methods to set the dialog characteristics
		builder.setMessage(R.string.favorites_error_message)
				.setPositiveButton(R.string.favorites_error_button_positive,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								// The only button just closes the dialog.
								dialog.dismiss();
							}
						});
		
		// 3. Get the AlertDialog from create()
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	// ------------------------- End Menu ------------------------------ //
	
	// ------------------- Action Mode -------------------- //
	
	@Override
	public boolean onItemLongClick(AdapterView<?> v, View row, int position, long id)
	{
		// Keeps the pressed position for the action mode's remove and edit, which look the
		// favorite up by this index.
		selectedPosition = position;
		list.clearChoices();
		list.setItemChecked(position, true);
		// A second long press while the mode is open only moves the selection and does not start
		// another mode.
		if (activeMode == null)
		{
			activeMode = ((ActionBarActivity) getActivity())
					.startSupportActionMode(this);
		}
		return true;
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		getActivity().getMenuInflater().inflate(R.menu.favorites_edit, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		// Returning false tells the framework the menu was not changed.
		return false;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		boolean toReturn = true;
		// The alarm is cancelled while the favorite is still at this index, before removal shifts
		// later entries down; for example, removing index 1 of three makes the old index 2 the new
		// index 1.
		if ((item.getItemId() == R.id.remove) && (selectedPosition >= 0))
		{
			AlarmHelper.cancelAlarm(_favoriteObj.getFavorite(selectedPosition),
					_favoriteObj.getFavorite(selectedPosition).getFavoriteNotificationId(),
					getActivity().getApplicationContext());
			_favoriteObj.removeFavoriteAtIndex(selectedPosition);
			setData();
			activeMode.finish();
		}
		else if ((item.getItemId() == R.id.edit) && (selectedPosition >= 0))
		{
			// Opens the dialog on the stored favorite with editing set to true, then closes the
			// action mode at once.
			AddFavoriteDialog dialog = new AddFavoriteDialog(this, _favoriteObj.getFavorite(selectedPosition), true);
			dialog.show(getActivity().getSupportFragmentManager(), "favorite_dialog");
			activeMode.finish();
		}
		else
		{
			// Any other item just closes the mode and reports it as unhandled.
			activeMode.finish();
			toReturn = false;
		}
		return toReturn;
	}
	
	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
		// Clearing the field lets the next long press start a new mode; the checked row is cleared
		// and the list is laid out again.
		activeMode = null;
		list.clearChoices();
		list.requestLayout();
	}
}
