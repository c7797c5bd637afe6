package com.zennovex.school.common.event;

/**
 * 观察者接口
 * 
 *
 */
public interface EventObserver {
    /**
     * 观察者接收事件
     * @param event
     */
    public void update(Object event);
}
