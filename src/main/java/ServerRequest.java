/*
 * Fetches a reply for one user id with an HTTP GET on a background thread and passes the whole
 * body as a String to the callback's onServerReply. The constructor starts the thread at once, and
 * the static running flag, shared by all instances, lets only one request thread run at a time.
 * run calls fetch while running is set; a delivered reply, or any failure after
 * showConnectionError, clears it, so one pass normally ends the thread.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class ServerRequest implements Runnable {

	private lock_gprs callback;
            private String baseUrl = "http://games.example/u2.aspx?KEY=U&ID=";

	private HttpConnection connection;
	private InputStream input;
	private String userId, response = "";
        private static boolean running;

	public ServerRequest(lock_gprs callback, String userId) {
		this.callback = callback;
		this.userId = userId;
		start2();
	}

	// method that opens connection and read response from server

	private void fetch() throws Exception {
		try {
			connection = (HttpConnection) Connector.open(baseUrl + userId);
			connection.setRequestMethod(HttpConnection.GET);
			input = connection.openInputStream(); // Get the InputStream
			int ch;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((ch = input.read()) != -1) bos.write(ch);
			// The body bytes are decoded with the platform default encoding.
			response = new String(bos.toByteArray());
			bos.close();
			
			deliverResponse();
			System.out.println("msg: " + response) ;
		}
		catch (IOException e) {
                System.out.println(e.toString());
			throw new Exception(e.toString());
		}
		finally {
			try {
				if (input != null) input.close();
				if (connection != null) connection.close();
			}
			catch (IOException e) {
				throw new Exception(e.toString());
			}
		}	
	}
	
	private void deliverResponse(){
		callback.onServerReply(this.response);
                stop();
	}
	
	public void start2(){
		// An instance made while a request is still running starts no thread of its own.
		if(!running){
			Thread thread = new Thread(this);
			running = true;
			thread.start();
		}
	}
	
	public static void stop(){
		if(running) running = false;	
	}
	
	public void run(){
		while(running){
			try {
				fetch();
			}
			catch (Exception e) {
				callback.showConnectionError();
				ServerRequest.stop();
			}
		}
	}

}
