/*
 * Runs the in-game screen of an 8×8 tile-swapping board game. It resets a GameBoard and a cursor
 * object when it is shown, turns key presses and releases into cursor moves, cell selection and
 * swap requests, and draws the board, score, timer bar and overlays on each paint. The board's
 * boardState picks the drawing mode. Each call to drawBoard ends with board.tick(), so the board
 * animates once per painted frame. Shared flags (menuOpen, paused, isExit, isLastPlay,
 * isIntroShow, isLast) decide which overlay owns the soft keys and what onPaint draws over the
 * board.
 */
package brisavo;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏主界面
 */
public final class MineGameScreen extends Screen {
	/**
	 * Row highlighted in the pause menu, from 0 to maxMenuIndex (2), wrapping at both ends.
	 * Confirming row 0 opens the return-to-menu prompt, row 1 the exit dialog and row 2 the help
	 * text. This is not the order of menuLabels, and onPaint remaps the index when it calls
	 * drawMenu so the highlighted label matches the action.
	 */
	private int menuIndex;
	private int maxMenuIndex;
	private String[] menuLabels = { "游戏帮助", "退回菜单", "退出游戏" };// 菜单
	/**
	 * Static, so these two flags outlive the instance that set them; onShow clears both when it
	 * resets the game.
	 */
	public static boolean menuOpen;
	public static boolean paused;// 暂停状态
	private GameBoard board;
	public static ImageHolder gameOverImage;
	private ImageHolder levelUpImage;
	public static ImageHolder background;
	private ImageHolder[] animFrames;
	private ImageHolder mouseSelectedImage;
	private ImageHolder mouseMoveImage;
	private ImageHolder digitsImage;
	private ImageHolder timeScrollImage;
	private boolean resetPending;
	/**
	 * Screen state. onShow sets it to 1 (playing). onKeyRelease moves it to 3 when the board
	 * reaches boardState 7, and state 2 has its own soft-key handling in onKeyRelease. onPaint
	 * draws the board for states 0 to 3.
	 */
	private int prevState;
	private int state;
	private boolean selectionActive;
	private DrawSurface canvas;
	private HudPanel hud;
	private Mouse cat;
	private GridPoint selected;
	private GridPoint target;
	private MainMenu nextScene;
	private MainMenu settings;
	GameListener listener;
	private GridPoint origin;
	/**
	 * scrollOffset is the drawn length of the timer bar. It moves toward scrollTarget by at most 2
	 * pixels per frame.
	 */
	private int scrollOffset;
	private int scrollTarget;
	private int boardY;
	private int boardX;
	int scoreX;
	int scoreY;
	private int cellSize;
	private static int barY;
	private int boardSize;
	private int visibleRows;
	/**
	 * Counts level-up frames. onPaint shows the level-up image while it is below 8, and drawBoard
	 * blinks the timer bar on its parity.
	 */
	private int blinkCounter;
	/**
	 * 0 means the next onShow does a full reset. onHide sets 2 so the next onShow only restarts
	 * the timer, and returnToMenu sets it back to 0.
	 */
	private int phase;
	public static MineGameScreen instance;
	private String gameUrl = "http://games.example/go";
	private ImageHolder last;
	private boolean isLastPlay = false;
	private static Font font = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Step of the exit dialog while isExit is set and isLastPlay is clear. 0 asks whether to quit,
	 * and 1 and 2 show further screens whose soft keys either quit directly or call
	 * platformRequest with gameUrl and then quit.
	 */
	private int isLast = 0;
	/**
	 * isExit with isLastPlay set shows the return-to-menu prompt instead of the exit dialog.
	 * isIntroShow shows the help lines until the -7 key dismisses them.
	 */
	private boolean isExit = false;
	private boolean isIntroShow = false;
	private String[] intros = { "5/中键是确定键", "2/上键是向上移光标", "8/下键是向下移光标",
			"4/左键是向左移光标", "6/右键是向右移光标", "左键确定/副菜单", "右键暂停/继续游戏", };
	private String[] buttons = { "确定", "退出", "返回" };

	private static int max(int a, int b) {
		if (a > b) {
			return a;
		}
		return b;
	}

	private static int min(int a, int b) {
		if (a < b) {
			return a;
		}
		return b;
	}

	private static int abs(int n) {
		if (n > 0) {
			return n;
		}
		return -n;
	}

	/**
	 * Fixes the layout. The board origin is at (10,10) with 28-pixel cells, so the 8×8 board
	 * covers 224 pixels each way, from 10 to 234. The score is centred at (194,287) and the timer
	 * bar sits at y 282.
	 */
	public MineGameScreen() {
		instance = this;
		menuIndex = 0;
		maxMenuIndex = 2;
		this.board = new GameBoard();
		this.animFrames = new ImageHolder[7];
		this.selected = new GridPoint(0, 0);
		this.target = new GridPoint(0, 0);
		this.origin = new GridPoint(0, 0);
		this.settings = new MainMenu();
		this.boardY = 10;
		this.boardX = 10;
		this.scoreX = 194;
		this.scoreY = 287;
		this.cellSize = 28;
		barY = 282;
		this.boardSize = 8;
		this.visibleRows = 5;
		this.phase = 0;
	}

