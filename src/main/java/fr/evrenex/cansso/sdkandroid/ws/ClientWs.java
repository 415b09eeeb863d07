package fr.evrenex.cansso.sdkandroid.ws;

import fr.evrenex.cansso.sdkandroid.util.SdkLogging;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Scanner;

/**
 * Cette classe est responsable du lancement de la requête WS.
 */
public class ClientWs {

	/**
	 * @param httpMethod [String] la methode HTTP contre le service web
	 * @param serviceUrl [String] l'url du service web a atteindre
	 * @param donnees [String] si un POST, la chaine à envoyer
	 * @param firstTime [booleen] indique que c'est la premiere fois que l'appel s'effectue.
	 * @param timeout [int] l'intervalle avant abandonner
	 * @return [String] le resultat du WS.
	 * @throws SocketTimeoutException 
	 * @throws IOException 
	 */
	public static String requestWebService(String httpMethod, String serviceUrl, 
			String donnees, boolean firstTime, int timeout) throws SocketTimeoutException, IOException {
		URL urlToRequest;
		HttpURLConnection urlConnection = null;
		try {
			urlToRequest = new URL(serviceUrl);
			urlConnection = getHttpUrlConnection(httpMethod, urlToRequest, timeout);
			if(donnees != null && !donnees.isEmpty()){
				urlConnection.setDoOutput(true);
				urlConnection.setFixedLengthStreamingMode(donnees.length());
				BufferedOutputStream buffuredOutput = new BufferedOutputStream
						(urlConnection.getOutputStream());
				OutputStreamWriter writer = new OutputStreamWriter(buffuredOutput);
				writer.write(donnees);
				writer.flush();
				writer.close();
			}
			// getResponseCode sends the request, so the body must be fully written and the writer
			// closed beforehand.
			int statusCode = urlConnection.getResponseCode();
			// 200 represents HTTP OK
			if(statusCode == HttpURLConnection.HTTP_OK){
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				String response = getResponseText(in);
				in.close();
				return response;
			} else {
				SdkLogging.debug("PassApiClient", "http error statusCode:" + statusCode);
			}
		} catch (EOFException e) {
			// En cas d'EOF, la requête est relancée une seule fois.
			if(firstTime){
				// A fresh connection is opened with firstTime false, so a second EOFException is
				// rethrown instead of looping.
				return requestWebService(httpMethod, serviceUrl, donnees, false, timeout);
			} else {
				throw e;
			}
		} catch (SocketTimeoutException e) {
			// It is rethrown after logging so the caller can report it; EOF and other IOExceptions
			// propagate without logging.
			SdkLogging.warn("PassApiClient", "Pas de connexion internet : ", e);
			throw e;
		} finally {
			// This runs on every exit, including after the retry returns, so the first connection
			// is released too.
			if(urlConnection != null) urlConnection.disconnect();
		}
		// Reached for any non-200 status, including other 2xx codes; callers get null, not an
		// exception.
		return null;
	}

	/** Créé la HttpUrlConnection
	 * @param httpMethod [String] la methode HTTP contre le service web
	 * @param urlToRequest [URL] l'url du service web a atteindre
	 * @param timeout [int] le timeout
	 * @return [HttpURLConnection] la connexion http
	 */
	private static HttpURLConnection getHttpUrlConnection(String httpMethod, 
			URL urlToRequest, int timeout) {
		HttpURLConnection urlConnection;
		try {
			Proxy proxy = Proxy.NO_PROXY;
			String proxyHost = System.getProperty("http.proxyHost");
			String proxyPort = System.getProperty("http.proxyPort");
			// A proxy is used only when both properties are set; a non-numeric port throws
			// NumberFormatException, which is not caught here.
			if(proxyHost != null && proxyPort != null){
				SdkLogging.debug("PassApiClient", "Using HTTP Proxy=[" + proxyHost + ":" + proxyPort + "]");
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
			}
			urlConnection = (HttpURLConnection) urlToRequest.openConnection(proxy);
			urlConnection.setRequestMethod(httpMethod);
			// The timeout is in milliseconds and applies separately to connecting and to each
			// read.
			urlConnection.setConnectTimeout(timeout);
			urlConnection.setReadTimeout(timeout);
			
		} catch (IOException e) {
			SdkLogging.error("PassApiClient", "Erreur lors de l'ouverture de la connection vers URL=[" + urlToRequest + 
					"] : " , e);
			urlConnection = null;
		} 
		return urlConnection;
	}
	

	/** Analyse le flux de réponse reçu
	 * @param inStream [InputStream] le flux d'entrée
	 * @return [String] le contenu sous forme de chaine
	 */
	private static String getResponseText(InputStream inStream) {
		// Le délimiteur \A permet de lire tout le flux en une seule fois
	    Scanner scan = new Scanner(inStream);
	    // An empty body makes next() throw NoSuchElementException, which escapes
	    // requestWebService.
	    String response = scan.useDelimiter("\\A").next();
	    scan.close();
	    return response;
	  }
	
}
