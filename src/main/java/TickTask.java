/*
 * Timer job that drives the canvas. It advances an animation counter that wraps to 0 at 9999 and
 * runs garbage collection every 50 ticks. While no repaint is flagged, it repaints in mode 14,
 * hands queued server responses one at a time to a QueueSender, and reacts to a failed request by
 * switching page and replacing the HTTP client.
 */
import java.util.TimerTask;

final class TickTask extends TimerTask {

    final HvacCanvas canvas;  

    public TickTask(HvacCanvas hvacCanvas) {
        canvas = hvacCanvas;
    }




    public final void run() {
        
        canvas.animationTick++;
        if(canvas.animationTick == 9999) {
            canvas.animationTick = 0;
        }
        
        
        if(canvas.animationTick % 50 == 0) {
            System.gc();
        }
        
        if(!canvas.needsRepaint) {
            switch(canvas.mode) {
            case 14:
                canvas.repaint(); break;
            }
            
                        
            // Process queued server responses
            if(canvas.httpClient.responses.size() > 0 && !canvas.handlingResponse) {
                // Set here before the thread starts, so a tick that fires before QueueSender runs
                // cannot start a second sender.
                canvas.handlingResponse = true;
                new QueueSender(this).start();
            }   


            if(canvas.httpClient.failed) {
                // A failed SLU request goes straight to page 16. Any other request shows a network
                // error message on page 4.
                if(canvas.requestType == "SLU") {
                    canvas.goToPage(16);
                    // A fresh client clears the failed flag so the error is handled once. Any
                    // responses still queued on the old client are dropped with it.
                    canvas.httpClient = new HttpClient();
                } else {
                    canvas.messageTitle = "Network Error!";
                    canvas.messageBody = "Unable to connect to server. Please ensure your mobile internet is available and try again later.";
                    canvas.goToPage(4);
                    canvas.httpClient = new HttpClient();
                }
            }
        }
    }
}
