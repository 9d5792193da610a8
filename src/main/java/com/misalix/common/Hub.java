package com.misalix.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Message channels. Delivery is immediate and may nest (a listener may send again, even on the
 * same channel); a send from another thread is handed to the thread that made the hub (GL).
 */
public class Hub<T> {

	public interface Listener<T> {
		boolean receiveMessage(int channel, T message);
	}

	final IntMap<SnapshotArray<Listener<T>>> listeners = new IntMap<SnapshotArray<Listener<T>>>();
	/**
	 * The hub must be made on the GL thread; all delivery runs on this thread.
	 */
	final Thread thread = Thread.currentThread();

	@SuppressWarnings("unchecked")
	public void subscribe(Listener<T> l, int... channels) {
		for (int ch : channels) {
			SnapshotArray<Listener<T>> a = listeners.get(ch);
			if (a == null) {
				// Ordered, so listeners are called in the order they subscribed.
				a = new SnapshotArray<Listener<T>>(true, 4, Listener.class);
				listeners.put(ch, a);
			}
			// Compared by identity, so subscribing twice still means one delivery.
			if (!a.contains(l, true)) a.add(l);
		}
	}

	public void unsubscribe(int channel, Listener<T> l) {
		SnapshotArray<Listener<T>> a = listeners.get(channel);
		if (a != null) a.removeValue(l, true);
	}

	public void sendMessage(final T msg, final int... channels) {
		if (Thread.currentThread() != thread) {
			// Delivery happens on a later frame, and msg is held by reference until then.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					sendMessage(msg, channels);
				}
			});
			return;
		}
		for (int ch : channels) {
			SnapshotArray<Listener<T>> a = listeners.get(ch);
			if (a == null) continue;
			// every listener gets it, whatever the others answer
			Listener<T>[] items = a.begin();
			for (int i = 0, n = a.size; i < n; i++) {
				items[i].receiveMessage(ch, msg);
			}
			a.end();
		}
	}
}
