final class QueueSender extends Thread
{
    private TickTask tickTask;

    QueueSender(TickTask tickTask)
    {
        this.tickTask = tickTask;
    }

    public final void run()
    {
        tickTask.canvas.handlingResponse = true;
        // Only the head of the queue is handled per run; the handlingResponse flag, set before this
        // and cleared after, keeps TickTask from starting a second sender meanwhile.
        String s =  tickTask.canvas.httpClient.responses.elementAt(0).toString();
        tickTask.canvas.handleResponse(s);
        tickTask.canvas.httpClient.responses.removeElementAt(0);

        tickTask.canvas.handlingResponse = false;               
    }
}
