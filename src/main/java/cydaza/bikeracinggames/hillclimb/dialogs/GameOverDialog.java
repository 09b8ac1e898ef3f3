/*
 * Builds the game-over overlay shown on top of a finished run, with the coins and distance
 * reached, pulsing shop and replay buttons, a screenshot share button and two online buttons for
 * achievements and the leaderboard. The constructor strips the game screen's controls and then
 * builds every actor in one pass. The shop and replay buttons remove the dialog and dispose its
 * textures before handing control back to the GameScreen. The share button grabs a square of the
 * framebuffer as a PNG under external storage before asking the platform model to share it. The
 * online buttons submit the saved best distance only when the player is signed in, otherwise they
 * start sign-in.
 */
package cydaza.bikeracinggames.hillclimb.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.moribitotech.mtx.scene2d.AbstractWorldScene2d;
import com.moribitotech.mtx.scene2d.ui.ButtonLight;
import com.moribitotech.mtx.settings.AppSettings;
import com.moribitotech.mtx.utils.UtilsAssets;
import com.moribitotech.mtx.utils.UtilsAssets.Filter;

import java.nio.ByteBuffer;

import cydaza.bikeracinggames.hillclimb.HillClimbGame;
import cydaza.bikeracinggames.hillclimb.assets.GameAssets;
import cydaza.bikeracinggames.hillclimb.data.SaveData;
import cydaza.bikeracinggames.hillclimb.screens.GameScreen;
import cydaza.bikeracinggames.hillclimb.utils.MenuEffects;

public class GameOverDialog extends AbstractWorldScene2d{
	private Image gameOverImage;
	private Image shopButton;
	private Image shareButton;
	private Image replayButton;
	
	private ButtonLight scoreButton;
	private ButtonLight achievButton;
	
	private BitmapFont font;
	private LabelStyle labelStyle;

	private Image coinImage;
	private Label coinLabel;
	private Label distanceLabel;
	
	/**
	 * Real screen size, kept for sizing the two online buttons as fractions of a 1280x720 layout.
	 */
	private float screenWidth;
	private float screenHeight;
	
	private GameScreen screen;
	/**
	 * Background texture is held so disposeTextures can release it when the dialog closes.
	 */
	private Texture bg;
	
	public GameOverDialog(GameScreen currentScreen, float width, float height, float screenWidth, float screenHeight) {
		super(width, height, screenWidth, screenHeight);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		
		this.screen = currentScreen;
		
		
		GameAssets.getInstance().playButtonSound();
		
		this.bg = UtilsAssets.loadTexture("common/shadow.png", Filter.Linear_Linear);
		setBackgroundTexture(new TextureRegion(bg), Scaling.fill, true, false);
		
		// Controls are removed before the actors are added so the run's input widgets no longer
		// sit over the dialog.
		currentScreen.removeControls();
		buildActors();
		
	}
	/**
	 * Reads a region of the framebuffer into a new pixmap.
	 * 
	 * @param x     left edge of the region
	 * @param y     bottom edge of the region
	 * @param w     width of the region
	 * @param h     height of the region
	 * @param yDown whether to flip the rows vertically
	 * @return the pixmap holding the pixels
	 */
	private static Pixmap getFromScreen(int x, int y, int w, int h, boolean yDown) {
		// A pack alignment of 1 keeps each row at exactly w * 4 bytes, which the row copy below
		// depends on.
		Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);

