final class QueueSender extends Thread
{
    private TickTask tickTask;

    QueueSender(TickTask tickTask)
    {
        this.tickTask = tickTask;
    }

    public final void run()
    {
        tickTask.canvas.ready = true;
        // Only the head of the queue is handled per run; the ready flag, set before this and
        // cleared after, keeps TickTask from starting a second sender meanwhile.
        String s =  tickTask.canvas.dataModel.responses.elementAt(0).toString();
        tickTask.canvas.handleResponse(s);
        tickTask.canvas.dataModel.responses.removeElementAt(0);

        tickTask.canvas.ready = false;               
    }
}
