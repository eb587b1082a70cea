/*
 * Wraps android.util.Log with per-level overloads that do nothing unless TrackConfig.debugEnabled
 * is true and that silently skip null reference arguments. When the class first loads with
 * debugging on, its static block makes sure the log file under TrackConfig.rootDir exists and
 * starts it afresh once it grows past 100 KB. Only flush, errorWithThrowable and the CharSequence
 * overloads of info, debug and error are public; every other overload is private.
 */
package com.calbedex.net;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.calbedex.track.config.TrackConfig;

public final class TrackLogger {
  /**
   * HttpUtil tags every message it logs with this value.
   */
  public static final String TAG = "DsTrackstat";

  private static ExecutorService executor = Executors.newSingleThreadExecutor();

  private TrackLogger() { }

  static {
    // The check runs once, at class load, so changing debugEnabled later neither creates nor trims
    // the file.
    if (TrackConfig.debugEnabled) {
      // 调试开关开启时准备日志文件，超过100KB则重建
      File logfile = new File(TrackConfig.rootDir + "/v2/track.log");
      if (!logfile.exists()) {
        try {
          logfile.createNewFile();
        } catch (IOException ignored) {
        }
      }
      else {
        // The limit is 100 * 1024 = 102400 bytes; a larger file is deleted and recreated empty.
        if (logfile.length() > 100 * 1024) {
          logfile.delete();
          try {
            logfile.createNewFile();
          } catch (IOException ignored) {
          }
        }
      }
    }
  }

  public static void flush() {
  }

  // 以下是log等级定义，仅在调试开关开启时生效
  private static void info(String tag, char c) {
    if (TrackConfig.debugEnabled) {
      // Primitives become text through string concatenation, so 'x' logs as "x" and 42 logs as
      // "42".
      Log.i(tag, "" + c);
    }
  }

  private static void info(String tag, int i) {
    if (TrackConfig.debugEnabled) {
      Log.i(tag, "" + i);
    }
  }

  /**
   * 信息记录
   *
   * @param tag tag
   * @param cs  CharSequence对象
   */
  public static void info(String tag, CharSequence cs) {
    if (TrackConfig.debugEnabled) {
      // A null message is dropped instead of being passed to Log.
      if (cs != null) {
        Log.i(tag, cs.toString());
      }
    }
  }

  private static void info(String tag, Character c) {
    if (TrackConfig.debugEnabled) {
      if (c != null) {
        Log.i(tag, c.toString());
      }
    }
  }

  public static void errorWithThrowable(String tag, String msg, Throwable tr) {
    // Logging needs both the debug flag and a non-null msg; tr goes to Log.e, which appends its
    // stack trace.
    if (TrackConfig.debugEnabled && msg != null) {
      Log.e(tag, msg, tr);
    }
  }

  private static void info(String tag, boolean flag) {
    if (TrackConfig.debugEnabled) {
      Log.i(tag, "" + flag);
    }
  }

  private static void info(String tag, byte[] bytes) {
    if (TrackConfig.debugEnabled) {
      if (bytes != null) {
        // The bytes are decoded with the platform default charset.
        String str = new String(bytes);
        Log.i(tag, str);
      }
    }
  }

  private static void debug(String tag, char c) {
    if (TrackConfig.debugEnabled) {
      // The debug overloads mirror the info ones but write at Log.d priority.
      Log.d(tag, "" + c);
    }
  }

  private static void debug(String tag, int i) {
    if (TrackConfig.debugEnabled) {
      Log.d(tag, "" + i);
    }
  }

  /**
   * 信息记录
   *
   * @param tag tag
   * @param cs  CharSequence对象
   */
  public static void debug(String tag, CharSequence cs) {
    if (TrackConfig.debugEnabled) {
      if (cs != null) {
        Log.d(tag, cs.toString());
      }
    }
  }

  private static void debug(String tag, Character c) {
    if (TrackConfig.debugEnabled) {
      if (c != null) {
        Log.d(tag, c.toString());
      }
    }
  }

  private static void debug(String tag, boolean flag) {
    if (TrackConfig.debugEnabled) {
      Log.d(tag, "" + flag);
    }
  }

  private static void debug(String tag, byte[] bytes) {
    if (TrackConfig.debugEnabled) {
      if (bytes != null) {
        String str = new String(bytes);
        Log.d(tag, str);
      }
    }
  }

  private static void warn(String tag, char c) {
    if (TrackConfig.debugEnabled) {
      // The warn overloads write at Log.w priority with the same debug gate and null checks.
      Log.w(tag, "" + c);
    }
  }

  private static void warn(String tag, int i) {
    if (TrackConfig.debugEnabled) {
      Log.w(tag, "" + i);
    }
  }

  /**
   * 错误记录
   *
   * @param tag   tag
   * @param cs    CharSequence对象
   */
  public static void error(String tag, CharSequence cs) {
    // Unlike errorWithThrowable, this logs no stack trace.
    if (TrackConfig.debugEnabled) {
      if (cs != null) {
        Log.e(tag, cs.toString());
      }
    }
  }

  private static void warn(String tag, Character c) {
    if (TrackConfig.debugEnabled) {
      if (c != null) {
        Log.w(tag, c.toString());
      }
    }
  }

  private static void warn(String tag, boolean flag) {
    if (TrackConfig.debugEnabled) {
      Log.w(tag, "" + flag);
    }
  }

  private static void warn(String tag, byte[] bytes) {
    if (TrackConfig.debugEnabled) {
      if (bytes != null) {
        String str = new String(bytes);
        Log.w(tag, str);
      }
    }
  }

  private static void error(String tag, char c) {
    if (TrackConfig.debugEnabled) {
      // The private error overloads extend the same Log.e output to primitives and boxed values.
      Log.e(tag, "" + c);
    }
  }

  private static void error(String tag, int i) {
    if (TrackConfig.debugEnabled) {
      Log.e(tag, "" + i);
    }
  }

  private static void warn(String tag, CharSequence cs) {
    if (TrackConfig.debugEnabled) {
      if (cs != null) {
        Log.w(tag, cs.toString());
      }
    }
  }

  private static void error(String tag, Character c) {
    if (TrackConfig.debugEnabled) {
      if (c != null) {
        Log.e(tag, c.toString());
      }
    }
  }

  private static void error(String tag, boolean flag) {
    if (TrackConfig.debugEnabled) {
      Log.e(tag, "" + flag);
    }
  }

  private static void error(String tag, byte[] bytes) {
    if (TrackConfig.debugEnabled) {
      if (bytes != null) {
        // Uses the same default-charset decoding as the byte-array overloads above.
        String str = new String(bytes);
        Log.e(tag, str);
      }
    }
  }

}
