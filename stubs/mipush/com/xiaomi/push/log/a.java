// Stand-in for a Xiaomi push SDK internal, only so that the first commit's
// com/xiaomi/push/log/c.java compiles: the log archiver. It finds no logs to archive.
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.util.Date;

class a {
    void a(int days) {
    }

    File a(Context context, Date start, Date end, File dir) {
        return null;
    }
}
