/*
 * Stack-like history of Parcelable items in which index always points at the last element, or is
 * -1 when the list is empty. add pushes, removeCurrent pops and getCurrent peeks; the last two
 * return null rather than throwing when the list is empty.
 */
package app.model;

import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class ParcelableHistory {
	private ArrayList<Parcelable> items = new ArrayList<Parcelable>();
	private int index = -1;

	public Parcelable getCurrent() {
		Parcelable current = null;

		try {
			if (index != -1 & index >= 0) {
				current = items.get(index);
			}
		} catch (Exception e) {
			Log.d("Exception Handled", "Handled");
		}
		return current;
	}
	/**
	 * After adding A and then B, index is 1; this call returns B and leaves index at 0, so
	 * getCurrent then returns A.
	 */
	public Parcelable removeCurrent() {
		Parcelable current = null;

		try {
			if (index != -1 & index >= 0) {
				current = items.get(index);
				items.remove(index);
				index -= 1;
			}
		} catch (Exception e) {
			Log.d("Exception Handled", "Handled");
		}
		return current;
	}


	public void clear() {
		index = -1;

		items.clear();
	}

	public void add(Parcelable item) {
		try {

			if (index >= -1) {
				if (index == -1) {
					index = 0;

				} else {
					index += 1;
				}
				items.add(item);

			}
		} catch (Exception e) {
			Log.d("Exception Handled", "Handled");
		}

	}

}
