/*
 * Scales a MIDP image by nearest-neighbour sampling of its ARGB pixels. A static initializer also
 * fills a 91-entry integer table when the class loads.
 */
import javax.microedition.lcdui.Image;

public final class ImageUtil {		


	/**
	 * Each destination pixel copies one source pixel, picked by integer division. Nothing is
	 * blended, so downscaling drops pixels and upscaling repeats them. Widths or heights of 0 or
	 * less make createRGBImage throw IllegalArgumentException.
	 */
	public static Image scaleImage(Image sourceImage, int newWidth, int newHeight, int higherQuality) {
		int sourceWidth = sourceImage.getWidth();
		int sourceHeight = sourceImage.getHeight();
		
		int[] singleScaledRGBData = new int[newWidth*newHeight];
		
		
		
		
		
		/*** SINGLE ***/
		
			// Grab source image components
		int[] sourceRgbData = new int[sourceWidth * sourceHeight];
		// With scanlength sourceWidth the array is filled row by row, so pixel (x, y) sits at x +
		// y * sourceWidth.
		sourceImage.getRGB(sourceRgbData, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);


		
		for (int j = 0; j < newHeight; j++) {
			for (int i = 0; i < newWidth; i++) {
				// Column is i * sourceWidth / newWidth, and row is j * sourceHeight / newHeight,
				// floored before it is multiplied by sourceWidth. Example: 100x50 scaled to 50x25
				// gives destination (3, 2) column 300/50 = 6 and row 100/25 = 4, so it reads index
				// 4 * 100 + 6 = 406.
				singleScaledRGBData[i + j * newWidth] = sourceRgbData[i * sourceWidth / newWidth + j * sourceHeight / newHeight * sourceWidth];
			}
		}
		
		/*** END SINGLE ***/
		
		
		
		
		
		
				
		Image scaledImage = Image.createRGBImage(
				singleScaledRGBData, newWidth, newHeight, true);
		
		// The image was created with processAlpha true, so each copied pixel keeps its alpha byte.
		return scaledImage;
	}
	
	
        
    static {
	    // Built once at class load into a local array. Index 0 keeps the default 0, and indices 1
	    // to 90 rise steadily up to 65536.
	    int[] lumaFactors = new int[91];
	    lumaFactors[1] = 1143;
	    lumaFactors[2] = 2287;
	    lumaFactors[3] = 3429;
	    lumaFactors[4] = 4571;
	    lumaFactors[5] = 5711;
	    lumaFactors[6] = 6850;
	    lumaFactors[7] = 7986;
	    lumaFactors[8] = 9120;
	    lumaFactors[9] = 10252;
	    lumaFactors[10] = 11380;
	    lumaFactors[11] = 12504;
	    lumaFactors[12] = 13625;
	    lumaFactors[13] = 14742;
	    lumaFactors[14] = 15854;
	    lumaFactors[15] = 16961;
	    lumaFactors[16] = 18064;
	    lumaFactors[17] = 19160;
	    lumaFactors[18] = 20251;
	    lumaFactors[19] = 21336;
	    lumaFactors[20] = 22414;
	    lumaFactors[21] = 23485;
	    lumaFactors[22] = 24550;
	    lumaFactors[23] = 25606;
	    lumaFactors[24] = 26655;
	    lumaFactors[25] = 27696;
	    lumaFactors[26] = 28729;
	    lumaFactors[27] = 29752;
	    lumaFactors[28] = 30767;
	    lumaFactors[29] = 31772;
	    lumaFactors[30] = 32768;
	    lumaFactors[31] = 33753;
	    lumaFactors[32] = 34728;
	    lumaFactors[33] = 35693;
	    lumaFactors[34] = 36647;
	    lumaFactors[35] = 37589;
	    lumaFactors[36] = 38521;
	    lumaFactors[37] = 39440;
	    lumaFactors[38] = 40347;
	    lumaFactors[39] = 41243;
	    lumaFactors[40] = 42125;
	    lumaFactors[41] = 42995;
	    lumaFactors[42] = 43852;
	    lumaFactors[43] = 44695;
	    lumaFactors[44] = 45525;
	    lumaFactors[45] = 46340;
	    lumaFactors[46] = 47142;
	    lumaFactors[47] = 47929;
	    lumaFactors[48] = 48702;
	    lumaFactors[49] = 49460;
	    lumaFactors[50] = 50203;
	    lumaFactors[51] = 50930;
	    lumaFactors[52] = 51643;
	    lumaFactors[53] = 52339;
	    lumaFactors[54] = 53019;
	    lumaFactors[55] = 53683;
	    lumaFactors[56] = 54331;
	    lumaFactors[57] = 54963;
	    lumaFactors[58] = 55577;
	    lumaFactors[59] = 56175;
	    lumaFactors[60] = 56755;
	    lumaFactors[61] = 57319;
	    lumaFactors[62] = 57864;
	    lumaFactors[63] = 58392;
	    lumaFactors[64] = 58903;
	    lumaFactors[65] = 59395;
	    lumaFactors[66] = 59870;
	    lumaFactors[67] = 60326;
	    lumaFactors[68] = 60763;
	    lumaFactors[69] = 61183;
	    lumaFactors[70] = 61583;
	    lumaFactors[71] = 61965;
	    lumaFactors[72] = 62328;
	    lumaFactors[73] = 62672;
	    lumaFactors[74] = 62997;
	    lumaFactors[75] = 63302;
	    lumaFactors[76] = 63589;
	    lumaFactors[77] = 63856;
	    lumaFactors[78] = 64103;
	    lumaFactors[79] = 64331;
	    lumaFactors[80] = 64540;
	    lumaFactors[81] = 64729;
	    lumaFactors[82] = 64898;
	    lumaFactors[83] = 65047;
	    lumaFactors[84] = 65176;
	    lumaFactors[85] = 65286;
	    lumaFactors[86] = 65376;
	    lumaFactors[87] = 65446;
	    lumaFactors[88] = 65496;
	    lumaFactors[89] = 65525;
	    lumaFactors[90] = 65536;
        
    }	
	
}
