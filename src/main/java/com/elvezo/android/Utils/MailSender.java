package com.elvezo.android.Utils;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends plain-text mail by SMTP, signing in as the sender. Port 465 is SMTP over SSL. The system
 * properties mail.smtp.host and mail.smtp.port, when set, send to that server instead of the
 * caller's (a local stand-in in tests).
 */
public class MailSender {

	/**
	 * Returns whether the server accepted the mail; failures are printed, never thrown.
	 */
	public static boolean sendMail(String[] to, final String from, final String password,
			String body, String port, String host) {
		host = System.getProperty("mail.smtp.host", host);
		port = System.getProperty("mail.smtp.port", port);
		Properties props = new Properties();
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.ssl.enable", String.valueOf("465".equals(port)));
		props.put("mail.smtp.connectiontimeout", "30000");
		props.put("mail.smtp.timeout", "30000");
		Session session = Session.getInstance(props, new javax.mail.Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(from, password);
			}
		});
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			InternetAddress[] recipients = new InternetAddress[to.length];
			for (int i = 0; i < to.length; i++) {
				recipients[i] = new InternetAddress(to[i]);
			}
			message.setRecipients(Message.RecipientType.TO, recipients);
			message.setSubject("Contact form");
			message.setText(body, "UTF-8");
			Transport.send(message);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
