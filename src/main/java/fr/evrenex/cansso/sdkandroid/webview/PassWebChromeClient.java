/*
 * Routes JavaScript console messages from the web view into SdkLogging, mapping each console level
 * to a matching log level.
 */
package fr.evrenex.cansso.sdkandroid.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import fr.evrenex.cansso.sdkandroid.util.SdkLogging;

/**
 * Client Web Chrome du navigateur web de P@ss SDK.
 */
public class PassWebChromeClient extends WebChromeClient {
	public static final String TAG = "PassWebChromeClient";

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		String msg = "JS log : "+consoleMessage.message();
		// ERROR messages also carry the source and line number. LOG and TIP go to info, and any
		// other level is dropped.
		switch (consoleMessage.messageLevel()) {
			case DEBUG:
				SdkLogging.debug(TAG, msg);
				break;

			case WARNING:
				SdkLogging.warn(TAG, msg);
				break;

			case ERROR:
				SdkLogging.error(TAG, msg+" @ ["+consoleMessage.sourceId()+" : "+consoleMessage.lineNumber()+"]");
				break;
				
			case LOG:
			case TIP:
				SdkLogging.info(TAG, msg);
				break;
				
			default:
				break;
		}
		// Returning true marks every message as handled, so the WebView does not log it again
		// itself.
		return true;
	}
}
