package com.garrozo.yl.ts.thread;

import android.util.Log;

/**
 * The Class Event.
 */
public abstract class Event extends Task {
	
	/** The Constant STATE_IDLE. */
	public static final int STATE_IDLE = 0;
	
	/** The obj. */
	public Object[] obj;

	/**
	 * Instantiates a new event.
	 *
	 * @param obj the obj
	 */
	public Event(Object[] obj) {
		super(CommandHandler.getInstance(),obj);
		this.obj = obj;
	}
	
	/** The state. */
	public int state = STATE_IDLE;

	/**
	 * Adds this event to the given thread pool.
	 *
	 * @param threadInstance the thread instance
	 * @return true if the task was added, false if that failed
	 */
	public boolean transition(ThreadPool threadInstance) {
		boolean success = true;
		try {
			if (threadInstance == null)
				Log.e("transition", "threadInstance==null!");
			threadInstance.addTask(this);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

}
