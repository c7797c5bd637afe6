package com.garrozo.yl.ts.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The main-thread handler through which tasks report back to the StateMachine.
 */
public class CommandHandler extends Handler {

	private static CommandHandler instance;

	private CommandHandler() {
		super(Looper.getMainLooper());
	}

	public static synchronized CommandHandler getInstance() {
		if (instance == null || instance.getLooper() != Looper.getMainLooper()) {
			instance = new CommandHandler();
		}
		return instance;
	}

	@Override
	public void handleMessage(Message msg) {
		StateMachine.handleCommand(msg);
	}
}
