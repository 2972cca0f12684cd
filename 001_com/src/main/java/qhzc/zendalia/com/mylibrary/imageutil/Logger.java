package qhzc.zendalia.com.mylibrary.imageutil;

import android.util.Log;

public class Logger {


  /**
   * Verbose print
   *
   * @param tag log tag
   * @param msg log message
   */
  public static void verbose(String tag, String msg) {
    Log.v(tag, msg);
  }

  /**
   * Verbose print with throwable
   *
   * @param tag       log tag
   * @param msg       message
   * @param throwable throwable
   */
  public static void verboseWithThrowable(String tag, String msg, Throwable throwable) {
    Log.v(tag, msg, throwable);
  }

  /**
   * Debug print
   *
   * @param tag log tag
   * @param msg log message
   */
  public static void debug(String tag, String msg) {
    Log.d(tag, msg);
  }

  /**
   * Debug print
   *
   * @param tag       log tag
   * @param msg       log message
   * @param throwable throwable
   */
  public static void debugWithThrowable(String tag, String msg, Throwable throwable) {
    Log.d(tag, msg, throwable);
  }

  /**
   * Info print
   *
   * @param tag log tag
   * @param msg log message
   */
  public static void info(String tag, String msg) {
    int maxLogSize = 3500;
    // Messages over 3500 chars are logged in chunks. For example, 8000 chars gives pieces 0–3500,
    // 3500–7000 and 7000–8000.
    if (msg.length() > 3500) {
      for (int i = 0; i <= msg.length() / maxLogSize; ++i) {
        int start = i * maxLogSize;
        int end = (i + 1) * maxLogSize;
        end = end > msg.length() ? msg.length() : end;
        Log.i(tag, msg.substring(start, end));
      }
    } else {
      Log.i(tag, msg);
    }
  }

  /**
   * Info print with throwable
   *
   * @param tag       log tag
   * @param msg       log message
   * @param throwable throwable
   */
  public static void infoWithThrowable(String tag, String msg, Throwable throwable) {
    int maxLogSize = 3500;
    if (msg.length() > 3500) {
      for (int i = 0; i <= msg.length() / maxLogSize; ++i) {
        int start = i * maxLogSize;
        int end = (i + 1) * maxLogSize;
        end = end > msg.length() ? msg.length() : end;
        Log.i(tag, msg.substring(start, end), throwable);
      }
    } else {
      Log.i(tag, msg, throwable);
    }
  }

  /**
   * Warn print
   *
   * @param tag log tag
   * @param msg log message
   */
  public static void warn(String tag, String msg) {
    Log.w(tag, msg);
  }

  /**
   * Warn print with throwable
   *
   * @param tag       log tag
   * @param msg       log message
   * @param throwable throwable
   */
  public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
    Log.w(tag, msg, throwable);
  }


  /**
   * Error print
   *
   * @param tag log tag
   * @param msg log message
   */
  public static void error(String tag, String msg) {
    int maxLogSize = 3500;
    // Splits long messages into 3500-char pieces, the same way as info.
    if (msg.length() > 3500) {
      for (int i = 0; i <= msg.length() / maxLogSize; ++i) {
        int start = i * maxLogSize;
        int end = (i + 1) * maxLogSize;
        end = end > msg.length() ? msg.length() : end;
        Log.e(tag, msg.substring(start, end));
      }
    } else {
      Log.e(tag, msg);
    }
  }

  /**
   * Error print with throwable
   *
   * @param tag       log tag
   * @param msg       log message
   * @param throwable throwable
   */
  public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
    Log.e(tag, msg, throwable);
  }

  /**
   * Error print
   *
   * @param tag         Error message tag
   * @param detailError Error detail
   */
  public static void logError(String tag, String detailError) {
    Log.e(tag, detailError);
    // noop discards the message, so only the Log.e line has an effect.
    noop(tag, detailError);
  }

  /**
   * Do nothing, just drop the message
   * @param tag   log tag
   * @param msg   log message
   */

  public static void noop(String tag, String msg) {
    // Drop the message.
  }

}
