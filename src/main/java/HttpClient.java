import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

/**
 * One POST per send. The body is written and the reply read on a worker thread; an HTTP 200 body
 * is appended to responses, and any other outcome sets failed.
 */
public final class HttpClient implements Runnable {
    private boolean busy;
    private HttpConnection connection = null;
    private InputStream input = null;
    private OutputStream output = null;

	String url = "";
	
	private String requestBody = "";
    
	private Thread worker;
	
	Vector responses;
	
	public boolean failed;
	

	public HttpClient() {
		busy = false;
		this.responses = new Vector();
		this.failed = false;
	}
	
	
	
	
    /**
     * Prefixes "data=" for the form-encoded body. Note that an empty payload returns only after
     * requestBody has already been overwritten.
     */
    public final void send(String requestBody) {
        this.requestBody = "data=" + requestBody;
    	
        if(requestBody.equals("")) return;
        
        while(busy) try { Thread.sleep(5000); } catch(Exception ex) {};
        busy = true;
        


        System.out.println(url);
        
        
        // failed is reset per request. If opening fails, the worker still starts and then fails on
        // the null connection, which keeps failed set.
        this.failed = false;
		try {
			this.connection = (HttpConnection)Connector.open(url);
	        
            // Set the request method and headers
            this.connection.setRequestMethod(HttpConnection.POST);
            // Sends a fixed past date.
            this.connection.setRequestProperty("IF-Modified-Since", "20 Nov 2001 16:33:19 GMT");
            this.connection.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            this.connection.setRequestProperty("Content-Language", "UTF-8");
            this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
         } catch (IOException ioe) {
         	this.failed = true;
         } catch (Exception ex) {
         	this.failed = true;
         }

        
		// Start a new thread to handle interactions with
		// the HTTP server.
		this.worker = null;
		this.input = null;
		this.output = null;
		// Replacing worker makes any older thread still running see t != worker and quit at its
		// next check.
		this.worker = new Thread(this);	
		this.worker.start();
    }
  

    public final void run() {
    	try {
	        Thread t = Thread.currentThread();
	        
	        busy = true;
	        // If another thread has been created, this thread must
	        // stop all its processing.
		    try {
	            // Open an output data stream to the server
		        if (t != this.worker) {
		            busy = false;
		            return;
		        }
		        
		        
		        try {
		            OutputConnection outputConnection = (OutputConnection)(this.connection);
		            this.output = outputConnection.openOutputStream();
	
		            // If another thread has been created, this thread must
		            // stop all its processing.
		            if (t != this.worker) {
		                busy = false;
		                return;
		            }
	
		            // Write the request body to the output data stream
		            if (this.requestBody != null) { 
		            	// Uses the platform default encoding in both the try and the catch.
		            	try { this.output.write(this.requestBody.getBytes()); } catch(UnsupportedEncodingException ex) { this.output.write(this.requestBody.getBytes()); }
		            }
		        } catch (IOException ioe) {
		        } finally {
		            // Close the output data stream to the server
		            try {
		                if (this.output != null) {
		                    this.output.close();
		                }
		            } catch (IOException ioe) {
		            } finally {
		                this.output = null;
		            }
		        }
		        
		        
		        
		        // We have completely sent the request to the server
		
		        // If another thread has been created, this thread must
		        // stop all its processing.
		        if (t != this.worker) {
		            busy = false;
		            return;
		        }
            
	            // Open an input data stream from the server
	            int rc = this.connection.getResponseCode();
	            // Only 200 is processed; redirects and errors all count as failures.
	            if(rc == HttpConnection.HTTP_OK) {
	            	// begin normal response processing
			        InputConnection inputConnection = (InputConnection)(this.connection);
			        this.input = inputConnection.openInputStream();
		
		            // If another thread has been created, this thread must
		            // stop all its processing.
		            if (t != this.worker) {
		                busy = false;
		                return;
		            }
			        
		            // Read the response from the server
		            if (this.input != null) {
			            try {
			            	StringBuffer responseBuffer = new StringBuffer();
			            	int value;
			                while (true) {
	                            // Reads byte by byte and casts each to char, so multi-byte UTF-8
	                            // is not decoded; ASCII replies survive.
	                            if(-1 != (value = this.input.read())) responseBuffer.append((char)value);
	                            else break;
							}
			                
			                // The full body is queued as one string before the staleness check, so
			                // even a superseded worker's reply reaches TickTask.
			                this.responses.addElement(responseBuffer.toString());
	
				            // If another thread has been created, this thread must
				            // stop all its processing.
				            if (t != this.worker) {
				                busy = false;
				                return;
				            }
			                
			            } catch (Exception ex) {
			            	this.failed = true;
                        } 
			        } else {
		                // We got no response.
	                    this.failed = true;
			        }
	            } else {
		            // An unknown and/or unhandled response was returned.
	                this.failed = true;
	            }
	        
		    } catch (IOException ioe) {
		    	this.failed = true;
		    } catch (Exception ex) {
		    	this.failed = true;
			} finally {
	            // Close the connection and the data streams
	            try {
	                if (this.connection != null) {
	                	// The connection, input and output are closed in that order. An exception
	                	// in one close skips the rest, and their fields stay non-null.
	                	this.connection.close();
	                    this.connection = null;
	                }
	                if (this.input != null) {
	                    this.input.close();
	                    this.input = null;
	                }
	                if (this.output != null) {
	                    this.output.close();
	                    this.output = null;
	                }
	            } catch (Exception ex) {
	            }
	        }
	
	        // A superseded worker leaves busy alone, because the newer worker owns it.
	        if (t != this.worker) {
    	    	// If another thread has been created, this thread must
	            // stop all its processing.
	            return;
	        }
	
	        // Set the stopped status
	        busy = false;
    	} catch(Exception ex) {
    		return;
    	}
    }
	

}
