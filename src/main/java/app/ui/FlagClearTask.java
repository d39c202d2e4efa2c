/*
 * Runnable that ends a GLViewSwitcher switch and then clears only bit 0 of its flags, keeping the
 * others; for example, flags 5 become 4.
 */
package app.ui;

import com.elnoren.core.widget.GLViewSwitcher;

public class FlagClearTask implements Runnable {
	public final GLViewSwitcher switcher;
	
	public FlagClearTask(GLViewSwitcher switcher) {
		this.switcher = switcher;
	}

	// 结束切换并清除最低位标志
	@Override
	public void run() {
		GLViewSwitcher.finishSwitch(switcher);
		GLViewSwitcher.setFlags(switcher, GLViewSwitcher.getFlags(switcher) & ~(1));
	}

}
