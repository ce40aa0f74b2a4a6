/*
 * Downloads one gallery image on its own thread and, if the canvas's pending count still matches
 * the value taken at construction, deletes the form's first item and appends the page text and
 * image for the current spec index.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

/**
 * Replaces the detail form with the page text and the gallery image at specIndex.
 */
final class DetailImageLoader extends Thread {

	private HvacCanvas canvas;
	/**
	 * Value returned by canvas.addPending() when this loader is built; run applies its result only
	 * while canvas.getPendingCount() still equals it.
	 */
	private int version;
	
	DetailImageLoader(HvacCanvas canvas) {
		this.canvas = canvas;
		version = canvas.addPending();
	}
	
	
	public final void run() {
		// Get the image.
		String link = canvas.unitSpec.imageUrls.elementAt(canvas.specIndex).toString();
		
		System.out.println("Link::" + link);
			
		Image bannerImage = null;		
		try {
			// The image is fitted to the screen width minus 20 pixels. Any exception here or below
			// is swallowed, and the form is left as it was.
			bannerImage = canvas.loadRemoteImage(link, canvas.screenWidth-20);
			
			ImageItem imageItem = new ImageItem("", bannerImage, ImageItem.LAYOUT_DEFAULT, "");
				
			// Checked after the slow download, so a result that is no longer current is dropped
			// before the form is changed.
			if(version != canvas.getPendingCount()) return;
			
			canvas.specLoadingForm.delete(0);
			canvas.specLoadingForm.append(canvas.unitSpec.pageTexts.elementAt(canvas.specIndex).toString());
			canvas.specLoadingForm.append(imageItem);
		} catch(Exception ex) {};

	}
          
}
