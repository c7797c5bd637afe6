package com.garrozo.yl.ts.thread;

/**
 * A unit of work: {@link #doTask()} runs on a pool thread, then {@link #next()} (or, when it threw,
 * {@link #taskException(Object[], Exception)}) runs on the main thread through the CommandHandler.
 */
public abstract class Task implements Runnable {

	/** The obj. */
	public Object[] obj;

	/** The handler the result goes back through. */
	protected CommandHandler handler;

	public Task(CommandHandler handler, Object[] obj) {
		this.handler = handler;
		this.obj = obj;
	}

	/** The work, on a pool thread. */
	public abstract void doTask() throws Exception;

	/** Called on the main thread after doTask returned. */
	public abstract void next();

	/** Called on the main thread when doTask threw. */
	public void taskException(Object[] obj, Exception e) {
	}

	@Override
	public void run() {
		try {
			doTask();
			handler.sendMessage(handler.obtainMessage(StateMachine.HANDLE_COMMAND, this));
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(StateMachine.HANDLE_ERROR, new ErrorMessage(this, e)));
		}
	}
}
