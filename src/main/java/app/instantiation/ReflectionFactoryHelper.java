/*
 * Gets, through the JVM's ReflectionFactory, a constructor that builds an instance of type while
 * running only the given constructor. Fields declared by type itself keep their default values.
 */
package app.instantiation;

import java.lang.reflect.Constructor;

import sun.reflect.ReflectionFactory;

/**
 * Asks the JVM's ReflectionFactory for a serialization constructor: it makes a type while running
 * only the given constructor (of a superclass).
 */
class ReflectionFactoryHelper {

	static <T> Constructor<T> newConstructorForSerialization(Class<T> type, Constructor<?> constructor) {
		// The cast is unchecked; the caller must pass a constructor of type or of one of its
		// superclasses.
		return (Constructor<T>) ReflectionFactory.getReflectionFactory().newConstructorForSerialization(type, constructor);
	}
}
