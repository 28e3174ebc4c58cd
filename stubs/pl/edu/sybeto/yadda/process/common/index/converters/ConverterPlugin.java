/*
 * Stand-in for the indexing platform's class of this name, which cannot be had: only what this
 * library and its example call.
 */
package pl.edu.sybeto.yadda.process.common.index.converters;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;

/**
 * A step the platform runs on a document before it is indexed.
 */
public interface ConverterPlugin<T> {

	void process(EnrichedPayload<YElement> source, T target);
}
