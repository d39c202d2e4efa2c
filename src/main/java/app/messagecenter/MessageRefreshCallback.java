package app.messagecenter;

/**
 * Tells the owning fragment when the opener has finished with a message.
 */
public class MessageRefreshCallback implements ResourceOpener.Callback {

	public final MessageListFragment owner;

	public MessageRefreshCallback(MessageListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onFinished() {
		MessageListFragment.notifyCenterRefresh(owner);
	}
}
