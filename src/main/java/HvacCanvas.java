/*
 * Runs a phone application in which one canvas owns every screen, the heat-load projects saved on
 * the device, a cached shop list and the requests sent to a server. goToPage builds the LCDUI
 * screen for a numeric mode and then records that mode. commandAction and itemStateChanged handle
 * user input on screens whose listener is the midlet; they branch on the current mode and either
 * edit the project model or queue a request. A request is a delimited string put in the static
 * requestPayload before mode 14 shows the waiting canvas and starts a SendInfoThread, and
 * handleResponse later parses the reply and navigates again. Settings are kept in a twenty-slot
 * string list stored through VectorStore, and the projects are flattened into slot 8 of that list.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * The mode integer is the one piece of state that paint, keyPressed, commandAction and
 * itemStateChanged all consult. The images and request strings are static, so a second instance
 * would share and overwrite them.
 */
final class HvacCanvas extends Canvas {

	/**
	 * Owner midlet. Its display switches the screens, it is set as listener on every form and
	 * list, and its platformRequest opens calls and URLs.
	 */
	MainMidlet midlet;
	/**
	 * Persistent store for the twenty-slot settings list. It is read through getSetting and
	 * written through saveSetting, and both go through the cached settingValues vector.
	 */
	private VectorStore settings;
	HttpClient httpClient;

	/* Current Displayed Unit Information */
	Subject unitSpec;

	/* Timer */
	protected Timer timer;

	/* Vars Management */
	private static String alertText = "";
	/**
	 * Outgoing request line. A non-empty value makes goToPage(14) start a SendInfoThread, while an
	 * empty one only shows the waiting screen. Fields are joined with ':-:' and begin with the
	 * type, a fixed tag, the instance id from setting 6 and setting 7.
	 */
	static String requestPayload = "";
	/**
	 * Text of the last UM reply, shown on the update form that paint builds for mode 25.
	 */
	private static String updateNotice = "";
	/**
	 * Body and title of the mode 4 message form. Nothing in this class assigns them, so they keep
	 * whatever value they were last given.
	 */
	static String messageBody = "";
	static String messageTitle = "";
	/**
	 * Drawn in the top-left corner of the cover screen and sent as the argument of the UM update
	 * query.
	 */
	private static String appVersion = "1.0.4";
	/**
	 * Type tag of the queued request. It always matches the first field of requestPayload where
	 * both are set in this class.
	 */
	static String requestType;
	/**
	 * phoneNumber and websiteUrl are filled when the shop detail screen (mode 17) is built, from
	 * the selected shop's Phone and Website entries. They are read later by the Call and Open Web
	 * commands.
	 */
	private static String phoneNumber = "";
	private static String websiteUrl = "";
	/**
	 * Coordinates of the shop shown in mode 17, joined with a comma into the map query URL.
	 */
	private static String latitude = "";
	private static String longitude = "";
	/**
	 * Feedback draft kept while the user leaves the feedback form for the profile or the main
	 * menu. It is restored when mode 6 is rebuilt and cleared after a successful FB2 reply.
	 */
	private static String feedbackText = "";
	/**
	 * Fields of the last PD2U reply: [0] heading, [1] description text and [2] image reference.
	 * Mode 19 reads all three, so the reply must carry at least three fields after its type.
	 */
	String[] detailParts;

	/* Image Declarations */
	private static Image coverImage, loadingImage, feedbackImage, exitImage;
	private static Image latestImage, catalogImage, locatorImage, calculatorImage;
	/**
	 * Icons for the window list. Faces 0 to 3 use north, south, east and west, in the same order
	 * as the choices of the face picker.
	 */
	private static Image northImage, southImage, eastImage, westImage, profileImage;
	static Image placeholderImage;
	private static Image updateImage;

	/* Vectors to hold data, e.g projects */
	private Vector projects, shops, settingValues, pendingItems, clusterPath;
	/**
	 * Promotion records from P4U replies, each with its leading type field removed. It is cleared
	 * before each Latest request, and mode 18 indexes it with the list's selected index, so both
	 * must keep the same order.
	 */
	Vector promotions;
	/**
	 * CatalogEntry objects from the latest GLU or PLU reply, replaced as a whole on each reply.
	 * The catalogList selection indexes straight into this vector.
	 */
	Vector catalogItems;

	/* Vars used for link traversing */
	private int previousMode;

	/* Vars used for awareness of context */
	int mode, animationTick, screenWidth;
	/**
	 * selectedProjectIndex and selectedRoomIndex locate the room that every calculator screen
	 * edits. Both start at 0, which the default project built by loadProjects satisfies.
	 * metricMode records the last unit switch made on the room form.
	 */
	private int screenHeight, selectedProjectIndex, selectedRoomIndex, metricMode = 0, selectedShopIndex;
	/**
	 * 0 makes the Catalog entry and catalog selections request a cluster list (CLU). 1 requests
	 * the product detail (PDU) for the top of clusterPath instead; Main Menu sets it on product
	 * screens and a PLU reply sets it too.
	 */
	private int pduMode = 0;
	/**
	 * Page of the product gallery, as an index into unitSpec.imageUrls. Each PDU reply resets it
	 * to 0, and Next and Previous wrap it around.
	 */
	int specIndex = 0;
	/**
	 * Selected title in the feedback form. Index 0 is the list default, so goToPage(6) restores it
	 * only when it is non-zero.
	 */
	private int feedbackIndex = 0;
	boolean needsRepaint = true;
	/**
	 * Set by a UM reply whose flag field is 1 and cleared before each update query. It decides
	 * whether the update form offers Download.
	 */
	private boolean updateAvailable = false;
	boolean handlingResponse = false;
	/**
	 * True once an SLU reply has carried new shop data during this run. After that the Locator
	 * entry opens the list directly instead of asking the server.
	 */
	private boolean shopsLoaded = false;

	/* Ticker shown on the lists */
	private Ticker ticker;

	/* Vars used for Form ChoiceGroup etc */
	private Form feedbackForm, profileForm, roomForm, windowForm, shopDetailForm, specForm, specListForm, updateForm;
	Form descriptionForm, specLoadingForm;
	private List mainList, projectList, roomList, windowList, shopList;
	List latestList, catalogList;
	/**
	 * Face picker of the new-window form, built in mode 11. okFaceCommand reads its selected index
	 * as the new window's face.
	 */
	private ChoiceGroup faceChoice;
	/**
	 * Each box is created on first use and then reused with its text reset. Their commands are
	 * matched at the top of commandAction, because showing a box does not change mode.
	 */
	private TextBox projectNameBox, roomNameBox, projectEditBox, roomEditBox;

	/* Commands */
	private Command selectCommand, quitCommand, backCommand, sendCommand, saveCommand;
	/**
	 * commandAction tells commands apart by object identity. The several OK and Cancel commands
	 * with the same label therefore lead to different actions.
	 */
	private Command profileCommand, deleteProjectCommand, newProjectCommand;
	private Command deleteRoomCommand, newRoomCommand, deleteWindowCommand, newWindowCommand;
	private Command cancelProjectCommand, okProjectCommand, modifyProjectCommand;
	private Command okRoomCommand, cancelRoomCommand, cancelProjectEditCommand, okProjectEditCommand;
	private Command cancelRoomEditCommand, okRoomEditCommand, modifyRoomCommand, meterCommand, feetCommand;
	private Command editWindowCommand, okFaceCommand, cancelFaceCommand, mainMenuCommand, submitAdviceCommand;
	private Command googleMapCommand, callCommand, openWebCommand, descriptionCommand, galleryCommand;
	private Command specificationCommand, nextCommand, previousCommand, downloadCommand, okMessageCommand;
	private Command doneCommand, recalculateCommand;

	/* Fonts */
	private Font bodyFont;

	/** Random Generator */
	private static Random random = new Random(new Date().getTime());

	/**
	 * Creates a new instance of HvacCanvas
	 */
	public HvacCanvas(MainMidlet midlet) {
		// The settings store has to exist before the first getSetting call below, which loads the
		// list from it.
		this.settings = new VectorStore("setting", null);
		// Opens the inbox store once without keeping a reference.
		new VectorStore("inbox", null);
		httpClient = new HttpClient();
		projects = new Vector();
		shops = new Vector();
		settingValues = new Vector();
		promotions = new Vector();
		pendingItems = new Vector();
		clusterPath = new Vector();
		this.catalogItems = new Vector();

		screenWidth = 0;
		screenHeight = 0;

		ticker = new Ticker("Northwind Air Conditioning Since 1874");

		/* Font Initialization */
		bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

		this.midlet = midlet;

		/* Start up Settings */
		if (this.getSetting(6).equals("")) {
			// Setting 6 is the instance id sent in every request. It is generated only when the
			// slot is empty, as 50 random characters, and then persists across runs.
			String randomInstanceID = randomCode(50);
			this.saveSetting(randomInstanceID, 6);
		}

		// Full-screen mode is turned on only when the microedition.profiles property contains 2.0,
		// 2.1 or 3.0 anywhere in its text.
		if (System.getProperty("microedition.profiles").indexOf("2.0", 0) >= 0 || System.getProperty("microedition.profiles").indexOf("2.1", 0) >= 0 || System.getProperty("microedition.profiles").indexOf("3.0", 0) >= 0) {
			setFullScreenMode(true);
		}

		// The size is read after the full-screen switch, so it reflects the full-screen area. The
		// zero values set above mark it as not yet measured.
		if (screenHeight == 0) {
			screenHeight = this.getHeight();
		}

		if (screenWidth == 0) {
			screenWidth = this.getWidth();
		}

		/* Assign appropriate cover based on screen resolution */
		if (screenWidth >= 240 && screenHeight >= 300) {
			// The cover is chosen by size. A 240x320 screen gets cover240, while 176x208 falls
			// through to cover128 because its height is below 220.
			coverImage = loadImage("cover240");
		} else if (screenWidth >= 176 && screenHeight >= 220) {
			coverImage = loadImage("cover176");
		} else {
			coverImage = loadImage("cover128");
		}

		/* Image Initialization */
		loadingImage = loadImage("Loading");
		// An image that fails to load stays null. List entries accept a null icon, and paint
		// checks the cover and loading images before drawing them.
		latestImage = loadImage("latest");
		feedbackImage = loadImage("feedback");
		exitImage = loadImage("exit");
		locatorImage = loadImage("locator");
		calculatorImage = loadImage("calculator");
		catalogImage = loadImage("catalog");
		northImage = loadImage("north");
		southImage = loadImage("South");
		eastImage = loadImage("East");
		westImage = loadImage("West");
		profileImage = loadImage("profile");
		placeholderImage = loadImage("placeholder");
		updateImage = loadImage("update");

		/* Initiate commands */
		profileCommand = new Command("Profile", Command.OK, 0);
		saveCommand = new Command("Save", Command.OK, 1);
		sendCommand = new Command("Send", Command.OK, 1);
		selectCommand = new Command("Select", Command.OK, 0);
		quitCommand = new Command("Quit", Command.EXIT, 1);
		backCommand = new Command("Back", Command.BACK, 1);
		deleteProjectCommand = new Command("Delete Project", Command.OK, 0);
		newProjectCommand = new Command("New Project", Command.OK, 0);
		deleteRoomCommand = new Command("Delete Room", Command.OK, 0);
		newRoomCommand = new Command("New Room", Command.OK, 0);
		deleteWindowCommand = new Command("Delete Window", Command.OK, 0);
		newWindowCommand = new Command("New Window", Command.OK, 0);
		cancelProjectCommand = new Command("Cancel", Command.BACK, 1);
		okProjectCommand = new Command("OK", Command.OK, 0);
		modifyProjectCommand = new Command("Modify Project Name", Command.OK, 0);
		modifyRoomCommand = new Command("Modify Room Name", Command.OK, 0);
		cancelRoomCommand = new Command("Cancel", Command.BACK, 1);
		okRoomCommand = new Command("OK", Command.OK, 0);
		cancelProjectEditCommand = new Command("Cancel", Command.BACK, 1);
		okProjectEditCommand = new Command("OK", Command.OK, 0);
		cancelRoomEditCommand = new Command("Cancel", Command.BACK, 1);
		okRoomEditCommand = new Command("OK", Command.OK, 0);
		meterCommand = new Command("Measurement in Meter", Command.OK, 1);
		feetCommand = new Command("Measurement in Feet", Command.OK, 1);
		editWindowCommand = new Command("Edit Window", Command.OK, 1);
		submitAdviceCommand = new Command("Submit For Advice", Command.OK, 1);
		okFaceCommand = new Command("OK", Command.OK, 1);
		cancelFaceCommand = new Command("Cancel", Command.BACK, 1);
		okMessageCommand = new Command("OK", Command.OK, 0);
		callCommand = new Command("Call", Command.OK, 0);
		openWebCommand = new Command("Open Web", Command.OK, 0);
		googleMapCommand = new Command("Google Map", Command.OK, 0);
		mainMenuCommand = new Command("Main Menu", Command.OK, 0);
		descriptionCommand = new Command("Description", Command.OK, 0);
		galleryCommand = new Command("Image Gallery", Command.OK, 0);
		specificationCommand = new Command("Specification", Command.OK, 0);
		nextCommand = new Command("Next", Command.OK, 0);
		previousCommand = new Command("Previous", Command.OK, 0);
		doneCommand = new Command("Done", Command.BACK, 0);
		recalculateCommand = new Command("Recalculate", Command.OK, 0);
		downloadCommand = new Command("Download", Command.OK, 0);

		// timer is always null in a new object, so a TickTask is scheduled every 83 ms (1000 / 12
		// in integer arithmetic), about twelve times a second.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TickTask(this), 0, 1000 / 12);
		}

