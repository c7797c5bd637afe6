/*
 * Runs a UDP client on one socket shared by two threads: a timer thread started in the constructor
 * sends a 20-byte location report every five seconds, and the run loop receives server packets.
 * Type 4 packets carry push messages. Each new message id is recorded so a resent message reaches
 * handle once, while every copy is acknowledged. Subclasses supply handle, which runs on this
 * receiving thread.
 */
package com.zennovex.school.ui.service.msg;

import com.zennovex.school.App;
import com.zennovex.school.MsgConfig;
import com.zennovex.school.common.AccountTool;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * UDP client that periodically reports the device location and receives push messages,
 * acknowledging each one and handing new ones to {@link #handle(String)}.
 */
public abstract class MsgBaseThread extends Thread
{
	/**
	 * Ids of push messages already passed to handle; entries are never removed.
	 */
	private Set<Long> msgIdSet = new HashSet<Long>();
	/**
	 * Receive buffer reused for every packet, so message bytes must be copied out before the next
	 * receive.
	 */
	private byte[] buf = new byte[1024];
	private DatagramSocket datagramSocket = new DatagramSocket();
	AccountTool accountTool = new AccountTool(App.self);
	public MsgBaseThread() throws SocketException{
		
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The device id is loaded lazily from the stored student mobile number; while it
				// is still 0, no report is sent and the task tries again on its next tick.
				if(MsgConfig.DEVICE_ID==0L){
					MsgConfig.DEVICE_ID=Long.parseLong(accountTool.getString("STUDENT_MOBILE", "0"));
				}
				if(MsgConfig.DEVICE_ID==0L){
					return;
				}
				try {
					// Layout is 2+2+8+4+4 = 20 bytes, big-endian: two shorts of 1, the device id,
					// then longitude and latitude as ints.
					ByteBuffer buffer = ByteBuffer.allocate(20);
					buffer.putShort((short) 1);
					buffer.putShort((short) 1);
					buffer.putLong(MsgConfig.DEVICE_ID);
					buffer.putInt(MsgConfig.lng);
					buffer.putInt(MsgConfig.lat);
					buffer.flip();
					byte[] tmp = buffer.array();
					DatagramPacket jwPacket = new DatagramPacket(
							tmp,tmp.length, InetAddress.getByName(com.zennovex.school.Config.SERVER_IP),
							8081);
					datagramSocket.send(jwPacket);
			
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}, 100, 5000);
	}

	@Override
	public void run() {
		while (true) {
			try {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				datagramSocket.receive(dp);
				ByteBuffer buffer = ByteBuffer.wrap(dp.getData());
				short msgType = buffer.getShort();
				switch (msgType) {
				case 1: {
					break;
				}
				// Push payload layout: long message id, int body length, then that many body
				// bytes.
				case 4: {
					long msgId = buffer.getLong();
					if (!msgIdSet.contains(msgId)) {
						msgIdSet.add(msgId);
						int len = buffer.getInt();
						byte[] msgBytes = new byte[len];
						buffer.get(msgBytes);
						// Decodes with the platform default charset.
						String msgBody = new String(msgBytes);
						handle(msgBody);
					}
					// acknowledge the push message
					ByteBuffer bb = ByteBuffer.allocate(18);
					// The acknowledgement is 2+8+8 = 18 bytes: type 2, device id, message id. It
					// is sent even for duplicates.
					bb.putShort((short) 2);
					bb.putLong(MsgConfig.DEVICE_ID);
					bb.putLong(msgId);
					bb.flip();
					byte[] tmp = bb.array();
					DatagramPacket okPack = new DatagramPacket(
							tmp, tmp.length, InetAddress.getByName(com.zennovex.school.Config.SERVER_IP),
							8081);
					datagramSocket.send(okPack);
				}
				default:
					break;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}finally{
				try {
					// Brief pause before the next receive; errors above are only printed, so the
					// loop never ends.
					sleep(1);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 处理消息
	 * 
	 * @param msg
	 *            msg
	 */
	protected abstract void handle(String msg);

}
