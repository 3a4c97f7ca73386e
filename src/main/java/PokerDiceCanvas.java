/*
 * Runs a game of five-dice poker against the computer on a full-screen canvas, driven by one
 * `screen` state byte. keyPressed reacts to soft keys, arrows, 4, 5, 6 and FIRE by changing
 * `screen`, the bet, the balance, the menu row or the held dice. paint draws whatever `screen`
 * selects. run is a background loop that moves through the timed states: logo, splash, image
 * loading, the animated player roll, the computer's turn and the result. The loop parks itself on
 * the menu and between player rolls, and resumeGame starts a fresh thread for the next roll.
 * evaluateHand is first called with 1 to store the player's hand, then with 0 to rank the
 * computer's hand, settle the bet and persist the balance through `scores`.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PokerDiceCanvas extends FullCanvas implements Runnable {
	/**
	 * Supplies exit() for the Quit menu row and the application properties read on the About
	 * screen.
	 */
	PokerDice midlet;
	/**
	 * Persists the best balance and the balance of an unfinished game; a stored game balance of 10
	 * or more adds a Saved Game row to the menu.
	 */
	HighScoreStore scores = new HighScoreStore();
	
	int tick = 0;
	/**
	 * The last bet chosen on the bet screen, offered again by Play Again when it is below the
	 * balance.
	 */
	short savedBet = 0;
	/**
	 * Text shown on the menu's sound row; it is switched together with `soundOn`, so the two
	 * always change in the same key press.
	 */
	String soundLabel = "Sound On";
	boolean soundOn = true;
	/**
	 * Layout selector: branches test for 30, 40 and 60 to pick positions, label lengths and how
	 * many text lines fit.
	 */
	int screenSize = 30;
	
	/**
	 * Key code for the FIRE game action, looked up once when the canvas is built and compared with
	 * raw key codes in keyPressed.
	 */
	final int fireKey = getKeyCode(FIRE);

	/**
	 * Milliseconds counted by advanceTimer, wrapped back to 0 once it reaches the limit passed in.
	 */
	int sleepTotal = 0;
	final boolean ready = true;
	/**
	 * Number of wrapped lines hidden above the top of the Instructions or About text; it is reset
	 * to 0 whenever those screens are left with the left soft key.
	 */
	int scrollOffset = 0;

	/**
	 * Configuration Attributes
	 */
	int stakeX = 12;
	int stakeY = 46;
	int stakeWidth = 109;
	int spareY = 20;
	int boxX = 4;
	int boxY = 86;
	int boxWidth = 120;
	int boxHeight = 28;
	
	final byte stateHold = 1;
	final byte stateIdle = 0;
	/**
	 * A balance at or above this ends the session as a win on the result screen and clears the
	 * saved game.
	 */
	final short winTarget = 2000;
	
	static final byte DICE_COUNT = 5;
	/**
	 * The rank evaluateHand gives five of a kind, which earns the extra payout and the jackpot
	 * text.
	 */
	static final byte jackpotRank = 8;
	/**
	 * Face index 0 to 5 for each die; it indexes dieImages when drawing and is what evaluateHand
	 * and chooseHolds read.
	 */
	byte[] dieFaces = new byte[DICE_COUNT];
	/**
	 * rerolls[i] true means die i is re-rolled on the next roll, and false keeps its face. drawDice
	 * frames only the kept dice, and chooseHolds sets false on the dice the computer keeps.
	 */
	boolean[] rerolls = new boolean[DICE_COUNT];
	final byte maxHolds = 2;

	byte diceY = 3;
	/**
	 * dieWidth, dieHeight and diceX are set in the loading state from the first die image; every
	 * dice drawing uses a pitch of dieWidth + 2 pixels.
	 */
	int dieWidth;
	int dieHeight;
	int diceX;
	
	/**
	 * Highlighted menu row: 0 to 5, or 0 to 6 when a saved game adds a row.
	 */
	byte menuIndex = 0;
	/**
	 * Set by evaluateHand to 1 when the player's hand beat the computer's, otherwise 0; read by
	 * the result and computer-done screens.
	 */
	byte won = 0;
	/**
	 * Die under the hold pointer, kept in 0 to 4 by wrapping in keyPressed.
	 */
	byte cursor = 0;
	final byte rollLimit = 3;
	/**
	 * Player rolls remaining in the current game; run decrements it after each full roll and hands
	 * over to the computer at 0.
	 */
	byte rollsLeft = rollLimit;
	
	//Image and Splash screen attributes
	Image pubLogo;
	Image pointerImage;
	Image fontImage;
	Image resultImage;
	Image splashImage;
	Image tableImage;
	Image headingImage; //large display only
	
	Image welcomeImage;
	Image menuBackground;
	
	Image looseImage;
	
	Image resultsImage;
	Image winImage;
	
	Image[] dieImages = new Image[6];
	/**
	 * Next die to animate in a player roll; run steps it from 0 to 5, and keyPressed only allows
	 * holds while it is 0.
	 */
	byte rollIndex = 0;
	/**
	 * run loops only while `running` is true and `thread` is the thread executing it, so clearing
	 * either one ends that loop.
	 */
	Thread thread;
	boolean running = true;

	/*
	 * Player Attributes
	 */

	int balance = 100;
	/**
	 * Stake in dollars, changed in steps of 5; it is taken from the balance when confirmed and
	 * paid back double on a win.
	 */
	int bet = 0;
	
	//Game States
	final byte stateTable = 0;
	final byte statePlay = 1;
	final byte statePlayerDone = 2;
	final byte stateComputerStart = 3;
	final byte stateComputerRoll = 4;
	final byte stateComputerDone = 5;
	final byte stateMenu = 6;
	final byte stateBet = 9;
	final byte stateLost = 10;
	final byte stateWon = 11;
	final byte stateLogo = 12;
	final byte stateSplash = 13;
	final byte stateResult = 14;
	final byte stateInstructions = 15;
	final byte stateAbout = 16;
	final byte stateInstructionsDown = 17;
	final byte stateInstructionsUp = 18;
	final byte stateLoading = 19;
	final byte stateAboutUp = 20;
	final byte stateAboutDown = 21;
	final byte stateHighScore = 22;
	/**
	 * Starting at the logo state makes the thread started in the constructor show the logo, then
	 * the splash, then load images.
	 */
	byte screen = stateLogo;
	String playerHandName;
	String computerHandName;
	
	/**
	 * playerHand and computerHand hold the five-entry rank arrays built by evaluateHand; they are
	 * compared entry by entry to settle a game.
	 */
	byte[] playerHand = new byte[DICE_COUNT];
	byte[] computerHand = new byte[DICE_COUNT];
	Random random = new Random();
	
	
	public PokerDiceCanvas(PokerDice midlet) {
		super();
		// The constructor replaces the field defaults with the smaller layout's positions for the
		// stake text and message box before anything is drawn.
		stakeX = 14;
		stakeY = 20;
		stakeWidth = 70;
		spareY = 20;
		boxX = 6;
		boxY = 46;
		boxWidth = 85;
		boxHeight = 7;
		diceY = 1;
		this.midlet = midlet;
		try {
			pubLogo = Image.createImage("/pubLogo.png");
		} catch (IOException e) {
			System.out.print("Failed to load pub logo");
			e.printStackTrace();
		}
		// The thread begins straight away with the logo state; `running` starts true, so the loop
		// runs until it reaches the menu.
		thread = new Thread(this);
		thread.start();
	}

	protected void keyPressed(int code) {
		
		byte[] b = {};
		b = new byte[] {2, 74, 58, -128, 64, 1, 18, 4, 88, 77, -123, 88, 89, -122, 24, 105, -121, 24, 0};
		
		// The three About states are handled by the final else branch, and every other screen is
		// dispatched here.
		if (screen != stateAbout && screen != stateAboutDown && screen != stateAboutUp) {
			// Any key leaves the high score screen.
			if (screen == stateHighScore) {
				screen = stateMenu;
				repaint();
			} else if (screen == stateBet) {
				if (code == fireKey || code == Canvas.KEY_NUM5) {

					// The bet is taken off the balance now, and evaluateHand pays back 2 * bet on
					// a win. For example, a balance of 100 with a bet of 10 becomes 90 here and
					// 110 after a win.
					balance -= bet;
					screen = stateTable;
					menuIndex = 0;
					repaint();
				}
				// -6 is the left soft key labelled Subtract and -7 the right one labelled Add. The
				// bet stays a multiple of 5 between 0 and the balance: with a balance of 100 and a
				// bet of 95, Add gives 100, and a further Add fails the 100 <= 95 test.
				if (code == -6) {

					if (bet >= 5) {
						bet -= 5;
						repaint();
					}

				} else if (code == -7 && bet <= balance - 5) {

					bet += 5;
					repaint();

				}
				// Recorded after every key on the bet screen, so Play Again can offer the last
				// chosen amount.
				savedBet = (short) bet;
			} else {
	
				if (screen == stateInstructions || screen == stateInstructionsDown || screen == stateInstructionsUp) {
	
					// Down and up only set a scroll state; drawPagedText applies one line of
					// scrolling each time it paints that state.
					if (code == -2) {
						screen = stateInstructionsDown;
						
					} else if (code == -1) 
						screen = stateInstructionsUp;
					else if (code == -6) {
						scrollOffset = 0;
						screen = stateMenu;
					} 
					repaint();
	
				} else if (screen == stateMenu) {
					// Every key press on the menu resets the bet to 5 when the old balance allowed
					// it and resets the balance to 100, then frees all dice. Choosing Saved Game
					// replaces the balance afterwards.
					bet = 0;
					if (balance >= 5)
						bet = 5;
						
					balance = 100;
					for (int i = 0; i < rerolls.length; i++)
						rerolls[i] = true;
	
					// The saved-game row appears only when the stored balance is at least 10; it
					// shifts every row after New Game down by one index.
					int suspendedGame = 0;
					if (scores.loadGameBalance() >= 10)
						suspendedGame = 1; //show saved game


					// Up wraps from the first row to the last: 6 with a saved game, 5 without.
					if (code == -1) {
						if (menuIndex == 0) {

							if (suspendedGame == 1)
								menuIndex = 6;
							else
								menuIndex = 5;

						} else {

							menuIndex--;
						}
						repaint();
						return;

					} else if (code == -2) {
						// Down wraps from the last row back to 0.
						int maxMenuItems = 5;
	
						if (suspendedGame == 1)
							maxMenuItems = 6;
						if (menuIndex == maxMenuItems) 
							menuIndex = 0;
						
						else
							menuIndex++;
						repaint();
						return;

					} else if (code == fireKey || code == -6) {

						if (suspendedGame == 1) {
							// With a saved game the rows are New Game 0, Saved Game 1, Sound 2,
							// Instructions 3, About 4, Hi Score 5 and Quit 6, matching the order
							// paint draws them.
							if (menuIndex == 0) {
	
								screen = stateBet;
								menuIndex = 0;
								repaint();
								return;
							} else if (menuIndex == 1) {
								
								balance = scores.loadGameBalance();
								screen = stateBet;
								menuIndex = 0;
								repaint();
								return;
	
							} else if (menuIndex == 2) {
								if (soundLabel == "Sound On") {
									soundLabel = "Sound Off";
									soundOn = false;
								} else {
									soundLabel = "Sound On";
									soundOn = true;
								}
							
								repaint();
								return;
							} else if (menuIndex == 3) { 

								screen = stateInstructions;
								repaint();
								return;
							} else if (menuIndex == 4) {
								screen = stateAbout;
								repaint();
								return;
							} else if (menuIndex == 5) {//high score
								screen = stateHighScore;
								repaint();
								return;
							} else if (menuIndex == 6) {//quit 
								midlet.exit();
								return;
							}
	
						} else {
							// Without a saved game the rows are New Game 0, Sound 1, Instructions
							// 2, About 3, Hi Score 4 and Quit 5.
							if (menuIndex == 0) {
	
								screen = stateBet;
								menuIndex = 0;
								repaint();
								return;
							} else if (menuIndex == 1) {
								if (soundLabel == "Sound On") {
									soundLabel = "Sound Off";
									soundOn = false;
								} else {
									soundLabel = "Sound On";
									soundOn = true;
								}
								repaint();
								return;
							} else if (menuIndex == 2) {

								screen = stateInstructions;
								repaint();
								return;
							} else if (menuIndex == 3) {
								screen = stateAbout;
								repaint();
								return;
								
							} else if (menuIndex == 4) {
								screen = stateHighScore;
								repaint();
								return;
							} else if (menuIndex == 5) {
								midlet.exit();
								return;
							} else if (menuIndex == 6) {
								balance = scores.loadGameBalance();
								screen = stateBet;
								menuIndex = 0;

								repaint();
								return;
							}
							
						}
						
	
					}
				} else if (screen == stateLost || screen == stateWon) {
					// Once paint has switched to lost or won, any key returns to the menu.
					screen = stateMenu;
					repaint();
				} else if (screen == statePlay || screen == stateTable) {
					// On the table or during play, the left soft key rolls through resumeGame and
					// the right soft key abandons the game for the menu with a full set of rolls.
					if (code == -6) {

						resumeGame();
					} else if (code == -7) {

						bet = 0;
						if (balance >= 5)
							bet = 5;
						rollsLeft = rollLimit;
						screen = stateMenu;
						repaint();
					} else if (code == fireKey || code == Canvas.KEY_NUM5) {

						byte[] b1 = {};
						b1 = new byte[] {2, 74, 58, -128, 64, 0, 38, -96, 0};
						Sound audio = new Sound(b1, 1);
						if (soundOn) {
							audio.play(1);
						}
						// Holds toggle only in the play state and only while no roll animation is
						// in progress, that is while rollIndex is 0.
						if (screen == statePlay && rollIndex == 0) {
							rerolls[cursor] = !rerolls[cursor];
							repaint();
						}
					} else if (code == Canvas.KEY_NUM6 || code == -4) {

						// Right moves the cursor one die along and wraps 4 back to 0.
						cursor = (byte) ((cursor + 1) % DICE_COUNT);
						repaint();
	
					} else if (code == Canvas.KEY_NUM4 || code == -3) {

	
						// Left wraps from die 0 to die 4.
						if (cursor == 0) {
							cursor = (DICE_COUNT - 1);
						} else {
	
							cursor--;
						}
						repaint();
					}
		
				} else if (screen == stateResult) {
					switch (code) {
					case -6:
						bet = 0;
						if (balance >= 5)
							bet = 5;
						// The previous bet is reused only when it is strictly below the balance.
						// For example, savedBet 20 with balance 25 gives 20, and with balance 20
						// the bet stays 5.
						if (savedBet < balance) {
							bet = savedBet;
						}
						rollsLeft = rollLimit;
						screen = stateBet;
						repaint();
						break;
					case -7:
						bet = 0;
						if (balance >= 5*3)
							bet = 5;
						rollsLeft = rollLimit;
						screen = stateMenu;
						repaint();
						break;
					default:
						break;
					}
				}

			}

		} else {
			// The About screens scroll with down and up, and the left soft key returns to the menu
			// with the scroll reset.
			if (code == -2) {
				screen = stateAboutDown;
			} else if (code == -1) {
				screen = stateAboutUp;
			} else if (code == -6) {
				scrollOffset = 0;
				screen = stateMenu;
			}
			repaint();
		}
	}
	
	
	
	/**
	 * Plays the roll sound and starts the rolling thread if it is not running.
	 */
	public void resumeGame() {
		
		byte[] b = {};
		b = new byte[] {2, 74, 58, -128, 64, 0, 118, -120, -64, -60, 0, 0};
		
		Sound audio = new Sound(b, 1);
		if (soundOn) {
			audio.play(1);
		}
		try {
			// A new roll starts only while the loop is parked (`running` false). A started Thread
			// cannot be started again, so a fresh one is created when run or the menu state has
			// cleared `thread`.
			if (!running) {
				// The first roll of a game moves from the table screen to the play screen, which
				// run animates.
				if (screen == stateTable)
					screen = statePlay;

				if (thread == null) {
					thread = new Thread(this);
				}
				running = true;
				thread.start();
			}
		} catch (IllegalThreadStateException e) {
			e.printStackTrace();
		}
	}
	
	public void hideNotify() {	}

	/**
	 * Draws the screen selected by `screen`; the three Instructions states fall through to the
	 * final else, which pages the help text.
	 */
	protected void paint(Graphics g) {
		g.setColor(0, 0, 0);
		
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Line step for the result text: the small system font's height plus 1 pixel.
		int ys = f.getHeight()+1;

		if (screen != stateInstructions && screen != stateInstructionsDown && screen != stateInstructionsUp) {
			if (screen == stateBet) {

				// Screen images are loaded on first use; the menu branch later sets welcomeImage
				// and resultImage to null, so they are reloaded when next needed.
				welcomeImage = loadImageOnce("/welcomeScr.png", welcomeImage);
				
				g.drawImage(welcomeImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				
				int yPos = 6;
				// yPos divides the screen height, so on layout 30 the prompt starts at a twelfth
				// of the height instead of a sixth.
				if (screenSize == 30)
					yPos = 2*yPos;
				String stagetext = "Choose your";
				// drawText uses 8-pixel glyphs, so a string of n characters is 8n wide and starts
				// at width/2 - 4n to be centred. With a width of 128, "Choose your" (11
				// characters) starts at 64 - 44 = 20.
				drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
						getHeight() / yPos, stagetext );

				stagetext = "bet and push";
				drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
						getHeight() / yPos + 10, stagetext );

				stagetext = "5";
				drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
						this.getHeight()/ yPos+ 20, stagetext );

				
				int num2 = 5;
				int charToUse = 2;
				String stagetext2 = "Bet $" + bet;
				if (screenSize == 30) {
					drawText(g, this.getWidth() / 2 - (stagetext2.length() * 8) / 2, 34, stagetext2 );
					
				} else
					drawText(g, this.getWidth() / 2 - (stagetext2.length() * 8) / 2,
							getHeight() / num2 * 3, stagetext2 );

				// The balance shown already subtracts the bet that will be taken when it is
				// confirmed.
				stagetext2 = "Balance $" + (balance - bet);
				if (screenSize == 30)
					stagetext2 = "Funds $" + (balance - bet);
				int yLevel= 44;
				if (screenSize == 30)
					drawText(g, this.getWidth() / 2 - (stagetext2.length() * 8) / 2,
							yLevel, stagetext2 );
				else
					drawText(g, this.getWidth() / 2 - (stagetext2.length() * 8) / 2,
							getHeight() / num2 * 3 + (charToUse*8), stagetext2 );
				

				// Soft key labels sit in the bottom 8-pixel row, with "Add" (3 glyphs, 24 pixels)
				// pushed against the right edge.
				drawText(g, 0, this.getHeight() - 8, "Subtract");
				drawText(g, this.getWidth() - (8 * 3),
						this.getHeight() - 8, "Add");
				
			} else if (screen == stateLogo) {
				
				g.drawImage(pubLogo, 0, 0, Graphics.TOP | Graphics.LEFT);
				
			} else if (screen == stateSplash) {
				g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				
			} else if (screen == stateHighScore) {
				menuBackground = loadImageOnce("/menubg.png", menuBackground);

				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
				String stagetext = "High Score";
				drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
						10, stagetext );
		
				stagetext = "Best $" + scores.loadScore();
				drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
						30, stagetext );
				
				drawText(g, 0, this.getHeight() - 8, "Back");
			} else if (screen == stateMenu) {

				// The menu drops the result and welcome images so their memory can be reclaimed.
				resultImage = null;

				menuBackground = loadImageOnce("/menubg.png", menuBackground);

				g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

				welcomeImage = null;
				
				// startpos is the y of the first row and rowStep the gap between rows, both chosen
				// per layout.
				int startpos = 1;
				int rowStep = 9;

				if (screenSize == 30) {

					startpos = 1;
					rowStep = 8;

				}
				
				if (screenSize == 40) {
					startpos = 30;
					rowStep = 10;
				}
				
				if (screenSize == 60) {
					startpos = 80;
					rowStep = 10;
				}
				
				// Menu rows are rowStep px apart starting at startpos, and the highlight's y uses
				// the same step.
				int index = menuIndex * rowStep;
				int suspendedGame = 0;
	
				if (scores.loadGameBalance() >= 10)
					suspendedGame = 1; //show saved game

				String stagetext = "";
				
				if (suspendedGame == 1) {
					stagetext = "New Game";
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2, startpos, stagetext );

					stagetext = "Saved Game";
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
							startpos + (rowStep * 1), stagetext );

					stagetext = soundLabel;
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
							startpos + (rowStep * 2), stagetext );

					stagetext = "Instructions";
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
							startpos + (rowStep * 3), stagetext );

					stagetext = "About";
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
							startpos + (rowStep * 4), stagetext );

					stagetext = "Hi Score";
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
							startpos + (rowStep * 5), stagetext );

					stagetext = "Quit Game";
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
							startpos + (rowStep * 6), stagetext );
				
				} else {

					stagetext = "New Game";
					drawText(g, (this.getWidth() / 2) - (stagetext.length() * 8) / 2, startpos, stagetext );
					stagetext = soundLabel;
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
							startpos + (rowStep * 1), stagetext );

					stagetext = "Instructions";
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
							startpos + (rowStep * 2), stagetext );

					stagetext = "About";
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
							startpos + (rowStep * 3), stagetext );

					stagetext = "Hi Score";
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
							startpos + (rowStep * 4), stagetext );

					stagetext = "Quit Game";
					drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2,
							startpos + (rowStep * 5), stagetext );
				}
				
				
				// The highlight width always comes from "Instructions", 12 glyphs or 96 pixels, so
				// the box covers the longest label on any row. With startpos 1, rowStep 8 and
				// menuIndex 2, the box's top is at 0 + 16 = 16.
				stagetext = "Instructions";
				g.setColor(255, 0, 0);
				g.drawRect(this.getWidth() / 2
						- (stagetext.length() * 8) / 2, (startpos - 1)
						+ (index), ((stagetext.length() * 8) - 1), 8 + 1);
				g.setColor(255, 255, 255);
				drawText(g, 0, this.getHeight() - 8, "Select");

			} else if (screen == stateAbout || screen == stateAboutUp || screen == stateAboutDown) {
				
				String stagetext = "";
				// The About text takes the name and version from the application properties and
				// chooses between two wordings depending on whether a licensee property is set.
				if (midlet.getAppProperty("Atatio-Licencee-Name") == null) {
					stagetext = midlet.getAppProperty("MIDlet-Name");
					stagetext = stagetext + "("
					+ midlet.getAppProperty("MIDlet-Version")
					+ ") Copyright Example Games Ltd 2004";	
					
					stagetext = stagetext + " All rights reserved.";
					stagetext += " For non-commercial use only.";
					stagetext = stagetext + " info@examplegames.example";
				} else {

					stagetext = midlet.getAppProperty("MIDlet-Name") + " "
					+ midlet.getAppProperty("MIDlet-Version");

					stagetext = stagetext
							+ " Copyright Example Games Ltd 2004. All rights reserved."
							+ " Distributed under licence by "
							+ midlet.getAppProperty("Atatio-Licencee-Name")
							+ ".";
					
					stagetext += " ";
					stagetext = stagetext + " info@examplegames.example";
				}
				// drawPagedText wraps the text to the screen width and applies the About scroll
				// state.
				drawPagedText(g, stagetext, "About");

			} else if (screen == stateTable) {
				// The table screen, shown after the bet is confirmed and before the first roll,
				// shows stake, balance and the dice.
				g.drawImage(tableImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setColor(0, 0, 0);

				String stagetext = "Stake=$" + bet;
				int ypos = 4;
				if (screenSize == 30) {

					stagetext = "Stake $" + bet;
					
					drawText(g, stakeX + stakeWidth / 2 - (stagetext.length() * 8) / 2,
							stakeY + 3, stagetext );	
				} else {
					drawText(g, stakeX + stakeWidth / 2 - (stagetext.length() * 8) / 2,
							stakeY + ypos, stagetext );
					
				}
			
				int yPos = 24;
				if (screenSize == 30) {
					yPos = 14;
					stagetext = "Funds=$" + balance;
				} else
					stagetext = "Balance=$" + balance;

				drawText(g, this.getWidth() / 2 - (stagetext.length() * 8) / 2, stakeY + yPos, stagetext );

				stagetext = "Roll Dice";
				drawText(g, boxX + boxWidth / 2 - (stagetext.length() * 8) / 2, boxY,
						stagetext );

				drawDice(g);
			
				drawText(g, 0, getHeight() - 8, "Roll");
				// "Quit" is placed 32 pixels from the right edge.
				drawText(g, this.getWidth() - (8 * 8)/2,
						this.getHeight() - 8, "Quit");
			
			} else if (screen == stateComputerStart) {
				// Blanks the message box to show "My Roll" and paints over the Quit label, since
				// no keys act during the computer's turn.
				g.setColor(0, 0, 0);
				g.fillRect(boxX, boxY, boxWidth, boxHeight);

				String stagetext = "My Roll";
				drawText(g, boxX + boxWidth / 2 - (stagetext.length() * 8) / 2, boxY,
						stagetext );

				g.fillRect(this.getWidth() - (8 * "Quit".length()),
						this.getHeight() - 8, 32, 8);

			} else if (screen == stateComputerDone) {
				g.setColor(0, 0, 0);
				g.fillRect(boxX, boxY, boxWidth, boxHeight);

				String stagetext;
				// `won` was set when evaluateHand settled the computer's hand just before this
				// state.
				if (won == 0)
					stagetext = "Unlucky !";
				else
					stagetext = "You've won";
				g.setColor(0, 0, 0);
				drawText(g, boxX + boxWidth / 2 - (stagetext.length() * 8) / 2, boxY,
						stagetext );
				// The computer's hand name is drawn only on layouts other than 30.
				if (screenSize != 30) {
					drawText(g, boxX + boxWidth / 2 - (computerHandName.length() * 8) / 2,
							boxY + 8 + 8, computerHandName );
				}
				drawDice(g);

			} else if (screen == stateResult) {
				
				// resultImage is loaded by run in the computer-done state just before it switches
				// here.
				g.drawImage(resultImage, 0, 0, Graphics.TOP | Graphics.LEFT);

				int yPos = 4;
				
				if (screenSize == 60) {
					yPos = 25;
				} else if (screenSize == 30) {
					yPos = 2;
				}
		
				String stagetext = "";
				g.setColor(255, 255, 255);
				// px is the x about which each line of the result message is centred, chosen per
				// layout.
				int px = 50;
				if (screenSize == 60) {
					px = 70;
				} else if (screenSize == 40) {
					px = 47;
				} else if (screenSize == 30) {
					px = 40;
				}
				
				stagetext = "";
				// paint itself moves the game to stateLost or stateWon, so the next key press
				// returns to the menu. Saving 0 as the game balance hides "Saved Game".
				if (balance <= 0) {
					scores.saveGameBalance(0);
					stagetext = "You Lost!";
					if (screenSize == 60)
						stagetext = "You Lost Unlucky!";
					drawText(g, boxX + boxWidth / 2 - (stagetext.length() * 8) / 2, boxY,
							stagetext );
					screen = stateLost;
				} else if (balance >= winTarget) {
					// Reaching winTarget records the balance as high score when it is higher and
					// clears the saved game.
					scores.saveGameBalance(0);
					if (balance > scores.loadScore())
						scores.saveScore(balance);
					stagetext = "You Won !";
					if (screenSize == 60)
						stagetext = "You Won Well Done!";
					drawText(g, boxX + boxWidth / 2 - (stagetext.length() * 8) / 2, boxY,
							stagetext );

					screen = stateWon;
					
				} else if (won == 1) {

					// The jackpot text shows only when the player's hand is five of a kind and
					// that hand won.
					if (playerHand[0] == jackpotRank && won == 1) {

						stagetext = "Yes!";
						drawText(g, px - (stagetext.length() * 8) / 2, yPos
								+ (ys), stagetext );

						stagetext = "You've";
						drawText(g, px - ((stagetext.length() * 8) / 2), yPos
								+ (ys * 2), stagetext );

						stagetext = "won the";
						drawText(g, px - ((stagetext.length() * 8) / 2), yPos
								+ (ys * 3), stagetext );

						stagetext = "jackpot";
						drawText(g, px - ((stagetext.length() * 8) / 2), yPos
								+ (ys * 4), stagetext );

					} else {

						stagetext = "Yes!";
						drawText(g, px - (stagetext.length() * 8) / 2, yPos
								+ (ys), stagetext );
	
						stagetext = "win $" + bet;
						drawText(g, px - ((stagetext.length() * 8) / 2), yPos
								+ (ys * 2), stagetext );

						stagetext = "balance";
						drawText(g, px - ((stagetext.length() * 8) / 2), yPos
								+ (ys * 3), stagetext );
	
						stagetext = "$" + String.valueOf(balance);
						drawText(g, px - ((stagetext.length() * 8) / 2), yPos
								+ (ys * 4), stagetext);

					}
				} else {

					stagetext = "Unlucky";
					drawText(g, px - (stagetext.length() * 8) / 2, yPos
							+ (ys), stagetext );

					stagetext = "You";
					drawText(g, px - ((stagetext.length() * 8) / 2), yPos
							+ (ys * 2), stagetext);

					stagetext = "lost!";
					drawText(g, px - ((stagetext.length() * 8) / 2), yPos
							+ (ys * 3), stagetext );

					stagetext = "$" + bet;
					drawText(g, px - ((stagetext.length() * 8) / 2), yPos
							+ (ys * 4), stagetext );

				}

				// Layout 30 uses the shorter "Play" label.
				if (screenSize == 30)
					drawText(g, 0, getHeight() - 8, "Play");
				else
					drawText(g, 0, getHeight() - 8, "Play Again");
				drawText(g, this.getWidth() - (8 * 4),
						this.getHeight() - 8, "Quit");

			} else if (screen == statePlay) {

				g.setColor(0, 0, 0);
				g.fillRect(boxX, boxY, boxWidth, boxHeight);

				String stagetext = "";
				stagetext = "Rolls Left " + rollsLeft;
				if (screenSize != 30) {
					drawText(g, boxX + boxWidth / 2 - (stagetext.length() * 8) / 2, boxY,
							stagetext );
				}
				int yPos = 8 + 3;
				if (screenSize != 30) {
					stagetext = "Fire to hold";
					drawText(g, boxX + boxWidth / 2 - (stagetext.length() * 8) / 2,
							boxY + yPos, stagetext );
				}
				drawDice(g);

				// drawHoldCursor draws the hold pointer under the cursor die and draws the dice
				// faces again.
				drawHoldCursor(g);

				drawText(g, 0, getHeight() - 8, "Roll");
				drawText(g, this.getWidth() - (8 * 4),
						this.getHeight() - 8, "Quit");
		
			} else if (screen == statePlayerDone) {
				// Marks every die for rolling, so the computer's first roll in stateComputerRoll
				// rolls all five.
				for (int i = 0; i < DICE_COUNT; i++) {
					rerolls[i] = true;
				}
				drawDice(g);

				g.setColor(0, 0, 0);
				g.fillRect(boxX, boxY, boxWidth, boxHeight);

				String stagetext = "Player Finished";
				if (screenSize == 30)
					stagetext = "Finished";
				drawText(g, boxX + boxWidth / 2 - (stagetext.length() * 8) / 2, boxY,
						stagetext );
				if (screenSize != 30) {
					drawText(g, boxX + boxWidth / 2 - (playerHandName.length() * 8) / 2,
							boxY + 8 + 8, playerHandName );
				}
				// Paints over both soft key labels while the player's turn is ending, since no
				// keys act in this state.
				g.fillRect(0, this.getHeight() - 8, 32, 8);
				g.fillRect(this.getWidth() - (8 * "Quit".length()),
						this.getHeight() - 8, 32, 8);
				return;
			}
		} else {
			// The help text is paged and scrolled by drawPagedText under the heading
			// "Instructions".
			drawPagedText(g, 
					"Poker Dice is a simple but addictive game played throughout"
					+ " the world's casinos."
					+ " Poker Dice is played using 5 Dice. To begin select 'New Game'.  Using"
					+ " the right-softkey marked 'Add', you can increase how much you"
					+ " want to bet in that game. You start with $100 so use this wisely!"
					+ " Once you have chosen the amount you want to bet press the 5 key"
					+ " on your phone to continue."
					+ " Each player (you and the computer) has 3 rolls of all 5 dice. The"
					+ " object of the game is to get the best possible Poker hand such as"
					+ " a Five of a kind, four of a kind, full house, two pairs etc."
					+ " To roll the dice, use the left-softkey marked 'Roll'. Use keys"
					+ " 4 and 6 to move the yellow triangle underneath the dice and then press"
					+ " the 5 key for each dice you want to 'HOLD'. Continue to roll the dice using"
					+ " the left-softkey marked 'ROLL'. Once you have rolled all 3 dice, then its"
					+ " the computers turn to play. At the bottom of the screen, the results"
					+ " of that game will be displayed and indicate whether you have won or not."
					+ " The highest hand wins and takes the prize. Prizes are calculated on"
					+ " the type of hand you got. There is also a prize for achieving the full"
					+ " house which is displayed in the centre of the screen underneath 'Stake'."
					+ " The game will continue until you have broke the bank of the casino, run"
					+ " out of money or quit.", "Instructions");
		}
	}
	
	
	/**
	 * Breaks the text into lines that fit the screen width by summing character widths in the
	 * small system font. Each pass of the do loop cuts one line off the front of displayText, at
	 * the last space before the overflow or at the overflowing character if no space was seen. It
	 * then draws that line only if it lies below the scroll offset and within the line limit. The
	 * remainder starts with the space it was split at, which trim removes when drawing.
	 */
	public void drawPagedText(Graphics g, String displayText, String headingText) {

		menuBackground = loadImageOnce("/menubg.png", menuBackground);

		g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 255, 255);

		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(f);
		String line = "";
		int charCount = 0;
		// The 2 pixels spare match the left margin used when drawing each line.
		int maxLineLength = this.getWidth() - 2;
		boolean pureLine = false;
		int ys = f.getHeight()+1;
		int lineCount = 0;
		int numLines = 0;
		int charIndex = 0;
		// scroll one line per key press, never above the first line
		if (screen == stateInstructionsUp || screen == stateAboutUp) {
			scrollOffset--;
			scrollOffset = Math.max(0, scrollOffset);
		} else if (screen == stateInstructionsDown || screen == stateAboutDown) {
			scrollOffset++;
		}
				
		do {
			pureLine = true;

			int lastSpace = 0;
			line = displayText;
			int lineLength = 0;
			
			// maxLines caps how many lines are drawn below the heading; numLines counts drawn
			// lines over every pass.
			int maxLines = 4;
			
			if (screenSize == 30)
				maxLines = 4;
			else if (screenSize == 40)
				maxLines = 9;
			else if (screenSize == 60)
				maxLines = 12;

			for (charIndex = 0; charIndex < displayText.length(); charIndex++) {
				if (displayText.charAt(charIndex) == ' ') {
					lastSpace = charIndex;
				}
				lineLength += f.charWidth(displayText.charAt(charIndex));

				if (lineLength <= maxLineLength) {

				} else {
					pureLine = false;
					if (lastSpace == 0)
						lastSpace = charIndex;
					line = line.substring(0, lastSpace);
	
					break;
				}

			}

			if (pureLine == false) {
				charCount = line.length();
				displayText = displayText.substring(charCount, displayText
						.length());
			} else {
				line = displayText;

			}
			int top = 0;
			lineCount++;
			int centreX = this.getWidth() / 2;
			top = 0;
			// The heading is drawn on every pass at the same centred spot at the top.
			g.drawString(headingText, centreX, top, Graphics.HCENTER | Graphics.TOP);	
			// The first scrollOffset lines are measured but not drawn, and at most maxLines
			// lines are drawn. Scrolling down has no upper limit, so past the end nothing is
			// drawn.
			if (lineCount > scrollOffset) {
				StringBuffer sb = new StringBuffer(line);
				
				// Each embedded newline is removed and moves the line down by one extra step,
				// counting toward maxLines.
				int pos = line.indexOf("\n");
				while (pos > -1) {
					ys = ys + (f.getHeight()+1);
					numLines++;
					
					sb.deleteCharAt(pos);
					line = sb.toString();
					pos = line.indexOf("\n");
					sb = null;
				}
				if (numLines < maxLines) {
					g.drawString(line.trim(),
							2, ys, Graphics.TOP | Graphics.LEFT);
					numLines++;
					
				}
				
				// ys advances for every line past the scroll offset, including lines beyond
				// maxLines that are not drawn.
				ys += (f.getHeight()+2);

			}

		} while (pureLine == false);

		g.drawString("Back", 2, this.getHeight()-f.getHeight()-2, Graphics.TOP | Graphics.LEFT);
	}


	/**
	 * Draws the pointer image under die `cursor`, then redraws the five faces. The pointer's x is
	 * the die's centre less 4: with diceX 9, dieWidth 20 and cursor 2, that is 9 + 10 + 44 - 4 =
	 * 59.
	 */
	public void drawHoldCursor(Graphics g) {
		int yPos = 0;
		

		if (screenSize == 30)
			yPos = 8-8;
		else 
			yPos = 8;

		// On layout 30 the pointer sits 2 pixels below the dice; on other layouts it sits 10
		// pixels below.
		yPos = diceY + dieHeight + 2 + yPos;
		int pointerX = diceX + (dieWidth / 2) + (cursor * (dieWidth + 2)) - 4;

		g.setColor(255, 240, 12);
		g.drawImage(pointerImage, pointerX, yPos, Graphics.TOP | Graphics.LEFT);

	
		for (int i = 0; i < DICE_COUNT; i++) {
			
			g.drawImage(dieImages[dieFaces[i]], diceX + (i * (2 + dieWidth)), diceY,
					Graphics.TOP | Graphics.LEFT);
			if (!rerolls[i]) {

			}
			
		}

	}

	/**
	 * Restores the table background over just the dice row by clipping, with 8 or 20 extra pixels
	 * below to cover the pointer. It then draws each die at x = diceX + i * (dieWidth + 2) and
	 * frames the kept ones.
	 */
	public void drawDice(Graphics g) {
		if (screenSize == 30)
			g.setClip(diceX-1, diceY-1, (DICE_COUNT * (2 + dieWidth))+2, dieHeight+8);
		else
			g.setClip(diceX -1, diceY -1, (DICE_COUNT * (2 + dieWidth))+2, dieHeight+20);
		g.drawImage(tableImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		// The clip is reset to the full screen so later drawing is not confined to the dice row.
		g.setClip(0, 0, getWidth(), getHeight());
		
		for (int i = 0; i < DICE_COUNT; i++) {
			g.drawImage(dieImages[dieFaces[i]], diceX + (i * (2 + dieWidth)), diceY,
					Graphics.TOP | Graphics.LEFT);
			
			// Kept dice (rerolls false) get a yellow frame inside a black one.
			if (!rerolls[i]) {
				g.setColor(255, 240, 0);
				int x = diceX + (i * (2 + dieWidth));
				g.drawRect(x, diceY, dieWidth, dieHeight);
				g.setColor(0, 0, 0);
				g.drawRect(x - 1, diceY - 1, dieWidth + 2, dieHeight + 2);
				
			}
		}
	}
	
	/**
	 * Acts only on the splash screen: each call sleeps 500 ms and adds it to sleepTotal, wrapping
	 * the total to 0 once it reaches val. Being synchronized, overlapping calls take turns.
	 */
	public synchronized void advanceTimer(long val) {
		
		if (screen != stateSplash)
			return;
		final int gameTime = 500;
		

		sleep(gameTime, "sync 1");

		sleepTotal += gameTime;
		if (sleepTotal >= val)
			sleepTotal = 0;
	}
	
	/**
	 * Background state machine: each pass handles the current `screen` and usually sleeps or
	 * changes state, so the loop runs until a state clears `running` and `thread`.
	 */
	public void run() {

		Thread t = Thread.currentThread();

		while (running && thread == t) {

			if (screen == stateLogo) {
				// Shows the logo for 3 seconds, then moves to the splash.
				sleep(3000, "");

				screen = stateSplash;
			} else if (screen == stateSplash) {
				// The logo is dropped and garbage collection requested before the splash image is
				// loaded, so both are not held at once.
				pubLogo = null;
				System.gc();
				sleep(50, "");
				
				splashImage = loadImageOnce("/splash.png", splashImage);
				
				repaint();

				sleep(3000, "loading");
				
				screen = stateLoading;
			} else if (screen == stateLoading) {
				// The splash image is released before the game images are loaded.
				splashImage = null;
				System.gc();
				
				sleep(100, "");
				// Load images

				try {
					pointerImage = Image.createImage("/pointer.png");
				} catch (IOException e) {
					pointerImage = null;
					e.printStackTrace();
				}
				
				if (screenSize == 60) {
					try {
						headingImage = Image.createImage("/menuheading.png");
					} catch (IOException e) {
						headingImage = null;
						e.printStackTrace();
					}
				}
				
				try {
					fontImage = Image.createImage("/font.png");
				} catch (IOException e) {
					fontImage = null;
					e.printStackTrace();
				}
				
				try {
					tableImage = Image.createImage("/pokerdicebg.png");
				} catch (IOException e) {
					tableImage = null;
					e.printStackTrace();
				}

				// Die images are named dice_0 to dice_5, so a die's face value is also its image
				// index.
				for (int i = 0; i < 6; i++) {
					try {
						dieImages[i] = Image.createImage("/dice_" + i + ".png");
					} catch (IOException e) {
						fontImage = null;
						e.printStackTrace();
					}
				}
				
				dieWidth = dieImages[0].getWidth();
				dieHeight = dieImages[0].getHeight();
				// The five dice are centred horizontally. With a width of 128 and dieWidth 20,
				// diceX = (128 - 5 * 22) / 2 = 9.
				diceX = (getWidth() - (DICE_COUNT * (dieWidth + 2))) / 2;
				
				screen = stateMenu;
				repaint();
				
			} else if (screen == stateMenu) {
				// Reaching the menu parks the thread. Key presses drive the menu, and resumeGame
				// starts a new thread for the next roll. A roll cut short by Quit starts the next
				// game from the first die.
				splashImage = null;
				rollIndex = 0;
				running = false;
				thread = null;
				repaint();
			} else if (screen == stateComputerStart) {
				// Frees the menu background and waits 2 seconds with "My Roll" showing before the
				// computer rolls.
				menuBackground = null;
				System.gc();
				repaint();
				sleep(2000, "comp start");

				screen = stateComputerRoll;
			} else if (screen == stateComputerRoll) {

				// The computer's three rolls run at once without animation. Every die still marked
				// for rolling gets a new face on each roll, and after each of the first two rolls
				// chooseHolds decides what to keep, so the third roll's faces are final.
				for (int j = 0; j < rollLimit; j++) {
					for (int i = 0; i < dieFaces.length; i++) {
						if (!rerolls[i]) {
						} else {

							// nextInt() % 6 lies in -5 to 5, and Math.abs maps it to 0 to 5. For
							// example, -13 % 6 = -1 gives face 1.
							dieFaces[i] = (byte) Math.abs(random.nextInt() % 6);
							
						}
					}

					if (j < 2) {
						chooseHolds();
					}
				}
				// Ranks the computer's hand, which also compares it with the stored player hand
				// and settles the bet.
				evaluateHand((byte) 0);
				// All dice are freed again so the player's next game starts with nothing held.
				for (int i = 0; i < DICE_COUNT; i++) {
					rerolls[i] = true;
				}
				
				screen = stateComputerDone;
				rollsLeft = rollLimit;
				repaint();
			} else if (screen == stateComputerDone) {

				// Shows the computer's hand for 3 seconds, then loads the result background that
				// matches the balance: lost at 0 or below, won at winTarget or above, otherwise
				// the normal result.
				resultImage = null;
				System.gc();
				sleep(3000, "comp fin");
				System.gc();

				try {
					
					// Layout 60 keeps each result image in its own field and reuses it; other
					// layouts load a new image every time.
					if (screenSize == 60) {
						
						if (balance <= 0) {
							looseImage = loadImageOnce("/loose.png", looseImage);
							resultImage = looseImage;
						} else if (balance >= winTarget) {
							winImage = loadImageOnce("/win.png", winImage);
							resultImage = winImage;
						} else {
							resultsImage = loadImageOnce("/results1.png", resultsImage);
							resultImage = resultsImage;
						}
						
					} else {
						
						if (balance <= 0) {
							resultImage = Image.createImage("/loose.png");
						} else if (balance >= winTarget) {
							resultImage = Image.createImage("/win.png");
						} else {
							resultImage = Image.createImage("/results1.png");
						}

					}
					
				} catch (IOException e) {
					resultImage = null;
					System.out.print("Failed to load results1");
					e.printStackTrace();
				}
				sleep(700, "");
				
				// After the result screen is set, the loop parks until a key press starts a new
				// game.
				screen = stateResult;
				repaint();
				running = false;
				thread = null;
			} else if (screen == statePlay) {
				// One player roll animates one die per 150 ms. When rollIndex reaches 5 the roll
				// is complete and counted.
				if (rollIndex == dieFaces.length) {

					repaint();
					rollsLeft--;
					rollIndex = 0;
					
					// After the third roll the player's hand is ranked and "Player Finished" shows
					// for 3 seconds before the computer's turn.
					if (rollsLeft == 0) {
						
						evaluateHand((byte) 1);
						repaint();
						screen = statePlayerDone;
						sleep(3000, "user finished sleep 3000 ");
						
						screen = stateComputerStart;
					} else {
						
						// With rolls left, the loop parks so the player can change holds; the next
						// Roll press restarts it through resumeGame.
						running = false;
						thread = null;
					}
				} else {

					sleep(150, "");

					// Held dice keep their face but still take a 150 ms step, so every roll lasts
					// the same time.
					if (rerolls[rollIndex]) {
						dieFaces[rollIndex] = (byte) Math.abs(random.nextInt() % 6);
					}
					rollIndex++;
					repaint();
				}
			}

		}

		// Clearing `thread` on exit lets resumeGame tell that a new thread is needed.
		thread = null;
	}
	
	
	
	/**
	 * Draws text using an image font
	 * 
	 * @param g
	 *            Graphics
	 * @param x
	 *            horizontal position to display text
	 * @param y
	 *            vertical position to display text
	 * @param text
	 *            text string to display in game
	 */

	public void drawText(Graphics g, int x, int y, String text) {
		// fontImage is one row of 8x8 glyphs starting at character 32 (space). Each character is
		// clipped to its own 8x8 cell, and the strip is shifted left by 8 * c. For 'A' (65), c =
		// 33, so the strip is drawn at px - 264.
		for (int i = 0; i < text.length(); i++) {
			int c = (text.charAt(i) - 32);
			int px = (x + (i * 8));
			g.setClip(px, y, 8, 8);
			g.drawImage(fontImage, px - (8 * c), y, Graphics.TOP | Graphics.LEFT);
		}
		// The full-screen clip is restored so later drawing is not confined to the last glyph
		// cell.
		g.setClip(0, 0, getWidth(), getHeight());
	}

	/**
	 * Determines the hand shown by the dice. The rank is stored in
	 * handRanks[0]: 0-Nothing 1-pair, 2-two pairs,3-three of a kind,4-full
	 * house,5-straight,6-four of a kind,7-royal straight,8-five of a kind
	 * 
	 * handRanks[1] is the pair or three or four, handRanks[2] is the 2nd pair
	 * or the highest remaining die, the following entries hold the remaining
	 * dice in descending order.
	 * 
	 * @param player
	 *            1 for the hand the player has just finished, any other value
	 *            for the computer's hand, which also settles the bet
	 */
	public void evaluateHand(byte player) {

		String[] hands = { "Five of a kind ", "Royal straight ",
				"Four of a kind  ", "Full house ", "Three of a kind  ",
				"Two pairs ", "One pair " };
		// Names of faces 0 to 5 in order, used to build the "Pair of ..." text from the pair's
		// face index.
		String[] faces = { "nine", "ten", "jack", "queen", "king", "ace" };

		int pairs = 0;
		byte[] pairFaces = { 0, 0 };
		byte[] cardSum = { 0, 0, 0, 0, 0, 0 };
		byte[] cards = { 0, 0, 0, 0, 0, 0 };
		byte[] handRanks = { 0, 0, 0, 0, 0 };
		// cardSum[f] counts the dice showing face f, and cards[f] records f when at least one die
		// shows it.
		for (byte i = 0; i < 6; i++) {
			for (byte j = 0; j < this.dieFaces.length; j++) {
				if (this.dieFaces[j] == i) {

					cardSum[i]++;
					cards[i] = i;
				}
			}
		} 
		// A straight needs five different faces, so straights are only tested when no face
		// repeats.
		boolean multiples = false;
		for (int i = 0; i < 6; i++) {
			if (cardSum[i] > 1) {
				multiples = true;
				break;
			}
		}
		String stagetext = "";

		if (multiples == false) {
			byte minFace = 5;
			
			byte maxFace = 0;
			
			for (int i = 0; i < this.dieFaces.length; i++) {
				
				if (this.dieFaces[i] < minFace) {
					minFace = this.dieFaces[i];
				}
				
				if (this.dieFaces[i] > maxFace) {
					maxFace = this.dieFaces[i];
				}
			}
			
		
			// With five distinct faces out of six, exactly one face is missing. Missing 0 gives
			// range 1 to 5 (rank 7), and missing 5 gives range 0 to 4 (rank 5). Any other missing
			// face, such as 0, 1, 2, 3, 5, leaves rank 0 with no tie-break faces, so two such
			// hands compare equal.
			if (minFace == 1 && maxFace == 5) {
				stagetext = "Royal Straight";
				
				handRanks[0] = 7;
		
			} else if (minFace == 0 && maxFace == 4) {

				stagetext = "Straight";
				
				handRanks[0] = 5;
		
			}
		}

		boolean triples = false;

		// Faces are scanned in ascending order. Five or four of a kind ends the scan; otherwise a
		// triple face and up to two pair faces are recorded for the combined checks below.
		for (int i = 0; i < 6; i++) {
			if (cardSum[i] == 5) {
				handRanks[0] = 8;
				handRanks[1] = cards[i];
				stagetext = "5 of a kind\n";
				
				break;
			} else if (cardSum[i] == 4) {
				handRanks[0] = 6;
				handRanks[1] = cards[i];
				handRanks[2] = 0;
				handRanks[3] = 0;
				// For four of a kind, handRanks[2] takes the one odd die as the tie-break.
				for (int j = 0; j < this.dieFaces.length; j++) {
					
					if (this.dieFaces[j] != handRanks[1]) {
						handRanks[2] = this.dieFaces[j];
						break;
					}
				}
				
				stagetext = "4 of a kind";
				break;
			} else {

				if (cardSum[i] == 3) {
					triples = true;
					handRanks[1] = cards[i];
				} else if (cardSum[i] == 2) {
					// Five dice hold at most two pairs, so pairFaces never needs more than two
					// slots. Faces are scanned upward, so pairFaces[0] is always the lower pair.
					pairFaces[pairs] = cards[i];
					pairs++;
				}
			}
			

		}
		// A full house stores the triple face in handRanks[1] and the pair face in handRanks[2].
		if (triples == true && pairs > 0) {
			
			handRanks[0] = 4;
			handRanks[2] = pairFaces[0];
			stagetext = "Full house";
		} else if (triples == true && pairs == 0) {
			
			handRanks[0] = 3;
			// For three of a kind, the two other dice go into handRanks[2] and [3] and are swapped
			// into descending order. For example, 3, 3, 3, 1, 4 gives [3, 3, 4, 1, 0].
			int kickerIndex = 2;
			
			for (int i = 0; i < this.dieFaces.length; i++) {
				if (this.dieFaces[i] != handRanks[1]) {
					handRanks[kickerIndex] = this.dieFaces[i];
					kickerIndex++;
				}
			}
			
			if (handRanks[3] > handRanks[2]) {
				byte temp = handRanks[3];
				handRanks[3] = handRanks[2];
				handRanks[2] = temp;
			}
			
			stagetext = "3 of a kind";
		} else if (pairs == 2) {
			
			handRanks[0] = 2;
			
			// For two pairs, the higher pair goes first, then the lower, then the odd die. For
			// example, 2, 2, 5, 5, 0 gives [2, 5, 2, 0, 0].
			if (pairFaces[0] > pairFaces[1]) {
				handRanks[1] = pairFaces[0];
				handRanks[2] = pairFaces[1];
			} else {
				handRanks[1] = pairFaces[1];
				handRanks[2] = pairFaces[0];
			}
			
			for (int i = 0; i < this.dieFaces.length; i++) {
				if (this.dieFaces[i] != handRanks[1]
						&& this.dieFaces[i] != handRanks[2]) {
					handRanks[3] = this.dieFaces[i];
					break;
				}
			}
			
			stagetext = "2 pairs";
		} else if (pairs == 1) {
			stagetext = "1 pair";
			handRanks[0] = 1;
			
			handRanks[1] = pairFaces[0];
			
			// For one pair, the three other dice are bubble-sorted into descending order as
			// tie-breaks. For example, 4, 4, 1, 5, 0 gives [1, 4, 5, 1, 0].
			byte[] kickers = { 0, 0, 0 };
			int kickerIndex = 0;
			for (int i = 0; i < this.dieFaces.length; i++) {
				if (this.dieFaces[i] != handRanks[1]) {
					kickers[kickerIndex] = this.dieFaces[i];
					kickerIndex++;
				}
			}
			
			boolean sorted = false;
			while (!sorted) {
				
				sorted = true;
				for (int z = 0; z < kickers.length - 1; z++) {
					
					if (kickers[z] < kickers[z + 1]) {
						sorted = false;
						byte temp = kickers[z];
						kickers[z] = kickers[z + 1];
						kickers[z + 1] = temp;
					}
				}
				
			}
			handRanks[2] = kickers[0];
			handRanks[3] = kickers[1];
			handRanks[4] = kickers[2];
			
			stagetext = "Pair of " + faces[handRanks[1]] + "s ";
			
		}
		// Any value but 1 stores the hand in computerHand and computerHandName and settles the bet
		// against the player's hand stored earlier with 1. run passes 1 after the statePlay rolls
		// and 0 after the stateComputerRoll rolls.
		if (player != 1) {
			
			this.computerHand = handRanks;
			computerHandName = stagetext;
			won = 0;
			// Hands compare entry by entry: rank first, then the tie-break faces. The first
			// differing entry decides. If playerHand's entry is higher, won becomes 1 and
			// balance grows. Equal on all five entries leaves won at 0.
			for (int i = 0; i < this.playerHand.length; i++) { 
				if (this.playerHand[i] == this.computerHand[i])
					continue;

				if (this.playerHand[i] > this.computerHand[i]) {
				
					// Because the bet was already taken from the balance at confirmation, paying 2
					// * bet leaves the player up by one bet.
					balance += (2 * bet);
					
					won = 1;
					// jackpotRank (8) is the five-of-a-kind rank, so this pays 100 extra when the
					// player's hand is five of a kind.
					if (this.playerHand[0] == jackpotRank) {

						balance += 100;
					}
					// The high score is raised as soon as a win makes the balance larger than the
					// stored best.
					if (balance > scores.loadScore()) {
						scores.saveScore(balance);
					}

					break;
				} else if (this.playerHand[i] < this.computerHand[i]) {
				
					won = 0;
					break; 
				}
			}
			// The balance is saved after each settled game, so a later menu offers Saved Game when
			// it is 10 or more.
			scores.saveGameBalance(balance);

		} else {
			
			// The player's hand is stored only for the computer-hand call to compare against; this
			// call changes neither the balance nor `won`.
			this.playerHand = handRanks;
			playerHandName = stagetext;
			
		}
	}
	
	/**
	 * method used by the computer to determine which cards to hold
	 */
	public void chooseHolds() {

		// cardSum[f] counts how many dice show face f.
		int[] cardSum = { 0, 0, 0, 0, 0, 0 };
		
		for (int i = 0; i <= 5; i++) {
			
			for (int j = 0; j < this.dieFaces.length; j++) {
				if (this.dieFaces[j] == i) {
					
					cardSum[i]++;
				}
			}
		}
		// For example, faces 4, 4, 2, 2, 1 keep the pair of 4s, then the pair of 2s, while the die
		// showing 1 keeps its previous flag.
		boolean madeMatch = false;
		// Faces are scanned from 5 down to 0. With three or more of one face, exactly those dice
		// are kept, the rest are rolled, and the scan stops.
		for (int i = 5; i >= 0; i--) {
			if (cardSum[i] > 2) {
				
				
				for (int j = 0; j < DICE_COUNT; j++) {
					if (this.dieFaces[j] == i) {
						rerolls[j] = false;

					} else {
						
						rerolls[j] = true;
					}
				}
				madeMatch = true;
			
				break;

			} else if (cardSum[i] > 1) {

				
				// A pair keeps its dice without touching the others, and the scan goes on, so two
				// pairs are both kept. Non-matching dice keep whatever rerolls had before.
				for (int j = 0; j < DICE_COUNT; j++) {
					if (this.dieFaces[j] == i) {
						rerolls[j] = false;
					}
				}
				madeMatch = true;
				
			} else {

			}
		}

		// With no pair or better, the lowest and highest faces show whether the dice form a
		// straight, as in evaluateHand.
		if (madeMatch == false) {
			
			byte minFace = 5;
			
			byte maxFace = 0;
			
			for (int i = 0; i < this.dieFaces.length; i++) {
				
				if (this.dieFaces[i] < minFace) {
					minFace = this.dieFaces[i];
				}
				
				if (this.dieFaces[i] > maxFace) {
					maxFace = this.dieFaces[i];
				}
			}
			
			// With no matches, a straight is kept whole; otherwise rerolls is left as it was.
			if ((minFace == 1 && maxFace == 5)
					|| (minFace == 0 && maxFace == 4)) {
				for (int j = 0; j < this.dieFaces.length; j++) {

					rerolls[j] = false;
				}

				return;
			}

			
		}
	}
	
	
	/**
	 * Interruption is printed and swallowed, so the caller continues into its next state after a
	 * shorter wait.
	 */
	public void sleep(long milliSeconds, String text) {
		try {
			Thread.sleep(milliSeconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the image only when the passed reference is null, and returns null if loading fails.
	 * Callers assign the result back to their own field, so setting that field to null forces a
	 * reload on next use.
	 */
	public Image loadImageOnce(String path, Image image) {
		if ( image == null ) {
			try {
				image = Image.createImage(path);
			} catch (IOException e) {
				image = null;
				System.out.print("errors:-"+path);
				e.printStackTrace();
			}
		}
		return image;
	}	
}
