/*
 * Callbacks for when a window is shown and when it is hidden.
 */
package app.book.shelf;

public interface WindowListener {
	
   public void onShown();

   public void onHidden();
}
