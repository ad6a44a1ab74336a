/*
 * Shared base for Objenesis instantiators. The constructor stores the target class, then, on the
 * first construction only, fetches ObjectInputStream's non-public newObject(Class, Class) method,
 * makes it accessible and builds a probe stream. Both are cached in static fields that every
 * subclass shares. Subclasses supply newInstance, and any failure during the lookup surfaces as an
 * ObjenesisException thrown from the constructor.
 */
package core.instantiator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;

import org.objenesis.ObjenesisException;

public abstract class ObjectInstantiator<T> implements org.objenesis.instantiator.ObjectInstantiator<T> {

    static ObjectInputStream probeStream;
    static Method newObjectMethod;

    protected final Class<T> type;

    public ObjectInstantiator(Class<T> type) {
        this.type = type;
        initialize();
    }

    // Looks up ObjectInputStream.newObject reflectively on first use
    private static void initialize() {
        if (newObjectMethod == null) {
            try {
                newObjectMethod = ObjectInputStream.class.getDeclaredMethod("newObject", new Class[]{Class.class, Class.class});
                newObjectMethod.setAccessible(true);
                // ObjectInputStream's no-argument constructor is protected, so an instance can
                // only come from a subclass. ProbeStream exists only to provide that.
                probeStream = new ProbeStream();
            } catch (RuntimeException e) {
                throw new ObjenesisException(e);
            } catch (NoSuchMethodException e) {
                throw new ObjenesisException(e);
            } catch (IOException e) {
                throw new ObjenesisException(e);
            }
        }
    }

    private static class ProbeStream extends ObjectInputStream {
        public ProbeStream() throws IOException {
        }
    }
}
