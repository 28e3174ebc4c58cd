/*
 * Holds the shared filtering step used by the converter and extractor plugins. stripNonMmlTags
 * first checks whether its input parses as XML, then whether it can be prepared as text, and hands
 * it to XmlFilterUtils.removeExceptTextMml with false or true accordingly. Input that passes
 * neither check, or that raises any of the four caught exceptions, is returned unchanged.
 */
package eu.quavaza.common;

import com.ximpleware.VTDException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MmlTagsConverter {
	private static final Logger log = LoggerFactory.getLogger(MmlTagsConverter.class);
	private static String DOC_BEGIN = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DOC>";
	private static String DOC_END = "</DOC>";

	protected String stripNonMmlTags(String xmlFile) {
		String result = null;
		try {
			log.debug("BEFORE CONVERTION: "+xmlFile);
			if (checkCorrectXml(xmlFile)) {
				result = XmlFilterUtils.removeExceptTextMml(xmlFile, false);
			} else if (checkCorrectTxt(xmlFile)) {
				result = XmlFilterUtils.removeExceptTextMml(xmlFile, true);
			} else {
				result = xmlFile;
			}
			log.debug("AFTER CONVERTION:"+result);
		} catch (IllegalArgumentException e) {
			log.error("IllegalArgumentException for: " + xmlFile);
			result = xmlFile;
		} catch (UnsupportedEncodingException e) {
			log.error("UnsupportedEncodingException for: " + xmlFile);
			result = xmlFile;
		} catch (IOException e) {
			log.error("IOException - cannot strip file :" + xmlFile);
			result = xmlFile;
		} catch (VTDException e) {
			log.error("VTDException for: " + xmlFile + e.getMessage());
			e.printStackTrace(System.out);
			result = xmlFile;
		}
		return result;
	}

	/**
	 * The parsed object is discarded; only whether construction succeeds matters. An
	 * IllegalArgumentException is logged but still counts as a pass, so only a VTDException yields
	 * false.
	 */
	private boolean checkCorrectXml(String xmlFile) {
		try {
			new XmlEdit(xmlFile);
		} catch (IllegalArgumentException e) {
			log.debug("illegal argument exception " + xmlFile);
		} catch (VTDException e) {
			log.debug("check correct xml failed for " + xmlFile);
			return false;
		}
		return true;
	}

	/**
	 * Same rule as the XML check, applied to prepareFromTxt.
	 */
	private boolean checkCorrectTxt(String txtFile) {
		try {
			XmlEdit.prepareFromTxt(txtFile);
		} catch (IllegalArgumentException e) {
			log.debug("illegal argument exception " + txtFile);
		} catch (VTDException e) {
			log.debug("check correct txt failed for " + txtFile);
			return false;
		}
		return true;
	}

}
