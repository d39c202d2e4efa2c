/*
 * Click handler that calls the owning fragment's openAccountSetup, whatever view was clicked.
 */
package app.messagecenter;

import android.view.View;

public class RetryClickListener2 implements View.OnClickListener {
	
	public final MessageListFragment owner;

	public RetryClickListener2(MessageListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		this.owner.openAccountSetup();
	}
}
