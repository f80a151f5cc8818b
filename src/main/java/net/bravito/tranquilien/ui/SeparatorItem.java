/*
 * Holds a label for a list separator, either as literal text or as a string resource id. hasName
 * is true only for a non-empty literal name; otherwise callers read the resource id, which stays 0
 * when the item was built from a name.
 */
package net.bravito.tranquilien.ui;

import com.google.common.base.Strings;

public class SeparatorItem {
	private String _name;
	private int _resId;

	public SeparatorItem(String name) {
		_name = name;
	}

	public SeparatorItem(int resId) {
		_resId = resId;
	}

	public boolean hasName() {
		return !Strings.isNullOrEmpty(_name);
	}

	public String getName() {
		return _name;
	}

	public int getResId() {
		return _resId;
	}
}
