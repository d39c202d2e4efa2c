/*
 * A frame that inflates the given layout resource into itself and keeps the row's place in the
 * sectioned list.
 */
package app.ui.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.ui.widget.sectioned.IndexPath;

/**
 * Item row of a sectioned list: the given layout.
 */
public class ResourceItemView extends FrameLayout {
	public IndexPath indexPath;

	public ResourceItemView(Context context, IndexPath indexPath, int layout) {
		super(context);
		this.indexPath = indexPath;
		// Passing this frame as the root attaches the inflated views as its own children.
		LayoutInflater.from(context).inflate(layout, this);
	}
}
