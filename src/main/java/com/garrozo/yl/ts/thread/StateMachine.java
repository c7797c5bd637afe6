/*
 * Routes messages delivered to a handler by their what code: HANDLE_ERROR unpacks an ErrorMessage,
 * logs it and reports its exception to the failed task, while HANDLE_COMMAND advances an Event by
 * calling next(). Any other code, including HANDLE_DATABASE, falls through the switch and is
 * ignored.
 */
package com.garrozo.yl.ts.thread;

import android.os.Message;

/**
 * The Class StateMachine.
 */
public class StateMachine 
{
	
	/** The Constant HANDLE_ERROR. */
	public static final int HANDLE_ERROR = -1;
	
	/** The Constant HANDLE_COMMAND. */
	public static final int HANDLE_COMMAND = -2;

    /** The Constant HANDLE_DATABASE. */
    public static final int HANDLE_DATABASE = -3;

	public static void handleCommand(Message msg) 
	{
		switch(msg.what) 
		{
		case HANDLE_ERROR:
			ErrorMessage errmsg = (ErrorMessage) msg.obj;
			errmsg.logMessage();
			errmsg.task.taskException(errmsg.task.obj, errmsg.e);
			break;
		case HANDLE_COMMAND:
            Event task = (Event) msg.obj;
            task.next();
            break;
		}
	}
}
