/*
 * Creates instances of a type through a serialization constructor that ReflectionFactoryHelper
 * builds from the type and Object's no-arg constructor. Any failure is wrapped in
 * ObjenesisException.
 */
package app.instantiation;

import org.objenesis.instantiator.ObjectInstantiator;

import java.lang.reflect.Constructor;

import org.objenesis.ObjenesisException;

public class ConstructorInstantiator<T> implements ObjectInstantiator<T> {
	private final Constructor<T> constructor;

	public ConstructorInstantiator(Class<T> type) {
		constructor = ReflectionFactoryHelper.newConstructorForSerialization(type, getObjectConstructor());
		// Opened once here so that each newInstance call can invoke the constructor without access
		// checks.
		constructor.setAccessible(true);
	}

	private static Constructor<Object> getObjectConstructor() {
		try {
			return Object.class.getConstructor();
		}
		catch (NoSuchMethodException e) {
			// This should never happen but we'll wrap it in an ObjenesisException anyway
			throw new ObjenesisException(e);
		}
	}

	@Override
	public T newInstance() {
		try {
			// Any reflective failure, including one thrown inside the constructor, is rethrown as
			// ObjenesisException.
			return constructor.newInstance();
		}
		catch (Exception e) {
			throw new ObjenesisException(e);
		}
	}
}
