/*
 * Installs a process-wide uncaught-exception handler that appends each crash's time and stack
 * trace to a per-day log file under AppConfig.rootDir and then kills the process. init must be
 * called with a context before anything is handled. It keeps the previous default handler, which
 * is used only when handleCrash returns false, and that happens only for a null throwable.
 */
package app;

import app.document.parse.AppConfig;
import app.util.AppLog;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly when the class loads; getInstance always returns this object.
	 */
	public static CrashHandler instance = new CrashHandler();

	public static CrashHandler getInstance() {
		return instance;
	}

	public Thread.UncaughtExceptionHandler defaultHandler;

	public Context context;

	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any non-null throwable is logged here, so the previous handler only ever receives a null
		// one.
		if (!handleCrash(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// Sleep一会后结束程序
			try {
				// Waits 1000 ms before killing the process; if interrupted, it prints the trace
				// and kills the process anyway.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 自定义错误处理,打印并保存错误日志.
	 * 
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	public boolean handleCrash(Throwable ex) {
		if (ex == null) { return false; }

		ex.printStackTrace();

		// 保存错误日志文件
		saveCrashLog(ex);

		return true;
	}

	public final void saveCrashLog(Throwable ex) {
		long timpstamp = System.currentTimeMillis();
		// 日志文件名，以时间为标注
		CharSequence time = DateFormat.format("yyyyMMdd", timpstamp);
		String filename = time + ".log";
		String dateAndTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", timpstamp);

        File file;
        file = new File(AppConfig.rootDir + File.separator + "log", filename);

        StringWriter sw = new StringWriter();
        sw.append(dateAndTime).append('\n');
		// The header line is written first, so the stack trace follows it and the trailing newline
		// separates entries.
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		sw.append('\n');
		AppLog.appendToFile(file, sw.toString());
	}
}
