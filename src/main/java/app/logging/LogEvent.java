package app.logging;

import org.slf4j.event.Level;
import org.slf4j.helpers.d_2;

import app.logging.b_2;

/**
 * Plain mutable holder for one queued log call; every field stays at its default until its setter
 * runs.
 */
public class LogEvent implements b_2 {
    long timestamp;
    public d_2 getLogger() {
        return logger;
    }

    Level level;
    d_2 logger;
    String loggerName;
    String message;
    /**
     * Holds the caller's array reference, and it is null for the message-only log methods.
     */
    Object[] arguments;
    Throwable throwable;
    String threadName;
    public void setArguments(Object[] arguments){
        this.arguments = arguments;
    }
    public void setLevel(Level level){
        this.level = level;
    }
    public void setLogger(d_2 logger){
        this.logger = logger;
    }
    public void setLoggerName(String loggerName){
        this.loggerName = loggerName;
    }
    public void setMessage(String message){
        this.message = message;
    }
    public void setThreadName(String threadName){
        this.threadName = threadName;
    }
    public void setThrowable(Throwable throwable){
        this.throwable = throwable;
    }
    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

}
