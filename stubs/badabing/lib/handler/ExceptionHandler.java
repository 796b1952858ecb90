// Small replacement crash reporter: an uncaught exception's stack trace is kept in the app's files,
// then handed on to the handler that was there before; the next register offers it as an e-mail.
package badabing.lib.handler;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String REPORT_FILE = "crash_report.txt";
    private final File report;
    private final Thread.UncaughtExceptionHandler previous;

    private ExceptionHandler(File report, Thread.UncaughtExceptionHandler previous) {
        this.report = report;
        this.previous = previous;
    }

    public static void register(Context context, String subject, String email) {
        File report = new File(context.getFilesDir(), REPORT_FILE);
        if (report.exists()) {
            try {
                RandomAccessFile file = new RandomAccessFile(report, "r");
                byte[] trace = new byte[(int) file.length()];
                file.readFully(trace);
                file.close();
                context.startActivity(new Intent(Intent.ACTION_SEND).setType("message/rfc822")
                        .putExtra(Intent.EXTRA_EMAIL, new String[] {email})
                        .putExtra(Intent.EXTRA_SUBJECT, subject)
                        .putExtra(Intent.EXTRA_TEXT, new String(trace, "UTF-8")));
            } catch (IOException e) {
                // An unreadable report is dropped with the file below.
            }
            report.delete();
        }
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(report, current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            PrintStream out = new PrintStream(new FileOutputStream(report), true, "UTF-8");
            throwable.printStackTrace(out);
            out.close();
        } catch (IOException e) {
            // Nothing more can be kept; the exception still goes on below.
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