	/**
	 * Picks up the surface's shared HUD, cursor and menu scene on every show. A full reset happens
	 * only when phase is 0.
	 */
	public final void onShow(DrawSurface surface) {
		this.canvas = surface;
		this.hud = surface.hud;
		this.cat = surface.cat;
		this.nextScene = surface.nextScene;
		if (this.phase == 0) {
			GridRect area = new GridRect(0, 0, this.boardSize, this.boardSize);
			// 初始化光标
			this.cat.step = 1;
			this.cat.cursor.x = 0;
			this.cat.cursor.y = 0;
			this.cat.bounds.topLeft.x = area.topLeft.x;
			this.cat.bounds.topLeft.y = area.topLeft.y;
			this.cat.bounds.topRight.x = area.topRight.x;
			this.cat.bounds.topRight.y = area.topRight.y;
			this.cat.bounds.bottomLeft.x = area.bottomLeft.x;
			this.cat.bounds.bottomLeft.y = area.bottomLeft.y;
			this.cat.bounds.bottomRight.x = area.bottomRight.x;
			this.cat.bounds.bottomRight.y = area.bottomRight.y;
			this.cat.position.x = this.cat.bounds.topRight.x
					+ this.cat.bounds.width();
			this.cat.position.y = this.cat.bounds.topLeft.y
					+ this.cat.bounds.height();
			this.cat.clicked = false;
			// 重置棋盘
			this.board.finished = false;
			this.board.needsFill = true;
			this.board.timedMode = false;
			this.board.score = 0;
			this.board.level = 1;
			this.board.timeLeft = 0;
			this.board.combo = 0;
			this.board.levelUp = false;
			// popups and the 64 tile point slots are filled with fresh objects before
			// board.reset(), so the board finds them allocated. 64 is boardSize squared, so it
			// must change with boardSize.
			for (int i = 0; i < this.board.popupCapacity; i++) {
				this.board.popups[i] = new ScorePopup();
			}
			for (int i = 0; i < 64; i++) {
				this.board.tilePositions[i] = new GridPoint(0, 0);
				this.board.tileTargets[i] = new GridPoint(0, 0);
			}
			this.board.reset();
			this.state = 1;
			this.prevState = 0;
			this.resetPending = false;
			this.selectionActive = false;
			menuOpen = false;
			paused = false;
			this.scrollOffset = 0;
			this.scrollTarget = 0;
			// The cursor starts at the centre cell, (4,4) on the 8×8 board.
			GridPoint center = new GridPoint(this.boardSize / 2,
					this.boardSize / 2);
			this.cat.moveTo(center);
			// Repaint timer period of 10 for active play, against 350 when handing over to the
			// menu scene.
			this.canvas.startTimer(10);
		}
		// Resuming after onHide keeps the board exactly as it was and only restarts the timer.
		if (this.phase == 2) {
			this.canvas.startTimer(10);
		}
	}

	/**
	 * Stops the timer and marks the game as suspended, so the next onShow resumes instead of
	 * resetting.
	 */
	public final void onHide() {
		this.phase = 2;
		this.canvas.stopTimer();
	}

