/**
 * Posts the canvas's pending payload to the URL in setting 0 off the UI thread, because send can
 * wait while the client is busy. It then clears the payload and resets the animation tick.
 */
final class SendInfoThread extends Thread {

	private HvacCanvas canvas;
	
	SendInfoThread(HvacCanvas canvas) {
		this.canvas = canvas;
	}
	
	
	public final void run() {
		canvas.httpClient.url = canvas.getSetting(0);			
		System.out.println("SEND INFO:"+canvas.requestPayload);
		canvas.httpClient.send(canvas.requestPayload);
		canvas.requestPayload = "";
		canvas.animationTick = 0;
	}
          

}
