/*
 * Creates instances of one class by calling ObjectInputStream's static newInstance(Class, boolean)
 * through reflection. The constructor looks the method up once and makes it accessible, and each
 * newInstance call reuses it with the stored arguments. Reflection failures in either step surface
 * as ObjenesisException.
 */
package app.instantiation;

import java.io.ObjectInputStream;
import java.lang.reflect.Method;

import org.objenesis.ObjenesisException;

public class ReflectionInstantiator<T> implements org.objenesis.instantiator.ObjectInstantiator<T> {
    /**
     * Slot 0 gets the target class in the constructor; slot 1 stays false for every call.
     */
    private final Object[] args = new Object[]{null, Boolean.valueOf(false)};
    private final Method newInstanceMethod;

    public ReflectionInstantiator(Class<T> cls) {
        this.args[0] = cls;

        try {
            this.newInstanceMethod = ObjectInputStream.class.getDeclaredMethod("newInstance", new Class[]{Class.class, Boolean.TYPE});
            this.newInstanceMethod.setAccessible(true);
        } catch (RuntimeException e) {
            throw new ObjenesisException(e);
        } catch (NoSuchMethodException e) {
            throw new ObjenesisException(e);
        }
    }

    @Override
    public T newInstance() {
        Object result;
        try {
            result = this.newInstanceMethod.invoke((Object) null, this.args);
            return (T) result;

        } catch (Exception e) {
            throw new ObjenesisException(e);
        }
    }
}
