package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

// Archives the logs of the given date range into the external ".logcache" directory, then queues the archive.
class c extends b.b_2 {
    final Date c_3;
    final Date d;
    File a;
    final int b_3;
    final String e;
    final String f;
    final boolean g;
    final b h;

    c(b outer, int days, Date startDate, Date endDate, String tag, String note, boolean upload) {
        outer.super();
        this.h = outer;
        b_3 = days;
        c_3 = startDate;
        d = endDate;
        e = tag;
        f = note;
        g = upload;
    }

    @Override
    public void b() {
        // When this check fails nothing is archived, but c() still runs and reaches the final
        // call.
        if(com.xiaomi.channel.commonutils.file.c.d()) {
            try {
                File file = new File((new StringBuilder()).append(h.b_3.getExternalFilesDir(null)).append("/.logcache").toString());
                file.mkdirs();
                // mkdirs() returns false when the directory already exists, so success is judged
                // by isDirectory() instead.
                if(file.isDirectory()) {
                    a_2 archiver = new a_2();
                    archiver.a(b_3);
                    a = archiver.a(h.b_3, c_3, d, file);
                }
            } catch(NullPointerException nullpointerexception) { }
        }
    }

    @Override
    public void c() {
        // Only queued when an archive file was produced; otherwise a stays null.
        if(a != null && a.exists())
            h.a.add(h.new c(e, f, a, g));
        // Runs whether or not anything was queued.
        b.access$6800(h, 0L);
    }

}
