package com.welbetec.core.util;

import android.util.Log;

/**
 * @Description: 日志打印工具
 */

/**
 * Class that encapsulates the Log class and controls its output
 * based on the enabled levels and the chosen debug level.
 */
public class LogHelper {

    private String tag;

    private int level;
    /**
     * Global bit mask shared by all instances; a message prints only when its bit is set here and
     * in the instance level.
     */
    public static int enabledLevels;

    /**
     * Default constructor.
     *
     * @param level The debug level flags desired.
     * @param tag   The tag value used with logcat.
     */
    public LogHelper(int level, String tag) {
        // Assign class variables.
        this.level = level;
        this.tag = tag;
    }

    /**
     * Helper function to format the tag using 【 】 and [ ].
     */
    private String formatTag(String showCaller, String message) {
        return "【" + this.tag + "】" + "->" + "[" + showCaller + "]";
    }

    /**
     * Helper function to format the message using >>>>>>
     */
    private String formatMessage(String showCaller, String message) {
        return "(>>>>>>)" + message;
    }

    /**
     * Internal function that checks the flag against enabledLevels
     * and the instance level.
     */
    private boolean isLevelEnabled(int flag) {

        // Every bit of flag must be set in both masks, e.g. enabledLevels 9 and level 1 allow flag
        // 1 but not flag 8.
        if ((enabledLevels & flag) == flag && (level & flag) == flag)
            return true;
        else
            return false;

    }


    /**
     * Simply sends a debug log message to the User.
     *
     * @param message The message sent to the log.
     */
    public void logDebugFromCaller(String message) {
        // Get the top of the stack. Note, this has to be done in this function.
        // Do NOT put this into another function, as the stack will change inside
        // the function and send the wrong method name.
        StackTraceElement[] stackTraces = new Throwable().getStackTrace();
        // Element 0 is this method, element 1 its caller, which is why the stack must be read here
        // and not in a helper.
        StackTraceElement currentStack = stackTraces[1];
        String callerMethodName = currentStack.getMethodName();

        // Now call the actual message.
        logDebug(callerMethodName, message);
    }

    /**
     * Simply sends a debug log message to the User.
     *
     * @param message The message sent to the log.debug()
     */
    public void logDebug(String whichCaller, String message) {
        // 调试级别标志位为1
        if (isLevelEnabled(1)) {
            Log.d(formatTag(whichCaller, message), formatMessage(whichCaller, message));
        }
    }


    /**
     * Simply sends an error log message to the User.
     *
     * @param message The message sent to the log.
     */
    public void logError(String whichCaller, String message) {
        // 错误级别标志位为8
        if (isLevelEnabled(8)) {
            Log.e(formatTag(whichCaller, message), formatMessage(whichCaller, message));
        }
    }

    /** A debug message, tagged with the calling method like logDebugFromCaller. */
    public void debug(String message) {
        logDebug(new Throwable().getStackTrace()[1].getMethodName(), message);
    }

    public void log(String message) {
        logDebug(new Throwable().getStackTrace()[1].getMethodName(), message);
    }

    public void info(String message) {
        logDebug(new Throwable().getStackTrace()[1].getMethodName(), message);
    }
}
