package com.zennovex.school.common.event;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Topic-string events: observers added under a topic are told, on the notifying thread, of every
 * event posted to it.
 */
public class EventBus {
	private static final EventBus instance = new EventBus();
	private final Map<String, List<EventObserver>> observers = new HashMap<String, List<EventObserver>>();

	public static EventBus getInstance() {
		return instance;
	}

	public synchronized void addObserver(String topic, EventObserver observer) {
		List<EventObserver> list = observers.get(topic);
		if (list == null) {
			list = new CopyOnWriteArrayList<EventObserver>();
			observers.put(topic, list);
		}
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	/** Removes the observer from every topic. */
	public synchronized void delObserver(EventObserver observer) {
		for (List<EventObserver> list : observers.values()) {
			list.remove(observer);
		}
	}

	public void notifyObservers(String topic) {
		notifyObservers(topic, null);
	}

	public void notifyObservers(String topic, Object event) {
		List<EventObserver> list;
		synchronized (this) {
			list = observers.get(topic);
		}
		if (list == null) {
			return;
		}
		for (EventObserver observer : list) {
			observer.update(event);
		}
	}
}
