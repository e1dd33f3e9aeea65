/*
 * Eager singleton with no state or behaviour; getBle() always returns one instance.
 */
package com.priterio.cardmenuview.app.Tools.BlueTooth;

/**
 * 旧的蓝牙入口：调用者只持有 getBle() 的结果，笔的连接在 BluetoothService。
 */
public class Bluetooth {
    private static final Bluetooth ble = new Bluetooth();

    public static Bluetooth getBle() {
        return ble;
    }
}
