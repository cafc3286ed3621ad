// Stand-in for a Xiaomi push SDK internal, only so that the first commit's
// com/xiaomi/push/log/c.java compiles: d() says whether external storage is writable.
package com.xiaomi.channel.commonutils.file;

import android.os.Environment;

public class c {
    public static boolean d() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
