/*
 * Applies the same tag filtering to a similarity document, passing its name, its text and each of
 * its values through stripNonMmlTags. Each of the three steps skips a null field or one whose flag
 * is false, and the source payload is never read.
 */
package eu.quavaza.common;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.process.common.index.converters.ConverterPlugin;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;

/**
 * Replace all fields for indexer.
 * 
 * 
 *
 */
public class SimilarityConverterPlugin extends MmlTagsConverter implements ConverterPlugin<SimilarityDocument> {

	/**
	 * All three flags start true and change only through the setters below.
	 */
	private boolean replaceName = true;
	private boolean replaceText = true;
	private boolean replaceValues = true;
	
	@Override
	public void process(EnrichedPayload<YElement> source, SimilarityDocument target) {
		
		updateName(target);
		updateText(target);
		updateValues(target);
	}

	private void updateName(SimilarityDocument target) {
		String name = target.getName();
		if (name != null){
			if (replaceName){
				String convertedName = stripNonMmlTags(name);
				target.setName(convertedName);
			}	
		}
	}
	
	private void updateText(SimilarityDocument target) {
		String text = target.getText();
		if (text != null){
			if (replaceText){
				String convertedText = stripNonMmlTags(text);
				target.setText(convertedText);			
			}
		}
	}
	
	private void updateValues(SimilarityDocument target) {
		List<String> values = target.getValues();
		if (values != null){
			if (replaceValues){
				// Values are not edited in place: a new list is built in the original order and
				// set on the target, so ["a", "b"] becomes [stripNonMmlTags("a"),
				// stripNonMmlTags("b")].
				List<String> newValues = new ArrayList<String>();
				for (String value: values){
					String newValue = stripNonMmlTags(value);
					newValues.add(newValue);
				}
				target.setValues(newValues);			
			}
		}
	}

	public void setReplaceName(boolean replaceName) {
		this.replaceName = replaceName;
	}

	public void setReplaceText(boolean replaceText) {
		this.replaceText = replaceText;
	}

	public void setReplaceValues(boolean replaceValues) {
		this.replaceValues = replaceValues;
	}
}
