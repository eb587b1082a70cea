/*
 * SAX handler that, during construction, parses the bundled asset skynet/user/user_config.xml into
 * the list of login methods. A methods element may set a default flag, stored in the config's page
 * field. Each method element becomes a ResponseInfo entry, indexed by methodId in a SparseArray
 * and also appended in document order to the config's item list. Any parse failure, including a
 * bad flag, makes the constructor throw a RuntimeException.
 */
package com.dornero.android.user.frame;

import android.content.res.AssetManager;
import android.util.SparseArray;

import com.dornero.android.user.frame.bean.PagedResult;
import com.dornero.android.user.frame.bean.ResponseInfo;

import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class MethodConfigParser extends DefaultHandler {

	final ModuleProvider registry;
	/**
	 * Keyed by methodId. A repeated id replaces the earlier entry here, but both entries stay in
	 * the list.
	 */
	private SparseArray methodsById = new SparseArray();
	/**
	 * Field initializers run before the constructor body, so both containers exist when the parse
	 * callbacks fill them.
	 */
	private PagedResult config = new PagedResult();

	MethodConfigParser(ModuleProvider registry) {
		this.registry = registry;
		try {
			AssetManager assets = registry.context.getAssets();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(assets.open("skynet/user/user_config.xml"), this);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("user_config.xml can not be parsed");
		}
	}

	public final SparseArray getMethodsById() {
		return methodsById;
	}

	public final List getMethodList() {
		return config.items;
	}

	public final PagedResult getConfig() {
		return config;
	}

	@Override
	public final void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (qName.equals("methods")) {
			String def = attributes.getValue("default_flag");
			if (def != null) {
				// Example: default_flag "0x1F" loses its first two characters, and "1F" in base 16
				// gives 31.
				try {
					// flags are written as hex with a two-character prefix
					config.page = Integer.valueOf(def.substring(2), 16);
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(
							"invalid default_flag for methods in user_config.xml");
				}
			}
		} else if (qName.equals("method")) {
			ResponseInfo entry = new ResponseInfo();
			// methodId must be a decimal integer. A missing or non-numeric value throws
			// NumberFormatException, which the constructor turns into its RuntimeException.
			entry.type = Integer
					.valueOf(attributes.getValue("methodId"));
			entry.message = attributes.getValue("pluginName");
			entry.signature = attributes.getValue("description");
			String enable = attributes.getValue("enabled");
			// Only "true" in any case or exactly "1" enables a method; any other value, or no
			// attribute, leaves valid unset here.
			if ("true".equalsIgnoreCase(enable) || "1".equals(enable)) {
				entry.valid = true;
			}
			String flag = attributes.getValue("flag");
			try {
				// Same hex form as default_flag, so "0x10" gives 16. A missing flag makes
				// substring throw, and that also ends in this RuntimeException.
				entry.code = Integer.valueOf(flag.substring(2), 16);
			} catch (Exception e) {
				throw new RuntimeException("no flag or invalid flag for module "
								+ entry.message);
			}
			// The remaining attributes are optional and come back as null when absent.
			entry.extra = attributes.getValue("version");
			entry.url = attributes.getValue("resourcePath");
			entry.title = attributes.getValue("iconNormal");
			entry.content = attributes.getValue("iconOnClick");
			methodsById.put(entry.type, entry);
			config.items.add(entry);
		}
	}

}
