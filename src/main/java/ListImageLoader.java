/*
 * Appends one row per catalog entry to the catalog list, in order. Each row gets its downloaded
 * image, or the placeholder when the URL is blank or loading fails. It stops once the pending
 * count no longer matches the value it took.
 */
import javax.microedition.lcdui.Image;

final class ListImageLoader extends Thread {

	private HvacCanvas canvas;
	
	ListImageLoader(HvacCanvas canvas) {
		this.canvas = canvas;
	}
	
	
	public final void run() {
		// The value is taken when the thread runs, not when it is constructed.
		int version = canvas.addPending();

		for(int i=0; i < canvas.catalogItems.size(); i++) {
		
			if(version != canvas.getPendingCount()) return;
			
			Image tImage = null;
			if(canvas.catalogItems != null && canvas.catalogItems.size() > 0) {
				
				if(!((CatalogEntry)canvas.catalogItems.elementAt(i)).imageUrl.trim().equals("")) {
					String link = ((CatalogEntry)canvas.catalogItems.elementAt(i)).imageUrl;
					
					System.out.println("Link::" + link);
						
					try { tImage = canvas.loadRemoteImage(link, 0); } catch(Exception ex) {};
				} 
					
				// Checked again after each download, so a stale row is never appended once a newer
				// load has registered.
				if(version != canvas.getPendingCount()) return;
		        if(tImage == null) tImage = canvas.placeholderImage;
		        canvas.catalogList.append(((CatalogEntry)canvas.catalogItems.elementAt(i)).title, tImage);
		        

			}
		}
	}
          
}
