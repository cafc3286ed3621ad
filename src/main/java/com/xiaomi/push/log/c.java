package com.xiaomi.push.log;

import java.io.File;
import java.util.Date;

// Archives the logs of the given date range into the external ".logcache" directory, then queues the archive.
class c extends b.b_2 {
    final Date startDate;
    final Date endDate;
    File archive;
    final int days;
    final String tag;
    final String note;
    final boolean upload;
    final b uploader;

    c(b outer, int days, Date startDate, Date endDate, String tag, String note, boolean upload) {
        outer.super();
        uploader = outer;
        this.days = days;
        this.startDate = startDate;
        this.endDate = endDate;
        this.tag = tag;
        this.note = note;
        this.upload = upload;
    }

    @Override
    public void b() {
        // When this check fails nothing is archived, but c() still runs and reaches the final
        // call.
        if(com.xiaomi.channel.commonutils.file.c.d()) {
            try {
                File file = new File(uploader.b.getExternalFilesDir(null) + "/.logcache");
                file.mkdirs();
                // mkdirs() returns false when the directory already exists, so success is judged
                // by isDirectory() instead.
                if(file.isDirectory()) {
                    a archiver = new a();
                    archiver.a(days);
                    archive = archiver.a(uploader.b, startDate, endDate, file);
                }
            } catch(NullPointerException nullpointerexception) { }
        }
    }

    @Override
    public void c() {
        // Only queued when an archive file was produced; otherwise archive stays null.
        if(archive != null && archive.exists())
            uploader.a.add(uploader.new c(tag, note, archive, upload));
        // Runs whether or not anything was queued.
        b.access$6800(uploader, 0L);
    }

}
