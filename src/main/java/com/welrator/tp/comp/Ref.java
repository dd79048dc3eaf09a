package com.welrator.tp.comp;

/**
 * Reference class needed to return reference via functions parameters
 */
public class Ref<T> {

	private T reference;

	public Ref() {
		this.reference = null;
	}

	public Ref(T reference) {
		this.reference = reference;
	}

	public T get() {
		return this.reference;
	}

	/**
	 * Returns the previous value so a caller can swap in a new one and keep the old.
	 */
	public T set(T reference) {
		T old = this.reference;
		this.reference = reference;
		return old;
	}
}
