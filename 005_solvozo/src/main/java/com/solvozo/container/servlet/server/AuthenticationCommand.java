/*
 * A container command whose request and response steps only log two fixed messages at FINE level.
 * It reads nothing from the input stream and writes nothing beyond what the base execute method
 * writes itself.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * Command issued by ULC clients for authentication.
 */
public class AuthenticationCommand extends ContainerCommand {

	/**
	 * The two log texts, built once at class load through decode(toChars(...)). The handlers log
	 * index 1 before index 0.
	 */
	private static String[] messages = new String[] {
			decode(toChars("")),
			decode(toChars("")),
	};

	private static final Logger logger = Logger.getLogger(decode(toChars("")));

	public AuthenticationCommand(ICommandInfo commandInfo) {
		super(commandInfo);
	}

	@Override
	protected void handleRequestContent(IObjectInputStream in) throws ServletException, IOException {
		logger.log(Level.FINE, messages[1]);
		logger.log(Level.FINE, messages[0]);
	}

	@Override
	protected void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException {
		logger.log(Level.FINE, messages[1]);
		logger.log(Level.FINE, messages[0]);
	}

	// Decoding of the obfuscated string constants.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key chosen by its position modulo 5, then interns the result.
	 * For example, index 7 gives 7 % 5 = 2 and so uses the same key as index 2. The passed array
	 * is changed.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 86;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
