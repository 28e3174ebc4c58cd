/*
 * Stand-in for the indexing platform's class of this name, which cannot be had: only what this
 * library and its example call.
 */
package pl.edu.sybeto.yadda.process.model;

/**
 * The object the platform is processing.
 */
public class EnrichedPayload<T> {

	private final T object;

	public EnrichedPayload(T object) {
		this.object = object;
	}

	public T getObject() {
		return object;
	}
}
