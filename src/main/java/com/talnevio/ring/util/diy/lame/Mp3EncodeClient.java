/*
 * Runs recording and MP3 encoding on two threads that share one queue of short[] buffers. start
 * must come before stop, since stop calls into the threads that start creates.
 */
package com.talnevio.ring.util.diy.lame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Mp3EncodeClient {

    private RecordingThread recordingThread;
    private Mp3EncodeThread mp3EncodeThread;
    private BlockingQueue<short[]> recordQueue = new LinkedBlockingQueue<short[]>();

    public void start(Context context, String mp3FilePath) {
        // Clearing first keeps buffers left over from an earlier session out of the new file.
        recordQueue.clear();
        // 启动录音线程
        recordingThread = new RecordingThread(handler, recordQueue);
        recordingThread.start();
        // 启动转化线程
        mp3EncodeThread = new Mp3EncodeThread(recordQueue, mp3FilePath);
        mp3EncodeThread.start();
    }

    public void stop() {
        recordingThread.stopRecording();
        mp3EncodeThread.stopMp3Encode();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };
}
