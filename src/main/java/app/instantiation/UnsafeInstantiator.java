/*
 * Allocates objects of a type through sun.misc.Unsafe.allocateInstance, which runs none of the
 * type's constructors, so every field starts at its default value. The Unsafe handle is fetched
 * reflectively once and shared by all instances.
 */
package app.instantiation;

import org.objenesis.instantiator.ObjectInstantiator;

import java.lang.reflect.Field;

import org.objenesis.ObjenesisException;

import sun.misc.Unsafe;

public class UnsafeInstantiator<T> implements ObjectInstantiator<T> {
	private static Unsafe unsafe;
	private final Class<T> type;

	public UnsafeInstantiator(Class<T> type) {
		// The static field is filled on the first construction; later instances reuse it, and any
		// lookup failure surfaces as ObjenesisException.
		if (unsafe == null) {
			Field theUnsafe;
			try {
				theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
			}
			catch (NoSuchFieldException e) {
				throw new ObjenesisException(e);
			}
			theUnsafe.setAccessible(true);
			try {
				unsafe = (Unsafe)theUnsafe.get(null);
			}
			catch (IllegalAccessException e) {
				throw new ObjenesisException(e);
			}
		}
		this.type = type;
	}

	@Override
	public T newInstance() {
		try {
			// type.cast checks the allocated object against the requested class before returning
			// it.
			return type.cast(unsafe.allocateInstance(type));
		}
		catch (InstantiationException e) {
			throw new ObjenesisException(e);
		}
	}
}
