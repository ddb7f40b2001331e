/*
 * A bounded FIFO that releases at most one item per poll, once the previous item's delay, counted
 * in polls, has run out.
 */
package app.arena;

import java.util.ArrayDeque;
import java.util.Deque;

public final class DelayedQueue<T> {
	public static final int MAX_SIZE = 5;
	public static final int MAX_DELAY = 8;

	private static final int CAP_MIN_SIZE = 2;

	record Entry<T>(T value, int delay) {
	}

	private final Deque<Entry<T>> queue = new ArrayDeque<>();
	private int remainingTicks;
	private int currentDelay;

	public void push(T item, int delay) {
		queue.add(new Entry<>(item, delay));
		// Beyond 5 entries, the oldest entries are dropped.
		while (queue.size() > MAX_SIZE) {
			queue.poll();
		}
		clampDelay();
	}

	public T poll() {
		if (remainingTicks > 0) {
			clampDelay();
			--remainingTicks;
			return null;
		}
		Entry<T> entry = queue.poll();
		if (entry == null) {
			return null;
		}
		remainingTicks = entry.delay();
		// currentDelay reports at least 1, even for an entry with zero delay.
		currentDelay = Math.max(1, entry.delay());
		return entry.value();
	}

	public int getCurrentDelay() {
		return currentDelay;
	}

	public void clear() {
		queue.clear();
		remainingTicks = 0;
	}

	public int size() {
		return queue.size();
	}

	private void clampDelay() {
		// With 2 or more items waiting, a remaining wait above 8 polls is cut to 8, so a backlog
		// drains sooner.
		if (queue.size() >= CAP_MIN_SIZE && remainingTicks > MAX_DELAY) {
			remainingTicks = MAX_DELAY;
		}
	}
}
