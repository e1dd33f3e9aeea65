/*
 * Owns the one RFCOMM link to the pen. Each public call only queues a task on the single daemon
 * worker, so connects and command/reply exchanges run strictly in the order they were submitted
 * and never overlap. ConnectThread has to be queued before sendData can do anything, because
 * sendData drops its task while no socket is open. close() is the teardown both paths share, and
 * it leaves socket null, which is the not-connected state both tasks test.
 */
package com.priterio.cardmenuview.app.Tools.BlueTooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.priterio.cardmenuview.app.Tools.PenSet;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 与检测笔的唯一连接：经典蓝牙 RFCOMM（SPP，UUID 00001101-0000-1000-8000-00805F9B34FB），连到已配对、给定 MAC 的笔。
 * 连接和收发都排在同一个后台线程上依次执行，调用者（主线程、250 ms 轮询线程）不会被阻塞；结果用 Message 发给调用者给的 Handler。
 *
 * 命令帧（sendData 写出，5 字节）：0xAA, 待机时间 daiji, 理疗时间 liliao, 挡位 dangwei, 强弱 qiangruo
 * （取自 PenSet.getPenSet()，各取低 8 位）。
 * 应答帧（4 字节）：0xAA, 类型（0xF2 读数，0xF5 笔上按键“下一个穴位”）, 数值高字节, 数值低字节。
 * 每个命令读一个应答帧，发给 Handler 的 obj 为 Map："第二位" = 类型（无符号十进制串），"生物电" = 数值 × 1000（十进制串）。
 * 未连接时 sendData 不发任何消息；读写出错即断开。笔须对每个命令应答一帧，否则后台线程一直等这一帧。
 */
public class BluetoothService {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final BluetoothService ble = new BluetoothService();

    //唯一的后台线程：socket、mac 只在这个线程上读写
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BluetoothService");
            // Daemon, so a task blocked on a read does not keep the JVM from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });
    private BluetoothSocket socket;
    /**
     * MAC of the last successful connect. close() does not clear it, so it may name a pen that is
     * gone; the socket checks cover that case.
     */
    private String mac;

    public static BluetoothService getBle() {
        return ble;
    }

    public void initBle(Context context) {
        //连接只需 MAC，无需初始化
    }

    /**
     * 连接 MAC 为 mac 的笔，然后发一个 Message，obj = Boolean（TRUE 已连接 / FALSE 失败）。
     * 已连着同一支笔时沿用现有连接。
     */
    public void ConnectThread(final String mac, final Handler handler) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Boolean connected;
                try {
                    // The link is reused only when a socket is open to the same MAC; otherwise the
                    // old socket is closed first, so at most one exists.
                    if (socket == null || !socket.isConnected() || !mac.equals(BluetoothService.this.mac)) {
                        close();
                        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                                .createRfcommSocketToServiceRecord(SPP_UUID);
                        socket.connect();
                        // Recorded only after connect() succeeds; a failure throws before this
                        // line and leaves the old value.
                        BluetoothService.this.mac = mac;
                    }
                    connected = Boolean.TRUE;
                } catch (Exception e) {
                    //无蓝牙、MAC 无效、无权限、笔未开或拒绝：都算连接失败
                    close();
                    connected = Boolean.FALSE;
                }
                // Runs on the worker thread; sendToTarget hands the message (what 0) to the
                // Handler's own thread.
                handler.obtainMessage(0, connected).sendToTarget();
            }
        });
    }

    /**
     * 写一个命令帧，读一个应答帧，把应答的 Map 发给 handler；未连接时什么也不发。
     */
    public void sendData(final Handler handler) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (socket == null || !socket.isConnected()) {
                    return;
                }
                try {
                    PenSet penSet = PenSet.getPenSet();
                    OutputStream out = socket.getOutputStream();
                    // Each int setting is cast to a byte, so only its low 8 bits are sent: 300
                    // goes out as 44.
                    out.write(new byte[]{(byte) 0xAA, (byte) penSet.getDaiji(), (byte) penSet.getLiliao(),
                            (byte) penSet.getDangwei(), (byte) penSet.getQiangruo()});
                    out.flush();
                    //跳到帧头 0xAA，再读 类型、高字节、低字节
                    InputStream in = socket.getInputStream();
                    int b;
                    // Bytes before the frame header are discarded; read() returns −1 at end of
                    // stream, which becomes an EOFException and closes the link.
                    while ((b = in.read()) != 0xAA) {
                        if (b < 0) throw new EOFException();
                    }
                    byte[] frame = new byte[3];
                    // Blocks until all three bytes arrive and throws EOFException if the stream
                    // ends first.
                    new DataInputStream(in).readFully(frame);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("第二位", String.valueOf(frame[0] & 0xFF));
                    // Example: high 0x01 and low 0x2C give 300, so "生物电" is "300000"; the values
                    // range from 0 to 65535000.
                    map.put("生物电", String.valueOf(((frame[1] & 0xFF) << 8 | (frame[2] & 0xFF)) * 1000));
                    handler.obtainMessage(0, map).sendToTarget();
                } catch (IOException e) {
                    close();
                }
            }
        });
    }

    private void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        socket = null;
    }
}
