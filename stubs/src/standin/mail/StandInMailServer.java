// Stand-in for the mail server the contact form sends through (Contactform's SMTP host): a small
// SMTP server on this machine that accepts each mail sent to it and keeps it for reading back.
// Not part of any real library. The app reaches it through MailSender's system properties
// mail.smtp.host and mail.smtp.port.
package standin.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInMailServer {

	/** One mail as received: the signed-in user, the envelope and the message text. */
	public static class Mail {
		public final String user;
		public final String from;
		public final List<String> to;
		public final String data;

		Mail(String user, String from, List<String> to, String data) {
			this.user = user;
			this.from = from;
			this.to = to;
			this.data = data;
		}
	}

	private final ServerSocket server;
	private final List<Mail> received = new CopyOnWriteArrayList<Mail>();

	private StandInMailServer(ServerSocket server) {
		this.server = server;
	}

	/** Listens on the loopback address; port 0 takes a free port. */
	public static StandInMailServer start(int port) throws IOException {
		final StandInMailServer mail = new StandInMailServer(
				new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				mail.acceptLoop();
			}
		}, "stand-in mail server");
		accept.setDaemon(true);
		accept.start();
		return mail;
	}

	public String host() {
		return server.getInetAddress().getHostAddress();
	}

	public int port() {
		return server.getLocalPort();
	}

	public List<Mail> received() {
		return received;
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try (Socket client = server.accept()) {
				client.setSoTimeout(30000);
				converse(client);
			} catch (IOException e) {
				// closed by stop(), or the client went away: wait for the next one
			}
		}
	}

	private void converse(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(
				new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
		PrintWriter out = new PrintWriter(
				new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8));
		String user = null;
		String from = null;
		List<String> to = new ArrayList<String>();
		reply(out, "220 stand-in ESMTP");
		String line;
		while ((line = in.readLine()) != null) {
			String upper = line.toUpperCase();
			if (upper.startsWith("EHLO")) {
				reply(out, "250-stand-in\r\n250-AUTH PLAIN LOGIN\r\n250 8BITMIME");
			} else if (upper.startsWith("HELO") || upper.startsWith("NOOP")) {
				reply(out, "250 OK");
			} else if (upper.startsWith("AUTH PLAIN")) {
				String token = line.length() > 11 ? line.substring(11).trim() : ask(in, out, "334 ");
				String[] parts = decode(token).split("\0", -1);
				user = parts.length > 1 ? parts[1] : parts[0];
				reply(out, "235 Authenticated");
			} else if (upper.startsWith("AUTH LOGIN")) {
				user = decode(ask(in, out, "334 VXNlcm5hbWU6"));
				ask(in, out, "334 UGFzc3dvcmQ6");
				reply(out, "235 Authenticated");
			} else if (upper.startsWith("MAIL FROM:")) {
				from = address(line.substring(10));
				to = new ArrayList<String>();
				reply(out, "250 OK");
			} else if (upper.startsWith("RCPT TO:")) {
				if (from == null) {
					reply(out, "503 MAIL first");
				} else {
					to.add(address(line.substring(8)));
					reply(out, "250 OK");
				}
			} else if (upper.startsWith("DATA")) {
				if (to.isEmpty()) {
					reply(out, "503 RCPT first");
					continue;
				}
				reply(out, "354 End with <CRLF>.<CRLF>");
				StringBuilder data = new StringBuilder();
				while ((line = in.readLine()) != null && !line.equals(".")) {
					data.append(line.startsWith(".") ? line.substring(1) : line).append("\n");
				}
				received.add(new Mail(user, from, to, data.toString()));
				from = null;
				to = new ArrayList<String>();
				reply(out, "250 Queued");
			} else if (upper.startsWith("RSET")) {
				from = null;
				to = new ArrayList<String>();
				reply(out, "250 OK");
			} else if (upper.startsWith("QUIT")) {
				reply(out, "221 Bye");
				return;
			} else {
				reply(out, "502 Not implemented");
			}
		}
	}

	private static String ask(BufferedReader in, PrintWriter out, String prompt) throws IOException {
		reply(out, prompt);
		String answer = in.readLine();
		return answer == null ? "" : answer.trim();
	}

	private static void reply(PrintWriter out, String text) {
		out.print(text + "\r\n");
		out.flush();
	}

	private static String decode(String base64) {
		return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
	}

	/** The address inside the angle brackets of "MAIL FROM:<a@b> SIZE=..." */
	private static String address(String arg) {
		int open = arg.indexOf('<');
		int close = arg.indexOf('>');
		return open >= 0 && close > open ? arg.substring(open + 1, close) : arg.trim();
	}
}
