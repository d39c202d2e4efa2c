package app.messagecenter;

/**
 * Forwards updater refreshes to the owning fragment.
 */
public class MessageRefreshCallback implements MessageUpdater.RefreshCallback {

	public final MessageListFragment owner;

	public MessageRefreshCallback(MessageListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		MessageListFragment.notifyCenterRefresh(owner);
	}
}
