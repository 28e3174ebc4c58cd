/*
 * Copies the parsed reference ids found on a source element's relations into the target search
 * element, converting each one to the full document URN form. It walks every relation and every
 * attribute with the reference-parsed-id key, and passes one id per attribute to the target.
 */
package eu.quavaza.common.refsIds;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.bwmeta.model.YAttribute;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YRelation;
import pl.edu.sybeto.yadda.process.common.index.converters.ConverterPlugin;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.search.model.SElement;

public class ReferencesIdsConverterPlugin implements ConverterPlugin<SElement> {

    private static final Logger log = LoggerFactory.getLogger(ReferencesIdsConverterPlugin.class);

    /**
     * Used both to test whether an id is already full and to build the full form.
     */
    private static final String QUAVAZA_DOC_PREFIX = "urn:quavaza:doc:"; 
    
    @Override
    public void process(EnrichedPayload<YElement> source, SElement target) {
        
        List<YRelation> relations = source.getObject().getRelations();
        log.debug("Adding references ids for docId " + target.getExtId());
        for(YRelation relation: relations) {
            List<YAttribute> attributes = relation.getAttributes("reference-parsed-id-quavaza");
            for(YAttribute attribute: attributes) {
                String id = attribute.getValue();
                // Ids are stored in full form, so a bare id such as "123" becomes
                // "urn:quavaza:doc:123", while an already prefixed id is kept as is rather than
                // prefixed twice.
                if (!id.startsWith(QUAVAZA_DOC_PREFIX)) {
                    id = QUAVAZA_DOC_PREFIX + id;
                }
                
                // Ids reach the target in relation order, then attribute order within each
                // relation.
                target.addReferencesId(id);
                
                log.debug("Adding references id " + id + " to docId " + target.getExtId());
            }
        }
    }

}
