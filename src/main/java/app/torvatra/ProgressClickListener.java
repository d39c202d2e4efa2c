/*
 * Forwards clicks on a view to ProgressItemView.handleClick for the row given at construction.
 */
package app.torvatra;

import android.view.View;

import com.elnoren.torvatra.ProgressItemView;

public class ProgressClickListener implements View.OnClickListener {
	public final ProgressItemView itemView;
	public ProgressClickListener(ProgressItemView itemView) {
		this.itemView=itemView;
	}

	@Override
	public void onClick(View v) {
		ProgressItemView.handleClick(itemView);
	}

}
