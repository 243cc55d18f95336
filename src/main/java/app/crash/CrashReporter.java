/*
 * Installs a process-wide handler for uncaught exceptions. While it is enabled with a tag, it
 * turns the exception and its cause chain into a fatal event for LogDispatcher, but only if some
 * frame's class name contains the SDK package. Every crash is then passed on to the handler that
 * was installed before.
 */
package app.crash;

import com.cashfree.pg.base.d_2;

import crashlog.ExceptionInfo;
import crashlog.LogEvent;
import crashlog.LogLevel;
import crashlog.StackFrame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
  private boolean enabled = false;
  private String tag;
  /**
   * Captured once, before this instance replaces it, so crashes keep reaching the earlier
   * behaviour.
   */
  private final Thread.UncaughtExceptionHandler defaultHandler;

  private CrashReporter() {
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  /**
   * With no earlier handler, the process exits with status 10.
   */
  private void forwardToDefaultHandler(Thread thread, Throwable ex) {
    if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
    else System.exit(10);
  }

  /**
   * Relies on the frame order set in uncaughtException, with the throw site last, so the summary
   * names the class and method that raised the exception.
   */
  private String buildCrashSummary(ExceptionInfo ex) {

    List<StackFrame> frames = ex.getStackFrames();
    int len = frames.size();
    StackFrame last = frames.get(len - 1);

    return last.getClassName() + " in " + last.getMethodName();
  }

  public static CrashReporter getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * A report needs both the flag and a non-null tag, so enable(null) sends nothing.
   */
  public void enable(String tag) {
    enabled = true;
    this.tag = tag;
  }

  public void disable() {
    this.enabled = false;
    this.tag = null;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {

    if (enabled) {
      long thread_id = thread.getId();
      List<ExceptionInfo> exceptions = new ArrayList<>();
      boolean exception_from_cashfree_sdk_found = false;

      // Walks ex and then each cause, so the list holds the outermost throwable first and the root
      // cause last.
      for (Throwable e = ex; e != null; e = e.getCause()) {

        ArrayList<StackFrame> stacktrace = new ArrayList<>();
        for (StackTraceElement it : e.getStackTrace()) {
          StackFrame f =
              new StackFrame(
                  it.getMethodName(),
                  it.getClassName(),
                  it.getFileName(),
                  it.getFileName(),
                  it.getLineNumber());

          // Substring match; one SDK frame anywhere in the chain makes the whole crash reportable.
          if (f.getClassName().contains("com.cashfree.pg")) {
            f.setFromSdk(true);
            exception_from_cashfree_sdk_found = true;
          }

          stacktrace.add(f);
        }

        // getStackTrace lists the throw site first; reversing it puts the outermost caller first.
        Collections.reverse(stacktrace);

        ExceptionInfo info
            = new ExceptionInfo(
                e.getClass().getSimpleName(),
                e.getMessage(),
                e.getClass().getPackage() != null
                    ? e.getClass().getPackage().getName()
                    : "unknown",
                stacktrace,
                thread_id);

        exceptions.add(info);
      }

      // Only crashes passing through SDK code are reported
      if (exception_from_cashfree_sdk_found && tag != null) {

        // The last entry is the root cause; only it is marked unhandled, and it also supplies the
        // summary.
        exceptions.get(exceptions.size() - 1).setHandled(false);

        LogEvent event
            = new LogEvent(
                tag,
                toJsonArray(exceptions).toString(),
                LogLevel.fatal.name(),
                buildCrashSummary(exceptions.get(exceptions.size() - 1)),
                System.currentTimeMillis());

        LogDispatcher.getInstance().log(event);
      }
    }
    // Runs in every case, whether or not an event was sent.
    forwardToDefaultHandler(thread, ex);
  }

  /**
   * The class is loaded on the first getInstance call, so the handler is installed only then, and
   * only once.
   */
  private static class SingletonHolder {
    private static final CrashReporter INSTANCE = new CrashReporter();
  }

  private JSONArray toJsonArray(List<ExceptionInfo> d) {

    JSONArray jd = new JSONArray();

    if (d != null) {
      for (d_2 info : d) {
        jd.put(info.toJSON());
      }
    }

    return jd;
  }
}
