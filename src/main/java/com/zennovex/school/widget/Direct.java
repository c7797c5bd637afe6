/*
 * Abstract type declaring two no-argument void methods that every concrete subclass must
 * implement.
 */
package com.zennovex.school.widget;

public  abstract class Direct {
	public abstract void x();
	public abstract void y();
}
