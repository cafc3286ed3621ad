// Stand-in for the CustomActivityOnCrash library: install() sets a default uncaught-exception
// handler that restarts the app's launcher activity with the extras "iscash" (true) and "content"
// (the crash's stack trace), NEW_TASK|CLEAR_TASK, and then hands the crash on to the handler that
// was there before, which ends the process as the crash would.
package com.kymjs.crash;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CustomActivityOnCrash {
    private CustomActivityOnCrash() {
    }

    public static void install(Context context) {
        Context app = context.getApplicationContext();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashHandler) {
            previous = ((CrashHandler) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(app != null ? app : context, previous));
    }

    static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Context context;
        final Thread.UncaughtExceptionHandler previous;

        CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
            this.context = context;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            restart(throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                throwable.printStackTrace();
            }
        }

        private void restart(Throwable throwable) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                return;
            }
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            intent.putExtra("iscash", true);
            intent.putExtra("content", trace.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
