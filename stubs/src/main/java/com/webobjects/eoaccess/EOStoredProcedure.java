// Stand-in for WebObjects' com.webobjects.eoaccess.EOStoredProcedure (a stand-in): a procedure of a
// model, run as "CALL <function>(<IN arguments>)"; the columns of the first row of its result are the
// OUT arguments, in order.
package com.webobjects.eoaccess;

import java.util.Arrays;
import java.util.List;

public class EOStoredProcedure {

	final String function;
	final List<String> in, out;

	EOStoredProcedure(String function, String[] arguments) {
		this.function = function;
		List<String> all = Arrays.asList(arguments);
		int o = all.indexOf("out");
		in = o < 0 ? all : all.subList(0, o);
		out = o < 0 ? List.of() : all.subList(o + 1, all.size());
	}
}