		final Pixmap pixmap = new Pixmap(w, h, Format.RGBA8888);
		ByteBuffer pixels = pixmap.getPixels();
		// OpenGL returns rows bottom-up, so row 0 of the buffer is the lowest screen row.
		Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE,
				pixels);

		final int numBytes = w * h * 4;
		byte[] lines = new byte[numBytes];
		if (yDown) {
			// Flips the image vertically
			final int numBytesPerLine = w * 4;
			// Row i of the result takes source row h - i - 1; with h = 3, row 0 is read from
			// offset 2 * w * 4, so the top screen row ends up first.
			for (int i = 0; i < h; i++) {
				pixels.position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			// clear() puts the position back to 0 so put() overwrites the buffer from its start
			// with the flipped rows.
			pixels.clear();
			pixels.put(lines);
		} else {
			pixels.clear();
			pixels.get(lines);
		}
		return pixmap;
	}
	private void buildActors() {

		initCoinLabels();
		
		TextureRegion region;
		
		region = screen.getGameAtlas().findRegion("gameover");
		gameOverImage = new Image(region);
		// Anchored to the dialog's top-right corner; the buttons below stack down from its y.
		gameOverImage.setPosition(getWidth() - gameOverImage.getWidth(), getHeight() - gameOverImage.getHeight());
		addActor(gameOverImage);
		
		region = screen.getGameAtlas().findRegion("back-to-shop");
		shopButton = new Image(region);
		shopButton.setPosition(getWidth() - shopButton.getWidth() * 1.5f, gameOverImage.getY() - shopButton.getHeight() * 1.2f);
		 // Grows to 1.2x over 0.2 s and shrinks back over 0.2 s, repeating without end.
		 shopButton.addAction(Actions.forever( Actions.sequence( 
	        		Actions.scaleTo( 1.2f, 1.2f, 0.2f, Interpolation.sine),
	        		Actions.sequence( Actions.scaleTo( 1f, 1f, 0.2f, Interpolation.sine))))
	        		);
		shopButton.addListener( new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
						// The dialog is removed, and its textures disposed, before the shop opens.
						GameOverDialog.this.remove();
						disposeTextures();
						GameOverDialog.this.screen.openShop();
			}
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
	        	MenuEffects.pressEffect(shopButton);
	             GameAssets.getInstance().playButtonSound();
				
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		addActor(shopButton);
		
		region = screen.getGameAtlas().findRegion("tap");
		replayButton= new Image(region);
		
		replayButton.setPosition(getWidth() - replayButton.getWidth() * 1.2f, shopButton.getY() - replayButton.getHeight() * 1.5f);
		// The 0.2 s delay starts this pulse half a cycle after the shop button's, so the two
		// alternate.
		replayButton.addAction(Actions.sequence(Actions.delay(0.2f), Actions.forever( Actions.sequence( 
        		Actions.scaleTo( 1.2f, 1.2f, 0.2f, Interpolation.sine),
        		Actions.sequence( Actions.scaleTo( 1f, 1f, 0.2f, Interpolation.sine))))
        		));
		
		replayButton.addListener( new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
						GameOverDialog.this.remove();
						disposeTextures();
						// Same order as the shop button: the dialog is gone and its textures freed
						// before the run restarts.
						GameOverDialog.this.screen.restartGame();
				
				
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
	        	MenuEffects.pressEffect(replayButton);
	             GameAssets.getInstance().playButtonSound();
				
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		addActor(replayButton);
		
		region = screen.getGameAtlas().findRegion("buttons");
		shareButton= new Image(region);
		shareButton.setWidth(region.getRegionWidth() * 1.2f);
		shareButton.setHeight(region.getRegionHeight() * 1.2f);
		// Sits on the bottom edge, 100 world units from the left after scaling by the world x
		// ratio.
		shareButton.setPosition(100 * AppSettings.getWorldPositionXRatio(), 0);
		shareButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// With no platform model nothing is captured or shared.
				if (HillClimbGame.getModel() !=null){
			        String folder = HillClimbGame.getModel().getStorageFolder();
			        String externalPath = Gdx.files.getExternalStoragePath();
			        FileHandle screenshotFile = new FileHandle(externalPath + "/" + folder + "/mountain-bike-racing.png");
					// Captures a 583 x 572 square, scaled by the world size ratio, starting 40
					// scaled units from the left at the bottom edge; the file is written before
					// shareScreenshot is asked to send it.
					savePixmap(screenshotFile,(int)(40 * AppSettings.getWorldPositionXRatio()),0,(int)(583 * AppSettings.getWorldSizeRatio()),(int)(572 * AppSettings.getWorldSizeRatio()));
					
					HillClimbGame.getModel().shareScreenshot();
				}
			}
	        @Override
	        public boolean touchDown(InputEvent event, float x, float y,
	        		int pointer, int button) {
	        	MenuEffects.pressEffect(shareButton);
	       	 GameAssets.getInstance().playButtonSound();
	            return super.touchDown(event, x, y, pointer, button);
	        } 
		});
		addActor(shareButton);
		
		Texture buttonTexture;
		
		buttonTexture = UtilsAssets.loadTexture("gameoverdialog/btn-medal.png", Filter.Linear_Linear);
		achievButton = new ButtonLight(244, 88, new TextureRegion(buttonTexture), false);
		// Sized as the same share of the screen that 244 x 88 takes of 1280 x 720; on a 1920-wide
		// screen the width is 1920 * 244 / 1280 = 366.
		achievButton.setSize(screenWidth * 244f/1280f, 88f*screenHeight/720f);
		achievButton.setPosition(1000f*screenWidth/1280f, 120f*screenHeight/720f);
		achievButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (HillClimbGame.getModel() !=null){
					if (HillClimbGame.getModel().isSignedIn()){
						// The best distance is submitted before the achievement check, which reads
						// that same value.
						HillClimbGame.getModel().submitScore(SaveData.getInstance().getMaxDistance());
						awardStarsForScore();
						HillClimbGame.getModel().showAchievements();
					}else HillClimbGame.getModel().signIn();
				}
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Each press and release loads a texture again to swap between the pressed and
				// normal images, and disposes the one it replaces.
				Texture buttonTexture = UtilsAssets.loadTexture("gameoverdialog/btn-medal-press.png", Filter.Linear_Linear);
				// Whichever texture the button holds at the moment, normal or pressed, is the one
				// disposed here, so exactly one of the two stays loaded.
				achievButton.getTextureRegion().getTexture().dispose();
				achievButton.setTextureRegion(new TextureRegion(buttonTexture), true);  
				GameAssets.getInstance().playButtonSound();
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				Texture buttonTexture = UtilsAssets.loadTexture("gameoverdialog/btn-medal.png", Filter.Linear_Linear);
				achievButton.getTextureRegion().getTexture().dispose();
				achievButton.setTextureRegion(new TextureRegion(buttonTexture), true);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		addActor(achievButton);
		
		buttonTexture = UtilsAssets.loadTexture("gameoverdialog/btn-top-score.png", Filter.Linear_Linear);
		scoreButton = new ButtonLight(244, 87, new TextureRegion(buttonTexture), false);
		scoreButton.setSize(screenWidth * 244f/1280f, 87f*screenHeight/720f);
		// Same bottom row as the medal button, 722/1280 of the screen width from the left.
		scoreButton.setPosition(722f*screenWidth/1280f, 120f*screenHeight/720f);
		scoreButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				
				if (HillClimbGame.getModel() !=null){
					if (HillClimbGame.getModel().isSignedIn()){
						// Submits the saved best distance, not this run's distance, then opens the
						// leaderboard.
						HillClimbGame.getModel().submitScore(SaveData.getInstance().getMaxDistance());
						HillClimbGame.getModel().showLeaderboard();
					}else HillClimbGame.getModel().signIn();
				}
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				Texture buttonTexture = UtilsAssets.loadTexture("gameoverdialog/btn-top-score-press.png", Filter.Linear_Linear);
				scoreButton.getTextureRegion().getTexture().dispose();
				scoreButton.setTextureRegion(new TextureRegion(buttonTexture), true);
				GameAssets.getInstance().playButtonSound();
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				Texture buttonTexture = UtilsAssets.loadTexture("gameoverdialog/btn-top-score.png", Filter.Linear_Linear);
				scoreButton.getTextureRegion().getTexture().dispose();
				scoreButton.setTextureRegion(new TextureRegion(buttonTexture), true);
				super.touchUp(event, x, y, pointer, button);
			}
		});		
		addActor(scoreButton);
		
	}
	/** Disposes the textures this dialog loaded, as either button removes it. */
	private void disposeTextures() {
		// The button textures disposed here are the ones set most recently by their touch
		// handlers. The font from the asset manager and the atlas regions are not disposed.
		bg.dispose();
		achievButton.getTextureRegion().getTexture().dispose();
		scoreButton.getTextureRegion().getTexture().dispose();
		((TextureRegionDrawable) coinImage.getDrawable()).getRegion().getTexture().dispose();
	}
	private void savePixmap( FileHandle handle,int x , int y , int w , int h ){
        // Passing true flips the rows so the PNG is stored top-down.
        Pixmap pixmap = getFromScreen(x, y, w, h, true);

        PixmapIO.writePNG(handle, pixmap);
        // The pixmap is disposed once writePNG returns; the file on disk keeps the image.
        pixmap.dispose();
	}

	private void initCoinLabels() {
		String path = "font/climbfont.fnt";
		
		// The font must already be loaded by the screen's asset manager, because get() throws for
		// an asset that has not been loaded.
		font = screen.getAssetManager().get(path, BitmapFont.class);
		labelStyle = new LabelStyle(font, null);
		
		// Unlike the buttons, the coin image and labels use fixed world coordinates with no
		// scaling by screen size.
		coinImage = new Image(UtilsAssets.loadTexture("common/coin.png", Filter.Linear_Linear));
		coinImage.setWidth(50);
		coinImage.setHeight(50);
		coinImage.setPosition(520,510);
		addActor(coinImage);
		
		coinLabel = new Label("0", labelStyle);
		coinLabel.setFontScale(1.5f);
		coinLabel.setPosition(coinImage.getX() + coinImage.getWidth() + 10, coinImage.getY());
		// Shows the saved coin total followed by " $ ", replacing the "0" it was created with.
		coinLabel.setText(SaveData.getInstance().getCheatCoins() + " $ ");
		
		addActor(coinLabel);
		
		distanceLabel = new Label("Distance :", labelStyle);
		distanceLabel.setFontScale(1.5f);
		// Placed under the coin row, dropped by 1.3 times the label's own height and aligned with
		// the coin label.
		distanceLabel.setPosition(coinLabel.getX(), coinImage.getY() - distanceLabel.getHeight() *1.3f );
		// The distance is truncated, not rounded: 1234.9 shows as "1234 m ".
		distanceLabel.setText((int)(screen.getDistance()) + " m ");
		addActor(distanceLabel);
	}
	
	/**
	 * The thresholds add up, and a larger distance unlocks every lower achievement as well; a best
	 * of 3600 unlocks 1, 2 and 3. The tests are strict, so exactly 2000 does not unlock 2.
	 */
	private void awardStarsForScore() {
        if (SaveData.getInstance().getMaxDistance()>1000){
     	   HillClimbGame.getModel().unlockAchievement(1);
 		}
        if (SaveData.getInstance().getMaxDistance()>2000){
     	   HillClimbGame.getModel().unlockAchievement(2);
 		}
        if (SaveData.getInstance().getMaxDistance()>3500){
      	   HillClimbGame.getModel().unlockAchievement(3);
  		}
        if (SaveData.getInstance().getMaxDistance()>5000){
       	   HillClimbGame.getModel().unlockAchievement(4);
   		}
         if (SaveData.getInstance().getMaxDistance()>8000){
        	   HillClimbGame.getModel().unlockAchievement(5);
    		}
     }
}
