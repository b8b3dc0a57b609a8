package myCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks waiting for the next exit key. runAll runs each once, in the order added, and empties
 * the list.
 */
public class CallbackList {
	public List<Runnable> items = new ArrayList<Runnable>();

	public void add(Runnable callback) {
		items.add(callback);
	}

	public void runAll() {
		List<Runnable> pending = new ArrayList<Runnable>(items);
		items.clear();
		for (Runnable callback : pending) {
			callback.run();
		}
	}
}
