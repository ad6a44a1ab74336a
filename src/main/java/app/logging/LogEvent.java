/*
 * Plain mutable record of one queued SLF4J logging call. QueueLogger fills it through the setters,
 * and readers get it back through the LoggingEvent getters. Each value is stored and returned as
 * given, with no formatting, and the arguments array is kept by reference.
 */
package app.logging;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.event.LoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

public class LogEvent implements LoggingEvent {
    /**
     * Epoch milliseconds from System.currentTimeMillis when QueueLogger fills the event.
     */
    long timestamp;
    public SubstituteLogger getLogger() {
        return logger;
    }

    Level level;
    SubstituteLogger logger;
    String loggerName;
    String message;
    /**
     * Null for calls without arguments. QueueLogger passes a one-element or two-element array for
     * the warn overloads that take objects.
     */
    Object[] arguments;
    Throwable throwable;
    /**
     * Name of the thread that made the logging call, not of the thread that reads the queue.
     */
    String threadName;
    public void setArguments(Object[] arguments){
        this.arguments = arguments;
    }
    public void setLevel(Level level){
        this.level = level;
    }
    public void setLogger(SubstituteLogger logger){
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

    @Override
    public Level getLevel() {
        return level;
    }

    /**
     * No marker is queued with an event.
     */
    @Override
    public Marker getMarker() {
        return null;
    }

    @Override
    public String getLoggerName() {
        return loggerName;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getThreadName() {
        return threadName;
    }

    @Override
    public Object[] getArgumentArray() {
        return arguments;
    }

    @Override
    public long getTimeStamp() {
        return timestamp;
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }

}
