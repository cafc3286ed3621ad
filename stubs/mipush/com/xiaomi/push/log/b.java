// Stand-in for a Xiaomi push SDK internal, only so that the first commit's
// com/xiaomi/push/log/c.java compiles: the log uploader with its task base (b_2), its queue of
// archives to upload (a, of c) and access$6800, which would run the queue (here it does nothing).
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class b {
    Context b;
    final List<c> a = new ArrayList<c>();

    class b_2 {
        public void b() {
        }

        public void c() {
        }
    }

    class c {
        final String tag;
        final String note;
        final File file;
        final boolean upload;

        c(String tag, String note, File file, boolean upload) {
            this.tag = tag;
            this.note = note;
            this.file = file;
            this.upload = upload;
        }
    }

    static void access$6800(b uploader, long delay) {
    }
}