		// Setting 10 caches the shop data of the last SLU reply, so the Locator list works before
		// any request. Shops are split on ':---:' and each shop into ':-:' fields. The first three
		// fields go to the Category constructor and the rest are read as label/value pairs, so an
		// even count of fields after the third is required.
		if (!this.getSetting(10).equals("")) {
			System.out.println("DATA:" + this.getSetting(10));
			String[] parts = this.split(this.getSetting(10), ":---:");
			shops = new Vector();
			for (int i = 0; i < parts.length; i++) {
				String[] temp = this.split(parts[i], ":-:");
				Category shop = new Category(temp[0], temp[1], temp[2]);
				for (int j = 3; j < temp.length; j = j + 2) {
					shop.labels.addElement(temp[j]);
					shop.values.addElement(temp[j + 1]);
				}
				shops.addElement(shop);
			}
		}

		// Replaces the empty projects vector with the projects stored in setting 8, or with a
		// default project when nothing usable is stored.
		this.loadProjects();
		// clusterPath is a stack of catalog ids. '0' is the root that catalog requests start from,
		// and Back never pops it.
		clusterPath.addElement("0");

	}

	public final void paint(Graphics g) {

		// The size is re-read on every paint because the canvas dimensions can differ from those
		// measured in the constructor.
		if (screenHeight != this.getHeight()) {
			screenHeight = this.getHeight();
		}

		if (screenWidth != this.getWidth()) {
			screenWidth = this.getWidth();
		}

		/* Clear the screen */
		g.setFont(bodyFont);
		// Every paint first fills the full screen with black, so a mode without a case leaves a
		// black canvas.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		/* Main Rendering method */

		switch (mode) {
			// Modes 0 and 1 share the cover screen: the splash at start and the screen shown while
			// ExitDelayThread runs. The version string is drawn in black over the light
			// background.
			case 0: // Autorun
			case 1: // Exiting
				/* Paint the Cover of the Middle */
				g.setColor(250, 250, 250);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setClip(0, 0, screenWidth, screenHeight);

				if (coverImage != null) {
					g.drawImage(coverImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
				}

				g.setColor(0, 0, 0);
				g.drawString(this.appVersion, 1, 1, Graphics.TOP | Graphics.LEFT);
				break;
			// Waiting screen for a request: a light background, a REQUESTING label above the
			// centre and a stepping image below it.
			case 14:
				/* Request Info */
				g.setColor(247, 247, 247);
				g.fillRect(0, 0, screenWidth, screenHeight);

				/* Loading animation */
				if (loadingImage != null) {
					g.setFont(bodyFont);
					g.setColor(0, 0, 0);
					g.drawString("REQUESTING", screenWidth / 2 - bodyFont.stringWidth("REQUESTING") / 2, screenHeight / 2 - 20, Graphics.BOTTOM | Graphics.LEFT);
					// The clip leaves a 20x20 window just below the centre. The image is drawn 0,
					// 20, 40 or 60 pixels higher as (animationTick / 2) % 4 steps, so one 20-pixel
					// band shows at a time. Example: tick 6 gives 3, so the image centre sits at
					// height/2 - 20.
					g.setClip(screenWidth / 2 - 10, screenHeight / 2, 20, 20);
					g.drawImage(loadingImage, screenWidth / 2, screenHeight / 2 - (animationTick / 2) % 4 * 20 + 40, Graphics.VCENTER | Graphics.HCENTER);
				}
				// The clip is reset before the hint so the text is not cut to the animation
				// window.
				g.setClip(0, 0, screenWidth, screenHeight);
				// After animationTick passes 360, a hint for key 3 is drawn in the bottom-right
				// corner. keyPressed uses the same threshold before it lets the user leave.
				if (animationTick > 360 && mode == 14) {
					g.drawString("3:Cancel", this.getWidth() - 1, this.getHeight() - bodyFont.getHeight() - 1, Graphics.TOP | Graphics.RIGHT);
				} else if (animationTick > 360) {
					g.drawString("3:Exit", this.getWidth() - 1, this.getHeight() - bodyFont.getHeight() - 1, Graphics.TOP | Graphics.RIGHT);
				}
				break;
			// goToPage has no case for 25. It records the mode and repaints the canvas, which is
			// still current after the request screen, and this branch then builds the update form
			// and switches to it. Download appears only when the UM reply flagged an update.
			case 25:
				updateForm = new Form("Update Midlet");
				updateForm.append(updateNotice);
				if (updateAvailable) {
					updateForm.addCommand(downloadCommand);
				}
				updateForm.addCommand(backCommand);
				updateForm.setCommandListener(midlet);
				midlet.display.setCurrent(updateForm);
		}

	}

	/** Switches to the screen of the given mode. */
	public final void goToPage(int newMode) {

		// Each navigation adds one entry to pendingItems, whose size getPendingCount reports.
		addPending();
		System.out.println("GOTOPAGE:" + newMode);

		switch (newMode) {
			// Shows the cover and lets SplashDelayThread take over. The mode is set to 0 at the
			// end like any other.
			case 0: // Autorun
				midlet.display.setCurrent(this);
				new SplashDelayThread(this).start();
				break;
			case 1:
				// The mode is set before repaint here so that the exit cover is painted while
				// ExitDelayThread runs.
				midlet.display.setCurrent(this);
				mode = newMode;
				this.repaint();
				new ExitDelayThread(this).start();
				break;
			case 2:
				Form errorForm = new Form("Error input!");
				errorForm.append("Please enter all the field correctly.");
				errorForm.addCommand(this.okMessageCommand);
				errorForm.setCommandListener(midlet);
				midlet.display.setCurrent(errorForm);
				break;
			// Mode 3 shows alertText. Its Back returns to previousMode, which each caller in this
			// class sets before navigating here.
			case 3:
				Form alertForm = new Form("Alert!");
				alertForm.append(alertText);
				alertForm.addCommand(backCommand);
				alertForm.setCommandListener(midlet);
				midlet.display.setCurrent(alertForm);
				break;
			case 4:
				Form messageForm = new Form(HvacCanvas.messageTitle);
				messageForm.append(HvacCanvas.messageBody);
				messageForm.addCommand(this.okMessageCommand);
				messageForm.setCommandListener(midlet);
				midlet.display.setCurrent(messageForm);
				break;
			case 5:
				// The order of these entries is the index mapping that commandAction uses for mode
				// 5.
				mainList = new List("Main Menu", Choice.IMPLICIT);
				mainList.setTicker(this.ticker);
				mainList.append("Latest", latestImage);
				mainList.append("Catalog", catalogImage);
				mainList.append("Locator", locatorImage);
				mainList.append("Heat Load Calculator", calculatorImage);
				mainList.append("Feedback", feedbackImage);
				mainList.append("Profile", profileImage);
				mainList.append("Update", updateImage);
				mainList.append("Quit", exitImage);
				mainList.addCommand(selectCommand);
				mainList.addCommand(quitCommand);
				mainList.setCommandListener(midlet);
				midlet.display.setCurrent(mainList);
				break;
			case 6:
				ChoiceGroup typeChoice = new ChoiceGroup("Title:", Choice.POPUP);
				typeChoice.append("Feedback", null);
				feedbackForm = new Form("FeedBack");
				feedbackForm.append(typeChoice);
				// Index 0 is selected by default, so only other indices need restoring.
				if (feedbackIndex != 0) {
					typeChoice.setSelectedIndex(feedbackIndex, true);
				}
				// Uses the saved draft when there is one. Both branches add a 250-character
				// TextField at item 1, the position that the Send and Back handlers read.
				if (!feedbackText.equals("")) {
					feedbackForm.append(new TextField("Description:", feedbackText, 250, TextField.ANY));
				} else {
					feedbackForm.append(new TextField("Description", "", 250, TextField.ANY));
				}
				feedbackForm.append("\n\nSeek Professional A/C advice? Drop us a line.");
				feedbackForm.append("\n\nPowered by Acme Mobile");
				feedbackForm.addCommand(this.sendCommand);
				feedbackForm.addCommand(this.profileCommand);
				feedbackForm.addCommand(this.backCommand);
				feedbackForm.setCommandListener(midlet);
				midlet.display.setCurrent(feedbackForm);
				break;
			// Modes 7, 8 and 24 share one profile form. Back returns to feedback, the room list or
			// the main menu, and Save returns to feedback, the room form or the main menu.
			case 7:
			case 8:
			case 24:
				// The form is built once and cached; later visits only refill it from settings 2
				// to 5.
				if (profileForm == null) {
					ChoiceGroup stateChoice = new ChoiceGroup("State:", Choice.POPUP);
					stateChoice.append("Johor", null);
					stateChoice.append("Kedah", null);
					stateChoice.append("Kelantan", null);
					stateChoice.append("Kuala Lumpur", null);
					stateChoice.append("Melaka", null);
					stateChoice.append("Negeri Sembilan", null);
					stateChoice.append("Pahang", null);
					stateChoice.append("Perak", null);
					stateChoice.append("Perlis", null);
					stateChoice.append("Pulau Pinang", null);
					stateChoice.append("Sabah", null);
					stateChoice.append("Sarawak", null);
					stateChoice.append("Selangor", null);
					stateChoice.append("Terengganu", null);
					profileForm = new Form("Profile");
					// The item order 0 name, 1 phone, 2 state, 3 area is relied on by the refill
					// below and by the Save handler.
					profileForm.append(new TextField("Name:", "", 20, TextField.ANY));
					profileForm.append(new TextField("Mobile Number:", "", 20, TextField.PHONENUMBER));
					profileForm.append(stateChoice);
					profileForm.append(new TextField("Area Name:", "", 30, TextField.ANY));
					profileForm.addCommand(this.saveCommand);
					profileForm.addCommand(this.backCommand);
				}
				if (!this.getSetting(2).equals("")) {
					((TextField) profileForm.get(0)).setString(this.getSetting(2));
				}

				if (!this.getSetting(3).equals("")) {
					((TextField) profileForm.get(1)).setString(this.getSetting(3));
				}

				// The state is stored as its text, so it is restored by matching the text against
				// each choice. Text that matches no choice leaves the default selection.
				if (!this.getSetting(4).equals("")) {
					for (int i = 0; i < ((ChoiceGroup) profileForm.get(2)).size(); i++) {
						if (this.getSetting(4).equals(((ChoiceGroup) profileForm.get(2)).getString(i))) {
							((ChoiceGroup) profileForm.get(2)).setSelectedIndex(i, true);
						}
					}
				}

				if (!this.getSetting(5).equals("")) {
					((TextField) profileForm.get(3)).setString(this.getSetting(5));
				}

				profileForm.setCommandListener(midlet);
				midlet.display.setCurrent(profileForm);
				break;
			case 9:
				// Each list screen saves the projects first, which persists edits made since the
				// last save.
				this.saveProjects();
				projectList = new List("Project List", Choice.IMPLICIT);
				for (int i = 0; i < projects.size(); i++) {
					projectList.append(((Group) projects.elementAt(i)).name, null);
				}
				projectList.addCommand(selectCommand);
				projectList.addCommand(newProjectCommand);
				projectList.addCommand(deleteProjectCommand);
				projectList.addCommand(backCommand);
				projectList.setCommandListener(midlet);
				midlet.display.setCurrent(projectList);
				break;
			case 10:
				this.saveProjects();
				Group selectedProject = (Group) projects.elementAt(selectedProjectIndex);
				roomList = new List(selectedProject.name, Choice.IMPLICIT);
				for (int i = 0; i < selectedProject.entries.size(); i++) {

					// Each row shows the room name with its estimated capacity, computed from the
					// current in-memory values.
					roomList.append(((Node) selectedProject.entries.elementAt(i)).name + " : " + this.calculateCapacity(selectedProjectIndex, i) + " BTU/HR", null);
				}
				roomList.addCommand(selectCommand);
				roomList.addCommand(newRoomCommand);
				roomList.addCommand(deleteRoomCommand);
				roomList.addCommand(modifyProjectCommand);
				roomList.addCommand(submitAdviceCommand);
				roomList.addCommand(backCommand);
				roomList.setCommandListener(midlet);
				midlet.display.setCurrent(roomList);
				break;
			// The icon follows the window face and the unit suffix follows the project unit: 0 is
			// feet and any other value is meters.
			case 11:
				this.saveProjects();
				Node selectedRoom = (Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex);
				windowList = new List(selectedRoom.name, Choice.IMPLICIT);
				for (int i = 0; i < selectedRoom.entries.size(); i++) {
					if (((Stats) selectedRoom.entries.elementAt(i)).face == 0) {
						if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
							windowList.append(((Stats) selectedRoom.entries.elementAt(i)).width + "(ft) x " + ((Stats) selectedRoom.entries.elementAt(i)).height + "(ft)", northImage);
						} else {
							windowList.append(((Stats) selectedRoom.entries.elementAt(i)).width + "(M) x " + ((Stats) selectedRoom.entries.elementAt(i)).height + "(M)", northImage);
						}
					} else if (((Stats) selectedRoom.entries.elementAt(i)).face == 1) {
						if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
							windowList.append(((Stats) selectedRoom.entries.elementAt(i)).width + "(ft) x " + ((Stats) selectedRoom.entries.elementAt(i)).height + "(ft)", southImage);
						} else {
							windowList.append(((Stats) selectedRoom.entries.elementAt(i)).width + "(M) x " + ((Stats) selectedRoom.entries.elementAt(i)).height + "(M)", southImage);
						}
					} else if (((Stats) selectedRoom.entries.elementAt(i)).face == 2) {
						if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
							windowList.append(((Stats) selectedRoom.entries.elementAt(i)).width + "(ft) x " + ((Stats) selectedRoom.entries.elementAt(i)).height + "(ft)", eastImage);
						} else {
							windowList.append(((Stats) selectedRoom.entries.elementAt(i)).width + "(M) x " + ((Stats) selectedRoom.entries.elementAt(i)).height + "(M)", eastImage);
						}
					} else if (((Stats) selectedRoom.entries.elementAt(i)).face == 3) {
						if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
							windowList.append(((Stats) selectedRoom.entries.elementAt(i)).width + "(ft) x " + ((Stats) selectedRoom.entries.elementAt(i)).height + "(ft)", westImage);
						} else {
							windowList.append(((Stats) selectedRoom.entries.elementAt(i)).width + "(M) x " + ((Stats) selectedRoom.entries.elementAt(i)).height + "(M)", westImage);
						}
					}
				}
				windowList.addCommand(selectCommand);
				windowList.addCommand(newWindowCommand);
				windowList.addCommand(deleteWindowCommand);
				windowList.addCommand(backCommand);
				windowList.setCommandListener(midlet);
				midlet.display.setCurrent(windowList);
				break;
			// Form items are 0 width, 1 length, 2 window count, 3 people and 4 capacity.
			// itemStateChanged relies on these positions and on the capacity being last.
			case 12:
				this.saveProjects();
				Node room = (Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex);
				roomForm = new Form(room.name);

				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					roomForm.append(new TextField("Room Width(Ft):", room.width + "", 3, TextField.NUMERIC));
					roomForm.append(new TextField("Room Length(Ft):", room.length + "", 3, TextField.NUMERIC));
				} else {
					roomForm.append(new TextField("Room Width(M):", room.width + "", 3, TextField.NUMERIC));
					roomForm.append(new TextField("Room Length(M):", room.length + "", 3, TextField.NUMERIC));
				}
				// Counts the first four windows whose width and height are both non-zero: it
				// starts at 4 and subtracts one for each window with a zero side. Example: only
				// the north window set to 4 by 5 gives 1. The room must hold at least four windows
				// for these reads.
				int windowcount = 4;
				if (((Stats) room.entries.elementAt(0)).width == 0 || ((Stats) room.entries.elementAt(0)).height == 0) {
					windowcount = windowcount - 1;
				}

				if (((Stats) room.entries.elementAt(1)).width == 0 || ((Stats) room.entries.elementAt(1)).height == 0) {
					windowcount = windowcount - 1;
				}

				if (((Stats) room.entries.elementAt(2)).width == 0 || ((Stats) room.entries.elementAt(2)).height == 0) {
					windowcount = windowcount - 1;
				}

				if (((Stats) room.entries.elementAt(3)).width == 0 || ((Stats) room.entries.elementAt(3)).height == 0) {
					windowcount = windowcount - 1;
				}
				roomForm.append(new TextField("Glass Window:", windowcount + "", 3, TextField.UNEDITABLE));
				roomForm.append(new TextField("People In Room:", room.people + "", 3, TextField.NUMERIC));
				// Capacity is computed from the values just saved, so the form always opens with a
				// current estimate.
				roomForm.append(new StringItem("Estimated Cooling Capacity for the room:", this.calculateCapacity(selectedProjectIndex, selectedRoomIndex) + " BTU/HR"));
				roomForm.addCommand(editWindowCommand);
				roomForm.addCommand(modifyRoomCommand);
				roomForm.addCommand(recalculateCommand);
				// Only the switch to the other unit is offered: Meter for a feet project and Feet
				// for a meter project.
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					roomForm.addCommand(meterCommand);
				} else {
					roomForm.addCommand(feetCommand);
				}
				roomForm.addCommand(submitAdviceCommand);
				roomForm.addCommand(doneCommand);
				roomForm.setCommandListener(midlet);
				roomForm.setItemStateListener(midlet);
				midlet.display.setCurrent(roomForm);
				break;
			case 14:
				// Shows the waiting canvas. The request thread starts only when a payload has been
				// queued.
				midlet.display.setCurrent(this);
				if (!HvacCanvas.requestPayload.equals("")) {
					new SendInfoThread(this).start();
				}
				break;
			// Each face heading is followed by a width and a height field. The editable items
			// therefore sit at 1-2, 4-5, 7-8 and 10-11 for windows 0 to 3, and itemStateChanged
			// maps them back by these positions, not by face.
			case 15:
				this.saveProjects();
				Node windowRoom = (Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex);
				windowForm = new Form("Window");
				windowForm.append("North Face Window");
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					windowForm.append(new TextField("Total Window Width(Ft):", ((Stats) windowRoom.entries.elementAt(0)).width + "", 3, TextField.NUMERIC));
					windowForm.append(new TextField("Total Window Height(Ft):", ((Stats) windowRoom.entries.elementAt(0)).height + "", 3, TextField.NUMERIC));
				} else {
					windowForm.append(new TextField("Total Window Width(M):", ((Stats) windowRoom.entries.elementAt(0)).width + "", 3, TextField.NUMERIC));
					windowForm.append(new TextField("Total Window Height(M):", ((Stats) windowRoom.entries.elementAt(0)).height + "", 3, TextField.NUMERIC));
				}
				windowForm.append("South Face Window");
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					windowForm.append(new TextField("Total Window Width(Ft):", ((Stats) windowRoom.entries.elementAt(1)).width + "", 3, TextField.NUMERIC));
					windowForm.append(new TextField("Total Window Height(Ft):", ((Stats) windowRoom.entries.elementAt(1)).height + "", 3, TextField.NUMERIC));
				} else {
					windowForm.append(new TextField("Total Window Width(M):", ((Stats) windowRoom.entries.elementAt(1)).width + "", 3, TextField.NUMERIC));
					windowForm.append(new TextField("Total Window Height(M):", ((Stats) windowRoom.entries.elementAt(1)).height + "", 3, TextField.NUMERIC));
				}
				windowForm.append("East Face Window");
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					windowForm.append(new TextField("Total Window Width(Ft):", ((Stats) windowRoom.entries.elementAt(2)).width + "", 3, TextField.NUMERIC));
					windowForm.append(new TextField("Total Window Height(Ft):", ((Stats) windowRoom.entries.elementAt(2)).height + "", 3, TextField.NUMERIC));
				} else {
					windowForm.append(new TextField("Total Window Width(M):", ((Stats) windowRoom.entries.elementAt(2)).width + "", 3, TextField.NUMERIC));
					windowForm.append(new TextField("Total Window Height(M):", ((Stats) windowRoom.entries.elementAt(2)).height + "", 3, TextField.NUMERIC));
				}
				windowForm.append("West Face Window");
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					windowForm.append(new TextField("Total Window Width(Ft):", ((Stats) windowRoom.entries.elementAt(3)).width + "", 3, TextField.NUMERIC));
					windowForm.append(new TextField("Total Window Height(Ft):", ((Stats) windowRoom.entries.elementAt(3)).height + "", 3, TextField.NUMERIC));
				} else {
					windowForm.append(new TextField("Total Window Width(M):", ((Stats) windowRoom.entries.elementAt(3)).width + "", 3, TextField.NUMERIC));
					windowForm.append(new TextField("Total Window Height(M):", ((Stats) windowRoom.entries.elementAt(3)).height + "", 3, TextField.NUMERIC));
				}
				windowForm.addCommand(this.doneCommand);
				windowForm.setCommandListener(midlet);
				windowForm.setItemStateListener(midlet);
				midlet.display.setCurrent(windowForm);
				break;
			case 16:
				// Lists the shops in their stored order, so the selected index is also the index
				// into shops.
				shopList = new List("Shop List", Choice.IMPLICIT);
				shopList.setTicker(ticker);
				for (int i = 0; i < shops.size(); i++) {
					shopList.append(((Category) shops.elementAt(i)).name, null);
				}
				shopList.addCommand(this.selectCommand);
				shopList.addCommand(this.backCommand);
				shopList.setCommandListener(midlet);
				midlet.display.setCurrent(shopList);
				break;
			case 17:
				// The 'Phone' and 'Website' labels, compared after trimming, enable Call and Open
				// Web and store the value each command uses. Map is always offered because
				// coordinates are always stored.
				boolean hasPhone = false;
				boolean hasWebsite = false;
				shopDetailForm = new Form("Shop Detail");
				shopDetailForm.append(new StringItem("Shop Name:", ((Category) shops.elementAt(selectedShopIndex)).name));
				shopDetailForm.append("\n\n");
				shopDetailForm.append(new StringItem("Shop Latitude:", ((Category) shops.elementAt(selectedShopIndex)).latitude));
				shopDetailForm.append("\n\n");
				shopDetailForm.append(new StringItem("Shop Longitude:", ((Category) shops.elementAt(selectedShopIndex)).longitude));
				shopDetailForm.append("\n\n");
				this.latitude = ((Category) shops.elementAt(selectedShopIndex)).latitude;
				this.longitude = ((Category) shops.elementAt(selectedShopIndex)).longitude;
				for (int i = 0; i < ((Category) shops.elementAt(selectedShopIndex)).labels.size(); i++) {
					if (((Category) shops.elementAt(selectedShopIndex)).labels.elementAt(i).toString().trim().equals("Phone")) {
						hasPhone = true;
						this.phoneNumber = ((Category) shops.elementAt(selectedShopIndex)).values.elementAt(i).toString().trim();
					} else if (((Category) shops.elementAt(selectedShopIndex)).labels.elementAt(i).toString().trim().equals("Website")) {
						hasWebsite = true;
						this.websiteUrl = ((Category) shops.elementAt(selectedShopIndex)).values.elementAt(i).toString().trim();
					}
					shopDetailForm.append(new StringItem(((Category) shops.elementAt(selectedShopIndex)).labels.elementAt(i).toString() + ":", ((Category) shops.elementAt(selectedShopIndex)).values.elementAt(i).toString()));
					shopDetailForm.append("\n\n");
				}
				if (hasPhone) {
					shopDetailForm.addCommand(this.callCommand);
				}
				if (hasWebsite) {
					shopDetailForm.addCommand(this.openWebCommand);
				}
				shopDetailForm.addCommand(this.googleMapCommand);
				shopDetailForm.addCommand(this.backCommand);
				shopDetailForm.setCommandListener(midlet);
				midlet.display.setCurrent(shopDetailForm);
				break;
			case 18:
				// No entries are appended here. A ThumbnailLoader thread is started with this
				// canvas before the list is shown.
				latestList = new List("Latest", Choice.IMPLICIT);
				latestList.setTicker(ticker);
				ThumbnailLoader thumbLoader = new ThumbnailLoader(this);
				thumbLoader.start();
				latestList.addCommand(this.selectCommand);
				latestList.addCommand(this.backCommand);
				latestList.setCommandListener(midlet);
				midlet.display.setCurrent(latestList);
				break;
			case 19:
				// Needs detailParts from a PD2U reply. An ImageItemLoader starts only when the
				// third field is not blank.
				descriptionForm = new Form("Description");
				descriptionForm.append(new StringItem(this.detailParts[0], ""));
				if(!this.detailParts[2].trim().equals("")){
					new ImageItemLoader(this).start();	
				}
				descriptionForm.append("\n\nDescription: " + this.detailParts[1] + "\n\n");
				descriptionForm.addCommand(this.backCommand);
				descriptionForm.setCommandListener(midlet);
				midlet.display.setCurrent(descriptionForm);
				break;
			case 20:
				// The catalog list starts empty and a ListImageLoader thread is started with this
				// canvas. Selection indexes into catalogItems.
				catalogList = new List("Catalog", Choice.IMPLICIT);
				catalogList.setTicker(ticker);
				ListImageLoader listloader = new ListImageLoader(this);
				listloader.start();
				catalogList.addCommand(this.selectCommand);
				catalogList.addCommand(this.backCommand);
				catalogList.addCommand(this.mainMenuCommand);
				catalogList.setCommandListener(midlet);
				midlet.display.setCurrent(catalogList);
				break;
			case 21:
				// Next and Previous appear only when the product has more than one image.
				// specIndex holds the page being shown.
				specLoadingForm = new Form("Specification");
				specLoadingForm.append(new StringItem("", "Loading... Please wait a moment."));
				DetailImageLoader detailloader = new DetailImageLoader(this);
				detailloader.start();

				if (unitSpec.imageUrls.size() > 1) {
					specLoadingForm.addCommand(this.nextCommand);
					specLoadingForm.addCommand(this.previousCommand);
				}
				specLoadingForm.addCommand(this.mainMenuCommand);
				specLoadingForm.addCommand(this.descriptionCommand);
				specLoadingForm.addCommand(this.specificationCommand);
				specLoadingForm.addCommand(this.backCommand);
				specLoadingForm.setCommandListener(midlet);
				midlet.display.setCurrent(specLoadingForm);
				break;
			case 22:
				specForm = new Form("Specification");
				specForm.append(new StringItem(unitSpec.name, ""));
				specForm.append("\n\n");
				specForm.append(new StringItem("", unitSpec.text));
				specForm.addCommand(this.mainMenuCommand);
				specForm.addCommand(this.specificationCommand);
				specForm.addCommand(this.galleryCommand);
				specForm.addCommand(this.backCommand);
				specForm.setCommandListener(midlet);
				midlet.display.setCurrent(specForm);
				break;
			case 23:
				specListForm = new Form("Specification");
				// Each model string holds three '::'-separated values: outdoor model, indoor model
				// and cooling capacity. Fewer than three would fail the index reads.
				for (int i = 0; i < unitSpec.models.size(); i++) {
					String[] tempValues = this.split(unitSpec.models.elementAt(i).toString(), "::");
					specListForm.append(new StringItem("Outdoor Model:", tempValues[0]));
					specListForm.append("\n");
					specListForm.append(new StringItem("Indoor Model:", tempValues[1]));
					specListForm.append("\n");
					specListForm.append(new StringItem("Cooling Capacity:", tempValues[2]));
					specListForm.append("\n\n\n");
				}
				specListForm.addCommand(this.mainMenuCommand);
				specListForm.addCommand(this.descriptionCommand);
				specListForm.addCommand(this.galleryCommand);
				specListForm.addCommand(this.backCommand);
				specListForm.setCommandListener(midlet);
				midlet.display.setCurrent(specListForm);
				break;
		}

		// The mode is recorded only after the new screen is current. serviceRepaints then makes a
		// shown canvas paint at once, which is how mode 25 reaches paint.
		needsRepaint = false;
		mode = newMode;
		this.repaint();
		this.serviceRepaints();
		System.gc();
	}

	protected final void keyRepeated(int key) {
	}

	protected final void pointerPressed(int x, int y) {

		/* A tap in the lower right corner acts like the cancel key */
		if (mode == 14 && ((y > screenHeight - (screenHeight / 10)) && (x > (screenWidth / 3) << 1))) {
			// Example on 240x320: a tap with y above 288 and x above 160 is passed on as key code
			// -7, which keyPressed accepts as cancel.
			this.keyPressed(-7);
		}
	}

	protected final void keyPressed(int keyPressed) {

		switch (mode) {
			case 14:
				// The waiting screen can be left only after animationTick passes 360, for key 3 or
				// the listed key codes. It leads to the main menu.
				if (animationTick > 360 && (keyPressed == -22 | keyPressed == 22 | keyPressed == -7 | keyPressed == Canvas.KEY_NUM3)) {
					this.goToPage(5);
				}
				break;
		}

	}

	/**
	 * Copies each edited field into the selected room or window as soon as it changes. Blank text
	 * stores 0, and in meter projects values above 304 are first clamped to 304 in the field
	 * itself. Room edits also save the projects and replace the last form item with a new
	 * capacity. Window edits only change memory and are saved when Done rebuilds the room form.
	 */
	public final void itemStateChanged(Item item) {

		if (item == ((TextField) roomForm.get(0))) {
			if (!((TextField) roomForm.get(0)).getString().equals("")) {
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).width = Integer.parseInt(((TextField) roomForm.get(0)).getString());
				} else {
					// The field accepts at most three characters, so the parsed value never
					// exceeds 999 before the clamp.
					if (Integer.parseInt(((TextField) roomForm.get(0)).getString()) > 304) {
						((TextField) roomForm.get(0)).setString("304");
					}
					((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).width = Integer.parseInt(((TextField) roomForm.get(0)).getString());
				}

			} else {
				((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).width = 0;
			}
			// Capacity is the last item, so deleting and re-appending it keeps items 0 to 3 in
			// place.
			roomForm.delete(roomForm.size() - 1);
			this.saveProjects();
			roomForm.append(new StringItem("Estimated Cooling Capacity for the room:", this.calculateCapacity(selectedProjectIndex, selectedRoomIndex) + " BTU/HR"));
			return;
		}

		if (item == ((TextField) roomForm.get(1))) {
			if (!((TextField) roomForm.get(1)).getString().equals("")) {
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).length = Integer.parseInt(((TextField) roomForm.get(1)).getString());
				} else {
					if (Integer.parseInt(((TextField) roomForm.get(1)).getString()) > 304) {
						((TextField) roomForm.get(1)).setString("304");
					}
					((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).length = Integer.parseInt(((TextField) roomForm.get(1)).getString());
				}

			} else {
				((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).length = 0;
			}

			roomForm.delete(roomForm.size() - 1);
			this.saveProjects();
			roomForm.append(new StringItem("Estimated Cooling Capacity for the room:", this.calculateCapacity(selectedProjectIndex, selectedRoomIndex) + " BTU/HR"));
			return;

		}


		// Item 2 is the uneditable window count, so the people field is item 3.
		if (item == ((TextField) roomForm.get(3))) {
			if (!((TextField) roomForm.get(3)).getString().equals("")) {
				if (this.metricMode == 0) {
					((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).people = Integer.parseInt(((TextField) roomForm.get(3)).getString());
				} else {
					((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).people = Integer.parseInt(((TextField) roomForm.get(3)).getString());
				}

			} else {
				((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).people = 0;
			}

			roomForm.delete(roomForm.size() - 1);
			this.saveProjects();
			roomForm.append(new StringItem("Estimated Cooling Capacity for the room:", this.calculateCapacity(selectedProjectIndex, selectedRoomIndex) + " BTU/HR"));
			return;

		}

		// Items 1 and 2 are the width and height of window 0, under the north heading.
		if (item == ((TextField) windowForm.get(1))) {
			if (!((TextField) windowForm.get(1)).getString().equals("")) {
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(0)).width = Integer.parseInt(((TextField) windowForm.get(1)).getString());
				} else {
					if (Integer.parseInt(((TextField) windowForm.get(1)).getString()) > 304) {
						((TextField) windowForm.get(1)).setString("304");
					}
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(0)).width = Integer.parseInt(((TextField) windowForm.get(1)).getString());
				}

			} else {
				((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(0)).width = 0;
			}

			return;

		}

		// Height of window 0.
		if (item == ((TextField) windowForm.get(2))) {
			if (!((TextField) windowForm.get(2)).getString().equals("")) {
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(0)).height = Integer.parseInt(((TextField) windowForm.get(2)).getString());
				} else {
					if (Integer.parseInt(((TextField) windowForm.get(2)).getString()) > 304) {
						((TextField) windowForm.get(2)).setString("304");
					}
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(0)).height = Integer.parseInt(((TextField) windowForm.get(2)).getString());
				}

			} else {
				((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(0)).height = 0;
			}

			return;

		}


		// Items 4 and 5 belong to window 1, under the south heading.
		if (item == ((TextField) windowForm.get(4))) {
			if (!((TextField) windowForm.get(4)).getString().equals("")) {
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(1)).width = Integer.parseInt(((TextField) windowForm.get(4)).getString());
				} else {
					if (Integer.parseInt(((TextField) windowForm.get(4)).getString()) > 304) {
						((TextField) windowForm.get(4)).setString("304");
					}
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(1)).width = Integer.parseInt(((TextField) windowForm.get(4)).getString());
				}

			} else {
				((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(1)).width = 0;
			}

			return;

		}

		if (item == ((TextField) windowForm.get(5))) {
			if (!((TextField) windowForm.get(5)).getString().equals("")) {
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(1)).height = Integer.parseInt(((TextField) windowForm.get(5)).getString());
				} else {
					if (Integer.parseInt(((TextField) windowForm.get(5)).getString()) > 304) {
						((TextField) windowForm.get(5)).setString("304");
					}
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(1)).height = Integer.parseInt(((TextField) windowForm.get(5)).getString());
				}

			} else {
				((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(1)).height = 0;
			}

			return;

		}

		// Items 7 and 8 belong to window 2, under the east heading.
		if (item == ((TextField) windowForm.get(7))) {
			if (!((TextField) windowForm.get(7)).getString().equals("")) {
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(2)).width = Integer.parseInt(((TextField) windowForm.get(7)).getString());
				} else {
					if (Integer.parseInt(((TextField) windowForm.get(7)).getString()) > 304) {
						((TextField) windowForm.get(7)).setString("304");
					}
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(2)).width = Integer.parseInt(((TextField) windowForm.get(7)).getString());
				}

			} else {
				((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(2)).width = 0;
			}

			return;

		}

		if (item == ((TextField) windowForm.get(8))) {
			if (!((TextField) windowForm.get(8)).getString().equals("")) {
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(2)).height = Integer.parseInt(((TextField) windowForm.get(8)).getString());
				} else {
					if (Integer.parseInt(((TextField) windowForm.get(8)).getString()) > 304) {
						((TextField) windowForm.get(8)).setString("304");
					}
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(2)).height = Integer.parseInt(((TextField) windowForm.get(8)).getString());
				}

			} else {
				((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(2)).height = 0;
			}

			return;

		}

		// Items 10 and 11 belong to window 3, under the west heading.
		if (item == ((TextField) windowForm.get(10))) {
			if (!((TextField) windowForm.get(10)).getString().equals("")) {
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(3)).width = Integer.parseInt(((TextField) windowForm.get(10)).getString());
				} else {
					if (Integer.parseInt(((TextField) windowForm.get(10)).getString()) > 304) {
						((TextField) windowForm.get(10)).setString("304");
					}
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(3)).width = Integer.parseInt(((TextField) windowForm.get(10)).getString());
				}

			} else {
				((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(3)).width = 0;
			}

			return;

		}

		if (item == ((TextField) windowForm.get(11))) {
			if (!((TextField) windowForm.get(11)).getString().equals("")) {
				if (((Group) projects.elementAt(selectedProjectIndex)).unit == 0) {
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(3)).height = Integer.parseInt(((TextField) windowForm.get(11)).getString());
				} else {
					if (Integer.parseInt(((TextField) windowForm.get(11)).getString()) > 304) {
						((TextField) windowForm.get(11)).setString("304");
					}
					((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(3)).height = Integer.parseInt(((TextField) windowForm.get(11)).getString());
				}

			} else {
				((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.elementAt(3)).height = 0;
			}

			return;

		}

	}

	/**
	 * Handles the commands of every screen. Commands from the face picker and the four text boxes
	 * are matched first, whatever the mode, because those screens are shown without goToPage and
	 * mode still names the screen beneath them. Everything else is dispatched by mode, and each
	 * branch returns after navigating.
	 */
	public final void commandAction(Command c) {
		System.out.println("Command Press");
		// The new window takes the chosen face index and goes after the existing ones. The window
		// form still edits only the first four, by position.
		if (c == this.okFaceCommand) {
			int faceSelected = this.faceChoice.getSelectedIndex();
			Stats newWindow = new Stats();
			newWindow.face = faceSelected;
			((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.addElement(newWindow);
			this.goToPage(15);
			return;
		}


		if (c == this.cancelFaceCommand) {
			this.goToPage(11);
			return;
		}

		if (c == this.okProjectCommand) {
			String newProjectName = this.projectNameBox.getString();
			// The new project passes '0' as its unit text, as loadProjects does with stored units.
			// It has no rooms and becomes the selected project.
			Group appendProject = new Group(newProjectName, "0");
			projects.addElement(appendProject);
			selectedProjectIndex = projects.size() - 1;
			this.goToPage(10);
			return;
		}

		if (c == this.cancelProjectCommand) {
			this.goToPage(9);
			return;
		}

		if (c == this.okRoomCommand) {
			String newRoomName = this.roomNameBox.getString();
			Node appendRoom = new Node(newRoomName);
			// Each new room gets four empty windows with faces 0 to 3, which the room and window
			// forms expect at positions 0 to 3.
			for (int i = 0; i < 4; i++) {
				Stats window = new Stats();
				window.face = i;
				appendRoom.entries.addElement(window);
			}
			((Group) projects.elementAt(selectedProjectIndex)).entries.addElement(appendRoom);
			// The new room is selected so that the room form opens on it.
			selectedRoomIndex = ((Group) projects.elementAt(selectedProjectIndex)).entries.size() - 1;
			this.goToPage(12);
			return;
		}

		if (c == this.cancelRoomCommand) {
			this.goToPage(10);
			return;
		}

		if (c == this.okProjectEditCommand) {
			String newProjectName = this.projectEditBox.getString();
			((Group) projects.elementAt(selectedProjectIndex)).name = newProjectName;
			this.goToPage(10);
			return;
		}

		if (c == this.cancelProjectEditCommand) {
			this.goToPage(10);
			return;
		}


		if (c == this.okRoomEditCommand) {
			String newRoomName = this.roomEditBox.getString();
			((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).name = newRoomName;
			this.goToPage(12);
			return;
		}

		if (c == this.cancelRoomEditCommand) {
			this.goToPage(12);
			return;
		}

		// Indices follow the order built in mode 5: 0 Latest, 1 Catalog, 2 Locator, 3 calculator,
		// 4 Feedback, 5 Profile, 6 Update and 7 Quit.
		if (mode == 5) {

			if (c == selectCommand || c == List.SELECT_COMMAND) {

				if (this.mainList.getSelectedIndex() == 0) {
					// Clears old promotions so that the P4U reply rebuilds the list from scratch.
					// The trailing 0 is a fixed argument.
					this.promotions.removeAllElements();
					HvacCanvas.requestType = "P4U";
					HvacCanvas.requestPayload = "P4U:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:0";
					this.goToPage(14);
					return;
				}

				if (this.mainList.getSelectedIndex() == 1) {
					if (this.pduMode == 0) {
						HvacCanvas.requestType = "CLU";
						// Requests the node at the top of clusterPath: the root '0' at first, or
						// the id last opened.
						HvacCanvas.requestPayload = "CLU:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.clusterPath.elementAt(this.clusterPath.size() - 1);
					} else {
						HvacCanvas.requestType = "PDU";
						HvacCanvas.requestPayload = "PDU:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.clusterPath.elementAt(this.clusterPath.size() - 1);
					}
					this.goToPage(14);
					return;
				}

				if (this.mainList.getSelectedIndex() == 2) {
					if (!this.shopsLoaded) {
						HvacCanvas.requestType = "SLU";
						// Setting 9 holds the shop-data version the device has. A reply of 0 keeps
						// the cached list.
						HvacCanvas.requestPayload = "SLU:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.getSetting(9);
						this.goToPage(14);
						return;
					} else {
						this.goToPage(16);
						return;
					}
				}

				if (this.mainList.getSelectedIndex() == 3) {
					// Opens the room form for the current selection directly. Both indices start
					// at 0, so the first room of the first project opens first.
					this.goToPage(12);
					return;
				}

				if (this.mainList.getSelectedIndex() == 4) {
					this.goToPage(6);
					return;
				}

				if (this.mainList.getSelectedIndex() == 5) {
					this.goToPage(24);
					return;
				}

				if (this.mainList.getSelectedIndex() == 6) {
					// Cleared first so that Download shows only if this query's reply flags an
					// update.
					this.updateAvailable = false;
					HvacCanvas.requestType = "UM";
					HvacCanvas.requestPayload = "UM:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.appVersion;
					this.goToPage(14);
					return;
				}

				if (this.mainList.getSelectedIndex() == 7) {
					this.goToPage(1);
					return;

				}

			} else if (c == this.quitCommand) {
				this.goToPage(1);
				return;

			}
		} else if (mode == 6) {

			if (c == this.backCommand) {
				// Back keeps the draft so that returning to Feedback restores it.
				this.feedbackIndex = ((ChoiceGroup) feedbackForm.get(0)).getSelectedIndex();
				this.feedbackText = ((TextField) feedbackForm.get(1)).getString();
				this.goToPage(5);
				return;
			}

			if (c == this.sendCommand) {
				// Blank text raises an alert that returns here. An incomplete profile (any of
				// settings 2 to 5 empty) first leads to mode 7, whose Save comes back to this
				// form. Otherwise an FB2 request is queued with the title, the message and the
				// four profile values.
				if (((TextField) feedbackForm.get(1)).getString().equals("")) {
					this.previousMode = mode;
					this.alertText = "Please do not leave the feedback blank.";
					this.goToPage(3);
					return;
				} else {
					if (this.getSetting(2).equals("") || this.getSetting(3).equals("") || this.getSetting(4).equals("") || this.getSetting(5).equals("")) {
						this.feedbackIndex = ((ChoiceGroup) feedbackForm.get(0)).getSelectedIndex();
						this.feedbackText = ((TextField) feedbackForm.get(1)).getString();
						this.goToPage(7);
						return;
					} else {
						this.feedbackIndex = ((ChoiceGroup) feedbackForm.get(0)).getSelectedIndex();
						this.feedbackText = ((TextField) feedbackForm.get(1)).getString();
						String title = ((ChoiceGroup) feedbackForm.get(0)).getString(((ChoiceGroup) feedbackForm.get(0)).getSelectedIndex());
						String message = ((TextField) feedbackForm.get(1)).getString();
						this.requestType = "FB2";
						this.requestPayload = "FB2:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + title + ":-:" + message + ":-:" + this.getSetting(2) + ":-:" + this.getSetting(3) + ":-:" + this.getSetting(4) + ":-:" + this.getSetting(5);
						this.goToPage(14);
						return;
					}

				}
			}

			if (c == this.profileCommand) {
				// The draft is saved before leaving so the profile detour does not lose it.
				this.feedbackIndex = ((ChoiceGroup) feedbackForm.get(0)).getSelectedIndex();
				this.feedbackText = ((TextField) feedbackForm.get(1)).getString();
				this.goToPage(7);
				return;
			}

		} else if (mode == 7 || mode == 8 || mode == 24) {
			if (c == this.backCommand) {
				if (mode == 7) {
					this.goToPage(6);
					return;
				} else if (mode == 8) {
					this.goToPage(10);
					return;
				} else if (mode == 24) {
					this.goToPage(5);
					return;
				}

			} else if (c == this.saveCommand) {
				String personName = ((TextField) profileForm.get(0)).getString();
				String personPhone = ((TextField) profileForm.get(1)).getString();
				String personState = ((ChoiceGroup) profileForm.get(2)).getString(((ChoiceGroup) profileForm.get(2)).getSelectedIndex());
				String personArea = ((TextField) profileForm.get(3)).getString();

				System.out.println(personName);
				System.out.println(personPhone);
				System.out.println(personState);
				System.out.println(personArea);

				// All four values must be non-empty. The popup state choice always has a
				// selection, so only name, phone and area can fail the check.
				if (personName.equals("") || personPhone.equals("") || personState.equals("") || personArea.equals("")) {
					this.previousMode = mode;
					this.alertText = "Please do not leave the field blank.";
					this.goToPage(3);
					return;
				} else {
					this.saveSetting(personName, 2);
					this.saveSetting(personPhone, 3);
					this.saveSetting(personState, 4);
					this.saveSetting(personArea, 5);
					// After Save, mode 7 returns to feedback, 8 to the room form and 24 to the
					// main menu.
					if (mode == 7) {
						this.goToPage(6);
					} else if (mode == 8) {
						this.goToPage(12);
					} else if (mode == 24) {
						this.goToPage(5);
					}
					return;
				}
			}
		} else if (mode == 3) {
			if (c == this.backCommand) {
				// Returns to the screen that raised the alert.
				this.goToPage(this.previousMode);
				return;
			}

		} else if (mode == 9) {
			if (c == this.backCommand) {
				this.goToPage(5);
				return;
			}

			if (c == newProjectCommand) {
				if (this.projectNameBox == null) {
					// The box limits names to 20 characters.
					this.projectNameBox = new TextBox("Project Name", "", 20, TextField.ANY);
					this.projectNameBox.addCommand(okProjectCommand);
					this.projectNameBox.addCommand(cancelProjectCommand);
				} else {
					this.projectNameBox.setString("");
				}

				this.projectNameBox.setCommandListener(midlet);
				midlet.display.setCurrent(this.projectNameBox);
				return;

			} else if (c == deleteProjectCommand) {
				// Deletes the highlighted project. goToPage(9) then saves the projects and
				// rebuilds the list.
				if (this.projectList.size() > 0) {
					this.projects.removeElementAt(projectList.getSelectedIndex());
				}
				this.goToPage(9);
				return;


			}

			if ((c == selectCommand || c == List.SELECT_COMMAND)) {
				if (this.projectList.size() > 0) {
					// List rows follow project order, so the selected index is the project index.
					selectedProjectIndex = this.projectList.getSelectedIndex();
					this.goToPage(10);
					return;
				}

			}

		} else if (mode == 10) {
			if (c == this.backCommand) {
				this.goToPage(9);
				return;
			}

			if (c == this.newRoomCommand) {
				if (this.roomNameBox == null) {
					this.roomNameBox = new TextBox("Room Name", "", 20, TextField.ANY);
					this.roomNameBox.addCommand(okRoomCommand);
					this.roomNameBox.addCommand(cancelRoomCommand);
				} else {
					this.roomNameBox.setString("");

				}

				this.roomNameBox.setCommandListener(midlet);
				midlet.display.setCurrent(this.roomNameBox);
				return;
			}

			if (c == this.deleteRoomCommand) {
				if (this.roomList.size() > 0) {
					((Group) this.projects.elementAt(selectedProjectIndex)).entries.removeElementAt(roomList.getSelectedIndex());
				}
				this.goToPage(10);
				return;
			}

			if (c == this.selectCommand || c == List.SELECT_COMMAND) {
				if (this.roomList.size() > 0) {
					// Room rows follow room order, so the selected index is the room index.
					selectedRoomIndex = this.roomList.getSelectedIndex();
					this.goToPage(12);
					return;
				}

			} else if (c == this.modifyProjectCommand) {
				if (this.projectEditBox == null) {
					this.projectEditBox = new TextBox("Project Name", ((Group) projects.elementAt(selectedProjectIndex)).name, 20, TextField.ANY);
					this.projectEditBox.addCommand(okProjectEditCommand);
					this.projectEditBox.addCommand(cancelProjectEditCommand);
				} else {
					this.projectEditBox.setString(((Group) projects.elementAt(selectedProjectIndex)).name);
				}
				this.projectEditBox.setCommandListener(midlet);
				midlet.display.setCurrent(this.projectEditBox);
				return;
			} else if (c == this.submitAdviceCommand) {

				// SP needs a full profile; otherwise mode 8 shows the profile form, whose Save
				// lands on the room form. The project goes out as serializeProject text, which is
				// always in feet.
				if (this.getSetting(2).equals("") || this.getSetting(3).equals("") || this.getSetting(4).equals("") || this.getSetting(5).equals("")) {
					this.goToPage(8);
					return;
				} else {
					HvacCanvas.requestType = "SP";
					HvacCanvas.requestPayload = "SP:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.getSetting(2) + ":-:" + this.getSetting(3) + ":-:" + this.getSetting(4) + ":-:" + this.getSetting(5) + ":-:" + this.serializeProject(selectedProjectIndex);
					this.goToPage(14);
					return;
				}

			}

		} else if (mode == 12) {
			if (c == this.doneCommand) {
				// Done returns to the main menu, not to the room list.
				this.saveProjects();
				this.goToPage(5);
				return;
			}

			if (c == this.recalculateCommand) {
				// Rebuilding the form saves the projects and recomputes every shown value,
				// including the window count.
				this.goToPage(12);
				return;
			}

			if (c == this.modifyRoomCommand) {
				if (this.roomEditBox == null) {
					this.roomEditBox = new TextBox("Room Name", ((Node) ((Group) this.projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).name, 20, TextField.ANY);
					this.roomEditBox.addCommand(okRoomEditCommand);
					this.roomEditBox.addCommand(cancelRoomEditCommand);
				} else {
					this.roomEditBox.setString(((Node) ((Group) this.projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).name);
				}
				this.roomEditBox.setCommandListener(midlet);
				midlet.display.setCurrent(this.roomEditBox);
				return;

			}

			// Switches the whole project, not just this room. Every room and window dimension is
			// converted in place and rounded to whole meters; for example, a 12 by 10 ft room
			// becomes 4 by 3 m. Because values stay whole numbers, switching back can give a
			// different value: 11 ft becomes 3 m and then 10 ft.
			if (c == this.meterCommand) {
				((Group) projects.elementAt(selectedProjectIndex)).unit = 1;
				for (int i = 0; i < ((Group) projects.elementAt(selectedProjectIndex)).entries.size(); i++) {
					((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).length = this.toMeters(((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).length);
					((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).width = this.toMeters(((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).width);
					for (int j = 0; j < ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).entries.size(); j++) {
						((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).entries.elementAt(j)).height = this.toMeters(((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).entries.elementAt(j)).height);
						((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).entries.elementAt(j)).width = this.toMeters(((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).entries.elementAt(j)).width);
					}

				}
				this.metricMode = 1;
				this.saveProjects();
				this.goToPage(12);
				return;

			}

			// The reverse conversion: 3 m becomes (3*328083+50000)/100000 = 10 ft.
			if (c == this.feetCommand) {
				((Group) projects.elementAt(selectedProjectIndex)).unit = 0;
				for (int i = 0; i < ((Group) projects.elementAt(selectedProjectIndex)).entries.size(); i++) {
					((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).length = this.toFeet(((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).length);
					((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).width = this.toFeet(((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).width);
					for (int j = 0; j < ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).entries.size(); j++) {
						((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).entries.elementAt(j)).height = this.toFeet(((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).entries.elementAt(j)).height);
						((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).entries.elementAt(j)).width = this.toFeet(((Stats) ((Node) ((Group) projects.elementAt(selectedProjectIndex)).entries.elementAt(i)).entries.elementAt(j)).width);
					}

				}
				this.metricMode = 0;
				this.saveProjects();
				this.goToPage(12);
				return;
			}

			if (c == this.editWindowCommand) {
				// Opens the window form, which edits the first four windows of the room.
				this.goToPage(15);
				return;
			}

			if (c == this.submitAdviceCommand) {
				if (this.getSetting(2).equals("") || this.getSetting(3).equals("") || this.getSetting(4).equals("") || this.getSetting(5).equals("")) {
					this.goToPage(8);
					return;
				} else {
					HvacCanvas.requestType = "SP";
					HvacCanvas.requestPayload = "SP:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.getSetting(2) + ":-:" + this.getSetting(3) + ":-:" + this.getSetting(4) + ":-:" + this.getSetting(5) + ":-:" + this.serializeProject(selectedProjectIndex);
					System.out.println("Test:" + this.serializeProject(selectedProjectIndex));
					this.goToPage(14);
					return;
				}

			}

		} else if (mode == 11) {
			if (c == this.backCommand) {
				this.goToPage(12);
				return;
			}

			if (c == this.newWindowCommand) {
				// The picker is shown without goToPage, so mode stays 11 and its OK and Cancel are
				// caught at the top of this method.
				Form faceForm = new Form("Face");
				faceChoice = new ChoiceGroup("Face:", ChoiceGroup.EXCLUSIVE);
				faceChoice.append("North", null);
				faceChoice.append("South", null);
				faceChoice.append("East", null);
				faceChoice.append("West", null);
				faceForm.append(faceChoice);
				faceForm.addCommand(this.okFaceCommand);
				faceForm.addCommand(this.cancelFaceCommand);
				faceForm.setCommandListener(midlet);
				midlet.display.setCurrent(faceForm);
				return;
			}

			if (c == this.deleteWindowCommand) {
				((Node) ((Group) this.projects.elementAt(selectedProjectIndex)).entries.elementAt(selectedRoomIndex)).entries.removeElementAt(windowList.getSelectedIndex());
				this.goToPage(11);
				return;
			}

			if (c == this.selectCommand || c == List.SELECT_COMMAND) {
				if (this.windowList.size() > 0) {
					// Any selected row opens the same four-window form.
					this.goToPage(15);
					return;
				}

			}

		} else if (mode == 15) {
			if (c == this.doneCommand) {
				this.goToPage(12);
				return;
			}

		} else if (mode == 16) {
			if (c == this.backCommand) {
				this.goToPage(5);
				return;
			}

			if (c == this.selectCommand || c == List.SELECT_COMMAND) {
				if (this.shopList.size() > 0) {
					// The selected row is the index into shops that mode 17 reads.
					selectedShopIndex = this.shopList.getSelectedIndex();
					this.goToPage(17);
					return;
				}

			}

		} else if (mode == 17) {
			if (c == this.backCommand) {
				this.goToPage(16);
				return;
			} else if (c == this.callCommand) {
				// Errors from platformRequest, including a device that cannot place calls, are
				// ignored.
				try {
					this.midlet.platformRequest("tel:" + this.phoneNumber);
				} catch (Exception e) {
					// Do nothing
				}
				return;
			} else if (c == this.googleMapCommand) {
				// Opens a map query built from the coordinates stored when the detail screen was
				// built.
				this.openUrl("http://maps.google.com/maps?f=q&source=s_q&hl=en&geocode=&q=" + this.latitude + "," + this.longitude);
				return;
			} else if (c == this.openWebCommand) {
				this.openUrl("http://" + this.websiteUrl);
				return;
			}
		} else if (mode == 18) {
			if (c == this.backCommand) {
				this.goToPage(5);
				return;
			}

			if (c == this.selectCommand || c == List.SELECT_COMMAND) {
				if (this.latestList.size() > 0) {
					HvacCanvas.requestType = "PD2U";
					// The promotion string at the highlighted index is split on ':-:', and its
					// second field is sent as the PD2U argument.
					String[] parts = this.split(this.promotions.elementAt(latestList.getSelectedIndex()).toString(), ":-:");
					HvacCanvas.requestPayload = "PD2U:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + parts[1];
					this.goToPage(14);
					return;
				}

			}

		} else if (mode == 19) {
			if (c == this.backCommand) {
				this.goToPage(18);
				return;
			}

		} else if (mode == 20) {
			if (c == this.backCommand) {
				// At the root, with only '0' on the path, Back leaves the catalog. Deeper, it pops
				// the current id and asks again for the parent cluster.
				if (this.clusterPath.size() == 1) {
					this.goToPage(5);
					return;
				} else {
					this.clusterPath.removeElementAt(this.clusterPath.size() - 1);
					HvacCanvas.requestType = "CLU";
					HvacCanvas.requestPayload = "CLU:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.clusterPath.elementAt(this.clusterPath.size() - 1);
					this.goToPage(14);
					return;
				}

			} else if (c == this.mainMenuCommand) {
				// Resets to cluster mode so that Catalog starts from the top of the path as a
				// list.
				this.pduMode = 0;
				this.goToPage(5);
				return;
			}

			if (c == this.selectCommand || c == List.SELECT_COMMAND) {
				if (this.catalogList.size() > 0) {
					// Pushes the chosen entry's id, then asks for the cluster or the product under
					// it. The choice depends on pduMode, set by the reply that filled this list: 0
					// after GLU and 1 after PLU.
					this.clusterPath.addElement((((CatalogEntry) this.catalogItems.elementAt(this.catalogList.getSelectedIndex())).id));
					if (this.pduMode == 0) {
						HvacCanvas.requestType = "CLU";
						HvacCanvas.requestPayload = "CLU:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.clusterPath.elementAt(this.clusterPath.size() - 1);
					} else {
						HvacCanvas.requestType = "PDU";
						HvacCanvas.requestPayload = "PDU:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.clusterPath.elementAt(this.clusterPath.size() - 1);
					}
					this.goToPage(14);
					return;
				}

			}

		} else if (mode == 22) {
			if (c == this.backCommand) {
				// Back from any product screen (21, 22, 23) drops the product id and requests the
				// parent cluster list.
				this.pduMode = 0;
				this.clusterPath.removeElementAt(this.clusterPath.size() - 1);
				HvacCanvas.requestType = "CLU";
				HvacCanvas.requestPayload = "CLU:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.clusterPath.elementAt(this.clusterPath.size() - 1);
				this.goToPage(14);
				return;

			} else if (c == this.galleryCommand) {
				this.goToPage(21);
				return;

			} else if (c == this.specificationCommand) {
				this.goToPage(23);
				return;
			} else if (c == this.mainMenuCommand) {
				// Main Menu keeps the product id on the path and sets pduMode to 1, so choosing
				// Catalog again requests this product's detail.
				this.pduMode = 1;
				this.goToPage(5);
				return;
			}

		} else if (mode == 21) {
			if (c == this.backCommand) {
				this.pduMode = 0;
				this.clusterPath.removeElementAt(this.clusterPath.size() - 1);
				HvacCanvas.requestType = "CLU";
				HvacCanvas.requestPayload = "CLU:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.clusterPath.elementAt(this.clusterPath.size() - 1);
				this.goToPage(14);
				return;

			} else if (c == this.descriptionCommand) {
				this.goToPage(22);
				return;

			} else if (c == this.specificationCommand) {
				this.goToPage(23);
				return;
			} else if (c == this.nextCommand) {
				// Wraps around: with 3 images, Next from index 2 goes to 0 and Previous from 0
				// goes to 2.
				this.specIndex++;
				if (this.specIndex > (this.unitSpec.imageUrls.size() - 1)) {
					this.specIndex = 0;
				}
				this.goToPage(21);
				return;
			} else if (c == this.previousCommand) {
				this.specIndex--;
				if (this.specIndex < 0) {
					this.specIndex = this.unitSpec.imageUrls.size() - 1;
				}
				this.goToPage(21);
				return;
			} else if (c == this.mainMenuCommand) {
				this.pduMode = 1;
				this.goToPage(5);
				return;
			}

		} else if (mode == 23) {
			if (c == this.backCommand) {
				this.pduMode = 0;
				this.clusterPath.removeElementAt(this.clusterPath.size() - 1);
				HvacCanvas.requestType = "CLU";
				HvacCanvas.requestPayload = "CLU:-:york:-:" + this.getSetting(6) + ":-:" + this.getSetting(7) + ":-:" + this.clusterPath.elementAt(this.clusterPath.size() - 1);
				this.goToPage(14);
				return;

			} else if (c == this.descriptionCommand) {
				this.goToPage(22);
				return;

			} else if (c == this.galleryCommand) {
				this.goToPage(21);
				return;
			} else if (c == this.mainMenuCommand) {
				this.pduMode = 1;
				this.goToPage(5);
				return;
			}

		} else if (mode == 4) {
			if (c == this.okMessageCommand) {
				this.goToPage(5);
				return;
			}

		} else if (mode == 25) {
			if (c == this.downloadCommand) {
				// Opens the download address stored in setting 11, which SU replies update.
				this.openUrl(this.getSetting(11));
				return;

			} else if (c == this.backCommand) {
				this.goToPage(5);
				return;
			}

		}
	}

	/**
	 * Converts meters to whole feet, rounding half up by multiplying by 3.28083 in fixed point.
	 * Example: 4 m gives (1312332+50000)/100000 = 13. Inputs up to 999 stay far below int
	 * overflow.
	 */
	private static int toFeet(int meter) {
		return (meter * 328083 + 50000) / 100000;
	}

	/**
	 * Converts feet to whole meters, rounding half up with 0.3048 in fixed point. Example: 5 ft
	 * gives (15240+5000)/10000 = 2.
	 */
	private static int toMeters(int feet) {
		return (feet * 3048 + 5000) / 10000;
	}

	/**
	 * Load an image from resource.
	 *
	 * @param resource The path to resource.
	 * @return The Image object if the load was successful, null otherwise.
	 */
	private static Image loadImage(String resource) {
		try {
			// Resources are looked up at the jar root with a .png suffix. Any failure, including a
			// missing file, yields null.
			return Image.createImage("/" + resource + ".png");
		} catch (Exception ex) {
			return null;
		}
	}

	public static void sleepMillis(int millis) {
		try {
			// An interruption only ends the delay early.
			Thread.sleep(millis);
		} catch (Exception e) {
			//nothing to do :)
		}

	}

	/**
	 * Repaints the canvas when it becomes visible.
	 */
	protected final void showNotify() {

		this.repaint();
		// Forces an immediate paint only while the canvas is actually on screen.
		if (this.isShown()) {
			this.serviceRepaints();
		}
	}

	/**
	 * Repaints the canvas when it is hidden.
	 */
	protected final void hideNotify() {
		this.repaint();
		this.serviceRepaints();
	}

	private void openUrl(String url) {
		try {
			// A URL the platform cannot handle only prints a message.
			midlet.platformRequest(url);
		} catch (ConnectionNotFoundException error) {
			System.out.println("Unable to issue update request " + error);
		}
	}

	private static String replaceAll(String source, String pattern, String replacement) {
		// Rescans from the start after every replacement until no occurrence remains, so the
		// replacement must not contain the pattern. handleResponse uses it to turn each
		// backslash-plus-n pair into a real newline.
		while (source.indexOf(pattern) > -1) {
			source = source.substring(0, source.indexOf(pattern)) + replacement + source.substring(source.indexOf(pattern) + pattern.length(), source.length());
		}
		return source;
	}

	/**
	 * Parses a server reply made of records separated by ':--:'. Each record is a list of ':-:'
	 * fields whose first field names its type. Records are handled in order, so when several
	 * navigate, the last navigation decides the screen.
	 */
	public final void handleResponse(String message) {
		System.out.println("RECEIVE INFO:" + message);
		message = replaceAll(message, "\\n", "\n");
		message = message.trim();
		System.out.println("RECEIVE REPLACE:" + message);
		boolean addPromotion = false;
		String[] responses = this.split(message, ":--:");
		for (int i = 0; i < responses.length; i++) {
			String[] parts = this.split(responses[i], ":-:");
			// An error record shows its second field as an alert whose Back leads to the main
			// menu.
			if (parts[0].equals("Error") || parts[0].equals("ERROR")) {
				this.previousMode = 5;
				this.alertText = parts[1];
				this.goToPage(3);
			} else if (parts[0].equals("FB2")) {
				// A second field of 1 means the feedback was accepted, so the draft is cleared.
				// Either way the alert returns to the feedback form.
				if (parts[1].equals("1")) {
					this.feedbackIndex = 0;
					this.feedbackText = "";
					this.previousMode = 6;
					this.alertText = "Your feedback have been submitted. Thank you.";
					this.goToPage(3);
				} else {
					this.previousMode = 6;
					this.alertText = "Fail to submit feedback, please try again later.";
					this.goToPage(3);
				}

			} else if (parts[0].equals("SP")) {
				// Project submission result. The alert returns to the room list of the current
				// project.
				if (parts[1].equals("1")) {
					this.previousMode = 10;
					this.alertText = "Thanks for submitting your project, our professional Air Cond team shall contact you within the next 3 business day.";
					this.goToPage(3);
				} else {
					this.previousMode = 10;
					this.alertText = "Fail to submit, please try again later.";
					this.goToPage(3);
				}

			} else if (parts[0].equals("SLU")) {
				// The first field after the type holds the version up to the first ':---:',
				// followed by the shop data. A field of exactly 0, or a version of 0, means
				// nothing changed and the cached shops are shown. Example: a record
				// 'SLU:-:5:---:ShopA:-:...' stores 5 in setting 9 and 'ShopA:-:...' in setting 10.
				String versionNo = "";
				if (parts[1].indexOf(":---:") > -1) {
					versionNo = parts[1].substring(0, parts[1].indexOf(":---:"));
				}

				if (!parts[1].equals("0") && !versionNo.equals("0")) {
					String tempdata = responses[i].substring(responses[i].indexOf(":---:") + 5, responses[i].length());
					this.saveSetting(tempdata, 10);
					this.saveSetting(versionNo, 9);
					String[] catSplit = this.split(tempdata, ":---:");
					shops = null;
					shops = new Vector();

					// Same shop layout as in the constructor: three fields for the Category
					// constructor, then label/value pairs.
					for (int k = 0; k < catSplit.length; k++) {
						String[] temp = this.split(catSplit[k], ":-:");
						Category shop = new Category(temp[0], temp[1], temp[2]);
						for (int j = 3; j < temp.length; j = j + 2) {
							shop.labels.addElement(temp[j]);
							shop.values.addElement(temp[j + 1]);
						}
						shops.addElement(shop);
					}

					this.shopsLoaded = true;
					this.goToPage(16);
				} else {
					System.out.println("NO UPDATE");
					this.goToPage(16);
				}

			} else if (parts[0].equals("P4U")) {
				// Each P4U record adds its text after the type field. Navigation to the Latest
				// list waits until every record has been read.
				addPromotion = true;

				System.out.println("ADD PROMOTION");
				this.promotions.addElement(responses[i].substring(responses[i].indexOf(":-:") + 3, responses[i].length()));

			} else if (parts[0].equals("PD2U")) {
				// Keeps every field after the type for mode 19 and opens it.
				this.detailParts = this.split(responses[i].substring(responses[i].indexOf(":-:") + 3, responses[i].length()), ":-:");
				this.goToPage(19);
			} else if (parts[0].equals("GLU")) {
				// Fields after the type come in threes, one CatalogEntry each:
				// 'GLU:-:a:-:b:-:c:-:d:-:e:-:f' gives two entries. GLU sets pduMode to 0 and PLU
				// sets it to 1, which decides whether selecting an entry asks for a cluster or a
				// product.
				this.pduMode = 0;
				this.catalogItems.removeAllElements();
				for (int j = 1; j < parts.length; j = j + 3) {
					CatalogEntry catItem = new CatalogEntry(parts[j], parts[j + 1], parts[j + 2]);
					this.catalogItems.addElement(catItem);
				}
				this.goToPage(20);

			} else if (parts[0].equals("PLU")) {
				this.pduMode = 1;
				this.catalogItems.removeAllElements();
				for (int j = 1; j < parts.length; j = j + 3) {
					CatalogEntry catItem = new CatalogEntry(parts[j], parts[j + 1], parts[j + 2]);
					this.catalogItems.addElement(catItem);
				}
				this.goToPage(20);
			} else if (parts[0].equals("UM")) {
				System.out.println("UPDATE MIDLET");
				// Only a flag of exactly 1 marks an update as available. The third field is shown
				// as the notice either way.
				if (parts[1].equals("1")) {
					this.updateAvailable = true;
				}
				this.updateNotice = parts[2];
				this.goToPage(25);
			} else if (parts[0].equals("PDU")) {
				// Field layout: 1 and 2 go to the Subject constructor, 3 is the model count M, 4
				// is the image count N, models fill fields 5 to 4+M, then N pairs follow. Example
				// with M=2: the models are fields 5 and 6.
				specIndex = 0;
				unitSpec = new Subject(parts[1], parts[2]);
				int modelTotal = Integer.parseInt(parts[3]);
				int imageTotal = Integer.parseInt(parts[4]);
				for (int j = 0; j < modelTotal; j++) {
					unitSpec.models.addElement(parts[j + 5]);
				}

				for (int j = 0; j < imageTotal; j++) {
					// Each pair is image URL then page text. With 2 models, the first URL is field
					// 7 and its text is field 8.
					unitSpec.pageTexts.addElement(parts[5 + (j << 1) + 1 + modelTotal]);
					unitSpec.imageUrls.addElement(parts[5 + (j << 1) + modelTotal]);
				}
				// The model list (mode 23) is the first product screen shown.
				this.goToPage(23);

			} else if (parts[0].equals("SU")) {
				System.out.println("CHANGE SETTING");
				// Copies three server-chosen values into settings 0, 7 and 11; setting 7 is then
				// sent with every request and 11 is the download address.
				this.saveSetting(parts[1], 0);
				this.saveSetting(parts[5], 7);
				this.saveSetting(parts[4], 11);
			}

		}

		// The Latest list opens once, after all records, and only if this reply carried a P4U
		// record and the list is not empty.
		if (this.promotions.size() > 0 && addPromotion == true) {
			this.goToPage(18);
		}

	}

	/**
	 * This method takes in a string and split the string into multiple by using
	 * the specific delimiter. This method then return the string split into
	 * arrays of string.
	 *
	 * @param s String to be split.
	 * @param delim Delimiter by which to split the string.
	 * @return An array of the string split into groups of a specific string
	 */
	public static String[] split(String s, String delim) {

		// Cuts at each delimiter from left to right and always adds the last piece. So 'a:-:b:-:'
		// gives a, b and an empty string, adjacent delimiters yield empty pieces, and a string
		// without the delimiter, even an empty one, gives one element. The delimiters in this
		// class differ in their count of dashes between colons, so splitting on one never cuts
		// inside another.
		Vector v = new Vector();

		while (s.indexOf(delim) > -1) {
			v.addElement(s.substring(0, s.indexOf(delim)));
			s = s.substring(s.indexOf(delim) + delim.length(), s.length());
		}
		if (s != null) {
			v.addElement(s);
		}
		String arr[] = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			arr[i] = v.elementAt(i).toString();
		}
		return arr;

	}

	private static String randomCode(int count) {
		String value = "";
		char[] allcodes = {'Q', 'i', 'z', 'o', 'W', '1', 'p', 'E', 'x', 'R', 'u', '2', 'T', 'y', 'c', 'Y', 't', '3', 'U', 'r', '4', 'I', 'q', 'v', 'O', 'b', 'P', 'w', '5', 'L', 'n', 'K', 'e', '6', 'J', 'm', 'H', '7', 'G', '7', 'F', '8', 'D', 'l', 'S', 'k', 'A', '8', 'Z', 'j', 'X', '0', 'C', 'h', 'V', 'g', 'a', 'B', 'f', 'N', 'd', 'M', 's'};
		try {
			for (int i = 0; i < count; i++) {
				// Math.abs keeps the index non-negative except for Integer.MIN_VALUE. That value's
				// negative index throws and replaces the whole result with the fixed fallback
				// string.
				value = value + allcodes[Math.abs(random.nextInt()) % allcodes.length];
			}
		} catch (Exception e) {
			value = "JhIHsgB0Y9EV1HDjKeukC82GdJhNMEJ3k6W7dHAJ4au5esAiSKDaJA64fl3di71Ow";
		}
		return value;
	}

	private void saveSetting(String value, int position) {
		// Loads and pads the list on first use, so saving works even before any getSetting call.
		if (settingValues == null || settingValues.size() < 20) {
			settingValues = this.settings.loadList();
			this.initSettings();
		}

		// Removing and then inserting keeps the list size unchanged. The whole list is written
		// back on every save.
		settingValues.removeElementAt(position);
		settingValues.insertElementAt(value, position);
		this.settings.saveList(settingValues);
	}

	/**
	 * Loads lazily, and the cached vector is reused once it holds twenty or more entries. Slots
	 * used here: 0 set by SU, 2 to 5 profile name, phone, state and area, 6 instance id, 7 value
	 * sent in every request, 8 projects, 9 shop-data version, 10 shop data and 11 download
	 * address.
	 */
	public final String getSetting(int position) {
		if (settingValues == null || settingValues.size() < 20) {
			settingValues = this.settings.loadList();
			this.initSettings();
		}
		return settingValues.elementAt(position).toString();
	}

	private void initSettings() {
		// A list shorter than twenty entries gets twenty defaults appended and saved. For an empty
		// store this gives the slot layout read by getSetting, with slots 7 and 9 starting at '0'.
		if (settingValues.size() < 20) {
			settingValues.addElement("http://app.acme.example/mobile/index.php");
			settingValues.addElement("1.0.4");
			settingValues.addElement("");
			settingValues.addElement("");
			settingValues.addElement("");
			settingValues.addElement("");
			settingValues.addElement("");
			settingValues.addElement("0");
			settingValues.addElement("");
			settingValues.addElement("0");
			settingValues.addElement("");
			settingValues.addElement("http://getnorthwind.example");
			settingValues.addElement("");
			settingValues.addElement("");
			settingValues.addElement("");
			settingValues.addElement("");
			settingValues.addElement("");
			settingValues.addElement("");
			settingValues.addElement("");
			settingValues.addElement("");
			settings.saveList(settingValues);
		}
	}

	/**
	 * Estimate in BTU/HR: floor area in square feet times 50, plus 500 per person, plus each
	 * window area times 80 or 100. Meter projects convert each side to feet before multiplying.
	 * Example: a 10 by 12 ft room with 2 people and a 4 by 5 ft north window gives 6000 + 1000 +
	 * 1600 = 8600.
	 */
	private int calculateCapacity(int projectIndex, int roomIndex) {
		int capacity = 0;
		Node room = (Node) ((Group) projects.elementAt(projectIndex)).entries.elementAt(roomIndex);
		if (((Group) projects.elementAt(projectIndex)).unit == 0) {
			capacity = capacity + (room.width * room.length * 50);
		} else {
			// Sides are rounded separately: a 3 by 4 m room becomes 10 by 13 ft, so its floor term
			// is 6500.
			capacity = capacity + (this.toFeet(room.width) * this.toFeet(room.length) * 50);
		}

		capacity = capacity + (room.people * 500);

		for (int i = 0; i < room.entries.size(); i++) {
			int calculation = 0;
			if (((Group) projects.elementAt(projectIndex)).unit == 0) {
				calculation = ((Stats) room.entries.elementAt(i)).width * ((Stats) room.entries.elementAt(i)).height;
			} else {
				calculation = this.toFeet(((Stats) room.entries.elementAt(i)).width) * this.toFeet(((Stats) room.entries.elementAt(i)).height);
			}

			// Faces 0 and 1 (north and south) count 80 per square foot; east and west count 100.
			if (((Stats) room.entries.elementAt(i)).face == 0 || ((Stats) room.entries.elementAt(i)).face == 1) {
				calculation = calculation * 80;
			} else {
				calculation = calculation * 100;
			}
			capacity = capacity + calculation;
		}

		return capacity;
	}

	/**
	 * Builds the project text sent in SP requests. The layout is name ':-----:' then rooms
	 * separated by ':----:', each as name, width, length and people joined by ':---:', then
	 * windows separated by ':--:' as face:width:height. All sizes are in feet, converted when the
	 * project uses meters.
	 */
	private String serializeProject(int projectIndex) {
		String s = "";
		s = s + ((Group) projects.elementAt(projectIndex)).name;
		s = s + ":-----:";
		for (int i = 0; i < ((Group) projects.elementAt(projectIndex)).entries.size(); i++) {
			if (i != 0) {
				s = s + ":----:";
			}
			Node room = (Node) ((Group) projects.elementAt(projectIndex)).entries.elementAt(i);
			if (((Group) projects.elementAt(projectIndex)).unit == 0) {
				s = s + room.name + ":---:" + room.width + ":---:" + room.length + ":---:" + room.people + ":---:";
			} else {
				s = s + room.name + ":---:" + this.toFeet(room.width) + ":---:" + this.toFeet(room.length) + ":---:" + room.people + ":---:";
			}

			for (int j = 0; j < room.entries.size(); j++) {
				if (j != 0) {
					s = s + ":--:";
				}
				Stats window = (Stats) room.entries.elementAt(j);
				if (((Group) projects.elementAt(projectIndex)).unit == 0) {
					s = s + window.face + ":" + window.width + ":" + window.height;
				} else {
					s = s + window.face + ":" + this.toFeet(window.width) + ":" + this.toFeet(window.height);
				}
			}

		}
		return s;
	}

	/**
	 * Writes every project into setting 8 in the unit it is stored in. Projects are separated by
	 * ':------:' and each is name ':--:' unit ':-----:' rooms. Rooms are separated by ':----:' as
	 * name, width, length, people and windows joined by ':---:'. Windows are separated by ':--:'
	 * as face ':-:' width ':-:' height. Names are written as they are, so they must not contain
	 * these delimiters.
	 */
	private void saveProjects() {
		String data = "";
		for (int i = 0; i < projects.size(); i++) {
			if (i != 0) {
				data = data + ":------:";
			}
			data = data + ((Group) projects.elementAt(i)).name + ":--:" + ((Group) projects.elementAt(i)).unit;
			data = data + ":-----:";
			for (int j = 0; j < ((Group) projects.elementAt(i)).entries.size(); j++) {
				if (j != 0) {
					data = data + ":----:";
				}
				Node room = (Node) ((Group) projects.elementAt(i)).entries.elementAt(j);
				data = data + room.name + ":---:" + room.width + ":---:" + room.length + ":---:" + room.people + ":---:";
				for (int k = 0; k < room.entries.size(); k++) {
					if (k != 0) {
						data = data + ":--:";
					}
					Stats s = (Stats) room.entries.elementAt(k);
					data = data + s.face + ":-:" + s.width + ":-:" + s.height;
				}
			}

		}

		this.saveSetting(data, 8);

	}

	private void loadProjects() {
		String data = this.getSetting(8);
		System.out.println("Data" + data);
		// Without stored data, or without a project/room separator in it, a default project in
		// feet is used. It has one room of zero size and four empty windows, one per face.
		if (data.equals("") || !(data.indexOf(":-----:") >= 0)) {
			data = "AirCond:--:0:-----:AirCond Room:---:0:---:0:---:0:---:0:-:0:-:0:--:1:-:0:-:0:--:2:-:0:-:0:--:3:-:0:-:0";
		}
		if (!data.equals("")) {
			// Parses the exact layout written by saveProjects, replacing the project list. Each
			// number must parse as an int.
			String[] groups = this.split(data, ":------:");
			projects = new Vector();
			for (int j = 0; j < groups.length; j++) {
				String[] groupdetails = this.split(groups[j], ":-----:");
				String[] details = this.split(groupdetails[0], ":--:");
				Group group = new Group(details[0], details[1]);
				groupdetails = this.split(groupdetails[1], ":----:");
				// A project without rooms leaves an empty section, which splits into one empty
				// string; it is skipped so the project loads with no rooms.
				if (groupdetails.length > 0 && !groupdetails[0].equals("")) {
					for (int i = 0; i < groupdetails.length; i++) {
						String[] nodes = this.split(groupdetails[i], ":---:");
						Node node = new Node(nodes[0]);
						node.width = Integer.parseInt(nodes[1]);
						node.length = Integer.parseInt(nodes[2]);
						node.people = Integer.parseInt(nodes[3]);
						nodes = this.split(nodes[4], ":--:");
						// A room saved without windows ends in an empty fifth field, skipped the
						// same way.
						if (nodes.length > 0 && !nodes[0].equals("")) {
							for (int k = 0; k < nodes.length; k++) {
								String[] stats = this.split(nodes[k], ":-:");
								Stats s = new Stats();
								s.face = Integer.parseInt(stats[0]);
								s.width = Integer.parseInt(stats[1]);
								s.height = Integer.parseInt(stats[2]);
								node.entries.addElement(s);
							}

						}
						group.entries.addElement(node);
					}

				}
				projects.addElement(group);
			}

		}


	}

	public final int getPendingCount() {
		// Locks on the canvas, the same monitor used by addPending, so the count and the append do
		// not interleave.
		synchronized (this) {
			return this.pendingItems.size();
		}
	}

	public final int addPending() {
		synchronized (this) {
			this.pendingItems.addElement("");
			return this.pendingItems.size();
		}
	}

	/**
	 * Downloads an image into a buffer of the length the server reports, then builds it. When
	 * maxWidth is non-zero, the image is scaled to maxWidth - 10 pixels wide, keeping its aspect
	 * ratio. Any failure returns null; for example, a missing length makes getLength return -1 and
	 * the allocation throw.
	 */
	public static Image loadRemoteImage(String url, int maxWidth) {
		HttpConnection c = null;
		DataInputStream is = null;
		Image i = null;
		try {
			c = (HttpConnection) Connector.open(url);
			int length = (int) c.getLength();
			byte[] imagedata = new byte[length];
			is = new DataInputStream(c.openInputStream());
			is.readFully(imagedata);
			i = Image.createImage(imagedata, 0, imagedata.length);
			if (maxWidth != 0) {
				// Example: maxWidth 240 and a 460x300 image give 230 by 230*300/460 = 150.
				i = ImageUtil.scaleImage(i, (maxWidth - 10), (((maxWidth - 10) * i.getHeight()) / i.getWidth()), 0);
			}
		} catch (Exception e) {
			i = null;
		} finally {
			// The connection and stream are closed on every path. A failure while closing also
			// discards the image.
			try {
				if (c != null) {
					c.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException ex) {
				i = null;
			}
		}
		return i;
	}
}
