// Stand-in for the browser's JavaScript bridge (netscape.javascript.JSObject), which JDK 17 no
// longer provides with getWindow(Applet). The page's window answers each call by printing one
// line, "JavaScript: function(arg, ...)", to standard output.
package netscape.javascript;

import java.applet.Applet;

public class JSObject {
	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	public Object call(String methodName, Object[] args) {
		StringBuilder sb = new StringBuilder("JavaScript: ").append(methodName).append('(');
		for (int i = 0; args != null && i < args.length; i++) {
			if (i > 0) sb.append(", ");
			sb.append(args[i]);
		}
		System.out.println(sb.append(')'));
		// Always null, unlike the real call, which returns the JavaScript result.
		return null;
	}
}
