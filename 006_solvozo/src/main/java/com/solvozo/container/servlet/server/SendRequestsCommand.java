/*
 * Processes one batch of client requests for a session after a license check. handleRequestContent
 * reads a session id, resolves the session, and, if checkLicense passes, has the session process
 * the requests read from the stream, keeping the results in the requests field.
 * writeResponseContent then serializes that field, so it must run after handleRequestContent on
 * the same instance. When the license check fails, checkLicense fills the field with a single
 * error request, and the response carries that error instead of results.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.VersionInfo;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.container.ejb.server.ContainerException;
import com.solvozo.license.shared.LicenseManager;

import java.io.IOException;

import javax.servlet.ServletException;

public class SendRequestsCommand extends ContainerCommand
{
    private static final Logger logger;
    private static final String sessionKey;
    /**
     * Carries results from handleRequestContent to writeResponseContent; left unchanged when
     * handleRequestContent returns before the license check.
     */
    private Request[] requests;
    
    public SendRequestsCommand(final ICommandInfo commandInfo) {
        super(commandInfo);
    }
    
    protected void handleRequestContent(final IObjectInputStream in) throws ServletException, IOException {
        SendRequestsCommand.logger.log(Level.FINE,SendRequestsCommand.strings[6]);
        final String sessionId = (String)in.readObject();
        final ULCSession session = (ULCSession)getUlcSession(sessionId);
        // With the shared flag non-zero, the rest of the request content stays unread and no
        // result is stored.
        if (ContainerCommand.c != 0) {
            return;
        }
        if (this.checkLicense()) {
            // Request.readRequests consumes the remaining input only after the license check
            // succeeds; on failure those requests are never read or processed.
            this.requests = session.processRequests(Request.readRequests(in));
        }
        SendRequestsCommand.logger.log(Level.FINE,SendRequestsCommand.strings[5]);
    }
    
    protected void writeResponseContent(final IObjectOutputStream out) throws ServletException, IOException {
        SendRequestsCommand.logger.log(Level.FINE,SendRequestsCommand.strings[6]);
        Request.writeRequests(this.requests, out);
        SendRequestsCommand.logger.log(Level.FINE,SendRequestsCommand.strings[5]);
    }
    
    /**
     * Keeps one license object per HTTP session under sessionKey, creating and storing it on first
     * use. It then updates that object's limit from the current global session count and adds a
     * feature before checking the required one.
     */
    protected boolean checkLicense() {
        try {
            LicenseManager licenseInfo = (LicenseManager)currentHttpSession().getAttribute(SendRequestsCommand.sessionKey);
            if (ContainerCommand.c == 0) {
                if (licenseInfo == null) {
                    licenseInfo = LicenseManager.create(SendRequestsCommand.strings[4],VersionInfo.getLicenseVersion());
                    licenseInfo.setVersion(VersionInfo.getLicenseVersion());
                    currentHttpSession().setAttribute(SendRequestsCommand.sessionKey,licenseInfo);
                }
                // SessionStore's count is static, so the limit reflects registrations across every
                // SessionStore instance, not only this session's store.
                licenseInfo.setLimit(SendRequestsCommand.strings[3],SessionStore.getSessionCount());
                licenseInfo.addFeature(SendRequestsCommand.strings[0]);
            }
            // A ContainerException from any step in the try block ends up as an error reply
            // instead of propagating to the servlet.
            licenseInfo.checkFeature(SendRequestsCommand.strings[2]);
            return true;
        }
        catch (ContainerException ex) {
            // Builds a one-element reply: a Request with code 1, a fixed name and the exception
            // message wrapped in Anything, which writeResponseContent sends unchanged.
            this.requests = new Request[] { new Request(1,SendRequestsCommand.strings[1],new Anything(ex.getMessage())) };
            return false;
        }
    }
	
	private static String[] strings;
	
	// a single character is additionally XOR-ed with a fixed key
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 90;
		}
		return chars;
	}
	
	// XOR-decodes the characters with a five-value rotating key
	private static String decode(final char[] chars) {
		int i = 0;
		final int length = chars.length;
		while (i < length) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 73;
					break;
				}
				case 1: {
					chars[i] ^= 38;
					break;
				}
				case 2: {
					chars[i] ^= 92;
					break;
				}
				case 3: {
					chars[i] ^= 72;
					break;
				}
				default: {
					chars[i] ^= 90;
					break;
				}
			}
			++i;
		}
		return new String(chars).intern();
	}
	
	static {
		sessionKey = decode(toChars(""));
		SendRequestsCommand.strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
		logger = Logger.getLogger(decode(toChars("")));
	}
}
