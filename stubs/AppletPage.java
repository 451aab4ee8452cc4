// Stand-in for the web page that hosts AudioViewerApplet, with the browser and its web server.
// Arguments are the applet parameters, Name=Value. The working directory is served over HTTP on
// 127.0.0.1 (GET reads a file, POST writes the request body to it) and its URL is the applet's
// code base and document base. The applet runs in a JFrame, from init() and start() to stop()
// and destroy() when the window closes. Standard input is the page's script: each line
// "method arg ..." calls the applet's public method of that name and argument count (an argument
// in double quotes may hold spaces and \n) and prints what it returns.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

public class AppletPage implements AppletStub {
	private final Map<String, String> parameters_ = new HashMap<String, String>();
	private final URL base_;

	AppletPage(String[] args, URL base) {
		for (String arg : args) {
			int index = arg.indexOf('=');
			if (index > 0) parameters_.put(arg.substring(0, index), arg.substring(index + 1));
		}
		base_ = base;
	}

	public static void main(String[] args) throws Exception {
		URL base = serve(new File("."));
		final AppletPage page = new AppletPage(args, base);
		final AudioViewerApplet applet = new AudioViewerApplet();
		applet.setStub(page);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				open(applet);
			}
		});
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = reader.readLine()) != null; ) {
			if (line.trim().length() > 0) System.out.println("=> " + call(applet, line));
		}
	}

	/**
	 * Shows the applet in the page's window and starts it, on the event thread.
	 */
	static void open(final AudioViewerApplet applet) {
		final JFrame frame = new JFrame("Audio Viewer");
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.getContentPane().add(applet);
		frame.setSize(800, 600);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		applet.init();
		frame.setVisible(true);
		applet.start();
	}

	/**
	 * Serves the directory on 127.0.0.1 at a free port and returns its URL.
	 */
	static URL serve(final File directory) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(directory, exchange.getRequestURI().getPath().substring(1));
			byte[] body = new byte[0];
			int status = 200;
			if (exchange.getRequestMethod().equals("POST")) {
				Files.write(file.toPath(), exchange.getRequestBody().readAllBytes());
			} else if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			} else {
				status = 404;
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Calls the applet's public method named by the line's first word with the arguments that
	 * follow, on the event thread, and returns the result.
	 */
	static Object call(final Object applet, String line) throws Exception {
		List<String> words = new ArrayList<String>();
		Matcher matcher = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(line);
		while (matcher.find()) {
			words.add(matcher.group(2) != null ? matcher.group(2)
				: matcher.group(1).replace("\\n", "\n").replace("\\t", "\t").replaceAll("\\\\(.)", "$1"));
		}
		final Object[] result = new Object[1];
		for (final Method method : applet.getClass().getMethods()) {
			if (!method.getName().equals(words.get(0)) || method.getParameterCount() != words.size() - 1) continue;
			final Object[] args = new Object[words.size() - 1];
			Class<?>[] types = method.getParameterTypes();
			try {
				for (int i = 0; i < args.length; i++) {
					String word = words.get(i + 1);
					args[i] = (types[i] == int.class) ? (Object)Integer.parseInt(word)
						: (types[i] == float.class) ? (Object)Float.parseFloat(word)
						: (types[i] == boolean.class) ? (Object)(word.equals("1") || word.equalsIgnoreCase("true"))
						: word;
				}
			} catch (NumberFormatException e) {
				continue;
			}
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result[0] = method.invoke(applet, args);
					} catch (Exception e) {
						result[0] = e;
					}
				}
			});
			return result[0];
		}
		return "no method " + words.get(0) + " with " + (words.size() - 1) + " arguments";
	}

	// AppletStub
	public boolean isActive() {
		// Always true here; in a browser an applet is active only between start and stop.
		return true;
	}

	public URL getDocumentBase() {
		return base_;
	}

	public URL getCodeBase() {
		return base_;
	}

	public String getParameter(String name) {
		return parameters_.get(name);
	}

	public AppletContext getAppletContext() {
		// Null here; a browser gives each applet a context for showDocument, status text and other
		// applets.
		return null;
	}

	/**
	 * Ignored here; a browser resizes the applet's area on request.
	 */
	public void appletResize(int width, int height) {
	}
}
