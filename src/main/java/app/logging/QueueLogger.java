/*
 * Partial SLF4J Logger that records calls instead of writing them out. Each implemented method
 * becomes a LogEvent appended to the shared queue, carrying the level, message, arguments,
 * throwable, time and calling thread. Message formatting is left to whoever drains the queue, and
 * subclasses supply the remaining Logger methods.
 */
package app.logging;

import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.SubstituteLogger;

public abstract class QueueLogger implements Logger{
    /**
     * Shared with the code that reads the events; each add runs on the thread making the logging
     * call.
     */
    Queue<LogEvent> eventQueue;
    SubstituteLogger logger;
    String loggerName;
    public QueueLogger(SubstituteLogger logger, Queue<LogEvent> eventQueue){
        this.logger = logger;
        // The name is read once here and copied into every event.
        loggerName = logger.getName();
        this.eventQueue = eventQueue;
    }
    private void logAtLevel(Level level, String msg, Object[] args, Throwable throwable){
        enqueueEvent(level,null,msg,args,throwable);
    }
    private void enqueueEvent(Level level, Marker marker, String msg, Object[] args,Throwable throwable){
        LogEvent event = new LogEvent();
        event.setTimestamp(System.currentTimeMillis());
        event.setLevel(level);
        event.setLogger(logger);
        event.setLoggerName(loggerName);
        event.setMessage(msg);
        event.setArguments(args);
        event.setThrowable(throwable);
        event.setThreadName(Thread.currentThread().getName());
        // Queue.add throws IllegalStateException when a capacity-bounded queue is full, so the
        // logging call itself fails in that case.
        eventQueue.add(event);
    }

    @Override
    public void debug(String s) {
        // debug messages are recorded at DEBUG level.
        logAtLevel(Level.DEBUG,s,null,null);
    }

    @Override
    public void error(String s) {
        logAtLevel(Level.ERROR,s,null,null);
    }

    @Override
    public void info(String s) {
        logAtLevel(Level.INFO,s,null,null);
    }

    @Override
    public void warn(String s) {
        logAtLevel(Level.WARN,s,null,null);
    }

    @Override
    public void error(String s, Throwable throwable) {
        logAtLevel(Level.ERROR,s,null,throwable);
    }
    @Override
    public void warn(String s,Object o){
        logAtLevel(Level.WARN,s,new Object[]{o},null);
    }
    @Override
    public void warn(String s, Object o,Object t){
        // Arguments keep their call order, so warn("{} {}", a, b) stores [a, b].
        logAtLevel(Level.WARN, s, new Object[]{o, t}, null);
    }
}