	/**
	 * Overlays get the key first: help, then the exit and return dialogs. The board only acts on
	 * keys while boardState is 0 (idle). In this handler, -7 and -6 act as the right and left soft
	 * keys, and each negative code is paired with a numeric key code: -1/50 up, -2/56 down, -3/52
	 * left, -4/54 right, -5/53 centre.
	 */
	public final void onKey(int key) {
		// -7 closes the help screen and nothing else happens on that press.
		if (key == -7 && isIntroShow) {
			isIntroShow = false;
			return;
		}
		if (isExit) {
			if (true != isLastPlay) {
				// In the quit question (isLast 0), -7 (shown as 是) moves to step 1, and in step 1
				// it quits.
				if (key == -7) {
					if (0 == isLast) {
						isLast = 1;
					} else if (1 == isLast) {
						exitGame();
					} else if (2 == isLast) {
						isExit = false;
						isLast = 0;
						return;
					}
				}
				// -6 in step 0 (否) closes the dialog. In steps 1 and 2 it calls platformRequest
				// first, and the finally block makes the game quit even if the request throws.
				if (key == -6) {
					if (0 == isLast) {
						isExit = false;
						isLast = 0;
						return;
					} else if (1 == isLast) {
						try {
							GameMIDlet.instance.platformRequest(gameUrl);
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							exitGame();
						}
					} else if (2 == isLast) {
						try {
							GameMIDlet.instance.platformRequest(gameUrl);
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							exitGame();
						}
					}
				}
			} else if (isLastPlay) {
				// Return-to-menu prompt: -6 (是) leaves for the menu, -7 (否) closes the prompt.
				if (key == -6) {
					isLastPlay = false;
					isExit = false;
					returnToMenu();
					return;
				} else if (key == -7) {
					isExit = false;
					isLast = 0;
					isLastPlay = false;
					return;
				}
			}
		}
		if (GameBoard.returnRequested) {
			returnToMenu();
		}
		switch (state) {
		case 0:
		case 1:
			// Cursor moves and menu keys are ignored while the board is animating, which is any
			// boardState other than 0.
			if (this.board.boardState == 0) {
				switch (key) {
				case -7:
					// The right soft key toggles pause only when the menu is closed. When the menu
					// is open, it closes the menu instead.
					if (!menuOpen) {
						paused = !paused;
					}

					if (menuOpen) {
						menuOpen = !menuOpen;
					}
					break;
				// The left soft key opens the menu with the first row highlighted. A second press
				// while it is open confirms the current row, the same as the centre key.
				case -6:
					if (!paused) {
						if (menuOpen) {
							switch (this.menuIndex) {
							case 0:
								this.isExit = true;
								this.isLastPlay = true;
								break;
							case 1:
								this.isExit = true;
								this.isLast = 0;
								this.isLastPlay = false;
								break;
							case 2:
								this.isIntroShow = true;
								break;
							}
						}
						if (!menuOpen) {
							menuOpen = !menuOpen;
							this.menuIndex = 0;
							return;
						}
					}
					break;
				case -5:
				case 53:
					if (!paused) {
						// clicked selects the pressed half of the cursor image until the key is
						// released.
						this.cat.clicked = true;
						if (menuOpen) {
							switch (this.menuIndex) {
							case 0:
								this.isExit = true;
								this.isLastPlay = true;
								break;
							case 1:
								this.isExit = true;
								this.isLast = 0;
								this.isLastPlay = false;
								break;
							case 2:
								this.isIntroShow = true;
							}
							return;
						}
					}
					break;
				case -4:
				case 54:
					if (!paused) {
						// Position is changed without a range check. drawBoard wraps it back into
						// the cursor bounds on the next idle frame.
						this.cat.position.x += this.cat.step;
						return;
					}
					break;
				case -3:
				case 52:
					if (!paused) {
						this.cat.position.x -= this.cat.step;
						return;
					}
					break;
				case -2:
				case 56:
					if (!isExit && !isIntroShow && !paused) {
						// With the menu open, down and up move the highlight and wrap: from row 2,
						// down goes to 0, and from 0, up goes to 2.
						if (menuOpen) {
							this.menuIndex++;
							if (this.menuIndex > this.maxMenuIndex) {
								this.menuIndex = 0;
								return;
							}
							break;
						}
						this.cat.position.y += this.cat.step;
						return;
					}
					break;
				case -1:
				case 50:
					if (!isExit && !isIntroShow && !paused) {
						if (menuOpen) {
							this.menuIndex--;
							if (this.menuIndex < 0) {
								this.menuIndex = this.maxMenuIndex;
								return;
							}
							break;
						}
						this.cat.position.y -= this.cat.step;
						return;
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * Stops the repaint timer before notifyDestroyed, so no frame is drawn during shutdown.
	 */
	private void exitGame() {
		this.canvas.stopTimer();
		this.canvas.midlet.notifyDestroyed();
	}

	/**
	 * Switches the surface to the menu scene and sets phase 0, so the next time this screen is
	 * shown it starts a new game.
	 */
	private void returnToMenu() {
		this.canvas.stopTimer();
		this.phase = 0;
		// The menu's cursorOffset is set to 39 or 52 depending on whether soundState is the
		// literal "开".
		if (this.canvas.soundState == "开") {
			this.settings.cursorOffset = 39;
		} else {
			this.settings.cursorOffset = 52;
		}

		this.nextScene = this.canvas.nextScene;
		MainMenu.redraw = true;
		this.canvas.currentScreen = this.nextScene;
		this.canvas.startTimer(350);
	}

	/**
	 * Cell selection and swaps happen on release rather than on press. The press only moves the
	 * cursor or sets clicked.
	 */
	public final void onKeyRelease(int key) {
		switch (this.state) {
		case 1:
			if (this.board.boardState != 0) {
				// While the board is not idle, releases are ignored, except that a game over
				// (boardState 7) moves this screen to state 3.
				if (this.board.boardState == 7) {
					this.state = 3;
					return;
				}
				break;
			}
			switch (key) {
			case -6:
			case -5:
			case 53:
				if (!paused) {
					this.cat.clicked = false;
					// While the menu, a dialog or help is shown, the key is theirs and the board
					// is left alone.
					if (menuOpen || isExit || isIntroShow) {
						return;
					}
					// First release marks the cursor cell as selected, a release on the same cell
					// clears the selection, and a release on any non-adjacent cell moves the
					// selection there.
					if (!this.selectionActive) {
						this.selected.x = this.cat.position.x;
						this.selected.y = this.cat.position.y;
						this.selectionActive = true;
						return;
					}
					if (this.cat.position.x == this.selected.x
							&& this.cat.position.y == this.selected.y) {
						this.selectionActive = false;
						return;
					}
					// Adjacency is Manhattan distance 1. For example, selected (3,4) and cursor
					// (4,4) give 1+0, which starts a swap, while (4,5) gives 2 and just reselects.
					if (abs(this.cat.position.x - this.selected.x)
							+ abs(this.cat.position.y - this.selected.y) == 1) {
						this.target.x = this.cat.position.x;
						this.target.y = this.cat.position.y;
						// 开始交换相邻的两格
						this.board.boardState = 2;
						this.board.swapFrom.x = this.selected.x;
						this.board.swapFrom.y = this.selected.y;
						this.board.swapTo.x = this.target.x;
						this.board.swapTo.y = this.target.y;
						// direction codes: 3 for right, 2 for left, 1 for down, 0 for up. The
						// vertical test runs last, but a distance of 1 means only one axis ever
						// changed.
						this.board.direction = 0;
						this.board.swapStep = 0;
						int dx;
						if ((dx = this.target.x - this.selected.x) > 0) {
							this.board.direction = 3;
						} else if (dx < 0) {
							this.board.direction = 2;
						}
						int dy;
						if ((dy = this.target.y - this.selected.y) > 0) {
							this.board.direction = 1;
						} else if (dy < 0) {
							this.board.direction = 0;
						}
						this.board.swapFrom.x = this.selected.x;
						this.board.swapFrom.y = this.selected.y;
						this.board.swapTo.x = this.target.x;
						this.board.swapTo.y = this.target.y;
						return;
					}
					this.selected.x = this.cat.position.x;
					this.selected.y = this.cat.position.y;
					return;
				}
				break;
			case -4:
			case 54:
				// Releasing a direction key zeroes that axis of cursor.
				this.cat.cursor.x = 0;
				return;
			case -3:
			case 52:
				this.cat.cursor.x = 0;
				return;
			case -2:
			case 56:
				this.cat.cursor.y = 0;
				return;
			case -1:
			case 50:
				this.cat.cursor.y = 0;
				return;
			}
			break;
		// In state 2, -7 goes back to play, and -6 or -5 hand over to the menu scene without the
		// phase reset that returnToMenu does.
		case 2:
			switch (key) {
			case -7:
				this.state = 1;
				return;
			case -6:
			case -5:
				this.canvas.stopTimer();
				this.nextScene = this.canvas.nextScene;
				this.canvas.currentScreen = this.nextScene;
				this.canvas.startTimer(350);
				return;
			default:
				return;
			}
		default:
			return;
		}
	}

	/**
	 * Draws the timer bar, then the board in the mode given by boardState, then the score popups,
	 * and finally advances the board by one tick.
	 */
	private void drawBoard(Graphics graphics) {
		// 绘制时间条
		int barLength;
		if (this.board.timedMode) {
			// Bar length is scaled to 65 pixels. For example, 10 of 20 moves left gives 10*65/20 =
			// 32, and the move-based value is capped at 65.
			barLength = this.board.timeLeft * 65 / this.board.timeTotal;
		} else {
			int moves = this.board.movesLeft * 65 / this.board.movesTotal;
			barLength = 65 > moves ? moves : 65;
		}
		this.scrollTarget = barLength;
		int diff;
		// Easing: target 32 from offset 0 takes steps of 2 (2, 4, …). A remaining gap of 1 is
		// closed in one step, and diff/abs(diff) gives the sign of the step.
		if ((diff = this.scrollTarget - this.scrollOffset) != 0) {
			int step;
			if (2 > abs(diff)) {
				step = diff;
			} else {
				step = 2 * (diff / abs(diff));
			}
			this.scrollOffset += step;
		}

		int offset = this.scrollOffset;
		// During a level-up, the bar is drawn only on even blink frames and sits 3 pixels further
		// left.
		if (this.board.levelUp) {
			if (this.blinkCounter % 2 == 0) {
				this.canvas.drawImageRegion(offset - 73, barY + 2,
						this.timeScrollImage.image.getWidth(),
						this.timeScrollImage.image.getHeight(),
						offset - this.timeScrollImage.image.getWidth(), 0,
						this.timeScrollImage, graphics);
			}
		} else {
			this.canvas.drawImageRegion(offset - 70, barY + 2,
					this.timeScrollImage.image.getWidth(),
					this.timeScrollImage.image.getHeight(),
					offset - this.timeScrollImage.image.getWidth(), 0,
					this.timeScrollImage, graphics);
		}

		switch (this.board.boardState) {
		case 1:
			// 下落中的格子
			for (int col = 0; col < this.boardSize; col++) {
				for (int row = 0; row < this.boardSize; row++) {
					int x = col * this.cellSize;
					int y = row * this.cellSize;
					drawCell(x, min(y - this.board.dropOffsets[row
							* this.board.columns + col], y),
							this.board.cellAt(col, row), 0, graphics);
				}
			}
			break;
		case 2:
			// 交换中的两格单独绘制
			for (int col = 0; col < this.boardSize; col++) {
				for (int row = 0; row < this.boardSize; row++) {
					if ((col != this.selected.x || row != this.selected.y)
							&& (col != this.target.x || row != this.target.y)) {
						int frame = this.board.cellAt(col, row);
						int x = this.boardX + col * this.cellSize;
						int y = this.boardY + row * this.cellSize;
						this.canvas.drawImageRegion(x, y, this.cellSize,
								this.animFrames[frame].image.getHeight(), 0, 0,
								this.animFrames[frame], graphics);
					}
				}
			}
			GridPoint fromPos = new GridPoint(this.board.from().x,
					this.board.from().y);
			GridPoint toPos = new GridPoint(this.board.to().x,
					this.board.to().y);
			// The cell drawn second ends up on top, so reversed decides whether the selected tile
			// or the target tile covers the other.
			if (this.board.reversed) {
				drawSprite(fromPos.x, fromPos.y, this.board.cellAt(
						this.selected.x, this.selected.y),
						this.mouseSelectedImage, graphics);
				drawSprite(toPos.x, toPos.y, this.board.cellAt(this.target.x,
						this.target.y), this.mouseMoveImage, graphics);
				break;
			}
			drawSprite(toPos.x, toPos.y, this.board.cellAt(this.target.x,
					this.target.y), this.mouseMoveImage, graphics);
			drawSprite(fromPos.x, fromPos.y, this.board.cellAt(this.selected.x,
					this.selected.y), this.mouseSelectedImage, graphics);
			break;
		case 3:
			// 消除动画
			int animFrame = this.board.animFrame;
			for (int col = 0; col < this.boardSize; col++) {
				for (int row = 0; row < this.boardSize; row++) {
					int frame = this.board.cellAt(col, row);
					int x = this.boardX + col * this.cellSize;
					int y = this.boardY + row * this.cellSize;
					int srcX = this.board.cleared[row * this.board.columns + col] > 0 ? animFrame
							* this.cellSize
							: 0;
					this.canvas.drawImageRegion(x, y, this.cellSize, this.cellSize,
							srcX, 0, this.animFrames[frame], graphics);
				}
			}
			this.selectionActive = false;
			break;
		case 4:
		case 5:
			// Tiles are drawn at their own pixel positions in tilePositions, skipping those whose
			// y is past the board's bottom edge (224).
			int limit = this.boardSize * this.cellSize;
			for (int col = 0; col < this.boardSize; col++) {
				for (int row = 0; row < this.boardSize; row++) {
					GridPoint pos = new GridPoint(this.board.tilePositions[row
							* this.boardSize + col].x,
							this.board.tilePositions[row * this.boardSize + col].y);
					if (pos.y <= limit) {
						drawCell(pos.x, pos.y, this.board.cellAt(col, row), 0,
								graphics);
					}
				}
			}
			break;
		case 6:
			break;
		// Game-over mode shows only the image and a prompt. Key releases have already moved this
		// screen to state 3.
		case 7:
			this.canvas.drawImageRegion(this.canvas.width / 2
					- gameOverImage.image.getWidth() / 2, 0,
					gameOverImage.image.getWidth(),
					gameOverImage.image.getHeight(), 0, 0, gameOverImage,
					graphics);
			graphics.setColor(0);
			graphics.drawString("按任意键返回", this.canvas.width >> 1, 150, Graphics.HCENTER | Graphics.TOP);
			break;
		default:
			for (int col = 0; col < this.boardSize; col++) {
				for (int row = 0; row < this.boardSize; row++) {
					int frame = this.board.cellAt(col, row);
					int x = this.boardX + col * this.cellSize;
					int y = this.boardY + row * this.cellSize;
					this.canvas.drawImageRegion(x, y, this.cellSize,
							this.animFrames[frame].image.getHeight(), 0, 0,
							this.animFrames[frame], graphics);
				}
			}

			// The selection marker is drawn over the grid at the selected cell.
			if (this.selectionActive) {
				int x = this.boardX + this.selected.x * this.cellSize;
				int y = this.boardY + this.selected.y * this.cellSize;
				this.canvas.drawImageRegion(x, y,
						this.mouseSelectedImage.image.getWidth(),
						this.mouseSelectedImage.image.getHeight(), 0, 0,
						this.mouseSelectedImage, graphics);
			}

			// 光标越界时回绕
			if (this.cat.position.x < this.cat.bounds.topRight.x) {
				// Wrapping is applied here, at draw time, so the position changed in onKey may be
				// out of range until the next idle frame.
				this.cat.position.x += this.cat.bounds.width();
			}
			if (this.cat.position.x >= this.cat.bounds.topLeft.x) {
				this.cat.position.x -= this.cat.bounds.width();
			}
			if (this.cat.position.y < this.cat.bounds.topRight.y) {
				this.cat.position.y += this.cat.bounds.height();
			}
			if (this.cat.position.y >= this.cat.bounds.topLeft.y) {
				this.cat.position.y -= this.cat.bounds.height();
			}

			// The cursor pixel position is the cell origin plus a quarter of the image width and a
			// fifth of its height.
			int cursorX = this.cat.offsetX + this.cat.position.x
					* this.cat.tileSize
					+ this.cat.cursorImage.image.getWidth() / 4;
			int cursorY = this.cat.offsetY + this.cat.position.y
					* this.cat.tileSize
					+ this.cat.cursorImage.image.getHeight() / 5;
			// The cursor image holds two frames stacked vertically: the top half is normal and the
			// bottom half is shown while a key is held.
			if (this.cat.clicked) {
				this.cat.surface.drawImageRegion(cursorX, cursorY,
						this.cat.cursorImage.image.getWidth(),
						this.cat.cursorImage.image.getHeight() / 2, 0,
						this.cat.cursorImage.image.getHeight() / 2,
						this.cat.cursorImage, graphics);
				break;
			}
			this.cat.surface.drawImageRegion(cursorX, cursorY,
					this.cat.cursorImage.image.getWidth(),
					this.cat.cursorImage.image.getHeight() / 2, 0, 0,
					this.cat.cursorImage, graphics);
			break;
		}

		// 得分飘字
		for (int i = 0; i < this.board.popupCount; i++) {
			// Each popup is copied into a fresh ScorePopup before drawing, so the board's own
			// popup is only read.
			ScorePopup popup = new ScorePopup();
			popup.position.x = this.board.popup(i).position.x;
			popup.position.y = this.board.popup(i).position.y;
			popup.value = this.board.popup(i).value;
			// A popup is drawn while y + 28 > -140, that is, while y > -168. Its y is then raised
			// to at least 0, so it sticks at the top edge.
			if (popup.position.y + this.cellSize > -this.cellSize
					* this.visibleRows) {
				int x = popup.position.x;
				int y = max(0, popup.position.y);
				int value = popup.value;
				int boardBottom = this.boardSize * this.cellSize;
				int bottom = y + this.digitsImage.image.getHeight();
				int top = max(y, 0);
				int srcY = this.digitsImage.image.getHeight() - (bottom - top);
				int clippedBottom = min(bottom, boardBottom);
				String text = String.valueOf(value);
				// The digit strip holds ten equal glyphs, so digit d is read from source x
				// d*digitWidth. The number is centred on the popup's x.
				int digitWidth = this.digitsImage.image.getWidth() / 10;
				int drawX = x - digitWidth * text.length() / 2;
				int length = text.length();
				// Digits come out from the most significant down. For example, 305 has length 3:
				// 305/100 gives 3 with 5 left, then 5/10 gives 0, then 5/1 gives 5.
				while (length > 0) {
					int divisor = 1;
					for (int k = 0; k < length - 1; k++) {
						divisor *= 10;
					}
					int digit = value / divisor;
					value -= digit * divisor;
					this.canvas.drawImageRegion(this.boardX + drawX, this.boardY
							+ top, digitWidth, clippedBottom - top, digit
							* digitWidth, srcY, this.digitsImage, graphics);
					length--;
					drawX += digitWidth;
				}
			}
		}
		// The board advances once per drawn frame, so animation speed follows the timer period set
		// in onShow.
		this.board.tick();
	}

	/**
	 * Layers are drawn in order: background, board, score, level-up image, pause band, menu, HUD,
	 * help, then exit dialogs, so each later layer covers the earlier ones.
	 */
	public final void onPaint(Graphics graphics) {
		canvas.drawImageRegion(0, 0, background.image.getWidth(), background.image
				.getHeight(), 0, 0, background, graphics);
		switch (this.state) {
		case 0:
		case 1:
			drawBoard(graphics);
			break;
		case 2:
			drawBoard(graphics);
			break;
		case 3:
			drawBoard(graphics);
			break;
		}

		// 绘制得分
		int score = this.board.score;
		String text = String.valueOf(score);
		int digitWidth = this.digitsImage.image.getWidth() / 10;
		// The score uses the same digit method as the popups, centred on scoreX.
		int drawX = this.scoreX - digitWidth * text.length() / 2;
		int length = text.length();
		while (length > 0) {
			int divisor = 1;
			for (int k = 0; k < length - 1; k++) {
				divisor *= 10;
			}
			int digit = score / divisor;
			score -= digit * divisor;
			this.canvas.drawImageRegion(drawX, this.scoreY, digitWidth,
					this.digitsImage.image.getHeight(), digit * digitWidth, 0,
					this.digitsImage, graphics);
			length--;
			drawX += digitWidth;
		}

		// The level-up image stays for 8 frames. On the next frame the counter and the board's
		// levelUp flag are cleared together.
		if (this.board.levelUp) {
			if (blinkCounter < 8) {
				++this.blinkCounter;
				this.canvas.drawImageRegion(this.canvas.width / 2
						- this.levelUpImage.image.getWidth() / 2,
						this.canvas.height / 2,
						this.levelUpImage.image.getWidth(),
						this.levelUpImage.image.getHeight(), 0, 0,
						this.levelUpImage, graphics);
			} else {
				this.blinkCounter = 0;
				this.board.levelUp = false;
			}
		}
		if (paused) {
			graphics.setColor(0);
			graphics.fillRect(0, (canvas.width / 2) - 10, canvas.height,
					30);
			graphics.setColor(0xffffff);
			drawTextOutlined(graphics, "游戏暂停", (canvas.width / 2), (canvas.width / 2) - 10 + 3
					, Graphics.HCENTER | Graphics.TOP);
		}

		// The menu covers a fixed 240×320 area. The clip is reset first so earlier clipping from
		// image drawing does not cut it.
		if (menuOpen) {
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(4, 34, 57);// 菜单背景色
			graphics.fillRect(0, 0, 240, 320);

			// Maps menuIndex to the label row that matches its action: index 0 highlights label 1,
			// index 1 label 2, and index 2 label 0.
			switch (menuIndex) {
			case 0:
				drawMenu(1, graphics);
				break;
			case 1:
				drawMenu(2, graphics);
				break;
			case 2:
				drawMenu(0, graphics);
				break;
			}

			graphics.setColor(0, 3, 103);
			// 底部左右软键文字
			drawTextOutlined(graphics, "确定", 7, canvas.height - 23, 0);
			drawTextOutlined(graphics, "继续游戏", canvas.width - 7,
					canvas.height - 23, Graphics.RIGHT | Graphics.TOP);
		}
		// The HUD is drawn after the menu, so it stays visible over it.
		hud.drawHud(graphics);
		if (isIntroShow) {
			graphics.setClip(0, 0, 240, 320);
			graphics.setColor(4, 34, 57);// 菜单背景色
			graphics.fillRect(0, 0, 240, 320);
			graphics.setColor(0, 3, 103);
			drawLines(intros, graphics);
		}

		// The exit dialog clears the whole screen, and each step returns early so only one set of
		// texts is drawn.
		if (this.isExit) {
			if (!this.isLastPlay) {
				try {
					// The image is loaded the first time the dialog is drawn and kept for later
					// frames.
					if (this.last == null) {
						this.last = new ImageHolder("/res/last.png");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				graphics.setColor(0);
				graphics.fillRect(0, 0, this.canvas.width, this.canvas.height);
				graphics.setColor(0xffffff);
				this.canvas.drawImageRegion(this.canvas.width / 2
						- this.last.image.getWidth() / 2, this.canvas.height
						/ 2 - this.last.image.getHeight() / 2,
						this.last.image.getWidth(),
						this.last.image.getHeight(), 0, 0, this.last, graphics);
				graphics.setFont(font);
				// Step 0 labels the soft keys 否 (left, -6) and 是 (right, -7), matching what onKey
				// does in step 0.
				if (this.isLast != 1 && this.isLast != 2) {
					graphics.drawString("退出游戏", this.canvas.width >> 1,
							(this.canvas.height - font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
					graphics.drawString("否", 5, this.canvas.height - 5, Graphics.LEFT | Graphics.BASELINE);
					graphics.drawString("是", this.canvas.width - 5,
							this.canvas.height - 5, Graphics.RIGHT | Graphics.BASELINE);
					return;
				}

				if (this.isLast == 1) {
					graphics.drawString("更多精彩游戏", this.canvas.width >> 1,
							(this.canvas.height - font.getHeight()) / 2 - 30, Graphics.HCENTER | Graphics.TOP);
					graphics.drawString("尽在游戏频道", this.canvas.width >> 1,
							(this.canvas.height - font.getHeight()) / 2 - 10, Graphics.HCENTER | Graphics.TOP);
					graphics.drawString("wap.games.example",
							this.canvas.width >> 1,
							(this.canvas.height - font.getHeight()) / 2 + 8, Graphics.HCENTER | Graphics.TOP);
					graphics.drawString("确认", 5, this.canvas.height - 5, Graphics.LEFT | Graphics.BASELINE);
					graphics.drawString("退出", this.canvas.width - 5,
							this.canvas.height - 5, Graphics.RIGHT | Graphics.BASELINE);
					return;
				}
				graphics.drawString("你是否要访", this.canvas.width >> 1,
						(this.canvas.height - font.getHeight()) / 2 - 30, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("问游戏频道", this.canvas.width >> 1,
						(this.canvas.height - font.getHeight()) / 2 - 10, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("并退出游戏", this.canvas.width >> 1,
						(this.canvas.height - font.getHeight()) / 2 + 8, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("确认", 5, this.canvas.height - 5, Graphics.LEFT | Graphics.BASELINE);
				graphics.drawString("返回", this.canvas.width,
						this.canvas.height - 5, Graphics.RIGHT | Graphics.BASELINE);
				return;
			}
			// Return-to-menu prompt: left is 是 (-6) and right is 否 (-7).
			if (this.isLastPlay) {
				graphics.setColor(0);
				graphics.fillRect(0, 0, this.canvas.width, this.canvas.height);
				graphics.setColor(0xffffff);
				graphics.drawString("确认回主菜单", this.canvas.width >> 1,
						(this.canvas.height - font.getHeight()) / 2 - 30, Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("是", 5, this.canvas.height - 5, Graphics.LEFT | Graphics.BASELINE);
				graphics.drawString("否", this.canvas.width - 5,
						this.canvas.height - 5, Graphics.RIGHT | Graphics.BASELINE);
			}
		}
	}

	// 按棋盘范围裁剪后绘制一个格子
	private void drawCell(int cellX, int cellY, int frame, int z,
			Graphics graphics) {
		int right = this.boardSize * this.cellSize;
		int bottom = this.boardSize * this.cellSize;
		int cellRight = cellX + this.cellSize;
		int cellBottom = cellY + this.cellSize;
		// Clips one cell to the board. For example, x -10 gives right 18, left 0, source x 28-18 =
		// 10 and width 18. A cell at y 210 is cut at 224, leaving height 14. Cells fully outside
		// are skipped.
		if (cellX < right && cellRight > 0) {
			if (cellY < bottom && cellBottom > 0) {
				int left = max(cellX, 0);
				int top = max(cellY, 0);
				int srcX = this.cellSize - (cellRight - left);
				int srcY = this.cellSize - (cellBottom - top);
				int clippedRight = min(cellRight, right);
				int clippedBottom = min(cellBottom, bottom);
				this.canvas.drawImageRegion(left + this.boardX, top + this.boardY,
						clippedRight - left, clippedBottom - top, srcX, srcY,
						this.animFrames[frame], graphics);
				return;
			}
			return;
		}
	}

	/**
	 * Must run before the first paint, because drawing reads these images. The value from
	 * board.cellAt indexes animFrames, so cell values must lie from 0 to 6.
	 */
	final void loadImages() {
		this.animFrames[0] = new ImageHolder("/res/ani1.png");
		this.animFrames[1] = new ImageHolder("/res/ani2.png");
		this.animFrames[2] = new ImageHolder("/res/ani3.png");
		this.animFrames[3] = new ImageHolder("/res/ani4.png");
		this.animFrames[4] = new ImageHolder("/res/ani5.png");
		this.animFrames[5] = new ImageHolder("/res/ani6.png");
		this.animFrames[6] = new ImageHolder("/res/ani7.png");
		this.timeScrollImage = new ImageHolder("/res/timescroll.png");
		this.digitsImage = new ImageHolder("/res/digits.png");
		this.levelUpImage = new ImageHolder("/res/levelup.png");
		this.mouseSelectedImage = new ImageHolder("/res/MouseSeled.png");
		this.mouseMoveImage = new ImageHolder("/res/MouseMoveto.png");
		background = new ImageHolder("/res/bg.png");
		gameOverImage = new ImageHolder("/res/gameover.png");
	}

	/**
	 * Draws the tile's first frame at a board-relative pixel position, then the marker image over
	 * it.
	 */
	private void drawSprite(int x, int y, int frame, ImageHolder sprite,
			Graphics graphics) {
		this.canvas.drawImageRegion(this.boardX + x, this.boardY + y,
				this.cellSize, this.cellSize, 0, 0, this.animFrames[frame],
				graphics);
		this.canvas.drawImageRegion(this.boardX + x, this.boardY + y,
				sprite.image.getWidth(), sprite.image.getHeight(), 0, 0,
				sprite, graphics);
	}

	final void setListener(GameListener listener) {
		this.listener = listener;
	}

	/**
	 * Help lines are centred and spaced 22 pixels apart from y 25, with the 返回 label in the
	 * bottom-right corner.
	 */
	private void drawLines(String[] lines, Graphics graphics) {
		for (int i = 0; i < lines.length; i++) {
			drawTextOutlined(graphics, lines[i], (canvas.width - canvas.font
					.stringWidth(lines[i])) / 2, i * 22 + 25, 0);
		}
		drawTextOutlined(graphics, buttons[2], canvas.width - 38,
				canvas.height - 23, 0);
	}

	/**
	 * The argument is the label row to highlight. The other two rows are drawn in the outlined
	 * style at fixed y 60, 98 and 136.
	 */
	private void drawMenu(int menuIndex, Graphics graphics) {
		graphics.setFont(canvas.font);
		switch (menuIndex) {
		case 0:
			// 白色高亮菜单
			graphics.setColor(0xffffff);
			drawTextHighlighted(graphics, menuLabels[0],
					(canvas.width - canvas.font.stringWidth(menuLabels[0])) / 2,
					60, 0);
			graphics.setColor(0, 3, 103);
			drawTextOutlined(graphics, menuLabels[1],
					(canvas.width - canvas.font.stringWidth(menuLabels[1])) / 2,
					98, 0);
			drawTextOutlined(graphics, menuLabels[2],
					(canvas.width - canvas.font.stringWidth(menuLabels[2])) / 2,
					136, 0);
			break;

		case 1:
			graphics.setColor(255, 255, 255);
			drawTextHighlighted(graphics, menuLabels[1],
					(canvas.width - canvas.font.stringWidth(menuLabels[1])) / 2,
					98, 0);
			graphics.setColor(0, 3, 103);
			drawTextOutlined(graphics, menuLabels[0],
					(canvas.width - canvas.font.stringWidth(menuLabels[0])) / 2,
					60, 0);
			drawTextOutlined(graphics, menuLabels[2],
					(canvas.width - canvas.font.stringWidth(menuLabels[2])) / 2,
					136, 0);
			break;

		case 2:
			// 白色高亮菜单
			graphics.setColor(255, 255, 255);
			drawTextHighlighted(graphics, menuLabels[2],
					(canvas.width - canvas.font.stringWidth(menuLabels[2])) / 2,
					136, 0);
			graphics.setColor(0, 3, 103);
			drawTextOutlined(graphics, menuLabels[1],
					(canvas.width - canvas.font.stringWidth(menuLabels[1])) / 2,
					98, 0);
			drawTextOutlined(graphics, menuLabels[0],
					(canvas.width - canvas.font.stringWidth(menuLabels[0])) / 2,
					60, 0);
			break;
		}

	}

	/**
	 * The text is drawn four times, shifted one pixel each way, in the dark colour, then once in
	 * the fill colour on top, giving a one-pixel outline.
	 */
	private static void drawTextOutlined(Graphics graphics, String string,
			int x, int y, int anchor) {
		graphics.setColor(15, 13, 101); // 深色描边
		graphics.drawString(string, x - 1, y, anchor);
		graphics.drawString(string, x + 1, y, anchor);
		graphics.drawString(string, x, y - 1, anchor);
		graphics.drawString(string, x, y + 1, anchor);
		graphics.setColor(92, 88, 245); // 蓝色填充
		graphics.drawString(string, x, y, anchor);
	}

	/**
	 * The same outline technique with swapped roles: a blue outline around white text, used for
	 * the highlighted menu row.
	 */
	private static void drawTextHighlighted(Graphics graphics, String string,
			int x, int y, int anchor) {
		graphics.setColor(92, 88, 245); // 蓝色描边
		graphics.drawString(string, x - 1, y, 0);
		graphics.drawString(string, x + 1, y, 0);
		graphics.drawString(string, x, y - 1, 0);
		graphics.drawString(string, x, y + 1, 0);
		graphics.setColor(255, 255, 255); // 白色填充
		graphics.drawString(string, x, y, 0);
	}
}
