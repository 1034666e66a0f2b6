import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Sprite
{

	public Image image;
	public int width;
	public int height;
	public int offsetX;
	public int offsetY;
	public int flags;
	public int transform;
	public int scaledWidth;
	public int scaledHeight;
	/* Nonzero when this frame is drawn mirrored. */
	public int flip;

	public static int[] pixels;
	public static int[] scaledPixels;

	private static GameCanvas gameCanvas;
	public static Game_SPDR midlet;
	private static int idleThreshold = 0;
	public static Thread[] threads = new Thread[4];
	public static int runCount;
	private static boolean pushed = true;
	private static boolean stopped = true;
	private static boolean blankFrame = false;
	private static boolean raceDirty = false;
	public static Display display;
	public static int screenHeight;
	private static int screenWidth;
	private static int maxHeight;
	private static int maxWidth;
	private static boolean doubleBuffer;
	private static Image backBuffer = null;
	private static String platformUrl = null;
	private static long lastTick;
	private static long lastFrameTime;
	private static long elapsedTime;
	private static int gcCount;
	public static int throttle = 0;
	private static Thread loopThread;
	private static Thread activeLoop;
	private static String demoUrl;
	private static String demoText;
	private static String upgradeUrlText;
	private static String upgradePrompt;
	private static String demoMenuLabel;
	private static String demoInfoText;
	private static String playExpiredText;
	private static String timeExpiredPrompt;
	private static int demoPlayLimit;
	private static int demoPlaysLeft;
	private static int demoTimeLimit;
	private static int demoTimeUsed;
	private static boolean demoEnabled;
	private static int upSellMode;
	public static int demoMode;
	private static String upSellUrl;
	private static String demoUrlName;
	private static String defaultPlayerName;
	private static String upsellFlag;
	private static String upsellUrl;
	private static boolean noSettings = false;
	public static boolean ignoreNotify = true;
	private static int canvasVariance;
	private static String version;
	private static boolean paintDirty = true;
	private static Sprite splash = null;
	public static boolean paused = false;
	public static String lastErrorText;
	private static Font currentFont;
	private static int fontColor;
	private static int lineHeight;
	private static byte[] quarterSine;
	private static Random random = new Random(System.currentTimeMillis());
	private static int[] scores = new int[5];
	private static String[] names = new String[5];
	private static int scoreCount = 0;
	private static boolean[] timerOn = new boolean[5];
	private static int[] timerLeft = new int[5];
	private static int[] timerRepeat = new int[5];
	private static int clipX;
	private static int clipY;
	private static int clipW;
	private static int clipH;
	private static int keysDown;
	private static int keysPressed;
	public static int pendingKeys;
	private static int leftKey;
	private static int rightKey;
	private static int backKey;
	private static boolean swapKeys;
	private static Command plusCmd;
	private static Command minusCmd;
	private static char[] leftLabel;
	private static char[] rightLabel;
	private static char[] leftAltLabel;
	private static char[] rightAltLabel;
	private static char[] okLabel;
	private static Sprite softBarSprite;
	private static int leftSoftIdx;
	private static int rightSoftIdx;
	private static int plusPriority;
	private static int minusPriority;
	private static final char[] emptyChars = "".toCharArray();
	private static int softBarHeight = 0;
	private static boolean pendingReset;
	static RaceState race = new RaceState();
	public static int menuMode;
	public static int tempTrack;
	private static long lastStateTime;
	private static int readLen;
	private static boolean localisationTest;
	private static int loadIndex;
	private static boolean loadPaused;
	private static int curFileId;
	private static int streamPos;
	private static int[] fileIndex;
	private static int[] fileOffsets;
	private static DataInputStream archive;
	private static byte[] copyBuf = new byte[128];
	private static Hashtable cache = new Hashtable();
	private static String[] localeKeys;
	private static String[] localeLabels;
	private static int[] localeArchives;
	private static int[] resourceMap;
	private static int localeIndex;
	private static String[] stringCache = new String[74];
	private static boolean toggled;
	private static int yesState;
	private static int noState = 1;
	private static String dialogText;
	private static int returnState;
	private static String messageText;
	private static String targetUrl;
	private static Vector menuItems;
	private static int[] stateStack = new int[10];
	private static int stackTop = 0;
	private static String[] mainMenu;
	private static String[] modeMenu;
	private static String[] gearMenu;
	private static String[] pauseMenu;
	private static String[] confirmItems;
	private static String[] scoreMenuItems;
	private static String[] optionItems;
	private static int menuWidth;
	private static int drawX;
	private static int drawY;
	private static int midX;
	private static int bounceHeight;
	private static int animTime;
	private static int startX;
	private static int startY;
	private static Sprite bgSprite;
	private static Sprite frameSprite;
	private static Sprite[] frames;
	private static Sprite barBg;
	private static Sprite barFill;
	private static Sprite barEnd;
	private static Sprite barThumb;
	private static int loadedFrames;
	private static int totalFrames;
	private static int frameIdx;
	static byte[] carIconIdx = {-1, -1, -1, -1, -1, -1, -1};
	static byte[] carEquipped = new byte[7];
	static byte[] carUnlocked = new byte[7];
	static byte[] gearUnlocked = new byte[6];
	static int selectedCar = 0;
	private static int selectedTrack = -1;
	private static int loadTicks;
	private static byte waitCount = 0;
	public static int pendingAction = 0;
	public static int currentState = 60;
	private static Sprite sideBar = null;
	private static Sprite topBar = null;
	private static Sprite tileSprite = null;
	private static Sprite rowSprite = null;
	private static Sprite[] gearIcons = null;
	private static Sprite[] carSprites = null;
	private static Sprite[] carIcons = null;
	private static Sprite arrows = null;
	private static Sprite headerSprite = null;
	private static Sprite gaugeFill = null;
	private static Sprite gaugeEmpty = null;
	private static Sprite gearLock = null;
	private static Sprite carLock = null;
	private static Sprite lockOverlay = null;
	private static Sprite arrowSprite = null;
	private static int cursor = 0;
	private static TextRenderer smallFont;
	private static TextRenderer bodyFont;
	private static TextRenderer labelFont;
	private static TextRenderer titleFont;
	private static boolean optionsOpen;
	private static boolean confirmOpen;
	private static boolean retryPending = false;
	private static int gearCursor = 0;
	private static int carCursor = 0;
	private static final String[] gearNames = Strings.gearNameList;
	private static String[] carNames = Strings.carNameList;
	private static int[] titleIds = {570360175, 570360176, 570360177, 570360178, 570360179};
	private static String[] rankNames = {"C", "B", "A", "S"};
	private static int textWidth;
	private static int textHeight;
	private static char[][] wrappedLines;
	private static int visibleLines;
	private static int totalLines;
	private static int scrollOffset;
	private static Sprite overlaySprite;
	private static String[] itemLabels;
	private static int[] scoreValues;
	private static int timeoutMs;
	private static int menuKind;
	private static int loadPercent;
	private static char[] headChars;
	private static char[] footChars;
	private static int boxX;
	private static int boxY;
	private static int boxW;
	private static int boxH;
	private static int boxFlags;
	private static boolean menuVisible;
	private static int[] layoutOut = new int[2];
	private static int selectedIndex;
	private static int selectedOffset;
	private static char[][] bodyWrapped;
	private static int visibleRows;
	private static int rowCount;
	private static int scrollRow;
	private static boolean menuBoxDirty = true;
	/* Transforms of 0, 90, 180 and 270 degrees clockwise, plain and mirrored. */
	private static final int[] rotatedTransforms = {0, 5, 3, 6};
	private static final int[] mirroredTransforms = {2, 7, 1, 4};

	protected Sprite()
	{
	}

	protected Sprite(byte[] data)
	{
		loadImage(data, 0);
	}

	protected Sprite(Sprite full, int sx, int sy, int sw, int sh)
	{
		width = sw;
		height = sh;
		image = full.image;
		offsetX = sx;
		offsetY = sy;
		flags = 0x80000001;
	}

	public final void loadImage(byte[] data, int flag)
	{
		if (image == null)
		{
			image = Image.createImage(data, 0, data.length);
			width = image.getWidth();
			height = image.getHeight();
		}
		flags |= 1 << flag;
	}

	public final void draw(Graphics g, int x, int y)
	{
		drawFlipped(g, x, y, 20, transform);
	}

	public final void drawRotated(Graphics g, int x, int y, int anchor)
	{
		drawFlipped(g, x, y, anchor, 0);
	}

	public final void drawFlipped(Graphics g, int x, int y, int anchor, int flip)
	{
		if (((flags & 0x80000000) == 0) && (flip == 0))
		{
			g.drawImage(image, x, y, anchor);
			return;
		}
		drawRegion(g, image, offsetX, offsetY, width, height, flip, x, y, anchor);
	}

	public final void drawPart(Graphics g, int srcX, int srcW, int srcH, int transform, int dstX, int dstY, int anchor)
	{
		drawRegion(g, image, srcX, 0, srcW, srcH, transform, dstX, dstY, anchor);
	}

	/* Keeps the MIDP transform of a rotation (rounded to 90-degree steps) and a mirror, which draw uses. */
	public final void setRotation(int rotation, boolean mirror)
	{
		int step = (((rotation + 45) % 360 + 360) % 360) / 90;
		transform = (mirror ? mirroredTransforms : rotatedTransforms)[step];
	}

	public final void drawAnchored(Graphics g, int x, int y, int anchor)
	{
		drawFlipped(g, x, y, anchor, transform);
	}

	/* Scales the sprite by scale/1024 into scaledPixels, optionally mirrored. */
	public final void rescale(int scale, boolean flip)
	{
		if (scale > 1536)
		{
			scale = 1536;
		}
		image.getRGB(pixels, 0, width, offsetX, offsetY, width, height);
		if (flip)
		{
			int halfW = (width >> 1) - 1;
			for (int y = 0; y < height; y++)
			{
				int rowStart = y * width;
				int right = rowStart + width - 1;
				int end = rowStart + halfW;
				int left = rowStart;
				while (left < end)
				{
					int temp = pixels[left];
					pixels[left] = pixels[right];
					pixels[right] = temp;
					left++;
					right--;
				}
			}
		}
		scaledWidth = width * scale >> 10;
		scaledHeight = height * scale >> 10;
		int[] src = pixels;
		int srcCols = width;
		int srcRows = height;
		int[] dest = scaledPixels;
		int destW = scaledWidth;
		int destH = scaledHeight;
		int stride = scaledWidth;
		int yFrac = 0;
		int rowSkip = 0;
		if (destW != 0 && destH != 0)
		{
			int scaledW = Math.abs(destW);
			int scaledH = Math.abs(destH);
			int xInc = (srcCols << 16) / scaledW;
			int yInc = (srcRows << 16) / scaledH;
			if (destW > 0 && destH > 0)
			{
				rowSkip = stride - scaledW;
			}
			else if (destW > 0 && destH < 0)
			{
				rowSkip = -stride - scaledW;
			}
			else if (destW < 0 && destH > 0)
			{
				rowSkip = stride + scaledW;
			}
			else if (destW < 0 && destH < 0)
			{
				rowSkip = -stride + scaledW;
			}
			int srcRow = 0;
			int destIdx = 0;
			for (int y = 0; y < scaledH; y++)
			{
				int pos = srcRow << 16;
				for (int x = 0; x < scaledW; x++)
				{
					dest[destIdx] = src[pos >> 16];
					destIdx++;
					pos += xInc;
				}
				destIdx += rowSkip;
				int yAcc = yFrac + yInc;
				srcRow += (yAcc >> 16) * srcCols;
				yFrac = yAcc & 0xffff;
			}
		}
	}

	public final void drawScaled(Graphics g, int x, int y)
	{
		if ((scaledWidth == width) && (scaledHeight == height))
		{
			draw(g, x, y);
			return;
		}
		g.drawRGB(scaledPixels, 0, scaledWidth, x, y, scaledWidth, scaledHeight, true);
	}

	public final void drawCentered(Graphics g, int x, int y, int flags)
	{
		int baseX = x - (scaledWidth >> 1);
		int baseY = y - scaledHeight;
		if ((scaledWidth == width) && (scaledHeight == height))
		{
			draw(g, baseX, baseY);
			return;
		}
		g.drawRGB(scaledPixels, 0, scaledWidth, baseX, baseY, scaledWidth, scaledHeight, true);
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	private static void drawRegion(Graphics g, Image image, int sx, int sy, int sw, int sh,
			int transform, int dx, int dy, int anchor)
	{
		g.drawRegion(image, sx, sy, sw, sh, transform, dx, dy, anchor);
	}

	public static GameCanvas createGameCanvas()
	{
		gameCanvas = new GameCanvas();
		display = Display.getDisplay(midlet);
		canvasVariance = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Canvas-Variance", "0"));
		setScreenSize(gameCanvas.getWidth(), gameCanvas.getHeight());
		if (splash == null)
		{
			splash = new Sprite(readResourceBytes(33554903));
		}
		checkStore(true);
		return gameCanvas;
	}

	private static void saveSettings()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeBoolean(SoundPlayer.vibrateEnabled);
			if (!demoEnabled)
			{
				writeSettings(dos);
			}
			int remaining = 512 - baos.size();
			while (remaining-- > 0)
			{
				baos.write(0);
			}
			baos.close();
			writeRecord(0, 1, baos.toByteArray());
		}
		catch (IOException e)
		{
		}
	}

	public static void setScreenSize(int width, int height)
	{
		int h = height + canvasVariance;
		if (doubleBuffer && (h > screenHeight || width > screenWidth))
		{
			backBuffer = null;
			backBuffer = Image.createImage(width, h);
		}
		maxWidth = 352;
		maxHeight = 416;
		screenWidth = 240;
		screenHeight = 320;
	}

	public static void runGameLoop()
	{
		Thread self = Thread.currentThread();
		synchronized (gameCanvas)
		{
			while (activeLoop != null)
			{
				if (loopThread != self)
				{
					return;
				}
				try
				{
					Thread.sleep(100L);
				}
				catch (InterruptedException e) { }
			}
			activeLoop = self;
		}
		while (loopThread == activeLoop)
		{
			blankFrame = false;
			try
			{
				long now;
				long delta;
				while ((delta = (now = System.currentTimeMillis()) - lastTick) < 10L)
				{
					/* spin until at least 10ms have passed */
				}
				lastTick = now;
				if (idleThreshold > 0 && delta > idleThreshold)
				{
					pauseGame(false);
				}
				if (delta > 1000L)
				{
					delta = lastFrameTime;
				}
				lastFrameTime = delta;
				if (stopped)
				{
					try
					{
						Thread.sleep(100L);
					}
					catch (InterruptedException e) { }
				}
				else
				{
					synchronized (midlet)
					{
						keysDown = keysPressed;
						keysPressed = 0;
						int frameMs = (int) delta;
						boolean anyKey = keysDown != 0;
						int prevMenuKind = menuKind;
						boolean backPressed = isKeyPressed(8388608);
						boolean selectPressed = isKeyPressed(16777216) || isKeyPressed(32768);
						int nextState = 0;
						drawX = startX;
						drawY = startY;
						if (currentState >= 100)
						{
							if (demoEnabled)
							{
								demoTimeUsed += frameMs;
								if (demoTimeLimit > 0 && demoTimeUsed > demoTimeLimit)
								{
									messageText = timeExpiredPrompt;
								}
							}
							boolean rightSoft = isKeyPressed(2097152);
							nextState = 0;
							switch (currentState)
							{
								case 100:
									nextState = 101;
									break;
								case 101:
									if (!rightSoft && !pendingReset)
									{
										race.update();
										break;
									}
									pushState();
									nextState = 32;
									lastStateTime = System.currentTimeMillis();
									break;
								default:
									break;
							}
						}
						else
						{
							if (backPressed && stackTop > 0)
							{
								nextState = 1;
							}
							if (selectPressed)
							{
								switch (currentState)
								{
									case 44:
										loadSprites();
										if (menuMode == 0)
										{
											if (demoMode != 1 && demoMode != 2)
											{
												if (race.unlockPending)
												{
													race.unlockPending = false;
													if (race.carId == 6)
													{
														nextState = 48;
													}
													else if (race.carId == 5)
													{
														nextState = 43;
													}
													else
													{
														nextState = 46;
													}
												}
												else
												{
													nextState = 43;
												}
											}
											else
											{
												nextState = 56;
											}
										}
										else
										{
											nextState = 51;
										}
										break;
									case 45:
										nextState = 43;
										break;
									case 46:
										nextState = 45;
										break;
									case 48:
										nextState = 22;
										break;
									default:
										break;
								}
								if (nextState != 0)
								{
									pushState();
								}
								switch (currentState)
								{
									case 24:
										nextState = 22;
										break;
									case 33:
									{
										String yesLabel = getString(570360286);
										String chosenLabel = null;
										if (menuKind == 1)
										{
											chosenLabel = itemLabels[selectedIndex];
										}
										nextState = (toggled = yesLabel.equals(chosenLabel)) ? yesState : noState;
										break;
									}
									case 34:
										nextState = 30;
										break;
									case 35:
										nextState = 39;
										break;
									case 36:
										returnState = 39;
										nextState = 35;
										break;
									default:
										break;
								}
							}
							switch (currentState)
							{
								case 2:
									currentState = 3;
									break;
								case 3:
								{
									splash = null;
									try
									{
										DataInputStream dis = openResourceStream(537919937);
										resourceMap = new int[dis.readInt()];
										for (int i = 0; i < resourceMap.length; i++)
										{
											resourceMap[i] = dis.readInt();
										}
										int count = dis.readUnsignedByte();
										localeKeys = new String[count];
										localeLabels = new String[count];
										localeArchives = new int[count];
										for (int i = 0; i < count; i++)
										{
											localeKeys[i] = dis.readUTF();
											localeLabels[i] = dis.readUTF();
											localeArchives[i] = dis.readInt();
										}
									}
									catch (IOException e) { }
									version = midlet.getPropertyOrDefault("MIDlet-Version", "0.0.0");
									leftKey = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Left-Key-Code", String.valueOf(-21)));
									rightKey = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Right-Key-Code", String.valueOf(-22)));
									backKey = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Back-Key-Code", String.valueOf(-8)));
									initCommands(parseBoolean(midlet.getPropertyOrDefault("Glu-Softkey-Reverse", null))
											|| Integer.parseInt(midlet.getPropertyOrDefault("ms-skPos", "0")) == 1);
									if (demoEnabled = parseBoolean(midlet.getPropertyOrDefault("Glu-Demo-Enabled", null)))
									{
										demoUrl = midlet.getPropertyOrDefault("Glu-Demo-URL", null);
										demoText = midlet.getPropertyOrDefault("Glu-Demo-Text", null);
										demoMenuLabel = midlet.getPropertyOrDefault("Glu-Demo-Menu", null);
										demoPlayLimit = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Demo-Play-Limit", "0"));
										demoTimeLimit = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Demo-Time-Limit", "0"));
										Integer.parseInt(midlet.getPropertyOrDefault("Glu-Demo-Game-Limit", "0"));
										// The info text holds "~"-separated variants for play-limited and time-limited demos
										String info = midlet.getPropertyOrDefault("Glu-Demo-Info-Text", "");
										int first = info.indexOf('~') + 1;
										int second = info.indexOf('~', first);
										int last = info.lastIndexOf('~');
										demoInfoText = info.substring(0, first - 1);
										if (demoPlayLimit != 0)
										{
											demoInfoText = demoInfoText + info.substring(first, second);
										}
										else
										{
											demoInfoText = demoInfoText + info.substring(second + 1, last);
										}
										demoInfoText = demoInfoText + info.substring(last + 1);
										playExpiredText = midlet.getPropertyOrDefault("Glu-Demo-Play-Expired-Text", null);
										timeExpiredPrompt = midlet.getPropertyOrDefault("Glu-Demo-Time-Expired-Prompt-Text", null);
										midlet.getPropertyOrDefault("Glu-Demo-Time-Expired-URL-Text", null);
										upgradePrompt = midlet.getPropertyOrDefault("Glu-Demo-Upgrade-Prompt-Text", null);
										upgradeUrlText = midlet.getPropertyOrDefault("Glu-Demo-Upgrade-URL-Text", null);
										midlet.getPropertyOrDefault("Glu-Demo-Unavailable-Text", null);
									}
									if ((upSellUrl = midlet.getPropertyOrDefault("ms-upSellUrl", null)) == null)
									{
										upSellMode = 0;
									}
									else
									{
										upSellMode = Integer.parseInt(midlet.getPropertyOrDefault("ms-upSell", "0"));
									}
									if ((demoUrlName = midlet.getPropertyOrDefault("ms-demoUrl", null)) == null)
									{
										demoMode = 0;
									}
									else
									{
										demoMode = Integer.parseInt(midlet.getPropertyOrDefault("ms-demoMode", "0"));
									}
									Integer.parseInt(midlet.getPropertyOrDefault("ms-uSup", "0"));
									Integer.parseInt(midlet.getPropertyOrDefault("ms-dSup", "0"));
									ignoreNotify = parseBoolean(midlet.getPropertyOrDefault("Glu-Ignore-Notify", null));
									upsellFlag = midlet.getPropertyOrDefault("Glu-Upsell", "0");
									upsellUrl = midlet.getPropertyOrDefault("Glu-Upsell-URL", null);
									parseBoolean(midlet.getPropertyOrDefault("Glu-No-Vibration", null));
									noSettings = parseBoolean(midlet.getPropertyOrDefault("Glu-No-Settings", null));
									doubleBuffer = parseBoolean(midlet.getPropertyOrDefault("Glu-Use-Double-Buffer", null));
									parseBoolean(midlet.getPropertyOrDefault("Glu-Cheats-Enable", null));
									localisationTest = parseBoolean(midlet.getPropertyOrDefault("Glu-Test-Localisation", null));
									idleThreshold = Integer.parseInt(midlet.getPropertyOrDefault("Glu-Idle-Threshold", "0"));
									selectLocale(midlet.getPropertyOrDefault("Glu-Locale", null));
									setScreenSize(gameCanvas.getWidth(), gameCanvas.getHeight());
									boolean settingsLoaded = false;
									if (recordStoreExists(0))
									{
										try
										{
											byte[] data = readRecord(0, 1);
											DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
											SoundPlayer.vibrateEnabled = dis.readBoolean();
											readSettings(dis);
											settingsLoaded = true;
										}
										catch (IOException e)
										{
											deleteRecordStore(0);
											throw new RuntimeException("Control:  Could not load settings");
										}
									}
									if (!settingsLoaded)
									{
										SoundPlayer.vibrateEnabled = true;
										initDefaultScores(defaultPlayerName);
									}
									if (demoEnabled)
									{
										if (recordStoreExists(2))
										{
											byte[] data = readRecord(2, 1);
											demoPlaysLeft = data[0];
										}
										else
										{
											demoPlaysLeft = demoPlayLimit;
										}
									}
									boolean progressLoaded = false;
									if (recordStoreExists(1))
									{
										try
										{
											byte[] data = readRecord(1, 1);
											DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
											dis.readFully(carIconIdx);
											dis.readFully(carEquipped);
											dis.readFully(carUnlocked);
											dis.readFully(gearUnlocked);
											selectedCar = dis.readByte();
											selectedTrack = dis.readByte();
											progressLoaded = true;
										}
										catch (IOException e)
										{
											deleteRecordStore(1);
											throw new RuntimeException("Control:  Could not load settings");
										}
									}
									if (!progressLoaded)
									{
										carIconIdx = new byte[] {-1, -1, -1, -1, -1, -1, -1};
										carEquipped = new byte[7];
										carUnlocked = new byte[7];
										gearUnlocked = new byte[6];
										selectedCar = 0;
										selectedTrack = -1;
									}
									setMenuKind(0);
									Font defaultFont = Font.getDefaultFont();
									currentFont = defaultFont;
									fontColor = 16711680;
									lineHeight = defaultFont.getHeight() + 2;
									defaultFont.getBaselinePosition();
									smallFont = new TextRenderer(null, 16777215, 0);
									labelFont = bodyFont = new TextRenderer(null, 16777215, 0);
									titleFont = new TextRenderer(null, 16777215, 0);
									nextState = localeIndex == -1 ? 4 : 5;
									break;
								}
								case 4:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean leftSoft = isKeyPressed(4194304);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										int count = localeLabels.length;
										if ((dir & 0x100) != 0)
										{
											cursor = (cursor + count - 1) % count;
										}
										else if ((dir & 0x80) != 0)
										{
											cursor = (cursor + count + 1) % count;
										}
										else if (leftSoft || select)
										{
											selectLocale(localeKeys[cursor]);
											chosen = 5;
										}
									}
									nextState = chosen;
									break;
								}
								case 5:
									loadAll(readIntArray(621806009));
									confirmItems = new String[] {getString(570360274), getString(570360286)};
									bgSprite = new Sprite(loadResource(33554941));
									okLabel = getString(570360264).toCharArray();
									rightAltLabel = getString(570360339).toCharArray();
									leftAltLabel = getString(570360273).toCharArray();
									barBg = new Sprite(loadResource(570819030));
									barFill = new Sprite(loadResource(570819014));
									barEnd = new Sprite(loadResource(570819102));
									barThumb = new Sprite(loadResource(570819011));
									nextState = 6;
									break;
								case 6:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean leftSoft = isKeyPressed(4194304);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										if ((dir & 0x100) == 0 && (dir & 0x80) == 0)
										{
											if (leftSoft || select)
											{
												chosen = 7;
											}
										}
										else
										{
											toggled = !toggled;
										}
									}
									nextState = chosen;
									break;
								}
								case 7:
								case 8:
									if (!toggled)
									{
										SoundPlayer.enabled = true;
									}
									nextState = 9;
									break;
								case 9:
								{
									animTime += Math.min(frameMs, 200);
									if (anyKey)
									{
										nextState = 12;
										break;
									}
									if (animTime > 1500)
									{
										nextState = 10;
										break;
									}
									int phase = animTime % 500 - 250;
									drawY = bounceHeight * (phase * phase) / 62500;
									drawX = screenWidth - midX + midX * (1500 - animTime) / 1500;
									frameSprite = frames[0];
									break;
								}
								case 10:
									if (anyKey)
									{
										nextState = 12;
										break;
									}
									if (tickTimer(1, frameMs))
									{
										animTime++;
									}
									if (animTime < frames.length)
									{
										frameSprite = frames[animTime];
										break;
									}
									nextState = 11;
									break;
								case 11:
									if (!anyKey && !tickTimer(1, frameMs))
									{
										break;
									}
									nextState = 12;
									break;
								case 12:
									if (threads[0] == null)
									{
										nextState = 13;
										break;
									}
									loadPercent = (loadedFrames + loadIndex) * 100 / (totalFrames + 1);
									break;
								case 13:
									if (!anyKey && !tickTimer(1, frameMs))
									{
										animTime += frameMs;
										break;
									}
									bgSprite = null;
									nextState = 14;
									break;
								case 14:
									if (prevMenuKind == 6)
									{
										nextState = 14;
									}
									break;
								case 21:
									nextState = 47;
									break;
								case 22:
								{
									if (!SoundPlayer.playing || SoundPlayer.currentSound != 722272515)
									{
										SoundPlayer.play(722272515, true);
									}
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean leftSoft = isKeyPressed(4194304);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										int count = mainMenu.length > 10 ? 10 : mainMenu.length;
										if ((dir & 0x100) != 0)
										{
											cursor = (cursor + count - 1) % count;
										}
										else if ((dir & 0x80) != 0)
										{
											cursor = (cursor + 1) % count;
										}
										else if (leftSoft || select)
										{
											String selected = mainMenu[0 + cursor];
											if (selected.equals(getString(570360210)))
											{
												menuMode = 0;
												if (selectedTrack < 0)
												{
													chosen = 41;
												}
												else
												{
													tempTrack = selectedTrack;
													RaceState.player.gearId = 0;
													chosen = 43;
												}
											}
											else if (selected.equals(getString(570360211)))
											{
												if (demoMode != 1 && demoMode != 2)
												{
													menuMode = 1;
													chosen = 41;
												}
											}
											else if (selected.equals(getString(570360212)))
											{
												menuMode = 2;
												chosen = 40;
											}
											else if (selected.equals(getString(570360206)))
											{
												chosen = 28;
											}
											else if (selected.equals(getString(570360190)))
											{
												chosen = 24;
											}
											else if (selected.equals(getString(570360202)))
											{
												chosen = 27;
											}
											else if (selected.equals(getString(570360204)))
											{
												chosen = 28;
											}
											else if (selected.equals(getString(570360205)))
											{
												chosen = 29;
											}
											else if (selected.equals(getString(0)))
											{
												chosen = 37;
											}
											else if (selected.equals(getString(570360215)))
											{
												chosen = 50;
											}
											else if (demoEnabled && selected.equals(demoMenuLabel))
											{
												returnState = 1;
												chosen = 35;
											}
											else if (selected.equals(getString(570360216)))
											{
												if (upSellMode == 2)
												{
													SoundPlayer.reset();
													targetUrl = upSellUrl;
													chosen = 38;
												}
												else if (upSellMode == 1)
												{
													chosen = 52;
												}
											}
											else if (selected.startsWith(getString(570360219)))
											{
												if (demoMode == 2)
												{
													SoundPlayer.reset();
													targetUrl = demoUrlName;
													chosen = 38;
												}
												else if (demoMode == 1)
												{
													chosen = 58;
												}
											}
											else if (selected.startsWith(getString(570360220)))
											{
												chosen = 55;
											}
											else
											{
												dialogText = getString(570360199);
												yesState = 39;
												chosen = 33;
											}
										}
									}
									nextState = chosen;
									break;
								}
								case 27:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean leftSoft = isKeyPressed(4194304);
										boolean rightSoft = isKeyPressed(2097152);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										if (!optionsOpen && !confirmOpen)
										{
											if ((dir & 0x100) != 0)
											{
												cursor = (cursor + optionItems.length - 1) % optionItems.length;
											}
											else if ((dir & 0x80) != 0)
											{
												cursor = (cursor + 1) % optionItems.length;
											}
											else if ((dir & 0x40) == 0 && (dir & 0x20) == 0)
											{
												if (leftSoft || select)
												{
													String option = optionItems[cursor];
													if (option.startsWith(getString(570360191)))
													{
														toggleOption(0);
													}
													else if (option.startsWith(getString(570360196)))
													{
														toggleOption(1);
													}
													else if (option.startsWith(getString(570360203)))
													{
														optionsOpen = true;
													}
												}
											}
											else
											{
												String option = optionItems[cursor];
												if (option.startsWith(getString(570360191)))
												{
													toggleOption(0);
												}
												else if (option.startsWith(getString(570360196)))
												{
													toggleOption(1);
												}
											}
										}
										else if (optionsOpen)
										{
											if ((dir & 0x40) == 0 && (dir & 0x20) == 0)
											{
												if (leftSoft || select)
												{
													if (toggled)
													{
														// Reset all saved progress
														carIconIdx = new byte[] {-1, -1, -1, -1, -1, -1, -1};
														carEquipped = new byte[7];
														carUnlocked = new byte[7];
														gearUnlocked = new byte[6];
														carUnlocked[0] = 1;
														gearUnlocked[0] = 1;
														selectedCar = 0;
														selectedTrack = -1;
														saveProgress();
														confirmOpen = true;
													}
													optionsOpen = false;
													toggled = false;
												}
											}
											else
											{
												toggled = !toggled;
											}
										}
										else if (confirmOpen)
										{
											confirmOpen = false;
											nextState = 0;
											break;
										}
										if (rightSoft)
										{
											if (optionsOpen)
											{
												optionsOpen = false;
												toggled = false;
											}
											else
											{
												chosen = 22;
											}
										}
									}
									nextState = chosen;
									break;
								}
								case 28:
								case 52:
								case 58:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean rightSoft = isKeyPressed(2097152);
										int dir = keysDown;
										if ((dir & 0x100) != 0)
										{
											if (scrollOffset > 0)
											{
												scrollOffset--;
											}
										}
										else if ((dir & 0x80) != 0 && scrollOffset < totalLines - visibleLines)
										{
											scrollOffset++;
										}
										if (rightSoft)
										{
											chosen = 1;
										}
									}
									nextState = chosen;
									break;
								}
								case 29:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean rightSoft = isKeyPressed(2097152);
										int dir = keysDown;
										if ((dir & 0x100) != 0)
										{
											if (scrollOffset > 0)
											{
												scrollOffset--;
											}
										}
										else if ((dir & 0x80) != 0 && scrollOffset < totalLines - visibleLines)
										{
											scrollOffset++;
										}
										if (rightSoft)
										{
											chosen = 22;
										}
									}
									nextState = chosen;
									break;
								}
								case 30:
									nextState = 41;
									break;
								case 31:
									insertScore(0, null);
									saveSettings();
									nextState = 24;
									break;
								case 32:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean rightSoft = isKeyPressed(2097152);
										boolean leftSoft = isKeyPressed(4194304);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										String option = scoreMenuItems[selectedIndex];
										if (dialogText == null)
										{
											if ((dir & 0x40) != 0 || (dir & 0x20) != 0)
											{
												if (option.startsWith(getString(570360191)))
												{
													toggleOption(0);
												}
												else if (option.startsWith(getString(570360196)))
												{
													toggleOption(1);
												}
											}
											if (leftSoft || select)
											{
												raceDirty = true;
												if (option.equals(getString(570360209)))
												{
													chosen = 100;
												}
												else if (option.equals(getString(570360206)))
												{
													chosen = 28;
												}
												else if (option.equals(getString(570360202)))
												{
													chosen = 27;
												}
												else if (option.equals(getString(570360194)))
												{
													dialogText = "";
													toggled = true;
												}
												else if (option.startsWith(getString(570360191)))
												{
													toggleOption(0);
												}
												else if (option.startsWith(getString(570360196)))
												{
													toggleOption(1);
												}
												else
												{
													chosen = 101;
												}
												pendingKeys = 0;
											}
										}
										else if ((dir & 0x40) == 0 && (dir & 0x20) == 0)
										{
											if (leftSoft || select)
											{
												raceDirty = true;
												dialogText = null;
												if (toggled)
												{
													if (demoMode != 1 && demoMode != 2)
													{
														chosen = 22;
													}
													else
													{
														chosen = 56;
													}
													race.unload();
												}
											}
										}
										else
										{
											toggled = !toggled;
										}
										if (rightSoft)
										{
											raceDirty = true;
											chosen = 101;
										}
									}
									nextState = chosen;
									break;
								}
								case 38:
									platformUrl = targetUrl;
									nextState = 39;
									break;
								case 40:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean leftSoft = isKeyPressed(4194304);
										boolean rightSoft = isKeyPressed(2097152);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										int count = modeMenu.length;
										if ((dir & 0x40) != 0)
										{
											cursor = (cursor + count - 1) % count;
										}
										else if ((dir & 0x20) != 0)
										{
											cursor = (cursor + count + 1) % count;
										}
										else if (!leftSoft && !select)
										{
											if (rightSoft)
											{
												chosen = 22;
											}
										}
										else if (demoMode != 1 && demoMode != 2)
										{
											String selected = modeMenu[0 + cursor];
											if (selected.equals(getString(570360213)))
											{
												menuMode = 3;
												chosen = 41;
											}
											else if (selected.equals(getString(570360214)))
											{
												menuMode = 4;
												chosen = 41;
											}
										}
									}
									nextState = chosen;
									break;
								}
								case 41:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean leftSoft = isKeyPressed(4194304);
										boolean rightSoft = isKeyPressed(2097152);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										if ((dir & 0x40) == 0 && (dir & 0x20) == 0)
										{
											if (!leftSoft && !select)
											{
												if (rightSoft)
												{
													chosen = 22;
												}
											}
											else
											{
												String selected = gearMenu[cursor];
												if (selected.equals(getString(570360185)))
												{
													tempTrack = 0;
												}
												else if (selected.equals(getString(570360186)))
												{
													tempTrack = 1;
												}
												if (menuMode == 0)
												{
													if (demoMode == 1 || demoMode == 2)
													{
														selectedCar = 0;
													}
													selectedTrack = tempTrack;
													RaceState.player.gearId = 0;
													chosen = 43;
												}
												else
												{
													chosen = 42;
												}
											}
										}
										else
										{
											cursor = 1 - cursor;
										}
									}
									nextState = chosen;
									break;
								}
								case 42:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean leftSoft = isKeyPressed(4194304);
										boolean rightSoft = isKeyPressed(2097152);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										int count = gearNames.length;
										if ((dir & 0x40) != 0)
										{
											gearCursor = (gearCursor + count - 1) % count;
										}
										else if ((dir & 0x20) != 0)
										{
											gearCursor = (gearCursor + 1) % count;
										}
										else if (!leftSoft && !select || gearUnlocked[gearCursor] != 1)
										{
											if (rightSoft)
											{
												chosen = 22;
											}
										}
										else
										{
											RaceState.player.gearId = gearCursor;
											chosen = 43;
										}
									}
									nextState = chosen;
									break;
								}
								case 43:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean leftSoft = isKeyPressed(4194304);
										boolean rightSoft = isKeyPressed(2097152);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										int count = carNames.length;
										if (menuMode != 0 && (dir & 0x40) != 0)
										{
											carCursor = (carCursor + count - 1) % count;
										}
										else if (menuMode != 0 && (dir & 0x20) != 0)
										{
											carCursor = (carCursor + 1) % count;
										}
										else if (!leftSoft && !select || carUnlocked[carCursor] != 1)
										{
											if (rightSoft)
											{
												if (menuMode == 0)
												{
													chosen = 22;
												}
												else
												{
													chosen = 42;
												}
											}
										}
										else
										{
											SoundPlayer.reset();
											SoundPlayer.stop();
											RaceState.player.carId = carCursor;
											RaceState.player.baseStat = Strings.carStats[carCursor];
											RaceState.player.stat = Strings.carStats[carCursor];
											chosen = 49;
										}
									}
									nextState = chosen;
									break;
								}
								case 47:
								{
									int chosen = 0;
									if (keysDown != 0 || retryPending)
									{
										chosen = 22;
										if (retryPending)
										{
											retryPending = false;
										}
									}
									nextState = chosen;
									break;
								}
								case 49:
								{
									int chosen = 0;
									RaceState.loadProgress = loadTicks++;
									try
									{
										race.loadNext();
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									if (loadTicks == 10)
									{
										chosen = 101;
										loadTicks = 0;
										RaceState.loadProgress = 0;
									}
									nextState = chosen;
									break;
								}
								case 50:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean rightSoft = isKeyPressed(2097152);
										boolean leftSoft = isKeyPressed(4194304);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										if ((dir & 0x40) == 0 && (dir & 0x20) == 0)
										{
											if (!leftSoft && !select)
											{
												if (rightSoft)
												{
													chosen = 22;
												}
											}
											else if (toggled)
											{
												chosen = 39;
											}
											else
											{
												chosen = 22;
											}
										}
										else
										{
											toggled = !toggled;
										}
									}
									nextState = chosen;
									break;
								}
								case 51:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean leftSoft = isKeyPressed(4194304);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										int count = pauseMenu.length;
										if ((dir & 0x100) != 0)
										{
											cursor = (cursor + count - 1) % count;
										}
										else if ((dir & 0x80) != 0)
										{
											cursor = (cursor + count + 1) % count;
										}
										else if (leftSoft || select)
										{
											String selected = pauseMenu[cursor];
											if (selected.equals(getString(570360180)))
											{
												chosen = 42;
											}
											else if (selected.equals(getString(570360181)))
											{
												chosen = 49;
											}
											else if (selected.equals(getString(570360194)))
											{
												chosen = 22;
											}
										}
									}
									nextState = chosen;
									break;
								}
								case 53:
									if (keysDown != 0)
									{
										int dir = keysDown;
										if ((dir & 0x100) != 0)
										{
											cursor = (cursor + ((Object[]) null).length - 1) % ((Object[]) null).length;
										}
										else if ((dir & 0x80) != 0)
										{
											cursor = (cursor + 1) % ((Object[]) null).length;
										}
									}
									nextState = 0;
									break;
								case 55:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean leftSoft = isKeyPressed(4194304);
										boolean rightSoft = isKeyPressed(2097152);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										if (!leftSoft && !select)
										{
											if (rightSoft)
											{
												chosen = 22;
											}
										}
										else
										{
											menuMode = 0;
											chosen = 41;
										}
									}
									nextState = chosen;
									break;
								}
								case 56:
								case 57:
								{
									int chosen = 0;
									if (keysDown != 0)
									{
										boolean leftSoft = isKeyPressed(4194304);
										boolean rightSoft = isKeyPressed(2097152);
										boolean select = isKeyPressed(16777216) || isKeyPressed(32768);
										int dir = keysDown;
										if ((dir & 0x100) != 0)
										{
											if (scrollOffset > 0)
											{
												scrollOffset--;
											}
										}
										else if ((dir & 0x80) != 0 && scrollOffset < totalLines - visibleLines)
										{
											scrollOffset++;
										}
										if (demoMode == 1)
										{
											if (rightSoft)
											{
												if (currentState == 57)
												{
													chosen = 39;
												}
												else
												{
													chosen = 22;
												}
											}
										}
										else if (demoMode == 2)
										{
											if (!leftSoft && !select)
											{
												if (rightSoft)
												{
													if (currentState == 57)
													{
														chosen = 39;
													}
													else
													{
														chosen = 22;
													}
												}
											}
											else
											{
												SoundPlayer.reset();
												targetUrl = demoUrlName;
												chosen = 38;
											}
										}
									}
									nextState = chosen;
									break;
								}
								case 60:
									if (waitCount < 3)
									{
										try
										{
											Thread.sleep(600L);
										}
										catch (Exception e) { }
										waitCount++;
										break;
									}
									currentState = 2;
									break;
								case 61:
								{
									int next = 61;
									if (pendingAction == 1)
									{
										next = 60;
										checkStore(false);
									}
									else if (pendingAction == 2)
									{
										next = 39;
									}
									currentState = next;
									break;
								}
								default:
									break;
							}
						}
						if (nextState != 0)
						{
							changeState(nextState);
						}
						if (menuVisible)
						{
							boolean menuAnyKey = keysDown != 0;
							boolean up = isKeyPressed(256);
							boolean down = isKeyPressed(128);
							boolean scroll = false;
							switch (menuKind)
							{
								case 1:
									if (up)
									{
										moveCursor(selectedIndex - 1);
									}
									else if (down)
									{
										moveCursor(selectedIndex + 1);
									}
									else
									{
										break;
									}
									scroll = !(selectedIndex - scrollRow < visibleRows && selectedIndex > scrollRow);
									break;
								case 2:
								case 5:
									scroll = true;
									break;
								case 4:
									if (!timerOn[0])
									{
										startTimer(0, timeoutMs);
									}
									else if (tickTimer(0, frameMs) || menuAnyKey)
									{
										menuKind = 6;
									}
									break;
								default:
									break;
							}
							if (scroll)
							{
								if (up)
								{
									scrollRow = Math.max(0, scrollRow - 1);
								}
								else if (down)
								{
									scrollRow = Math.min(scrollRow + 1, rowCount - 1);
								}
							}
						}
					}
					if (currentState == 39)
					{
						loopThread = null;
						if (platformUrl != null)
						{
							try
							{
								midlet.platformRequest(platformUrl);
								midlet.notifyDestroyed();
							}
							catch (Exception e)
							{
							}
							midlet.notifyDestroyed();
						}
						else
						{
							midlet.notifyDestroyed();
						}
					}
				}
				if (!stopped)
				{
					pushed = true;
					gameCanvas.repaint();
					gameCanvas.serviceRepaints();
				}
				long delay = 200L;
				if (throttle == 0)
				{
					delay = Math.max(90L - delta, 0L);
				}
				elapsedTime += delta;
				if (delay > 0L)
				{
					try
					{
						Thread.sleep(delay);
					}
					catch (InterruptedException e) { }
				}
				if (++gcCount > 2)
				{
					gcCount = 0;
					System.gc();
				}
			}
			catch (Exception e)
			{
				loopThread = null;
			}
		}
		activeLoop = null;
	}

	public static void paintGame(Graphics g)
	{
		if (!pushed)
		{
			return;
		}
		try
		{
			Graphics target;
			if (doubleBuffer && backBuffer != null)
			{
				target = backBuffer.getGraphics();
			}
			else
			{
				target = g;
			}
			if (paintDirty)
			{
				clipToScreen(target);
				fillScreen(target, 0);
				paintDirty = false;
			}
			synchronized (midlet)
			{
				lastErrorText = "1";
				Graphics gfx = target;
				frame:
				{
					if (currentState < 100 && currentState != 32)
					{
						int titleH = Font.getDefaultFont().getHeight() + 2;
						switch (currentState)
						{
							case 2:
							case 3:
							case 5:
								clipToScreen(gfx);
								fillScreen(gfx, 0);
								break;
							case 4:
							{
								gfx.setColor(0);
								gfx.fillRect(0, 0, 240, 320);
								int lineH = smallFont.getLineHeight();
								int itemCount = localeLabels.length;
								int itemH = (lineH << 1) + 4;
								int totalH = itemH * itemCount + 10;
								int y = 320 - totalH >> 1;
								gfx.setColor(20110);
								gfx.fillRect(30, y, 180, totalH);
								y += 2;
								gfx.setColor(11131647);
								gfx.fillRect(32, y, 176, totalH - 4);
								y += 4;
								int selY = y + itemH * cursor;
								gfx.setColor(15646464);
								gfx.fillRect(36, selY, 168, lineH << 1);
								gfx.setColor(20110);
								for (int i = 0; i < itemCount; i++)
								{
									gfx.drawRect(36, y, 168, lineH << 1);
									smallFont.drawString(gfx, localeLabels[i], 120, y + lineH, 0, 0, 240, 3);
									y += itemH;
								}
								paintDirty = true;
								break;
							}
							case 6:
							{
								int lineH = smallFont.getLineHeight();
								gfx.setColor(0);
								gfx.fillRect(0, 0, 240, 320);
								int panelH = 4 + (lineHeight << 1) + (lineH << 2) + 20 + 2;
								int y = 320 - panelH >> 1;
								gfx.setColor(20110);
								gfx.fillRect(25, y, 190, panelH);
								gfx.setColor(37119);
								y += 2;
								gfx.fillRect(27, y, 186, lineHeight << 1);
								int titleY = y + lineHeight;
								drawStringAligned(gfx, getString(570360298), 120, titleY, 3);
								int panelY = titleY + (2 + lineHeight);
								gfx.setColor(11131647);
								gfx.fillRect(27, panelY, 186, (lineH << 2) + 20);
								gfx.setColor(37119);
								panelY += 4;
								gfx.drawRect(31, panelY, 178, (lineH << 2) + 12);
								int firstY = panelY + 4;
								int secondY = panelY + (lineH << 1) + 8;
								gfx.setColor(15646464);
								gfx.fillRect(40, toggled ? secondY : firstY, 160, lineH << 1);
								gfx.setColor(20110);
								gfx.drawRect(40, firstY, 160, lineH << 1);
								gfx.setColor(20110);
								gfx.drawRect(40, secondY, 160, lineH << 1);
								smallFont.drawString(gfx, getString(570360286), 120, firstY + lineH, 0, 0, 240, 3);
								smallFont.drawString(gfx, getString(570360274), 120, secondY + lineH, 0, 0, 240, 3);
								paintDirty = true;
								break;
							}
							case 9:
							case 10:
							case 11:
								paintDirty = true;
								if (frameSprite != null)
								{
									frameSprite.draw(gfx, drawX, drawY);
								}
								break;
							case 12:
								paintDirty = true;
								bgSprite.draw(gfx, startX, startY);
								break;
							case 13:
							{
								paintDirty = true;
								gfx.setColor(0);
								bgSprite.draw(gfx, startX, startY);
								// Black scan lines grow over the logo as it fades out
								int lineCount = (bgSprite.height * animTime << 2) / 1000 / 10 / 3 + 1;
								for (int i = 0; i < 10; i++)
								{
									int sliceW = bgSprite.width;
									int sliceY = drawY + bgSprite.height * i / 10;
									for (int j = 0; j < lineCount; j++)
									{
										gfx.drawLine(drawX, sliceY + j, drawX + sliceW, sliceY + j);
									}
								}
								break;
							}
							case 22:
							{
								drawBackground(gfx);
								int rowY = 135;
								int menuCount = mainMenu.length > 10 ? 10 : mainMenu.length;
								gfx.setColor(37119);
								gfx.fillRect(0, 130, menuWidth + 10 + 4 + 6, rowSprite.height * menuCount + 10);
								int selectedIdx = 0;
								int selectedY = 0;
								for (int i = 0; i < menuCount; i++)
								{
									gfx.setColor(16777215);
									gfx.fillRect(0, rowY, menuWidth + 10 + 4, rowSprite.height);
									if (i == cursor)
									{
										selectedIdx = i;
										selectedY = rowY;
									}
									else
									{
										smallFont.drawString(gfx, mainMenu[i], 4, rowY + rowSprite.height / 2, 0, 0, 240, 6);
									}
									rowY += rowSprite.height;
								}
								int barW = menuWidth + 10;
								int step = tileSprite.width - 2;
								for (int x = 0; x < barW; x += step)
								{
									if (x + step > barW)
									{
										x = barW - step;
									}
									tileSprite.draw(gfx, x, selectedY + 1);
								}
								smallFont.drawString(gfx, mainMenu[selectedIdx], 6, selectedY + rowSprite.height / 2, 0, 0, 240, 6);
								paintDirty = true;
								break;
							}
							case 27:
							{
								drawBackground(gfx);
								int lineH = smallFont.getLineHeight();
								if (!optionsOpen && !confirmOpen)
								{
									int panelH = titleH + 20 + lineH * 6;
									int y = 320 - panelH >> 1;
									drawTitleBox(gfx, getString(570360202), 15, y, 210, panelH, 20);
									int offW = smallFont.stringWidth(getString(570360188).toUpperCase());
									int listY = y + (titleH + 5);
									gfx.setColor(12500670);
									gfx.drawRect(25, listY, 190, lineH * 6 + 10);
									listY += 5;
									int rowY = listY;
									int count = optionItems.length;
									int selY = 0;
									String stateLabel = null;
									for (int i = 0; i < count; i++)
									{
										if (i == cursor)
										{
											selY = rowY;
										}
										else
										{
											smallFont.drawString(gfx, optionItems[i], 30, rowY + lineH, 0, 0, 240, 6);
											if (!optionItems[i].equals(getString(570360203)))
											{
												if (optionItems[i].equals(getString(570360191)))
												{
													stateLabel = SoundPlayer.enabled ? getString(570360187) : getString(570360188);
												}
												else if (optionItems[i].equals(getString(570360196)))
												{
													stateLabel = SoundPlayer.vibrateEnabled ? getString(570360187) : getString(570360188);
												}
												if (stateLabel != null)
												{
													smallFont.drawString(gfx, stateLabel, 205 - (offW >> 1), rowY + lineH, 0, 0, 240, 3);
												}
												arrowSprite.drawFlipped(gfx, 205 - offW - 5, rowY + lineH, 6, 0);
												arrowSprite.drawFlipped(gfx, 210, rowY + lineH, 10, 2);
											}
										}
										rowY += lineH << 1;
									}
									gfx.setColor(11131647);
									gfx.fillRect(26, listY + (cursor * lineH << 1), 189, lineH << 1);
									smallFont.drawString(gfx, optionItems[cursor], 30, selY + lineH, 0, 0, 240, 6);
									if (!optionItems[cursor].equals(getString(570360203)))
									{
										if (optionItems[cursor].equals(getString(570360191)))
										{
											stateLabel = SoundPlayer.enabled ? getString(570360187) : getString(570360188);
										}
										else if (optionItems[cursor].equals(getString(570360196)))
										{
											stateLabel = SoundPlayer.vibrateEnabled ? getString(570360187) : getString(570360188);
										}
										if (stateLabel != null)
										{
											smallFont.drawString(gfx, stateLabel, 205 - (offW >> 1), selY + lineH, 0, 0, 240, 3);
										}
										arrowSprite.drawFlipped(gfx, 205 - offW - 5, selY + lineH, 6, 0);
										arrowSprite.drawFlipped(gfx, 210, selY + lineH, 10, 2);
									}
								}
								if (optionsOpen)
								{
									drawOptions(gfx);
								}
								if (confirmOpen)
								{
									int panelH = (lineH << 2) + 10;
									int y = (320 - panelH) / 2;
									gfx.setColor(16777215);
									gfx.fillRect(15, y, 210, panelH);
									gfx.setColor(0);
									gfx.drawRect(15, y, 210, panelH);
									y += 5;
									gfx.setColor(12500670);
									gfx.drawRect(25, y, 190, (lineH << 1) + 10);
									y += 5;
									gfx.setColor(11131647);
									gfx.fillRect(26, y, 189, lineH << 1);
									smallFont.drawString(gfx, getString(570360167), 120, y + lineH, 0, 0, 240, 3);
								}
								paintDirty = true;
								break;
							}
							case 28:
								gfx.setColor(0);
								gfx.fillRect(0, 0, 240, 320);
								drawTitleBox(gfx, getString(570360206), 15, 27, 210, 266, 20);
								drawScrollPanel(gfx, 25, 27 + (titleH + 10), 190, 266 - titleH - 20, true);
								paintDirty = true;
								break;
							case 29:
								gfx.setColor(0);
								gfx.fillRect(0, 0, 240, 320);
								drawTitleBox(gfx, getString(570360205), 20, 27, 200, 266, 20);
								drawScrollPanel(gfx, 30, 27 + (titleH + 10), 180, 266 - titleH - 20, true);
								paintDirty = true;
								break;
							case 40:
							case 41:
							{
								drawBackground(gfx);
								int lineH = smallFont.getLineHeight();
								int panelH = titleH + (lineH << 1) + (lineHeight << 1) + 15;
								drawTitleBox(gfx, getString(Strings.modeTitleIds[menuMode]), 15, 88, 210, panelH, 20);
								int y = 88 + (titleH + 5);
								gfx.setColor(11131647);
								gfx.fillRect(25, y, 190, lineH << 1);
								gfx.setColor(37119);
								gfx.drawRect(25, y, 190, lineH << 1);
								int labelY = y + lineH;
								if (currentState == 40)
								{
									smallFont.drawString(gfx, "\u9009\u62e9\u6a21\u5f0f", 120, labelY, 0, 0, 240, 3);
								}
								else
								{
									smallFont.drawString(gfx, getString(570360160), 120, labelY, 0, 0, 240, 3);
								}
								gfx.setColor(37119);
								int choiceY = labelY + (lineH + 5);
								gfx.fillRect(25, choiceY, 190, lineHeight << 1);
								int textY = choiceY + lineHeight;
								drawStringAligned(gfx, currentState == 40 ? modeMenu[cursor] : gearMenu[cursor], 120, textY, 3);
								arrows.drawRotated(gfx, 27, textY, 6);
								arrows.drawFlipped(gfx, 213 - arrows.width, textY, 6, 2);
								paintDirty = true;
								break;
							}
							case 42:
							{
								drawBackground(gfx);
								drawTitleBox(gfx, Strings.gearNameList[gearCursor], 15, 6, 210, 290, 20);
								int y = 6 + (titleH + 5);
								gfx.setColor(11131647);
								gfx.setColor(11131647);
								gfx.fillRect(25, y, 190, headerSprite.height + 6);
								gfx.setColor(37119);
								gfx.drawRect(25, y, 190, headerSprite.height + 6);
								y += 5;
								Sprite icon = gearIcons[gearCursor];
								int arrowY = y + (icon.height - arrows.height >> 1);
								headerSprite.drawRotated(gfx, 120, y, 17);
								gearIcons[gearCursor].drawRotated(gfx, 120, y, 17);
								if (gearUnlocked[gearCursor] != 1)
								{
									gearLock.drawRotated(gfx, 120, y, 17);
									lockOverlay.drawRotated(gfx, 120, y + gearLock.height / 2, 3);
								}
								int statsY = y + (headerSprite.height + 6 + 5);
								saveClip(gfx);
								int labelH = labelFont.getLineHeight();
								int rowH = labelFont.getLineHeight() + gaugeEmpty.height + 2;
								gfx.setColor(11131647);
								gfx.fillRect(25, statsY, 190, rowH * 3 + labelH + 2 + gaugeFill.height + 10);
								gfx.setColor(37119);
								gfx.drawRect(25, statsY, 190, rowH * 3 + labelH + 2 + gaugeFill.height + 10);
								statsY += 5;
								labelFont.drawString(gfx, "\u901f\u5ea6:", 35, statsY, 0, 0, 240, 20);
								gaugeEmpty.draw(gfx, 35, statsY + labelH + 1);
								labelFont.drawString(gfx, "\u8df3\u8dc3:", 35, statsY + rowH, 0, 0, 240, 20);
								gaugeEmpty.draw(gfx, 35, statsY + rowH + labelH + 1);
								labelFont.drawString(gfx, "\u64cd\u4f5c:", 35, statsY + (rowH << 1), 0, 0, 240, 20);
								gaugeEmpty.draw(gfx, 35, statsY + (rowH << 1) + labelH + 1);
								labelFont.drawString(gfx, "\u52a0\u901f:", 35, statsY + rowH * 3, 0, 0, 240, 20);
								gaugeEmpty.draw(gfx, 35, statsY + rowH * 3 + labelH + 1);
								int gw = gaugeEmpty.width;
								int gh = gaugeEmpty.height;
								gfx.setClip(36, statsY + labelH + 2, Strings.gearStats[gearCursor * 4] * gw / 100, gh);
								gaugeFill.draw(gfx, 36, statsY + labelH + 2);
								gfx.setClip(36, statsY + rowH + labelH + 2, Strings.gearStats[gearCursor * 4 + 1] * gw / 100, gh);
								gaugeFill.draw(gfx, 36, statsY + rowH + labelH + 2);
								gfx.setClip(36, statsY + (rowH << 1) + labelH + 2, Strings.gearStats[gearCursor * 4 + 2] * gw / 100, gh);
								gaugeFill.draw(gfx, 36, statsY + (rowH << 1) + labelH + 2);
								gfx.setClip(36, statsY + rowH * 3 + labelH + 2, Strings.gearStats[gearCursor * 4 + 3] * gw / 100, gh);
								gaugeFill.draw(gfx, 36, statsY + rowH * 3 + labelH + 2);
								restoreClip(gfx);
								arrows.drawFlipped(gfx, 27, arrowY, 20, 0);
								arrows.drawFlipped(gfx, 203, arrowY, 20, 2);
								paintDirty = true;
								break;
							}
							case 43:
							{
								drawBackground(gfx);
								int lineH = smallFont.getLineHeight();
								int panelH = menuMode == 0 ? 240 : 220;
								drawTitleBox(gfx, menuMode == 0 ? Strings.carNameList[carCursor] : getString(570360164), 15, 20, 210, panelH, 20);
								int y = 20 + (titleH + 2);
								gfx.setColor(11131647);
								gfx.fillRect(25, y, 190, carSprites[carCursor].height + 10);
								gfx.setColor(37119);
								gfx.drawRect(25, y, 190, carSprites[carCursor].height + 10);
								y += 3;
								carSprites[carCursor].drawRotated(gfx, 120, y, 17);
								if (menuMode == 1 && carEquipped[carCursor] == 1)
								{
									carIcons[carIconIdx[carCursor]].drawRotated(gfx, (240 + carSprites[carCursor].width >> 1) - 4, y + carSprites[carCursor].height - 4, 40);
								}
								else if (carUnlocked[carCursor] != 1)
								{
									carLock.drawRotated(gfx, 120, y, 17);
									lockOverlay.drawRotated(gfx, 120, y + carLock.height / 2, 3);
								}
								int infoY = y + (carSprites[carCursor].height + 6 + 4);
								if (menuMode == 0)
								{
									gfx.setColor(11131647);
									gfx.fillRect(25, infoY, 190, (lineH << 1) + 15);
									gfx.setColor(37119);
									gfx.drawRect(25, infoY, 190, (lineH << 1) + 15);
									if (carCursor != 6)
									{
										infoY += 5;
										smallFont.drawString(gfx, getString(570360161), 120, infoY, 0, 0, 240, 17);
										int valueY = infoY + (lineH + 5);
										titleFont.drawString(gfx, Strings.placeLabels[Strings.requiredPlaces[carCursor]], 120, valueY, 0, 0, 240, 17);
									}
									else
									{
										infoY += 5;
										smallFont.drawString(gfx, getString(570360162), 120, infoY, 0, 0, 240, 17);
										int valueY = infoY + (lineH + 5);
										smallFont.drawString(gfx, getString(570360163), 120, valueY, 0, 0, 240, 17);
									}
								}
								else
								{
									gfx.setColor(37119);
									gfx.fillRect(25, infoY, 190, lineHeight << 1);
									gfx.setColor(37119);
									gfx.drawRect(25, infoY, 190, lineHeight << 1);
									int textY = infoY + lineHeight;
									drawStringAligned(gfx, Strings.carNameList[carCursor], 120, textY, 3);
									arrows.drawRotated(gfx, 40, textY, 6);
									arrows.drawFlipped(gfx, 200, textY, 10, 2);
								}
								paintDirty = true;
								break;
							}
							case 44:
							{
								drawBackground(gfx);
								int rowH = smallFont.getLineHeight() + 6;
								int panelH = titleH + rowH * 5 + 20;
								int y = 320 - panelH >> 1;
								drawTitleBox(gfx, getString(570360174), 12, y, 215, panelH, 20);
								int tableY = y + (titleH + 10);
								gfx.drawRect(22, tableY, 195, rowH * 5 + 1);
								String places = menuMode == 0 ? "" + Strings.requiredPlaces[race.carId] : "1";
								String[] values = {
									"\u7b2c" + race.position + "\u540d",
									(places.equals("1") ? "\u7b2c" : "\u524d") + places + "\u540d",
									race.resultText,
									race.resultDetail,
									rankNames[race.grade] + "\u7ea7"
								};
								tableY++;
								for (int i = 0; i < titleIds.length; i++)
								{
									if (i % 2 == 0)
									{
										gfx.setColor(14145495);
										gfx.fillRect(23, tableY + rowH * i, 194, rowH);
									}
									smallFont.drawString(gfx, getString(titleIds[i]), 32, tableY + rowH * i + 3, 0, 0, 240, 20);
									smallFont.drawString(gfx, values[i], 119, tableY + rowH * i + 3, 0, 0, 240, 20);
								}
								paintDirty = true;
								break;
							}
							case 45:
							{
								drawBackground(gfx);
								int panelH = titleH + (titleFont.getLineHeight() << 1) + headerSprite.height + 25;
								int y = 320 - panelH >> 1;
								drawTitleBox(gfx, getString(570360184), 12, y, 215, panelH, 20);
								int panelY = y + (titleH + 10);
								gfx.setColor(11131647);
								gfx.fillRect(22, panelY, 195, headerSprite.height + (lineHeight << 1) + 5);
								gfx.setColor(37119);
								gfx.drawRect(22, panelY, 195, headerSprite.height + (lineHeight << 1) + 5);
								int nameY = panelY + lineHeight;
								int gear = Strings.rewardGears[race.carId];
								drawStringAligned(gfx, Strings.gearNameList[gear], 120, nameY, 3);
								int iconY = nameY + lineHeight;
								headerSprite.drawRotated(gfx, 120, iconY, 17);
								gearIcons[gear].drawRotated(gfx, 120, iconY, 17);
								paintDirty = true;
								break;
							}
							case 46:
							{
								drawBackground(gfx);
								int panelH = titleH + carSprites[carCursor].height + (titleFont.getLineHeight() << 1) + 25;
								int y = 320 - panelH >> 1;
								drawTitleBox(gfx, getString(570360183), 19, y, 202, panelH, 20);
								int panelY = y + (titleH + 10);
								gfx.setColor(11131647);
								gfx.fillRect(29, panelY, 182, carSprites[carCursor].height + (titleFont.getLineHeight() << 1) + 5);
								gfx.setColor(37119);
								gfx.drawRect(29, panelY, 182, carSprites[carCursor].height + (titleFont.getLineHeight() << 1) + 5);
								int car = race.carId + 1;
								int nameY = panelY + titleFont.getLineHeight();
								drawStringAligned(gfx, Strings.carNameList[car], 120, nameY, 3);
								int iconY = nameY + titleFont.getLineHeight();
								carSprites[car].drawRotated(gfx, 120, iconY, 17);
								paintDirty = true;
								break;
							}
							case 47:
								drawBackground(gfx);
								if (race.blinkCounter++ % 16 < 8)
								{
									drawStringAligned(gfx, getString(570360182), 120, 240, 17);
								}
								if (demoMode == 1 || demoMode == 2)
								{
									titleFont.drawString(gfx, getString(570360218), 120, 160, 0, 0, 240, 17);
								}
								paintDirty = true;
								break;
							case 48:
							{
								drawBackground(gfx);
								int lineH = smallFont.getLineHeight();
								int panelH = titleH + (lineH + 5 << 2) + 15;
								int y = (320 - panelH) / 2;
								drawTitleBox(gfx, getString(570360168), 10, y, 220, panelH, 20);
								int lineY = y + (titleH + 10);
								smallFont.drawString(gfx, getString(570360169), 120, lineY, 0, 0, 240, 17);
								lineY += lineH + 5;
								smallFont.drawString(gfx, getString(570360170), 120, lineY, 0, 0, 240, 17);
								lineY += lineH + 5;
								smallFont.drawString(gfx, getString(570360171), 120, lineY, 0, 0, 240, 17);
								lineY += lineH + 5;
								smallFont.drawString(gfx, getString(570360172), 120, lineY, 0, 0, 240, 17);
								paintDirty = true;
								break;
							}
							case 49:
							{
								gfx.setColor(0);
								gfx.fillRect(0, 0, 240, 320);
								drawStringAligned(gfx, getString(570360195), 120, 160, 17);
								int fullW = barFill.width;
								int left = (240 - fullW >> 1) + 1;
								int fillW = loadTicks * fullW / 9;
								barBg.drawRotated(gfx, 120, 240, 17);
								saveClip(gfx);
								gfx.setClip(left, 240, fillW, barBg.height);
								barFill.drawRotated(gfx, 120, 240 + barBg.height / 2, 3);
								restoreClip(gfx);
								if (fillW != 0)
								{
									barEnd.drawRotated(gfx, left + fillW + 4, 240 + barBg.height / 2, 3);
								}
								int range = barFill.width - barThumb.width;
								int thumbX = loadTicks * range / 9;
								barThumb.draw(gfx, left + thumbX, 240 - barThumb.height - 10);
								paintDirty = true;
								break;
							}
							case 50:
								drawBackground(gfx);
								drawOptions(gfx);
								paintDirty = true;
								break;
							case 51:
								drawPauseMenu(gfx);
								paintDirty = true;
								break;
							case 52:
								gfx.setColor(0);
								gfx.fillRect(0, 0, 240, 320);
								drawTitleBox(gfx, getString(570360216), 20, 40, 200, 240, 20);
								drawScrollPanel(gfx, 30, 40 + (titleH + 10), 180, 240 - titleH - 20, true);
								paintDirty = true;
								break;
							case 53:
							{
								drawBackground(gfx);
								int lineH = smallFont.getLineHeight();
								int panelH = titleH + 20 + (lineH * ((Object[]) null).length << 1);
								int y = (320 - panelH) / 2;
								drawTitleBox(gfx, getString(570360218), 15, y, 210, panelH, 20);
								int listY = y + (titleH + 5);
								gfx.setColor(12500670);
								gfx.drawRect(25, listY, 190, (lineH * ((Object[]) null).length << 1) + 10);
								listY += 5;
								int rowY = listY;
								int count = ((Object[]) null).length;
								int selY = 0;
								for (int i = 0; i < count; i++)
								{
									if (i == cursor)
									{
										selY = rowY;
									}
									else
									{
										smallFont.drawString(gfx, null, 120, rowY + lineH, 0, 0, 240, 3);
									}
									rowY += lineH << 1;
								}
								gfx.setColor(11131647);
								gfx.fillRect(26, listY + (cursor * lineH << 1), 189, lineH << 1);
								smallFont.drawString(gfx, null, 120, selY + lineH, 0, 0, 240, 3);
								paintDirty = true;
								break;
							}
							case 55:
							{
								drawBackground(gfx);
								int panelH = titleH + 12 + (smallFont.getLineHeight() << 1);
								int y = (320 - panelH) / 2;
								drawTitleBox(gfx, getString(570360218), 120, y, 216, panelH, 17);
								int textY = y + titleH;
								smallFont.drawWrapped(gfx, getString(570360227).toUpperCase(), 120, textY, 216, panelH, 17);
								paintDirty = true;
								break;
							}
							case 56:
							case 57:
							{
								drawBackground(gfx);
								int footerId = currentState == 57 ? 570360207 : 570360228;
								if (demoMode == 1)
								{
									drawTitleBox(gfx, getString(570360222), 20, 40, 200, 240, 20);
									drawScrollPanel(gfx, 25, 40 + (titleH + 5), 190, 240 - titleH - 10, true);
									drawStringAligned(gfx, getString(footerId), 240, 320, 40);
								}
								else if (demoMode == 2)
								{
									drawTitleBox(gfx, getString(570360222), 20, 40, 200, 240, 20);
									drawScrollPanel(gfx, 25, 40 + (titleH + 5), 190, 240 - titleH - 10, true);
									drawStringAligned(gfx, getString(570360224), 0, 320, 36);
									drawStringAligned(gfx, getString(footerId), 240, 320, 40);
								}
								paintDirty = true;
								break;
							}
							case 58:
								gfx.setColor(0);
								gfx.fillRect(0, 0, 240, 320);
								drawTitleBox(gfx, getString(570360219), 20, 40, 200, 240, 20);
								drawScrollPanel(gfx, 30, 40 + (titleH + 10), 180, 240 - titleH - 20, true);
								paintDirty = true;
								break;
							case 60:
								fillScreen(gfx, 16777215);
								if (splash != null)
								{
									splash.draw(gfx, screenWidth - splash.width >> 1, screenHeight - splash.height >> 1);
								}
								break;
							case 61:
								fillScreen(gfx, 0);
								gfx.setColor(16777215);
								gfx.drawRect(8, 8, 224, 264);
								gfx.drawRect(2, 286, 68, 32);
								gfx.drawRect(170, 286, 68, 32);
								gfx.drawString("\u63a5\u53d7", 14, 286, 20);
								gfx.drawString("\u62d2\u7edd", 182, 286, 20);
								gfx.drawString("\u3000\u3000\u60a8\u5c06\u8981\u5f00\u59cb\u7684\u6e38\u620f", 12, 16, 20);
								gfx.drawString("\u7531\u793a\u4f8b\u5e02\u6837\u672c\u6570\u7801\u5a31\u4e50", 12, 42, 20);
								gfx.drawString("\u521b\u610f\u5de5\u4f5c\u5ba4\u5f00\u53d1\u6216\u62e5\u6709", 12, 68, 20);
								gfx.drawString("\u3002\u793a\u8303\u7ec8\u7aef\u4e0d\u627f\u62c5\u8be5\u7a0b", 12, 94, 20);
								gfx.drawString("\u5e8f\u4efb\u4f55\u65b9\u9762\u7684\u4efb\u4f55\u8d23\u4efb", 12, 120, 20);
								gfx.drawString("\uff0c\u5305\u62ec\u4f46\u4e0d\u9650\u4e8e\u5176\u6027\u80fd", 12, 146, 20);
								gfx.drawString("\u3001\u77e5\u8bc6\u4ea7\u6743\u3001\u652f\u6301\u3001\u670d", 12, 172, 20);
								gfx.drawString("\u52a1\u3001\u6536\u8d39\u3002", 12, 198, 20);
								gfx.drawString("<1/1>", 97, 286, 20);
								break frame;
							default:
								break;
						}
					}
					else
					{
						switch (currentState)
						{
							case 32:
								if (raceDirty)
								{
									race.paint(gfx);
									raceDirty = false;
								}
								break;
							case 101:
								race.paint(gfx);
								break;
							default:
								break;
						}
					}
					if (menuVisible)
					{
						if (currentState == 32)
						{
							drawScoreMenu(gfx);
						}
						else if (!menuBoxDirty)
						{
							try
							{
								Thread.sleep(85L);
							}
							catch (InterruptedException e) { }
						}
						else
						{
							int bx = boxX;
							int by = boxY;
							int bw = boxW;
							int bh = boxH;
							int headerY = by;
							int footerY = by;
							int barH = lineHeight + 10;
							int maxW = bw;
							if (footChars != null)
							{
								footerY -= barH;
								maxW = Math.max(maxW, charsWidth(footChars, 0, footChars.length));
							}
							if (headChars != null)
							{
								headerY = footerY - barH;
								maxW = Math.max(maxW, charsWidth(headChars, 0, headChars.length));
							}
							int extraW = maxW - bw;
							gfx.setClip(bx - extraW / 2, headerY, bw + extraW, bh + (by - headerY));
							if (menuKind != 3)
							{
								fillScreen(gfx, 0);
							}
							if (headChars != null)
							{
								drawCharsCentered(gfx, headChars, screenWidth / 2, headerY);
							}
							if (footChars != null)
							{
								drawCharsCentered(gfx, footChars, screenWidth / 2, footerY);
							}
							switch (menuKind)
							{
								case 1:
								{
									int hx = bx;
									gfx.setColor(7895160);
									gfx.fillRect(hx, by, bw, bh);
									gfx.setColor(15906560);
									if (rowCount <= 1)
									{
										hx += 2;
									}
									gfx.fillRect(hx + 2, by + 2 + selectedOffset * lineHeight, boxW - 4 - 4, lineHeight);
									drawMenuBody(gfx, bx, by, bw, bh);
									break;
								}
								case 2:
								case 5:
									drawMenuBody(gfx, bx, by, bw, bh);
									break;
								case 3:
									gfx.setColor(15906560);
									gfx.drawRect(bx, by, bw - 1, bh - 1);
									gfx.fillRect(bx + 2, by + 2, (bw - 4) * loadPercent / 100, bh - 4);
									menuBoxDirty = true;
									break;
								case 4:
									overlaySprite.draw(gfx, bx, by);
									break;
								default:
									break;
							}
						}
					}
					if (currentState != 56 && currentState != 57)
					{
						if (softBarHeight > 0)
						{
							clipToScreen(gfx);
							int sliceW = softBarSprite.width / 3;
							int leftIdx = swapKeys ? rightSoftIdx : leftSoftIdx;
							if (leftIdx != -1)
							{
								softBarSprite.drawPart(gfx, sliceW * leftIdx, sliceW, softBarHeight, 0, 0, screenHeight - softBarHeight, 20);
							}
							int rightIdx = swapKeys ? leftSoftIdx : rightSoftIdx;
							if (rightIdx != -1)
							{
								softBarSprite.drawPart(gfx, sliceW * rightIdx, sliceW, softBarHeight, 0, screenWidth - sliceW, screenHeight - softBarHeight, 20);
							}
						}
					}
				}
			}
			if (blankFrame)
			{
				clipToScreen(target);
				fillScreen(target, 16777215);
			}
			else if (doubleBuffer && backBuffer != null)
			{
				g.drawImage(backBuffer, 0, 0, 0);
			}
			pushed = false;
		}
		catch (Exception exception)
		{
			g.setColor(16777215);
			g.drawString(lastErrorText + " : " + exception.toString(), 0, 100, 20);
			exception.printStackTrace();
		}
	}

	protected static void pauseGame(boolean stopThread)
	{
		paused = true;
		if (!stopped)
		{
			if (stopThread)
			{
				SoundPlayer.stop();
				loopThread = null;
				stopped = true;
				loadPaused = true;
			}
			pendingReset = true;
			pendingKeys = 0;
			paintDirty = true;
			menuBoxDirty = true;
		}
		raceDirty = true;
		blankFrame = true;
	}

	protected static void resumeGame()
	{
		paused = false;
		menuBoxDirty = true;
		if (stopped)
		{
			if (currentState != 101 && currentState != 32)
			{
				SoundPlayer.replay();
			}
			raceDirty = true;
			stopped = false;
			loadPaused = false;
			lastTick = System.currentTimeMillis();
			lastFrameTime = 1000L;
			loopThread = new Thread(gameCanvas);
			loopThread.start();
			int h = 0 + canvasVariance;
			if (doubleBuffer && (h > screenHeight || 0 > screenWidth))
			{
				backBuffer = null;
				backBuffer = Image.createImage(0, h);
			}
			screenWidth = 240;
			screenHeight = 320;
		}
	}

	private static int charToGlyphIndex(char ch)
	{
		int idx;
		if ((idx = binarySearch(null, ch, -1, -1)) >= 0)
		{
			return ((int[]) null)[idx];
		}
		return 0;
	}

	public static int getFontHeight()
	{
		return lineHeight;
	}

	private static int stringWidth(String str)
	{
		int len = str.length();
		if (currentFont != null)
		{
			return currentFont.substringWidth(str, 0, len);
		}
		int w = 0;
		if (str != null)
		{
			for (int i = 0; i < len; i++)
			{
				w += charWidth(str.charAt(i));
			}
		}
		return w;
	}

	private static int charWidth(char ch)
	{
		if (currentFont != null)
		{
			return currentFont.charWidth(ch);
		}
		if (ch == '\u0001')
		{
			return 0;
		}
		if (ch == '\u0002')
		{
			return 1;
		}
		int w = 0;
		int idx;
		if ((idx = charToGlyphIndex(ch)) > 0)
		{
			w = ((byte[]) null)[idx - 1];
		}
		else if (idx < 0)
		{
			w = ((byte[]) null)[-1 - idx];
		}
		return w;
	}

	private static int charsWidth(char[] str, int offset, int len)
	{
		int width = 0;
		int end = offset + len;
		for (int n = offset; n < end; n++)
		{
			width += charWidth(str[n]);
		}
		return width;
	}

	private static void drawCharsCentered(Graphics g, char[] str, int x, int y)
	{
		drawCharsAligned(g, str, 0, str.length, x, y, g.getClipX(),
				g.getClipY(), g.getClipWidth(), g.getClipHeight(), 17);
	}

	private static void drawStringAligned(Graphics g, String str, int x, int y, int anchor)
	{
		drawCharsAligned(g, str.toCharArray(), 0, str.length(), x, y, 0, 0, 240, 320, anchor);
	}

	private static void drawCharsAligned(Graphics g, char[] str, int offset, int len, int x,
			int y, int clipX, int clipY, int clipW, int clipH, int align)
	{
		try
		{
			if (currentFont == null)
			{
				currentFont = Font.getDefaultFont();
				fontColor = 16711680;
			}
			if (currentFont != null)
			{
				if ((align & 1) != 0)
				{
					x -= charsWidth(str, offset, len) / 2;
				}
				if ((align & 8) != 0)
				{
					x -= charsWidth(str, offset, len);
				}
				if ((align & 0x20) != 0)
				{
					y -= lineHeight;
				}
				if ((align & 2) != 0)
				{
					y -= lineHeight >> 1;
				}
				g.setFont(currentFont);
				g.setColor(fontColor);
				g.drawChars(str, offset, len, x, y, 20);
				return;
			}
			if ((align & 1) != 0)
			{
				x -= charsWidth(str, offset, len) / 2;
			}
			if ((align & 8) != 0)
			{
				x -= charsWidth(str, offset, len);
			}
			if ((align & 0x20) != 0)
			{
				y -= lineHeight;
			}
			if ((align & 2) != 0)
			{
				y -= lineHeight >> 1;
			}
			int end = offset + len;
			for (; offset < end; offset++)
			{
				if (str[offset] != '\u0001')
				{
					if (str[offset] == '\u0002')
					{
						x++;
					}
					else
					{
						int glyphIndex;
						if ((glyphIndex = charToGlyphIndex(str[offset])) > 0)
						{
							glyphIndex--;
							byte w = ((byte[]) null)[glyphIndex];
							byte h = ((byte[]) null)[glyphIndex];
							byte dx = ((byte[]) null)[glyphIndex];
							byte dy = ((byte[]) null)[glyphIndex];
							byte advance = ((byte[]) null)[glyphIndex];
							int cx = x + dx;
							int cy = y + dy;
							int clx = Math.max(cx, clipX);
							int cly = Math.max(cy, clipY);
							int cw = (clipW < 0 ? cx + w : Math.min(cx + w, clipX + clipW)) - clx;
							int ch = (clipH < 0 ? cy + h : Math.min(cy + h, clipY + clipH)) - cly;
							if (cw > 0 && ch > 0)
							{
								g.setClip(clx, cly, cw, ch);
								((Sprite) null).draw(g, x + dx - ((short[]) null)[glyphIndex], y + dy - ((short[]) null)[glyphIndex]);
							}
							x += advance;
						}
						else if (glyphIndex < 0)
						{
							x += ((byte[]) null)[-1 - glyphIndex];
						}
					}
				}
			}
			g.setClip(clipX, clipY, clipW, clipH);
		}
		catch (Exception e)
		{
		}
	}

	/* Returns {chars, line starts, line lengths, line widths}. */
	private static char[][] wrapText(String text, int maxWidth)
	{
		int i = 0;
		int lineWidth = 0;
		int lineStart = 0;
		int lastBreak = 0;
		int textLen = text.length();
		StringBuffer starts = new StringBuffer(200);
		StringBuffer lengths = new StringBuffer(200);
		StringBuffer widths = new StringBuffer(200);
		char[] chars = text.toCharArray();
		while (i < textLen)
		{
			char ch = chars[i];
			switch (ch)
			{
				case '\n':
					starts.append((char) lineStart);
					lengths.append((char) (i - lineStart));
					widths.append((char) lineWidth);
					lineWidth = 0;
					i++;
					lastBreak = i;
					lineStart = i;
					continue;
				case '\u000b':
				case '\f':
					if (lineWidth == 0)
					{
						i++;
						continue;
					}
				case ' ':
					lastBreak = i;
					break;
				default:
					break;
			}
			int oldWidth = lineWidth;
			if ((lineWidth += charWidth(ch)) >= maxWidth)
			{
				starts.append((char) lineStart);
				widths.append((char) oldWidth);
				if (lineStart == lastBreak)
				{
					lengths.append((char) (i - lineStart));
					lastBreak = i;
					lineWidth = charWidth(ch);
				}
				else
				{
					lengths.append((char) (lastBreak - lineStart));
					if (chars[lastBreak] == ' ')
					{
						lastBreak++;
					}
					lineWidth = charsWidth(chars, lastBreak, i + 1 - lastBreak);
				}
				lineStart = lastBreak;
			}
			i++;
		}
		if (textLen - lineStart > 0)
		{
			starts.append((char) lineStart);
			lengths.append((char) (textLen - lineStart));
			widths.append((char) charsWidth(chars, lineStart, textLen - lineStart));
		}
		return new char[][] {chars, starts.toString().toCharArray(),
				lengths.toString().toCharArray(), widths.toString().toCharArray()};
	}

	public static byte[] loadResource(int resourceId)
	{
		if ((resourceId & 0x1f000000) == 100663296)
		{
			int idx = resourceId & 0x7fff;
			if ((resourceId & 0xff0000) == 0)
			{
				// An image whose palette is patched in from a second resource
				int baseId = resourceMap[idx];
				int patchId = resourceMap[idx + 2];
				byte[] base = loadResource(baseId);
				byte[] patch = readResourceBytes(patchId);
				if (patch == null)
				{
					return base;
				}
				byte[] merged = new byte[base.length];
				System.arraycopy(base, 0, merged, 0, base.length);
				System.arraycopy(patch, 0, merged, 41, patch.length);
				return merged;
			}
		}
		return readResourceBytes(resourceId);
	}

	public static final int sinTable(int angle)
	{
		int negFlag = 0;
		int negate = 0;
		if (angle < 0)
		{
			angle = -angle;
			negate = 1;
		}
		for (; angle >= 360; angle -= 360)
		{
		}
		if (angle > 180)
		{
			angle = 360 - angle;
			negFlag = 1;
		}
		if (angle > 90 && angle <= 180)
		{
			angle = 180 - angle;
		}
		int idx;
		int value;
		if ((idx = angle * 90 / 90) < 90)
		{
			if (quarterSine == null)
			{
				quarterSine = new byte[] {
					0, 4, 8, 13, 17, 22, 26, 31, 35, 40,
					44, 48, 53, 57, 61, 66, 70, 74, 79, 83,
					87, 91, 95, 100, 104, 108, 112, 116, 120, 124,
					-128, -125, -121, -117, -113, -110, -106, -102, -99, -95,
					-92, -89, -85, -82, -79, -75, -72, -69, -66, -63,
					-60, -58, -55, -52, -49, -47, -44, -42, -39, -37,
					-35, -33, -30, -28, -26, -24, -23, -21, -19, -18,
					-16, -14, -13, -12, -10, -9, -8, -7, -6, -5,
					-4, -4, -3, -2, -2, -1, -1, -1, -1, -1,
					-1
				};
			}
			if ((value = quarterSine[idx]) < 0)
			{
				value += 256;
			}
		}
		else
		{
			value = 256;
		}
		if (negFlag != 0)
		{
			value = -value;
		}
		if (negate != 0)
		{
			value = -value;
		}
		return value << 2;
	}

	public static final int cosTable(int angle)
	{
		return sinTable(angle + 90);
	}

	public static int randomRange(int min, int max)
	{
		return min + Math.abs(random.nextInt()) % (max - min + 1);
	}

	public static int binarySearch(int[] arr, int key, int from, int to)
	{
		int h = arr.length;
		int l = 0;
		while (l <= h)
		{
			int m = l + h >> 1;
			int val;
			if ((val = arr[m]) == key)
			{
				return m;
			}
			if (key < val)
			{
				h = m - 1;
				continue;
			}
			if (key > val)
			{
				l = m + 1;
			}
		}
		return -1;
	}

	private static String recordStoreName(int id)
	{
		return "speed_racer_2d" + "_" + id;
	}

	private static void deleteRecordStore(int id)
	{
		try
		{
			RecordStore.deleteRecordStore(recordStoreName(id));
		}
		catch (Exception e)
		{
		}
	}

	private static boolean recordStoreExists(int id)
	{
		RecordStore store = null;
		int count = 0;
		try
		{
			store = RecordStore.openRecordStore(recordStoreName(id), false);
			count = store.getNumRecords();
		}
		catch (Exception e) { }
		closeStore(store);
		if (count != 0)
		{
			return true;
		}
		return false;
	}

	private static byte[] readRecord(int id, int recId)
	{
		RecordStore store = null;
		byte[] data = null;
		try
		{
			store = RecordStore.openRecordStore(recordStoreName(id), false);
			data = store.getRecord(1);
		}
		catch (Exception e)
		{
		}
		closeStore(store);
		return data;
	}

	private static boolean writeRecord(int id, int recId, byte[] data)
	{
		boolean success = false;
		RecordStore store = null;
		String storeName = recordStoreName(id);
		try
		{
			try
			{
				store = RecordStore.openRecordStore(storeName, false);
			}
			catch (Exception e)
			{
				closeStore((RecordStore) null);
				store = RecordStore.openRecordStore(storeName, true);
			}
			store.setRecord(1, data, 0, data.length);
			success = true;
		}
		catch (InvalidRecordIDException e)
		{
			try
			{
				store.addRecord(data, 0, data.length);
				success = true;
			}
			catch (Exception ex) { }
		}
		catch (Exception e) { }
		closeStore(store);
		return success;
	}

	private static void closeStore(RecordStore store)
	{
		if (store != null)
		{
			try
			{
				store.closeRecordStore();
			}
			catch (Exception e) { }
		}
	}

	private static void readSettings(DataInputStream dis) throws IOException
	{
		scoreCount = dis.readInt();
		for (int i = 0; i < 5; i++)
		{
			names[i] = dis.readUTF();
			scores[i] = dis.readInt();
		}
	}

	private static void writeSettings(DataOutputStream dos) throws IOException
	{
		dos.writeInt(scoreCount);
		for (int i = 0; i < 5; i++)
		{
			dos.writeUTF(names[i]);
			dos.writeInt(scores[i]);
		}
	}

	private static void initDefaultScores(String scoreName)
	{
		for (int i = 0; i < 5; i++)
		{
			scores[i] = (5 - i) * 10;
			names[i] = scoreName + " " + (i + 1);
		}
	}

	private static void insertScore(int score, String name)
	{
		int slot;
		int k = 4;
		do
		{
			if (k <= 0)
			{
				slot = 0;
				break;
			}
			if (score > scores[k] && score <= scores[k - 1])
			{
				slot = k;
				break;
			}
			k--;
		} while (true);
		for (int i = 4; i > slot; i--)
		{
			scores[i] = scores[i - 1];
			names[i] = names[i - 1];
		}
		scores[slot] = score;
		names[slot] = name;
	}

	private static String formatMessage(String str, String[] args)
	{
		for (int i = 0; i < args.length; i++)
		{
			str = replaceAll(str, "%" + i + "s", args[i]);
		}
		return replaceAll(str, "%s", "s");
	}

	private static String replaceAll(String src, String oldText, String newText)
	{
		if (newText == null)
		{
			newText = "";
		}
		int pos;
		while ((pos = src.indexOf(oldText)) != -1)
		{
			src = src.substring(0, pos) + newText + src.substring(pos + oldText.length());
		}
		return src;
	}

	private static String[] vectorToArray(Vector vector)
	{
		String[] result = new String[vector.size()];
		vector.copyInto(result);
		return result;
	}

	private static boolean parseBoolean(String s)
	{
		if (!"true".equals(s) && !"1".equals(s))
		{
			return false;
		}
		return true;
	}

	private static void startTimer(int id, int duration)
	{
		timerRepeat[id] = 0;
		timerLeft[id] = duration;
		timerOn[id] = true;
	}

	private static boolean tickTimer(int id, int delta)
	{
		boolean expired = false;
		if (timerOn[id])
		{
			timerLeft[id] -= delta;
			if (timerLeft[id] <= 0)
			{
				if (timerRepeat[id] > 0)
				{
					timerLeft[id] += timerRepeat[id];
				}
				else
				{
					timerOn[id] = false;
				}
				expired = true;
			}
		}
		return expired;
	}

	private static void fillScreen(Graphics g, int color)
	{
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	public static void saveClip(Graphics g)
	{
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipW = g.getClipWidth();
		clipH = g.getClipHeight();
	}

	public static void restoreClip(Graphics g)
	{
		g.setClip(clipX, clipY, clipW, clipH);
	}

	private static void clipToScreen(Graphics g)
	{
		g.setClip(0, 0, maxWidth, maxHeight);
	}

	private static void initCommands(boolean swap)
	{
		swapKeys = swap;
		if (swap)
		{
			plusPriority = 2;
			minusPriority = 1;
		}
		else
		{
			plusPriority = 1;
			minusPriority = 2;
		}
		softBarSprite = new Sprite(readResourceBytes(33554896));
		okLabel = "OK".toCharArray();
		plusCmd = new Command("+", 1, plusPriority);
		minusCmd = new Command("-", 1, minusPriority);
	}

	public static void onKey(int key, boolean pressed)
	{
		int mask = keyFlag(key);
		if (pressed)
		{
			if (currentState == 47)
			{
				retryPending = true;
			}
			int side = 1;
			int rightSide = -1;
			if (swapKeys)
			{
				side = -1;
				rightSide = 1;
			}
			boolean softKey = true;
			if (key != leftKey && key != -leftKey)
			{
				if (key != rightKey && key != -rightKey)
				{
					softKey = false;
				}
				else
				{
					side = rightSide;
				}
			}
			if (softKey)
			{
				Command softCommand = plusCmd;
				char[] softLabel = leftLabel;
				if (side == -1)
				{
					softCommand = minusCmd;
					softLabel = rightLabel;
				}
				if (softLabel != emptyChars)
				{
					handleCommand(softCommand);
				}
				return;
			}
			if (key == backKey)
			{
				addKeyFlags(10485760);
				return;
			}
			if (mask != 4194304 && mask != 2097152)
			{
				pendingKeys |= mask;
			}
			addKeyFlags(mask);
			return;
		}
		pendingKeys = 0;
	}

	private static int keyFlag(int key)
	{
		switch (key)
		{
			case 35:
				return 1024;
			case 42:
				return 512;
			case 48:
				return 1048576;
			case 49:
				return 524288;
			case 50:
				return 262400;
			case 51:
				return 131072;
			case 52:
				return 65600;
			case 53:
				return 32784;
			case 54:
				return 16416;
			case 55:
				return 8192;
			case 56:
				return 4224;
			case 57:
				return 2048;
			default:
			{
				int gameAction = 0;
				try
				{
					gameAction = gameCanvas.getGameAction(key);
				}
				catch (Exception e)
				{
				}
				switch (gameAction)
				{
					case 1:
						return 256;
					case 2:
						return 64;
					case 5:
						return 32;
					case 6:
						return 128;
					case 8:
						return 16777232;
					case 9:
						return 8;
					case 10:
						return 4;
					case 11:
						return 2;
					case 12:
						return 1;
					default:
						return 0;
				}
			}
		}
	}

	public static boolean isKeyPressed(int key)
	{
		if ((keysDown & key) == key)
		{
			return true;
		}
		return false;
	}

	private static void addKeyFlags(int key)
	{
		keysPressed |= key;
	}

	public static void handleCommand(Command cmd)
	{
		if (cmd != null)
		{
			int priority;
			if ((priority = cmd.getPriority()) == plusPriority)
			{
				addKeyFlags(20971520);
				return;
			}
			if (priority == minusPriority)
			{
				addKeyFlags(10485760);
			}
		}
	}

	private static void setSoftLabels(int flags)
	{
		switch (flags & 5)
		{
			case 1:
				leftLabel = okLabel;
				leftSoftIdx = 0;
				break;
			case 4:
				leftLabel = leftAltLabel;
				leftSoftIdx = 0;
				break;
			case 8:
				leftLabel = okLabel;
				leftSoftIdx = 2;
				break;
			default:
				leftLabel = emptyChars;
				leftSoftIdx = -1;
				break;
		}
		switch (flags & 0xa)
		{
			case 2:
				rightLabel = rightAltLabel;
				rightSoftIdx = 1;
				break;
			case 8:
				rightLabel = okLabel;
				rightSoftIdx = 2;
				break;
			default:
				rightLabel = emptyChars;
				rightSoftIdx = -1;
				break;
		}
		softBarHeight = softBarSprite.height;
	}

	private static void selectLocale(String key)
	{
		localeIndex = 0;
		if (!"multi".equals(key))
		{
			for (int i = 0; i < localeKeys.length; i++)
			{
				if (localeKeys[i].equals(key))
				{
					localeIndex = i;
					break;
				}
			}
		}
		else
		{
			localeIndex = -1;
		}
		cache.clear();
	}

	public static byte[] readResourceBytes(int resourceId)
	{
		if ((resourceId & 0x1f000000) == 100663296)
		{
			resourceId = resourceMap[resourceId & 0x7fff];
		}
		byte[] result = null;
		DataInputStream dis;
		if ((dis = openResourceStream(resourceId)) != null)
		{
			try
			{
				if (readLen >= 0)
				{
					byte[] data = new byte[readLen];
					dis.readFully(data);
					result = data;
				}
				else
				{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int len;
					while ((len = dis.read(copyBuf)) != -1)
					{
						baos.write(copyBuf, 0, len);
					}
					dis.close();
					result = baos.toByteArray();
				}
			}
			catch (IOException e) { }
		}
		return result;
	}

	/* Ids with bit 0x20000000 are entries of a packed archive; others are plain resource files. */
	public static DataInputStream openResourceStream(int resourceId)
	{
		if ((resourceId & 0x1f000000) == 100663296)
		{
			resourceId = resourceMap[resourceId & 0x7fff];
		}
		readLen = -1;
		try
		{
			if ((resourceId & 0x20000000) != 0)
			{
				int fileId = resourceId >>> 16 & 0xff;
				int index = resourceId & 0x7fff;
				if (fileId == 255)
				{
					fileId = localeArchives[localeIndex] & 0x7fff;
				}
				if (fileId != curFileId)
				{
					openArchive(fileId);
				}
				int i;
				for (i = 0; i < fileIndex.length && (fileIndex[i] & 0x7fff) != index; i++)
				{
				}
				int pos = fileOffsets[i];
				int len = fileOffsets[i + 1] - pos;
				if (pos < streamPos)
				{
					openArchive(fileId);
				}
				int skip;
				if ((skip = pos - streamPos) > 0)
				{
					archive.skip(skip);
				}
				readLen = len;
				DataInputStream entry = archive;
				streamPos += skip + len;
				return entry;
			}
			String resName = "/" + Integer.toHexString(resourceId & 0x7fff);
			InputStream is = resName.getClass().getResourceAsStream(resName);
			if (is == null)
			{
				return null;
			}
			return new DataInputStream(is);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	private static void openArchive(int id)
	{
		try
		{
			if (archive != null)
			{
				try
				{
					archive.close();
				}
				catch (Exception e)
				{
					archive = null;
				}
			}
			archive = openResourceStream(curFileId = id & 0x7fff);
			int header = archive.readUnsignedShort();
			boolean isSequential = (header & 0x8000) != 0;
			boolean useInt = (header & 0x4000) != 0;
			int count = archive.readUnsignedShort();
			fileIndex = new int[count];
			fileOffsets = new int[count + 1];
			streamPos = 4 + (count << 1) + 4;
			if (useInt)
			{
				streamPos += count << 1;
			}
			int base = 0;
			if (isSequential)
			{
				base = archive.readUnsignedShort();
				streamPos += 2;
			}
			for (int i = 0; i < count; i++)
			{
				if (isSequential)
				{
					fileIndex[i] = base + i;
				}
				else
				{
					fileIndex[i] = archive.readUnsignedShort();
					streamPos += 2;
				}
				fileIndex[i] |= curFileId << 16 | 0x20000000;
				fileOffsets[i] = useInt ? archive.readInt() : archive.readUnsignedShort();
			}
			fileOffsets[count] = archive.readInt();
		}
		catch (IOException e) { }
	}

	public static String getString(int textId)
	{
		if (localisationTest && (textId & 0x20000000) != 0 && (textId >> 16 & 0xff) == 255)
		{
			return String.valueOf(textId);
		}
		if (textId != 0 && textId != 32767)
		{
			try
			{
				String s;
				if (textId >= 570360156 && textId <= 570360229)
				{
					if (stringCache[textId - 570360156] == null)
					{
						String utf8 = new String(readResourceBytes(textId), "UTF-8");
						stringCache[textId - 570360156] = utf8;
						s = utf8;
					}
					else
					{
						s = stringCache[textId - 570360156];
					}
				}
				else
				{
					s = new String(readResourceBytes(textId), "UTF-8");
				}
				return s;
			}
			catch (Exception e)
			{
				return null;
			}
		}
		return null;
	}

	static int[] readIntArray(int resourceId)
	{
		if ((resourceId & 0x1f000000) == 83886080)
		{
			try
			{
				DataInputStream dis = openResourceStream(resourceId);
				int[] values = new int[dis.readUnsignedShort()];
				for (int i = 0; i < values.length; i++)
				{
					values[i] = dis.readInt();
				}
				return values;
			}
			catch (IOException e)
			{
			}
		}
		if ((resourceId & 0x1f000000) == 134217728)
		{
			openArchive(resourceId);
			return fileIndex;
		}
		return new int[] {resourceId};
	}

	private static byte[][] loadAll(int[] resourceIds)
	{
		byte[][] data = new byte[resourceIds.length][];
		loadIndex = 0;
		while (loadIndex < resourceIds.length)
		{
			while (loadPaused)
			{
				try
				{
					Thread.sleep(100L);
				}
				catch (InterruptedException e) { }
			}
			data[loadIndex] = readResourceBytes(resourceIds[loadIndex]);
			loadIndex++;
		}
		return data;
	}

	private static int measureMenu()
	{
		int width = 0;
		if (mainMenu != null)
		{
			for (int i = mainMenu.length - 1; i >= 0; i--)
			{
				width = Math.max(width, smallFont.stringWidth(mainMenu[i].toUpperCase()));
			}
		}
		return width;
	}

	public static void changeState(int state)
	{
		cursor = 0;
		switch (currentState)
		{
			case 27:
				saveSettings();
				break;
			case 33:
				dialogText = null;
				yesState = 0;
				noState = 1;
				break;
			default:
				break;
		}
		int softFlags = 0;
		int restoredIndex = 0;
		switch (state)
		{
			case 1:
			{
				// Pop the previous state and its selected menu index
				int entry = stateStack[--stackTop];
				state = entry & 0xffff;
				restoredIndex = entry >>> 16;
				break;
			}
			case 6:
				if (noSettings)
				{
					SoundPlayer.enabled = false;
					state = 9;
				}
				break;
			case 14:
				if (frameIdx < frames.length)
				{
					frameSprite = frames[frameIdx];
					frameIdx++;
					break;
				}
				frames = null;
				frameIdx = 0;
				frameSprite = null;
				state = 21;
				break;
			case 30:
				if (demoEnabled)
				{
					if (demoPlayLimit != 0 && demoPlaysLeft <= 0)
					{
						messageText = playExpiredText;
						state = 36;
						break;
					}
					state = 34;
				}
				break;
			case 35:
				if ("1".equals(upsellFlag))
				{
					targetUrl = demoUrl;
					dialogText = upgradePrompt;
					yesState = 38;
					noState = returnState;
					state = 33;
				}
				break;
			case 37:
				if ("1".equals(upsellFlag))
				{
					targetUrl = upsellUrl;
					dialogText = getString(0);
					yesState = 38;
					state = 33;
				}
				break;
			default:
				break;
		}
		if (state >= 100)
		{
			stackTop = 0;
			currentState = state;
			pendingReset = false;
			switch (state)
			{
				case 100:
					menuVisible = false;
					race.init();
					race.startRace();
					break;
				case 101:
					menuVisible = false;
					setSoftLabels(8);
					race.resumeTime = System.currentTimeMillis();
					lastStateTime = race.resumeTime - lastStateTime;
					race.pausedTime += lastStateTime;
					lastStateTime = 0L;
					break;
				default:
					break;
			}
		}
		else
		{
			switch (state)
			{
				case 4:
					softFlags = 1;
					break;
				case 6:
				case 53:
					menuVisible = false;
					softFlags = 1;
					break;
				case 9:
				{
					menuVisible = false;
					int h = bgSprite.height;
					frames = new Sprite[3];
					frames[0] = new Sprite(bgSprite, 0, 0, 60, h);
					frames[1] = new Sprite(bgSprite, 0, 0, 79, h);
					frames[2] = bgSprite;
					animTime = 0;
					midX = screenWidth + bgSprite.width >> 1;
					bounceHeight = (screenHeight - h) / 2;
					startX = (screenWidth - bgSprite.width) / 2;
					startY = bounceHeight;
					SoundPlayer.play(184549843, false);
					break;
				}
				case 10:
					animTime = 0;
					drawX = startX;
					drawY = startY;
					startTimer(1, 250);
					timerRepeat[1] = 250;
					break;
				case 11:
					frameSprite = bgSprite;
					startTimer(1, 800);
					break;
				case 12:
					threads[0] = new Thread(midlet);
					threads[0].start();
					break;
				case 13:
					animTime = 0;
					menuVisible = false;
					startTimer(1, 1000);
					break;
				case 14:
					if (frameSprite != null)
					{
						Sprite frame = frameSprite;
						setMenuKind(4);
						overlaySprite = frame;
						timeoutMs = 3000;
						layoutMenu();
						openBox(screenWidth / 2, screenHeight / 2, 0, 240);
					}
					break;
				case 21:
				{
					SoundPlayer.reset();
					gearUnlocked[0] = 1;
					carUnlocked[0] = 1;
					menuItems = new Vector(20);
					if (demoMode != 1 && demoMode != 2)
					{
						if (upSellMode == 1 || upSellMode == 2)
						{
							menuItems.addElement(getString(570360216));
						}
						menuItems.addElement(getString(570360210));
						menuItems.addElement(getString(570360211));
						menuItems.addElement(getString(570360212));
					}
					else
					{
						menuItems.addElement(getString(570360219));
						menuItems.addElement(getString(570360220));
						if (upSellMode == 1 || upSellMode == 2)
						{
							menuItems.addElement(getString(570360216));
						}
					}
					menuItems.addElement(getString(570360202));
					menuItems.addElement(getString(570360206));
					menuItems.addElement(getString(570360205));
					menuItems.addElement(getString(570360215));
					mainMenu = vectorToArray(menuItems);
					menuWidth = measureMenu();
					Vector opts = new Vector(5);
					opts.addElement(getString(570360191));
					opts.addElement(getString(570360196));
					opts.addElement(getString(570360203));
					optionItems = vectorToArray(opts);
					modeMenu = new String[] {getString(570360213), getString(570360214)};
					gearMenu = new String[] {getString(570360185), getString(570360186)};
					pauseMenu = new String[] {getString(570360180), getString(570360181), getString(570360194)};
					String[] unusedLabels = {getString(0), getString(0)};
					(new String[1])[0] = "Scores";
					menuItems = new Vector(5);
					menuItems.addElement(getString(570360208));
					menuItems.addElement(getString(570360209));
					menuItems.addElement(getString(570360191));
					menuItems.addElement(getString(570360196));
					menuItems.addElement(getString(570360206));
					menuItems.addElement(getString(570360194));
					scoreMenuItems = vectorToArray(menuItems);
					break;
				}
				case 22:
					race.unload();
					menuVisible = false;
					overlaySprite = null;
					targetUrl = null;
					stackTop = 0;
					loadSprites();
					softFlags = 1;
					if (!SoundPlayer.playing || SoundPlayer.currentSound != 722272515)
					{
						SoundPlayer.play(722272515, true);
					}
					pendingKeys = 0;
					break;
				case 24:
				{
					String[] list = names;
					int[] values = scores;
					setMenuKind(5);
					itemLabels = list;
					scoreValues = values;
					setBodyText(null, null);
					layoutMenu();
					openBox(screenWidth / 2, screenHeight / 2, screenWidth * 3 / 4, 176);
					if (currentState == 31)
					{
						stackTop = 0;
						softFlags = 1;
					}
					break;
				}
				case 27:
					optionsOpen = false;
				case 50:
					toggled = false;
				case 40:
				case 41:
				case 42:
				case 43:
					if (menuMode == 0)
					{
						carCursor = selectedCar;
					}
					menuVisible = false;
					softFlags = 3;
					break;
				case 28:
					pushState();
					menuVisible = false;
					setMessageBox(190, 266 - (Font.getDefaultFont().getHeight() + 2) - 20);
					setMessageText(getString(570360200));
					softFlags = 2;
					break;
				case 29:
					setMessageBox(180, 266 - (Font.getDefaultFont().getHeight() + 2) - 20);
					setMessageText(getString(570360201));
					softFlags = 2;
					break;
				case 30:
					if (demoEnabled && demoPlayLimit > 0)
					{
						demoPlaysLeft--;
						writeRecord(2, 1, new byte[] {(byte) demoPlaysLeft});
					}
					stackTop = 0;
					pendingKeys = 0;
					break;
				case 32:
					openMenu(scoreMenuItems, null, null);
					openBox(screenWidth / 2, screenHeight / 2, 200, 176);
					SoundPlayer.reset();
					softFlags = 1;
					break;
				case 33:
				{
					String head = dialogText;
					String foot = null;
					int bar;
					if (dialogText != null && (bar = dialogText.indexOf('|')) != -1)
					{
						head = dialogText.substring(0, bar);
						foot = dialogText.substring(bar + 1);
					}
					openMenu(confirmItems, head, foot);
					openBox(screenWidth / 2, screenHeight / 2, screenWidth / 3, 176);
					softFlags = 1;
					break;
				}
				case 34:
				{
					String[] args = {String.valueOf(demoPlaysLeft), String.valueOf(demoTimeLimit / 1000)};
					openMessage(formatMessage(replaceAll(demoInfoText, "|", "\n"), args));
					openBox(screenWidth / 2, screenHeight / 2, 0, 240);
					softFlags = 1;
					break;
				}
				case 35:
				{
					String text = replaceAll(upgradeUrlText, "|", "\n");
					openMessage(formatMessage(text, new String[] {demoUrl}));
					openBox(screenWidth / 2, screenHeight / 2, 0, 240);
					stackTop = 0;
					softFlags = 1;
					break;
				}
				case 36:
				{
					String text = replaceAll(messageText, "|", "\n");
					openMessage(text);
					openBox(screenWidth / 2, screenHeight / 2, 0, 240);
					stackTop = 0;
					softFlags = 1;
					break;
				}
				case 37:
				{
					String text = replaceAll(getString(0), "|", "\n");
					openMessage(replaceAll(text, "%0s", targetUrl));
					openBox(screenWidth / 2, screenHeight / 2, 0, 240);
					break;
				}
				case 38:
				case 39:
					menuVisible = false;
					stackTop = 0;
					break;
				case 44:
					race.unload();
					SoundPlayer.reset();
					SoundPlayer.stop();
					loadSprites();
					menuVisible = false;
					softFlags = 1;
					paintDirty = true;
					break;
				case 45:
				case 46:
				case 51:
					stackTop = 0;
					menuVisible = false;
					softFlags = 1;
					paintDirty = true;
					break;
				case 47:
					menuVisible = false;
					overlaySprite = null;
					targetUrl = null;
					stackTop = 0;
					loadSprites();
					break;
				case 48:
					softFlags = 1;
					break;
				case 49:
					unloadSprites();
					break;
				case 52:
					pushState();
					menuVisible = false;
					setMessageBox(180, 266 - (Font.getDefaultFont().getHeight() + 2) - 20);
					setMessageText(getString(570360217));
					softFlags = 2;
					break;
				case 54:
					pushState();
					menuVisible = false;
					setMessageBox(180, 266 - (Font.getDefaultFont().getHeight() + 2) - 20);
					setMessageText(getString(570360217));
					softFlags = 2;
					break;
				case 55:
					menuVisible = false;
					softFlags = 3;
					break;
				case 56:
					menuVisible = false;
					overlaySprite = null;
					SoundPlayer.reset();
					SoundPlayer.stop();
					loadSprites();
				case 57:
					stackTop = 0;
					setMessageBox(180, 266 - (Font.getDefaultFont().getHeight() + 2) - 20);
					if (demoMode == 1)
					{
						setMessageText(getString(570360225));
						softFlags = 2;
						break;
					}
					if (demoMode == 2)
					{
						setMessageText(getString(570360226));
						softFlags = 3;
					}
					break;
				case 58:
					pushState();
					menuVisible = false;
					setMessageBox(180, 240 - (Font.getDefaultFont().getHeight() + 2) - 20);
					setMessageText(getString(570360230));
					break;
				default:
					break;
			}
			moveCursor(restoredIndex);
			if (stackTop > 0 && state != 32 && state != 48 && state != 49)
			{
				softFlags |= 2;
			}
			setSoftLabels(softFlags);
			if (state != 32)
			{
				menuBoxDirty = true;
				paintDirty = true;
			}
		}
		currentState = state;
	}

	private static void loadSprites()
	{
		if (topBar != null)
		{
			return;
		}
		sideBar = new Sprite(readResourceBytes(570819044));
		topBar = new Sprite(readResourceBytes(570819083));
		tileSprite = new Sprite(readResourceBytes(570819070));
		rowSprite = new Sprite(readResourceBytes(570819039));
		gaugeFill = new Sprite(readResourceBytes(570819101));
		gaugeEmpty = new Sprite(readResourceBytes(570819100));
		headerSprite = new Sprite(readResourceBytes(570819074));
		gearLock = new Sprite(readResourceBytes(570819012));
		carLock = new Sprite(readResourceBytes(570819042));
		lockOverlay = new Sprite(readResourceBytes(570819076));
		new Sprite(readResourceBytes(570819032));
		arrowSprite = new Sprite(readResourceBytes(570819098));
		arrows = new Sprite(readResourceBytes(570819054));
		int[] gearIds = readIntArray(621806018);
		gearIcons = new Sprite[gearIds.length];
		for (int i = 0; i < gearIds.length; i++)
		{
			gearIcons[i] = new Sprite(loadResource(gearIds[i]));
		}
		int[] carIds = readIntArray(621806013);
		carSprites = new Sprite[carIds.length];
		for (int i = 0; i < carIds.length; i++)
		{
			carSprites[i] = new Sprite(loadResource(carIds[i]));
		}
		int[] carIconIds = readIntArray(621806010);
		carIcons = new Sprite[carIconIds.length];
		for (int i = 0; i < carIconIds.length; i++)
		{
			carIcons[i] = new Sprite(loadResource(carIconIds[i]));
		}
	}

	private static void unloadSprites()
	{
		topBar = null;
		sideBar = null;
		tileSprite = null;
		rowSprite = null;
		for (int i = 0; i < gearIcons.length; i++)
		{
			gearIcons[i] = null;
		}
		for (int i = 0; i < carSprites.length; i++)
		{
			carSprites[i] = null;
		}
		arrows = null;
		headerSprite = null;
		gaugeFill = null;
		gaugeEmpty = null;
		gearLock = null;
		carLock = null;
		lockOverlay = null;
		carIcons = null;
		System.gc();
	}

	private static void drawTitleBox(Graphics g, String title, int x, int y, int w, int h, int anchor)
	{
		saveClip(g);
		if ((anchor & 1) != 0)
		{
			x -= w >> 1;
		}
		if ((anchor & 2) != 0)
		{
			y -= h >> 1;
		}
		int titleH = Font.getDefaultFont().getHeight() + 2;
		g.setClip(x, y, w + 1, h + 1);
		g.setColor(37119);
		g.fillRect(x, y, w, titleH);
		titleFont.drawString(g, title, x + (w >> 1), y + (titleH >> 1), 0, 0, 240, 3);
		g.setColor(16777215);
		g.fillRect(x, y + titleH, w, h - titleH);
		g.setColor(0);
		g.drawRect(x, y, w, titleH);
		g.drawRect(x, y + titleH, w, h - titleH);
		restoreClip(g);
	}

	private static void drawPauseMenu(Graphics g)
	{
		drawBackground(g);
		int titleH = Font.getDefaultFont().getHeight() + 2;
		int lineH = smallFont.getLineHeight();
		int contentH = titleH + lineH * 6 + 30;
		int contentY = 320 - contentH >> 1;
		drawTitleBox(g, getString(Strings.modeTitleIds[menuMode]), 30, contentY, 180, contentH, 20);
		int listY = contentY + (titleH + 10);
		g.setColor(12500670);
		g.drawRect(40, listY, 160, lineH * 6 + 10);
		listY += 5;
		int rowY = listY;
		int highlightY = 0;
		for (int i = 0; i < pauseMenu.length; i++)
		{
			if (i == cursor)
			{
				highlightY = rowY;
			}
			else
			{
				smallFont.drawString(g, pauseMenu[i], 120, rowY + lineH, 0, 0, 240, 3);
			}
			rowY += lineH << 1;
		}
		g.setColor(11131647);
		g.fillRect(41, listY + cursor * (lineH << 1), 159, lineH << 1);
		smallFont.drawString(g, pauseMenu[cursor], 120, highlightY + lineH, 0, 0, 240, 3);
	}

	private static void drawScoreMenu(Graphics g)
	{
		if (dialogText == null)
		{
			int titleH = Font.getDefaultFont().getHeight() + 2;
			int lineH = smallFont.getLineHeight();
			int height = titleH + lineH * scoreMenuItems.length + 20 + (scoreMenuItems.length - 1) * 6;
			int labelY = (320 - height) / 2;
			int offW = smallFont.stringWidth(getString(570360188).toUpperCase());
			drawTitleBox(g, getString(570360173), 120, labelY, 216, height, 17);
			int listY = labelY + (titleH + 5);
			g.setColor(12500670);
			g.drawRect(22, listY, 196, lineH * scoreMenuItems.length + 10 + (scoreMenuItems.length - 1) * 6);
			listY += 5;
			int rowY = listY;
			int selectedLabelY = 0;
			for (int i = 0; i < scoreMenuItems.length; i++)
			{
				if (i == selectedIndex)
				{
					selectedLabelY = rowY;
				}
				else
				{
					smallFont.drawString(g, scoreMenuItems[i], 32, rowY + 3, 0, 0, 240, 20);
					String onOff = null;
					if (scoreMenuItems[i].equals(getString(570360191)))
					{
						onOff = SoundPlayer.enabled ? getString(570360187) : getString(570360188);
					}
					else if (scoreMenuItems[i].equals(getString(570360196)))
					{
						onOff = SoundPlayer.vibrateEnabled ? getString(570360187) : getString(570360188);
					}
					if (onOff != null)
					{
						smallFont.drawString(g, onOff, 208 - (offW - 2), rowY + 3, 0, 0, 240, 20);
						arrowSprite.drawFlipped(g, 228 - offW - 20 - 5, rowY + 6, 20, 0);
						arrowSprite.drawFlipped(g, 213, rowY + 6, 20, 2);
					}
				}
				rowY += lineH + 6;
			}
			g.setColor(11131647);
			g.fillRect(23, listY + selectedIndex * (lineH + 6), 195, lineH + 6);
			smallFont.drawString(g, scoreMenuItems[selectedIndex], 32, selectedLabelY + 3, 0, 0, 240, 20);
			String onOff = null;
			if (scoreMenuItems[selectedIndex].equals(getString(570360191)))
			{
				onOff = SoundPlayer.enabled ? getString(570360187) : getString(570360188);
			}
			else if (scoreMenuItems[selectedIndex].equals(getString(570360196)))
			{
				onOff = SoundPlayer.vibrateEnabled ? getString(570360187) : getString(570360188);
			}
			if (onOff != null)
			{
				smallFont.drawString(g, onOff, 208 - (offW - 2), selectedLabelY + 3, 0, 0, 240, 20);
				arrowSprite.drawFlipped(g, 228 - offW - 20 - 5, selectedLabelY + 6, 20, 0);
				arrowSprite.drawFlipped(g, 213, selectedLabelY + 6, 20, 2);
			}
			return;
		}
		drawOptions(g);
	}

	private static void drawOptions(Graphics g)
	{
		int lineH = smallFont.getLineHeight();
		int height = (lineH << 2) + 35;
		int labelY = (320 - height) / 2;
		g.setColor(16777215);
		g.fillRect(24, labelY, 192, height);
		g.setColor(0);
		g.drawRect(24, labelY, 192, height);
		labelY += 10;
		g.setColor(12500670);
		g.drawRect(34, labelY, 172, (lineH << 1) + 10);
		labelY += 5;
		g.setColor(11131647);
		g.fillRect(35, labelY, 171, lineH << 1);
		smallFont.drawString(g, getString(570360166), 120, labelY + lineH, 0, 0, 240, 3);
		int buttonY = labelY + ((lineH << 1) + 10);
		if (toggled)
		{
			g.setColor(11131647);
			g.fillRect(34, buttonY, 40, lineH << 1);
			g.setColor(12500670);
			g.drawRect(34, buttonY, 40, lineH << 1);
		}
		else
		{
			g.setColor(11131647);
			g.fillRect(166, buttonY, 40, lineH << 1);
			g.setColor(12500670);
			g.drawRect(166, buttonY, 40, lineH << 1);
		}
		smallFont.drawString(g, getString(570360286), 54, buttonY + lineH, 0, 0, 240, 3);
		smallFont.drawString(g, getString(570360274), 186, buttonY + lineH, 0, 0, 240, 3);
	}

	private static void drawBackground(Graphics g)
	{
		topBar.draw(g, 0, 0);
		sideBar.drawFlipped(g, 240, 0, 24, 0);
	}

	private static void pushState()
	{
		stateStack[stackTop++] = currentState | selectedIndex << 16;
	}

	private static void toggleOption(int option)
	{
		boolean wasEnabled = SoundPlayer.enabled;
		boolean wasVibrate = SoundPlayer.vibrateEnabled;
		if (option == 0)
		{
			SoundPlayer.enabled = !SoundPlayer.enabled;
		}
		else
		{
			SoundPlayer.vibrateEnabled = !SoundPlayer.vibrateEnabled;
		}
		if (SoundPlayer.enabled && !wasEnabled)
		{
			SoundPlayer.play(184549843, false);
		}
		else if (SoundPlayer.vibrateEnabled && !wasVibrate)
		{
			SoundPlayer.vibrate(800);
		}
		if (!SoundPlayer.enabled)
		{
			SoundPlayer.reset();
		}
	}

	public static void initLoad()
	{
		int[] preloadIds = readIntArray(621806016);
		int[] frameIds = readIntArray(621806014);
		totalFrames = 76;
		loadedFrames = 0;
		loadAll(preloadIds);
		frames = new Sprite[frameIds.length];
		for (int i = 0; i < frameIds.length; i++)
		{
			frames[i] = new Sprite(loadResource(frameIds[i]));
			loadedFrames++;
		}
		defaultPlayerName = getString(570360315);
		if (demoText == null)
		{
			demoText = getString(570360225);
		}
		loadSprites();
	}

	private static void setMessageText(String text)
	{
		if (text != null)
		{
			wrappedLines = wrapText(text, textAreaWidth());
			int lines = wrappedLines[1].length;
			visibleLines = Math.min(lines, (textHeight - 8) / (bodyFont.getLineHeight() + 4));
			totalLines = lines;
			scrollOffset = 0;
		}
	}

	private static void drawScrollPanel(Graphics g, int x, int y, int w, int h, boolean withScrollbar)
	{
		if (wrappedLines == null)
		{
			return;
		}
		g.setColor(11131647);
		g.fillRect(x, y, w, h);
		g.setColor(37119);
		g.drawRect(x, y, w, h);
		if (totalLines > 1 && totalLines != visibleLines)
		{
			int thumbH = Math.max(10, h / totalLines);
			int barX = x + w - 8;
			int barY = y + (h - thumbH) * scrollOffset / (totalLines - visibleLines) + 1;
			g.setColor(37119);
			g.drawLine(x + w - 8, y, x + w - 8, y + h);
			g.fillRect(barX, barY, 8, thumbH);
		}
		else
		{
			x += 4;
		}
		int lineY = y + 4;
		for (int line = scrollOffset; line < scrollOffset + visibleLines; line++)
		{
			int anchor = 20;
			int offset = 0;
			int startX = x + 4;
			char[] chars = wrappedLines[0];
			char[] starts = wrappedLines[1];
			char[] lengths = wrappedLines[2];
			boolean centered = false;
			boolean versionLine = false;
			// The first character of a line selects its layout
			switch (chars[starts[line]])
			{
				case '\t':
					centered = true;
					break;
				case '\u000b':
					anchor = 17;
					startX = 120;
					offset = 1;
					break;
				case '\f':
					anchor = 24;
					startX += textAreaWidth();
					offset = 1;
					break;
				case '%':
					versionLine = true;
					break;
				default:
					break;
			}
			if (centered)
			{
				drawCharsAligned(g, chars, starts[line] + offset, lengths[line] - offset, 120, lineY + 1, 0, 0, 240, 320, 17);
			}
			else if (versionLine)
			{
				bodyFont.drawString(g, version, startX, lineY + 1, 0, 0, 240, anchor);
			}
			else
			{
				bodyFont.drawChars(g, chars, starts[line] + offset, lengths[line] - offset, startX, lineY + 1, 0, 0, 240, 320, anchor);
			}
			lineY += bodyFont.getLineHeight() + 4;
		}
	}

	private static void setMessageBox(int w, int h)
	{
		textWidth = w;
		textHeight = h;
	}

	private static int textAreaWidth()
	{
		return textWidth - 8 - 8;
	}

	static void saveProgress()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			DataOutputStream dos = new DataOutputStream(baos);
			dos.write(carIconIdx);
			dos.write(carEquipped);
			dos.write(carUnlocked);
			dos.write(gearUnlocked);
			dos.writeByte(selectedCar);
			dos.writeByte(selectedTrack);
			baos.close();
			writeRecord(1, 1, baos.toByteArray());
		}
		catch (IOException e)
		{
		}
	}

	private static void checkStore(boolean read)
	{
		boolean accepted = false;
		try
		{
			byte[] b = new byte[1];
			RecordStore rs = RecordStore.openRecordStore("em35", true);
			if (read)
			{
				if (rs.getNumRecords() >= 1)
				{
					rs.getRecord(1, b, 0);
					accepted = b[0] != 0;
				}
				currentState = accepted ? 60 : 61;
			}
			else
			{
				b[0] = 1;
				if (rs.getNumRecords() >= 1)
				{
					rs.setRecord(1, b, 0, b.length);
				}
				else
				{
					rs.addRecord(b, 0, b.length);
				}
			}
			rs.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
		}
	}

	private static void setMenuKind(int kind)
	{
		menuKind = kind;
		menuVisible = false;
		boxX = 0;
		boxY = 0;
		boxW = screenWidth;
		boxH = screenHeight;
		boxFlags = 0;
		overlaySprite = null;
		itemLabels = null;
		bodyWrapped = null;
		setBodyText(null, null);
	}

	private static void openMenu(String[] items, String header, String footer)
	{
		setMenuKind(1);
		itemLabels = items;
		selectedIndex = 0;
		selectedOffset = 0;
		setBodyText(header, footer);
		layoutMenu();
	}

	private static void setBodyText(String head, String foot)
	{
		headChars = null;
		footChars = null;
		if (head != null)
		{
			headChars = head.toCharArray();
		}
		if (foot != null)
		{
			footChars = foot.toCharArray();
		}
	}

	private static void openMessage(String message)
	{
		setMenuKind(2);
		itemLabels = new String[] {message};
		setBodyText(null, null);
		layoutMenu();
	}

	private static void layoutMenu()
	{
		String content = null;
		switch (menuKind)
		{
			case 1:
			{
				StringBuffer sb = new StringBuffer(500);
				for (int i = 0; i < itemLabels.length; i++)
				{
					sb.append('\u000b').append(itemLabels[i]).append('\n');
				}
				content = sb.toString();
				break;
			}
			case 2:
				content = itemLabels[0];
				break;
			case 3:
				fitBox(boxW, boxH);
				break;
			case 4:
				fitBox(overlaySprite.width, overlaySprite.height);
				break;
			case 5:
				content = formatScoreTable();
				break;
			default:
				break;
		}
		if (content != null)
		{
			layoutText(content);
		}
		menuVisible = true;
	}

	/* Lays out "rank. name ... score" rows, padding with spaces and 1-pixel '\u0002' steps. */
	private static String formatScoreTable()
	{
		int spaceW = charWidth(' ');
		StringBuffer sb = new StringBuffer(500);
		String[] labels = new String[scoreValues.length];
		int rankW = 0;
		for (int i = 0; i < scoreValues.length; i++)
		{
			labels[i] = String.valueOf(i + 1);
			rankW = Math.max(rankW, stringWidth(labels[i]));
		}
		int prefixW = rankW + stringWidth(". ");
		for (int i = 0; i < scoreValues.length; i++)
		{
			String score = String.valueOf(scoreValues[i]);
			int extra = boxW - 4 - 4 - 1 - prefixW - stringWidth(itemLabels[i]) - stringWidth(score);
			int pad = rankW - stringWidth(labels[i]);
			while (--pad >= 0)
			{
				sb.append('\u0002');
			}
			sb.append(labels[i]).append(". ").append(itemLabels[i]);
			int spaces = extra / spaceW;
			int rest = extra - spaces * spaceW;
			while (--spaces >= 0)
			{
				sb.append(' ');
			}
			while (--rest >= 0)
			{
				sb.append('\u0002');
			}
			sb.append(score).append('\n');
		}
		return sb.toString();
	}

	private static void layoutText(String text)
	{
		if (text != null)
		{
			bodyWrapped = wrapText(text, boxW - 4 - 4);
			int lines = bodyWrapped[1].length;
			visibleRows = Math.min(lines, bodyHeight() / lineHeight);
			rowCount = lines - visibleRows + 1;
			scrollRow = 0;
			int w = 0;
			if ((boxFlags & 0x40) != 0)
			{
				for (int i = 0; i < bodyWrapped[3].length; i++)
				{
					w = Math.max(bodyWrapped[3][i], w);
				}
			}
			else
			{
				w = boxW;
			}
			fitBox(w + 4 + 4, visibleRows * lineHeight + 4);
		}
	}

	private static void moveCursor(int index)
	{
		if (menuKind == 1)
		{
			selectedIndex = (index + itemLabels.length) % itemLabels.length;
			selectedOffset = selectedIndex - scrollRow;
		}
	}

	private static void drawMenuBody(Graphics g, int x, int y, int w, int h)
	{
		if (bodyWrapped == null)
		{
			return;
		}
		g.setColor(15906560);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(16777215);
		if (rowCount > 1)
		{
			int areaH = bodyHeight();
			int thumbH = Math.max(10, areaH / rowCount);
			g.fillRect(x + w - 2 - 4 + 1, y + 2 + (areaH - thumbH) * 100 * scrollRow / (rowCount - 1) / 100, 3, thumbH);
		}
		else
		{
			x += 2;
		}
		int lineY = y + 2;
		for (int row = scrollRow; row < scrollRow + visibleRows; row++)
		{
			int anchor = 20;
			int offset = 0;
			int startX = x + 2;
			char[] chars = bodyWrapped[0];
			char[] starts = bodyWrapped[1];
			char[] lengths = bodyWrapped[2];
			switch (chars[starts[row]])
			{
				case '\u000b':
					anchor = 17;
					startX = x + w / 2 - 2 * (w % 2);
					offset = 1;
					break;
				case '\f':
					anchor = 24;
					startX += boxW - 4 - 4;
					offset = 1;
					break;
				default:
					break;
			}
			smallFont.drawChars(g, chars, starts[row] + offset, lengths[row] - offset, startX, lineY + 1, x, y, w, h, anchor);
			lineY += lineHeight;
		}
	}

	private static int bodyHeight()
	{
		int h = boxH - 4;
		if (headChars != null)
		{
			h -= lineHeight + 2;
		}
		if (footChars != null)
		{
			h -= lineHeight + 2;
		}
		return h;
	}

	private static void openBox(int x, int y, int w, int flags)
	{
		boxX = x;
		boxY = y;
		boxW = w;
		boxH = 0;
		boxFlags = flags;
		layoutAxis(boxX, boxW, screenWidth, (boxFlags & 0x10) != 0, (boxFlags & 2) != 0, (boxFlags & 0x100) != 0, (boxFlags & 0x40) != 0);
		boxX = layoutOut[0];
		boxW = layoutOut[1];
		layoutAxis(boxY, boxH, screenHeight, (boxFlags & 0x20) != 0, (boxFlags & 8) != 0, (boxFlags & 0x200) != 0, (boxFlags & 0x80) != 0);
		boxY = layoutOut[0];
		boxH = layoutOut[1];
		layoutMenu();
	}

	private static void fitBox(int w, int h)
	{
		layoutAxisSimple(boxX, boxW, w, (boxFlags & 0x10) != 0, (boxFlags & 2) != 0, (boxFlags & 0x40) != 0);
		boxX = layoutOut[0];
		boxW = layoutOut[1];
		layoutAxisSimple(boxY, boxH, h, (boxFlags & 0x20) != 0, (boxFlags & 8) != 0, (boxFlags & 0x80) != 0);
		boxY = layoutOut[0];
		boxH = layoutOut[1];
		boxFlags = 0;
	}

	private static void layoutAxis(int pos, int size, int limit, boolean alignRight, boolean stretch, boolean alignRightStretch, boolean toLimit)
	{
		if (alignRightStretch || toLimit)
		{
			if (alignRight)
			{
				size = limit;
			}
			else if (stretch)
			{
				size = pos;
			}
			else
			{
				size = limit - pos;
			}
		}
		if (alignRight)
		{
			pos -= size / 2;
		}
		else if (stretch)
		{
			pos -= size;
		}
		layoutOut[0] = pos;
		layoutOut[1] = size;
	}

	private static void layoutAxisSimple(int pos, int size, int limit, boolean alignRight, boolean stretch, boolean alignRightStretch)
	{
		if (alignRightStretch)
		{
			if (alignRight)
			{
				pos += (size - limit) / 2;
			}
			else if (stretch)
			{
				pos = size - limit;
			}
			size = limit;
		}
		layoutOut[0] = pos;
		layoutOut[1] = size;
	}
}
