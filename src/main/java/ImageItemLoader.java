/*
 * Downloads the image at the third detail part plus "/4.jpg" on its own thread and inserts it at
 * position 1 of the description form, unless the pending count has changed since this loader was
 * built.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

final class ImageItemLoader extends Thread {

	private HvacCanvas canvas;
	private int version;
	
	ImageItemLoader(HvacCanvas canvas) {
		this.canvas = canvas;
		version = canvas.addPending();
	}
	
	
	public final void run() {
		// Get the image.
		String link = canvas.detailParts[2].trim() + "/4.jpg";
		
		System.out.println("Link::" + link);
			
		Image bannerImage = null;		
		try {
			bannerImage = canvas.loadRemoteImage(link, canvas.screenWidth-20);
			
			ImageItem imageItem = new ImageItem("", bannerImage, ImageItem.LAYOUT_DEFAULT, "");
			
			// Rechecked after the download, so an image that is no longer current never reaches
			// the form.
			if(version != canvas.getPendingCount()) return;
			canvas.descriptionForm.insert(1, imageItem);
		} catch(Exception ex) {};

	}
          
}
