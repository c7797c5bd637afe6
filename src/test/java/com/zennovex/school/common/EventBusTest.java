package com.zennovex.school.common;

import static org.junit.Assert.assertEquals;

import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.common.event.EventObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusTest {

	@Test
	public void observersHearOnlyTheirTopicUntilRemoved() {
		final List<Object> heard = new ArrayList<Object>();
		EventObserver once = new EventObserver() {
			@Override
			public void update(Object event) {
				heard.add("once:" + event);
				EventBus.getInstance().delObserver(this); // as screens do when they close
			}
		};
		EventObserver always = new EventObserver() {
			@Override
			public void update(Object event) {
				heard.add("always:" + event);
			}
		};
		EventBus bus = EventBus.getInstance();
		bus.addObserver("account_logined", once);
		bus.addObserver("account_logined", always);
		bus.addObserver("account_logined", always);
		bus.notifyObservers("wifi_state_changes");
		bus.notifyObservers("account_logined", "a");
		bus.notifyObservers("account_logined");
		bus.delObserver(always);
		bus.notifyObservers("account_logined", "c");
		assertEquals("[once:a, always:a, always:null]", heard.toString());
	}
}
