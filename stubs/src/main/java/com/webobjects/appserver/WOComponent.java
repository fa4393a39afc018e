// Stand-in for WebObjects' com.webobjects.appserver.WOComponent: a page, or a part of one, rendered
// from its template, the classpath resources <Name>.wo/<Name>.html and <Name>.wo/<Name>.wod (Name: the
// class's simple name; no template renders nothing). Each <webobject name="X">...</webobject> of the
// HTML is declared in the .wod as X : Type { key = value; }, a value being a quoted string, a number,
// true/false (or YES/NO), else a key path read on the component. Type WOString shows its value
// (HTML-escaped unless escapeHTML = false); type WOComponentContent shows the inner content of the
// element holding the component, rendered in the holder; any other type names a component, created
// as pageWithName does, that reads the element's bindings through hasBinding/valueForBinding.
package com.webobjects.appserver;

import com.webobjects.foundation.NSKeyValueCoding;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WOComponent implements WOActionResults {

	private static final String QUOTED = "\"(?:[^\"\\\\]|\\\\.)*\"";
	private static final Pattern TAG = Pattern.compile("<webobject\\s+name\\s*=\\s*\"?(\\w+)\"?\\s*(/?)>|</webobject\\s*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern DECLARATION = Pattern.compile("(\\w+)\\s*:\\s*([\\w.]+)\\s*\\{((?:" + QUOTED + "|[^}\"])*)\\}");
	private static final Pattern BINDING = Pattern.compile("(\\w+)\\s*=\\s*(" + QUOTED + "|[^;]*?)\\s*;");

	private record Element(String name, List<Object> content) {
	}

	private record Declaration(String type, Map<String, Object> bindings) {
	}

	private record KeyPath(String path) {
	}

	private WOContext context, awakeIn;
	private List<Object> template;
	private final HashMap<String, Declaration> declarations = new HashMap<>();
	private WOComponent parent;
	private Map<String, Object> bindings;
	private List<Object> content;

	public WOComponent(WOContext context) {
		this.context = context;
	}

	public WOContext context() {
		return context;
	}

	public WOSession session() {
		return context.session();
	}

	public WOApplication application() {
		return WOApplication.application();
	}

	public void awake() {
	}

	public boolean isStateless() {
		return false;
	}

	/** Awakes the component in context, once per context. */
	public void ensureAwakeInContext(WOContext context) {
		if (awakeIn != context) {
			this.context = awakeIn = context;
			awake();
		}
	}

	/** True when the element holding this component binds name. */
	public boolean hasBinding(String name) {
		return bindings != null && bindings.containsKey(name);
	}

	/** The bound value, read on the holding component. */
	public Object valueForBinding(String name) {
		return hasBinding(name) ? parent.value(bindings.get(name)) : null;
	}

	/** Renders the component into a new response, which becomes the context's response. */
	public WOResponse generateResponse() {
		WOResponse response = new WOResponse();
		context.response = response;
		appendToResponse(response, context);
		return response;
	}

	public void appendToResponse(WOResponse response, WOContext context) {
		render(template(), response);
	}

	private void render(List<Object> nodes, WOResponse response) {
		for (Object node : nodes) {
			if (node instanceof String) {
				response.appendContentString((String) node);
				continue;
			}
			Element element = (Element) node;
			Declaration declaration = declarations.get(element.name());
			if (declaration == null)
				throw new IllegalStateException(getClass().getSimpleName() + ".wod declares no " + element.name());
			if (declaration.type().equals("WOComponentContent")) {
				if (parent != null)
					parent.render(content, response);
			} else if (declaration.type().equals("WOString")) {
				Object value = value(declaration.bindings().get("value"));
				String text = (value == null ? "" : value.toString());
				if (!Boolean.FALSE.equals(value(declaration.bindings().get("escapeHTML"))))
					text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
				response.appendContentString(text);
			} else {
				WOComponent child = application().pageWithName(declaration.type(), context);
				child.parent = this;
				child.bindings = declaration.bindings();
				child.content = element.content();
				child.appendToResponse(response, context);
			}
		}
	}

	/** A constant as is; a key path read on this component. */
	private Object value(Object binding) {
		if (!(binding instanceof KeyPath))
			return binding;
		Object value = this;
		for (String key : ((KeyPath) binding).path().split("\\."))
			if (value != null)
				value = NSKeyValueCoding.Utility.valueForKey(value, key);
		return value;
	}

	private List<Object> template() {
		if (template == null) {
			Matcher d = DECLARATION.matcher(resource("wod"));
			while (d.find()) {
				HashMap<String, Object> values = new HashMap<>();
				for (Matcher b = BINDING.matcher(d.group(3)); b.find();)
					values.put(b.group(1), constant(b.group(2)));
				declarations.put(d.group(1), new Declaration(d.group(2), values));
			}
			template = new ArrayList<>();
			Deque<List<Object>> open = new ArrayDeque<>();
			open.push(template);
			String html = resource("html");
			Matcher tag = TAG.matcher(html);
			int at = 0;
			for (; tag.find(); at = tag.end()) {
				open.peek().add(html.substring(at, tag.start()));
				if (tag.group(1) == null) {
					if (open.size() > 1)
						open.pop();
				} else {
					Element element = new Element(tag.group(1), new ArrayList<>());
					open.peek().add(element);
					if (tag.group(2).isEmpty())
						open.push(element.content());
				}
			}
			open.peek().add(html.substring(at));
		}
		return template;
	}

	private static Object constant(String text) {
		if (text.startsWith("\""))
			return text.substring(1, text.length() - 1).replaceAll("\\\\(.)", "$1");
		if (text.equals("true") || text.equals("YES") || text.equals("false") || text.equals("NO"))
			return Boolean.valueOf(text.equals("true") || text.equals("YES"));
		if (text.matches("-?\\d+"))
			return Integer.valueOf(text);
		if (text.matches("-?\\d*\\.\\d+"))
			return new BigDecimal(text);
		return new KeyPath(text);
	}

	private String resource(String extension) {
		String name = getClass().getSimpleName();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name + ".wo/" + name + "." + extension)) {
			return (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
