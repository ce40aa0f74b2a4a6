/*
 * Appends one row per promotion to the latest list, with a title from the first ":-:" field and an
 * image from the third field plus "/1.jpg". The placeholder is used when that field is blank or
 * loading fails. It stops once the pending count changes.
 */
import javax.microedition.lcdui.Image;

final class ThumbnailLoader extends Thread {

	private HvacCanvas canvas;
	
	ThumbnailLoader(HvacCanvas canvas) {
		this.canvas = canvas;
	}
	
	
	public final void run() {
		int version = canvas.addPending();

		for(int i=0; i < canvas.promotions.size(); i++) {
		
			if(version != canvas.getPendingCount()) return;
			Image tImage = null;
			if(canvas.promotions != null && canvas.promotions.size() > 0) {
				String link = "";
				String[] newsItem = canvas.split(canvas.promotions.elementAt(i).toString(), ":-:");
				
				if(!newsItem[2].trim().equals("")) {
					link = newsItem[2] + "/1.jpg";
					
					System.out.println("Link::" + link);
						
					try { tImage = canvas.loadRemoteImage(link, 0); } catch(Exception ex) {};
				}
					
				// Rechecked after the download, so a load that has been superseded adds no further
				// rows.
				if(version != canvas.getPendingCount()) return;
		        if(tImage == null) tImage = canvas.placeholderImage;
		        canvas.latestList.append(newsItem[0], tImage);
		        

			}
		}
	}
          
}
